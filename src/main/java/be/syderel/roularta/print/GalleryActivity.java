/*
 * Shows the pictures of one article as a horizontal strip of thumbnails with credit and legend
 * text, and switches to a full-size gallery when a thumbnail is tapped. onCreate loads the
 * article, from the local database or from the shared in-memory list, before either adapter is
 * built, because both adapters copy the picture list in their constructors. Each adapter loads
 * every image on its own AsyncTask, from a local file or from the picture URL, depending on
 * connectivity and the offline download flag. The two click listeners remove and re-add views so
 * that only one of the two galleries is attached at a time.
 */
package be.syderel.roularta.print;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PictureUtils;
import be.syderel.roularta.sport.fr.R;

public class GalleryActivity extends BaseActivity { 
	private static String TAG = "GalleryActivity";
	/**
	 * Read from the "selectedArticleId" extra in onCreate; both database queries are keyed on it.
	 */
	private Integer articleId;
	private DetailedArtikel detailedArtikel; 
	private Gallery gallery;
	private Gallery largerImage;
	private TextView credits;
	private TextView legend;
	private LinearLayout bottomBar;
	/**
	 * Set once in onCreate from the screen size and read by the thumbnail adapter to choose the
	 * thumbnail size.
	 */
	private Boolean isHdpi = false;

	/**
	 * Builds the article from two queries: the article row first, then every picture row in cursor
	 * order, each added to the article. An empty result only logs and calls finish(), which does
	 * not stop this method, so it still returns an article that may have no data or no pictures.
	 */
	private DetailedArtikel getSelectArticleFromDatabase(){
		DetailedArtikel artikel = new DetailedArtikel();
	    DBAdapter db = new DBAdapter(this); 
	    Cursor c = null;
	    
	    try{
	    	db.open();
	    	c = db.getDetailedArticle(articleId);
	    	// With no article row, the freshly constructed empty DetailedArtikel is what gets
	    	// returned.
	    	if(c.getCount() > 0){
				c.moveToFirst(); 
				artikel = DatabaseModelUtils.getDetailArtikelFromDatabase(c);
	    	} else {
	    		Log.w(TAG,"No Internet available");
				finish();
	    	}
			
			// The first cursor is closed here because the variable is reused for the picture
			// query; the finally block closes only the last cursor assigned.
			c.close();
			c = db.getPictures(articleId);
			if(c.getCount() > 0){
				c.moveToFirst(); 
				// Loops on getCount rather than the moveToNext result; the row is read before
				// advancing, so all rows are visited.
				for(int i = 0;i<c.getCount() ; i++){
					Picture picture = DatabaseModelUtils.getPictureFromDatabase(c);
					artikel.addPicture(picture);
					c.moveToNext();
				}
			} else {
	    		Log.w(TAG,"No Internet available");
				finish();
	    	} 
	    	return artikel;
		} finally { 
			c.close();
	    	db.close();
		} 
	}
	
	/**
	 * Chooses the source: online with the offline download finished reads the database, online
	 * without it uses the in-memory list, and offline always reads the database.
	 */
	private DetailedArtikel getSelectedArticle(){
		if(AndroidUtils.isConnected(this)){
			if(ArtikelUtils.OFFLINE_DOWNLOAD_DONE){
				return getSelectArticleFromDatabase();
			} else {
				return getSelectedArticleFromMemory();
			}
		} else {
			return getSelectArticleFromDatabase();
		}
	}
	 
	/**
	 * Returns the first entry of the shared list; articleId is not consulted on this path.
	 */
	private DetailedArtikel getSelectedArticleFromMemory(){
		return ArtikelUtils.detailArticleList.get(0);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.print_gallery);
		
		// The article must be loaded here, before the adapters below are created, since their
		// constructors read its picture list.
		Bundle b = getIntent().getExtras();
		if(b != null){
			articleId = b.getInt("selectedArticleId");
			detailedArtikel = getSelectedArticle();
		}else{
			finish();
		}
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics); 
	    // Either dimension above 600 pixels counts, so an 800x480 screen sets the flag and gets
	    // 440x440 thumbnails, while 480x320 gets 150x150.
	    if(metrics.heightPixels > 600 || metrics.widthPixels > 600){
	    	isHdpi = true;
	    }

	    bottomBar = (LinearLayout) findViewById(R.id.LinearLayoutBottom);
	    largerImage = (Gallery) findViewById(R.id.largerImage);
		// The full-size gallery gets its adapter now but only joins the visible layout after a
		// thumbnail tap.
		largerImage.setAdapter(new LargerImgAdp(this));
		
		credits = (TextView) findViewById(R.id.credits);
		legend = (TextView) findViewById(R.id.legend);
		gallery = (Gallery) findViewById(R.id.fotogallery);
		gallery.setAdapter(new AddImgAdp(this));

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				
				// A tap does nothing unless the picture has a non-empty URL, even when it has a
				// local file.
				Picture picture = (Picture) gallery.getAdapter().getItem(position);
				if(picture != null && !picture.getUrl().equals("") ){
					LinearLayout ll = (LinearLayout) gallery.getParent();
					FrameLayout frameLayout = (FrameLayout) findViewById(R.id.GalleryContainer); 
					// Detaches the thumbnail strip and the bottom bar, then removes the large
					// gallery before adding it so it is never added twice to the same parent.
					ll.removeView(gallery);
					
					frameLayout.removeView(bottomBar);
					
					ll.removeView(largerImage);
					ll.addView(largerImage);
					// Both adapters index the same picture list, so the tapped thumbnail position
					// selects the same picture in the large view.
					largerImage.setSelection(position);
					largerImage.setVisibility(View.VISIBLE);
				}
			}
		});
		
		largerImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Reverses the thumbnail tap: the large gallery is removed, the strip is re-added
				// at the picture being viewed, and the bottom bar is put back into the frame.
				LinearLayout ll = (LinearLayout) largerImage.getParent();
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.GalleryContainer);
				
				
				ll.removeView(largerImage);
				ll.removeView(gallery);
					
				gallery.setSelection(position);
				ll.addView(gallery);
				frameLayout.addView(bottomBar);
			}
		});
	}
	
	
	
	/**
	 * Feeds the thumbnail strip; besides building image views it also writes the credit and legend
	 * labels.
	 */
	public class AddImgAdp extends BaseAdapter {
		
		private final Context cont;
		private final Picture[] pictureArray; 
		
		public AddImgAdp(Context c) {  
			cont = c;
		 
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			typArray.recycle();
			
			// Copies the list into an array once; getItem and getView index this array while
			// getCount reads the live list size.
			pictureArray = detailedArtikel.getPictureList().toArray(new Picture[0]);
		}

		public int getCount() {
			return detailedArtikel.getPictureList().size();
		}

		public Object getItem(int position) {
			return pictureArray[position];
		}

		/**
		 * Each call pushes the picture's credits and legend into the labels; a credit of "none",
		 * in any letter case, is shown as empty text.
		 */
		public long getItemId(int position) {

			Picture picture = pictureArray[position];
			credits.setText(picture.getCredits().equalsIgnoreCase("none")?"":picture.getCredits());
			legend.setText(picture.getLegend());
			return position;
		}

		/**
		 * Creates a new ImageView on every call and returns it before its image arrives; the
		 * AsyncTask sets the drawable later on the UI thread.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 
			final ImageView imgView = new ImageView(cont);
			final Picture picture  = pictureArray[position]; 
			
			// Same source rule as getSelectedArticle: online with the offline download finished
			// reads the stored file, online without it fetches the URL, and offline reads the
			// stored file.
			if(AndroidUtils.isConnected(getApplicationContext())){
				if(ArtikelUtils.OFFLINE_DOWNLOAD_DONE){
					// A picture with an empty offline location starts no task, so its view stays
					// blank.
					if(picture != null && !picture.getOfflineLocation().equals("")){
						//load offline image online 
						new AsyncTask<Void, Void, Drawable>() { 
						 
						    @Override 
						    protected Drawable doInBackground(Void... params) {  
						        return new BitmapDrawable(PictureUtils.readLocalImage(picture.getOfflineLocation()));
						    } 
						 
						    @Override 
						    protected void onPostExecute(Drawable result) {  
						    	imgView.setImageDrawable(result); 
						    } 
						}.execute();  
					}
				} else {
					//load online image online
					if(picture != null && !picture.getUrl().equals("")){
						new AsyncTask<Void, Void, Bitmap>() {
						  
							
						    @Override 
						    protected Bitmap doInBackground(Void... params) {
						    	return AndroidUtils.readBitmapImageFromURL(picture.getUrl(),"image.img");
						    } 
						 
						    @Override 
						    protected void onPostExecute(Bitmap result) {  
						    	imgView.setImageDrawable(new BitmapDrawable(result)); 
						    } 
						}.execute();   
					}
				}
			} else {
				//load offline image offline
				if(picture != null && !picture.getOfflineLocation().equals("")){
					new AsyncTask<Void, Void, Drawable>() { 
					 
					    @Override 
					    protected Drawable doInBackground(Void... params) {
					        return new BitmapDrawable(PictureUtils.readLocalImage(picture.getOfflineLocation()));
					    } 
					 
					    @Override 
					    protected void onPostExecute(Drawable result) {  
					    	imgView.setImageDrawable(result); 
					    } 
					}.execute();  
				}
			} 
			// 440 or 150 pixel square cells; FIT_CENTER keeps each image's aspect ratio inside its
			// cell.
			if(isHdpi){
				imgView.setLayoutParams(new Gallery.LayoutParams(440, 440));
			} else {
				imgView.setLayoutParams(new Gallery.LayoutParams(150, 150));
			}
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			return imgView;
		}
	}
	
	
	/**
	 * Feeds the full-size gallery with the same picture order as the thumbnail adapter, so
	 * positions match between the two.
	 */
	public class LargerImgAdp extends BaseAdapter {
		private final Context cont;
		private final Picture[] pictureArray; 

		public LargerImgAdp(Context c) {  
			cont = c;
		 
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			typArray.recycle();
			
			pictureArray = detailedArtikel.getPictureList().toArray(new Picture[0]);
		}

		public int getCount() {
			return detailedArtikel.getPictureList().size();
		}

		public Object getItem(int position) {
			return pictureArray[position];
		}

		/**
		 * Unlike the thumbnail adapter, this one leaves the credit and legend labels untouched.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Loads images with the same three-way source rule as the thumbnail adapter.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 
			final ImageView imgView = new ImageView(cont);
			final Picture picture  = pictureArray[position]; 
			
			if(AndroidUtils.isConnected(getApplicationContext())){
				if(ArtikelUtils.OFFLINE_DOWNLOAD_DONE){
					if(picture != null && !picture.getOfflineLocation().equals("")){
						//load offline image online 
						new AsyncTask<Void, Void, Drawable>() { 
						 
						    @Override 
						    protected Drawable doInBackground(Void... params) {  
						        return new BitmapDrawable(PictureUtils.readLocalImage(picture.getOfflineLocation()));
						    } 
						 
						    @Override 
						    protected void onPostExecute(Drawable result) {  
						    	imgView.setImageDrawable(result); 
						    } 
						}.execute(); 
					}
				} else {
					//load online image online
					if(picture != null && !picture.getUrl().equals("")){
						new AsyncTask<Void, Void, Bitmap>() { 
						 
						    @Override 
						    protected Bitmap doInBackground(Void... params) {               
						    	return AndroidUtils.readBitmapImageFromURL(picture.getUrl(),"image.img");
						    } 
						 
						    @Override 
						    protected void onPostExecute(Bitmap result) {  
						    	imgView.setImageDrawable(new BitmapDrawable(result)); 
						    } 
						}.execute();
					}
				}
			} else {
				//load offline image offline
				if(picture != null && !picture.getOfflineLocation().equals("")){
					new AsyncTask<Void, Void, Drawable>() { 
					 
					    @Override 
					    protected Drawable doInBackground(Void... params) {  
					        return new BitmapDrawable(PictureUtils.readLocalImage(picture.getOfflineLocation()));
					    } 
					 
					    @Override 
					    protected void onPostExecute(Drawable result) {  
					    	imgView.setImageDrawable(result); 
					    } 
					}.execute();  
				}
			}
			  
			// Each image fills the gallery rather than using a fixed cell size.
			imgView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			return imgView;
		}
	}
}
