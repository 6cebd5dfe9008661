/*
 * Static helpers: registerGCM makes sure the device has a GCM registration id and that the backend
 * knows it, and replaceFunkyCharacters rewrites entities and character sequences in feed text.
 */
package be.syderel.roularta.print.utils;

import android.app.Activity;
import android.util.Log;

import be.syderel.common.ConnectionUtils;
import be.syderel.common.c2dm.GCMApplication;
import be.syderel.common.c2dm.GCMUtils;
import be.syderel.roularta.print.cache.Application;

import com.google.android.gcm.GCMRegistrar;

public class RoulartaUtils {

	/**
	 * Logging helpers.
	 */
	private static String LOG_TAG = Application
			.getLogTag(RoulartaUtils.class);
	


	public static final String GOOGLE_AD_VIEW_ID_320 = "YOUR_AD_UNIT_ID_320";
	public static final String GOOGLE_AD_FULL_SCREEN_VIEW_ID = "YOUR_AD_UNIT_ID_FULL_SCREEN";
	public static final String APP_ID = "YOUR_APP_ID";
	
	
	/**
	 * Returns false only when offline or when backend registration fails; a fresh register request
	 * returns true at once because the new id arrives later in the intent service's onRegistered.
	 * The Application must be a GCMApplication or the cast throws.
	 */
	public static boolean registerGCM(Activity act){
		boolean isRegistered = true;
		if(ConnectionUtils.hasAvailableInetConnection(act))
		{
			// These checks throw when the device or manifest lacks GCM support, so they run before
			// any other registrar call.
			GCMRegistrar.checkDevice(act);
			GCMRegistrar.checkManifest(act);
			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(act);
			if (regId.equals("")) {
				// Not registered yet: register with the sender of this application.
				GCMRegistrar.register(act, ((GCMApplication)act.getApplication()).getC2DMSender());
				isRegistered = true;
			} else {
				Log.v(LOG_TAG, "Already registered");
				// Registered with GCM, but not yet with the backend: try to register there again.
				if(!GCMRegistrar.isRegisteredOnServer(act)){
					if(GCMUtils.register(regId, ((GCMApplication)act.getApplication()))){
						GCMRegistrar.setRegisteredOnServer(act, true);
						isRegistered = true;
					}else{
						// Storing false means the next call retries the backend registration.
						GCMRegistrar.setRegisteredOnServer(act, false);
						isRegistered = false;
					}
				}else{
					isRegistered = true;
				}
			}
		}else{
			isRegistered = false;
		}
		return isRegistered;
	}
	
	
	public static String replaceFunkyCharacters(String funkyString){
		// Each replace works on the previous result, in the order written; a null input throws
		// NullPointerException at the first replace.
		String resString = "";
		resString = funkyString.replace("&amp;", "&");
		resString = resString.replace("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		resString = resString.replace("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		resString = resString.replace("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		resString = resString.replace("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		resString = resString.replace("\ufffd\ufffd", "\ufffd\ufffd");
		return resString;
	}
}
