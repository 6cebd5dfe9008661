/*
 * Shows the publications the user has bought as a list with cover thumbnails and opens the chosen
 * one after a subscription check. On each resume an AsyncTask reads the bought publications from
 * the local database, choosing the query by connectivity, and fillData wraps a DemoLineAdapter in
 * a ThumbnailAdapter backed by a disk image cache before installing it as the list adapter.
 * listPublications is shared state: it is assigned on the background thread by the database read
 * and again in onPostExecute, and DemoLineAdapter is built on it. A tap checks stored credentials
 * (online, the subscription status is also re-read from the web) and opens CoversListActivity only
 * when the status equals credentials_ok; any other status leads to RegistrationActivity.
 */
package be.syderel.roularta.print;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.cache.ThumbnailAdapter;
import be.syderel.roularta.print.cache.ThumbnailBus;
import be.syderel.roularta.print.cache.ThumbnailMessage;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.parsers.AboCheckXmlParser;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.DateUtils;
import be.syderel.roularta.sport.fr.R;

import com.commonsware.cwac.cache.CacheBase;
import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GekochteCoversActivity extends BaseListActivity {

	private static String TAG = GekochteCoversActivity.class.getSimpleName();
	private List<Publication> listPublications;

	private TextView textEmpty;

	protected ThumbnailAdapter thumbs = null;
	/**
	 * View ids handed to the ThumbnailAdapter; R.id.icon is the view whose tag populateFrom sets
	 * to the cover URL or "default".
	 */
	protected static final int[] IMAGE_IDS = { R.id.icon };

	private final ThumbnailBus bus = new ThumbnailBus();
	/**
	 * Disk entries are ejected once their last-modified time is more than 7 days old:
	 * 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int.
	 */
	private final CacheBase.DiskCachePolicy policy = new CacheBase.DiskCachePolicy() {

		@Override
		public boolean eject(File file) {
			return (System.currentTimeMillis() - file.lastModified() > (7 * 24 * 60 * 60 * 1000));
		}

	};

	/**
	 * Replaced by a new instance on every getCache call, so each fillData gets a fresh cache
	 * object over the same directory.
	 */
	private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;

	/**
	 * Binds listPublications as it is at construction; rows are inflated from print_kiosk_item_row
	 * in getView.
	 */
	class DemoLineAdapter extends ArrayAdapter<Publication> {
		DemoLineAdapter() {
			super(GekochteCoversActivity.this, R.layout.print_item_row,
					listPublications);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			NewsLineEntryWrapper wrapper;

			// A recycled row already carries its wrapper in the tag, so the child views are not
			// looked up again on every bind.
			if (row == null) {
				row = getLayoutInflater().inflate(
						R.layout.print_kiosk_item_row, null);
				wrapper = new NewsLineEntryWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (NewsLineEntryWrapper) row.getTag();
			}

			wrapper.populateFrom(getItem(position));
			row.setBackgroundResource(R.drawable.print_gradient_row);

			return (row);
		}
	}

	/**
	 * Holds one row and looks up each child view lazily on first use, caching it for later binds
	 * of the same row.
	 */
	class NewsLineEntryWrapper {
		private ImageView icon = null;
		private TextView title = null;
		private TextView nummer = null;
		private TextView offline = null;
		private View row = null;

		NewsLineEntryWrapper(View row) {
			this.row = row;
		}

		ImageView getIcon() {
			if (icon == null) {
				icon = (ImageView) row.findViewById(R.id.icon);
			}

			return (icon);
		}

		TextView getNummer() {
			if (nummer == null) {
				nummer = (TextView) row.findViewById(R.id.nummer);
			}

			return (nummer);
		}

		TextView getOffline() {
			if (offline == null) {
				offline = (TextView) row.findViewById(R.id.offline);
			}

			return (offline);
		}

		TextView getTitle() {
			if (title == null) {
				title = (TextView) row.findViewById(R.id.title);
			}

			return (title);
		}

		/**
		 * The title joins all sub-publications with newlines and drops the final newline, e.g.
		 * ["A","B"] gives "A\nB\n" and then "A\nB"; without a sub-publication list the single
		 * publication name is used.
		 */
		void populateFrom(Publication publication) {
			TextView textView = getTitle();
			String textVoorPublicatieLijst = "";

			if (publication.getPublicatiesInZelfdePublication() != null) {
				for (String publicatieInDezePublication : publication
						.getPublicatiesInZelfdePublication()) {
					textVoorPublicatieLijst += publicatieInDezePublication
							+ "\n";
				}
			} else {
				textVoorPublicatieLijst = publication.getPublication();
			}

			textView.setText(textVoorPublicatieLijst.endsWith("\n") ? textVoorPublicatieLijst.substring(0,
					textVoorPublicatieLijst.length() - 1) : textVoorPublicatieLijst);

			getNummer().setText(publication.getDate());

			// Recycled rows need the offline label reset explicitly, otherwise a previous row's
			// text would remain.
			if (publication.getStoredOffline()) {
				getOffline().setText(getString(R.string.offline_beschikbaar));
			} else {
				getOffline().setText("");
			}

			// The icon is always reset to the placeholder because rows are recycled; the tag
			// carries the cover URL, or "default" when there is none.
			if (publication.getCoverUrl() != null) {
				try {
					getIcon().setImageResource(R.drawable.print_noimagebg);

					getIcon().setTag(publication.getCoverUrl());

				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else {
				getIcon().setImageResource(R.drawable.print_noimagebg);
				getIcon().setTag("default");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.print_kiosk);

		textEmpty = (TextView) findViewById(R.id.kiosk_empty);
		textEmpty.setText(R.string.empty_section_gekochte);

		initComponents();

		postPageView("bought_issues");

		// Permits everything on this thread, which lets the network request in onListItemClick run
		// on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

	}

	/**
	 * Hands the current list to the framework so it can survive a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {

		return listPublications;
	}

	/**
	 * Creates the cache directory under external storage if needed, then builds a cache that uses
	 * the 7-day eject policy and the activity's single bus.
	 */
	public SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> getCache() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"sd/data/roularta");

		file.mkdirs();

		cache = new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(file,
				policy, 101, bus);

		return cache;
	}

	private void fillData() {

		// The empty-section text shows only when the database returned no bought publications.
		if (listPublications.isEmpty()) {
			textEmpty.setVisibility(View.VISIBLE);
		} else {
			textEmpty.setVisibility(View.INVISIBLE);
		}
		// onResume reloads every time, so the previous ThumbnailAdapter is closed before being
		// replaced.
		if (this.thumbs != null) {
			this.thumbs.close();
		}
		thumbs = new ThumbnailAdapter(this, new DemoLineAdapter(),
				getCache(), IMAGE_IDS);

		setListAdapter(thumbs);
	}

	private void initComponents() {
		initAds();
	}

	private void openCoverList(int pos) {
		// Reads through the ThumbnailAdapter, so the position is the one the list was showing.
		Publication publication = (Publication) thumbs.getItem(pos);
		if (publication != null) {
			// Sets the global offline flag from the tapped publication before the next screen
			// starts.
			ArtikelUtils.OFFLINE_DOWNLOAD_DONE = publication
					.getStoredOffline();
			Intent i = new Intent(GekochteCoversActivity.this,
					CoversListActivity.class);

			String datumVoorPublicatieLijst = DateUtils
					.maakDatumVoorPublicatieLijst(publication.getDate());

			// The publication date is reformatted by DateUtils and sent as keyCode, together with
			// the edition code and visible=true.
			i.putExtra("keyCode", datumVoorPublicatieLijst);
			i.putExtra("editionCode", publication.getEditionCode());
			i.putExtra("visible", true); // Deze publicatie is aangekocht en zal
											// dus gewoon doorgaan.

			startActivity(i);
		}
	}

	/**
	 * The progress dialog is shown in onPreExecute on the UI thread and dismissed in
	 * onPostExecute; dismiss can throw IllegalArgumentException when the window is already gone,
	 * so that is caught and logged.
	 */
	private void readBoughtPublicationsFromLocalDatabase() {

		new AsyncTask<Object, Object, List<Publication>>() {

			private final ProgressDialog dialog = new ProgressDialog(
					GekochteCoversActivity.this);

			@Override
			protected List<Publication> doInBackground(Object... params) {
				return getToepasselijkePublicationsFromDatabase();
			}

			protected void onPostExecute(List<Publication> result) {
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "IllegalArgumentException onPostExecute");
					}
				}
				// A null result leaves the previous list and adapter in place.
				if (result != null) {
					listPublications = result;
					if (listPublications != null) {
						fillData();
					} else {
						Log.w(TAG, getString(R.string.noInternet));
					}
				}

			}

			@Override
			protected void onPreExecute() {
				dialog.setMessage(getString(R.string.downloading));
				dialog.show();
			}
		}.execute();
	}

	private String readCredentialStatusFromWeb(String secureCode) {

		// The query carries the app code, the stored secure code and the device id; the parser
		// returns a status string that the caller compares with credentials_ok.
		final String urlKnackAbo = "http://www.news-portal.example/cs/ContentServer"
				+ "?pagename=Roularta/Extern/Rest/Regi/"
				+ "UserAboAccessCheck&appcode=" + AppSettings.EDITION_KNACK
				+ "&securecode=" + secureCode + "&deviceId="
				+ ApiDefinition.getDeviceId(getApplicationContext());

		AboCheckXmlParser xmlParser = new AboCheckXmlParser();

		return xmlParser.readAboCheckStatus(urlKnackAbo);
	}

	/**
	 * Runs on the AsyncTask background thread; online it loads all bought publications, offline
	 * only those both bought and stored offline.
	 */
	protected List<Publication> getToepasselijkePublicationsFromDatabase() {

		DBAdapter db = new DBAdapter(this);
		Cursor c = null;
		listPublications = new ArrayList<Publication>();

		if (AndroidUtils.isConnected(getApplicationContext())) {
			try {
				db.open();
				c = db.getAllBoughtPublications();

				// The cursor starts on the first row and is advanced once per iteration, so
				// exactly getCount rows are converted.
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					listPublications
							.add(DatabaseModelUtils.getPublicationFromDatabase(c));
					c.moveToNext();
				}
			} finally {
				c.close();
				db.close();
			}
		} else {
			try {
				db.open();
				c = db.getAllBoughtAndOfflinePublications();

				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					listPublications
							.add(DatabaseModelUtils.getPublicationFromDatabase(c));
					c.moveToNext();
				}
			} finally {
				c.close();
				db.close();
			}
		}

		return listPublications;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the thumbnail adapter when the activity goes away.
		if (this.thumbs != null) {
			this.thumbs.close();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		CredentialService credentialService = new CredentialService(this);

		Credentials credentials = credentialService.getCredentials();
		// Without stored credentials the publication opens directly; with them the status must
		// equal credentials_ok.
		if (credentials != null) {
			String status = "";

			// Online, a local credentials_ok status is confirmed against the web service; offline,
			// access is granted without a check.
			if (AndroidUtils.isConnected(getApplicationContext())) {
				status = String.valueOf(credentials.getStatus());
				Log.i("status cred =", status);
				if (status.equals(getString(R.string.credentials_ok))) {
					status = readCredentialStatusFromWeb(credentials
							.getCredentials());
					Log.i("status abo =", status);
				}
			} else {
				status = getString(R.string.credentials_ok);
			}

			if (status.equals(getString(R.string.credentials_ok))) {
				openCoverList(position);

			} else {
				// Any other status sends the user to registration with a login hint toast.
				Intent i = new Intent(getApplicationContext(),
						RegistrationActivity.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(),
						getString(R.string.mijnInloggen), Toast.LENGTH_LONG)
						.show();

			}
		} else {
			openCoverList(position);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so purchases made on other screens appear when returning here.
		readBoughtPublicationsFromLocalDatabase();
	}

}
