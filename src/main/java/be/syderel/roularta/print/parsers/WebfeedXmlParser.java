/*
 * Parses an RSS-style feed read from a URL into WebFeedItem objects and passes each channel's
 * items to WebfeedUtils. readWebfeedItems clears the stored items, then streams the feed through
 * Android's SAX parser with this handler as callback. startElement sets boolean flags for the open
 * channel, item and child element. characters appends text to the item field whose flag is set.
 * endElement clears those flags and, when an item closes, splits a leading image tag out of its
 * description before adding the item to the channel's list.
 */
package be.syderel.roularta.print.parsers;

import android.util.Log;
import android.util.Xml;

import be.syderel.roularta.print.model.WebFeedItem;
import be.syderel.roularta.print.utils.WebfeedUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WebfeedXmlParser extends DefaultHandler{
	private static final String TAG = "WebfeedXmlParser";
	private List<WebFeedItem> webFeedItemList;
	private WebFeedItem webFeedItem;
	/**
	 * Group 1 is the quoted src value and group 2 the text after the tag, so "<img src='a.jpg'
	 * />Hi" yields image URL "a.jpg" and description "Hi".
	 */
	private final Pattern pattern = Pattern.compile("<img src='(.*)'[ ]*/>(.*)");
	private boolean inTitle, inLink, inDescription, inDetail, inCategory, inPubdate, inChannel, inItem = false;

	@Override 
	public void characters(char[] ch, int start, int length) {
		if (length > 0) {
			// The whole buffer is copied into a String first, and only the chunk between start and
			// start + length is kept.
			String chars = new String(ch).substring(start, start + length);

			if (inChannel) {
				if (inItem) {
					if (inTitle) {
						// Every text is appended to because the parser may hand over one
						// element's text in several chunks (an entity comes as a chunk of its own).
						webFeedItem.setTitle(webFeedItem.getTitle() == null ? chars : webFeedItem.getTitle().concat(chars)); 
					} else if (inLink) {
						webFeedItem.setLink(webFeedItem.getLink() != null ? webFeedItem.getLink()+chars : chars); 
					} else if (inDescription) {
						webFeedItem.setDescription(webFeedItem.getDescription() != null ? webFeedItem.getDescription()+chars : chars);
					} else if (inDetail) {
						webFeedItem.setDetail(webFeedItem.getDetail() != null ? webFeedItem.getDetail()+chars : chars);
					} else if (inCategory) {
						webFeedItem.setCategory(webFeedItem.getCategory() != null ? webFeedItem.getCategory()+chars : chars); 
					} else if (inPubdate) {
						webFeedItem.setPubDate(webFeedItem.getPubDate() != null ? webFeedItem.getPubDate()+chars : chars);
					}
				} 
			}
		}
	} 

	@Override 
	public void endElement(String uri, String name, String qName) throws SAXException {
		// Only the first set child flag is cleared, which works because startElement sets at most
		// one of them per open tag.
		if (inChannel) { 
			if (inItem) {
				if (inTitle) {
					inTitle = false; 
				} else if (inLink) {
					inLink = false; 
				} else if (inDescription) {
					inDescription = false;
				} else if (inDetail) {
					inDetail = false; 
				} else if (inCategory) {
					inCategory = false; 
				} else if (inPubdate) {
					inPubdate = false; 
				}

				if (name.equals("item")) {
					inItem = false; 
					String description = webFeedItem.getDescription();
					// An item without a description skips the split and is added unchanged, as is
					// one whose description does not match the pattern.
					Matcher matcher = webFeedItem.getDescription() == null ? null : pattern.matcher(description);
					if (matcher != null && matcher.matches()) {
						webFeedItem.setImageUrl(matcher.group(1));
						webFeedItem.setDescription(matcher.group(2));
					}

					webFeedItemList.add(webFeedItem);
				}

			} 

			if (name.equals("channel")) {
				inChannel = false; 
				// The list is only published when the channel's end tag is reached, so a feed cut
				// off mid-channel stores nothing for that channel.
				WebfeedUtils.addWebfeedItemListToList(webFeedItemList); 
			}
		}

	}

	public void readWebfeedItems(String feed)  {
		// If parsing fails, the error is only logged and any channels already closed stay stored.
		WebfeedUtils.removeWebfeedItemList();

		try (InputStream in = new URL(feed).openStream()) {
			Xml.parse(in, Xml.Encoding.UTF_8, this);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (SAXException e) {
			Log.e(TAG, e.toString());
		}

	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {

		if (name.trim().equals("channel")) {
			inChannel = true;
			// A fresh list per channel means each channel's items are handed over separately.
			webFeedItemList = new ArrayList<WebFeedItem>();
		} 

		if (inChannel) {
			if (name.trim().equals("item")) {
				inItem = true;
				webFeedItem = new WebFeedItem();
			} 

			if (inItem) {
				if (name.trim().equals("title")) {
					inTitle = true;
				} else if (name.trim().equals("link")) {
					inLink = true;
				} else if (name.trim().equals("description")) {
					inDescription = true; 
				} else if (name.trim().equals("detail")) {
					inDetail = true;
				} else if (name.trim().equals("category")) {
					inCategory = true;
				} else if (name.trim().equals("pubDate")) {
					inPubdate = true;
				}
			}
		}
	}
}
