package be.syderel.roularta.print.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.syderel.roularta.LocalServer;

import com.commonsware.cwac.cache.CacheBase;
import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailAdapterTest {
	private static final int ICON = 0x7f0a0001;

	@Test
	public void rowImageIsFetchedOnceThenShownFromTheCache() throws Exception {
		try (LocalServer server = new LocalServer()) {
			final String cover = server.put("/cover.png", LocalServer.png(4, 6));
			final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			File root = new File(host.getCacheDir(), "covers");
			root.mkdirs();
			CacheBase.DiskCachePolicy keepAll = new CacheBase.DiskCachePolicy() {
				public boolean eject(File f) {
					return false;
				}
			};
			// each row: an icon whose tag is the cover URL, as the covers screens fill it
			ArrayAdapter<String> rows = new ArrayAdapter<String>(host, 0, Arrays.asList(cover, "default")) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					FrameLayout row = new FrameLayout(host);
					ImageView icon = new ImageView(host);
					icon.setId(ICON);
					icon.setTag(getItem(position));
					row.addView(icon);
					return row;
				}
			};
			ThumbnailAdapter thumbs = new ThumbnailAdapter(host, rows,
					new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(root, keepAll, 101, new ThumbnailBus()), new int[] { ICON });
			assertEquals(cover, thumbs.getItem(0));

			ImageView first = (ImageView) thumbs.getView(0, null, null).findViewById(ICON);
			for (int i = 0; i < 100 && first.getDrawable() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(6, first.getDrawable().getIntrinsicHeight());
			assertNull(((ImageView) thumbs.getView(1, null, null).findViewById(ICON)).getDrawable());
			thumbs.close();

			// a new cache on the same folder, as each screen makes, shows it at once
			ThumbnailAdapter again = new ThumbnailAdapter(host, rows,
					new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(root, keepAll, 101, new ThumbnailBus()), new int[] { ICON });
			assertNotNull(((ImageView) again.getView(0, null, null).findViewById(ICON)).getDrawable());
			assertEquals(Arrays.asList("/cover.png"), server.hits);
			again.close();
		}
	}
}
