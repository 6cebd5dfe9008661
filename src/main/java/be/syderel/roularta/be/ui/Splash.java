/*
 * Runs at launch. It first syncs GCM registration with the checkboxPref setting and replays queued
 * tracking URLs. It then shows the ad for the current build before handing over to HomeActivity.
 * Without a network connection it goes straight to HomeActivity and skips both the tracking and
 * the ad. The ad is started one second after creation through initPub. The ad view then calls
 * onTaskComplete, whose result decides whether the ad stays visible for three seconds or is
 * skipped.
 */
package be.syderel.roularta.be.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.control.AsyncTaskCompleteListener;
import be.syderel.roularta.print.HomeActivity;
import be.syderel.roularta.sport.fr.R;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Splash extends Activity implements AsyncTaskCompleteListener<Integer>{
	Adhese pub;
	ImageView splash;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
          
        pub = (Adhese)findViewById(R.id.splash_pub);
        // Kept hidden while the splash image is shown.
        pub.setVisibility(View.GONE);

        splash = (ImageView) findViewById(R.id.splash);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //check if GCM needs to be started
        if(prefs.getBoolean("checkboxPref", true)){
        	
        	//start GCM
        	GCMRegistrar.checkDevice(this);
		    GCMRegistrar.checkManifest(this);
		    String regId = GCMRegistrar.getRegistrationId(this);
		    // An empty registration id means the device is not registered yet, so it registers
		    // with the sender; otherwise the existing id is kept.
		    if (regId.equals("")) {
		      GCMRegistrar.register(this, Application.GCMSender);
		      Log.i("Splash", "registering");
		    } else {
		      Log.i("Splash", "alreay registered");
		    }
        }else{
        	//stop GCM
        	GCMRegistrar.unregister(this);
        	Log.i("Splash", "unregistering");

        }
        
        //check for network connection
        if(!Util.isConnectionAvailable(this)){
        	// Returning here skips the tracking replay, the clearing of trackUrls and the ad.
        	launchNextActivity();
        	return;
        }
        	
        //check if any track remains to be called
        String[] listUrls = prefs.getString("trackUrls", "").split(";");
        for(final String StringUrl : listUrls){
        	if(StringUrl!=null && !TextUtils.isEmpty(StringUrl)){
        		// Each request runs on its own thread to keep the network off the main thread;
        		// failures are only logged.
        		Thread t = new Thread(new Runnable() {
        			public void run() {
        				try {
        					DefaultHttpClient httpclient = new DefaultHttpClient();
        					HttpGet httpget = new HttpGet(StringUrl);
        					HttpResponse response = httpclient.execute(httpget);
        					Log.i("Splash", "open connection to "+StringUrl + " result = " + response.getStatusLine().getReasonPhrase());
        				} catch (MalformedURLException e) {
        					Log.e("Splash", e.getMessage());
        				} catch (IOException e) {
        					Log.e("Splash", e.getMessage());
        				}
        			}
        		});
        		t.start();
        	}
        }
        
        //clear url list
        SharedPreferences.Editor edit = prefs.edit(); 
        // The list is cleared as soon as the requests start, so they are not sent again on the
        // next launch whether or not they succeeded.
        edit.remove("trackUrls");
        edit.commit();
        
		Handler handler = new Handler();
	    // Waits one second before requesting the ad.
	    handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initPub();
			}
	    }, 1000);
    }
    
    //launch next activity
    public void launchNextActivity(){
    	Intent mainIntent = new Intent(Splash.this, HomeActivity.class);
    	Splash.this.startActivity(mainIntent);
    	Splash.this.finish();
    }

    
    //load the splash ad for the current build
	private void initPub() {
		// BUILD_CONFIG picks the ad key; eight codes are recognised.
		if(DefMessage.BUILD_CONFIG.equals("KN"))
	    	pub.init(DefMessage.KN_PRINT_SPLASH, this);
	    else if(DefMessage.BUILD_CONFIG.equals("LV"))
	    	pub.init(DefMessage.LV_PRINT_SPLASH, this);
	    else if(DefMessage.BUILD_CONFIG.equals("DB"))
	    	pub.init(DefMessage.DB_PRINT_SPLASH, this);
	    else if(DefMessage.BUILD_CONFIG.equals("TE"))
	    	pub.init(DefMessage.TE_PRINT_SPLASH, this);
	    else if(DefMessage.BUILD_CONFIG.equals("DA"))
	    	pub.init(DefMessage.DA_PRINT_SPLASH, this);
	    else if(DefMessage.BUILD_CONFIG.equals("TR"))
	    	pub.init(DefMessage.TR_PRINT_SPLASH, this);
	    else if (DefMessage.BUILD_CONFIG.equals("SN"))
	    	pub.init(DefMessage.SN_PRINT_SPLASH, this);
	    else if (DefMessage.BUILD_CONFIG.equals("SF"))
	    	pub.init(DefMessage.SF_PRINT_SPLASH, this);

	}

	@Override
	public void onTaskComplete(Integer result) {
    	// Result 1 hides the splash image so the ad shows, and HomeActivity follows 3 seconds
    	// later; any other value continues at once.
    	if(result.intValue() != 1)
    		launchNextActivity();
    	else{
    		//hide splash screen
    		splash.setVisibility(View.INVISIBLE);
    		
    		//give the pub a short time in front
            Handler handler2 = new Handler();
    	    handler2.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				launchNextActivity();
    			}
    	    }, 3000);
    	}
	}
}
