/*
 * A WebView that fetches a banner description as JSON over HTTP POST on a background thread and
 * stays hidden until that finishes. If the response carries a non-empty html value, it renders the
 * image inside a link, becomes visible and reports 1 to an optional callback; otherwise it reports
 * 0. init must be called after construction to start this. The image, link and html fields are
 * written on the background thread and then read in onPostExecute on the UI thread.
 */
package be.syderel.roularta.be.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import be.syderel.roularta.be.control.AsyncTaskCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Adhese extends WebView {
	private static final String TAG = "Adhese";
	private Context context;
	private Bitmap bitmap;
	private String image = "";
	private String link = "";
	private String html = "";
	/**
	 * Opens whatever link the last fetch stored, through the Context given to the constructor.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(link);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(i);

		}
	};
	/**
	 * Stays null when only the single-argument init is used, so no result is reported.
	 */
	private AsyncTaskCompleteListener<Integer> callback = null;

	public Adhese(Context context) {
		super(context);
		this.context = context;

	}

	public Adhese(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public Adhese(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public void init(String url,
			AsyncTaskCompleteListener<Integer> callback) {
		this.callback = callback;
		// Hidden first so nothing shows during the fetch; the view stays hidden if no banner
		// arrives.
		this.setVisibility(View.GONE);
		new getBannerTask().execute(url);
	}

	public void init(String url) {
		this.setVisibility(View.GONE);
		// The callback is not cleared here, so one stored by an earlier two-argument call would
		// still be notified.
		new getBannerTask().execute(url);
	}

	private class getBannerTask extends AsyncTask<String, Void, Void> {
		/**
		 * The first %s receives link and the second receives image; %% yields a literal percent,
		 * giving width="100%".
		 */
		private static final String HTML_FORMAT = "<html><body style=\"margin: 0; padding: 0; text-align: center; background-color: white; vertical-align: center;\"><a href=\"%s\"><img src = \"%s\" width =\"100%%\" ></a></body></html>";

		@Override
		protected Void doInBackground(String... params) {
			getBanner(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Remains 0 when fetching or parsing fails, because html then keeps its initial value.
			int showSplash = 0;
			if (!html.equals("")) {
				// The image URL also serves as the base URL, so relative references resolve
				// against it.
				loadDataWithBaseURL(image, String.format(HTML_FORMAT, link,
						image), "text/html", "UTF-8", "");
				setOnClickListener(clickListener);
				getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				setVisibility(View.VISIBLE);
				showSplash = 1;
			}
			if (callback != null) {
				callback.onTaskComplete(showSplash);
			}
		}

		/**
		 * Runs on the background thread and sets the fields that onPostExecute reads afterwards.
		 */
		private void getBanner(String url) {
			try {
				String jsonString = getJson(url);
				// A null here means the request failed, and the fields keep their earlier values.
				if (jsonString != null) {
					JSONObject jObject = new JSONObject(jsonString);
					// getString throws if a key is missing. The keys are read in order, so if
					// "html" is absent, image and link are already updated while html is not.
					image = jObject.getString("image");
					link = jObject.getString("link");
					html = jObject.getString("html");
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}

		private String getJson(String url) {
			String returnValue = null;
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient(
						new BasicHttpParams());
				HttpPost httppost = new HttpPost(url);
				// Only the header is set; the POST has no body.
				httppost.setHeader("Content-type", "application/json");

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so each "\n" is added back and the result ends
					// with a newline, which JSONObject accepts as trailing whitespace.
					sb.append(line + "\n");
				}
				returnValue = sb.toString();
				httpclient.getConnectionManager().shutdown();
			} catch (IOException ioEx) {
				Log.e(TAG, ioEx.getMessage());
			} catch (IllegalStateException isEx) {
				Log.e(TAG, isEx.getMessage());
			}
			return returnValue;
		}
	}
}
