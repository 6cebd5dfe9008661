// Stands in for be.syderel.roularta.print.util.Purchase, the Play billing helper's owned item (sample
// code not in the repo): only made for a purchase a test recorded.
package be.syderel.roularta.print.util;

public class Purchase {
	String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
