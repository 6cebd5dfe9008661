// Stands in for be.syderel.roularta.print.util.Inventory, the Play billing helper's owned items (sample
// code not in the repo): empty unless a test recorded a purchase.
package be.syderel.roularta.print.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}
}
