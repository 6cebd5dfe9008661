/*
 * Shows a help page: onCreate builds a request URL with device id, group code and language, and an
 * AsyncTask fetches it through HelpUrlXmlParser, which returns the address of the actual help
 * page. On success, onPostExecute unescapes that address and only then calls initWebView, which
 * configures and loads a WebView whose client keeps link navigation inside it.
 */
package be.syderel.roularta.print;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.parsers.HelpUrlXmlParser;
import be.syderel.roularta.sport.fr.R;

public class HelpActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.print_help);

		// Query parameters: device id, magazine group code, language and a fixed device code of
		// android.
		final String helpUrl = "http://www.news-portal.example/cs/ContentServer"
				+ "?pagename=Roularta/Extern/Rest/Regi/Help" + "&deviceId="
				+ ApiDefinition.getDeviceId(this) + "&magazinecode="
				+ AppSettings.GROUP_CODE + "&lang=" + AppSettings.LANG
				+ "&deviceCode=android";

		readHelpUrl(helpUrl);

		initComponents();

		initImageView(AppSettings.GROUP_CODE);
	}

	private void initComponents() {
	}

	/**
	 * Called only from onPostExecute, so mWebView stays unset until the help URL has been fetched.
	 */
	private void initWebView(String helpUrl) {
		mWebView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		mWebView.loadUrl(helpUrl);
		mWebView.setWebViewClient(new RoulartaWebViewClient());
	}

	private void readHelpUrl(final String url) {

		new AsyncTask<Object, Object, String>() {

			private final ProgressDialog dialog = new ProgressDialog(
					HelpActivity.this);

			@Override
			protected String doInBackground(Object... params) {

				HelpUrlXmlParser helpUrlXmlParser = new HelpUrlXmlParser();

				return helpUrlXmlParser.readHelpUrl(url);
			}

			protected void onPostExecute(String helpUrl) {

				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						Log.e("HelpActivity",
								"IllegalArgumentException onPostExecute");
					}
				}

				if (helpUrl != null) {
					// The URL arrives still XML-escaped, e.g. "a=1&amp;b=2" becomes "a=1&b=2"
					// before loading.
					initWebView(helpUrl.replace("&amp;", "&"));
				} else {
					Log.w("HelpActivity", "No Internet Available");
				}
			}

			@Override
			protected void onPreExecute() {
				dialog.setMessage(getString(R.string.downloading));
				dialog.show();
			}
		}.execute();
	}

	private class RoulartaWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
