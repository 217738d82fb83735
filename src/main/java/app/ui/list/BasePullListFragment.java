/*
 * Pull-to-refresh list: it picks the pull layout and returns its refresh view id, so
 * BaseToolbarFragment registers itself as that SwipeRefreshLayout's listener.
 */
package app.ui.list;

import com.ralrivia.danke.R;

import app.mvp.presenter.PagedListPresenter;

public abstract class BasePullListFragment<Presenter extends PagedListPresenter, T>
        extends BaseLinearListFragment<Presenter, T> {

    @Override
    public int getLayoutRes() {
        return R.layout.layout_recycleview_pull;
    }

    @Override
    public int getRefreshLayoutId() {
        return R.id.layout_recycleview_pull;
    }

}
