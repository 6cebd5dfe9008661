package be.syderel.roularta.print.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import be.syderel.common.ConnectionUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Netwerkhulp: verbindingscontrole en afbeeldingen van een URL lezen. De leesmethodes geven null
 * als het ophalen of decoderen mislukt.
 */
public class AndroidUtils {
	private static final String TAG = "AndroidUtils";

	public static boolean isConnected(Context ctx) {
		return ConnectionUtils.hasAvailableInetConnection(ctx);
	}

	/**
	 * De naam is de bronnaam van de drawable.
	 */
	public static Drawable readImageFromURL(String url, String name) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return Drawable.createFromStream(is, name);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error reading image " + url + ": " + e);
			return null;
		}
	}

	public static Bitmap readBitmapImageFromURL(String url, String name) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error reading image " + name + " from " + url + ": " + e);
			return null;
		}
	}

	/**
	 * Met crop wordt het middelste vierkant van de afbeelding gehouden.
	 */
	public static Bitmap readBitmapImageFromURLAndCrop(String url, boolean crop) {
		Bitmap bitmap = readBitmapImageFromURL(url, null);
		if (bitmap == null || !crop) {
			return bitmap;
		}
		int zijde = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - zijde) / 2, (bitmap.getHeight() - zijde) / 2, zijde, zijde);
	}
}
