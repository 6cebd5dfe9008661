/*
 * Pages through gallery images. Each page shows the gallery title, a position counter such as 2/5,
 * the image caption, and the image decoded from the file cache entry for its normal-size URL.
 * Tapping the image opens a fullscreen activity with that cached file's path. Pages are added to
 * and removed from the ViewPager directly, and the page view itself is the key object returned to
 * the pager.
 */
package be.syderel.roularta.be.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.entry.GalleryImageEntry;
import be.syderel.roularta.be.lazyloading.FileCache;
import be.syderel.roularta.be.ui.FullscreenImageActivity;
import be.syderel.roularta.sport.fr.R;

import java.io.File;
import java.util.ArrayList;

public class MyViewPagerAdapter extends PagerAdapter {

	/*******************
	 * Variable declaration start
	 *******************/
	ArrayList<GalleryImageEntry> data;
	FileCache fileCache;
	/*******************
	 * Variable declaration end
	 *******************/
	private String title;
	private Context context;

	public MyViewPagerAdapter(ArrayList<GalleryImageEntry> data, String title, Context context) {
		this.data = data;
		this.title = title;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The file cache is created lazily when the first page is built, from the application
		// context.
		if(fileCache == null) fileCache = new FileCache(container.getContext().getApplicationContext());
		LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View page = layoutInflater.inflate(R.layout.pdf_page, null);

		// Initiate the page view for this page
		final ImageView pdf_detail = (ImageView) page.findViewById(R.id.imgDetailGallery);

		TextView txtTitle = (TextView)page.findViewById(R.id.txtTitle);
		txtTitle.setText(title);
		
		TextView txtNumber = (TextView)page.findViewById(R.id.txtNumber);
		// The counter is one-based: position 0 of 5 images reads 1/5.
		String numberImage = String.valueOf(position+1) +"/"+ String.valueOf(data.size());
		txtNumber.setText(numberImage);
		
		TextView txtDes = (TextView)page.findViewById(R.id.txtDes);
		txtDes.setText(data.get(position).getTitle());

		// Load the cached image file for this position, retrying while it is not decodable yet
		final File f = fileCache.getFile(data.get(position).getImg_normal());
		Log.i("instantiateItem", position + ": " + f.getAbsolutePath());
		Bitmap bitmap = Util.decodeFile(f, 0);
		// Decoding is retried up to 30 times with a 100 ms sleep each time, so building a page may
		// wait about three seconds on the calling thread for the file to become decodable. If it
		// never does, the image view is left without a bitmap.
		int count = 30;
		while (count > 0 && bitmap == null){
			bitmap = Util.decodeFile(f, 0);
			try {
				// An interrupt is only logged, and the loop keeps counting down.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			count --;
		}

		
		if(bitmap!=null)
		{
			pdf_detail.setImageBitmap(bitmap);
			Log.i("instantiateItem", position + " bitmap == " + bitmap.toString());
		}
		else{
			Log.i("instantiateItem", position + " bitmap == null");
		}

		
		pdf_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FullscreenImageActivity.class);
				// The final file reference is captured so a click opens this page's own file even
				// after other pages have been built.
				intent.putExtra("file", f.getAbsolutePath());
				context.startActivity(intent);
			}
		});

		((ViewPager) container).addView(page, 0);

		return page;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.i("notiftyDataSetChanged", "data changed");
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(object != null && object instanceof ImageView){
			ImageView img = (ImageView) object;
			if(img.getDrawable()!=null)
				img.getDrawable().setCallback(null);
		}
		((ViewPager) container).removeView((View) object);
	}

	/*******************
	 * Returns the size of the gallery
	 *******************/

	@Override
	public int getCount() {
		return data.size();
	}

	/*******************
	 * To check if the current view is from this object
	 *******************/

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the inflated page itself.
		return view == object;
	}
}
