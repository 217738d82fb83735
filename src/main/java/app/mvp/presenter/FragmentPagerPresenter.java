/*
 * Holds the ordered fragments of a pager and the selected index, which restoreState reads from
 * index_main, keeping the current value when the key is absent. The lookups by index catch any
 * exception, so an index outside the list gives null from getCurrentFragment and no effect from
 * resumeCurrentFragment and setFragmentHidden; setIndex does no range check itself.
 */
package app.mvp.presenter;

import android.os.Bundle;

import app.ui.list.BaseFragment;
import app.view.permission.PagerView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerPresenter<V extends PagerView> extends TitleBarPresenter<V> {
   public int index = 0;
   public List<BaseFragment> fragments = new ArrayList<BaseFragment>();

   public FragmentPagerPresenter() {
   }

   @Override
   public void restoreState(Bundle arguments) {
      super.restoreState(arguments);
      this.index = arguments.getInt("index_main", this.index);
   }

   public void addFragment(BaseFragment fragment) {
      this.fragments.add(fragment);
   }

   public void clearFragments() {
      this.fragments.clear();
   }

   @SuppressWarnings("unchecked")
   public <T extends BaseFragment> T getCurrentFragment() {
      try {
         // The cast is erased to BaseFragment, so a wrong T fails with ClassCastException at the
         // caller, outside this catch.
         return (T) this.fragments.get(this.index);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns the stored list itself, not a copy.
    */
   public List<BaseFragment> getFragments() {
      return this.fragments;
   }

   public int getIndex() {
      return this.index;
   }

   public void resumeCurrentFragment() {
      try {
         this.fragments.get(this.index).onPageResume();
      } catch (Exception e) {
      }
   }

   public void setFragmentHidden(boolean hidden) {
      try {
         this.fragments.get(index).onHiddenChanged(hidden);
      } catch (Exception e) {

      }

   }

   public void setIndex(int index) {
      this.index = index;
   }

   public int getFragmentCount() {
      return this.fragments.size();
   }
}
