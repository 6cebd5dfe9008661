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
	public void anyOtherNumberOfUrlsGivesNullWithTheCause() throws Exception {
		try (LocalServer server = new LocalServer()) {
			String url = server.put("/push.xml", "<ARTICLE><TITLE>But!</TITLE></ARTICLE>");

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
