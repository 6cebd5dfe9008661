/*
 * Shows the pictures of one article in a swipeable pager, one page per picture with its legend and
 * credits. onCreate loads the article, from the local database or from the shared in-memory list,
 * then builds an anonymous PagerAdapter over a copy of its picture list. Each page loads its image
 * on an AsyncTask, from a stored file or from the URL; when fetching from the URL it also caches
 * the image and records the cached path on the picture. Tapping an image opens a fullscreen view
 * with both the file path and the URL.
 */
package be.syderel.roularta.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.be.ui.FullscreenImageActivity;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PictureUtils;
import be.syderel.roularta.sport.fr.R;

public class GalleryActivityNew extends Activity {

	private static final String TAG = "GalleryActivityNew";

	private DetailedArtikel detailedArtikel;
	/**
	 * Read from the "selectedArticleId" extra and used as the key for both database queries.
	 */
	private int articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_gallery2);

		Bundle b = getIntent().getExtras();
		// The article is loaded before the pager is set up because the adapter copies its picture
		// list as soon as it is created.
		if (b != null) {
			articleId = b.getInt("selectedArticleId");
			detailedArtikel = getSelectedArticle();
		} else {
			finish();
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			// Snapshot taken once when the adapter is created; getCount and instantiateItem both
			// use this array.
			Picture[] pictureArray = detailedArtikel.getPictureList().toArray(new Picture[0]);

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final Picture picture = pictureArray[position];
				// Each page is inflated fresh for its position and attached to the container
				// further down.
				View page = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_gallery, null);
				final ImageView imgView = (ImageView) page.findViewById(R.id.img);

				if (AndroidUtils.isConnected(getApplicationContext())) {
					if (ArtikelUtils.OFFLINE_DOWNLOAD_DONE) {
						if (picture != null && !picture.getOfflineLocation().equals("")) {
							// load offline image online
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
						// load online image online
						if (picture != null && !picture.getUrl().equals("")) {
							new AsyncTask<Void, Void, Bitmap>() {

								@Override
								protected Bitmap doInBackground(Void... params) {
									// After the image is read, the URL is cached to a file and
									// that path is stored on the picture, so later taps and the
									// fullscreen view can use a local file.
									Bitmap bitmap = AndroidUtils.readBitmapImageFromURL(picture.getUrl(), "image.img");
									String offlineLocation = PictureUtils.cacheImage(picture.getUrl(), GalleryActivityNew.this);
									picture.setOfflineLocation(offlineLocation);
									return bitmap;
								}

								@Override
								protected void onPostExecute(Bitmap result) {
									imgView.setImageDrawable(new BitmapDrawable(result));
								}
							}.execute();
						}
					}
				} else {
					// load offline image offline
					if (picture != null && !picture.getOfflineLocation().equals("")) {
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

				// The extras are read at tap time, so "file" carries the cached path if the
				// download task has already set it.
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GalleryActivityNew.this, FullscreenImageActivity.class);
						intent.putExtra("file", picture.getOfflineLocation());
						intent.putExtra("url", picture.getUrl());
						startActivity(intent);
					}
				});

				TextView txtLegend = (TextView) page.findViewById(R.id.legend);
				txtLegend.setText(picture.getLegend());
				TextView txtCredits = (TextView) page.findViewById(R.id.credit);
				// A credit of "none", in any letter case, is shown as empty text.
				txtCredits.setText(picture.getCredits().equalsIgnoreCase("none")?"":picture.getCredits());

				// The page is returned as its own key object, which is why isViewFromObject
				// compares the view with the object by identity.
				container.addView(page, 0);
				return page;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The key is the page view itself, so removing it from the container is enough to
				// discard the page.
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return pictureArray.length;
			}
		});
	}

	/**
	 * Reads the article row, then every picture row in cursor order. An empty result only logs and
	 * calls finish(), which does not stop this method, so the returned article may have no data or
	 * no pictures.
	 */
	private DetailedArtikel getSelectArticleFromDatabase() {
		DetailedArtikel artikel = new DetailedArtikel();
		DBAdapter db = new DBAdapter(this);
		Cursor c = null;

		try {
			db.open();
			c = db.getDetailedArticle(articleId);
			if (c.getCount() > 0) {
				c.moveToFirst();
				artikel = DatabaseModelUtils.getDetailArtikelFromDatabase(c);
			} else {
				Log.w(TAG, "No Internet available");
				finish();
			}

			c.close();
			c = db.getPictures(articleId);
			if (c.getCount() > 0) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					Picture picture = DatabaseModelUtils.getPictureFromDatabase(c);
					artikel.addPicture(picture);
					c.moveToNext();
				}
			} else {
				Log.w(TAG, "No Internet available");
				finish();
			}
			return artikel;
		} finally {
			c.close();
			db.close();
		}
	}

	/**
	 * Online with the offline download finished reads the database, online without it uses the
	 * in-memory list, and offline always reads the database.
	 */
	private DetailedArtikel getSelectedArticle() {
		if (AndroidUtils.isConnected(this)) {
			if (ArtikelUtils.OFFLINE_DOWNLOAD_DONE) {
				return getSelectArticleFromDatabase();
			} else {
				return getSelectedArticleFromMemory();
			}
		} else {
			return getSelectArticleFromDatabase();
		}
	}

	/**
	 * Returns the first entry of the shared list; articleId is not used here.
	 */
	private DetailedArtikel getSelectedArticleFromMemory() {
		return ArtikelUtils.detailArticleList.get(0);
	}
}
