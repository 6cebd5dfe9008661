/*
 * A thread that loads an image for an ImageView from a URL and caches it under a file named by the
 * hex MD5 of that URL. run() reads the cached file from app storage when loadFromCache is set and
 * that file exists. Otherwise, if a network connection is available, loadOnline fetches the image
 * over HTTP and can save it through Files.saveAndOpenFile. show() then hands the decoded drawable
 * to the view's thread. Errors are logged or ignored and leave the view unchanged.
 */
package be.syderel.common.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import be.syderel.common.ConnectionUtils;
import be.syderel.common.Constants;
import be.syderel.common.Files;
import org.apache.commons.codec.binary.Hex;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RemoteDrawableLoader extends Thread
{
	private String url;
	private MessageDigest digest;
	private boolean loadFromCache;
	private boolean saveToCache;
	private ImageView target;
	public RemoteDrawableLoader(String url, boolean loadFromCache,
			boolean saveToCache, ImageView target)
	{
		super();
		this.url = url;
		this.loadFromCache = loadFromCache;
		this.saveToCache = saveToCache;
		this.target = target;
		try
		{
			this.digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			
		}
	}
	@Override
	public void run()
	{
		
		// Hashing gives a fixed-length name made only of hex digits, and the same URL maps to the
		// same cache file on every run.
		byte[] bytes = digest.digest(url.getBytes());
		String fileName = new String(Hex.encodeHex(bytes));
		// When loadFromCache is false, an existing cache file is ignored and the network is used.
		// When it is true but the file is missing, control falls to the network branch.
		if (loadFromCache && Files.fileExists(target.getContext(), fileName))
		{
			try
			{
				FileInputStream fis = target.getContext().openFileInput(fileName);
				Drawable d = Drawable.createFromStream(fis, fileName);
				fis.close();
				show(d);
			}
			catch (IOException e)
			{
			}
		} else if (ConnectionUtils.hasAvailableInetConnection(target.getContext())){
			// Null comes back when the request throws or the status is not 200, and then nothing
			// is shown.
			InputStream is=loadOnline(url, fileName, saveToCache);
			if (is != null)
			{
				Drawable d=Drawable.createFromStream(is, fileName);
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
				show(d);
			}
		}
	}
	/**
	 * Sets the drawable on the view's own thread: this loader's thread may not touch a shown view.
	 */
	private void show(final Drawable d)
	{
		target.post(new Runnable()
		{
			public void run()
			{
				target.setImageDrawable(d);
			}
		});
	}
	private InputStream loadOnline(String url, String fileName, boolean cache)
	{
		InputStream result=null;
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);

			// Only an HTTP 200 response yields a stream. Any other status leaves result null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				// When caching, the response body goes to Files.saveAndOpenFile under the digest
				// file name, and the stream it returns is what run() decodes. Otherwise run()
				// decodes the raw entity stream.
				if (cache)
					result = Files.saveAndOpenFile(target.getContext(),
							new BufferedInputStream(response
									.getEntity().getContent()), fileName, Context.MODE_PRIVATE);
				else
					result = response.getEntity().getContent();
			}
		}
		catch (ClientProtocolException e)
		{
			Log
					.e(
							Constants.getLogTag(getClass()),
							"Error while fetching drawable",
							e);
		}
		catch (IOException e)
		{
			Log
					.e(
							Constants.getLogTag(getClass()),
							"Error while fetching drawable",
							e);
		}
		return result;
	}

}
