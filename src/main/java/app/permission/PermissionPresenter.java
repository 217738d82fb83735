/*
 * Stores on/off permission switches as booleans in the private "permission" preferences file and
 * keeps a PermissionBean restored from saved state. prefs is only assigned in refreshIfNeeded, so
 * getPermissionFlag and setPermissionFlag must be called after it.
 */
package app.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralrivia.cctool.bean.permission.PermissionBean;

import app.mvp.presenter.TitleBarPresenter;
import app.view.permission.PageView;

/**
 * 权限管理开关管理
 *
 */
public class PermissionPresenter extends TitleBarPresenter<PageView> {

    public static final String PREFS_NAME = "permission";
    public SharedPreferences prefs;


    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // Reads the bean back under the key "data".
        permissionBean= savedState.getParcelable("data");
    }

    public PermissionBean permissionBean;

    @Override
    public void refreshIfNeeded() {
        super.refreshIfNeeded();
        prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public PermissionBean getPermissionBean() {
        return permissionBean;
    }

    public boolean getPermissionFlag(String key) {
        // A switch that was never written reads as on.
        return prefs.getBoolean(key, true);
    }

    public void setPermissionFlag(String key, boolean state) {
        // apply() writes to disk asynchronously; the in-memory value is visible at once.
        prefs.edit().putBoolean(key, state).apply();
    }
}
