/*
 * Shows gift codes in a linear list whose contents come from the CategoryPresenter model, and the
 * host switches the visible subset by tab index or by name. The listener held here is handed to
 * the presenter when the view is created, so it must be set before then; MainFragment does this
 * before load and attaching. Each filter call swaps the whole item list, and every new request
 * puts the full list back.
 */
package ui.gift;

import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.danke.R;

import app.ui.gift.GiftItemAdapter;
import app.ui.list.BaseLinearListFragment;
import app.model.category.ListDataView;
import app.category.CategoryPresenter;
import api.model2.GiftCodeInfo;
import app.widget.headerfooter.RecyclerAdapter;

public class GiftListFragment extends BaseLinearListFragment<CategoryPresenter, GiftCodeInfo> implements ListDataView {

    /**
     * Receives category names from the presenter; it is read only in onViewCreated, so it must be
     * set before the view exists.
     */
    public CategoryPresenter.CategoryListener categoryListener;

    @Override
    public RecyclerAdapter<GiftCodeInfo> createAdapter() {
        return new GiftItemAdapter();
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public int getToolbarLayoutRes() {
        return 0;
    }

    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View rootView) {
        super.onViewCreated(layoutInflater,rootView);
        recyclerView.setDividerHeight(0.0F);

        model.setListener(categoryListener);
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    public void searchByName(String name) {
        // Replaces the shown list with whatever the presenter returns for this name, rather than
        // narrowing the items currently shown.
        setItems(model.getItemsByCategory(name));
    }

    public void filterByType(int index) {
        // The index is the tab position from the host's tab strip, and the presenter maps it to a
        // subset of codes.
        setItems(model.getItemsAt(index));
    }


    /**
     * A load adds to (or replaces) the list, the presenter then takes every loaded code from it,
     * and the host's tabs go back to "all"; so a filtered list is set back to all codes first.
     */
    @Override
    public void onRequestStart() {
        super.onRequestStart();
        setItems(model.allItems);
    }

    public void setCategoryListener(CategoryPresenter.CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public String getPageName() {
        return "GiftListFragment";
    }
}
