package be.syderel.roularta.print.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import be.syderel.roularta.LocalServer;
import be.syderel.roularta.print.model.NotificationArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationArticleParserTest {

	@Test
	public void notificationArticleGivesTitleAndHtmlOrNullWithTheCause() throws Exception {
		try (LocalServer server = new LocalServer()) {
			String url = server.put("/push.xml", "<ARTICLE><TITLE>But!</TITLE><UNKNOWN>x</UNKNOWN>"
					+ "<ASSET-DETAIL-HTML><![CDATA[<p>Texte</p>]]></ASSET-DETAIL-HTML></ARTICLE>");

			NotificationArticle article = parser().doInBackground(url);
			assertEquals("But!", article.getTitle());
			assertEquals("<p>Texte</p>", article.getHtml());

			NotificationArticleParser twoUrls = parser();
			assertNull(twoUrls.doInBackground(url, url));
			assertEquals(IllegalArgumentException.class, twoUrls.getException().getClass());
		}
	}

	private static NotificationArticleParser parser() {
		return new NotificationArticleParser() {
			@Override
			protected void onPostExecute(NotificationArticle notificationArticle) {
			}
		};
	}
}
