/*
 * Holds the REST endpoint URLs and the query-string fragments used to build requests, plus a
 * helper that derives a device identifier. Most endpoint URLs already carry a "?pagename=" query,
 * so most fragments start with "&" and the value is appended directly after them. REDACTIE_CODE
 * starts with "?", so it opens a query string rather than extending one.
 */
package be.syderel.roularta.print.api;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class ApiDefinition {

	/**
	 * The private constructor blocks instantiation, because the class only serves as a holder of
	 * constants and a static helper.
	 */
	private ApiDefinition() {
	}

	public static final String GET_PUBLICATIONS_URL = "http://www.content.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Covers";
	public static final String GET_HELP_URL = "http://www.content.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Regi/Help";
	public static final String GET_ARCHIVE_URL = "http://www.content.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/PublicationDates";
	public static final String GET_PUBLICATION_SUMMARY_URL = "http://www.content.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Summary";
	public static final String GET_ARTICLE_CONTENTS_URL = "http://www.content.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Article";
	public static final String GET_DEMO_EDITION_URL = "http://www.content.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Demo";
	public static final String CHECK_REGI_CODE = "http://www.subscriptions.example/publisher-mabo/mabo2/checkRegiCode";
	public static final String USER_ABO_ACCESS_CHECK = "http://www.content.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Regi/UserAboAccessCheck";

	/**
	 * Each fragment ends with "=", so the caller concatenates the raw value straight after it.
	 */
	public static final String SECURE_CODE = "&securecode=";
	public static final String LANG = "&lang=";
	public static final String DEVICE = "&device=";
	public static final String DEVICE_CODE = "&deviceCode=";
	public static final String DEVICE_TYPE = "&deviceType=";
	public static final String GROUP_CODE = "&groupCode=";
	public static final String MAGAZINE_CODE = "&magazinecode=";
	public static final String DATE = "&date=";
	public static final String REDACTIE_CODE = "?redactieCode=";
	public static final String ANDROID = "android";
	public static final String ARTICLE_ID = "&articleID=";
	public static final String APP_CODE = "&appcode=";
	public static final String PUB_KEY = "&pubKey=";
	public static final String DEVICE_ID = "&deviceId=";

	/**
	 * Builds an id from the telephony device id and the ANDROID_ID setting. The same inputs always
	 * give the same string. Prefixing with "" turns a null result into the text "null", so
	 * hashCode() cannot throw.
	 */
	public static final String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice = "" + tm.getDeviceId();
		final String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The high 64 bits are androidId's hash, sign-extended. The low 64 bits are tmDevice's
		// hash shifted left by 32, which leaves the low 32 bits zero. For example, hashes of 1 and
		// 1 give "00000000-0000-0001-0000-000100000000".
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32));
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

}
