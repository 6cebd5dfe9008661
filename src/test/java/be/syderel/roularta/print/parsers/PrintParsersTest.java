package be.syderel.roularta.print.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.LocalServer;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.model.WebFeedItem;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.print.utils.WebfeedUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrintParsersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		PublicationUtils.removePublicationList();
		ArtikelUtils.removeDetailedArtikelList();
		ArtikelUtils.removePictureList();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void publicationsOfTheEditionAreListedLinkedAndStoredReplacingOldFreeOnes() {
		DBAdapter db = new DBAdapter(ctx).open();
		db.insertPublication(publication("OLD", false));
		db.insertPublication(publication("BOUGHT", true));
		db.close();
		String url = server.put("/publications.xml", "<publications>"
				+ "<publication editionCode=\"SF\" year=\"2013\" nr=\"12\" cover=\"http://c/12.jpg\" date=\"20130301\" publicationKey=\"K12\">Sport Foot</publication>"
				+ "<publication editionCode=\"FE\" year=\"2013\" nr=\"11\" cover=\"http://c/11.jpg\" date=\"20130301\" publicationKey=\"K11\">Foot Extra</publication>"
				+ "</publications>");

		new PublicationsXmlParser(ctx).readPublications(url, "SF", true, false);

		assertEquals(1, PublicationUtils.publicationList.size());
		Publication sf = PublicationUtils.publicationList.get(0);
		assertEquals("K12", sf.getKey());
		assertEquals("12", sf.getNr());
		assertEquals("http://c/12.jpg", sf.getCoverUrl());
		assertEquals("Sport Foot", sf.getPublication());
		assertEquals(Arrays.asList("Sport Foot", "Foot Extra"), sf.getPublicatiesInZelfdePublication());
		db.open();
		Cursor c = db.getAllFreePublications(false);
		String keys = "";
		while (c.moveToNext()) {
			keys += DatabaseModelUtils.getPublicationFromDatabase(c).getKey() + " ";
		}
		c.close();
		db.close();
		assertEquals("K12 K11 BOUGHT ", keys);
	}

	@Test
	public void demoDatesAreCollectedInOrder() {
		String url = server.put("/demo.xml", "<dates><publicationDate value=\"20130301\"/>"
				+ "<publicationDate value=\"20130308\"></publicationDate></dates>");
		new DemoUrlXmlParser().readDemoPublicationDate(url);
		assertEquals(Arrays.asList("20130301", "20130308"), PublicationUtils.publicationDateList);
	}

	@Test
	public void articleWithPicturesIsKeptInMemory() {
		String url = server.put("/article.xml", "<article><title>Le titre</title><category>Foot;Ligue 1</category>"
				+ "<date>2013-03-01</date><bodyhtml><![CDATA[<p>Le texte</p>]]></bodyhtml>"
				+ "<pictures><picture url=\"http://p/1.jpg\" credits=\"AFP\" legend=\"But\"/>"
				+ "<picture url=\"http://p/2.jpg\" credits=\"Belga\" legend=\"Coach\"/></pictures></article>");

		new DetailedArticleXmlParser(ctx).readArtikel(url, 42, false);

		DetailedArtikel artikel = ArtikelUtils.detailArticleList.get(0);
		assertEquals("Le titre", artikel.getTitle());
		assertEquals("Foot;Ligue 1", artikel.getCategory());
		assertEquals("2013-03-01", artikel.getDate());
		assertEquals("<p>Le texte</p>", artikel.getBodyHtml());
		assertEquals(Integer.valueOf(42), artikel.getArtikelId());
		assertEquals("http://p/1.jpg", artikel.getFirstPicture().getUrl());
		assertEquals(2, ArtikelUtils.pictureList.size());
		for (Picture p : ArtikelUtils.pictureList) {
			assertEquals(Integer.valueOf(42), p.getArtikelId());
		}
		assertEquals("Belga", ArtikelUtils.pictureList.get(1).getCredits());
	}

	@Test
	public void helpUrlAndSubscriptionStatusAreRead() {
		assertEquals("http://help/fr.html", new HelpUrlXmlParser()
				.readHelpUrl(server.put("/help.xml", "<config><help>http://help/fr.html</help></config>")));
		assertEquals("NOK", new AboCheckXmlParser()
				.readAboCheckStatus(server.put("/abo.xml", "<response><status code=\"NOK\"/></response>")));
		// an unreachable check gives no status
		assertEquals("", new AboCheckXmlParser().readAboCheckStatus(server.url("/missing.xml")));
	}

	@Test
	public void webfeedItemsSplitTheImageFromTheDescription() {
		String url = server.put("/feed.xml", "<rss><channel><title>Foot</title>"
				+ "<item><title>Un &amp; 1</title><link>http://w/1?a=1&amp;b=2</link>"
				+ "<description><![CDATA[<img src='http://w/1.jpg' />Intro un]]></description>"
				+ "<detail>Detail un</detail><category>Ligue 1 &amp; 2</category><pubDate>Sun, 30 Sep 2012 14:16:00 GMT</pubDate></item>"
				+ "<item><title>Deux</title><description>Intro deux</description></item>"
				+ "</channel></rss>");

		new WebfeedXmlParser().readWebfeedItems(url);

		assertEquals(2, WebfeedUtils.webfeedItemList.size());
		WebFeedItem un = WebfeedUtils.webfeedItemList.get(0);
		assertEquals("Un & 1", un.getTitle());
		assertEquals("http://w/1?a=1&b=2", un.getLink());
		assertEquals("http://w/1.jpg", un.getImageUrl());
		assertEquals("Intro un", un.getDescription());
		assertEquals("Detail un", un.getDetail());
		assertEquals("Ligue 1 & 2", un.getCategory());
		assertEquals("Sun, 30 Sep 2012 14:16:00 GMT", un.getPubDate());
		WebFeedItem deux = WebfeedUtils.webfeedItemList.get(1);
		assertEquals("Intro deux", deux.getDescription());
		assertNull(deux.getImageUrl());
	}

	private static Publication publication(String key, boolean bought) {
		Publication p = new Publication();
		p.setEditionCode("SF");
		p.setNr("1");
		p.setDate("20130101");
		p.setKey(key);
		p.setBought(bought);
		return p;
	}
}
