/*
 * Shows the kiosk list of publications, one row per publication with its grouped titles, its date
 * and a cover thumbnail. On each resume, readDefaultPublicationsVoorKiosk checks the stored
 * credentials on the UI thread and either clears the list or starts readPublications. That
 * AsyncTask reads publication data in the background and hands the shared static
 * PublicationUtils.publicationList to fillData. fillData wraps a DemoLineAdapter in a
 * ThumbnailAdapter backed by a disk image cache, and each row tags its icon with the cover URL.
 * Tapping a row opens BuyMagazineActivity with that publication's key and date.
 */
package be.syderel.roularta.print;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.cache.ThumbnailAdapter;
import be.syderel.roularta.print.cache.ThumbnailBus;
import be.syderel.roularta.print.cache.ThumbnailMessage;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.service.PublicationXmlService;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

import com.commonsware.cwac.cache.CacheBase;
import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.File;
import java.util.List;

public class KioskActivity extends BaseListActivity {
	private static String TAG = "KioskActivity";

	/**
	 * View ids inside each row that are handed to ThumbnailAdapter; only the icon ImageView, whose
	 * tag populateFrom sets to the cover URL or "default".
	 */
	protected static final int[] IMAGE_IDS = {
			R.id.icon,};

	/**
	 * Must be assigned before fillData runs, because the DemoLineAdapter constructor reads it as
	 * its backing list; it is also what onRetainNonConfigurationInstance returns.
	 */
	private List<Publication> listPublications;

	/**
	 * Replaced by a new instance on every getCache call, which means on every fillData.
	 */
	private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;
	protected ThumbnailAdapter thumbs = null;
	/**
	 * Created during field initialisation on the UI thread, so runnables posted to it run on the
	 * main thread and may touch views.
	 */
	private final Handler handler = new Handler();
	/**
	 * A single bus shared by every cache instance that getCache creates.
	 */
	private final ThumbnailBus bus = new ThumbnailBus();
	private TextView textEmpty;
	
	
	/**
	 * Cached files become eligible for ejection once their last modification is more than
	 * 604800000 ms (seven days) old; a file modified eight days ago is 691200000 ms old and is
	 * ejected.
	 */
	private final CacheBase.DiskCachePolicy policy=new CacheBase.DiskCachePolicy() {
		@Override
		public boolean eject(File file) {
			return(System.currentTimeMillis() - file.lastModified()>604800000L);
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_kiosk);
		
		textEmpty = (TextView)findViewById(R.id.kiosk_empty);
		textEmpty.setText(R.string.empty_section_kiosk);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		initComponents();
		
		postPageView("kiosk");
	}
	
	protected void onResume(){
		super.onResume();
		// The read is repeated on every resume rather than only in onCreate, so a login or logout
		// done in another screen shows up when this tab returns.
		readDefaultPublicationsVoorKiosk();
	}
	
	private void readDefaultPublicationsVoorKiosk (){
		// Posting defers the credential check until after onResume has returned, on the same UI
		// thread.
		handler.post(new Runnable() {
			public void run() {
				CredentialService credentialService = new CredentialService(KioskActivity.this);
        		Credentials credentials = credentialService.getCredentials();
        		
        		Log.i("readDefaultPublicationsVoorKiosk", "run()");
        		if (credentials == null) {
        			Log.i("readDefaultPublicationsVooorKiosk", "credentials == null");
        		} else if (credentials.getStatus() == null) {
        			Log.i("readDefaultPublicationsVooorKiosk", "credentials.getStatus == null");
        		} else if (!credentials.getStatus().equals(getString(R.string.credentials_ok))) {
        			Log.i("readDefaultPublicationsVooorKiosk", "credentials status == nok");
        		}
        		
            	// Only a non-null credentials object whose status equals credentials_ok takes the
            	// first branch, which shows the empty-section text and detaches the list adapter.
            	// Every other case (no credentials, null status, another status) hides that text
            	// and requests the publication dates with the group code and device id as query
            	// parameters.
            	if (credentials != null && credentials.getStatus() != null && credentials.getStatus().equals(getString(R.string.credentials_ok))) {
            		textEmpty.setVisibility(View.VISIBLE);
            		getListView().setAdapter(null);
            	} else {
            		textEmpty.setVisibility(View.INVISIBLE);
	        		String url  = "http://www.newsfeed.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/PublicationDates&groupCode="
	        				+ AppSettings.GROUP_CODE + "&deviceId=" + ApiDefinition.getDeviceId(KioskActivity.this);
	        		Log.i("readDefaultPublicationsVoorKiosk", "readPublications() "+ url);
	        		readPublications(url);
            	}
            }
		});
	}
	
	private void initComponents() {
		initAds();
	}
	
	
	private void readPublications(final String url) {
		new AsyncTask<Object, Object, List<Publication> >() {
			// Built when the task object is created, so on the calling UI thread, before
			// onPreExecute shows it.
			private final ProgressDialog dialog = new ProgressDialog(KioskActivity.this);

			// can use UI thread here
            @Override
            protected void onPreExecute() {
            	Log.i("readDefaultPublicationsVoorKiosk", "onPreExecute()");
                dialog.setMessage(getString(R.string.downloading));
                dialog.show();
            }
            
			@Override
			protected List<Publication> doInBackground(Object... params) {
				PublicationXmlService publicationXmlService = new PublicationXmlService(getApplicationContext());
				// The service call's own result is not used; the task returns whatever
				// PublicationUtils.publicationList holds after it, so data passes through that
				// shared static field, which RegistrationActivity also reads and writes.
				publicationXmlService.readPublications(url);
				return PublicationUtils.publicationList;
			}

			@Override
			protected void onPostExecute(List<Publication> result) {
				// A dismiss after the dialog's window is gone can throw IllegalArgumentException;
				// it is caught and logged so onPostExecute can still go on to fill the list.
				if (dialog.isShowing()) {
					try{
						dialog.dismiss();
					}catch(IllegalArgumentException e){
						Log.e(TAG, "IllegalArgumentException onPostExecute");
					}
                }
				
				// A null result leaves the previous list and adapter in place.
				if (result != null) {
					listPublications = result;
					if (listPublications != null){
						fillData();
					}else{
						Log.w(TAG, "No Internet Available");
					}
				}
			}
		}.execute();
	}
	
	// Thumbnails
	public SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> getCache() {
		  // mkdirs creates any missing parent directories and does nothing harmful when the
		  // directory already exists.
		  File cacheDir=new File(Environment.getExternalStorageDirectory(), "sd/data/roularta");
			
		  cacheDir.mkdirs();
			
		  cache = new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(cacheDir, policy, 101, bus);
		 
		  return(cache);
	}
	
	private void fillData() {
		// fillData runs after every completed load, so the previous ThumbnailAdapter is closed
		// before it is replaced.
		if (thumbs != null) {
			thumbs.close();
		}
		thumbs = new ThumbnailAdapter(this, new DemoLineAdapter(), getCache(), IMAGE_IDS);
		setListAdapter(thumbs);
	}

	@Override
	 protected void onDestroy() {
		 super.onDestroy();
		 
		 if (thumbs != null) {
			 thumbs.close();
		 }
	 }
	
	/*
	 * Saves the list when orientation changes are made.
	 */
	public Object onRetainNonConfigurationInstance() {
        // Returns the last list handed over by readPublications, or null when no load has
        // completed yet.
        return listPublications;
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// thumbs is set before any row can be clicked, because rows only exist after
		// setListAdapter(thumbs); the cast relies on the wrapped DemoLineAdapter holding
		// Publication items.
		Publication publication = (Publication) thumbs.getItem(position);
		
		Intent i = new Intent(this, BuyMagazineActivity.class);
		i.putExtra("keyCode", publication.getKey());
		i.putExtra("datum", publication.getDate());

		startActivity(i);
	}
	
	/**
	 * ArrayAdapter over listPublications; a new one is built for each fillData call.
	 */
	class DemoLineAdapter extends ArrayAdapter<Publication> {
		
		DemoLineAdapter() {
			super(KioskActivity.this, R.layout.print_item_row, listPublications);
		}

	    public View getView(int position, View convertView,
	                      ViewGroup parent) {
	      // A row is inflated only when no recycled convertView is given; its wrapper is kept in
	      // the view tag, so recycled rows skip the inflate and reuse the cached child lookups.
	      View row=convertView;
	      NewsLineEntryWrapper wrapper;

	      if (row==null) {
	        LayoutInflater inflater=getLayoutInflater();

	        row=inflater.inflate(R.layout.print_kiosk_item_row, parent, false);
	        wrapper=new NewsLineEntryWrapper(row);
	        row.setTag(wrapper);
	      }
	      else {
	        wrapper=(NewsLineEntryWrapper)row.getTag();
	      }

	      wrapper.populateFrom(getItem(position));

	      // The background is set again on every bind, so recycled rows look the same as fresh
	      // ones.
	      row.setBackgroundResource(R.drawable.print_gradient_row);
	      return(row);
	    }
	}
	  
	/**
	 * View holder for one row; each child view is looked up at most once, on first use.
	 */
	class NewsLineEntryWrapper {
	  private TextView title=null;
	  private TextView nummer=null;
	  private ImageView icon=null;
	  private View row=null;
		
	  NewsLineEntryWrapper(View row) {
	    this.row=row;
	  }
	    
	  void populateFrom(Publication s) {
		  // Joins the grouped publication names with a newline after each, so ["A","B"] becomes
		  // "A\nB\n"; an empty list gives an empty title.
		  String textVoorPublicatieLijst = "";
		  for (String publicatieInDezePublication : s.getPublicatiesInZelfdePublication()){
			  textVoorPublicatieLijst += publicatieInDezePublication + "\n";
		  }
		  
	    getTitle().setText(textVoorPublicatieLijst);
	    getNummer().setText(s.getDate());
	    Log.i("KioskActivity", ""+s.getDate());

	    // Both branches show the placeholder image; they differ only in the icon tag, which is the
	    // cover URL when one exists and "default" otherwise.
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
	   * On the first call for a row this does findViewById; later calls return the stored view.
	   */
	  TextView getTitle() {
	    if (title == null) {
	      title=(TextView)row.findViewById(R.id.title);
	    }
	    return(title);
	  }
	  
	  TextView getNummer() {
		    if (nummer == null) {
		      nummer=(TextView)row.findViewById(R.id.nummer);
		    }
		    return(nummer);
	  }
	  
	  ImageView getIcon() {
	    if (icon == null) {
	      icon=(ImageView)row.findViewById(R.id.icon);
	    }
	    return(icon);
	  }
	}
}
