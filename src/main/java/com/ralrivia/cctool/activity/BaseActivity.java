/*
 * Base activity shared by the app's screens. onCreate reads the launching intent's extras,
 * optionally applies the hide_nav flag, passes the extras to initData, then calls super.onCreate,
 * creates the Handler and, when the extras name a fragment class under f_class, builds that
 * fragment and adds it to the content view. That single fragment field is where back presses,
 * activity results, permission results and new intents are forwarded. The state field records
 * pause and resume so onResume can call onReturnFromPause only after a real pause. Subclasses hook
 * in through isNavEnabled, initData and onReturnFromPause.
 */
package com.ralrivia.cctool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.dialog.LoadingDialog;
import ui.callback.ActivityStack;
import app.util.StatusBarHelper;
import d.a.a.analytics.UmengAnalytics;
import ui.callback.ControlAction;
import app.ui.list.BaseFragment;
import app.ui.util.DialogManager;
import app.ui.util.HandlerUtil;
import app.ui.util.LogUtil;

/**
 * 主要提供公共的Activity操作管理功能
 **/
public class BaseActivity extends AppCompatActivity {
    /**
     * The log calls in onPause and onResume resolve TAG statically to this field, so a subclass
     * that declares its own TAG still logs under this name from here.
     */
    public static final String TAG = BaseActivity.class.getSimpleName();
    // Activity
    public Activity activity;
    // Fragment
    public BaseFragment fragment;
    // Handler
    public Handler handler;
    // Control Action
    public ControlAction state = ControlAction.IDE;
    /**
     * 配置是否需要隐藏状态栏和底部导航栏
     */
    public boolean isNavEnabled() {
        // Returning false makes onCreate skip the nav handling entirely, including the hide_nav
        // extra.
        return true;
    }

    /**
     * 获取Handler
     */
    public static Handler getHandler(Context context) {
        // Returns null when the context is not a BaseActivity, even after unwrapping, or when that
        // activity's onCreate has not yet created its handler.
        Handler handler = null;
        // Views inflated by AppCompat widgets can carry a TintContextWrapper, so one layer is
        // unwrapped to reach the activity behind it.
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            handler = ((BaseActivity) context).handler;
        }
        return handler;
    }

    /**
     * 获取Extras
     */
    public Bundle getIntentExtras(Intent intent) {
        // Intent.getExtras returns null when the intent carries no extras, which is why onCreate
        // checks extras for null before each use.
        return intent.getExtras();
    }

    /***********************************************************************************************************************
     *
     *
     * 初始化参数
     *
     *
     *
     **********************************************************************************************************************/

    public void initData(Bundle extras) {}


    /***********************************************************************************************************************
     *
     *
     * 标题栏设置
     *
     *
     *
     **********************************************************************************************************************/

    // 是否支持Toolbar
    public boolean isToolbarEnabled() {
        return false;
    }


    /***********************************************************************************************************************
     *
     *
     * Fragment
     *
     *
     *
     **********************************************************************************************************************/

    /**
     * 获取要加载的Fragment Name
     *
     * @desc 保存在intent中
     */
    public String getFragmentClass() {
        // Reads the same f_class key that onCreate uses; getStringExtra gives null when the key is
        // absent, and the empty string is returned only if reading throws.
        try {
            return getIntent().getStringExtra("f_class");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Fragment
     * */
    public BaseFragment getFragment() {
        return fragment;
    }


    /***********************************************************************************************************************
     *
     *
     * Override
     *
     *
     *
     **********************************************************************************************************************/

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first, so the dialog calls in onPause and onResume have an activity to pass.
        activity = this;
        Intent intent = getIntent();
        // With no launching intent the activity closes at once, and none of the later setup runs.
        if (intent == null) {
            finish();
            return;
        }
        Bundle extras = getIntentExtras(intent);

        // 设置是否隐藏导航栏
        if (isNavEnabled()) {
            // False when there are no extras or the key is absent, so the nav bar is shown by
            // default.
            boolean hideNav = extras != null && extras.getBoolean("hide_nav");
            StatusBarHelper.getInstance().setNavHidden(this, hideNav);
        }
        // 初始化数据
        initData(extras);

        super.onCreate(savedInstanceState);
        // The handler exists only from here on, after initData has run, so initData cannot use it
        // and getHandler returns null for this activity until this point.
        handler = new Handler();

        // 加载Fragment
        if (extras != null) {
            String cls = extras.getString("f_class");
            // A missing or empty class name leaves the fragment field null, so onBackPressed then
            // just finishes.
            if (!TextUtils.isEmpty(cls)) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The same extras bundle becomes the fragment's arguments; the cast throws
                // ClassCastException if the named class is not a BaseFragment.
                fragment = (BaseFragment) Fragment.instantiate(this, cls, extras);
                fragment.prepare();
                // android.R.id.content is the window's content root, so the fragment is shown
                // without any setContentView call.
                transaction.add(android.R.id.content, fragment);
                BaseFragment.commit(transaction);
            }
        }
    }

    // onSaveInstanceState
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    // onPause
    @Override
    public void onPause() {
        super.onPause();
        // log
        LogUtil.logAll(TAG, "onPause", this);
        // umeng
        UmengAnalytics.onPause(this);
        // 关闭加载中弹窗
        DialogManager.getInstance().dismissByClass(activity, LoadingDialog.class);

        // Setting the state to PAUSE after this is what lets the next onResume call
        // onReturnFromPause.
        ActivityStack.getInstance().onActivityPaused(this);
        // set state
        state = ControlAction.PAUSE;
    }

    //  onResume
    @Override
    public void onResume() {
        super.onResume();
        // log
        LogUtil.logAll(TAG, "onResume", this);
        // umeng
        UmengAnalytics.onResume(this);
        // 关闭加载中弹窗
        DialogManager.getInstance().dismissByClass(activity, LoadingDialog.class);
        // 恢复
        if (ControlAction.PAUSE.equals(state)) {
            // On the first resume after onCreate the state is still IDE, so this is skipped. For
            // example, create, resume (no call), pause, then resume (call).
            onReturnFromPause();
        }
        // set state
        state = ControlAction.RESUME;
    }

    // 从切换程序中返回该页面
    public void onReturnFromPause() {

    }

    // onStop
    @Override
    public void onStop() {
        super.onStop();
    }

    // onConfigurationChanged
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // onBackPressed
    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; when it returns true the press is consumed and the
        // activity stays open.
        if (fragment == null || !fragment.onBackPressed()) {
            finish();
        }
    }

    // finish
    @Override
    public void finish() {
        super.finish();
    }

    // onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A fragment's own requests carry its index above the low 16 bits; super delivers those.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // onRequestPermissionsResult 申请权限后的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The activity's own requests go to the fragment held in the field; super delivers a
        // fragment's own requests, whose codes carry its index above the low 16 bits.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // onNewIntent
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry extras are forwarded. getIntent is not updated here, so
        // getFragmentClass still reads the original launch intent.
        if (intent != null && intent.getExtras() != null) {
            if (fragment != null) {
                fragment.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is null here if onCreate returned early because it had no intent.
        HandlerUtil.cancelAll(handler);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
