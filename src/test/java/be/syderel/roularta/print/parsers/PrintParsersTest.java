/*
 * Tests the two XML parsers against feeds served through the ServedContent rule and read back from
 * static lists and the database. The publications test seeds a free and a bought row. It then
 * parses two publications of different editions and checks three things: only the asked-for
 * edition enters PublicationUtils.publicationList, both parsed rows are stored, and the old free
 * row is gone. The webfeed test checks entity decoding and that a leading img tag in a CDATA
 * description is split off into the image URL.
 */
package be.syderel.roularta.print.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.model.WebFeedItem;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.print.utils.WebfeedUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrintParsersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	@Rule
	public ServedContent content = new ServedContent();

	@Before
	public void setUp() {
		// publicationList is static and survives between tests, so it is emptied before each one.
		PublicationUtils.removePublicationList();
	}

	@Test
	public void publicationsOfTheEditionAreListedLinkedAndStoredReplacingOldFreeOnes() throws Exception {
		DBAdapter db = new DBAdapter(ctx).open();
		// OLD is free and BOUGHT is bought; after parsing, only BOUGHT survives next to the parsed
		// keys.
		db.insertPublication(publication("OLD", false));
		db.insertPublication(publication("BOUGHT", true));
		db.close();
		content.put("www.content.example/publications.xml", "<publications>"
				+ "<publication editionCode=\"SF\" year=\"2013\" nr=\"12\" cover=\"http://c/12.jpg\" date=\"20130301\" publicationKey=\"K12\">Sport Foot</publication>"
				+ "<publication editionCode=\"FE\" year=\"2013\" nr=\"11\" cover=\"http://c/11.jpg\" date=\"20130301\" publicationKey=\"K11\">Foot Extra</publication>"
				+ "</publications>");

		// "SF" selects which parsed publication is listed; the two flags are passed as they stand.
		new PublicationsXmlParser(ctx).readPublications("http://www.content.example/publications.xml", "SF", true, false);

		assertEquals(1, PublicationUtils.publicationList.size());
		Publication sf = PublicationUtils.publicationList.get(0);
		assertEquals("K12", sf.getKey());
		assertEquals("12", sf.getNr());
		assertEquals("http://c/12.jpg", sf.getCoverUrl());
		assertEquals("Sport Foot", sf.getPublication());
		// The listed publication carries the names of both feed entries, in feed order.
		assertEquals(Arrays.asList("Sport Foot", "Foot Extra"), sf.getPublicatiesInZelfdePublication());
		db.open();
		// With false this cursor yields both parsed keys and the bought one, in that order.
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
	public void webfeedItemsSplitTheImageFromTheDescription() throws Exception {
		// The first item has entities in its title, link and category, plus a CDATA description
		// that opens with an img tag. The second item has only a title and a plain description.
		content.put("www.content.example/feed.xml", "<rss><channel><title>Foot</title>"
				+ "<item><title>Un &amp; 1</title><link>http://w/1?a=1&amp;b=2</link>"
				+ "<description><![CDATA[<img src='http://w/1.jpg' />Intro un]]></description>"
				+ "<detail>Detail un</detail><category>Ligue 1 &amp; 2</category><pubDate>Sun, 30 Sep 2012 14:16:00 GMT</pubDate></item>"
				+ "<item><title>Deux</title><description>Intro deux</description></item>"
				+ "</channel></rss>");

		new WebfeedXmlParser().readWebfeedItems("http://www.content.example/feed.xml");

		assertEquals(2, WebfeedUtils.webfeedItemList.size());
		WebFeedItem un = WebfeedUtils.webfeedItemList.get(0);
		assertEquals("Un & 1", un.getTitle());
		assertEquals("http://w/1?a=1&b=2", un.getLink());
		// The src of the img becomes the image URL and the text after the tag becomes the
		// description.
		assertEquals("http://w/1.jpg", un.getImageUrl());
		assertEquals("Intro un", un.getDescription());
		assertEquals("Detail un", un.getDetail());
		assertEquals("Ligue 1 & 2", un.getCategory());
		assertEquals("Sun, 30 Sep 2012 14:16:00 GMT", un.getPubDate());
		WebFeedItem deux = WebfeedUtils.webfeedItemList.get(1);
		assertEquals("Intro deux", deux.getDescription());
		// A description without an img tag leaves the image URL null.
		assertNull(deux.getImageUrl());
	}

	/**
	 * Both seeded rows share edition SF, number 1 and one date; only key and bought flag differ.
	 */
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
