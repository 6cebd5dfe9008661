/*
 * Sends a fire-and-forget GET request to a URL from a new background thread, opening the response
 * stream and closing it at once without reading the body. The caller gets no result or error,
 * since failures are only logged. Each call starts its own thread.
 */
package be.syderel.roularta.print.utils;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class PageViewUtils 
{
	public static void fetch(final String address) 
	{
	    new Thread(
	        new Runnable() 
	        {
	            public void run() 
	            {
	                try 
	                {
	                    URL url = new URL(address);
	                    // Opening the stream is what sends the request; closing it straight away
	                    // discards the response.
	                    url.openStream().close();
	                } 
	                catch (MalformedURLException e) 
	                {
	                	Log.e("PageViewUtils", "MURLE");
	                } 
	                catch (IOException e) 
	                {
	                	Log.e("PageViewUtils", "IOE");
	                } 
	                catch (NullPointerException e) 
	                {
	                	Log.e("PageViewUtils", "NPE");
	                }
	            }
	        }
	    ).start();

	}
}
