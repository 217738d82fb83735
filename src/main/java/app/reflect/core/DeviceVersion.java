/*
 * Answers device questions: the running API level as pairs of flags, the preview SDK number,
 * whether the VM version string starts with "2", and whether the build looks like EMUI or MIUI.
 * The flags are computed once when the class loads. The vendor checks read system properties
 * through SystemPropertiesReflector and fall back to false when reflection yields nothing.
 */
package app.reflect.core;

import android.os.Build;
import android.text.TextUtils;

import app.reflect.system.SystemPropertiesReflector;

public final class DeviceVersion {
    /**
     * Each name pairs an at-least flag with a _LESS flag that is its negation. Example: SDK_INT 28
     * makes SDK_28_P true, SDK_29_Q false and SDK_29_Q_LESS true.
     */
    public static final boolean SDK_14_ICE = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean SDK_14_ICE_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean SDK_15_ICE_MR1 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    public static final boolean SDK_15_ICE_MR1_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    public static final boolean SDK_16_JELLY_BEAN = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean SDK_16_JELLY_BEAN_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean SDK_17_JELLY_BEAN_MR1 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean SDK_17_JELLY_BEAN_MR1_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean SDK_18_JELLY_BEAN_MR2 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean SDK_18_JELLY_BEAN_MR2_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean SDK_19_KITKAT = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean SDK_19_KITKAT_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    public static final boolean SDK_20_KITKAT_WATCH = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    public static final boolean SDK_20_KITKAT_WATCH_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH;
    public static final boolean SDK_21_LOLLIPOP = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean SDK_21_LOLLIPOP_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    public static final boolean SDK_22_LOLLIPOP_MR1 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean SDK_22_LOLLIPOP_MR1_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean SDK_23_M = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean SDK_23_M_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    public static final boolean SDK_24_N = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean SDK_24_N_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    public static final boolean SDK_25_N_MR1 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean SDK_25_N_MR1_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    public static final boolean SDK_26_O = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean SDK_26_O_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    public static final boolean SDK_27_O_MR1 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final boolean SDK_27_O_MR1_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1;
    public static final boolean SDK_28_P = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean SDK_28_P_LESS = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    public static final boolean SDK_29_Q = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Same result as SDK_INT < Q, written as a conditional.
     */
    public static final boolean SDK_29_Q_LESS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? false : true;

    public static final int getPreviewSDKInt() {
        // PREVIEW_SDK_INT is read only from API 23. Any Throwable while reading it is logged and 0
        // is returned, as on older levels.
        if (SDK_23_M) {
            try {
                return Build.VERSION.PREVIEW_SDK_INT;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public static final boolean isArt() {
        // Compares only the first character of the java.vm.version property.
        return System.getProperty("java.vm.version").startsWith("2");
    }

    public static final boolean isEMUI() {
        // Checks the display build string first, ignoring case, before any reflection.
        if (Build.DISPLAY.toUpperCase().startsWith("EMUI")) {
            return true;
        }
        // an unconfigured helper: its invoke only fails, logs and yields null
        new StaticMethodHelper<>().invoke();
        // Returns null if the property class or method can't be reached, which the empty check
        // below turns into false.
        String emuiVer = SystemPropertiesReflector.get.invoke("ro.build.version.emui");
        return TextUtils.isEmpty(emuiVer) ? false : (emuiVer.contains("EmotionUI"));
    }

    public static final boolean isMIUI() {
        // Passes 0 as the property default, so an unset property gives 0 and a reflection failure
        // gives null; both yield false.
        Integer miuiVer = SystemPropertiesReflector.getInt.invoke("ro.miui.ui.version.code", 0);
        return miuiVer == null ? false : (miuiVer > 0);
    }
}
