/*
 * Base page fragment that builds its presenter from the subclass's generic type argument and
 * forwards lifecycle, result and permission callbacks to it. prepare(), run by load() or at the
 * latest by onAttach, creates the presenter, makes this fragment its view and restores it from the
 * arguments. onAttach then gives it the activity and onCreate a new Handler, so the presenter must
 * exist before onCreate runs. onCreateView inflates the layout or a blank FrameLayout and runs the
 * two-argument hook; the framework's onViewCreated then calls onInitData once per instance. The
 * PageView methods show the loading dialog, toasts and the title through the held activity.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.mvp.presenter.BasePresenter;
import app.mvp.presenter.RequestPresenter;
import app.reflect.core.ConstructorHelper;
import app.ui.dialog.LoadingDialog;
import app.ui.util.DialogManager;
import app.ui.util.HandlerUtil;
import app.util.ToastUtils;
import app.view.permission.PageView;
import d.a.a.analytics.UmengAnalytics;

/**
 * 页面基类：持有presenter(由泛型参数创建)、Activity、Handler和内容视图
 * **/
public abstract class BaseFragment<Presenter extends RequestPresenter> extends Fragment implements PageView {

    /**
     * Null until prepare(); prepare keeps an existing instance, so a presenter set before attach
     * is reused rather than rebuilt.
     */
    public Presenter model; // presenter，由泛型参数创建
    public Activity activity;
    public Handler handler;
    public LayoutInflater layoutInflater;
    public View contentView; // 内容视图(onViewCreated钩子中可被替换)
    /**
     * Set true after the first onCreateView; nothing in this class resets it.
     */
    public boolean viewCreated = false;
    /**
     * Stays true when the view is destroyed and recreated on the same instance, so a recreated
     * view does not trigger onInitData again.
     */
    public boolean dataInitialized = false; // onInitData只执行一次

    /**
     * Commits allowing state loss: hosts keep no saved state, so a commit after onSaveInstanceState
     * is not an error here.
     */
    public static void commit(FragmentTransaction transaction) {
        // Any exception from the commit is printed and swallowed, so callers never see a failure.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the presenter if needed and hands it the arguments (an empty bundle when none were
     * set). Call before the fragment is added.
     */
    @SuppressWarnings("unchecked")
    public void prepare() {
        // Guarantees non-null arguments for restoreState below and for subclasses that read them.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        if (model == null) {
            // The class comes from getPresenterClass(), which returns null when no presenter type
            // argument is found in the hierarchy.
            model = new ConstructorHelper<Presenter>().setClass(getPresenterClass()).ctor();
            model.setView(this);
        }
        // Runs on every call, not only when the presenter is new, so calling prepare() again
        // re-applies the current arguments.
        model.restoreState(getArguments());
    }

    /**
     * Same as prepare(); the data itself is loaded in onInitData, once the view exists.
     */
    public void load() {
        prepare();
    }

    /**
     * The first actual type argument up the class hierarchy that is a presenter class.
     */
    public Class getPresenterClass() {
        // Walks up from the runtime class, stopping before BaseFragment; e.g. for Gift extends
        // AppFragment<GiftPresenter>, Gift's generic superclass is AppFragment<GiftPresenter>, and
        // GiftPresenter is returned on the first step.
        Class cls = getClass();
        while (cls != null && cls != BaseFragment.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    // Type variables and parameterized arguments are not Class instances and are
                    // skipped, so a generic subclass defers to its own superclass; the test is
                    // against BasePresenter.
                    if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class) arg)) {
                        return (Class) arg;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        // Reached when no class in the chain names a concrete presenter type, e.g. a raw subclass.
        return null;
    }

    /**
     * 布局id(子类可重写)，默认取getLayoutId()；0为空白FrameLayout
     * **/
    public int getLayoutRes() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Covers fragments added without an explicit load() or prepare(); from here on model is
        // non-null for every later lifecycle method.
        if (model == null) {
            prepare();
        }
        model.setActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-argument Handler binds to the current thread's looper, the main thread for
        // lifecycle calls; onDestroy cancels its pending work.
        handler = new Handler();
        model.setHandler(handler);
    }

    /**
     * Returns the contentView field after the hook, because the hook may replace it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        int layoutRes = getLayoutRes();
        // Any value of 0 or below gives a blank FrameLayout built on the activity captured in
        // onAttach.
        if (layoutRes > 0) {
            contentView = inflater.inflate(layoutRes, container, false);
        } else {
            contentView = new FrameLayout(activity);
        }
        onViewCreated(inflater, contentView);
        viewCreated = true;
        return contentView;
    }

    /**
     * 视图创建后的回调(子类可重写)
     * **/
    public void onViewCreated(LayoutInflater inflater, View contentView) {
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before onInitData runs, so a reentrant call cannot start it twice.
        if (!dataInitialized) {
            dataInitialized = true;
            onInitData();
        }
    }

    /**
     * 初始化数据，视图创建后执行一次；默认开始首次加载
     * **/
    public void onInitData() {
        model.reload();
    }

    /**
     * 恢复/重试(默认重新加载)
     * **/
    public void onRestore() {
        model.reload();
    }

    /**
     * @return 是否已处理返回键
     * **/
    public boolean onBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 在ViewPager中成为当前页时的回调
     * **/
    public void onPageResume() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // Unchecked cast: a wrong V fails with ClassCastException at the caller; the result is
        // null when the id is not inside contentView.
        return (V) contentView.findViewById(id);
    }

    /**
     * The manager for fragments placed inside this fragment's view.
     */
    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Adds a child fragment into a container of this fragment's own view.
     */
    public void addFragment(int containerId, Fragment fragment) {
        // Uses the child manager, so containerId must be in this fragment's own view; the commit
        // allows state loss through commit().
        commit(getChildFragmentManager().beginTransaction().add(containerId, fragment));
    }

    public void finish() {
        activity.finish();
    }

    public void scrollToTop() {
    }

    public void smoothScrollToTop() {
    }

    public boolean isEmptyState() {
        return false;
    }

    /**
     * Subclasses bind their data when the view is created, so nothing is pending here.
     */
    public void requestRefresh() {
    }

    // ================ PageView ================

    @Override
    public void showLoading() {
        // The dialog is registered with DialogManager under the activity, and dismissLoading
        // closes it by its class.
        DialogManager.getInstance().addDialog(activity, new LoadingDialog(activity));
    }

    @Override
    public void dismissLoading() {
        DialogManager.getInstance().dismissByClass(activity, LoadingDialog.class);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.getInstance().showShortTextNow(msg);
    }

    @Override
    public void setTitle(int titleRes) {
        activity.setTitle(titleRes);
    }

    @Override
    public void onRefreshComplete() {
    }

    // ================ 生命周期转发给presenter ================

    @Override
    public void onStart() {
        super.onStart();
        model.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        model.onResume();
        // Analytics page start and end pair up across onResume and onPause, keyed by
        // getPageName(), the simple class name unless overridden.
        UmengAnalytics.onPageStart(activity, getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        model.onPause();
        UmengAnalytics.onPageEnd(activity, getPageName());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its state into the same bundle the framework saves.
        model.onSaveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        model.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        model.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued handler work and the presenter's pending requests as the fragment is
        // destroyed.
        HandlerUtil.cancelAll(handler);
        model.cancelPending();
    }
}
