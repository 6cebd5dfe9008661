/*
 * Background task that makes sure each given image URL has a decodable file in the FileCache,
 * downloading it when needed. It posts one handler message per URL, carrying the cached file name.
 * URLs are handled in list order, and the loop stops at the first null or empty one.
 */
package be.syderel.roularta.be.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.lazyloading.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ServerImageLoader extends AsyncTask<Void, Void, Object> 
{
	private static final String TAG = "ImageLoaderController";
	public int type;
	private Handler handler = null;
	private String desName = null;
	private List<String> urls;
	private int what;
	public Context context;
    private FileCache fileCache;

	public ServerImageLoader(Context context, Handler handler, String url, int what, int type) 
	{
		fileCache=new FileCache(context);
		urls = new ArrayList<String>();
		this.urls.add(url);
		this.handler = handler;
		this.what= what;
		this.context = context;
	}
	
	/**
	 * This constructor and the one without a handler leave what at 0; with no handler, no message
	 * is sent.
	 */
	public ServerImageLoader(Context context, Handler handler, String url, String desName, int type) 
	{
		fileCache=new FileCache(context);
		urls = new ArrayList<String>();
		this.urls.add(url);
		this.handler = handler;
		this.desName = desName;
		this.context = context;
	}
	
	public ServerImageLoader(Context context, Handler handler, List<String> url, int what) 
	{
		fileCache=new FileCache(context);

		this.urls = url;
		this.handler = handler;
		this.what = what;
		this.context = context;
	}
	
	public ServerImageLoader(Context context, String url, String desName, int type) 
	{
		fileCache=new FileCache(context);
		urls = new ArrayList<String>();
		this.urls.add(url);
		this.desName = desName;
		this.context = context;
	}
	
	@Override
	protected Object doInBackground(Void... arg0) {
		for (String url : urls)
		{
			if(url!=null && !url.equals(""))
				// result is the cached file name, empty if the image could not be loaded
				sendResult(this.setCacheFile(url));
			else
				break;
		}
		return null;
	}

	/**
	 * Does nothing when no handler was given.
	 */
	private void sendResult(Object pData)
	{
		if (handler != null) 
		{
			Message lResponseMess = handler.obtainMessage(what);
			lResponseMess.obj = pData;
			lResponseMess.sendToTarget();
		}
	}
	
	int imageSize;

	/**
	 * Uses the existing cached file when it decodes at imageSize, which starts at 0; otherwise
	 * downloads the URL into that file and decodes again. Any exception is swallowed and gives an
	 * empty name.
	 */
	private String setCacheFile(String url) {
		Log.d(TAG,"Downloading image "+url);
		String cacheFileName="";
    	File f=fileCache.getFile(url);
    	Bitmap b = Util.decodeFile(f,imageSize);
        if(b!=null){
        	cacheFileName = f.getName().toString();
        }
        else {
        	try {
		        URL aURL = new URL(url);
	            InputStream is = (InputStream) aURL.getContent();
				OutputStream os = new FileOutputStream(f);
				Util.CopyStream(is, os);
				os.close();
				is.close();
				b = Util.decodeFile(f,imageSize);
				if (b != null)
				{
					cacheFileName = f.getName().toString();
				}
	        }
	        catch (Exception e) {}
        }        
        return cacheFileName;
	}
	
	
	private static class ImageDataBuffer {
		public int Length = 0;
		public byte [] Data = null;
	}
}
