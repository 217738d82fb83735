package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrivia.cctool.app.App;

public class PackageUtil {

    /**
     * Returns null when the package is not installed (or not visible to this app).
     */
    public static PackageInfo getPackageInfo(String pkg) {
        try {
            // Flags 0: no activities, permissions or signatures are filled in.
            return App.getAppInstance().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
