/*
 * Makes the presenter itself a PageView, so code that holds only the presenter can drive the
 * loading, empty, message, title and refresh display; each override adds no logic, so behavior
 * comes entirely from the view set on BasePresenter.
 */
package app.mvp.presenter;

import androidx.fragment.app.FragmentManager;

import app.view.permission.PageView;

/**
 * Forwards every PageView call to view, so view must be set first or each call throws
 * NullPointerException.
 */
public class DelegatingPresenter<V extends PageView> extends BasePresenter<V> implements PageView {
   public DelegatingPresenter() {
   }

   @Override
   public void showLoading() {
      this.view.showLoading();
   }

   @Override
   public FragmentManager getFragmentManager() {
      return this.view.getFragmentManager();
   }

   @Override
   public void dismissLoading() {
      this.view.dismissLoading();
   }

   @Override
   public void showEmpty() {
      this.view.showEmpty();
   }

   @Override
   public void showMessage(String message) {
      this.view.showMessage(message);
   }

   @Override
   public void setTitle(int resId) {
      this.view.setTitle(resId);
   }

   @Override
   public void onRefreshComplete() {
      this.view.onRefreshComplete();
   }
}
