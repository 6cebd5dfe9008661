/*
 * Groups static helpers for the app: locale setup, custom fonts, date formatting and parsing,
 * connectivity, location and package checks, view animations, stream reading and copying, MD5
 * hashing to hex, and bitmap decoding with downsampling. Most methods stand alone. A few chain
 * together: MD5_Hash feeds toHex and appendHex, getFileMD5 and getFileMD5Internal use MD5_Hash to
 * turn a URL into a cache file name, and getCacheDir builds on getSdcard. No mutable state is
 * shared, since the only fields are the constants TAG and HEX.
 */
package be.syderel.roularta.be.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /**
     * Log tag for the SecurityException logged in isLocationDeviceAvailable.
     */
    private final static String TAG = "Util";

    public static void setFont(Activity act) {
        Resources res = act.getResources();
        // Works on a copy of the current configuration and changes only its locale to
        // Locale.FRANCE, then applies it back to the activity's resources.
        Configuration c = new Configuration(res.getConfiguration());
        c.locale = Locale.FRANCE;
        res.updateConfiguration(c, null);
    }
    
    public static int convertPosition(int position, int size) {
    	// Position 0 stays 0 and any other position is mirrored against size, so position 2 with
    	// size 5 gives 3.
    	return position == 0 ? position : size-position;
    }

    public static String getDateNow() {
        // The pattern is built on each call with the default locale and today's date, giving a
        // day/month/four-digit-year string.
        SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
        return s.format(new Date());
    }

    public static String getDeviceID(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getDeviceId();
    }

    public static boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The cut text is trimmed before the suffix is added. A src not longer than length comes back
     * whole.
     */
    public static String ellipse(String src, int length) {
        String rst = "";
        if (src != null && !src.equals("") && length > 0 && length < src.length()) {
            rst = (String) src.subSequence(0, length);
            rst = rst.trim();
        } else if (src != null && length >= src.length()) {
            return src;
        }
        return rst + " ...";
    }

    public static void setLayoutFont(Context context, String font, View... params) {
        // The typeface is loaded once per call from the assets folder "fonts/" and shared by every
        // view passed in.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
        for (View tv : params) {
            // Null entries in the varargs are skipped, so callers may pass views that were not
            // found.
            if (tv == null) {
                continue;
            }
            if (tv instanceof TextView) {
                ((TextView) tv).setTypeface(tf);
            }
            if(tv instanceof Button){
                ((Button) tv).setTypeface(tf);
            }
            if(tv instanceof EditText){
                ((EditText) tv).setTypeface(tf);
            }
            if(tv instanceof CheckBox){
                ((CheckBox) tv).setTypeface(tf);
            }
            if(tv instanceof CheckedTextView){
                ((CheckedTextView) tv).setTypeface(tf);
            }
        }
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetWork = false;

        NetworkInfo network_wifi = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo network_mobile = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi is checked first. The mobile info is null-checked because a device without a
        // mobile network has none.
        if (network_wifi.isConnected()) {
            isNetWork = true;
        } else if (network_mobile != null && network_mobile.isConnected()) {
            isNetWork = true;
        } else {
            isNetWork = false;
        }

        return isNetWork;
    }

    public static void fadeIn(View v,  Context context, long duration) {
        if (v != null) {
            // Cancels any running animation so the new 0-to-1 fade always starts from fully
            // transparent.
            v.clearAnimation();
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(duration);
            v.startAnimation(animation);
        }
    }

    public static int getResId(String variableName, Context context, String type) {
        int resId = -1;
        try {
            // Looks the name up in the app's own package. getIdentifier returns 0 when no such
            // resource exists, so -1 comes back only when the lookup throws.
            resId = context.getResources().getIdentifier(variableName, type, context.getApplicationInfo().packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static boolean isLocationDeviceAvailable(Context aContext) {
        boolean locationEnable = false;
        try {
            LocationManager manager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);

            // Either the GPS or the network provider being enabled is enough. A SecurityException
            // is logged and leaves the result false.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationEnable = true;
            }
        } catch (SecurityException e) {
            Log.e(TAG, e.toString());
        }
        return locationEnable;
    }

    public static boolean isCheckEmail(String email) {
        final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher m = EMAIL_ADDRESS_PATTERN.matcher(email);
        return m.matches();
    }

    public static int convertDpToPx(int dp, Context context) {
        Resources r = context.getResources();
        // applyDimension multiplies by the display density and the cast truncates, so 3 dp at
        // density 1.5 gives 4.5, which becomes 4.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    public static File getSdcard() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getCacheDir() {
        File file;
        File sdcard = getSdcard();
        if (sdcard == null) {
            file = null;
        } else {
            // Uses a hidden ".knack" folder under external storage and creates it, with any
            // missing parents, on first use. A null storage root gives a null result.
            file = new File(sdcard, ".knack");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static String getDatetimeNowAsStringSQLiteDate() {
        // Writes the current time with the same pattern string that
        // getDateTimeFromStringSQLiteDate and getDateFromStringSQLiteDate parse.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance().getTimeInMillis()).toString();
    }

    public static Date getDateTimeFromStringSQLiteDate(String sqliteDate) {
        Date output = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        try {
            // A string that does not match the pattern makes parse throw, so null is returned
            // after the stack trace is printed.
            output = df.parse(sqliteDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String getDateTimeFromJavaDate(Date date) {
        String output = null;
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
        try {
            // Formats as day.month.year, a spaced dash, then 24-hour time. Any exception here
            // yields null.
            output = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line terminators and nothing is put back, so "a\nb" comes out as "ab".
        while ((line = reader.readLine()) != null)
            sb.append(line);
        // The input stream is closed here once its last line has been read, so the caller must not
        // reuse it.
        is.close();
        return sb.toString();
    }

    /**
     * The copy runs in 1024-byte chunks until read returns -1, and then returns true. Any exception
     * ends it silently and gives false. Neither stream is closed.
     */
    public static boolean CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            for (; ; ) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1)
                    return true;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Null input gives "". The result is 32 lowercase hex characters.
     */
    public static String MD5_Hash(String s) {
        if (s == null)
            return "";
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        m.update(s.getBytes());
        // toHex yields uppercase digits, which the next line lowercases. The bytes of s come from
        // the platform default charset.
        String hash = toHex(m.digest());
        hash = hash.toLowerCase();
        return hash;
    }

    /**
     * Digit lookup for appendHex, indexed by a nibble value 0 to 15.
     */
    private static final String HEX = "0123456789ABCDEF";

    public static String toHex(byte[] buf) {
        if (buf != null) {
            // Sized for two characters per byte. A null buffer gives "".
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHex(result, buf[i]);
            }
            return result.toString();
        }
        return "";
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble first. The & 0x0f masks the sign extension of the shift, so byte
        // -1 (0xFF) gives index 15 twice, "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    //decodes image and scales it to reduce memory consumption
    public static Bitmap decodeFile(File f, int imageSize) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image size into o, without decoding any pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            int REQUIRED_SIZE = imageSize;
            int width_tmp = o.outWidth
                    , height_tmp = o.outHeight;
            // The scale doubles while both halved sides stay at or above imageSize. For 1000x800
            // with imageSize 200, it goes 500x400 (scale 2), then 250x200 (scale 4), and stops
            // because 125 is under 200. An imageSize of 0 or less keeps scale 1.
            if(imageSize > 0){
	            while (true) {
	                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
	                    break;
	                width_tmp /= 2;
	                height_tmp /= 2;
	                scale *= 2;
	            }
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The stream was used up by the bounds pass, so the file is opened again for the real
            // decode. A missing or unreadable file leaves b null.
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return b;
    }
    
	public static void  shareEmail(Activity activity, String to, String subject, String content) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		// EXTRA_EMAIL takes an array of recipients, so the single address is wrapped. The
		// "message/rfc822" type steers the chooser toward mail apps.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
	public static int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Scaling happens only when one side exceeds its request. The ratio is taken on the
	    // shorter side and rounded, so 2000x1000 with a request of 500x500 gives round(1000/500) =
	    // 2.
	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        if(width > height){
	        	inSampleSize = Math.round((float)height / (float)reqHeight);
	        }else{
		        inSampleSize = Math.round((float)width / (float)reqWidth);
	        	
	        }

	    }
	    return inSampleSize;
	}

    public static String getDateFromStringSQLiteDate(String sqliteDate) {
        Date output;
        String return_ = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        try {
            // Parses the storage pattern and then reformats it as day-month-year. Any failure
            // returns "".
            output = df.parse(sqliteDate);
            df = new SimpleDateFormat("dd-MM-yyyy");
            return_ = df.format(output);
        } catch (Exception e) {

        }
        return return_;
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window this view is attached to. The null checks let callers
        // pass a view that may be gone.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Fade in effect
     *
     * @param view     view
     * @param from     float
     * @param to       float
     * @param timeMili duration in milliseconds
     */

    public static void fadeIn(View view, float from, float to, int timeMili) {
        AlphaAnimation fadeIn = new AlphaAnimation(from, to);
        fadeIn.setDuration(timeMili);
        // Unlike the other fadeIn overload, this one neither checks for null nor clears a running
        // animation first.
        view.startAnimation(fadeIn);
    }

    /**
     * Fade out effect
     *
     * @param view     view
     * @param timeMili duration in milliseconds
     */
    public static void fadeOut(View view, int timeMili) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(timeMili);
        // The fill-after setting keeps its default, so the view returns to full opacity once the
        // animation ends.
        view.startAnimation(fadeOut);
    }
    
    public static ArrayList<String> testData(){
    	// Builds a new list of six fixed URL strings on each call.
    	ArrayList<String> result = new ArrayList<String>();
    	result.add("http://preview.example/video/img/path/L2hvbWUvd3d3L1ByZXByb2QvQXhhL2F4YS1jaGVja3Jpc2suYXdha2l0LXByZXByb2QuY29tL2RhdGEvZGF0YS91cGxvYWRzL2ltYWdlcy8xMzUzNDIxNzU5X25vbi1yZXN0aXR1dGlvbi1kZXBvdC1kZS1nYXJhbnRpZS5qcGc%3D");
    	result.add("http://preview.example/video/img/path/L2hvbWUvd3d3L1ByZXByb2QvQXhhL2F4YS1jaGVja3Jpc2suYXdha2l0LXByZXByb2QuY29tL2RhdGEvZGF0YS91cGxvYWRzL2ltYWdlcy8xMzQ5OTY1ODA3X2ltbWF0cmljdWxhdGlvbl92ZWhpY3VsZV9ldHJhbmdlci5qcGc%3D");
    	result.add("http://preview.example/video/img/path/L2hvbWUvd3d3L1ByZXByb2QvQXhhL2F4YS1jaGVja3Jpc2suYXdha2l0LXByZXByb2QuY29tL2RhdGEvZGF0YS91cGxvYWRzL2ltYWdlcy8xMzUwMDM5MjkzX21vZGlmaWNhdGlvbl9jb250cmF0X3RyYXZhaWwuanBn");
    	result.add("http://preview.example/video/img/path/L2hvbWUvd3d3L1ByZXByb2QvQXhhL2F4YS1jaGVja3Jpc2suYXdha2l0LXByZXByb2QuY29tL2RhdGEvZGF0YS91cGxvYWRzL2ltYWdlcy8xMzQ5OTc1MDUzX2xpY2VuY2llbWVudC5qcGc%3D");
    	result.add("http://preview.example/video/img/path/L2hvbWUvd3d3L1ByZXByb2QvQXhhL2F4YS1jaGVja3Jpc2suYXdha2l0LXByZXByb2QuY29tL2RhdGEvZGF0YS91cGxvYWRzL2ltYWdlcy8xMzUwMzEyOTkzX3ZvaXR1cmUuanBn");
    	result.add("http://preview.example/video/img/path/L2hvbWUvd3d3L1ByZXByb2QvQXhhL2F4YS1jaGVja3Jpc2suYXdha2l0LXByZXByb2QuY29tL2RhdGEvZGF0YS91cGxvYWRzL2ltYWdlcy8xMzUwMzEzMjM0Xzg2NTQ0Nzk4XzE0LmpwZw%3D%3D");
    	
    	return result;
    }
    
    public static File getFileMD5(String url) {
        // The MD5 of the URL is the cache key, so the same URL always maps to the same file name
        // and a null URL maps to "". A null getCacheDir leaves the name as a path relative to the
        // process directory.
        String file = String.valueOf(Util.MD5_Hash(url));

        return new File(getCacheDir(), file);
    }
    
    public static File getFileMD5Internal(Context context, String url) {
        String file = String.valueOf(Util.MD5_Hash(url));

        // Same naming as getFileMD5, but inside the app's internal cache directory instead of the
        // external ".knack" folder.
        return new File(context.getCacheDir(), file);
    }
}
