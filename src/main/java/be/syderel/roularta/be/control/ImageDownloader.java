/*
 * Background task that loads an image into an ImageView. It first decodes the file that FileCache
 * maps the URL to, and only when that fails does it download the URL into that same file and
 * decode again.
 */
package be.syderel.roularta.be.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.lazyloading.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, Drawable> {

	private FileCache fileCache;
	private ImageView iv;
	int imageSize;
	public ImageDownloader(Context context, ImageView iv) {
		fileCache = new FileCache(context);
		this.iv = iv;
	}

	/**
	 * Call before execute, since doInBackground passes imageSize to Util.decodeFile; it starts at
	 * 0.
	 */
	public void setImageSize(int value) {
		imageSize = value;
	}
	@Override
	protected Drawable doInBackground(String... args) {
		File f = fileCache.getFile(args[0]);
		Bitmap b = Util.decodeFile(f,imageSize);
		Drawable drawable = null;
		if (b != null) {
			drawable = new BitmapDrawable (b);
		}
		else {
			// Any failure while downloading or decoding is swallowed and leaves the result null,
			// so onPostExecute keeps the view's current image.
			try {
				URL aURL = new URL(args[0]);
				InputStream is = (InputStream) aURL.getContent();
				OutputStream os = new FileOutputStream(f);
				Util.CopyStream(is, os);
				os.close();
				b = Util.decodeFile(f,imageSize);
				if (b != null) {
					drawable = new BitmapDrawable (b);
					return drawable;
				}
            }
            catch (Exception e) {}
		}
		return drawable;
    }
	
    protected void onPostExecute(Drawable result) {
    	if (result != null) {
    		iv.setImageDrawable(result);
    	}
    }
}
