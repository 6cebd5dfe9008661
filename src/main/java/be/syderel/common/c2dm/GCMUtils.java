/*
 * Tells a push registration server about a device token. register and unregister each build the
 * same JSON description of the device and post it, with a secret query parameter, to the URL the
 * application gives. They return true only on HTTP 200; JSON, encoding and I/O failures are logged
 * and turned into false. The secret is an MD5 hash that ties the token to the installation and the
 * current day.
 */
package be.syderel.common.c2dm;

import android.os.Build;
import android.util.Log;

import org.apache.commons.codec.binary.Hex;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMUtils {

    private static final String LOG_TAG = "GCMUtils";

    /**
     * Formats with the default time zone, so the date part of the secret changes at local
     * midnight.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static boolean register(String registrationId, GCMApplication application) {
        boolean success = true;
        // A new client is made for each call; no connection state is kept between register and
        // unregister.
        HttpClient client = new DefaultHttpClient();
        try {
            JSONObject json = buildJsonObject(registrationId, application);
            // The secret is hex, so it needs no URL escaping when appended to the query string.
            HttpPost post = new HttpPost(String.format("%s?secret=%s", application.getRegistrationUrl(), buildSecret(application.getInstallationId(), registrationId)));
            // An unsupported charset name would surface as UnsupportedEncodingException, which is
            // caught below.
            post.setEntity(new StringEntity(json.toString(), "utf8"));
            post.setHeader("Content-type", "application/json; charset=UTF-8");
            HttpResponse response = client.execute(post);
            // Only 200 counts as success; any other status, including other 2xx codes, returns
            // false.
            if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                Log.d(LOG_TAG, "Registration success");
            } else {
                Log.e(LOG_TAG, "Registration failed: server returned "+response.getStatusLine());
                success = false;
            }
        } catch(JSONException e) {
            Log.e(LOG_TAG, "Registration failed:", e);
            success = false;
        } catch(UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Registration failed:", e);
            success = false;
        } catch(ClientProtocolException e) {
            Log.e(LOG_TAG, "Registration failed:", e);
            success = false;
        } catch(IOException e) {
            Log.e(LOG_TAG, "Registration failed:", e);
            success = false;
        }
        return success;
    }

    public static boolean unregister(String registrationId, GCMApplication application) {
        boolean success = true;
        HttpClient client = new DefaultHttpClient();
        try {
            JSONObject json = buildJsonObject(registrationId, application);
            // Same request as register, sent to the unregistration URL.
            HttpPost post = new HttpPost(String.format("%s?secret=%s", application.getUnregistrationUrl(), buildSecret(application.getInstallationId(), registrationId)));
            post.setEntity(new StringEntity(json.toString(), "utf8"));
            post.setHeader("Content-type", "application/json; charset=UTF-8");
            HttpResponse response = client.execute(post);
            if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                Log.d(LOG_TAG, "Unregistration success");
            } else {
                Log.e(LOG_TAG, "Unregistration failed: server returned "+response.getStatusLine());
                success = false;
            }
        } catch(JSONException e) {
            Log.e(LOG_TAG, "Unregistration failed:", e);
            success = false;
        } catch(UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Unregistration failed:", e);
            success = false;
        } catch(ClientProtocolException e) {
            Log.e(LOG_TAG, "Unregistration failed:", e);
            success = false;
        } catch(IOException e) {
            Log.e(LOG_TAG, "Unregistration failed:", e);
            success = false;
        }
        return success;
    }

    private static JSONObject buildJsonObject(String registrationId, GCMApplication application) throws JSONException {
        JSONObject json = new JSONObject();
        // The deviceId here and the secret both come from getInstallationId.
        String deviceId = application.getInstallationId();
        json.put("token", registrationId);
        json.put("applicationId", application.getApplicationId());
        json.put("deviceId", deviceId);
        json.put("locale", application.getLanguage());
        // type is the device model and version is the Android release string, not the app version,
        // which goes in applicationVersion.
        json.put("type", Build.MODEL);
        json.put("version", Build.VERSION.RELEASE);
        json.put("applicationVersion", application.getApplicationVersion());
        return json;
    }

    /**
     * Joins the date, installation id and token in that order, hashes them with MD5, and returns
     * the 16 digest bytes as 32 lowercase hex characters. For installation id A and token T, the
     * input is the 10-character date followed by A and then T.
     */
    private static String buildSecret(String deviceId, String registrationId) {
        //md5(yyyy-MM-dd + deviceId + pushToken)
        String dateString = dateFormat.format(new Date());
        byte[] md5 = DigestUtils.md5(dateString + deviceId + registrationId);
        char[] check = Hex.encodeHex(md5);
        return new String(check);
    }
}
