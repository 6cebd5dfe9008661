package be.syderel.roularta.be.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import be.syderel.roularta.be.common.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows URL images in image views: each image is read from the file cache, or downloaded into it,
 * off the UI thread and set on the UI thread, unless the view has been asked for another URL since.
 */
public class ImageLoader {
	private final FileCache fileCache;
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Passed to Util.decodeFile; 0 decodes at full size.
	 */
	private int imageSize;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap != null) {
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(imageViews.get(imageView))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		Bitmap b = Util.decodeFile(f, imageSize);
		if (b == null) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				Util.CopyStream(is, os);
				os.close();
				is.close();
				b = Util.decodeFile(f, imageSize);
			} catch (Exception e) {
				// no image: the view keeps what it shows
			}
		}
		return b;
	}
}
