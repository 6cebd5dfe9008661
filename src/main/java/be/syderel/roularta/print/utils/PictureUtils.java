/*
 * Caches remote images as PNG files on external storage and reads those files back as bitmaps.
 * Each file is named after the MD5 hex string of its URL, so the same URL always maps to the same
 * path. cacheImage downloads the image through AndroidUtils, writes the file and returns its
 * absolute path, which callers later pass to readLocalImage. Errors are logged instead of thrown.
 */
package be.syderel.roularta.print.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OptionalDataException;
import java.net.MalformedURLException;
import java.security.MessageDigest;

/**
 * Utility class to load images from local/remote (eg. caching and uncaching).
 * 
 */
public class PictureUtils 
{
	private static final String TAG = "PictureUtils";

	/**
	 * Downloads the image and writes it as PNG under sd/data/roularta on external storage, then
	 * returns the absolute file path.
	 */
	public static String cacheImage(String pictureUrl, Context ctx) 
	{		
		File file = new File(Environment.getExternalStorageDirectory(), "sd/data/roularta");
		// The result of mkdirs is ignored; if the directory cannot be made, opening the output
		// stream fails and the catch blocks log the error.
		file.mkdirs();
		
		String cachedLocation = "";
		
		Bitmap bitmap = AndroidUtils.readBitmapImageFromURLAndCrop(pictureUrl, false);
		
		try
		{
			File path = PictureUtils.buildCachedImagePath(file, pictureUrl);
			// The path is recorded before anything is written, so a failure after this point still
			// returns it; only a failure while building the name leaves the result empty.
			cachedLocation = path.getAbsolutePath();
			
			FileOutputStream fos = new FileOutputStream(path);
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so Bitmap.compress ignores the quality value 65.
				bitmap.compress(Bitmap.CompressFormat.PNG, 65, baos);
				
				fos.write(baos.toByteArray());
				fos.flush();
			}
			finally
			{
				// The finally block closes the stream even when compress or write throws.
				fos.close();
			}
		}
		catch(MalformedURLException murle)
		{
			Log.e(TAG, "Error caching image (MalformedURLException)");
		}
		catch(IOException ioex)
		{
			Log.e(TAG, "Error caching image (IOException)");
		}
		catch(Exception e)
		{
			Log.e(TAG, "Error caching image (Exception)");
		}
		
		return cachedLocation;
	}
	
	public static File buildCachedImagePath(File cacheRoot, String url) throws Exception 
	{
		return new File(cacheRoot, PictureUtils.md5(url));
	}
	

	/**
	 * MD5 hashing function to generate file names based on url
	 */
	protected static String md5(String s) throws Exception 
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so the file name depends on that charset for
		// URLs with non-ASCII characters.
		md.update(s.getBytes());

		byte[] digest = md.digest();
		StringBuffer result = new StringBuffer();

		for(int i=0 ; i<digest.length ; i++) 
		{
			// Masking with 0xFF turns the signed byte into a value from 0 to 255 before the hex
			// conversion, e.g. byte -1 becomes "ff".
			result.append(Integer.toHexString(digest[i] & 0xFF));
		}

		return result.toString();
	}
	
	public static Bitmap readLocalImage(String location) 
	{
		Bitmap bitmap = null;
		
		try 
		{
			FileInputStream fis = new FileInputStream(location);
			// decodeStream returns null when the data is not a decodable image, so callers get
			// null both in that case and after the logged errors.
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} 
		catch (FileNotFoundException e) 
		{
			Log.e(TAG, "Error reading image (FileNotFoundException)");
		}
		catch(OptionalDataException e)
		{
			Log.e(TAG, "Error reading image (OptionalDataException)");
		}
		catch (IOException e) 
		{
			Log.e(TAG, "Error reading image (IOException)");
		}
		
		return bitmap;
	}
}
