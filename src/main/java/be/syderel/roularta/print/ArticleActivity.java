/*
 * Displays a single article: its title, category, date, first picture, picture credits, body and
 * picture count. onCreate reads the article id and edition code from the intent, sets the header
 * logo, and starts readDetailedArticle. That task either parses the article from the network or
 * loads it and its pictures from the local database, depending on
 * ArtikelUtils.OFFLINE_DOWNLOAD_DONE and connectivity. When it returns, fillData fills the views
 * and chooses where the first picture is read from. If no picture source applies,
 * removeUnwantedViews drops the image area and lays out the category and date again. Tapping the
 * image opens the gallery for the same article id.
 */
package be.syderel.roularta.print;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.parsers.DetailedArticleXmlParser;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PictureUtils;
import be.syderel.roularta.sport.fr.R;

import java.util.List;

public class ArticleActivity extends BaseActivity {

	private static String TAG = "ArticleActivity";
	/**
	 * Taken from the "selectedArticleId" extra; getInt gives 0 when that key is absent.
	 */
	private Integer articleId;
	private String editionCode;
	private ImageView imageView;
	private TextView article_image_count;
	private TextView article_title;
	private TextView article_category;
	private TextView article_image_credits;
	private TextView article_date;
	private TextView article_content;
	/**
	 * Set in readDetailedArticle's onPostExecute and then read by fillData and
	 * setArtikelAantalAfbeeldingen.
	 */
	private DetailedArtikel detailedArticle;

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.print_article);
		Bundle b = getIntent().getExtras();
		if(b != null){
			articleId = b.getInt("selectedArticleId");
			editionCode = b.getString("editionCode");
		}
		initComponents();
		readDetailedArticle("http://www.print-content.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/Article&articleID="+articleId+"&deviceId="+ApiDefinition.getDeviceId(this));
	}
	
	private void fillData() {
		// A null title means no usable article, so none of the views are touched.
		if(detailedArticle!= null && detailedArticle.getTitle() != null){
			imageView = (ImageView) findViewById(R.id.article_image);
			imageView.setVisibility(View.VISIBLE);

			article_title = (TextView) findViewById(R.id.article_title);
			article_title.setText(Html.fromHtml(detailedArticle.getTitle()));

			article_category = (TextView) findViewById(R.id.article_category);
			// Only the part before the first semicolon is shown, so "Sport;Football" displays
			// "Sport".
			article_category.setText(Html.fromHtml(detailedArticle.getCategory().split(";")[0]));

			article_date = (TextView) findViewById(R.id.article_date);
			String artikelDatum = detailedArticle.getDate();
			if(artikelDatum != null){
				// The date is split on dashes and reversed, so a "Y-M-D" value is displayed as
				// "D.M.Y".
				String[] artikelDateGesplit = artikelDatum.split("-");
				article_date.setText(Html.fromHtml(artikelDateGesplit[2]+"."+artikelDateGesplit[1]+"."+artikelDateGesplit[0]));
			}

			final Picture picture = detailedArticle.getFirstPicture();
			// Three cases choose the picture source: online after an offline download, online
			// without one, and offline.
			if (AndroidUtils.isConnected(getApplicationContext()) ) {
				if (ArtikelUtils.OFFLINE_DOWNLOAD_DONE) {
					// The stored local copy is preferred. An empty offline location with a picture
					// present falls back to the remote URL and a network read. With no picture,
					// url stays "" and the image area is removed.
					String url = picture != null ? picture.getOfflineLocation() : "";
					boolean readOffline = true;
					if (url.equals("") && picture != null) {
						readOffline = false;
						url = picture.getUrl();
					}
					if (picture != null && !url.equals("")) {
						
						final String urlForImage = url;
						final boolean readOfflineForImage = readOffline;
						final AsyncTask<Void, Void, Drawable> thread = new AsyncTask<Void, Void, Drawable>() {

							@Override
							protected Drawable doInBackground(Void... params) {
								Drawable result;
								if (readOfflineForImage) {
									// The bitmap from readLocalImage is wrapped so the view gets a
									// Drawable, as in the remote branch.
									result = new BitmapDrawable(PictureUtils.readLocalImage(urlForImage));
								} else {
									result = AndroidUtils.readImageFromURL(picture.getUrl(), "image.img");
								}
								return result;
							}

							@Override
							protected void onPostExecute(Drawable result) {
								imageView.setImageDrawable(result);
							}
						};
						thread.execute();


					} else {
						// Hide all image information:
						removeUnwantedViews();
					}
				} else if(picture != null && !picture.getUrl().equals("")){
					final AsyncTask<Void, Void, Drawable> thread = new AsyncTask<Void, Void, Drawable>() {

						@Override
						protected Drawable doInBackground(Void... params) {
							return AndroidUtils.readImageFromURL(picture.getUrl(), "image.img");
						}

						@Override
						protected void onPostExecute(Drawable result) {
							imageView.setImageDrawable(result);
						}
					};
					thread.execute();
				} else {
					removeUnwantedViews();
				}
			} else { //No internet
				// With no connection, only a stored local copy can be shown.
				if(picture != null && !picture.getOfflineLocation().equals("")){
					final AsyncTask<Void, Void, Drawable> thread = new AsyncTask<Void, Void, Drawable>() {

						@Override
						protected Drawable doInBackground(Void... params) {
							return new BitmapDrawable(PictureUtils.readLocalImage(picture.getOfflineLocation()));
						}

						@Override
						protected void onPostExecute(Drawable result) {
							imageView.setImageDrawable(result);
						}
					};
					thread.execute();
				} else {
					removeUnwantedViews();
				}
			}

			// The listener is set on every path, including when removeUnwantedViews has taken the
			// image view out of its container.
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ArticleActivity.this, GalleryActivityNew.class);
					i.putExtra("selectedArticleId", articleId);
					startActivity(i);
				}
			});

			// Credits are shown only when connected; the value "none", in any case, leaves the
			// credits view as the layout has it.
			if(AndroidUtils.isConnected(getApplicationContext()) && picture != null){
				String credits = picture.getCredits();
				if(!credits.equalsIgnoreCase("none")){
					article_image_credits = (TextView) findViewById(R.id.article_image_credits);
					article_image_credits.setText(Html.fromHtml(credits));
				}
			}

			article_content = (TextView) findViewById(R.id.article_content);
			article_content.setText(Html.fromHtml(detailedArticle.getBodyHtml()));

			// Runs last, after the article and its picture list have been loaded.
			setArtikelAantalAfbeeldingen();
		}
		
	}
	
	//read specific detailedArticle from database
	private DetailedArtikel getSelectArticleFromDatabase() {
		// Runs on readDetailedArticle's background thread. When no row exists, an empty
		// DetailedArtikel is returned, and fillData skips it because its title is null.
		DetailedArtikel artikel = new DetailedArtikel();
		DBAdapter db = new DBAdapter(ArticleActivity.this);
		Cursor c = null;
		try{
			db.open();
			c = db.getDetailedArticle(articleId);
			// This path is reached when offline or after an offline download, which is what the
			// log message refers to. finish only schedules the screen's end, so the method still
			// goes on to read the pictures.
			if(c.getCount() > 0){
				c.moveToFirst();
				artikel = DatabaseModelUtils.getDetailArtikelFromDatabase(c);
			}else{
				Log.w(TAG,"No Internet available (getSelectArticleFromDatabase)");
				finish();
			}

			// The article cursor is closed before c is reused, because the finally block closes
			// only the last cursor held in c.
			c.close();
			c = db.getPictures(articleId);
			if(c.getCount() > 0){
				c.moveToFirst();
				// Each picture row becomes a Picture, added to the article in cursor order.
				for(int i = 0;i<c.getCount();i++){
					Picture picture = DatabaseModelUtils.getPictureFromDatabase(c);
					artikel.addPicture(picture);
					c.moveToNext();
				}
			}else{
				Log.w(TAG,"No pictures available");
			}
		}finally{
			if(c != null){
				c.close();
			}
			db.close();
		}
		return artikel;
	}
	
	private void readDetailedArticle(final String url) {
		new AsyncTask<Object, Object, DetailedArtikel>() {
			private final ProgressDialog dialog = new ProgressDialog(ArticleActivity.this);



			protected DetailedArtikel doInBackground(Object... params) {
				DetailedArtikel artikel = null;
				// The network is used only when no offline download is done and a connection
				// exists; every other case reads the database copy.
				if(ArtikelUtils.OFFLINE_DOWNLOAD_DONE == false){
					if(AndroidUtils.isConnected(getApplicationContext())){
						DetailedArticleXmlParser articleReader = new DetailedArticleXmlParser(ArticleActivity.this);
						// Called before parsing; the result is then taken from index 0 of
						// ArtikelUtils.detailArticleList, the shared list the parser fills.
						articleReader.deleteDetailedArtikelEnFotosFromMemory(); 
						articleReader.readArtikel(url, articleId,false);
						artikel = ArtikelUtils.detailArticleList.get(0);
					}else{
						artikel = getSelectArticleFromDatabase();
					}
				}else{
					artikel = getSelectArticleFromDatabase();
				}
				return artikel;
			}

			protected void onPreExecute() {
				dialog.setMessage(getString(R.string.downloading));
				dialog.show();
			}

			protected void onPostExecute(DetailedArtikel result) {
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						Log.e(TAG,"IllegalArgumentException onPostExecute");
					}
				}
				// A null result leaves detailedArticle unchanged, and nothing is shown.
				if(result != null){
					detailedArticle = result;
					if(detailedArticle != null){
						fillData();
					}else{
						Log.w(TAG,"No Internet available (onPostExecute)");
					}
				}
			}
		}.execute();
	}

	/**
	 * Used when no picture can be shown. It takes the image and its count badge out of the top
	 * container, re-adds the category with zero margins and the date to its right, and re-adds the
	 * top block at wrap-content size. It reads article_category and article_date, which fillData
	 * assigns before any path calls this method.
	 */
	private void removeUnwantedViews() {
		RelativeLayout relativeLayoutArticle = (RelativeLayout) findViewById(R.id.LLArticle);
		RelativeLayout relativeLayoutArticleTop = (RelativeLayout) findViewById(R.id.LLArticleTop);
		RelativeLayout relativeLayoutTopContainer = (RelativeLayout) findViewById(R.id.LLArticleTopImage);
		RelativeLayout relativeLayoutImageCount = (RelativeLayout) findViewById(R.id.LLArticleImageCount);
		article_category.setPadding(10, 10, 10, 10);
		article_date.setPadding(10, 10, 30, 10);
		//Article category & date
		RelativeLayout.LayoutParams paramsTopContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsTopContainer.addRule(RelativeLayout.RIGHT_OF, article_category.getId());
		relativeLayoutTopContainer.removeView(imageView);
		relativeLayoutTopContainer.removeView(relativeLayoutImageCount);
		//Define margins:
		ViewGroup.MarginLayoutParams marginsParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		marginsParams.setMargins(0, 0, 0, 0);
		//Category
		relativeLayoutTopContainer.removeView(article_category);
		relativeLayoutTopContainer.addView(article_category, marginsParams);
		//Date
		relativeLayoutTopContainer.removeView(article_date);
		relativeLayoutTopContainer.addView(article_date, paramsTopContainer);
		//Top container
		RelativeLayout.LayoutParams paramsArticleTopContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayoutArticle.removeView(relativeLayoutArticleTop);
		relativeLayoutArticle.addView(relativeLayoutArticleTop, paramsArticleTopContainer);
	}

	/**
	 * The label is singular for exactly one picture and plural otherwise, so 0 gives "0 foto's"
	 * and 3 gives "3 foto's".
	 */
	private void setArtikelAantalAfbeeldingen() {
		article_image_count = (TextView) findViewById(R.id.article_image_count);
		List<Picture> pictureList = detailedArticle.getPictureList();
		if(pictureList != null){
			int aantalFotos = pictureList.size();
			String aantalFotosTekst = null;
			if(aantalFotos == 1 ){
				aantalFotosTekst = "1 foto";
			}else{
				aantalFotosTekst = aantalFotos+" foto's";
			}
			// The count is written only if the layout contains article_image_count.
			if(article_image_count != null){
				article_image_count.setText(aantalFotosTekst);
			}
		}
	}

	/**
	 * Called before the article is loaded; only the header logo depends on editionCode here.
	 */
	protected void initComponents(){
		initImageView(editionCode);
	}
}
