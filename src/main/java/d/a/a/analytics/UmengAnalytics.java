/*
 * Wraps the Umeng SDK: init configures it once per process, preInit does its pre-initialisation,
 * and the event and page methods forward to MobclickAgent with the app instance as context. The
 * pause and resume hooks call init first, so the SDK is set up lazily by whichever lifecycle
 * callback comes first.
 */
package d.a.a.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng SDK管理类
 */
public class UmengAnalytics {
    /**
     * Unused; analytics calls here log nothing.
     */
    public static final String TAG = "a";

    public static boolean initialized;

    public static void init(Context context) {
        try {
            if (initialized) {
                return;
            }
            // The flag is set before the SDK calls, so an init that throws is swallowed below and
            // never retried.
            initialized = true;

            MobclickAgent.setDebugMode(false);
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(context, context.getString(R.string.umeng_key), "", UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
        }
    }

    /**
     * 统计事件定义
     * @param key 事件的key
     * @param label 事件的label
     */
    public static void onEvent(String key, String label) {
        MobclickAgent.onEvent(App.getAppInstance(), key, label);
    }

    /**
     * A null or empty key sends a plain labelled event; otherwise value goes out in a one-entry
     * map, e.g. event subway_copy with key subway_copy gives {subway_copy: value}.
     */
    public static void onEventWithKey(String event, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            onEvent(event, value);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(key, value);
            MobclickAgent.onEvent(App.getAppInstance(), event, params);
        }
    }

    /**
     * The activity argument is ignored; only the tag names the page.
     */
    public static void onPageEnd(Activity activity, String tag ) {
        MobclickAgent.onPageEnd(tag);
    }

    public static void onPageStart(Activity activity, String tag ) {
        MobclickAgent.onPageStart(tag);
    }

    public static void onPause(Context context) {
        UmengAnalytics.init(context);
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        UmengAnalytics.init(context);
        MobclickAgent.onResume(context);
    }

    public static void preInit(Application application){
        UMConfigure.preInit(application,application.getString(R.string.umeng_key), "");
    }

}
