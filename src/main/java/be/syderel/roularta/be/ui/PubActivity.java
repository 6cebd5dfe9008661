/*
 * Shows a full-screen ad before HomeActivity. It leaves when the ad view reports back, or after a
 * 10-second fallback, whichever comes first.
 */
package be.syderel.roularta.be.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.control.AsyncTaskCompleteListener;
import be.syderel.roularta.print.HomeActivity;
import be.syderel.roularta.sport.fr.R;

/*
 * pub activity
 */
public class PubActivity extends Activity implements AsyncTaskCompleteListener<Integer>{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_pub_activity);
		
		
		Adhese pub = (Adhese)findViewById(R.id.splash_pub);
        Handler handler = new Handler();
	    // Fallback timer so the screen never stays on the ad for more than 10 seconds.
	    handler.postDelayed(new Runnable() {
 
			@Override
			public void run() {
				// The no-ad path may already have gone on.
				if (!isFinishing())
					launchNextActivity();
			}
	    }, 10000);
	    pub.init(DefMessage.KN_PRINT_SPLASH, this);
	}
	
	@Override
	public void onTaskComplete(Integer result) {
    	// Result 1 keeps the ad on screen until the timer fires; any other value moves on at once.
    	if(result.intValue() != 1)
    		launchNextActivity();
	}
	
	public void launchNextActivity(){
		Intent mainIntent = new Intent(this, HomeActivity.class);
		startActivity(mainIntent);
		// Finishing drops this screen from the back stack and makes isFinishing true, so the
		// pending timer does not start a second HomeActivity.
		finish();
	}
}
