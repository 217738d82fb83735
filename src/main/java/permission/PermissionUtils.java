/*
 * Checks runtime permissions. Below Android 6.0 (API 23), both checks report true, since
 * permissions are granted at install time there.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Calls Context.checkSelfPermission directly, which exists only from API 23, hence the
        // version check above.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否已获得指定的权限
     *
     * @param context
     * @param permissions 权限列表
     * @return true表示已获得所有指定的权限，false表示未获得
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first permission not granted. An empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    


}
