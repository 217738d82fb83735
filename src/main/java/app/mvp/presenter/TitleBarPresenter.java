/*
 * Adds title-bar settings read from the arguments: whether the title bar shows, whether it is
 * linear, and whether loading shows; getLayoutRes returns the title bar layout, or 0 when hasTitle
 * is off.
 */
package app.mvp.presenter;

import android.os.Bundle;

import app.view.permission.PageView;

import com.ralrivia.danke.R;

public class TitleBarPresenter<V extends PageView> extends RequestPresenter<V> {
   public boolean hasLoading = true;
   public boolean titleLinear = true;
   public boolean hasTitle = true;

   public TitleBarPresenter() {
   }

   @Override
   public void restoreState(Bundle arguments) {
      super.restoreState(arguments);
      // The &= lets an earlier setHasTitle(false) survive an argument of true, while the other two
      // flags are overwritten outright.
      this.hasTitle &= arguments.getBoolean("has_title", true);
      this.titleLinear = arguments.getBoolean("title_linear", true);
      this.hasLoading = arguments.getBoolean("has_loading", true);
   }

   public void setHasLoading(boolean hasLoading) {
      this.hasLoading = hasLoading;
   }

   public boolean isTitleLinear() {
      return this.titleLinear;
   }

   public int getLayoutRes() {
      return this.hasTitle ? R.layout.actionbar_title_layout : 0;
   }

   public boolean isHasLoading() {
      return this.hasLoading;
   }

   public void setHasTitle(boolean hasTitle) {
      this.hasTitle = hasTitle;
   }
}
