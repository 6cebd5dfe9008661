/*
 * Reads XML documents with a fresh pull parser in each method and builds entry objects from tag
 * attributes and text, sharing no state between calls. The two parseData overloads turn each
 * "publication" element into a TabEntry. parseTabCategoryEntry groups "feed" elements under the
 * "view" element that holds them, and parseMeerVanOns groups "app" elements under each "rubriek"
 * and reads a description. Each method swallows parse errors and returns either the partial result
 * or null, depending on the method.
 */
package be.syderel.roularta.be.common;

import be.syderel.roularta.be.entry.MeerVanOnsCategories;
import be.syderel.roularta.be.entry.TabCategoryEntry;
import be.syderel.roularta.be.entry.TabEntry;
import be.syderel.roularta.be.entry.TabFeed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {
	public final static String MODULES = "modules";

	public final static String MODULE = "module";
	
	public final static String IMAGE = "image";
	
	public final static String NAME = "name";
	
	public final static String HTML = "html";


	public static ArrayList<TabEntry> parseData(String stringXml) {
		ArrayList<TabEntry> result = new ArrayList<TabEntry>();
		try {
			int eventType;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			TabEntry publication = null;
			// The string is encoded to UTF-8 bytes and read back with the same encoding.
			parser.setInput(new ByteArrayInputStream(stringXml.getBytes("UTF-8")), "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("publication")) {
						publication = new TabEntry();
						publication.setEditionCode(parser.getAttributeValue(null,
								"editionCode"));
						publication.setNr(parser.getAttributeValue(null, "nr"));
						publication.setCover(parser.getAttributeValue(null,
								"cover"));
						publication.setDate(parser.getAttributeValue(null, "date"));
						publication.setPublicationKey(parser.getAttributeValue(null,
								"publicationKey"));
						publication.setLastUpdate(parser.getAttributeValue(null,
								"lastupdate"));
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("publication")) {
						// An entry is added only on the closing tag, after all its attributes were
						// set from the opening tag.
						result.add(publication);
					}
					break;
				}
				// next() reports CDATA as ordinary text, and no text case is handled here, so
				// entries from this overload carry no title.
				eventType = parser.next();
			}
			return result;
		} catch (Exception ex) {
		}
		// Any exception discards the partial list and returns null, unlike the stream overload.
		return null;
	}

	public static ArrayList<TabEntry> parseData(InputStream xml) {
		ArrayList<TabEntry> result = new ArrayList<TabEntry>();
		try {
			int eventType;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			TabEntry publication = null;
			parser.setInput(xml, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("publication")) {
						publication = new TabEntry();
						publication.setEditionCode(parser.getAttributeValue(null,
								"editionCode"));
						publication.setNr(parser.getAttributeValue(null, "nr"));
						publication.setCover(parser.getAttributeValue(null,
								"cover"));
						publication.setDate(parser.getAttributeValue(null, "date"));
						publication.setPublicationKey(parser.getAttributeValue(null,
								"publicationKey"));
						publication.setLastUpdate(parser.getAttributeValue(null,
								"lastupdate"));
					}
					break;
				case XmlPullParser.CDSECT:
					// the title comes as a CDATA section
					String text = parser.getText();
					if (text != null && publication != null) {
						// The title goes onto whichever publication was started most recently.
						publication.setTitle(text);
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("publication")) {
						result.add(publication);
					}
					break;
				}
				// nextToken() is used so that CDATA sections arrive as CDSECT events.
				eventType = parser.nextToken();
			}
		} catch (Exception ex) {
		}
		// After an exception, the entries gathered so far are still returned. The stream is not
		// closed here.
		return result;
	}
	
	public static TabCategoryEntry parseTabCategoryEntry(InputStream xml) {
		TabCategoryEntry result = new TabCategoryEntry();
		ArrayList<TabFeed> listTab = new ArrayList<TabFeed>();
		try {
			int eventType;
			// index points at the view whose feeds are being read, that is, the count of named
			// views already closed.
			int index = 0;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(xml, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("view")) {
						String name = parser.getAttributeValue(null, "name");
						String logo = parser.getAttributeValue(null,"logoHD");
						if(name != null){
							listTab.add(new TabFeed(name , logo));
						}
					}else if(tagName.equalsIgnoreCase("feed")) {
						String name = parser.getAttributeValue(null, "name");
						String url = parser.getAttributeValue(null,"url");
						// A feed before any named view makes get throw. The catch then returns the
						// result parsed so far.
						listTab.get(index).addFeed(name, url);
					}					
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("view")) {
						// The same list object is set again on each view close, so the result
						// always holds every tab added so far.
						result.setListTab(listTab);
						// The index and the count advance on each closing tag of a view that was
						// added (one with a name), pairing feeds with views by document order.
						if (index < listTab.size()) {
							result.addNbCategory();
							index++;
						}
					}
					break;
				}
				eventType = parser.nextToken();
			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static MeerVanOnsCategories parseMeerVanOns(InputStream xml) {
		MeerVanOnsCategories meerVanOnsCategories = new MeerVanOnsCategories();
		try {
			
			int eventType;
			int index = 0;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(xml, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("description")){
						parser.nextToken();
						// Steps to the token just after the opening tag and stores its text, which
						// is null if that token is another tag.
						meerVanOnsCategories.setDescription(parser.getText());
						
					}else if (tagName.equalsIgnoreCase("rubriek")) {
						String name = parser.getAttributeValue(null, "name");
						if(name != null){
							meerVanOnsCategories.addCategory(name);
						}
					}else if(tagName.equalsIgnoreCase("app")) {
						String name = parser.getAttributeValue(null, "omschrijving");
						String url = parser.getAttributeValue(null,"url");
						String cover = parser.getAttributeValue(null, "cover");
						// Apps attach to the category at index, which is the number of categories
						// closed before it, so the current one. An app outside any named rubriek
						// throws and the method returns null.
						meerVanOnsCategories.getListCategory().get(index).addApp(name, url, cover);
					}					
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("rubriek")) {
						// Only a category that was added (one with a name) moves the index on.
						index = meerVanOnsCategories.getListCategory().size();
					}
					break;
				}
				eventType = parser.nextToken();
			}
			return meerVanOnsCategories;
		} catch (Exception ex) {
			// Any exception discards everything parsed and returns null.
			return meerVanOnsCategories = null;
		}
	}



}
