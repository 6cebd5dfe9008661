/*
 * Background task that does one kind of server request, chosen by the request message id, and
 * posts a WebserviceMess back through the handler. Feeds and the tab-category menu are cached in
 * internal storage under a file derived from their URL. The tab-category and article requests read
 * the cached copy when it exists and refresh it on a separate thread; FROM_FILE uses the cache
 * without refreshing; any of them downloads first when no copy exists. Downloads go through a
 * sibling temp file, so a cut-short transfer does not replace the cached copy. A progress dialog
 * must be set up with setProgressBar before execute, because onPreExecute reads those fields.
 */
package be.syderel.roularta.be.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import be.syderel.roularta.be.common.Def;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.common.XmlParser;
import be.syderel.roularta.be.entry.TabCategoryEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;

public class ServerDataController extends AsyncTask<Void, Void, Object> {
	protected static final String TAG = "ServerDataController";
	private static final String UTF8 = "UTF-8";
	
	HttpClient client;
	
	/**
	 * Its id selects the work in doInBackground and tags the reply; for feed requests its data is
	 * the feed URL.
	 */
	private final WebserviceMess reqMessage;
	private final Handler handler;	
	private final Context context;
	/**
	 * Created on every run in onPreExecute but shown only when setProgressBar was called.
	 */
	private ProgressDialog progress = null;
	
	private Boolean showProgressBar;
	private String progressTitle;
	private String progressContent;
	
	public ServerDataController(Context context, Handler handler, WebserviceMess reqMessage) {
		this.context = context;
		this.handler = handler;
		this.reqMessage = reqMessage;
		showProgressBar = false;
	}
	
	/**
	 * Call before execute; onPreExecute reads these fields to decide whether to show the dialog.
	 */
	public void setProgressBar(String pTitle, String pContent) {
		showProgressBar = true;
		progressTitle = pTitle;
		progressContent = pContent;
	}
	
	/**
	 * Same as the String variant, with the message read from a string resource id.
	 */
	public void setProgressBar(String pTitle, int pContentid) {
		showProgressBar = true;
		progressTitle = pTitle;
		progressContent = context.getString(pContentid);
	}

	@Override
    protected void onPreExecute() {
		progress = new ProgressDialog(context);
		if (showProgressBar)
		{
			progress.setTitle(progressTitle);
			progress.setMessage(progressContent);
			progress.show();
			// The user cannot cancel the dialog, so the listener below runs only if the dialog is
			// cancelled in code; it then cancels this task as well.
			progress.setCancelable(false);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
			   	public void onCancel(DialogInterface dialog)
		    	{
		    		ServerDataController.this.cancel(true);
		    		dialog.dismiss();
		    	}
		   	});
		}
		
		super.onPreExecute();
	}

	/**
	 * When a client is set, its connection manager is shut down on cancellation.
	 */
	@Override
	protected void onCancelled() {
		if(client!=null){
			client.getConnectionManager().shutdown();
		}
		super.onCancelled();
	}
	/**
	 * Builds HTTP parameters with a 10 s connect timeout and a 20 s socket read timeout, both
	 * given in milliseconds.
	 */
	private HttpParams getTimeoutParams() {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000; 
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 20000; 
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		return httpParameters;
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A cancelled task posts nothing to the handler.
		if (!isCancelled())
		{
			if (handler != null) {
				// The message's what is the request id and its obj is the WebserviceMess, so one
				// handler can serve several kinds of request.
				Message lResponseMess = handler.obtainMessage(reqMessage.getMessId());
				lResponseMess.obj = result;
				lResponseMess.sendToTarget();
			}
			if(progress!=null) {
				progress.dismiss();
			}
		}
	}    
	@Override
	protected Object doInBackground(Void... arg0) {
		WebserviceMess resMessage = new WebserviceMess();
		// An id not listed here returns a fresh WebserviceMess with its default fields.
		switch (reqMessage.getMessId()){
			case DefMessage.MESS_ID_GET_TAB_CATEGORY:
				resMessage = doGetTabCategory();
				break;
			case DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY:
			// Both ids run the same load; the reply keeps whichever id was requested.
			case DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY_PTR:
				resMessage = doGetArticleByCategory();
				break;
			case DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY_FROM_FILE:
				resMessage = doGetArticleByCategoryFromFile();
				break;
		}
		return resMessage;
	}
	/**
	 * When the cache file exists, returns its items at once and refreshes the file on a new thread
	 * for the next call, so the caller sees the previous download. With no cache file it downloads
	 * first and blocks. The error code stays RST_CODE_FAIL unless at least one item was parsed.
	 */
	private WebserviceMess doGetArticleByCategory() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());
		res.setErrorCode(Def.RST_CODE_FAIL);
		//load from internal storage
		final String url = (String)reqMessage.getData();
		ArrayList<RSSItem> result = new ArrayList<RSSItem> ();
		final File f = Util.getFileMD5Internal(context, url);
		try {
			if (f.exists()) 
			{
				RSSReader reader = new RSSReader();
			    RSSFeed feed = reader.load(f);
			    result = (ArrayList<RSSItem>) feed.getItems();
				if (result != null && !result.isEmpty()) {
					res.setData(result);
					res.setErrorCode(Def.RST_CODE_OK);
				}
				// refresh the cached file in the background
				Thread t = new Thread( 
						new Runnable () { 
							public void run () {
								downloadFile(url, f);
							}
						});
				t.start();
			}
			else {
				downloadFile(url, f);
				RSSReader reader = new RSSReader();
			    RSSFeed feed = reader.load(f);
			    result = (ArrayList<RSSItem>) feed.getItems();
				if (result != null && !result.isEmpty()) {
					res.setData(result);
					res.setErrorCode(Def.RST_CODE_OK);				
				}
			}
		} catch(Exception e) {
			// A failed parse or download deletes the cache file, so the next call downloads it
			// again.
			Log.e(TAG, "doGetArticleByCategory() exception = " + e.toString());
			if (f.isFile())
			{
				f.delete();
			}
		} 
		return res;
	}
	/**
	 * Same as doGetArticleByCategory, except that a cached file is used as it is, with no
	 * background refresh.
	 */
	private WebserviceMess doGetArticleByCategoryFromFile() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());
		res.setErrorCode(Def.RST_CODE_FAIL);
		//load from internal storage
		final String url = (String)reqMessage.getData();
		ArrayList<RSSItem> result = new ArrayList<RSSItem> ();
		final File f = Util.getFileMD5Internal(context, url);
		try {
			if (f.exists()) {
				RSSReader reader = new RSSReader();
			    RSSFeed feed = reader.load(f);
			    result = (ArrayList<RSSItem>) feed.getItems();
				if (result != null && !result.isEmpty()) {
					res.setData(result);
					res.setErrorCode(Def.RST_CODE_OK);
				}
			}
			else {
				downloadFile(url, f);
				RSSReader reader = new RSSReader();
			    RSSFeed feed = reader.load(f);
			    result = (ArrayList<RSSItem>) feed.getItems();
				if (result != null && !result.isEmpty()) {
					res.setData(result);
					res.setErrorCode(Def.RST_CODE_OK);				
				}
			}
	    }
	    catch (Exception e) {
	    	Log.d(TAG, " doGetArticleByCategoryFromFile() exeption:"+e.toString());
	    	if (f.isFile())
	    	{
	    		f.delete();
	    	}
	    }
		
		return res;
	}
	/**
	 * Copies the URL body into a temp file named f plus "_", and overwrites f from it only when
	 * Util.CopyStream reports that the whole body was read. Errors are logged and swallowed, so
	 * callers find out only when they load f; the temp file is deleted in every case.
	 */
	private void downloadFile(String furl,File f) {
		File tmpFile = new File(f.getAbsolutePath()+"_");
		try {
			URL aURL = new URL(furl);

			InputStream is = (InputStream) aURL.getContent();
			OutputStream ostmp = new FileOutputStream(tmpFile);
			boolean whole = Util.CopyStream(is, ostmp);
			try {
				ostmp.close();
				is.close();
			}
			catch(Exception e) {
				Log.d(TAG, " copy temp file exception:"+e.toString());
			}
			// A short read throws into the catch below, which leaves f as it was.
			if (!whole)
				throw new IOException("download cut short");
            InputStream istmp = new FileInputStream(tmpFile);
           	OutputStream os = new FileOutputStream(f);
			Util.CopyStream(istmp, os);
			istmp.close();
			os.close();
        }
        catch (Exception e) {
        	Log.d(TAG, " download file exception:"+e.toString());

        }
        tmpFile.delete();
	}
	/**
	 * Loads the menu cache-first like the article requests, then fills each tab's LogoD through
	 * drawableFromUrl, which downloads any logo not yet cached. The result is marked OK before the
	 * logos load.
	 */
	private WebserviceMess doGetTabCategory() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());
		res.setErrorCode(Def.RST_CODE_FAIL);
		TabCategoryEntry result = new TabCategoryEntry();
		final File f = Util.getFileMD5Internal(context, DefMessage.TAB_CATEGORY_URL);
		try
        {
			if (f.exists()) {
				result = XmlParser.parseTabCategoryEntry(new FileInputStream(f));
				res.setData(result);
				res.setErrorCode(Def.RST_CODE_OK);
				// refresh the cached menu file in the background
				Thread t = new Thread( 
						new Runnable () { 
							public void run () {
								downMenuFile(f);
							}
						});
				t.start();
			}
			else {
				downMenuFile(f);
	    	    result = XmlParser.parseTabCategoryEntry(new FileInputStream(f));
				res.setData(result);
				res.setErrorCode(Def.RST_CODE_OK);
			}
			for (int i=0; i<result.getListTab().size(); i++)
			{
				result.getListTab().get(i).setLogoD(drawableFromUrl(result.getListTab().get(i).getLogo()));
			}
        }
        catch(Exception e) {
        	Log.d(TAG, " doGetTabCategory() exeption:"+e.getMessage());
        	if (f.isFile())
        	{
        		f.delete();
        	}

        }

		return res;
	}
	/**
	 * Decodes the logo from its cache file. When that file is absent, it caches the logo with
	 * downloadFile and then decodes a second fetch of the URL. A failure inside the try is logged,
	 * deletes the cache file and returns null.
	 */
	public Drawable drawableFromUrl(String url) throws IOException  {
        Bitmap bitmap;
        File f = Util.getFileMD5Internal(context, url);
        BitmapDrawable d = null;
        DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowM = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowM.getDefaultDisplay().getMetrics(metrics);
		int screenDensity = metrics.densityDpi;
        try {
        	if (f.exists()) {
        		bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        		// On screens at DENSITY_HIGH or above, the bitmap's declared density is halved,
        		// for example from 160 to 80, so the drawable scales it up when drawn.
        		if (screenDensity >= DisplayMetrics.DENSITY_HIGH) {
        			bitmap.setDensity(bitmap.getDensity()/2);
        		}
        		d = new BitmapDrawable(bitmap);
        	}
        	else {
	        	downloadFile(url,f);
		        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		        connection.connect();
		        InputStream input = connection.getInputStream();
		
		        bitmap = BitmapFactory.decodeStream(input);
		        input.close();
		        connection.disconnect();
        		if (screenDensity >= DisplayMetrics.DENSITY_HIGH) {
        			bitmap.setDensity(bitmap.getDensity()/2);
        		}
        		d = new BitmapDrawable(bitmap);
        	}
        }
        catch(Exception e) {
        	Log.d(TAG, " doGetTabCategory() exeption:"+e.getMessage());
        	if (f.isFile())
        	{
        		f.delete();
        	}

        }

        return d;
    }
	/**
	 * Like downloadFile, writes a sibling file named with a trailing "_" and puts it in place of f
	 * only once the whole body is read, so a failed refresh keeps the cached menu.
	 */
	private void downMenuFile(File f) {
		File tmpFile = new File(f.getAbsolutePath()+"_");
        try {
            URL aURL = new URL(DefMessage.TAB_CATEGORY_URL);

			InputStream is = (InputStream) aURL.getContent();
			OutputStream os = new FileOutputStream(tmpFile);
			boolean whole = Util.CopyStream(is, os);
			os.close();
			if (whole)
				tmpFile.renameTo(f);
		} catch (Exception e) {
			Log.d(TAG, "download MenuFile exeption:"+e.toString());

		}
		// Removes the temp file left by a short read or a failed rename; after a successful rename
		// it no longer exists.
		tmpFile.delete();
	}
}
