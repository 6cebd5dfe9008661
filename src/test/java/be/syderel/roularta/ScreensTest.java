package be.syderel.roularta;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.InflateException;

import be.syderel.stubs.server.ServerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opens every activity of the manifest, with the extras its callers hand on, and finds no missing class or resource. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public TemporaryFolder content = new TemporaryFolder();

	@Test
	public void everyManifestActivityOpens() throws Exception {
		ServerStandIn.start(content.getRoot());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] activities = pm.getPackageInfo("be.syderel.roularta.sport.fr", PackageManager.GET_ACTIVITIES).activities;
		List<String> opened = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(info.packageName, info.name)
					.putExtra("keyCode", "SF_2013_27").putExtra("editionCode", "SF").putExtra("datum", "03/07/2013")
					.putExtra("selectedArticleId", 1).putExtra("file", "missing.jpg").putExtra("selectedTab", 0)
					.putExtra("be.syderel.roularta.articleId", "1");
			try {
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException e) {
				// A screen reached out of its flow may stop on the state its caller sets (the jobs' tests
				// cover that); a missing class, layout, view or resource fails here.
				for (Throwable t = e; t != null; t = t.getCause()) {
					assertFalse(info.name + ": " + t, t instanceof Resources.NotFoundException || t instanceof InflateException
							|| t instanceof ClassCastException || t instanceof ClassNotFoundException || t instanceof LinkageError);
				}
			}
			opened.add(info.name);
		}
		assertTrue(opened.size() >= 22);
	}
}
