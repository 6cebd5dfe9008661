/*
 * Holds app-wide settings: edition codes, message ids, payment parameters, a feed URL, ad URLs and
 * identifiers for this build. Every member is static, so code reads them through the class name
 * without creating an instance.
 */
package be.syderel.roularta.be.common;

public class DefMessage {

    public static final boolean IS_PRINT_APP = true;
    public static final String EDIT_WEEKEND = "LW";
    public static final String EDIT_CASH = "MB";
    public static final String EDIT_FOCUS = "FP";

    /**
     * Message ids numbered 1 through 7 with no repeats; a new id needs an unused value so it stays
     * distinguishable from the others.
     */
    public static final int MESS_ID_GET_TAB_ITEMS = 1;
    public static final int MESS_ID_GET_ARTICLE_BY_CATEGORY = 2;
    public static final int MESS_ID_GET_TAB_CATEGORY = 3;
    public static final int MESS_ID_GET_DETAIL_ITEMS = 4;
    public static final int MESS_ID_GET_PHOTO_DETAIL_ITEMS = 5;
    public static final int MESS_ID_GET_ARTICLE_BY_CATEGORY_FROM_FILE = 6;
    public static final int MESS_ID_GET_ARTICLE_BY_CATEGORY_PTR = 7;

    /**
     * Groups the payment settings in an inner class; a non-static inner class may declare static
     * members only because every one of these is a compile-time constant.
     */
    public class PingPing {
        public static final String CURRENCY = "EUR";
        public static final String ITEM = "Sportmag FR: ";
            public static final String MERCHANT_NAME = "Publisher";

            /**
             * The request URL carries id=117, the same number as APPLICATION_ID below.
             */
            public static final String URL = "http://manager.vendor.example/pay/p_request.php?id=117&name=sportmagfr&platform=android";
            public static final String ACCOUNT_ID = "YOUR_PINGPING_ACCOUNT_ID";
            /**
             * Holds the same price in two units: 269 cents divided by 100 gives the 2.69 of
             * AMOUNT_EUR, so change both together.
             */
            public static final int AMOUNT_CENT = 269;
            public static final double AMOUNT_EUR = 2.69;


        /**
         * The private constructor stops code outside DefMessage from creating PingPing objects, so
         * the constants are read as DefMessage.PingPing.NAME.
         */
        private PingPing(){
        }
    }

    public static final String TRACKER_ID_APP = "";
    public static final String TRACKER_ID_GENERAL = "";

    /**
     * Not final, so code can replace this and the other non-final strings at runtime, and every
     * read sees the current value rather than one fixed at compile time.
     */
    public static String TAB_CATEGORY_URL = "http://www.news.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Web/WebFeeds&groupCode=LV";

    /**
     * Build and language codes, also non-final, so a reassignment affects every later reader.
     */
    public static String BUILD_CONFIG = "SF";
    public static String LANG = "FR";

    /**
     * A boxed Long: compare it with equals or after unboxing, because == between two Long objects
     * compares references.
     */
    public static final Long APPLICATION_ID = 117L;

    /**
     * Ad URLs come in splash and banner pairs per prefix, and the two URLs of a pair differ only
     * in the final iphonesplash or iphonebanner segment.
     */
    public static String DB_SPLASH = "http://ads.publisher.example/ad3/sl_datanews-fr_smartphone-androiddec12_-iphonesplash/";
    public static String DB_BANNER = "http://ads.publisher.example/ad3/sl_datanews-fr_smartphone-androiddec12_-iphonebanner/";

    public static String TE_SPLASH = "http://ads.publisher.example/ad3/sl_trends-fr_smartphone-androiddec12_-iphonesplash/";
    public static String TE_BANNER = "http://ads.publisher.example/ad3/sl_trends-fr_smartphone-androiddec12_-iphonebanner/";

    public static String DA_SPLASH = "http://ads.publisher.example/ad3/sl_datanews-nl_smartphone-androiddec12_-iphonesplash/";
    public static String DA_BANNER = "http://ads.publisher.example/ad3/sl_datanews-nl_smartphone-androiddec12_-iphonebanner/";

    public static String TR_SPLASH = "http://ads.publisher.example/ad3/sl_trends-nl_smartphone-androiddec12_-iphonesplash/";
    public static String TR_BANNER = "http://ads.publisher.example/ad3/sl_trends-nl_smartphone-androiddec12_-iphonebanner/";

    public static String KN_SPLASH = "http://ads.publisher.example/ad3/sl_knack_smartphone-androiddec12_-iphonesplash/";
    public static String KN_BANNER = "http://ads.publisher.example/ad3/sl_knack_smartphone-androiddec12_-iphonebanner/";

    /**
     * The PRINT pairs use a smartphone-android_ path segment where the earlier pair with the same
     * prefix has a longer one.
     */
    public static String KN_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_knack_smartphone-android_-iphonebanner/";
    public static String KN_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_knack_smartphone-android_-iphonesplash/";

    public static String LV_SPLASH = "http://ads.publisher.example/ad3/sl_levif_smartphone-androiddec12_-iphonesplash/";
    public static String LV_BANNER = "http://ads.publisher.example/ad3/sl_levif_smartphone-androiddec12_-iphonebanner/";

    public static String LV_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_levif_smartphone-android_-iphonesplash/";
    public static String LV_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_levif_smartphone-android_-iphonebanner/";

    public static String DB_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_datanews-fr_smartphone-android_-iphonesplash/";
    public static String DB_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_datanews-fr_smartphone-android_-iphonebanner/";

    public static String TE_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_trends-fr_smartphone-android_-iphonesplash/";
    public static String TE_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_trends-fr_smartphone-android_-iphonebanner/";

    public static String DA_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_datanews-nl_smartphone-android_-iphonesplash/";
    public static String DA_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_datanews-nl_smartphone-android_-iphonebanner/";

    public static String TR_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_trends-nl_smartphone-android_-iphonesplash/";
    public static String TR_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_trends-nl_smartphone-android_-iphonebanner/";

    /**
     * These two prefixes exist only as PRINT pairs; SF is also the BUILD_CONFIG value above.
     */
    public static String SF_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_sport-fr_smartphone-android_-iphonesplash/";
    public static String SF_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_sport-fr_smartphone-android_-iphonebanner/";

    public static String SN_PRINT_SPLASH = "http://ads.publisher.example/ad3/sl_sport-nl_smartphone-android_-iphonesplash/";
    public static String SN_PRINT_BANNER = "http://ads.publisher.example/ad3/sl_sport-nl_smartphone-android_-iphonebanner/";

}
