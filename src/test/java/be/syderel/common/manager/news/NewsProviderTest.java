/*
 * Gives NewsProvider.parseString an XML string of newsitem elements and checks the list it
 * returns. Duplicate items are dropped and the newest posted date comes first. The item whose date
 * does not parse comes last, with a null date. A news_thumb image is downloaded and kept in app
 * file storage under the MD5 hex of its URL, and a later parse reads it from there. A feed with an
 * element left open must throw.
 */
package be.syderel.common.manager.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import be.syderel.roularta.ServedContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsProviderTest {
	@Rule
	public ServedContent content = new ServedContent();

	/**
	 * Builds one newsitem whose subtitle is "Sous " plus the title; extra adds optional elements
	 * such as news_thumb.
	 */
	private static String item(String title, String date, String extra) {
		return "<newsitem>\n <news_title>" + title + "</news_title><news_text1>Sous " + title
				+ "</news_text1><news_text2>Corps</news_text2><news_type>foot</news_type><news_date>" + date
				+ "</news_date>" + extra + "</newsitem>";
	}

	@Test
	public void parsesFeedDropsDuplicatesNewestFirstAndCachesImages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		content.put("www.content.example/t.png", ServedContent.png(3, 2));
		String thumb = "http://www.content.example/t.png";
		// There are four items: "Ancien" appears twice with identical fields, and "Sans date" has
		// a date not in yyyy-MM-dd HH:mm:ss form.
		String feed = "<?xml version=\"1.0\"?><news>" + item("Ancien", "2013-05-13 08:00:00", "")
				+ item("Récent", "2013-05-14 21:15:00", "<news_thumb>" + thumb + "</news_thumb>")
				+ item("Ancien", "2013-05-13 08:00:00", "") + item("Sans date", "hier", "") + "</news>";
		NewsProvider provider = new NewsProvider(app);
		List<NewsItem> items = provider.parseString(app, feed);

		// The repeated "Ancien" is dropped: 4 items in, 3 out.
		assertEquals(3, items.size());
		NewsItem recent = items.get(0);
		assertEquals("Récent", recent.getTitle());
		assertEquals("Sous Récent", recent.getSubTitle());
		assertEquals("Corps", recent.getContent());
		assertEquals("foot", recent.getType());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-05-14 21:15:00"), recent.getPosted());
		assertNotNull(recent.getThumbnail());
		assertTrue(app.getFileStreamPath(DigestUtils.md5Hex(thumb)).exists());
		assertEquals("Ancien", items.get(1).getTitle());
		assertEquals("Sans date", items.get(2).getTitle());
		assertNull(items.get(2).getPosted());

		// the server has it no more: the thumbnail now comes from the private cache
		new File(content.getRoot(), "www.content.example/t.png").delete();
		assertNotNull(provider.parseString(app, feed).get(0).getThumbnail());
	}

	@Test
	public void brokenFeedThrows() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			// news_title is never closed, so the XML is not well formed.
			new NewsProvider(app).parseString(app, "<news><newsitem><news_title>x</newsitem></news>");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
