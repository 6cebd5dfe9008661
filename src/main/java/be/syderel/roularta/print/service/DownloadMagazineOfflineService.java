/*
 * Downloads every publication in PublicationUtils.publicationList for offline reading, through
 * three chained AsyncTasks. onStart sets up the notification manager and runs
 * readPublicationSummary, which fetches each publication's summary and then, from its background
 * work, starts readArtikelDetail to fetch every article in ArtikelUtils.offlineArticleList. That
 * task's onPostExecute starts updateLocalStorage, which flags the publications as stored offline
 * and stops the service. The fields notification and progress are shared and reset by each stage,
 * and prepareNotification must set mNM before any stage runs.
 */
package be.syderel.roularta.print.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import be.syderel.roularta.print.MijnNummersTabActivity;
import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.parsers.DetailedArticleXmlParser;
import be.syderel.roularta.print.parsers.RubriekXmlParser;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

import java.util.List;

public class DownloadMagazineOfflineService extends Service {

	private NotificationManager mNM;
	private Notification notification;
	/**
	 * Returned to every binding client.
	 */
	private final IBinder mBinder = new LocalBinder();
	private PendingIntent contentIntent;
	/**
	 * Count of items finished in the current stage, reset to zero by each stage's onPreExecute.
	 */
	private int progress = 0;
	/**
	 * Created in onCreate, acquired before the article downloads and released after them.
	 */
	private PowerManager.WakeLock wl;

	/**
	 * Class for clients to access. Because we know this service always runs in
	 * the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		/**
		 * Hands the client the service object itself, so callers invoke its methods directly.
		 */
		DownloadMagazineOfflineService getService() {
			return DownloadMagazineOfflineService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off, and it is only created
		// here, not acquired.
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		prepareNotification();
		// Starts the chain with the shared static list; a null list skips the summary loop but
		// still leads on to the article stage.
		readPublicationSummary(PublicationUtils.publicationList);
	}

	private void prepareNotification() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Tapping either progress notification opens MijnNummersTabActivity.
		contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MijnNummersTabActivity.class), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancel the persistent notification.
		mNM.cancel(R.string.download_service_magazines);
	}

	private void updateLocalStorage(final List<Publication> listPublications) {
		new AsyncTask<Object, Object, Void>() {
			protected Void doInBackground(Object... params) {
				// update local storage
				DBAdapter db = null;
				try {
					db = new DBAdapter(DownloadMagazineOfflineService.this);
					db.open();
					// A null list leaves the database unchanged, but the service still stops
					// below.
					if (listPublications != null) {
						for (Publication publication : listPublications) {
							// The flag is set on the in-memory objects as well, so the shared list
							// matches what is written.
							publication.setStoredOffline(true);
							db.updatePublicationStoredOffline(publication);
						}
					}
				} finally {
					db.close();
				}
				// Ends the service once the flags are written, which leads to onDestroy.
				stopSelf();
				return null;
			}
		}.execute();
	}

	private void readPublicationSummary(final List<Publication> publicationList) {
		new AsyncTask<Object, Object, Void>() {
			protected void onPreExecute() {
				progress = 0;
				notification = new Notification(R.drawable.print_notification_download_started,
						getText(R.string.download_service_magazines), System.currentTimeMillis());
				notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
						R.layout.print_download_progress);
				notification.contentIntent = contentIntent;
				notification.contentView.setImageViewResource(R.id.status_icon,
						R.drawable.print_ic_menu_save);
				// The bar starts at 0 of 100, and once the first publication completes its maximum
				// switches to the list size.
				notification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
				notification.contentView.setTextViewText(R.id.status_text,
						getText(R.string.download_service_magazines));

				// Send the notification.
				// We use a string id because it is a unique number. We use it
				// later to cancel.
				mNM.notify(R.string.download_service_magazines, notification);
			}

			protected Void doInBackground(Object... params) {
				RubriekXmlParser rubriekParser = new RubriekXmlParser(DownloadMagazineOfflineService.this);
				// Runs once before the loop, not once per publication.
				rubriekParser.deleteOldOfflineArticlesFromMemory();
				if (publicationList != null) {
					for (Publication publication : publicationList) {
						String url = "http://www.publisher.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Summary"
								+ "&pubKey="
								+ publication.getKey()
								+ "&deviceId="
								+ ApiDefinition.getDeviceId(DownloadMagazineOfflineService.this);
						// Old data for the key is removed before the fresh summary for that same
						// key is read.
						rubriekParser.deleteOldPublicationsEnArtikelsFromDatabase(publication.getKey());
						rubriekParser.readPublications(url, true, publication.getKey(), true);
						progress++;
						// The bar shows progress against the list size, so after the third of four
						// publications it reads 3/4, and notifying with the same id updates the
						// existing notification.
						notification.contentView.setProgressBar(R.id.status_progress, publicationList.size(),
								progress, false);
						mNM.notify(R.string.download_service_magazines, notification);
					}
				}
				// The article stage is launched only after the summary loop ends, even when the
				// publication list was null.
				readArtikelDetail();
				return null;
			}

			protected void onPostExecute(Void unused) {
				// Removes the summary notification once the background work, including launching
				// the article stage, has returned.
				mNM.cancel(R.string.download_service_magazines);
			}
		}.execute();
	}

	private void readArtikelDetail() {
		new AsyncTask<Object, Object, Void>() {
			protected void onPreExecute() {
				progress = 0;
				notification = new Notification(R.drawable.print_notification_download_started,
						getText(R.string.download_service_artikels), System.currentTimeMillis());
				notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
						R.layout.print_download_progress);
				notification.contentIntent = contentIntent;
				notification.contentView.setImageViewResource(R.id.status_icon,
						R.drawable.print_ic_menu_save);
				notification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
				notification.contentView.setTextViewText(R.id.status_text,
						getText(R.string.download_service_artikels));

				// Send the notification.
				// We use a string id because it is a unique number. We use it
				// later to cancel.
				mNM.notify(R.string.download_service_artikels, notification);
				// Held until onPostExecute releases it, so the article downloads continue with the
				// screen off.
				wl.acquire();
			}

			protected Void doInBackground(Object... params) {
				// If the static article list is null no articles are fetched, but onPostExecute
				// still continues the chain to updateLocalStorage.
				if (ArtikelUtils.offlineArticleList != null) {
					for (Artikel artikel : ArtikelUtils.offlineArticleList) {
						Log.i("DownloadMagazineOfflineService", "size " + ArtikelUtils.offlineArticleList.size());
						Integer artikelId = artikel.getArtikelId();
						String artikelUrl = "http://www.publisher.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Article"
								+ "&articleID=" + artikelId
								+ "&deviceId=" + ApiDefinition.getDeviceId(DownloadMagazineOfflineService.this);
						DetailedArticleXmlParser articleReader = new DetailedArticleXmlParser(
								DownloadMagazineOfflineService.this);
						// The stored article is deleted before readArtikel is called for the same
						// id.
						articleReader.deleteArtikelFromDatabase(artikelId);
						articleReader.readArtikel(artikelUrl, artikelId, true);
						progress++;
						// Same pattern as the summaries: after 5 of 20 articles the bar reads
						// 5/20.
						notification.contentView.setProgressBar(R.id.status_progress,
								ArtikelUtils.offlineArticleList.size(), progress, false);
						mNM.notify(R.string.download_service_artikels, notification);
					}
				}
				return null;
			}

			protected void onPostExecute(Void unused) {
				mNM.cancel(R.string.download_service_artikels);
				wl.release();
				// The final stage receives the same static list that onStart used.
				updateLocalStorage(PublicationUtils.publicationList);
			}
		}.execute();
	}
}
