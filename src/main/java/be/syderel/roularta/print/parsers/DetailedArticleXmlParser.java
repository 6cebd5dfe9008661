/*
 * Parses one article's XML from a URL into a DetailedArtikel with its pictures, then stores them
 * either in the database or in the in-memory lists of ArtikelUtils. readArtikel records the
 * article id and the storage choice, after which the SAX callbacks build the article: the title
 * start creates it, text callbacks fill its fields, and each picture element adds a Picture. The
 * article is stored when the pictures section closes, together with its pictures, or otherwise at
 * the end of the article element. The delete methods undo either storage.
 */
package be.syderel.roularta.print.parsers;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.PictureUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DetailedArticleXmlParser extends DefaultHandler {
	private static final String TAG      = "DetailedArticleXmlParser";
	
	// sax aid tools
	private boolean             inTitel = false;
	private boolean             inCategorie = false;
	private boolean             inDate = false;
	private boolean             inBodyHtml = false;
	private boolean             inPictures = false;
	private boolean             inPicture = false;
	private boolean             picturesStored = false;
	
	/**
	 * Set per call from readArtikel's isOfflineFormat; chooses database storage with cached images
	 * over the static lists.
	 */
	private boolean             storeInDatabase = false;

	// object aid tools
	private Context ctx;
	private Integer                artikelId;
	private DetailedArtikel        artikel;
	
	// constructor
	public DetailedArticleXmlParser(Context cntxt) {
		this.ctx = cntxt;
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {
		if (name.trim().equals("title")) {
			inTitel = true;
			// The article object exists only from the title start on, so title must come before
			// any category, date, body or picture data.
			artikel = new DetailedArtikel();
			artikel.setArtikelId(artikelId);
		}
		else if (name.trim().equals("category")) {
			inCategorie = true;
		}
		else if (name.trim().equals("date")) {
			inDate = true;
		}
		else if (name.trim().equals("bodyhtml")) {
			inBodyHtml = true;
		}
		else if (name.trim().equals("pictures")) {
			inPictures = true;
		}
		
		// als er een picture is 
		if (inPictures && (name.trim().equals("picture"))) {
			inPicture = true;
			Picture picture = new Picture();
			
			String url = atts.getValue("url");
			String credits = atts.getValue("credits");
			String legend = atts.getValue("legend");

			picture.setUrl(url);
			picture.setCredits(credits);
			picture.setLegend(legend);
			
			artikel.addPicture(picture);
		}
		
	}

	@Override
	public void characters(char ch[], int start, int length) {
		// Title, category, date and body append because SAX may split one text node into several
		// chunks (an entity or character reference comes as a chunk of its own).
		if (length > 0) {
			// Copies the whole buffer and keeps the range start to start + length.
			String value = new String(ch).substring(start, start + length);
			if (inTitel) {
				if(artikel.getTitle()!=null) 
					artikel.setTitle(artikel.getTitle() + value);
				else
					artikel.setTitle(value);
			}
			else if (inCategorie) {
				artikel.setCategory(artikel.getCategory() != null ? artikel.getCategory() + value : value);
			}
			else if (inDate) {
				if(artikel.getDate()!=null)
					artikel.setDate(artikel.getDate() + value);
				else 
					artikel.setDate(value);
			}
			else if (inBodyHtml) {
				if(artikel.getBodyHtml()!=null) 
					artikel.setBodyHtml(artikel.getBodyHtml() + value);
				else 
					artikel.setBodyHtml(value);
			}
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		
		// Flags are cleared by whichever end tag comes next, not by matching names, which assumes
		// these elements hold no child elements.
		if (inTitel) {
			inTitel = false;
		}
		else if (inCategorie) {
			inCategorie = false;
		}
		else if (inDate) {
			inDate = false;
		}
		else if (inBodyHtml) {
			inBodyHtml = false;
		}
		else if (inPictures) {
			// A picture end clears inPicture, so the next end tag seen with inPicture false is
			// taken as the end of pictures; for example, a pictures element holding two empty
			// picture elements stores everything at its own closing tag.
			if(inPicture) {
				inPicture = false;
			}
			else {
				inPictures = false;
				picturesStored = true;
				DBAdapter db = null;
				try {
					// bewaar het artikel in de DB of in de lijst
					persistArtikel();
					
					// de pictures krijgen het artikelId van het artikel
					artikel.kenArtikelIdToeAanPicture(artikelId);
					db = new DBAdapter(ctx);
					if (storeInDatabase) {
						try {
							db.open();
							for(Picture picture : artikel.getPictureList()) {
								// The image is cached first so each picture carries its offline
								// location when inserted.
								String offlinePicture = PictureUtils.cacheImage(picture.getUrl(), ctx);
								picture.setOfflineLocation(offlinePicture);
								db.insertPicture(picture);
							}
						}
						finally {
							db.close();
						}
					}
					else {
						for(Picture picture : artikel.getPictureList()) {
							ArtikelUtils.addPictureToList(picture);
						}	
					}
				}
				finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
		
		// At the end of article, unless closing the pictures section stored it already, the article
		// is stored.
		if(!inPictures && !picturesStored && (name.equals("article"))) {
			persistArtikel();
		}
	}
	
	
	private void persistArtikel() {
		if (storeInDatabase) {
			DBAdapter db = null;
			try {
				db = new DBAdapter(ctx);
				db.open();
				db.insertDetailedArtikel(artikel);
			}
			finally {
				if (db != null) {
					db.close();
				}
			}
		}
		else {
			ArtikelUtils.addDetailedArtikelToList(artikel);	
		}
	}

	public void deleteDetailedArtikelEnFotosFromMemory() {
		ArtikelUtils.removeDetailedArtikelList();
		ArtikelUtils.removePictureList();
	}
	
	/**
	 * Removes the article and its pictures by the same id, opening and closing the database within
	 * the call.
	 */
	public void deleteArtikelFromDatabase(Integer artId) {
		DBAdapter db = new DBAdapter(ctx);
		try {
			db.open();
			db.deleteDetailedArtikel(artId);
			db.deletePicture(artId);
		}
		finally {
			db.close();
		}
	}
	
	/**
	 * Failures are only logged; parts already stored before an error stay stored.
	 */
	public void readArtikel(String reedsgebruikteUrl, Integer artId, boolean isOfflineFormat) {
		artikelId = artId;
		storeInDatabase = isOfflineFormat;
		try {
			/*
			 * Create a URL object from the received String and open a stream to that resource.
			 */
			URL myFeed = new URL(reedsgebruikteUrl);
			try (InputStream in = myFeed.openStream()) {
				Xml.parse(in, Xml.Encoding.UTF_8, this);
			}

		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (SAXException e) {
			Log.e(TAG, e.toString());
		}
	}
}
