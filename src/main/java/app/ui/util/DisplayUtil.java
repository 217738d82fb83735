/*
 * Converts between dp, sp and pixels and reports the screen size, using display metrics from the
 * application context. Metrics and dimensions are read on first use and cached in static fields;
 * zero marks a size not yet read.
 */
package app.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ralrivia.cctool.app.App;

public class DisplayUtil {

    public static Context appContext;
    public static DisplayMetrics displayMetrics;
    public static int screenHeight;
    public static int screenWidth;

    static {
        // Runs on the first use of the class, so the App instance must exist by then.
        appContext = App.getAppInstance();
    }

    /**
     * Rounds to nearest. Example: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, truncated to
     * 26.
     */
    public static int dp2px(float dp) {
        float density = getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = appContext.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            screenHeight = getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int px2dp(float px) {
        float density = getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * The sp conversions use scaledDensity, which includes the user's font scale, and return
     * unrounded floats.
     */
    public static float px2sp(float px) {
        float scaledDensity = getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static float sp2px(float sp) {
        float scaledDensity = getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }
}
