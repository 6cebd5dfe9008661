package be.syderel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.syderel.stubs.server.ServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start (not one of the tests: surefire runs it only when named, -Dtest=Start). Robolectric creates the
 * manifest's application; this starts the manifest's launcher activity against the server stand-in and the content
 * folder -Dcontent (default stubs/content), lets the app run, follows the activities it starts itself, and for each
 * screen prints its texts and saves a screenshot under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final File OUT = new File("target/start");

	@Test
	public void start() throws Exception {
		ServerStandIn.start(new File(System.getProperty("content", "stubs/content")));
		OUT.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> previous = null;
		for (int screen = 1; intent != null; screen++) {
			ComponentName component = intent.resolveActivity(app.getPackageManager());
			if (component == null) {
				System.out.println("== the app started " + intent + ", not a screen of its own: stop");
				break;
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
			if (previous != null) {
				previous.stop();
				if (previous.get().isFinishing()) {
					previous.destroy();
				}
			}
			Activity activity = controller.get();
			intent = null;
			for (int step = 0; step < 100 && intent == null; step++) { // up to 10 s of the app's clock
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50); // the app's background threads run in real time
				intent = shadowOf(activity).getNextStartedActivity();
			}
			show(String.format("%02d-%s", screen, activity.getClass().getSimpleName()), activity);
			if (intent != null) {
				controller.pause();
			}
			previous = controller;
		}
	}

	private static void show(String name, Activity activity) throws IOException {
		System.out.println("== " + name);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   -- dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(OUT, name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText().toString().trim().replace("\n", "\n   "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
