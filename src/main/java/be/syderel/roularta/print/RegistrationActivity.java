/*
 * Runs the subscription registration page in a WebView with JavaScript enabled and exposes an
 * AndroidBridge to the page as callBackToApp. The page URL carries the edition code, device id and
 * device type, plus the stored secure code when the database holds credentials. The page calls
 * setSecureCode, which stores the code in the database, and setStatus, then send. Each bridge call
 * is posted to the UI thread and ignored unless the WebView's current host matches the
 * registration URL's host. On status OK, send saves the status, marks every publication in the
 * shared list as bought, rewrites the stored publications and opens MijnNummersTabActivity on its
 * first tab; any other status closes this screen.
 */
package be.syderel.roularta.print;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.service.PublicationService;
import be.syderel.roularta.print.service.PublicationXmlService;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

public class RegistrationActivity extends BaseActivity {
	private static String TAG = "RegistrationActivity";
	
	private WebView webView;
	private final Handler handler = new Handler();
	
	/**
	 * Set by getSecureCodeFromDatabase when a credentials row exists and read by makeUrl right
	 * after, so that call must come first.
	 */
	private boolean secureCodeGekend = false;

	private static final String REGISTRATION_URL = "http://www.subscriptions.example/portal/mabo2/checkRegiCode";

	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.print_registration);
        
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AndroidBridge(), "callBackToApp");
        
        // Page alerts are shown as a long Toast and confirmed at once, so the page script
        // continues without a blocking dialog.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }
        });
        
        // Every link loads inside this WebView; returning true marks the load as handled here
        // instead of by another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
            }});
        
        webView.loadUrl(makeUrl());
    }
	
	/**
	 * Holds the values the page sends; they change only inside posts to the main-thread handler,
	 * so send reads the status from setStatus calls made before it, because posts run in order.
	 */
	private class AndroidBridge {
		
		String foutmelding = "";
		String secureCode = "";
		String status = "";
		
		// Runs on some random background thread, not on UI thread.
	    
	    @JavascriptInterface
		public void send(){
			// WebView methods such as getUrl must be called on the main thread, which is why the
			// work is posted rather than run on the bridge thread.
			handler.post(new Runnable() {
				public void run() {
					if (!isRegistrationPage()) {
						return;
					}
					// save status to db
					
					if (status.equals("OK")) {
						CredentialService credentialService = new CredentialService(RegistrationActivity.this);
						credentialService.updateCredentials(status);
						
						setAllPublicationsToBought();
						
						Intent i = new Intent(getApplicationContext(), MijnNummersTabActivity.class);
						// selectedTab 0 opens the purchased-covers tab; finishing removes this
						// screen from the back stack.
						i.putExtra("selectedTab", 0);
						RegistrationActivity.this.startActivity(i);
						RegistrationActivity.this.finish();
					} else {
						RegistrationActivity.this.finish();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void setFoutmelding() {
			handler.post(new Runnable() {
				public void run() {
					foutmelding = "";
				}
			});
		}
		
		@JavascriptInterface
		public void setSecureCode(final String arg) {
			handler.post(new Runnable() {
				public void run() {
					if (!isRegistrationPage()) {
						return;
					}
					secureCode = arg;
					
					DBAdapter db = new DBAdapter(RegistrationActivity.this);
					try {
			            db.open();
			            
			            // The secure code is stored Uri-encoded.
			            db.insertCredentials(Uri.encode(secureCode));
			         } finally {
			            db.close();
			         }
				}
			});
		}
		
		@JavascriptInterface
		public void setStatus(final String arg) {
			handler.post(new Runnable() {
				public void run() {
					if (!isRegistrationPage()) {
						return;
					}
					status = arg;
				}
			});
		}
	}
	
	/**
	 * Compares only hosts, case-insensitively; scheme and path are not checked, and the result is
	 * false when no page is loaded or the URL has no host.
	 */
	private boolean isRegistrationPage() {
		String current = webView.getUrl();
		if (current == null) {
			return false;
		}
		String host = Uri.parse(current).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(REGISTRATION_URL).getHost());
	}
	
	private String getSecureCodeFromDatabase() {
		Credentials credentials = null;
		
		DBAdapter db = new DBAdapter(this);
		Cursor c = null;
		try {
            db.open();
            c = db.getCredentials();
            c.moveToFirst();
            
            // Only the first row is read; with zero rows secureCodeGekend stays as it was and
            // credentials stay null.
            if (c.getCount() > 0) {
            	 secureCodeGekend = true;
            	 credentials = DatabaseModelUtils.getCredentialsFromDatabase(c);
            }
		} finally {
            if(c!=null) c.close();
            db.close();
         }
		
		// Returns "" when no credentials row was found.
		return (credentials != null ? credentials.getCredentials() : "");
	}
	
	private String makeUrl() {
		String url = REGISTRATION_URL +
				"?redactieCode="+ AppSettings.EDITION_KNACK +
				"&deviceId="+ApiDefinition.getDeviceId(getApplicationContext()) +
				"&deviceType=android";
		
		String secureCode = getSecureCodeFromDatabase();
		// The securecode parameter is appended only when a stored row was found.
		if (secureCodeGekend) {
			url +=  "&securecode=" + secureCode;
		}
		
		return url;
	}
	
	private void setAllPublicationsToBought() {
		if (PublicationUtils.publicationList != null) {
			// With fewer than 5 publications (say 3) the list is read again from the server first;
			// with 5 or more it is used as is.
			if (PublicationUtils.publicationList.size() < 5) {
				String url  = "http://www.newsfeed.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/PublicationDates&groupCode="
						+ AppSettings.GROUP_CODE + "&deviceId=" + ApiDefinition.getDeviceId(getApplicationContext());
			    PublicationXmlService publicationXmlService = new PublicationXmlService(getApplicationContext());
			    publicationXmlService.readPublications(url);
			}
			// Flags every publication in the shared static list, including any just reloaded, as
			// bought.
			for (Publication publication : PublicationUtils.publicationList) {
				publication.setBought(true);
			}
			
			// Publications not stored offline are removed before the current list is added, so the
			// stored set matches the marked list.
			PublicationService publicationService = new PublicationService(this);
			publicationService.verwijderAlleNietOfflineOpgeslagenPublications();
			publicationService.voegOnlinePublicationsToe(PublicationUtils.publicationList);
		}
	}
}
