/*
 * Wraps the content view from BaseFragment in up to three layers, in this order: a toolbar, a
 * loading layout and a pull-to-refresh view, each chosen by an overridable getter. The toolbar
 * layout and title come from the presenter unless overridden, and the toolbar becomes the
 * activity's support action bar. A pull refresh calls onRefreshStart, cancels the presenter's
 * tasks and asks it to reload. Subclasses then end the loading state through onRefreshComplete,
 * showEmptyText or dismissLoading. The presenter's tasks are cancelled again in onDestroy.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrivia.cctool.widget.actionbar.ActionBarTitleView;
import com.ralrivia.cctool.widget.loading.LoadingLayout;
import com.ralrivia.danke.R;

import app.mvp.presenter.TitleBarPresenter;
import d.a.a.layout.CustomToolbar;
import ui.callback.SimpleCallback;

public abstract class BaseToolbarFragment<Presenter extends TitleBarPresenter>
        extends BaseFragment<Presenter> implements SwipeRefreshLayout.OnRefreshListener, SimpleCallback {

    public SwipeRefreshLayout refreshLayout; // 刷新布局
    public CustomToolbar toolbar = null; // 菜单控件
    public LoadingLayout loadingLayout = null;

    /**
     * Set while the object is constructed, before subclass fields are initialized, so an override
     * of getMenuRes must not rely on them.
     */
    public int menuRes = getMenuRes();

    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);

        ViewGroup resultContent;
        int toolbarRes = getToolbarLayoutRes();
        // A layout id of 0 or less skips the toolbar and leaves contentView unchanged.
        if (toolbarRes > 0) {
            View toolbarView = inflater.inflate(toolbarRes, null);

            // With a custom title, the toolbar layout must hold an ActionBarTitleView with the id
            // toolbar_title.
            if (showTitleInToolbar()) {
                ActionBarTitleView toolbarTitle =
                        (ActionBarTitleView) toolbarView.findViewById(R.id.toolbar_title);
                toolbarTitle.setText(getToolbarTitle());
            }

            toolbar = (CustomToolbar) toolbarView.findViewById(R.id.toolbar);
            toolbar.setTitleMarginStart(0);
            toolbar.setTitleTextAppearance(getContext(), R.style.ActionBarTitle);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 重新放置ContentView的位置
            if (useVerticalToolbar()) {
                // Vertical mode stacks the toolbar above the content; frame mode adds the toolbar
                // after the content, so it is drawn over it.
                LinearLayout rootView = new LinearLayout(activity);
                rootView.setOrientation(LinearLayout.VERTICAL);
                resultContent = rootView;
                rootView.addView(toolbarView);
                rootView.addView(contentView, params);
            } else {
                FrameLayout rootView = new FrameLayout(activity);
                resultContent = rootView;
                rootView.addView(contentView, params);
                rootView.addView(toolbarView);
            }

            setupToolbar(toolbar);
            // contentView now points to the wrapper, which the loading and refresh lookups below
            // search.
            this.contentView = resultContent;
        }

        // 初始化内容区域加载视图
        if (hasLoadingLayout()) {
            loadingLayout = (LoadingLayout) inflater.inflate(R.layout.layout_loading,
                    null);
            loadingLayout.setOnLoadingLayoutListener(this);

            View oldContent = contentView;

            // 加载视图的id
            if (getLoadingLayoutId() > 0) {
                // Example: BaseListFragment returns its RecyclerView id, so only that view is
                // replaced. With 0 the whole contentView is wrapped; when a toolbar was added,
                // that is the wrapper with no parent, so the loading layout wraps both toolbar and
                // content.
                oldContent = contentView.findViewById(getLoadingLayoutId());
            }

            // 添加至父布局
            ViewParent parent = oldContent.getParent();
            if (parent != null) {
                ViewGroup parentLayout = (ViewGroup) parent;
                int childCount = parentLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // The loading layout takes the old view's index and layout params in its
                    // parent; the old view then moves inside it at index 0, filling it.
                    if (parentLayout.getChildAt(i).equals(oldContent)) {
                        // 使用新的视图替代旧内容占位
                        parentLayout.addView(loadingLayout, i, oldContent.getLayoutParams());

                        // 删除旧内容的占位
                        parentLayout.removeView(oldContent);
                        break;
                    }
                }
            } else {
                // 直接代替ContentView的位置
                this.contentView = loadingLayout;
            }

            // 加载视图中添加原始布局
            // 填满布局
            loadingLayout.addView(
                    oldContent, 0, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // 刷新布局的id
        int refreshId = getRefreshLayoutId();
        // 初始化刷新视图
        if (refreshId > 0) {
            View refreshView = contentView.findViewById(refreshId);
            // The id may name another view type, and only a SwipeRefreshLayout gets the color and
            // this fragment as refresh listener. The lookup runs after the loading layout has
            // moved views, but the moved view is still inside contentView.
            if (refreshView instanceof SwipeRefreshLayout) {
                refreshLayout = (SwipeRefreshLayout) refreshView;
                refreshLayout.setColorSchemeColors(
                        getResources().getColor(R.color.color_map_item));
                refreshLayout.setOnRefreshListener(this);
            }
        }
    }

    /**
     * 是否在toolbar的自定义标题视图中显示标题
     */
    public boolean showTitleInToolbar() {
        return true;
    }

    /**
     * 是否将toolbar与内容纵向排列
     */
    public boolean useVerticalToolbar() {
        return model.isTitleLinear();
    }

    /**
     * 是否有加载布局
     */
    public boolean hasLoadingLayout() {
        return false;
    }

    /**
     * @return 被加载布局包裹的视图id(0为整个内容视图)
     * **/
    public int getLoadingLayoutId() {
        return 0;
    }

    /**
     * @return 下拉刷新布局的id
     */
    public int getRefreshLayoutId() {
        return 0;
    }

    /**
     * 下拉刷新响应方法
     */
    @Override
    public void onRefresh() {
        // The hook runs first, then the presenter's running tasks are cancelled and a reload
        // begins; BaseListFragment uses the hook to detach its scroll listener.
        onRefreshStart();
        model.cancelAllTasks();
        model.reload();
    }

    @Override
    public void onCancel() {
        // Cancelling is handled as a restore of the page.
        onRestore();
    }

    /**
     * 刷新动作开始时回调
     */
    public void onRefreshStart() {
    }

    public int getMenuRes() {
        return 0;
    }

    /**
     * 结束加载视图
     * **/
    @Override
    public void dismissLoading() {
        if (loadingLayout != null)
            loadingLayout.hideAll();
    }

    /**
     * @return 标题栏布局
     * **/
    public int getToolbarLayoutRes() {
        return model.getLayoutRes();
    }

    /**
     * toolbar 的标题文字
     * **/
    public CharSequence getToolbarTitle() {
        return model.getTitle();
    }

    /**
     * 顶部菜单初始化
     */
    public void setupToolbar(Toolbar toolbar) {
        // Options menu callbacks are requested only for a positive menuRes. The activity must be
        // an AppCompatActivity, since it is cast to one.
        setHasOptionsMenu(menuRes > 0);

        // 设置为ActionBar
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        // toolbar上有自定义的标题，就不在ActionBar上重复显示
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                showTitleInToolbar() ? "" : getToolbarTitle());

        // 设置导航图标
        int drawable = getNavigationIconRes();
        // A resource of 0 or less removes the navigation icon; the click listener is set either
        // way and by default finishes the activity.
        if (drawable > 0) {
            toolbar.setNavigationIcon(drawable);
        } else {
            toolbar.setNavigationIcon(null);
        }

        // 导航按钮点击
        toolbar.setNavigationOnClickListener(v -> {
            onNavigationClick();
        });
    }

    /**
     * 获取导航栏的图标(默认是返回按钮)
     */
    public int getNavigationIconRes() {
        return R.drawable.icon_toolbar_back;
    }

    /**
     * 点击返回按钮回调
     */
    public void onNavigationClick() {
        activity.finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menuRes > 0) {
            // The menu is cleared before inflating so repeated calls do not stack items; with a
            // toolbar, the items go onto it instead of the passed menu. With no menu resource
            // nothing runs, not even super.
            menu.clear();
            if (toolbar != null) {
                toolbar.inflateMenu(menuRes);
            } else {
                inflater.inflate(menuRes, menu);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * 立刻停止刷新状态的UI
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void disableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * 显示空提示
     */
    public void showEmptyView() {
        showEmptyText("");
    }

    public void showEmptyText(CharSequence text) {
        if (loadingLayout != null) {
            loadingLayout.showEmpty(text);
        }
    }

    /**
     * 刷新结束ui回调
     */
    @Override
    public void onRefreshComplete() {
        // 隐藏加载视图
        if (loadingLayout != null) {
            loadingLayout.hideAll();
        }

        // 关闭刷新动画
        stopRefreshing();
    }

    public void showLoadingView() {
        showLoadingText("");
    }

    public void showLoadingText(CharSequence text) {
        if (loadingLayout != null) {
            // String.valueOf turns a null text into the word null. Every show method here does
            // nothing when there is no loading layout.
            loadingLayout.showLoading(String.valueOf(text));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.cancelAllTasks();
    }

}
