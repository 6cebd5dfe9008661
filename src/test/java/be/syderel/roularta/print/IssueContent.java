package be.syderel.roularta.print;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;

import org.robolectric.shadows.ShadowDialog;

/** The print tests' wait for a screen's loading and count of bought issues. */
final class IssueContent {

	/** Waits until the screen's loading dialogs are gone. */
	static void waitForLoading() throws InterruptedException {
		ServedContent.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** How many bought issues the app has stored. */
	static int bought(Context context) {
		DBAdapter db = new DBAdapter(context).open();
		Cursor c = db.getAllBoughtPublications();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
