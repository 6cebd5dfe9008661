// Stands in for com.google.android.gcm.GCMRegistrar of the GCM client library (not served by a
// registry): the registration id lives in the app's preferences; register and unregister answer at
// once the way Google's push service would, with a REGISTRATION broadcast to the app's
// GCMBroadcastReceiver, which starts the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String SEND_PERMISSION = "com.google.android.c2dm.permission.SEND";

	private GCMRegistrar() {
	}

	/** No push service to look for here: every device is supported. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException unless the manifest declares the C2D_MESSAGE permission and a receiver guarded by the SEND permission for both GCM actions. */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String pkg = context.getPackageName();
		try {
			pm.getPermissionInfo(pkg + ".permission.C2D_MESSAGE", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + pkg + ".permission.C2D_MESSAGE");
		}
		for (String action : new String[] { REGISTRATION, RECEIVE }) {
			boolean found = false;
			for (ResolveInfo r : pm.queryBroadcastReceivers(new Intent(action).setPackage(pkg), 0)) {
				found |= SEND_PERMISSION.equals(r.activityInfo.permission);
			}
			if (!found) throw new IllegalStateException("No receiver allowed to receive " + action);
		}
	}

	/** The registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) throw new IllegalArgumentException("No senderIds");
		deliver(context, new Intent(REGISTRATION).putExtra("registration_id", "APA91" + UUID.randomUUID().toString().replace("-", "")));
	}

	public static void unregister(Context context) {
		deliver(context, new Intent(REGISTRATION).putExtra("unregistered", context.getPackageName()));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	/** Clears the id and returns the one it had. */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		setRegistrationId(context, "");
		return old;
	}

	private static void deliver(Context context, Intent intent) {
		String pkg = context.getPackageName();
		context.sendBroadcast(intent.setPackage(pkg).addCategory(pkg));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
