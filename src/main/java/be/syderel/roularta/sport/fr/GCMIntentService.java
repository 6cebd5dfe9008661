/*
 * Handles GCM callbacks for the app. A new registration id is sent to the backend and the outcome
 * is stored with setRegisteredOnServer; RoulartaUtils.registerGCM later reads that flag to decide
 * whether to retry. Unregistration informs the backend only when that flag is set. An incoming
 * message with a non-empty "alert" extra becomes a notification whose tap opens an article or
 * opinion screen, or the splash screen for plain text, and each case is reported through
 * AnalyticTracker.
 */
package be.syderel.roularta.sport.fr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import be.syderel.common.c2dm.GCMApplication;
import be.syderel.common.c2dm.GCMUtils;
import be.syderel.roularta.be.control.AnalyticTracker;
import be.syderel.roularta.be.ui.NotificationArticleActivity;
import be.syderel.roularta.be.ui.Splash;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	
    @SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
    /**
     * Extras read from the push intent; when both are present, the article key wins because it is
     * checked first.
     */
    private static final String BUNDLE_KEY_ARTICLE_ID = "article";
    private static final String BUNDLE_KEY_OPINION_ID = "opinion";
    /**
     * Recreated for every notification in generateNotification.
     */
    private AnalyticTracker analytic;



    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        
		if( GCMUtils.register(registrationId, (GCMApplication)context.getApplicationContext())){
			GCMRegistrar.setRegisteredOnServer(context, true);
		}else{
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMUtils.unregister(registrationId, (GCMApplication)context.getApplicationContext());
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle b = intent.getExtras();
		String text = b.getString("alert");
		Log.i(TAG, String.valueOf(text));
		// Messages with null or empty alert text produce no notification and no analytics event.
		if (text != null && text.length() >= 1) {
			generateNotification(context, text, intent );
		}else{
			Log.i(TAG, "Received message without text, ignoring it.");
		}
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        // Delegating keeps the library's default retry decision.
        return super.onRecoverableError(context, errorId);
    }
    
   
	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(final Context context, final String text, Intent pushIntent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		final String title = "Sport/Foot magazine";
		Intent notificationIntent = null;
		analytic = new AnalyticTracker(context);
		
		// Only the article and opinion branches set notificationIntent; a plain text push or a
		// null pushIntent leaves it null for the Splash fallback below.
		if(pushIntent != null){
			if(pushIntent.hasExtra(BUNDLE_KEY_ARTICLE_ID)){
				Log.i("generateNotifi", "has key article id " + pushIntent.getStringExtra(BUNDLE_KEY_ARTICLE_ID));
				
				notificationIntent = new Intent(context, NotificationArticleActivity.class);
				notificationIntent.putExtra(NotificationArticleActivity.EXTRA_ARTICLE_ID, pushIntent.getStringExtra(BUNDLE_KEY_ARTICLE_ID));
				
				//try to track the event
				analytic.trackArticlePush(pushIntent.getStringExtra(BUNDLE_KEY_ARTICLE_ID), text);
			}else if(pushIntent.hasExtra(BUNDLE_KEY_OPINION_ID)){
				notificationIntent = new Intent(context, NotificationArticleActivity.class);
				notificationIntent.putExtra(NotificationArticleActivity.EXTRA_OPINION_ID, pushIntent.getStringExtra(BUNDLE_KEY_OPINION_ID));
				
				//try to track the event
				analytic.trackOpiniePush(pushIntent.getStringExtra(BUNDLE_KEY_OPINION_ID), text);
			}else{
				//try to track event (normal text push)
				analytic.trackTextPush(text);
			}
		}
		
		if(notificationIntent == null){
			Log.i("generatenotif", "notificationIntent = new" );
			notificationIntent = new Intent(context, Splash.class);
		}
		// A unique action makes each intent differ under Intent.filterEquals, so
		// PendingIntent.getActivity builds a new PendingIntent rather than matching an earlier one
		// whose extras FLAG_UPDATE_CURRENT would overwrite.
		notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
		// Required because the activity is started from a service context, not from an activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		int icon = R.drawable.ic_launcher ;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, text, when);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The notification is dismissed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// recoverBuilder copies icon, ticker text, time and flags from the old-style Notification
		// into a builder, so only title, text and tap intent are added here.
		notification = Notification.Builder.recoverBuilder(context, notification)
				.setContentTitle(title).setContentText(text).setContentIntent(contentIntent).build();
		// A fixed id of 0 means each new push replaces the previous notification instead of
		// stacking.
		notificationManager.notify( 0 , notification);
	}



	
}
