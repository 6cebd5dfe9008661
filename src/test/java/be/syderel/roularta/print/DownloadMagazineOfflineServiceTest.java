/*
 * Runs the offline download of one issue from start to end, then deletes it again. The rule serves
 * the 3 July issue, a summary with one article, that article with one picture, and the picture
 * itself. Once confirmed, the covers list's download button yields the service intent, which the
 * test starts itself. The test then checks the notification, the stored-offline flag, the wake
 * lock and the DB rows and picture file, and finally deletes the issue through a reopened covers
 * list.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.service.DownloadMagazineOfflineService;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.sport.fr.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadMagazineOfflineServiceTest {
	private static final String MAKR = "www.publisher.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Makr_";
	private static final String PICTURE = "www.publisher.example/pics/1.png";
	@Rule
	public ServedContent content = new ServedContent();

	/**
	 * Looks up the key among the non-demo free publications and returns its stored-offline flag.
	 * It returns false when no publication has that key.
	 */
	private static boolean offline(String key) {
		for (Publication p : DemoActivityTest.stored(false)) {
			if (p.getKey().equals(key)) {
				return p.getStoredOffline();
			}
		}
		return false;
	}

	@Test
	public void downloadsTheIssueForOfflineReadingAndDeletesItAgain() throws Exception {
		content.put(CoversListActivityTest.COVERS, HomeActivityTest.ISSUE)
				.put(MAKR + "Summary_pubKey=SF-2013-27", "<summary><rubriek niveau=\"1\" naam=\"Foot\"><artikel id=\"11\" pagina=\"4\" titel=\"Edito\" inleiding=\"\" status=\"paid\"/></rubriek></summary>")
				.put(MAKR + "Article_articleID=11", "<article><title>Edito</title><category>Foot</category><date>03.07.2013</date><bodyhtml><![CDATA[<p>Le mot</p>]]></bodyhtml>"
						+ "<pictures><picture url=\"http://" + PICTURE + "\" credits=\"AFP\" legend=\"But\"/></pictures></article>")
				.put(PICTURE, ServedContent.png(8, 6));
		CoversListActivity covers = CoversListActivityTest.covers(true);
		covers.findViewById(R.id.top_download).performClick();
		DemoActivityTest.confirm(R.string.offline_warning);
		// The click only records the service start. The test builds the service from this recorded
		// intent and drives it itself.
		Intent start = shadowOf(covers.getApplication()).getNextStartedService();

		// startCommand is given flags 0 and start id 1.
		Robolectric.buildService(DownloadMagazineOfflineService.class, start).create().startCommand(0, 1);
		ShadowNotificationManager notes = shadowOf((NotificationManager) covers.getSystemService(Context.NOTIFICATION_SERVICE));
		final CharSequence ticker = covers.getText(R.string.download_service_magazines);
		// While the download runs, a notification with the download_service_magazines ticker is
		// posted.
		assertTrue(notes.getAllNotifications().stream().anyMatch(n -> ticker.equals(n.tickerText)));
		// The download runs in the background, so the test waits until the issue's flag turns
		// true.
		ServedContent.waitFor(() -> offline("SF-2013-27"));
		assertTrue(offline("SF-2013-27"));
		// Once finished, no notification remains and the wake lock is no longer held.
		assertEquals(0, notes.size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getAllRubrieken("SF-2013-27");
		c.moveToFirst();
		// The first rubriek row stored for the issue carries article Edito.
		assertEquals("Edito", DatabaseModelUtils.getArtikelsFromDatabase(c).getTitel());
		c.close();
		c = db.getDetailedArticle(11);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The stored body is the CDATA content, HTML included.
		assertEquals("<p>Le mot</p>", DatabaseModelUtils.getDetailArtikelFromDatabase(c).getBodyHtml());
		c.close();
		c = db.getPictures(11);
		c.moveToFirst();
		// The picture row points at a file on disk. A non-zero length there means the PNG was
		// written.
		File picture = new File(DatabaseModelUtils.getPictureFromDatabase(c).getOfflineLocation());
		c.close();
		db.close();
		assertTrue(picture.length() > 0);

		// the covers list now offers to delete it
		covers = CoversListActivityTest.covers(true);
		ImageView delete = (ImageView) covers.findViewById(R.id.top_download);
		assertEquals(R.drawable.print_top_delete, DemoActivityTest.icon(delete));
		delete.performClick();
		DemoActivityTest.confirm(R.string.offline_delete);
		IssueContent.waitForLoading();
		// Deleting removes the picture file and clears the stored-offline flag.
		assertFalse(picture.exists());
		assertFalse(offline("SF-2013-27"));
	}
}
