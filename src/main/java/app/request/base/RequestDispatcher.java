/*
 * Delivers request lifecycle callbacks to a RequestListener2, either on the calling thread or on
 * the main thread. With the main thread chosen, a call already on the main looper runs the
 * listener directly, while any other thread posts it through the app's runOnUiThread. Failure and
 * success always call onComplete right after their own callback. Instances also serve as a
 * listener base whose handlers do nothing except record the start time.
 */
package app.request.base;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import api.response.ApiResponse;

/**
 * 网络相应分发器
 */
public class RequestDispatcher<T> implements RequestListener2<T> {

    /**
     * Always asks for main-thread delivery.
     */
    public final static <T> void dispatchFailure(final RequestListener2<T> l, final ApiResponse<T> result) {
       RequestDispatcher.dispatchFailureOn(l, result, true);
    }

    /**
     * With mainThread false the listener runs synchronously on the caller's thread. A null
     * listener is ignored on every path.
     */
    public final static <T> void dispatchFailureOn(final RequestListener2<T> l, final ApiResponse<T> result, final boolean mainThread) {
        if (!mainThread) {
            if (l != null) {
                l.onFailure(result);
                l.onComplete(result);
            }
        } else {
            // A thread without a looper gets null from myLooper, which differs from the main
            // looper, so its callbacks are posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 主线程，直接调用
                if (l != null) {
                    l.onFailure(result);
                    l.onComplete(result);
                }
            } else {
                App.getAppInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onFailure(result);
                            l.onComplete(result);
                        }
                    }
                });
            }
        }
    }

    public final static <T> void dispatchStart(final RequestListener2<T> l) {
        dispatchStartOn(l, true);
    }

    /**
     * Picks the thread the same way as dispatchFailureOn but calls only onStart, with no
     * onComplete.
     */
    public final static <T> void dispatchStartOn(final RequestListener2<T> l, boolean mainThread) {
        if(!mainThread){
            if (l != null) {
                l.onStart();
            }
            return;
        }
        if(Looper.myLooper() != Looper.getMainLooper()){
            App.getAppInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onStart();
                    }
                }
            });
        }else if (l != null){
            l.onStart();
        }
    }

    public final static <T> void dispatchSuccess(final RequestListener2<T> l, final ApiResponse<T> result) {
        RequestDispatcher.dispatchSuccessOn(l, result, true);
    }

    /**
     * On every path onSuccess runs before onComplete, on the thread chosen the same way as in
     * dispatchFailureOn.
     */
    public final static <T> void dispatchSuccessOn(final RequestListener2<T> l, final ApiResponse<T> result, final boolean mainThread) {
        if(!mainThread){
            if (l != null) {
                l.onSuccess(result);
                l.onComplete(result);
            }
            return;
        }
        if(Looper.myLooper() != Looper.getMainLooper()){
            App.getAppInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the posted path catches listener exceptions; it then sends a substitute
                    // response with code -2 through dispatchFailure.
                    try {
                        if (l != null) {
                            l.onSuccess(result);
                            l.onComplete(result);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        ApiResponse<T>tmp = new ApiResponse<>();
                        tmp.code = ApiConstants.ErrorCodes.CODE_FAILURE;
                        tmp.msg = ApiConstants.ErrorMessages.MSG_REQUEST_ERROR;
                        // This runs on the main thread, so dispatchFailure calls the listener
                        // directly instead of posting again.
                        dispatchFailure(l,tmp);
                    }

                }
            });
        }else if(l != null){
            l.onSuccess(result);
            l.onComplete(result);
        }
    }

    /**
     * Epoch milliseconds recorded by onStart; it stays 0 if onStart never runs or a subclass
     * overrides it without calling super.
     */
    public long startTimeMillis;

    public void onStart() {
        startTimeMillis = System.currentTimeMillis();
    }

    public void onFailure(ApiResponse<T> data) {
    }

    public void onComplete(ApiResponse<T> data) {
    }

    public void onSuccess(ApiResponse<T> data) {
    }
}
