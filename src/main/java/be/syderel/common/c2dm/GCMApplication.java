/*
 * Base Application whose subclasses supply the language, id, sender and server URLs. It adds a
 * version lookup that falls back to "unknown" when the package cannot be found, and an
 * installation id taken from Installation.
 */
package be.syderel.common.c2dm;

import android.app.Application;
import android.content.pm.PackageManager;

import be.syderel.common.Installation;

public abstract class GCMApplication extends Application {
    public abstract String getLanguage();

    public abstract Long getApplicationId();

    public String getApplicationVersion() {
        String versionName = "unknown";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public String getInstallationId() {
        return Installation.id(this);
    }

    public abstract String getC2DMSender();

    public abstract String getRegistrationUrl();

    public abstract String getUnregistrationUrl();
}
