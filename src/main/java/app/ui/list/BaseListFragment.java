/*
 * Base for presenter-driven paged lists. onViewCreated finds the RecyclerView inside the wrapped
 * content, attaches the subclass adapter over the items list, the layout manager and a scroll
 * listener, then adds an optional header fragment. The presenter reports each request through
 * onRequestStart, then handleResult or handleFailure, and finally onRequestEnd. handleResult
 * appends rows while paging and replaces them on a reload, then shows or hides the footer view
 * according to hasMore. Scrolling to the end or tapping the footer calls onLoadMoreClick, whose
 * loadingMore flag holds until onRequestEnd clears it; a pull refresh also detaches the scroll
 * listener until then.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.widget.bottom.BottomLoadingView;
import com.ralrivia.cctool.widget.recycler.CustomRecyclerView;
import com.ralrivia.danke.R;

import app.mvp.presenter.BasePresenter;
import app.mvp.presenter.PagedListPresenter;
import app.ui.util.HandlerUtil;
import app.view.permission.ListPageView;
import app.widget.headerfooter.OnItemEventListener;
import app.widget.headerfooter.RecyclerAdapter;
import api.response.ApiResponse;
import api.response.PageResult;
import ui.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页面基类：列表容器、适配器、布局管理器与分页加载
 * **/
public abstract class BaseListFragment<Presenter extends PagedListPresenter, T, Manager extends RecyclerView.LayoutManager>
        extends BaseToolbarFragment<Presenter> implements ListPageView<T>, OnItemClickListener<T>,
        OnItemEventListener {


    public CustomRecyclerView recyclerView = null;// 列表容器视图
    /**
     * Passed to the adapter in onViewCreated and changed in place by setItems and handleResult,
     * each time followed by a notify call so the view matches it.
     */
    public ArrayList<T> items = new ArrayList<>(); // 列表数据
    public RecyclerAdapter<T> adapter = null; // 列表适配器
    /**
     * Read only in onViewCreated, where it goes to setAutoLoadEnabled; changing it later through
     * setAutoLoad does not call that hook again.
     */
    public boolean autoLoad = false;

    /**
     * Set from the presenter's hasNextPage after every result; it decides whether the footer view
     * shows and whether the linear subclass loads on scroll.
     */
    public boolean hasMore = false;
    public String searchKey = ""; // 查询关键词
    /**
     * Set by onLoadMoreClick and cleared in onRequestEnd; handleResult and handleFailure read it
     * to treat the current request as paging.
     */
    public boolean loadingMore = false; // 正在加载更多数据
    public OnItemClickListener<T> itemClickListener = null;

    public BottomLoadingView bottomLoadingView = null;
    /**
     * Null until onViewCreated stores what createLayoutManager returns.
     */
    public Manager layoutManager = null;

    /**
     * 展示底部加载视图
     * */
    public void showBottomLoading() {
        // The footer is inflated and added once; later calls only make it visible again, and
        // hideBottomLoading only hides it. Tapping it goes through onLoadMoreClick, which is how a
        // failed page is requested again after handleFailure marks the footer.
        if (bottomLoadingView == null) {
            bottomLoadingView = (BottomLoadingView) layoutInflater.inflate(R.layout.layout_bottom_view, null);
            bottomLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadMoreClick();
                }
            });
            recyclerView.addFooterView(bottomLoadingView);
        } else {
            bottomLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部加载视图
     * */
    public void hideBottomLoading() {
        if (bottomLoadingView != null) {
            bottomLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多数据(底部加载视图的点击回调)
     * **/
    public void onLoadMoreClick() {
        // The loadingMore flag keeps repeated scroll callbacks at the list end from sending
        // several page requests; onRequestEnd is the only place shown that clears it.
        if (!loadingMore) {
            loadingMore = true;
            retryLoad();
        }
    }

    /**
     * 重置加载失败状态并请求数据
     * **/
    public void retryLoad() {
        if (bottomLoadingView != null) {
            bottomLoadingView.setShowLoadFail(false);
        }
        // The failure mark is cleared before the request, so the footer shows its normal state
        // while loading; which page comes back is decided by the presenter.
        model.onRefresh();
    }

    @Override
    public boolean hasLoadingLayout() {
        return true;
    }

    @Override
    public int getLoadingLayoutId() {
        // Same id as getRecyclerId, so BaseToolbarFragment wraps only the RecyclerView in the
        // loading layout and moves it into that layout.
        return R.id.layout_recycleview;
    }

    /**
     * @return 返回对应列表适配器
     * **/
    public abstract RecyclerAdapter<T> createAdapter();

    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * 延时刷新数据
     * **/
    public void scheduleNotify(long delay) {
        // Removing the pending notifyRunnable before posting it again means several calls within
        // the delay end in a single notifyDataSetChanged, timed from the last call.
        HandlerUtil.removeCallback(handler, notifyRunnable);
        HandlerUtil.postDelayed(handler, notifyRunnable, delay);
    }

    /**
     * @return 列表的布局管理器
     * **/
    public abstract Manager createLayoutManager();

    /**
     * 自动加载设置的回调(子类可重写)
     *
     * @param enabled
     *            是否允许自动加载数据
     */
    public void setAutoLoadEnabled(boolean enabled) {
    }

    /**
     * 加载状态变化的回调(子类可重写)
     *
     * @param enabled
     *            是否允许刷新
     */
    public void setRefreshEnabled(boolean enabled) {

    }

    /**
     * 设置是否自动加载滚动到底部的数据
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * 设置水平分隔线Drawable
     *
     * @param drawable
     *            水平分隔线Drawable
     */
    public void setHorizontalDivider(Drawable drawable) {
        if (recyclerView != null) {
            recyclerView.setHorizontalDrawable(drawable);
        }
    }

    /**
     * 设置垂直分隔线Drawable
     *
     * @param drawable
     *            垂直分隔线Drawable
     */
    public void setVerticalDivider(Drawable drawable) {
        if (recyclerView != null) {
            recyclerView.setVerticalDrawable(drawable);
        }
    }

    /**
     * 设置分隔线厚度
     *
     * @param dividerHeightInDp
     *            分隔线厚度
     */
    public void setDividerHeight(float dividerHeightInDp) {
        if (recyclerView != null) {
            recyclerView.setDividerHeight(dividerHeightInDp);
        }
    }

    /**
     * @return 获取列表的布局方向
     * **/
    public abstract int getOrientation();

    /**
     * @return 获取表格布局的排列列数
     * 为0则为线状布局
     * **/
    public abstract int getGridSpanCount();

    /**
     * @return 获取列表控件id
     * **/
    public int getRecyclerId() {
        return R.id.layout_recycleview;
    }

    /**
     * @return 创建列表头部(框架)
     * **/
    public AppFragment createHeaderFragment() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);

        // super.onViewCreated has already placed the views inside the toolbar and loading
        // wrappers, but the passed contentView still contains the RecyclerView, so the lookup
        // finds it; the layout must hold a CustomRecyclerView under getRecyclerId.
        recyclerView = (CustomRecyclerView) contentView.findViewById(getRecyclerId());

        adapter = createAdapter();
        // A null adapter is allowed here and is still handed to setAdapter, but the notify methods
        // below need a real one.
        if (adapter != null) {
            adapter.setData(items);
            adapter.setHandler(handler);
            adapter.setActivity(activity);
        }
        // Created after the adapter and before setLayoutManager; the linear subclass returns any
        // manager already stored.
        layoutManager = createLayoutManager();

        setAutoLoadEnabled(autoLoad);

        // 配置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // 设置列表适配器
        recyclerView.setAdapter(adapter);
        // 设置分隔线厚度
        recyclerView.setDividerHeight(0.5f);
        // Default divider of 0.5 with a color drawable; subclasses can change both in
        // onListCreated, which runs afterwards.
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_text_c));
        // 设置监听事件回调
        recyclerView.addOnScrollListener(scrollListener);
        // This fragment serves as the divider listener; onItemEvent below answers false for every
        // position unless overridden.
        recyclerView.setOnDividerDecorationListener(BaseListFragment.this);

        onListCreated(recyclerView);

        // The header is added last, once the adapter and layout manager are in place.
        addHeader(inflater);
    }

    /**
     * 列表控件初始化完成后的回调(子类可重写)
     * **/
    public void onListCreated(CustomRecyclerView view) { }

    /**
     * 创建列表头部
     * **/
    public void addHeader(LayoutInflater inflater) {
        final AppFragment headerFragment = createHeaderFragment();
        if (headerFragment == null) {// 不需要创建头部
            return ;
        }

        // 头部布局(布局变化时添加头部Fragment)
        View headerLayout = inflater.inflate(R.layout.fragment_home_header_layout_frame, null);
        headerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener stays registered, so every later layout of the frame checks isAdded
                // and commits the header fragment only the first time; the frame has been laid out
                // by then, so the container id it targets is attached.
                if (!headerFragment.isAdded()) {// 头部尚未添加时才添加
                    AppFragment.commit(getHostFragmentManager()
                            .beginTransaction()
                            .add(R.id.fragment_home_header_layout_frame, headerFragment));
                }
            }
        });
        recyclerView.addHeaderView(headerLayout);
    }

    /**
     * 滚动列表
     * */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Both callbacks pass on to overridable methods; onRefreshStart detaches this listener and
        // onRequestEnd attaches it again.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(recyclerView, newState);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onListScrolled(recyclerView, dx, dy);
        }
    };

    public void onScrollStateChange(RecyclerView recyclerView, int newState) { }
    public abstract void onListScrolled(RecyclerView view, int dx, int dy);

    @Override
    public boolean onItemEvent(int position, RecyclerView parent) {
        return false;
    }

    /**
     * @return 资源布局id
     * **/
    @Override
    public int getLayoutRes() {
        // 设置布局id(与下拉刷新框架一起用时)
        if (getRefreshLayoutId() > 0) {
            // Asking for the layout has a side effect: with a refresh layout id, the presenter is
            // set to refreshing on every call. BasePullListFragment overrides this method, so it
            // skips that call.
            model.setRefreshing(true);
        }
        return getRefreshLayoutId() > 0 ? R.layout.layout_recycleview_pull
                : R.layout.layout_recycleview;
    }

    /**
     * 空数据显示的文字
     * **/
    public CharSequence getEmptyText() {
        return "";
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // Before the view exists there is no adapter to notify, so requestRefresh is called
        // instead. The list argument must not be null, since addAll would throw.
        if (contentView != null && viewCreated) {// 视图已创建
            notifyDataSetChanged();
        } else {
            requestRefresh();
        }
    }

    /**
     * @return 列表是否空状态
     * */
    @Override
    public boolean isEmptyState() {
        // True when the adapter exists and is empty; otherwise the base class decides.
        return (adapter != null && adapter.isEmpty()) || super.isEmptyState();
    }

    /**
     * 刷新数据写入列表后的回调
     * */
    public void onDataSet(List<T> list) {
    }

    /**
     * 分页加载数据时，准备添加的数据(此时尚未写入列表)
     * */
    public void onDataAdding(List<T> list) {
    }

    /**
     * 刷新数据写入列表前的回调
     * **/
    public void onItemsPreAdd(List<T> items) { }

    /**
     * 滚动列表到指定的position位置，并偏移指定的量
     * **/
    public void scrollToOffset(int position, int offset) {

    }

    /**
     * 滚动视图到顶端
     * */
    @Override
    public void scrollToTop() {
        // Needs the view to exist, unlike smoothScrollToTop, which checks recyclerView for null.
        recyclerView.scrollToPosition(0);
    }

    /**
     * 平滑滚动到顶部
     * */
    public void smoothScrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 注册条目点击事件
     * */
    public void setItemListener(OnItemClickListener<T> itemListener) {
        this.itemClickListener = itemListener;
    }

    /**
     * 设置查询关键词
     * */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    // 设置较粗的列表分隔线
    public void setLargeDividerHeight() {
        // Uses a pixel size from resources rather than the dp value taken by setDividerHeight; the
        // view must exist.
        recyclerView.setDividerHeightPx(getResources().getDimensionPixelSize(R.dimen.common_line_large));
    }

    /**
     * @see ListPageView#notifyDataSetChanged()
     * */
    @Override
    public void notifyDataSetChanged() {
        // These notify methods require a non-null adapter, so they are only usable after
        // onViewCreated with an adapter from createAdapter.
        adapter.notifyDataSetChanged();
    }

    public void notifyItemRangeChangedAt(int position, int count) {
        adapter.notifyItemRangeChanged(position, count);
    }

    public void notifyItemChangedAt(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    /**
     * 某个范围内更新ui数据(插入)
     * */
    public void notifyItemRangeInsertedAt(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void notifyItemChangedAt(int position) {
        // 刷新指定位置的条目
        if (position >= 0) {
            // A negative position sends no notice; the same check guards removal and insertion
            // below.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void notifyItemRemovedAt(int position) {
        // 移除指定位置的条目
        if (position >= 0) {
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void notifyItemInsertedAt(int position) {
        // 在指定位置插入条目
        if (position >= 0) {
            adapter.notifyItemInserted(position);
        }
    }

    @Override
    public List<T> getData() {
        return items;
    }

    /**
     * 根据列表数据显示内容或空提示
     * */
    @Override
    public void showContentOrEmpty() {
        // Non-empty data just hides the loading view; an empty list shows getEmptyText() in place
        // of the spinner ("" by default, which shows data_none).
        if (BasePresenter.isListNotEmpty(items)) {// 列表中已经有数据
            onRefreshComplete();
        } else {
            showEmptyText(getEmptyText());
        }
    }

    /**
     * 下拉刷新开始
     * */
    @Override
    public void onRefreshStart() {
        // Disabling the hook and removing the scroll listener keeps scrolls during the reload from
        // starting a page load; onRequestEnd attaches the listener again.
        setRefreshEnabled(false);

        // 清除滚动事件
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * 滚动到指定位置
     * */
    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * 普通条目点击
     * */
    @Override
    public void onItemClick(View v, int index, T item) {
        // Clicks are forwarded only when setItemListener has registered a listener.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, index, item);
        }

    }

    // ================ 数据请求回调方法 ================

    /**
     * 请求开始前的处理
     * */
    @Override
    public void onRequestStart() {
        // Only a page after the first, outside a reload, counts as paging here.
        if (!model.isReloading() && model.getPage() > 1) {// 列表上滑加载
            setRefreshEnabled(true);
        }
    }

    /**
     * 处理服务器返回的数据
     * **/
    @Override
    public void handleResult(ApiResponse<PageResult<T>> result, boolean success) {
        // Paging branch when the presenter is not reloading and is either past page one or has a
        // load-more pending; otherwise the rows replace the list. result.data must be present in
        // both branches.
        if (!model.isReloading()
                && (model.getPage() > 1 || loadingMore)) {// 追加数据
            // onDataAdding sees the new rows before they are appended.
            onDataAdding(result.data.list);
            // Example: 20 rows before and 10 appended gives lastSize 20 and curSize 30, so the
            // insert notice covers 10 rows from position 20.
            int lastSize = items.size();
            items.addAll(result.data.list);
            int curSize = items.size();

            // 翻页数据是增量的
            if (curSize > lastSize) {
                notifyItemRangeInsertedAt(lastSize, curSize - lastSize);
            }

            onRefreshComplete();
        } else {// 重新(下拉刷新)加载数据
            onItemsPreAdd(result.data.list);

            // 记录刷新前列表是否为空
            boolean itemsWasEmpty = items.isEmpty();
            // items is cleared and refilled rather than swapped, so the instance the adapter
            // received stays the same.
            items.clear();
            items.addAll(result.data.list);

            onDataSet(result.data.list);
            notifyDataSetChanged();

            // Example: a first load of 15 rows has itemsWasEmpty true, so showContentOrEmpty runs
            // and hides the loading view; a refresh from 10 rows to none also goes there and shows
            // the empty text; 10 rows to 12 just completes.
            if (!itemsWasEmpty && !items.isEmpty()) {
                onRefreshComplete();
            } else {
                showContentOrEmpty();
            }
        }

        // 判断是否还有下一页
        hasMore = model.hasNextPage();

        // 底部加载视图
        if (hasMore) {
            // hasMore is refreshed from the presenter after both branches; the footer appears
            // while more pages remain and is hidden after the last one.
            showBottomLoading();
        } else {
            hideBottomLoading();
        }
    }

    /**
     * 请求结束后重置状态
     * **/
    @Override
    public void onRequestEnd(ApiResponse<PageResult<T>> result) {
        setRefreshEnabled(false);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Clearing loadingMore here, after success or failure, lets the next scroll to the end or
        // footer tap start another request.
        loadingMore = false;
        // A refresh took the scroll listener off (onRefreshStart); paging by scrolling resumes
        // once the request has ended. Removed first so it is never added twice.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 处理请求失败
     * */
    @Override
    public void handleFailure(ApiResponse<PageResult<T>> result) {

        // A first-page failure is a reload, or page 1 without a pending load-more: an empty list
        // shows the empty view, while existing rows stay and only the loading view is hidden.
        // Example: page 3 fails while scrolling, so the else branch marks the footer as failed,
        // and a tap on it tries again through onLoadMoreClick.
        if (model.isReloading() || (model.getPage() == 1 && !loadingMore)) {// 首页加载
            if (items.isEmpty()) {
                showEmptyView();
            } else {
                onRefreshComplete();
            }
        } else {
            onRefreshComplete();
            if (!model.isReloading() && bottomLoadingView != null) {
                bottomLoadingView.setShowLoadFail(true);
            }
        }
    }

}
