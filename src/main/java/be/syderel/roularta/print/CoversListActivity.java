/*
 * Shows a list of cover issues for one key code passed in the starting intent, and lets the user
 * take a magazine offline or delete the offline copy. onCreate reads the extras, starts a
 * background load that fills the list from the local database, and fetches and parses the remote
 * catalogue only when no rows exist and a connection is available. The loaded list is shared
 * through the listPublications field and PublicationUtils.publicationList. The offline flag comes
 * from the first publication and drives the download button's icon. Tapping a row opens
 * ArticleListActivity for that publication.
 */
package be.syderel.roularta.print;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.parsers.PublicationsXmlParser;
import be.syderel.roularta.print.service.DownloadMagazineOfflineService;
import be.syderel.roularta.print.service.OfflineService;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.DateUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

import com.commonsware.cwac.cache.CacheBase;
import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoversListActivity extends BaseListActivity {

    /**
     * Log tag used by both dialog-dismiss handlers.
     */
    private static String TAG = "CoversListActivity";

    /**
     * View ids handed to ThumbnailAdapter in fillData; R.id.icon is also the view whose tag
     * populateFrom sets to the cover URL.
     */
    protected static final int[] IMAGE_IDS = {
            R.id.icon
    };

    /**
     * Replaced by a new instance on every getCache call, so each fillData builds a fresh cache
     * object.
     */
    private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;

    String date;
    String keyCode;

    String editionCode;

    /**
     * Stays null until a load finishes and fillData runs; onDestroy and onListItemClick rely on
     * it.
     */
    protected ThumbnailAdapter thumbs = null;

    /**
     * Reassigned by getAllPublicationsFromDatabase and again in onPostExecute; DemoLineAdapter
     * keeps whichever list this field held when it was built.
     */
    private List<Publication> listPublications;

    /**
     * Taken from the "visible" extra and false when it is absent; it decides whether the download
     * button is shown at all, and is forwarded to ArticleListActivity.
     */
    boolean visible = false;

    private ImageButton downloadButton;
    /**
     * Chooses between the delete and download icons and between the two click flows.
     */
    private boolean isAvailableOffline = false;

    /**
     * Passed to every cache instance built in getCache.
     */
    private final ThumbnailBus bus = new ThumbnailBus();

    private final CacheBase.DiskCachePolicy policy = new CacheBase.DiskCachePolicy() {
        // Returns true when the file is older than the threshold; a file last modified 8 days ago
        // gives 691200000 ms, which exceeds 604800000, so it is ejected.
        @Override
        public boolean eject(File file) {
            // ~7 days
            return ((System.currentTimeMillis() - file.lastModified()) > 604800000L);
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.print_demo);

        // Without extras, keyCode stays null and the activity finishes.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            keyCode = b.getString("keyCode");
            editionCode = b.getString("editionCode");
            visible = b.getBoolean("visible");
        }

        // The request URL combines the group code, language, key code as the date and the device
        // id.
        if (keyCode != null) {
            String url = "http://www.publisher.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/Covers&groupCode=" + AppSettings.GROUP_CODE + "&lang=" + AppSettings.LANG + "&date=" + keyCode + "&deviceId=" + ApiDefinition.getDeviceId(this) + "&device=android";
            readPublications(url, keyCode);
        } else {
            // geen id, dan is er iets verkeerd gelopen, terug gaan
            finish();
        }

        // These run after the load has only been started, so the list is still empty here and is
        // filled later in onPostExecute.
        initComponents();

        initImageView(AppSettings.GROUP_CODE);

        postPageView("content");
    }

    /**
     * Init components
     */
    private void initComponents() {

        initAds();

        // Called with the edition code here; onCreate then calls initImageView again with the
        // group code.
        initImageView(editionCode);

        initDownloadButton();

    }

    /**
     * Download knop
     */
    private void setDownloadButtonImage() {
        // When visible is false the button is hidden, and only initDownloadButton sets it visible
        // again.
        if (visible) {
            if (isAvailableOffline)
                downloadButton.setImageResource(R.drawable.print_top_delete);
            else
                downloadButton.setImageResource(R.drawable.print_top_download);
        } else
            downloadButton.setVisibility(android.view.View.INVISIBLE); // hide
    }

    /**
     * on click event van download knop
     */
    private void initDownloadButton() {

        downloadButton = (ImageButton) findViewById(R.id.top_download);
        // The button is shown first so that setDownloadButtonImage is the only place that hides
        // it.
        downloadButton.setVisibility(android.view.View.VISIBLE); // show

        setDownloadButtonImage();

        downloadButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                // The flag picks the flow: delete the offline copy, or start a download.
                if (isAvailableOffline) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CoversListActivity.this);
                    // Not cancelable, so the dialog closes only through one of its two buttons;
                    // the negative handler does nothing beyond closing it.
                    builder.setMessage(getString(R.string.offline_delete))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.positiveButton),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                            // Removal runs off the UI thread behind a progress
                                            // dialog.
                                            new AsyncTask<Object, Object, Void>() {
                                                private final ProgressDialog dialog = new ProgressDialog(CoversListActivity.this);

                                                @Override
                                                protected void onPreExecute() {

                                                    this.dialog.setMessage(getString(R.string.deleting));
                                                    this.dialog.show();

                                                }

                                                @Override
                                                protected Void doInBackground(Object... params) {
                                                    OfflineService offlineService = new OfflineService(getApplicationContext());
                                                    offlineService.zetOfflineMagazineOnline();
                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(Void result) {

                                                    if (dialog.isShowing()) {
                                                        try {
                                                            // dismiss can throw IllegalArgumentException when
                                                            // the dialog's window is no longer attached, so the
                                                            // error is logged instead.
                                                            dialog.dismiss();
                                                        } catch (IllegalArgumentException e) {
                                                            Log.e(TAG, "IllegalArgumentException onPostExecute");
                                                        }
                                                    }

                                                }

                                            }.execute();

                                            // The flag and icon change right after execute,
                                            // without waiting for the background removal to
                                            // finish.
                                            isAvailableOffline = false;

                                            setDownloadButtonImage();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.offline_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {

                    // A download needs a connection; without one only a toast is shown.
                    if (AndroidUtils.isConnected(CoversListActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CoversListActivity.this);
                        builder.setMessage(getString(R.string.offline_warning))
                                .setCancelable(false)
                                .setPositiveButton(
                                        getString(R.string.positiveButton),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Starts the download service and flips the flag and
                                                // icon at once, before the download has finished.
                                                startService(new Intent(getApplicationContext(), DownloadMagazineOfflineService.class));
                                                isAvailableOffline = true;
                                                setDownloadButtonImage();
                                            }
                                        })
                                .setNegativeButton(
                                        getString(R.string.offline_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // geen internet
                        Toast.makeText(CoversListActivity.this, getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Uitlezen van publicaties
     *
     * @param url     url
     * @param keyCode key?
     */
    private void readPublications(final String url, final String keyCode) {

        // Loads the list off the UI thread; the progress dialog is shown in onPreExecute and
        // dismissed in onPostExecute.
        new AsyncTask<Object, Object, List<Publication>>() {
            private final ProgressDialog dialog = new ProgressDialog(CoversListActivity.this);

            @Override
            protected void onPreExecute() {
                this.dialog.setMessage(getString(R.string.downloading));
                this.dialog.show();
            }

            @Override
            protected List<Publication> doInBackground(final Object... args) {

                // The database is tried first, so rows stored earlier are used without a network
                // request.
                List<Publication> tmpList = getAllPublicationsFromDatabase(keyCode);

                //Als er geen publicaties gevonden zijn.
                if (tmpList.size() <= 0) {
                    //Als er internet is, parsen de publicaties en leest nogmaals uit de database.
                    if (AndroidUtils.isConnected(CoversListActivity.this)) {
                        // After parsing, the list is read from the database again instead of being
                        // taken from the parser.
                        PublicationsXmlParser pubParser = new PublicationsXmlParser(CoversListActivity.this);
                        // catalogus ophalen van pdf magazines
                        pubParser.readPublications(url, null, true, false);

                        tmpList = getAllPublicationsFromDatabase(keyCode);
                    } else {
                        // Offline with no stored rows, the result is an empty list and
                        // isAvailableOffline keeps the value getAllPublicationsFromDatabase gave
                        // it.
                        tmpList = new ArrayList<Publication>();
                    }
                } else {
                    //Offline status overnemen van de eerste publicatie
                    if (tmpList.size() > 0) {
                        // Repeats the offline-status step that getAllPublicationsFromDatabase has
                        // already done for a non-empty list.
                        final Publication p = tmpList.get(0);
                        ArtikelUtils.OFFLINE_DOWNLOAD_DONE = p.getStoredOffline();
                    }

                    // check offline downloaded
                    if (ArtikelUtils.OFFLINE_DOWNLOAD_DONE)
                        isAvailableOffline = true;
                    else
                        isAvailableOffline = false;
                }

                return tmpList;
            }

            @Override
            protected void onPostExecute(List<Publication> result) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "IllegalArgumentException onPostExecute");
                    }
                }

                if (result != null) {
                    // The result replaces the field before PublicationUtils is updated, so both
                    // point to the same list that fillData shows.
                    CoversListActivity.this.listPublications = result;

                    if (CoversListActivity.this.listPublications != null) {
                        PublicationUtils.publicationList = listPublications;
                        fillData();
                    } else {
                        Log.w(TAG, getString(R.string.noInternet));
                    }
                } else {
                    // geen resultaat, toon melding dat er geen internet is
                    isAvailableOffline = true;
                    Toast.makeText(CoversListActivity.this, getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                }

                // Runs after every load, so the icon reflects the offline flag worked out in the
                // background.
                setDownloadButtonImage();
            }
        }.execute();
    }

    /**
     * Haalt alle publicaties op
     *
     * @return List<Publication> de lijst met alle publicaties
     */
    private List<Publication> getAllPublicationsFromDatabase(final String key) {

        // Opens and closes its own database connection on each call; the finally block releases
        // the cursor and connection even if reading throws.
        final DBAdapter db = new DBAdapter(this);

        Cursor c = null;
        // Replaces the field before querying, so a failed query leaves an empty list in
        // listPublications.
        listPublications = new ArrayList<Publication>();

        try {
            db.open();

            // The key is turned into the date format the query expects.
            c = db.getAllFreePublications(DateUtils.maakXmlDatumVoorPublicatieLijst(key));

            // Walks the cursor by count, one moveToNext per row; a query with no rows adds
            // nothing.
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                this.listPublications.add(DatabaseModelUtils.getPublicationFromDatabase(c));
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }

        // Only the first publication sets the global offline flag; with no rows the flag keeps its
        // previous value, and isAvailableOffline is then copied from it.
        if (listPublications.size() > 0) {
            final Publication p = listPublications.get(0);
            ArtikelUtils.OFFLINE_DOWNLOAD_DONE = p.getStoredOffline();
        }

        try {
            // check offline downloaded
            if (ArtikelUtils.OFFLINE_DOWNLOAD_DONE)
                isAvailableOffline = true;
            else
                isAvailableOffline = false;
        } catch (Exception e) {

        }

        // Publishes the list globally on every call, including an empty one.
        PublicationUtils.publicationList = listPublications;

        return this.listPublications;
    }

    public SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> getCache() {
        // Creates the cache directory under external storage if missing before the cache is built
        // on it.
        File file = new File(Environment.getExternalStorageDirectory(), "sd/data/roularta");

        file.mkdirs();
        cache = new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(file, policy, 101, bus);

        return (cache);
    }

    /**
     * Vult de data in
     */
    private void fillData() {
        // DemoLineAdapter builds the rows and is wrapped by ThumbnailAdapter, which gets the new
        // cache and the image view ids.
        thumbs = new ThumbnailAdapter(this, new DemoLineAdapter(), getCache(), IMAGE_IDS);
        setListAdapter(thumbs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because thumbs is null if no load ever reached fillData.
        if (thumbs != null) {
            thumbs.close();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {

        // keeps the data when the screen orientation changes
        return this.listPublications;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Items come from the thumbnail adapter, which wraps DemoLineAdapter over the publication
        // list.
        Publication publication = (Publication) thumbs.getItem(position);

        Intent i = new Intent(this, ArticleListActivity.class);

        // The extras reuse the keys onCreate reads, so the next screen receives the same
        // visibility, key code and edition code, plus "datum".
        i.putExtra("visible", this.visible);

        i.putExtra("keyCode", publication.getKey());
        i.putExtra("editionCode", publication.getEditionCode());
        i.putExtra("datum", publication.getDate()); // for the buy screen of an unreadable issue

        startActivity(i);
    }

    /**
     * Een lijn van nieuws
     *
     */
    class DemoLineAdapter extends ArrayAdapter<Publication> {

        DemoLineAdapter() {
            // ArrayAdapter keeps the list object passed here, so later reassignment of the field
            // does not change this adapter's items.
            super(CoversListActivity.this, R.layout.print_item_row, listPublications);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NewsLineEntryWrapper wrapper;
            View row = convertView;

            // New rows are inflated once and get a wrapper stored in their tag; recycled rows
            // reuse that wrapper and its cached view lookups.
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.print_item_row, null);

                wrapper = new NewsLineEntryWrapper(row);
                row.setTag(wrapper);
            } else {
                wrapper = (NewsLineEntryWrapper) row.getTag();
            }

            wrapper.populateFrom(getItem(position));

            // The background is set on every call, recycled rows included.
            row.setBackgroundResource(R.drawable.print_gradient_row);
            return (row);
        }
    }

    /**
     * Wrapper van de nieuws lijn
     *
     */
    class NewsLineEntryWrapper {
        private TextView title = null;
        private TextView nummer = null;
        private ImageView icon = null;
        private View row = null;

        /**
         * Holds the row and looks up its child views lazily, at most once per view.
         */
        NewsLineEntryWrapper(View row) {
            this.row = row;
        }

        void populateFrom(Publication s) {
            getTitle().setText(s.getPublication());
            // Builds the subtitle from two string resources; for number 12 and date D the text is
            // the number label, "12", the from label and D, separated by spaces.
            getNummer().setText(getString(R.string.coversNumber) + " " + s.getNr() + " " + getString(R.string.coversFrom) + " " + s.getDate());

            if (s.getCoverUrl() != null) {
                try {
                    // A placeholder is shown first and the cover URL is stored in the icon's tag.
                    getIcon().setImageResource(R.drawable.print_noimagebg);
                    getIcon().setTag(s.getCoverUrl());

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                getIcon().setImageResource(R.drawable.print_noimagebg);
                // Without a cover URL the tag is set to "default" instead of a URL.
                getIcon().setTag("default");
            }

        }

        TextView getTitle() {
            // The lookup runs only on first access; later calls return the stored view.
            if (title == null) {
                title = (TextView) row.findViewById(R.id.title);

            }
            return (title);
        }

        TextView getNummer() {
            if (nummer == null) {
                nummer = (TextView) row.findViewById(R.id.nummer);

            }
            return (nummer);
        }

        ImageView getIcon() {
            if (icon == null) {
                icon = (ImageView) row.findViewById(R.id.icon);

            }
            return (icon);
        }

    }

}
