package app.mvp.presenter;

import androidx.fragment.app.FragmentManager;

import app.view.permission.PageView;

/**
 * Forwards every PageView call to model, so model must be set first or each call throws
 * NullPointerException.
 */
public class DelegatingPresenter<IModelImp extends PageView> extends BasePresenter<IModelImp> implements PageView {
   public DelegatingPresenter() {
   }

   @Override
   public void showLoading() {
      this.model.showLoading();
   }

   @Override
   public FragmentManager getFragmentManager() {
      return this.model.getFragmentManager();
   }

   @Override
   public void dismissLoading() {
      this.model.dismissLoading();
   }

   @Override
   public void showEmpty() {
      this.model.showEmpty();
   }

   @Override
   public void showMessage(String message) {
      this.model.showMessage(message);
   }

   @Override
   public void setTitle(int resId) {
      this.model.setTitle(resId);
   }

   @Override
   public void onRefreshComplete() {
      this.model.onRefreshComplete();
   }
}
