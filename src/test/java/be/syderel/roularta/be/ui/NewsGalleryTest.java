/*
 * Robolectric tests for ArticleDetailGallery, started with the extras ArticleDetailActivity
 * passes. open() serves three images 100, 200 and 300 px wide, leaving out one on request. It
 * waits for all three requests and for every served image to be fully written to the FileCache.
 * Tests find ViewPager pages by their "n/N" label and check titles, image widths, the fullscreen
 * intent and sharing.
 */
package be.syderel.roularta.be.ui;

import static be.syderel.roularta.ServedContent.waitFor;
import static be.syderel.roularta.be.ui.NewsContent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.entry.GalleryImageEntry;
import be.syderel.roularta.be.lazyloading.FileCache;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsGalleryTest {
	@Rule public ServedContent content = new ServedContent();
	ArticleDetailGallery a;

	/** The page showing "n/N", or null while the pager has not built it. */
	static View page(ViewPager pager, String number) {
		// The pager keeps only the pages it has built as children, and their order is not
		// guaranteed, so pages are searched by label.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.txtNumber)).getText().toString().equals(number)) return page;
		}
		return null;
	}

	static int imageWidth(View page) {
		ImageView image = page.findViewById(R.id.imgDetailGallery);
		// An image view with no drawable reads as width 0, which is how a failed image is checked.
		return image.getDrawable() == null ? 0 : image.getDrawable().getIntrinsicWidth();
	}

	/** Opens the gallery of three images the way ArticleDetailActivity does; image `missing` is not on the server. */
	ViewPager open(int missing) throws Exception {
		ArrayList<GalleryImageEntry> images = new ArrayList<GalleryImageEntry>();
		for (int i = 1; i <= 3; i++) {
			// The value of missing is part of each file name, so each test uses its own URLs:
			// open(2) serves g21.png and g23.png, but not g22.png.
			if (i != missing) content.put("www.news.example/img/g" + missing + i + ".png", ServedContent.png(100 * i, 80));
			images.add(new GalleryImageEntry(HOST + "img/g" + missing + i + ".png", HOST + "img/g" + missing + i + "_t.png", "", "Photo " + i));
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailGallery.class).putParcelableArrayListExtra("LINK_IMAGE", images)
				.putExtra("LINK", HOST + "a/11").putExtra("PICTURE", images.get(0).getImg_thumb()).putExtra("ARTICLE_ID", "11").putExtra("TITLE", "But");
		a = Robolectric.buildActivity(ArticleDetailGallery.class, in).setup().get();
		ViewPager pager = a.findViewById(R.id.pager);
		// Three requests are counted, including the one for the unserved image.
		waitFor(() -> ServerStandIn.received().size() == 3);
		for (int i = 1; i <= 3; i++) {
			File served = new File(content.getRoot(), "www.news.example/img/g" + missing + i + ".png");
			File cached = new FileCache(a).getFile(HOST + "img/g" + missing + i + ".png");
			// Equal lengths mean the cache file is complete, so the pages can decode whole images.
			if (i != missing) waitFor(() -> cached.length() == served.length()); // the loader has written the whole image
		}
		return pager;
	}

	@Test
	public void showsTheDownloadedImagesWithNumberAndTitles_fullScreen_share() throws Exception {
		ViewPager pager = open(0);
		View first = page(pager, "1/3");
		assertEquals("But", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("Photo 1", ((TextView) first.findViewById(R.id.txtDes)).getText().toString());
		assertEquals(100, imageWidth(first));
		// Item 2 is the third page, which the pager may not have built yet; the test waits for its
		// label.
		pager.setCurrentItem(2);
		waitFor(() -> page(pager, "3/3") != null);
		assertEquals(300, imageWidth(page(pager, "3/3")));
		assertEquals("Photo 3", ((TextView) page(pager, "3/3").findViewById(R.id.txtDes)).getText().toString());

		page(pager, "3/3").findViewById(R.id.imgDetailGallery).performClick();
		Intent full = shadowOf(a).getNextStartedActivity();
		assertEquals(FullscreenImageActivity.class.getName(), full.getComponent().getClassName());
		// Fullscreen gets the cached file's absolute path rather than the URL; g03 is image 3 of
		// open(0).
		assertEquals(new FileCache(a).getFile(HOST + "img/g03.png").getAbsolutePath(), full.getStringExtra("file"));

		a.findViewById(R.id.btnTwitter).performClick();
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Share on twitter", shadowOf(share).getTitle().toString());
		assertEquals("But " + HOST + "a/11", ((TextView) shadowOf(share).getView()).getText().toString());
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("message posted on twitter", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btnEmail).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("But", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(HOST + "a/11", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anImageThatFailsLeavesOnlyItsPageEmpty() throws Exception {
		// Image 2 is not served, so page 2/3 stays empty while pages 1 and 3 load.
		ViewPager pager = open(2);
		assertEquals(100, imageWidth(page(pager, "1/3")));
		assertEquals(0, imageWidth(page(pager, "2/3")));
		pager.setCurrentItem(2);
		waitFor(() -> page(pager, "3/3") != null);
		assertEquals(300, imageWidth(page(pager, "3/3")));
	}
}
