/*
 * Linear or grid list page: it builds the layout manager that the base list fragment installs, and
 * it loads further pages by scroll position. Each scroll event checks two things: that the
 * presenter reported more pages, and that the last adapter row is fully visible. If both hold, it
 * starts the guarded load-more path of the base class. The default orientation is vertical. The
 * default span count of 0 selects a plain linear manager, and subclasses change either one by
 * override.
 */
package app.ui.list;

import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.presenter.PagedListPresenter;

public abstract class BaseLinearListFragment<Presenter extends PagedListPresenter, T>
        extends BaseListFragment<Presenter, T, LinearLayoutManager> {

    /**
     * 滚动到最后一项时加载下一页
     * **/
    @Override
    public void onListScrolled(RecyclerView view, int dx, int dy) {
        // handleResult writes hasMore from the presenter's hasNextPage, so no load is tried before
        // the first result. Example: with 21 adapter rows and row 20 fully visible,
        // onLoadMoreClick is called; repeated scroll events reach it again but stop at its
        // loadingMore check.
        if (hasMore) {
            int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            int itemCount = view.getAdapter().getItemCount();
            if (lastVisible == (itemCount - 1)) {
                onLoadMoreClick();
            }
        }
    }

    @Override
    public void scrollToOffset(int itemIndex, int offset) {
        // Places the row at itemIndex offset pixels from the start edge; layoutManager must
        // already be set by onViewCreated.
        layoutManager.scrollToPositionWithOffset(itemIndex, offset);
    }

    /**
     * @return 获取布局管理器(已创建时直接返回)
     * */
    @Override
    public LinearLayoutManager createLayoutManager() {
        // Returning the existing instance keeps a second call from replacing the manager the
        // RecyclerView holds. A positive span count gives a GridLayoutManager, which is itself a
        // LinearLayoutManager and so fits the Manager type.
        if (layoutManager != null)
            return layoutManager;

        return getGridSpanCount() > 0 ? new GridLayoutManager(getContext(),
                getGridSpanCount(), getOrientation(), false) {
			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView,
					RecyclerView.State state, int position) {
				super.smoothScrollToPosition(recyclerView, state, position);
			}
		} : new LinearLayoutManager(getContext(), getOrientation(), false) {

            @Override
            public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
                // Errors thrown while gathering prefetch positions are dropped, so a prefetch pass
                // does not end the scroll.
                try {
                    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                } catch (Exception ignored) {
                }
            }

            // 布局时的异常只打印不抛出
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView,
											   RecyclerView.State state, int position) {
				RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activity){

					@Override
					public int calculateTimeForScrolling(int dx) {
						// 限制滚动距离的计算上限
						if (dx > 3000) {
							// dx is the scroll distance in pixels; capping it makes any scroll
							// longer than 3000 pixels take the time of a 3000-pixel one, so jumps
							// to far rows stay quick.
							dx = 3000;
						}
						return super.calculateTimeForScrolling(dx);
					}

					@Override
					public PointF computeScrollVectorForPosition(
							int targetPosition) {
						// Delegates to the layoutManager field, which holds this manager once
						// onViewCreated has stored it.
						return layoutManager.computeScrollVectorForPosition(targetPosition);
					}
					
				};
				smoothScroller.setTargetPosition(position);
				startSmoothScroll(smoothScroller);
			}

            @Override
            public boolean supportsPredictiveItemAnimations() {
                // Returning false turns off predictive item animations for this list.
                return false;
            }
        };

    }

    @Override
    public int getOrientation() {
        return OrientationHelper.VERTICAL;
    }

    @Override
    public int getGridSpanCount() {
        return 0;
    }

}
