package app.ui.list;

import app.mvp.presenter.RequestPresenter;

/**
 * 可作为列表头部或分页页面使用的Fragment
 * **/
public abstract class AppFragment<Presenter extends RequestPresenter> extends BaseFragment<Presenter> {
}
