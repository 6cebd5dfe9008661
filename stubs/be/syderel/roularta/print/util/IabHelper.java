// Stands in for be.syderel.roularta.print.util.IabHelper, the Play billing helper (sample code not in
// the repo): billing answers unpaid. Setup succeeds, the inventory owns nothing and a purchase flow
// ends cancelled without a purchase; answers come later on the main thread, as from the billing
// service. Only a test's own recordPurchaseForTest call makes the inventory own an item.
package be.syderel.roularta.print.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	// Skus a test recorded as owned, per application.
	private static final Map<Context, Set<String>> sOwned = new WeakHashMap<Context, Set<String>>();

	Context mContext;
	Handler mHandler = new Handler(Looper.getMainLooper());
	boolean mDisposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	/** For tests only (no app code calls it): records sku as owned by the application of context. */
	public static synchronized void recordPurchaseForTest(Context context, String sku) {
		Context app = context.getApplicationContext();
		if (!sOwned.containsKey(app)) sOwned.put(app, new HashSet<String>());
		sOwned.get(app).add(sku);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		synchronized (IabHelper.class) {
			if (sOwned.containsKey(mContext)) {
				for (String sku : sOwned.get(mContext)) inv.mPurchaseMap.put(sku, new Purchase(sku));
			}
		}
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			}
		});
	}

	/** No purchase flow goes through an activity result here, so none is handled. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mDisposed = true;
	}

	private void post(final Runnable r) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) r.run();
			}
		});
	}
}
