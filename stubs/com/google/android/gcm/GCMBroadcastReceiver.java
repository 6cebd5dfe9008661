// Stands in for com.google.android.gcm.GCMBroadcastReceiver of the GCM client library (not served by a
// registry): hands each REGISTRATION and RECEIVE intent to the app's <package>.GCMIntentService as a
// started service, as the real receiver does.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
