/*
 * Loads the free demo publications and lists them with cover thumbnails, letting the user keep
 * them offline or delete the offline copies. onCreate starts a background load that reads the
 * local database first and, only when it holds no demo publications and the device is online,
 * fetches a date list, makes one covers request per date and rereads the database. The result goes
 * into listPublications and the shared PublicationUtils.publicationList before fillData wraps a
 * DemoLineAdapter in a ThumbnailAdapter backed by a disk image cache. The isAvailableOffline flag,
 * taken from the first publication's stored-offline value or set by the user's choice, selects the
 * download button's icon and action.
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
import android.view.LayoutInflater;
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
import be.syderel.roularta.print.parsers.DemoUrlXmlParser;
import be.syderel.roularta.print.parsers.PublicationsXmlParser;
import be.syderel.roularta.print.service.DownloadMagazineOfflineService;
import be.syderel.roularta.print.service.OfflineService;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

import com.commonsware.cwac.cache.CacheBase;
import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends BaseListActivity {

    private static String  TAG              = "DemoActivity";
    /**
     * View ids passed to ThumbnailAdapter with the row adapter; R.id.icon is the view whose tag
     * populateFrom sets to the cover URL or to "default".
     */
    protected static final int[] IMAGE_IDS  = new int[] { R.id.icon };
    protected ThumbnailAdapter thumbs       = null;
    private ImageButton downloadButton;
    /**
     * True shows the delete icon and makes a tap offer deletion; false shows the download icon and
     * makes a tap offer a download.
     */
    private boolean isAvailableOffline      = false;
    private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache = null;

    /**
     * Reassigned by getAllPublicationsFromDatabase and by the loader's onPostExecute;
     * DemoLineAdapter is built from whatever list this holds when fillData runs.
     */
    private List<Publication>   listPublications;

    /**
     * Handed to every SimpleWebImageCache that getCache creates.
     */
    private final ThumbnailBus  bus         = new ThumbnailBus();

    /**
     * Ejects cached files last modified more than a week ago: 7 * 24 * 60 * 60 * 1000 =
     * 604,800,000 ms, which fits in an int before the long comparison.
     */
    private final CacheBase.DiskCachePolicy policy = new CacheBase.DiskCachePolicy() {
        public boolean eject(File f) {
            return (System.currentTimeMillis() - f.lastModified() > (7 * 24 * 60 * 60 * 1000));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_demo);
        // Clears the shared flag so it stays false until the database load sets it from the first
        // stored publication.
        ArtikelUtils.OFFLINE_DOWNLOAD_DONE = false;
        // The load runs asynchronously, so initComponents below runs before any publication
        // arrives; this demo URL is only parsed when the database has no demo publications.
        readPublications("http://www.newsportal.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Demo&groupCode="
                + AppSettings.GROUP_CODE + "&deviceId=" + ApiDefinition.getDeviceId(this));
        initComponents();
        initImageView(AppSettings.GROUP_CODE);
        postPageView("demo");
    }

    private void initComponents(){
        initAds();
        initDownloadButton();
    }

    private void setDownloadButtonImage(){
        // Guards against calls from the loader's callbacks before initDownloadButton has looked up
        // the button.
        if(downloadButton != null){
            if(isAvailableOffline){
                downloadButton.setImageResource(R.drawable.print_top_delete);
            } else {
                downloadButton.setImageResource(R.drawable.print_top_download);
            }
        }
    }

    /*
    Button to download all free issues to your local drive, or to delete them again
     */
    private void initDownloadButton(){
        downloadButton = (ImageButton) findViewById(R.id.top_download);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The current flag decides whether a tap offers deletion or a download.
                if (isAvailableOffline) {
                    /* Delete alles */
                    AlertDialog.Builder builder = new AlertDialog.Builder(DemoActivity.this);
                    builder.setMessage(getString(R.string.offline_delete))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.positiveButton), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Deletion runs on a background thread behind a progress
                                    // dialog; the flag and icon are flipped right after execute,
                                    // without waiting for the task to finish.
                                    new AsyncTask<Object, Object, Void>() {
                                        private final ProgressDialog dialog = new ProgressDialog(DemoActivity.this);

                                        @Override
                                        protected void onPreExecute() {
                                            this.dialog.setMessage(getString(R.string.deleting));
                                            this.dialog.show();
                                        }

                                        @Override
                                        protected Void doInBackground(final Object... args) {
                                            OfflineService offlineService = new OfflineService(getApplicationContext());
                                            offlineService.zetOfflineMagazineOnline();
                                            return null;
                                        }

                                        protected void onPostExecute(final Void unused) {
                                            // dismiss can throw IllegalArgumentException, which is
                                            // logged here instead of crashing the callback.
                                            if (this.dialog.isShowing()) {
                                                try {
                                                    this.dialog.dismiss();
                                                } catch (IllegalArgumentException e) {
                                                    Log.e(TAG, "IllegalArgumentException onPostExecute");
                                                }
                                            }

                                        }
                                    }.execute();

                                    isAvailableOffline = false;
                                    setDownloadButtonImage();
                                }
                            })
                            .setNegativeButton(getString(R.string.offline_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // A download needs a connection; offline, only a toast is shown and the flag
                    // and icon stay as they are.
                    if (AndroidUtils.isConnected(DemoActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DemoActivity.this);
                        builder.setMessage(getString(R.string.offline_warning))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.positiveButton), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The service is started and the button switches to its
                                        // delete state at once; how the download ends is not
                                        // tracked by this activity.
                                        startService(new Intent(DemoActivity.this, DownloadMagazineOfflineService.class));
                                        isAvailableOffline = true;
                                        setDownloadButtonImage();
                                    }
                                })
                                .setNegativeButton(getString(R.string.offline_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Toast.makeText(DemoActivity.this, getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Retrieve all publications
     * @param demoUrl url that lists the demo publication dates
     */
    private void readPublications(final String demoUrl) {

        new AsyncTask<Object, Object, List<Publication>>() {
            private final ProgressDialog dialog = new ProgressDialog(DemoActivity.this);

            @Override
            protected void onPreExecute() {
                this.dialog.setMessage(getString(R.string.downloading));
                this.dialog.show();
            }

            @Override
            protected List<Publication> doInBackground(final Object... args) {
                // The database is checked first; the network is used only when it returns no demo
                // publications.
                List<Publication> currentPublications = getAllPublicationsFromDatabase(true);
                if(currentPublications.size() <= 0){
                    if (AndroidUtils.isConnected(DemoActivity.this)){
                        DemoUrlXmlParser demoParser = new DemoUrlXmlParser();
                        demoParser.readDemoPublicationDate(demoUrl);
                        // One covers request is made per date in the shared date list, which the
                        // demo parser fills from demoUrl.
                        for (String url: PublicationUtils.publicationDateList){
                            // Each date d becomes a covers URL ending in
                            // "&date=d&deviceId=<id>&device=android", with the group code and
                            // language taken from AppSettings.
                            url = "http://www.newsportal.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr" +
                                    "/Covers&groupCode="+ AppSettings.GROUP_CODE+"&lang="+AppSettings.LANG+"&date="+url
                                    + "&deviceId="+ ApiDefinition.getDeviceId(DemoActivity.this)+"&device=android";
                            Log.i("DemoActivity", " "+url);
                            PublicationsXmlParser parser = new PublicationsXmlParser(DemoActivity.this);
                            parser.readPublications(url, null, true, true);
                        }
                        // Rereading the database means the list shows whatever the covers parses
                        // stored, not what they returned.
                        currentPublications = getAllPublicationsFromDatabase(true);
                    } else {
                        /*
                        No connectivity & nothing stored, return an empty list
                         */
                        currentPublications = new ArrayList<Publication>();
                    }
                } else {
                    if(currentPublications.size() > 0)
                        ArtikelUtils.OFFLINE_DOWNLOAD_DONE = currentPublications.get(0).getStoredOffline();
                    if(ArtikelUtils.OFFLINE_DOWNLOAD_DONE){
                        isAvailableOffline = true;
                    } else {
                        isAvailableOffline = false;
                    }
                    // This runs on the background thread, so the button is only touched through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() { public void run() { setDownloadButtonImage(); } });
                }

                return currentPublications;
            }

            protected void onPostExecute(final List<Publication> result) {
                if (this.dialog.isShowing()) {
                    try {
                        this.dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "IllegalArgumentException onPostExecute");
                    }
                }
                // The list becomes shared through PublicationUtils.publicationList before
                // fillData, which builds the row adapter from listPublications.
                if(result != null){
                    listPublications = result;
                    if (listPublications != null) {
                        PublicationUtils.publicationList = listPublications;
                        fillData();
                    } else {
                        Log.w(TAG, "No Internet Available or something went wrong.");
                    }
                } else {
                    isAvailableOffline = true;
                    Toast.makeText(DemoActivity.this, getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                }
                // Runs on the UI thread in every case, so the icon matches the flag once loading
                // ends.
                setDownloadButtonImage();

            }
        }.execute();
    }

    /**
     * Opens the database, copies every row of the free-publications cursor into a new list and
     * closes the cursor and database in finally, even if reading throws. The shared offline flag
     * and isAvailableOffline come from the first entry; an empty result leaves the shared flag as
     * it was. It is called from the loader's background thread, so the button update is posted to
     * the UI thread.
     */
    private List<Publication> getAllPublicationsFromDatabase(boolean demo) {
        DBAdapter db = new DBAdapter(this);
        Cursor c = null;
        listPublications = new ArrayList<Publication>();
        try {
            db.open();
            c = db.getAllFreePublications(demo);
            // On an empty cursor getCount is zero, so the loop body never runs and an empty list
            // is returned.
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                listPublications.add(DatabaseModelUtils.getPublicationFromDatabase(c));
                c.moveToNext();
            }
        } finally {
            if(c != null){
                c.close();
            }
            db.close();
        }
        // Only the first publication's stored-offline value is used for the whole list.
        if(listPublications.size() > 0)
            ArtikelUtils.OFFLINE_DOWNLOAD_DONE = listPublications.get(0).getStoredOffline();
        // The button is updated on the UI thread; any exception here is ignored so the list is still returned.
        try{
            if (ArtikelUtils.OFFLINE_DOWNLOAD_DONE) {
                isAvailableOffline = true;
            } else {
                isAvailableOffline = false;
            }
            runOnUiThread(new Runnable() { public void run() { setDownloadButtonImage(); } });
        } catch(Exception e){

        }

        PublicationUtils.publicationList = listPublications;
        return listPublications;
    }

    /**
     * Creates a new cache on each call, rooted at "sd/data/publisher" under external storage;
     * mkdirs creates the folders if missing, and the cache field is replaced.
     */
    public SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> getCache() {
        File root = new File(Environment.getExternalStorageDirectory(), "sd/data" + "/"
                + "publisher");

        root.mkdirs();
        cache = new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(root, policy, 101, bus);
        return cache;
    }

    private void fillData() {
        // ThumbnailAdapter wraps DemoLineAdapter, so rows come from the inner adapter and images
        // from the cache built by getCache.
        thumbs = new ThumbnailAdapter(DemoActivity.this, new DemoLineAdapter(),
                getCache(), IMAGE_IDS);
        setListAdapter(thumbs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // thumbs stays null when the list never finished loading, hence the check before close.
        if (thumbs != null)
            thumbs.close();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the loaded list to the platform so it can be retained across a configuration
        // change.
        return listPublications;
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        // The item comes from the adapter at the clicked position, and its key and edition code
        // identify the publication for ArticleListActivity.
        Publication s = (Publication) thumbs.getItem(position);
        Intent i = new Intent(this, ArticleListActivity.class);
        i.putExtra("visible", true);
        i.putExtra("keyCode", s.getKey());
        i.putExtra("editionCode", s.getEditionCode());
        startActivity(i);
    }

    /**
     * Row adapter over listPublications that reuses recycled rows and keeps a NewsLineEntryWrapper
     * in each row's tag.
     */
    class DemoLineAdapter extends ArrayAdapter<Publication> {
        DemoLineAdapter() {
            super(DemoActivity.this, R.layout.print_item_row, listPublications);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            NewsLineEntryWrapper wrapper;
            // A new row is inflated and given a wrapper only when no recycled view is offered; a
            // recycled row already carries its wrapper in the tag.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.print_item_row, null);
                wrapper = new NewsLineEntryWrapper(row);
                row.setTag(wrapper);
            } else {
                wrapper = (NewsLineEntryWrapper) row.getTag();
            }

            wrapper.populateFrom(getItem(position));
            // The gradient background is set on every call, so recycled rows get it as well.
            row.setBackgroundResource(R.drawable.print_gradient_row);
            return (row);
        }
    }

    /**
     * Holds one row and looks up its title, number and icon views lazily, once each per row.
     */
    class NewsLineEntryWrapper {
        private TextView title = null;

        private TextView nummer = null;

        private ImageView icon = null;

        private View row = null;

        NewsLineEntryWrapper(View row) {
            this.row = row;
        }

        /**
         * The number line reads the coversNumber text, the issue number, the coversFrom text and
         * the date, joined with spaces.
         */
        void populateFrom(Publication s) {
            getTitle().setText(s.getPublication());
            getNummer().setText(getString(R.string.coversNumber) + " " + s.getNr() + " "+getString(R.string.coversFrom)+" "
                    + s.getDate());
            // Both branches show the placeholder image; only the icon's tag differs, holding the
            // cover URL or "default" when there is none.
            if (s.getCoverUrl() != null) {
                try {
                    getIcon().setImageResource(R.drawable.print_noimagebg);
                    getIcon().setTag(s.getCoverUrl());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                getIcon().setImageResource(R.drawable.print_noimagebg);
                getIcon().setTag("default");
            }
        }

        /**
         * The first call finds the view in the row and later calls reuse the stored reference.
         */
        TextView getTitle() {
            if (title == null) {
                title = (TextView) row.findViewById(R.id.title);
            }
            return title;
        }

        TextView getNummer() {
            if (nummer == null) {
                nummer = (TextView) row.findViewById(R.id.nummer);
            }
            return nummer;
        }

        ImageView getIcon() {
            if (icon == null) {
                icon = (ImageView) row.findViewById(R.id.icon);
            }
            return (icon);
        }

    }
}
