/*
 * Application entry point. onCreate publishes the instance through a static field, restores saved
 * download records, pre-initialises analytics, registers the activity tracker for lifecycle
 * callbacks and the download receiver, then subscribes itself as a download listener. Of the
 * download callbacks, only onDone acts: it starts installing the downloaded APK and exits the
 * process when that package is this app itself. configureRequests gives HttpManager an injector
 * that adds event headers to request builders.
 */
package com.ralrivia.cctool.app;

import android.text.TextUtils;
import android.view.View;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.danke.R;

import common.lib.app.base.BaseApplication;
import app.util.IntentUtil;
import app.util.ToastUtils;
import d.a.a.analytics.UmengAnalytics;
import ui.callback.ActivityStack;
import app.cache.model.HttpManager;
import app.request.base.RequestHeaders;
import app.ui.list.BaseFragment;
import ui.home.MainFragment;
import app.db.DownloadCallback;
import app.db.DownloadReceiver;
import app.db.DownloadStore;
import okhttp3.Request;

/**
 * 入口类
 */
public class App extends BaseApplication implements DownloadCallback {
    // instance
    public static App instance;

    // debug
    public boolean debug = false;

    /***********************************************************************************************************************
     *
     *
     *
     * init
     *
     *
     *
     ***********************************************************************************************************************/
    @Override
    public void onCreate() {
        super.onCreate();
        // instance
        instance = this;
        // 恢复已保存的下载记录
        DownloadStore.getInstance().restore(this);
        // umeng
        UmengAnalytics.preInit(this);
        // Activity监听类
        ActivityStack activeMgr = ActivityStack.getInstance();
        // The tracker gets lifecycle callbacks for activities created after this registration.
        registerActivityLifecycleCallbacks(activeMgr);
        // 注册downloader listener
        DownloadReceiver.register(this);
        // 注册下载监听
        DownloadStore.getInstance().addListener(this);
    }

    @Override
    public BaseFragment createMainFragment() {
        // Builds a new MainFragment on each call rather than reusing one.
        return new MainFragment();
    }

    @Override
    public void configureRequests() {
        super.configureRequests();
        HttpManager.getInstance().setHeaderInjector(new HttpManager.RequestHeaderInjector() {
            @Override
            public void injectHeaders(Request.Builder builder) {
                // getInstance here is App's static accessor, read each time headers are injected
                // rather than when the injector is set.
                RequestHeaders.addEventHeaders(getInstance(), builder);
            }
        });
    }

    public void onEventReceived(String s) {

    }

    public void onErrorReported(String s) {

    }

    public void onExitApp() {

    }

    /***********************************************************************************************************************
     *
     *
     * get instance
     *
     *
     *
     *
     ***********************************************************************************************************************/
    public static App getInstance() {
        // Returns null until onCreate has assigned the field.
        return instance;
    }

    /**
     * Returns the same field as getInstance.
     */
    public static App getAppInstance() {
        return instance;
    }


    /***********************************************************************************************************************
     *
     *
     * debug
     *
     *
     *
     ***********************************************************************************************************************/
    public boolean getDebug() {
        return debug;
    }

    /**
     * A plain field with no persistence; it starts false on each process start.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    /**
     * 绑定view
     * */
    public void bindView(Object target, View view) {

    }


    /***********************************************************************************************************************
     *
     *
     * DownloadCallback
     *
     *
     *
     ***********************************************************************************************************************/
    @Override
    public void onWait(VSDownloadFileBean download) {

    }

    @Override
    public void onStart(VSDownloadFileBean download) {

    }

    @Override
    public void onProgress(VSDownloadFileBean download) {

    }

    @Override
    public void onPause(VSDownloadFileBean download) {

    }

    @Override
    public void onFail(VSDownloadFileBean download, String error) {

    }

    @Override
    public void onDone(VSDownloadFileBean download) {
        // 安装
        try {
            ToastUtils.getInstance().showShortResourceNow(R.string.toast_installing);
            // An exception from the toast or the install call is caught here, so the package check
            // below still runs.
            IntentUtil.installApk(this, download.apkFile.getAbsolutePath());
        }
        catch (Exception e) {
        }
        // 更新自身时退出应用
        if (TextUtils.equals(download.packageName, getPackageName())) {
            // When the downloaded package name equals this app's own, the process exits with
            // status -1 right after the install is started.
            System.exit(-1);
        }
    }

    @Override
    public void onCancel(VSDownloadFileBean download) {
    }
}
