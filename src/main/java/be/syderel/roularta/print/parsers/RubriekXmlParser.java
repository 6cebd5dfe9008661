package be.syderel.roularta.print.parsers;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.util.Xml;

import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.model.Rubriek;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.RoulartaUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RubriekXmlParser extends DefaultHandler{
	private static final String TAG = "RubriekXmlParser";
	private Rubriek rubriekNiveau1;
	private Rubriek rubriekNiveau2;
	private Artikel artikel;
	private boolean inRubriekNiveau1, inRubriekNiveau2, inArtikel = false;
	private boolean eersteArtikelInRubriek = true;
	private String keyCode;
	private String niveau = "";
	private boolean persistInDatabase = false;
	private boolean storeForOfflineProcessing = false;
	private Context ctx;

	/**
	 * These id's will be used to link the articles with the correct parent rubriek when working in memory.<br />
	 * The {@link #rubriekId} will be increased for each rubriekNiveau1 we find,
	 * the {@link #rubriekIdVoorArtikel} is increased for each rubriekNiveau2 we find and starts from a higher value.
	 */
	long rubriekId = 0;
	/**
	 * Level-2 ids in memory start at 1000 so they stay apart from level-1 ids, which count up from
	 * 0, as long as fewer than 1000 level-1 rubrieken are read.
	 */
	long rubriekIdVoorArtikel = 1000;

	/**
	 * These id's will be used as reference id for the rubriekId in the {@link DBAdapter}.
	 * <p>
	 * They are filled once we've inserted a rubriek into the database as a parent rubriek for the articles.
	 * </p>
	 * When persisting in the database, we'll be referencing to the real rubriekId from the database (as rubriekId).<br />
	 * When not persisting in the database, we'll be doing everything in memory and will just put the {@link #rubriekId} in the artikel.rubriek object
	 * @see #rubriekId RubriekId: parent rubriek for the articles
	 */
	long rubriekNiveau1IdVoorArtikelUitDatabase = 0, rubriekNiveau2IdVoorArtikelUitDatabase = 0; 

	public RubriekXmlParser(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void startElement(String uri, String name, String qName,
			Attributes atts) {

		if (name.trim().equals("rubriek")) {
			String naam = atts.getValue("naam");
			niveau = atts.getValue("niveau");

			if (niveau.equalsIgnoreCase("2")) {
				inRubriekNiveau2 = true;
				eersteArtikelInRubriek = true;

				rubriekNiveau2 = new Rubriek();
				rubriekNiveau2.setNaam(Html.fromHtml(RoulartaUtils.replaceFunkyCharacters(naam)).toString());
				rubriekNiveau2.setNiveau(niveau);		
				rubriekNiveau2.setParentRubriek(rubriekNiveau1);

			} else if (niveau.equalsIgnoreCase("1")) {
				inRubriekNiveau1 = true;
				eersteArtikelInRubriek = true;

				rubriekNiveau1 = new Rubriek();
				rubriekNiveau1.setNaam(Html.fromHtml(RoulartaUtils.replaceFunkyCharacters(naam)).toString());
				rubriekNiveau1.setNiveau(niveau);
			}
		}

		if (name.trim().equals("artikel")) {
			inArtikel = true;

			int artikelId = 0;
			try {
				artikelId = Integer.parseInt(atts.getValue("id"));
			} catch (NumberFormatException e) {
				artikelId = 0;
			}
			String kaderParentId = atts.getValue("kader_parent_id");
			int pagina = 0;
			try {
				pagina = Integer.parseInt(atts.getValue("pagina"));
			} catch (NumberFormatException e) {
				pagina = 0;
			}
			String titel = atts.getValue("titel");
			String inleiding = atts.getValue("inleiding");
			String status = atts.getValue("status");

			artikel = new Artikel();
			artikel.setArtikelId(artikelId);
			artikel.setKaderParentId(kaderParentId);
			artikel.setPagina(pagina);
			artikel.setTitel(RoulartaUtils.replaceFunkyCharacters(titel));
			artikel.setInleiding(RoulartaUtils.replaceFunkyCharacters(inleiding));
			artikel.setStatus(status);

			if (niveau.equalsIgnoreCase("2")) {
				artikel.setRubriek(rubriekNiveau2);
			} else {
				artikel.setRubriek(rubriekNiveau1);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
	} 

	@Override 
	public void endElement(String uri, String name, String qName) throws SAXException {
		DBAdapter db = null;
		try {
			db = new DBAdapter(ctx);
			db.open();

			if (inRubriekNiveau1) {
				inRubriekNiveau1 = false;

				if (persistInDatabase) {		
					rubriekNiveau1.setKeyCode(keyCode);
					rubriekNiveau1IdVoorArtikelUitDatabase = db.insertRubriek(rubriekNiveau1);
				} else {
					ArtikelUtils.addRubriekToList(rubriekNiveau1);
				}

				rubriekId++; 
			}

			if (inRubriekNiveau2) {
				inRubriekNiveau2 = false;

				if (persistInDatabase) {
					//The parent rubriek is already saved in the database and we have the primary key of it available
					rubriekNiveau2.getParentRubriek().setId((int) rubriekNiveau1IdVoorArtikelUitDatabase);
					rubriekNiveau2.setKeyCode(keyCode);
					rubriekNiveau2IdVoorArtikelUitDatabase = db.insertRubriek(rubriekNiveau2);
				} else {
					rubriekNiveau2.getParentRubriek().setId((int) rubriekId);
					ArtikelUtils.addRubriekToList(rubriekNiveau2);
				}

				rubriekIdVoorArtikel++;

			}

			if (inArtikel) {
				inArtikel = false;

				if(persistInDatabase) {
					if (artikel.getRubriek().getNiveau().equals("2")) {
						artikel.getRubriek().setId((int) rubriekNiveau2IdVoorArtikelUitDatabase);
					} else {
						artikel.getRubriek().setId((int) rubriekNiveau1IdVoorArtikelUitDatabase);
					}				
				} else {
					if (artikel.getRubriek().getNiveau().equals("2")) {
						artikel.getRubriek().setId((int) rubriekIdVoorArtikel);
					} else {
						artikel.getRubriek().setId((int) rubriekId);
					}	
				}				

				artikel.setEersteArtikelInRubriek(eersteArtikelInRubriek);
				artikel.setKeyCode(keyCode);
				eersteArtikelInRubriek = false;

				if(persistInDatabase) {
					db.insertArtikel(artikel);
					if (storeForOfflineProcessing) {
						ArtikelUtils.addOfflineArtikelToList(artikel);
					}
				} else {
					ArtikelUtils.addArtikelToList(artikel);
				}
			}
		} finally {
			db.close();
		}


	}

	public void readPublications(String feed) {
		readPublications(feed, false);
	}

	public void readPublications(String feed, boolean saveInDatabase) {
		readPublications(feed, saveInDatabase, null, false);
	}

	public void readPublications(String feed, boolean saveInDatabase, String keycode, boolean storeForOfflineProcessing)  {
		this.persistInDatabase = saveInDatabase;
		this.keyCode = keycode;
		this.storeForOfflineProcessing = storeForOfflineProcessing;

		try (InputStream in = new URL(feed).openStream()) {
			Xml.parse(in, Xml.Encoding.UTF_8, this);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (SAXException e) {
			Log.e(TAG, e.toString());
		}
	}

	public void deleteOldPublicationsFromMemory() {
		ArtikelUtils.removeArtikelList();
		ArtikelUtils.removeRubriekList();
	}
	
	public void deleteOldOfflineArticlesFromMemory() {
		ArtikelUtils.removeOfflineArtikelList();
	}

	public void deleteOldPublicationsEnArtikelsFromDatabase(String keyCode) {
		if (keyCode != null) {
			DBAdapter db = new DBAdapter(ctx);
			try {
				db.open();
				db.deleteAllRubrieken(keyCode);
				db.deleteAllArtikels(keyCode);
			} finally {
				db.close();
			}
		}
	}
}
