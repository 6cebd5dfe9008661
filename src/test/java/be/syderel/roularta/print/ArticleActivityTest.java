/*
 * Checks the article screen under Robolectric. Each test serves article XML through the
 * ServedContent rule, and two PNGs via ArticleScreens.pictures(). It then launches ArticleActivity
 * with the extras the contents list passes and waits for the views to fill before asserting. The
 * cases are an online article, an issue stored in the DB and read both online and offline, and an
 * article without pictures. Building ArticleScreens in setUp clears ArtikelUtils' static lists and
 * offline flag, so no test sees another's articles.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.sport.fr.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
	@Rule
	public ServedContent content = new ServedContent();
	private ArticleScreens screens;

	@Before
	public void setUp() throws Exception {
		// pictures() serves pics/1.png at 8x6 and pics/2.png at 4x4, so a drawable width of 8 in
		// the assertions means the first picture is the one shown.
		screens = new ArticleScreens(content).pictures();
	}

	/** Opened from the contents as ArticleListActivity puts the extras; waits for the article (and its picture). */
	private ArticleActivity open(final boolean picture) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
		i.putExtra("selectedArticleId", Integer.valueOf(12));
		i.putExtra("editionCode", "SF");
		final ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class, i).setup().get();
		// The activity loads in the background, so assertions wait until the title is non-empty
		// and, when picture is true, the image holds a drawable. With picture false the image
		// check is skipped by the short circuit; that matters where the image view is absent and
		// image(a) returns null.
		ServedContent.waitFor(() -> text(a, R.id.article_title).length() > 0 && (!picture || image(a).getDrawable() != null));
		return a;
	}

	private static String text(ArticleActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ImageView image(ArticleActivity a) {
		return (ImageView) a.findViewById(R.id.article_image);
	}

	/**
	 * The intrinsic width of the served PNG tells which picture is displayed: 8 for pics/1.png, 4
	 * for pics/2.png.
	 */
	private static int pictureWidth(ArticleActivity a) {
		return image(a).getDrawable().getIntrinsicWidth();
	}

	@Test
	public void onlineArticleShowsItsPartsAndOpensTheGallery() throws Exception {
		screens.article(12, ArticleScreens.ARTICLE);
		ArticleActivity a = open(true);

		assertEquals("PSG & OM", text(a, R.id.article_title));
		// The feed's category "Équipe de France;Foot" is shown only up to the semicolon.
		assertEquals("Équipe de France", text(a, R.id.article_category));
		// The feed date 2013-03-01 is shown as day.month.year.
		assertEquals("01.03.2013", text(a, R.id.article_date));
		assertEquals("AFP", text(a, R.id.article_image_credits));
		assertEquals("Le texte", text(a, R.id.article_content).trim());
		// The ARTICLE feed holds two picture elements, which gives the count text "2 foto's".
		assertEquals("2 foto's", text(a, R.id.article_image_count));
		assertEquals(8, pictureWidth(a));

		image(a).performClick();
		// Tapping the image starts the gallery with the same article id, 12.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GalleryActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("selectedArticleId", 0));
	}

	@Test
	public void storedArticleIsReadFromTheDbWithItsCachedPicture() throws Exception {
		screens.article(12, ArticleScreens.ARTICLE);
		ArticleScreens.storeOffline("K12", 12);
		// storeOffline has already written the article to the DB. If the screen still shows "PSG &
		// OM" after the served copy loses its title, the text came from the DB.
		screens.article(12, "<article/>"); // the server's copy is not read

		// online, an issue stored offline is still read from the DB; credits are shown online only
		ArtikelUtils.OFFLINE_DOWNLOAD_DONE = true;
		ArticleActivity a = open(true);
		assertEquals("PSG & OM", text(a, R.id.article_title));
		assertEquals("AFP", text(a, R.id.article_image_credits));
		assertEquals(8, pictureWidth(a));

		ArtikelUtils.OFFLINE_DOWNLOAD_DONE = false;
		ArticleScreens.offline();
		a = open(true);
		assertEquals("01.03.2013", text(a, R.id.article_date));
		// Offline, the credits view is empty even though the stored picture had "AFP". Date,
		// picture count and the cached 8-pixel picture still come from the DB.
		assertEquals("", text(a, R.id.article_image_credits));
		assertEquals("2 foto's", text(a, R.id.article_image_count));
		assertEquals(8, pictureWidth(a));
	}

	@Test
	public void articleWithoutPicturesDropsTheImageArea() throws Exception {
		screens.article(12, "<article><title>Sans photo</title><category>Tennis</category><date>2013-03-08</date>"
				+ "<bodyhtml>Texte</bodyhtml></article>");
		ArticleActivity a = open(false);

		assertEquals("Tennis", text(a, R.id.article_category));
		assertEquals("08.03.2013", text(a, R.id.article_date));
		// findViewById returns null for the image and the count layout, so without pictures these
		// views are not in the hierarchy at all.
		assertNull(image(a));
		assertNull(a.findViewById(R.id.LLArticleImageCount));
	}
}
