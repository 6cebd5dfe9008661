/*
 * Reports whether the device has a usable network. It returns true only when an active network
 * exists and is available and connected or connecting.
 */
package be.syderel.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {
    public static boolean hasAvailableInetConnection(Context ctx) {

        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();

        return (info != null && info.isAvailable() && info.isConnectedOrConnecting());
    }
}
