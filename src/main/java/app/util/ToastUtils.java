/*
 * Lazy process-wide singleton that shows short toasts on the main thread. It keeps the last Toast,
 * so each new one cancels it first.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralrivia.cctool.app.App;

/**
 * Short toasts with the application context; a new toast cancels the previous one.
 */
public class ToastUtils {

    public static volatile ToastUtils instance;
    public Toast toast;
    public Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Shows at once on the main thread, otherwise posts to it.
     */
    public void showShortTextNow(final CharSequence text) {
        // Off the main thread the call re-posts itself through the main-looper handler and
        // returns; the rerun then takes the main-thread path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showShortTextNow(text);
                }
            });
            return;
        }
        // Cancelling first stops toasts from queuing up when messages come quickly; this field is
        // only touched on the main thread.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getAppInstance(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showShortResourceNow(int resId) {
        // The string is resolved on the calling thread, before any posting.
        showShortTextNow(App.getAppInstance().getString(resId));
    }
}
