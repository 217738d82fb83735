/*
 * Lazy process-wide holder of app and device facts. getInstance() builds it once, with
 * double-checked locking on the volatile field, from the application instance. The constructor
 * reads the version name and code from the package info and the screen size, while platform, model
 * and OS release come from field initializers. getPhoneType, getDeviceName and getVersionCode read
 * live values on each call.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ralrivia.cctool.app.App;

/**
 * App and device facts sent with every request. Read once, on first use.
 */
public class ConfigManager {

    public static volatile ConfigManager instance;

    public String versionName;

    public int versionCode;

    public String platform = "android";

    public String modelName = Build.MODEL;

    public String osVersion = Build.VERSION.RELEASE;

    /**
     * "widthxheight" in pixels.
     */
    public String resolution;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(App.getAppInstance());
                }
            }
        }
        return instance;
    }

    public ConfigManager(Context context) {
        PackageInfo info = PackageUtil.getPackageInfo(context.getPackageName());
        // When the package info is null, versionName stays null and versionCode 0; valueOrEmpty
        // turns such nulls into an empty string.
        if (info != null) {
            versionName = info.versionName;
            versionCode = info.versionCode;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read from the display metrics once, at construction; e.g. 1080 and 2340 give
        // "1080x2340".
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * One of TelephonyManager.PHONE_TYPE_*.
     */
    public int getPhoneType() {
        TelephonyManager tm = (TelephonyManager) App.getAppInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * The installed versionCode of the context's package, 0 when it cannot be read.
     */
    public int getVersionCode(Context context) {
        PackageInfo info = PackageUtil.getPackageInfo(context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }
}
