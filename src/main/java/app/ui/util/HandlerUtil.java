/*
 * Static wrappers around Handler posting, messaging and removal that do nothing when the handler
 * is null. The immediate variants forward to the delayed ones with a zero delay, and cancelAll
 * forwards to removeAllCallbacks.
 */
package app.ui.util;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {
    public HandlerUtil() {
    }

    public static final void cancelAll(Handler handler) {
        removeAllCallbacks(handler);
    }

    /**
     * Builds a new Message with new rather than taking one from the pool, and sets no target
     * handler; it is delivered by passing it to sendMessageDelayed.
     */
    public static final Message obtainMessage(int what, int arg1, int arg2) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        return message;
    }

    public static final void post(Handler handler, Runnable runnable) {
        postDelayed(handler, runnable, 0L);
    }

    public static final void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }

    }

    public static final void removeAllCallbacks(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, not only
            // those posted through these helpers.
            handler.removeCallbacksAndMessages(null);
        }

    }

    public static final void removeCallback(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }

    public static final void removeMessages(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }

    }

    public static final void sendEmptyMessage(Handler handler, int what) {
        sendEmptyMessageDelayed(handler, what, 0L);
    }

    public static final void sendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }

    }

    public static final void sendMessageDelayed(Handler handler, Message msg, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delayMillis);
        }

    }
}
