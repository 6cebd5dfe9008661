package be.syderel.roularta.print.parsers;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.utils.PublicationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a publications feed into Publication objects. It optionally stores each one in the
 * database, and adds those matching editionCode to the PublicationUtils list.
 */
public class PublicationsXmlParser extends DefaultHandler {
	private static final String TAG          = "PublicationsXmlParser";
	private boolean             inPublications  = false;
	private boolean             inPublication = false;
	private boolean             persistInDatabase = false;
	private List<Publication>   publicationList;
	private String              editionCode;
	private boolean             demo = false;
	private Publication         publication;
	private final Context ctx;

	public PublicationsXmlParser(final Context cntxt) {
		this.ctx = cntxt;
	}
	
	@Override
		public void startElement(String uri, String name, String qName, Attributes atts) {
			if (name.trim().equals("publications")) {
				inPublications = true;
				publicationList = new ArrayList<Publication>();
			}
			
			// als er een publication is
			if (inPublications && (name.trim().equals("publication"))) {
				inPublication = true;
				
				String editionCode = atts.getValue("editionCode");
				String year = atts.getValue("year");
				String nr = atts.getValue("nr");
				String cover = atts.getValue("cover");
				String date = atts.getValue("date");
				String publicationKey = atts.getValue("publicationKey");
	
				publication = new Publication();
				publication.setEditionCode(editionCode);
				publication.setYear(year);
				publication.setNr(nr);
				publication.setCoverUrl(cover);
				publication.setDate(date);
				publication.setKey(publicationKey);
				publication.setDemo(demo);
			}
		}
	
		@Override
		public void characters(char ch[], int start, int length) {
			if (length > 0) {
				String value = new String(ch).substring(start, start + length);
				if (inPublication) {
					// The name appends because SAX may split it into several chunks (an entity
					// comes as a chunk of its own).
					publication.setPublication(publication.getPublication() != null ? publication.getPublication() + value : value);
				}
			}
		}
	
		@Override
		public void endElement(String uri, String name, String qName) throws SAXException {
			// handel het einde af van de publicatielijsten.
			if (persistInDatabase) {
				if (inPublications) {
					if(inPublication) {
						inPublication = false;
						// sla de publicatie op in de DB
						publicationList.add(publication);
						DBAdapter db = null;
						try {
							db = new DBAdapter(ctx);
							db.open();
							db.insertPublication(publication);
						}
						finally {
							db.close();
						}
					}
					
					if(name.equals("publications")) {
						inPublications = false;
						// tag de publicaties die in deze lijst voorkomen aan elkaar
						for(Publication publicatieUitTijdelijkeLijst : publicationList) {
							if(publicatieUitTijdelijkeLijst.getEditionCode().equals(this.editionCode)) {
								// maak een stringvoorstelling van alle publicaties die gelinkt worden
								for(Publication publicatieBinnenLus : publicationList) {
									publicatieUitTijdelijkeLijst.addPublicatieInZelfdePublication(publicatieBinnenLus.getPublication());
								}
								PublicationUtils.addPublicationToList(publicatieUitTijdelijkeLijst);
							}
						}
					}
				}
			}
			else {
				if(inPublications) {
					if(inPublication) {
						inPublication = false;
						publicationList.add(publication);
					}
					
					if(name.equals("publications")) {
						inPublications = false;
						// tag de publicaties die in deze lijst voorkomen aan elkaar
						for(Publication publicatieUitTijdelijkeLijst : publicationList) {
							if(publicatieUitTijdelijkeLijst.getEditionCode().equals(this.editionCode)) {
								// maak een stringvoorstelling van alle publicaties die gelinkt worden
								for(Publication publicatieBinnenLus : publicationList) {
									publicatieUitTijdelijkeLijst.addPublicatieInZelfdePublication(publicatieBinnenLus.getPublication());
								}
								PublicationUtils.addPublicationToList(publicatieUitTijdelijkeLijst);
							}
						}
					}
				}
			}
		}
	
		/**
		 * 
		 * @param reedsgebruikteUrl url waar we de locatie van de publicaties uit halen
		 */
		public void readPublications(final String reedsgebruikteUrl) {
			// geen editionCode, opslaan in de DB, geen demo
			readPublications(reedsgebruikteUrl, null, true, false);
		}
		
		/**
		 * 
		 * @param reedsgebruikteUrl url waar we de locatie van de publicaties uit halen
		 * @param editionCode editionCode van de publicaties die aan elkaar gelinkt worden, null laat de vorige waarde staan
		 * @param persistInDatabase true als je de publicaties in de DB wil opslaan
		 * @param demo true als de publicaties demo publicaties zijn
		 */
		public void readPublications(final String reedsgebruikteUrl, final String editionCode, final boolean persistInDatabase, final boolean demo) {
			if (editionCode != null) {
				this.editionCode = editionCode;
			}
			
			this.demo = demo;
			this.persistInDatabase = persistInDatabase;
			
			if(this.persistInDatabase==true && !demo) {
				// kuis de gratis, niet gedownloade publicaties op om nieuwe items op te slaan
				DBAdapter db = new DBAdapter(ctx);
				try {
					db.open();
					db.deleteAllFreeUnDownloadedPublications();
				}
				finally {
					db.close();
				}
			}
			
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
