package be.syderel.roularta.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.util.IabHelper;
import be.syderel.roularta.print.util.IabResult;
import be.syderel.roularta.print.util.Inventory;
import be.syderel.roularta.print.util.Purchase;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BuyMagazineActivity extends AbstractPublicationActivity {
    private static String TAG = "BuyMagazineActivity";
    private final static int DO_PAY_VIA_PINGPING = 0;
    private String foutMetBetalen = "";
    private String reference;

    private static final int DIALOG_REDIRECTING = 0;

    private Button button;

    private final int amountCent = 269;

    // The money to be collected, expressed in EUR.
    private final double amountEuro = 2.69;

    private final String accountId = "YOUR_PINGPING_ACCOUNT_ID";

    private String item = "Sportmag FR: ";

    // The merchant name to be used when initiating the payment via the PingPing
    // app.
    private final String merchantName = "Example Publisher";

    private final String currency = "EUR";

    private Publication teKopenPublicatie;

    private String keyCode = "";

    private IabHelper mHelper;

    private boolean queryFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_buymagazine);

       String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAm9AdDNuNIwi7qgf8o145vrYcaAJ9HOrCG7P0SxgemSYSuG1RJKE6PiQR9q0nAqywTzEgqnRoJDdaHKJxzvkZ/8K9St2Ezg4IyhAckJRLBzWzZ4Pw6udwyAkP4cFM0V9xZBnNbVrZcbWdazmH+qFjsCbsTZpbXObBoqC0ydezF/X9QHeK8fFtii9aVSPwnPLnUTJkazUAqQn2To9jQu+3Ti7T/dzjkDPeJ1mCmPERkma914fvPs0aCScbbQ5T/tbV0jOxCdD0o/gJh7CFuriZRawS0/K2yqJ8zbqzyxoEXBx4x6s99gwxtT0jqZqM16cPb1GmnNMBJRr/MIRPf7SIFQIDAQAB";

       mHelper = new IabHelper(this, base64EncodedPublicKey);
       mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           @Override
           public void onIabSetupFinished(IabResult result) {
               if (!result.isSuccess()) {
                   // Oh noes, there was a problem.
                   Log.d(TAG, "Problem setting up In-app Billing: " + result);
               } else {
            	   mHelper.queryInventoryAsync(mGotInventoryListener);
               }
           }
       });

        // Get and set the text when the payment with PingPing failed.
        foutMetBetalen = getString(R.string.pingping_error);

        // Get the extra values from the intent.
        String datum = null;
        Bundle b = getIntent().getExtras();

        if (b != null) {
            datum = b.getString("datum");
            keyCode = b.getString("keyCode");
        }

        // Initialize the publication with the given date.
        if (datum == null) {
            finish();
        } else {
            this.item = this.item + this.keyCode;
            teKopenPublicatie = PublicationUtils.getPublicationOpBasisVanDatum(datum);
            if (teKopenPublicatie != null) {
                readPublication(teKopenPublicatie);
            } else {
                readPublications(publicationUrl);
            }
        }

        // Initialize all buttons and add listener(s) to them.
        initComponents();

        // Initialize the transaction-specific PingPing properties.
        initPingPingProperties();
       
        initImageView(AppSettings.GROUP_CODE);
	    initAds();
    }

    /**
     * Will be called when this Activity will be destroyed.
     * <p>
     * The method will dispose the in-app billing helper.
     * </p>
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    
    /*
     * Do a post request to the PingPing service
     */
    public void postData(String signature, String reference) {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://manager.payments.example/pay/p_request.php?id=117&name=sportmagfr&platform=android");

        try {
            // Add signature, reference, account_id, amount and item
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add((new BasicNameValuePair("signature", signature)));
            nameValuePairs.add(new BasicNameValuePair("reference", reference));
            nameValuePairs.add(new BasicNameValuePair("account_id", accountId));
            nameValuePairs.add(new BasicNameValuePair("amount_cent", String.valueOf(amountCent)));
            nameValuePairs.add(new BasicNameValuePair("item", item));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);

            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String line = "";
            StringBuffer sb = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
            checkResponseFromPingPing(sb);
        } catch (ClientProtocolException e) {
            Toast.makeText(this, foutMetBetalen, Toast.LENGTH_LONG).show();
            Log.e(TAG, "CPE");
        } catch (IOException e) {
            Toast.makeText(this, foutMetBetalen, Toast.LENGTH_LONG).show();
            Log.e(TAG, "IOE");
        }
    }

    private void checkResponseFromPingPing(StringBuffer sb) {
        // Initialize boolean
        boolean correctResponse = false;

        // Check the status that is sent back from PingPing service. In case the
        // status is valid, the boolean is going to be changed.
        if (sb.toString().contains("paid")) {
            correctResponse = true;
        }

        // In case the status was valid, the app will show a dialog that informs
        // the user that his payment went fine.
        if (correctResponse) {
            if (teKopenPublicatie != null) {
                storeCover(teKopenPublicatie);
            } else {
                storeCover(PublicationUtils.publicationList.get(0));
            }

            AlertDialog.Builder builderConfirm = new AlertDialog.Builder(this);
            builderConfirm.setMessage(getString(R.string.pingping_bedankt))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.positiveButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            BuyMagazineActivity.this.finish();
                        }
                    });
            AlertDialog alertConfirm = builderConfirm.create();
            alertConfirm.show();
        }
        // In case the status was not valid, the app will show a Toast to inform
        // the user that the payment went wrong.
        else {
            Toast.makeText(this, foutMetBetalen, Toast.LENGTH_LONG).show();
            Log.e(TAG, getString(R.string.pingping_incorrect_status));
        }
    }

    /**
     * <p>
     * Initalizes the abonnee button and sets a listener on it.
     * </p>
     * <p>
     * The listener will make sure that all material behind the PDF is readable
     * for the Android app. It will store the material in the database.
     * </p>
     */
    private void initAbonneeButton() {
        Button demoButton = (Button) findViewById(R.id.buyAbonnement);
        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CredentialService credentialService = new CredentialService(BuyMagazineActivity.this);
                Credentials credentials = credentialService.getCredentials();
                if ((credentials != null) && (getString(R.string.credentials_ok).equals(credentials.getStatus()))) {
                    if (teKopenPublicatie != null) {
                        storeCover(teKopenPublicatie);
                    } else {
                        storeCover(PublicationUtils.publicationList.get(0));
                    }

                    informUser();
                } else {
                    Intent i = new Intent(getApplicationContext(), RegistrationActivity.class);
                    startActivity(i);
                }
            }

            private void informUser() {
                AlertDialog.Builder builderConfirm = new AlertDialog.Builder(
                        BuyMagazineActivity.this);
                builderConfirm.setMessage(
                        BuyMagazineActivity.this.getString(R.string.pingping_bedankt))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.positiveButton),
                                new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent i = new Intent(
                                        getApplicationContext(), MijnNummersTabActivity.class);
                                i.putExtra("selectedTab", 0);
                                startActivity(i);
                            }
                        });
                AlertDialog alertConfirm = builderConfirm.create();
                alertConfirm.show();
            }
        });
    }

    /**
     * <p>
     * Initializes all buttons and adds a listener to them.
     * </p>
     * <p>
     * The method will make sure that all buttons will get listeners on itself.
     * </p>
     */
    private void initComponents() {
        // Initialize all buttons and add listener(s) to them.
        initAbonneeButton();
        initPingPingButton();
        button = (Button) findViewById(R.id.digital_abonneren);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    String url = "http://mail.publisher.example/optiext/optiextension.dll?ID=nJoop25dDIUAOH5wiNIkYKAL%2B29YGssoLMxGLP&MAGCODE=EVW&CAMP=ANDROID&KANAAL=PHONE";
                    showDialog(BuyMagazineActivity.this, url, false);
            }
        });
    }

    /**
     * <p>
     * Initalizes the PingPing button and sets a listener on it.
     * </p>
     * <p>
     * Once the inventory query has finished, the listener starts the in-app
     * purchase flow for the publication's SKU.
     * </p>
     */
    private void initPingPingButton() {
        Button inhoudButton = (Button) findViewById(R.id.buyPingPing);
        inhoudButton.setText(getString(R.string.buy, amountEuro));
        inhoudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (queryFinished) {
                    pingPingAction();
                }               	
            }

            private void pingPingAction() {
            	String sku;
            	if (keyCode.equalsIgnoreCase("kn20130814")) {
            		sku = keyCode +"_2";
            	} else {
            		sku = keyCode;
            	}
            	
                mHelper.launchPurchaseFlow(BuyMagazineActivity.this, sku.toLowerCase(), 10001, 
                   mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            }
        });
    }

    /**
     * <p>
     * Initialize the transaction reference.
     * </p>
     */
    private void initPingPingProperties() {
   	 	reference = "1" + (new Date()).getTime();	
    }

    /**
     * Stores the cover in the database. It will add a boolean that indicates
     * that the user has bought the covers and made the PDFs readable.
     * 
     * @param publication
     *            The coverimage that needs to be stored.
     */
    private void storeCover(final Publication publication) {
        // Set the Boolean to true.
        publication.setBought(true);

        // Get an instance of the Publication table.
        DBAdapter db = null;
        Cursor c = null;
        try {
            db = new DBAdapter(this);
            db.open();
            c = db.getPublication(publication);

            if (c.getCount() <= 0) {
                db.insertPublication(publication);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }
    
    /* Callback that notifies when a purchase is finished. */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
       = new IabHelper.OnIabPurchaseFinishedListener() {
       public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
          if (result.isFailure()) {
             Log.d(TAG, "Error purchasing: " + result);
          } else if (purchase.getSku().equalsIgnoreCase(keyCode) || purchase.getSku().equalsIgnoreCase(keyCode+"_2")) {
             if (teKopenPublicatie != null) {
	             storeCover(teKopenPublicatie);
	         } else {
	             storeCover(PublicationUtils.publicationList.get(0));
	         }

	         AlertDialog.Builder builderConfirm = new AlertDialog.Builder(BuyMagazineActivity.this);
	         builderConfirm.setMessage(getString(R.string.pingping_bedankt))
	                 .setCancelable(false)
	                 .setPositiveButton(getString(R.string.positiveButton), new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int id) {
	                         finish();
	                     }
	                 });
	     
	         AlertDialog alertConfirm = builderConfirm.create();
	         alertConfirm.show();
          }
       }
    };
    
    /* Listener that's called when we finish querying the items and
     * subscriptions we own.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener 
          = new IabHelper.QueryInventoryFinishedListener() {
       public void onQueryInventoryFinished(IabResult result,
             Inventory inventory) {
          if (result.isFailure()) {
          	Log.d(TAG, "Error query: " + result);
          } else { 
        	if (inventory.hasPurchase(keyCode.toLowerCase()) || inventory.hasPurchase(keyCode.toLowerCase()+"_2")) {
	            if (teKopenPublicatie != null) {
	             	storeCover(teKopenPublicatie);
	             } else {
	                 storeCover(PublicationUtils.publicationList.get(0));
	             }
	
	             AlertDialog.Builder builderConfirm = new AlertDialog.Builder(BuyMagazineActivity.this);
	             builderConfirm.setMessage(getString(R.string.pingping_bedankt))
	                     .setCancelable(false)
	                     .setPositiveButton(getString(R.string.positiveButton), new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int id) {
	                             finish();
	                         }
	                     });
	         
	             AlertDialog alertConfirm = builderConfirm.create();
	             alertConfirm.show();
        	}
        }
        queryFinished = true;
       }
    };
    

    /*
     * Called when an activity you launched exits, giving you the request code you started it with, 
     * the result code it returned, and any data from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
       
       // Pass on the activity result to the helper for handling
       if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
           // not handled, so handle it ourselves (here's where you'd
           // perform any handling of activity results not related to in-app
           // billing...
           super.onActivityResult(requestCode, resultCode, data);
       }
       else {
          Log.d(TAG, "onActivityResult handled by IABUtil.");
       }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog progressDialog = null;
        switch (id) {
            case DO_PAY_VIA_PINGPING:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.pingping_startup));
                progressDialog.setIndeterminate(true);
                break;

            default:
                break;
        }
        return progressDialog;
    }
    
    public static void showDialog(Activity context, String url, boolean help) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup)context.findViewById(R.id.layout_root));
	    
	    ImageView close_dialog = (ImageView) layout.findViewById(R.id.imageView_custom_dialog_close);
	    final WebView wv = (WebView) layout.findViewById(R.id.webView1);
	    final TextView text = (TextView) layout.findViewById(R.id.loading);
	    final ProgressBar bar = (ProgressBar) layout.findViewById(R.id.progressBar1);
	    
	    // this a hack to get the keyboard for the webview to appear....
	    EditText keyboardHack = new EditText(context);
	    keyboardHack.setVisibility(View.INVISIBLE);
	    ((ViewGroup) layout).addView(keyboardHack, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
	    builder.setView(layout);
	    final AlertDialog alertDialog = builder.create();
	    alertDialog.show();
	    
	    wv.setFocusableInTouchMode(true);
	    wv.setFocusable(true);
	    wv.setHapticFeedbackEnabled(true);
	    wv.setClickable(true);
	    layout.setFocusable(true);
	    wv.requestFocus(View.FOCUS_DOWN);

	    wv.getSettings().setPluginsEnabled(true);
	    wv.getSettings().setJavaScriptEnabled(true);
	    wv.getSettings().setDomStorageEnabled(true);
	    wv.setWebChromeClient(new WebChromeClient() {});
	    
	    wv.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            case MotionEvent.ACTION_UP:
	                if (!v.hasFocus()) {
	                    v.requestFocus();
	                }
	                break;
	            }
	            return false;
	        }
	    });
	    
	    
	    
	    wv.setWebChromeClient(new WebChromeClient());
	    wv.setWebViewClient(new WebViewClient() {
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		view.loadUrl(url);
	    		return true;
	    	}
	    	
	    	@Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	            if(bar.getVisibility() == View.INVISIBLE){
	        		bar.setVisibility(View.VISIBLE);
	        	}
	            if(text.getVisibility() == View.INVISIBLE){
	        		text.setVisibility(View.VISIBLE);
	        	}
	        }
	    	
	    	@Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            if(bar.getVisibility() == View.VISIBLE){
	        		bar.setVisibility(View.INVISIBLE);
	        	}
	            if(text.getVisibility() == View.VISIBLE){
	        		text.setVisibility(View.INVISIBLE);
	        	}
	        }
	    });
	    
	    close_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	    
	    wv.loadUrl(url);
	    	    
	    if(help){
			int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if(size >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
				alertDialog.getWindow().setLayout(655, 680);
			}
		}
	}
}
