package be.syderel.roularta.print.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.LocalServer;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.parsers.DetailedArticleXmlParser;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.utils.DatabaseModelUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void boughtPublicationIsStoredOnceAndListedWithItsOfflineState() {
		Publication p = new Publication();
		p.setEditionCode("SF");
		p.setYear("2013");
		p.setNr("12");
		p.setCoverUrl("http://c/12.jpg");
		p.setDate("20130301");
		p.setKey("K12");
		p.setPublication("Sport Foot");
		p.addPublicatieInZelfdePublication("Sport Foot");
		p.addPublicatieInZelfdePublication("Foot Extra");
		p.setBought(true);
		DBAdapter db = new DBAdapter(ctx).open();
		// stored the way the buy screen does: only when no bought row has its key yet
		for (int i = 0; i < 2; i++) {
			Cursor c = db.getPublication(p);
			if (c.getCount() <= 0) {
				db.insertPublication(p);
			}
			c.close();
		}
		assertEquals(0, count(db.getAllBoughtAndOfflinePublications()));
		p.setStoredOffline(true);
		assertTrue(db.updatePublicationStoredOffline(p));

		Cursor c = db.getAllBoughtAndOfflinePublications();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Publication read = DatabaseModelUtils.getPublicationFromDatabase(c);
		c.close();
		db.close();
		assertEquals("K12", read.getKey());
		assertEquals("SF", read.getEditionCode());
		assertEquals("2013", read.getYear());
		assertEquals("12", read.getNr());
		assertEquals("http://c/12.jpg", read.getCoverUrl());
		assertEquals("20130301", read.getDate());
		assertEquals("Sport Foot", read.getPublication());
		assertTrue(read.getStoredOffline());
		assertFalse(read.getDemo());
		assertEquals(Arrays.asList("Sport Foot", "Foot Extra"), read.getPublicatiesInZelfdePublication());
	}

	@Test
	public void offlineArticleIsStoredWithItsCachedPicturesAndReadBack() throws Exception {
		try (LocalServer server = new LocalServer()) {
			String pic = server.put("/p1.png", LocalServer.png(8, 5));
			String url = server.put("/article.xml", "<article><title>Le titre</title><category>Foot</category>"
					+ "<date>2013-03-01</date><bodyhtml><![CDATA[<p>Le texte</p>]]></bodyhtml>"
					+ "<pictures><picture url=\"" + pic + "\" credits=\"AFP\" legend=\"But\"/></pictures></article>");

			new DetailedArticleXmlParser(ctx).readArtikel(url, 7, true);
		}

		// read back the way the article screen does offline
		DBAdapter db = new DBAdapter(ctx).open();
		Cursor c = db.getDetailedArticle(7);
		c.moveToFirst();
		DetailedArtikel artikel = DatabaseModelUtils.getDetailArtikelFromDatabase(c);
		c.close();
		c = db.getPictures(7);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Picture picture = DatabaseModelUtils.getPictureFromDatabase(c);
		c.close();
		assertEquals("Le titre", artikel.getTitle());
		assertEquals("Foot", artikel.getCategory());
		assertEquals("2013-03-01", artikel.getDate());
		assertEquals("<p>Le texte</p>", artikel.getBodyHtml());
		assertEquals(Integer.valueOf(7), artikel.getArtikelId());
		assertEquals("AFP", picture.getCredits());
		assertEquals("But", picture.getLegend());
		assertEquals(Integer.valueOf(7), picture.getArtikelId());
		assertTrue(new File(picture.getOfflineLocation()).length() > 0);

		// deleting the article removes the article and its pictures
		new DetailedArticleXmlParser(ctx).deleteArtikelFromDatabase(7);
		assertEquals(0, count(db.getDetailedArticle(7)));
		assertEquals(0, count(db.getPictures(7)));
		db.close();
	}

	@Test
	public void credentialsKeepOneSecureCodeWhoseStatusIsSetLater() {
		CredentialService service = new CredentialService(ctx);
		assertNull(service.getCredentials());
		DBAdapter db = new DBAdapter(ctx).open();
		db.insertCredentials("old");
		db.insertCredentials("abc123");
		db.close();

		Credentials credentials = service.getCredentials();
		assertEquals("abc123", credentials.getCredentials());
		assertNull(credentials.getStatus());
		service.updateCredentials("NOK");
		assertEquals("NOK", service.getCredentials().getStatus());
		service.deleteCredential();
		assertNull(service.getCredentials());
	}

	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}
}
