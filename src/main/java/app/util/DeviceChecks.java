package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Storage checks.
 */
public class DeviceChecks {

    /**
     * Free bytes on the volume that holds StoragePaths.rootDir(), where downloads are written.
     */
    public static long getAvailableSpace(Context context) {
        // StatFs throws IllegalArgumentException when the path cannot be read.
        StatFs stat = new StatFs(StoragePaths.rootDir().getAbsolutePath());
        return stat.getAvailableBytes();
    }

    public static boolean isStorageAvailable() {
        // Read-only mounted storage reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
