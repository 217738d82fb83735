/*
 * Tabbed pager page. onViewCreated first lets initPagerAdapter fill the presenter's fragment list,
 * then builds a pager adapter from it, opens the presenter's stored index and connects the
 * optional tab strip. This fragment is the pager's page listener: it keeps the presenter's index
 * in step, resumes the selected page and passes every event on to the listeners in pageListeners.
 * Tab choices go through onTabSelectedCheck, where picking the open tab scrolls its page to the
 * top instead of switching.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.danke.R;

import app.cache2.ActivityObserverRegistry;
import app.mvp.presenter.FragmentPagerPresenter;
import app.ui.gift.GiftPagerAdapter;
import app.view.permission.PagerView;
import app.widget.tabs.TabStripView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment<Presenter extends FragmentPagerPresenter>
        extends BaseToolbarFragment<Presenter> implements PagerView {


    public TabStripView tabWidget = null;
    public ViewPager viewPager;

    public GiftPagerAdapter pagerAdapter;
    /**
     * String array resource for the tab titles; only a positive value is applied in onViewCreated.
     */
    public int tabArrayRes = 0;
    public boolean pageFlag = false;

    // 页面变化监听列表
    public List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();

    /**
     * 添加页面改变监听
     * */
    public void addPageListener(ViewPager.OnPageChangeListener pageListener) {
        // A listener equal to one already registered is not added again, so each listener gets
        // every event once.
        if (pageListeners.contains(pageListener)) return;
        pageListeners.add(pageListener);
    }

    /**
     * 隐藏tab合集
     * */
    public void hideTabWidget() {
        if (tabWidget != null) {
            tabWidget.setVisibility(View.GONE);
        }
    }

    /**
     * 切换到指定页面
     * */
    @Override
    public void onPageChanged(int index) {
        // Stores the index in the presenter even before the pager exists; the pager is moved only
        // once onViewCreated has created it.
        model.setIndex(index);
        if (viewPager != null)
        	viewPager.setCurrentItem(index);
    }

    public int getTabTitleCount() {
        return 0;
    }

    // 页面被选中了
    @Override
    public void onPageSelected(int index) {
        onPageChangedTo(index);

        // 通知监听者
        ActivityObserverRegistry.forEachNonNull(pageListeners, new ActivityObserverRegistry.ItemAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void apply(ViewPager.OnPageChangeListener item) {
                item.onPageSelected(index);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // 通知监听者
        ActivityObserverRegistry.forEachNonNull(pageListeners, new ActivityObserverRegistry.ItemAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void apply(ViewPager.OnPageChangeListener item) {
                item.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // Moves the tab strip indicator with the swipe; viewPager is set whenever tabWidget is,
        // since both come from onViewCreated.
        if (tabWidget != null)
            tabWidget.setScrollState(viewPager.getCurrentItem(), position,
                    positionOffset);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 通知监听者
        ActivityObserverRegistry.forEachNonNull(pageListeners, new ActivityObserverRegistry.ItemAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void apply(ViewPager.OnPageChangeListener item) {
                item.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 选中的是当前页时让当前页滚动到顶部
     * @return 是否需要切换页面
     * */
    public boolean onTabSelectedCheck(int selected) {
        boolean switchPage = true;
        try {
            // Example: with index 2, selecting 2 scrolls the current fragment to the top and
            // returns false, while selecting 1 returns true. Any exception is swallowed and leaves
            // the result true.
            if (selected == model.getIndex()) {
                // 滑到顶部
                model.getCurrentFragment().scrollToTop();
                switchPage = false;
            }
        } catch (Exception ignored) {}
        return switchPage;
    }

    /**
     * 页面被选中
     * */
    public void onPageChangedTo(int index) {
        model.getIndex();
        model.setIndex(index);
        // Runs on every selection and on restore; the index is stored first, then the presenter's
        // resumeCurrentFragment is called.
        model.resumeCurrentFragment();
    }

    /**
     * 子类在创建页面适配器前进行初始化
     * */
    public abstract void initPagerAdapter();

    public void setFragmentSelected(AppFragment fragment) {
        model.addFragment(fragment);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_viewpager;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);

        viewPager = (ViewPager) findView(R.id.layout_viewpager);

        // 初始化适配器相关(子类重写)
        initPagerAdapter();

        // viewpager
        pagerAdapter = new GiftPagerAdapter(getChildFragmentManager());
        // initPagerAdapter runs just before, so the fragment list is complete when the adapter
        // receives it.
        pagerAdapter.setFragments(model.getFragments());
        viewPager.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as there are fragments keeps every page alive while
        // switching.
        viewPager.setOffscreenPageLimit(model.getFragmentCount());
        viewPager.addOnPageChangeListener(this);

        // Opens the index the presenter already holds, such as one set by onPageChanged before the
        // view existed.
        viewPager.setCurrentItem(model.getIndex());

        // tab bar
        tabWidget = (TabStripView) findView(R.id.tab_widget);

        if (tabWidget != null) {
            tabWidget.setOnTabWidgetAction(this);
            if (tabArrayRes > 0) {
                tabWidget.setStringArray(getResources().getStringArray(tabArrayRes));
            }
        }
    }

    // 窗口恢复回调
    @Override
    public void onRestore() {
        super.onRestore();
        // 恢复旧的tab
        onPageChanged(model.getIndex());
        // After a restore, the stored index is applied to the pager and then run through the
        // selection path, which resumes that page.
        onPageChangedTo(model.getIndex());
    }

    @Override
    public void scrollToTop() {
        // Passes the current index, so the check always sees the open tab and scrolls its page to
        // the top.
        onTabSelectedCheck(model.getIndex());
    }

    @Override
    public void smoothScrollToTop() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state goes on to the presenter that holds the page fragments.
        model.setFragmentHidden(hidden);
    }

}
