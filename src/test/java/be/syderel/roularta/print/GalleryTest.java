/*
 * Drives the article's picture galleries under Robolectric against content served by the
 * ServedContent rule. Most tests reach a gallery through the intent ArticleActivity starts when
 * its picture is tapped. The offline test builds that intent itself. Before asserting, each pager
 * test waits in pager until both pages have drawables. Pages are found by their legend text rather
 * than by position, so the checks hold whatever order the pager adds its children in. Picture
 * sizes are read as the drawable's intrinsic width, so a width of 8 or 4 shows which picture was
 * decoded.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.ui.FullscreenImageActivity;
import be.syderel.roularta.sport.fr.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	@Rule
	public ServedContent content = new ServedContent();
	private ArticleScreens screens;

	@Before
	public void setUp() throws Exception {
		// Sets up the served pictures and article 12 before each test; every activity below is
		// opened for id 12.
		screens = new ArticleScreens(content).pictures().article(12, ArticleScreens.ARTICLE);
	}

	/** The intent ArticleActivity starts when its picture is tapped, once the article is shown. */
	private static Intent galleryIntent() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("selectedArticleId", Integer.valueOf(12));
		final ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, i).setup().get();
		// Waits for a non-empty title, the sign that the article is shown, before tapping its
		// image.
		ServedContent.waitFor(() -> ((TextView) article.findViewById(R.id.article_title)).length() > 0);
		article.findViewById(R.id.article_image).performClick();
		// Null if the tap started nothing, which makes callers fail at their first use of the
		// intent.
		return shadowOf(article).getNextStartedActivity();
	}

	/** The pager's page showing the picture with this legend. */
	private static View page(ViewPager pager, String legend) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (legend.equals(((TextView) page.findViewById(R.id.legend)).getText().toString())) {
				return page;
			}
		}
		// Only the pages the pager has created as children are searched; a legend on none of them
		// fails the test with its name.
		throw new AssertionError("no page " + legend);
	}

	private static int width(ImageView image) {
		// Throws NullPointerException if the image has no drawable yet, so call it only after
		// pager's wait.
		return image.getDrawable().getIntrinsicWidth();
	}

	/** Waits until the pages show their pictures. */
	private static ViewPager pager(Activity a) throws Exception {
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Both pages must exist and both must have a drawable, because the tests pick either page
		// by legend and read its width.
		ServedContent.waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0).findViewById(R.id.img)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);
		return pager;
	}

	@Test
	public void pagerShowsEachPictureWithLegendAndCreditAndOpensItFullScreen() throws Exception {
		GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, galleryIntent()).setup().get();
		ViewPager pager = pager(gallery);

		// Two pictures in the adapter, matching the two pages waited for.
		assertEquals(2, pager.getAdapter().getCount());
		View but = page(pager, "But");
		assertEquals("AFP", ((TextView) but.findViewById(R.id.credit)).getText().toString());
		// The Coach picture has no credit, so its credit text is empty.
		assertEquals("", ((TextView) page(pager, "Coach").findViewById(R.id.credit)).getText().toString());
		assertEquals(8, width((ImageView) but.findViewById(R.id.img)));

		// Tapping the large picture starts FullscreenImageActivity with both the picture's url and
		// the path of its cached copy.
		but.findViewById(R.id.img).performClick();
		Intent full = shadowOf(gallery).getNextStartedActivity();
		assertEquals(FullscreenImageActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("http://www.print-content.example/pics/1.png", full.getStringExtra("url"));
		assertTrue(new File(full.getStringExtra("file")).isFile()); // the picture cached when it was shown

		// Built from the very intent the gallery started, so the zoom view must show the same
		// 8-wide picture.
		FullscreenImageActivity zoom = Robolectric.buildActivity(FullscreenImageActivity.class, full).setup().get();
		// The zoom view is the first child of the content frame.
		ImageViewTouch image = (ImageViewTouch) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(8, width(image));
	}

	@Test
	public void offlinePagerShowsTheStoredPictures() throws Exception {
		// Stores article 12 under K12, then calls offline(), so the pager can only take its
		// pictures from storage.
		ArticleScreens.storeOffline("K12", 12);
		ArticleScreens.offline();
		// Opens GalleryActivityNew directly with the article id, without going through
		// ArticleActivity.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class).putExtra("selectedArticleId", Integer.valueOf(12));
		ViewPager pager = pager(Robolectric.buildActivity(GalleryActivityNew.class, i).setup().get());

		// The two stored pictures keep their own widths, 8 and 4, so each page shows its own
		// picture.
		assertEquals(8, width((ImageView) page(pager, "But").findViewById(R.id.img)));
		assertEquals(4, width((ImageView) page(pager, "Coach").findViewById(R.id.img)));
	}

	@Test
	public void twoStripGallerySwapsThumbnailsAndLargePictures() throws Exception {
		// Reuses the article's gallery intent and its extras, only redirecting it to the two-strip
		// GalleryActivity.
		Intent i = galleryIntent().setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
		GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, i).setup().get();
		final Gallery thumbs = (Gallery) a.findViewById(R.id.fotogallery);
		Gallery large = (Gallery) a.findViewById(R.id.largerImage);
		assertEquals(2, thumbs.getAdapter().getCount());
		// The thumbnails load asynchronously; this waits for the first one's drawable.
		ServedContent.waitFor(() -> thumbs.getChildCount() > 0 && ((ImageView) thumbs.getChildAt(0)).getDrawable() != null);
		assertEquals(8, width((ImageView) thumbs.getChildAt(0)));
		// Before any tap, the legend and credits show the first picture's text.
		assertEquals("But", ((TextView) a.findViewById(R.id.legend)).getText().toString());
		assertEquals("AFP", ((TextView) a.findViewById(R.id.credits)).getText().toString());

		// Clicking position 1 with id 1 swaps strips: the thumbnail strip and the bottom layout
		// leave the view tree, and the large strip shows the same position.
		thumbs.performItemClick(thumbs.getChildAt(0), 1, 1);
		assertNull(thumbs.getParent());
		assertNull(a.findViewById(R.id.LinearLayoutBottom));
		assertEquals(View.VISIBLE, large.getVisibility());
		assertEquals(1, large.getSelectedItemPosition());

		// Clicking the large strip swaps back, and the thumbnail strip is left at position 1.
		large.performItemClick(large.getChildAt(0), 1, 1);
		assertNull(large.getParent());
		assertNotNull(a.findViewById(R.id.LinearLayoutBottom));
		assertEquals(1, thumbs.getSelectedItemPosition());
	}
}
