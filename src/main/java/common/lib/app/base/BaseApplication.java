package common.lib.app.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.ui.list.BaseFragment;

/**
 * Application基类：配置请求、应用级偏好设置和主线程调度
 */
public abstract class BaseApplication extends Application {

    /**
     * Bound to the main looper whichever thread creates the application.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        configureRequests();
    }

    /**
     * @return 首页Fragment
     */
    public BaseFragment createMainFragment() {
        // null by default; subclasses supply the first screen.
        return null;
    }

    /**
     * 配置网络请求(子类可重写)
     */
    public void configureRequests() {
    }

    /**
     * One private prefs file named after the package, so every caller reads the same values.
     */
    public SharedPreferences getPrefs() {
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    public void post(Runnable runnable) {
        // Always queued, even when called on the main thread. runOnUiThread runs it at once there
        // instead.
        handler.post(runnable);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
