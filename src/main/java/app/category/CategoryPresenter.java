/*
 * Loads redeem-code records page by page and groups them by their category string for a category
 * tab list. Each finished request replaces allItems with the presenter's accumulated data and
 * rebuilds categories, putting an "all" label first. The listener then receives that list, and
 * getItemsAt maps a tab position back to the matching records.
 */
package app.category;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrivia.danke.R;

import api.model2.GiftCodeInfo;
import api.request.RedeemCodeListRequest;
import api.response.ApiResponse;
import api.response.PageResult;
import app.model.category.ListDataView;
import app.mvp.presenter.PagedListPresenter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenter extends PagedListPresenter<ListDataView, GiftCodeInfo> {
    /**
     * Copy of getData() taken at the end of each request; getItemsAt and getItemsByCategory read
     * from it.
     */
    public List<GiftCodeInfo> allItems = new ArrayList<>();
    /**
     * Distinct non-empty categories in first-seen order, with the "all" label at index 0 whenever
     * at least one category exists.
     */
    public List<String> categories = new ArrayList<>();
    public CategoryListener listener;

    @Override
    public void cancelPending() {
        super.cancelPending();
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);

    }

    @Override
    public void loadPage(int page) {
        // listCallback comes from the base presenter, which routes the response back into
        // onRequestEnd.
        RedeemCodeListRequest request = new RedeemCodeListRequest();
        request.setPageNum(page);
        request.setListener(listCallback);
        request.execute();
    }

    /**
     * 通过代码归属的位置位置获得一个相应的列表
     *
     * @param position 位置
     * @return 一个列表
     */
    public List<GiftCodeInfo> getItemsAt(int position) {
        // Out-of-range positions, including any position while categories is empty, return the
        // shared allItems list itself rather than a copy.
        if (position < 0 || position >= categories.size()) {
            return allItems;
        }
        // Index 0 is the "all" entry added in onRequestEnd, so it maps to the full list rather
        // than a filter.
        if (position == 0) {
            //已返回的数据全局列表
            return allItems;
        }
        return getItemsByCategory(categories.get(position));
    }

    public List<GiftCodeInfo> getItemsByCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            //已返回的数据全局列表
            return allItems;
        }
        // Example: items in categories A, B, A and a request for B give a new list holding just
        // the B item; an empty category string returns allItems itself.
        List<GiftCodeInfo> result = new ArrayList<>();
        for (GiftCodeInfo item : allItems) {
            if (category.equals(item.category)) {
                result.add(item);
            }
        }

        return result;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setListener(CategoryListener l) {
        listener = l;
    }

    @Override
    public void onRequestEnd(ApiResponse<PageResult<GiftCodeInfo>> response) {
        // super runs first so getData() already includes the page just received.
        super.onRequestEnd(response);

        allItems.clear();
        allItems.addAll(getData());
        categories.clear();
        //填充分类名称
        for (GiftCodeInfo item : allItems) {
            // Example: item categories A, B, A and "" give [A, B], which becomes [All, A, B] once
            // the label is prepended.
            if (!TextUtils.isEmpty(item.category) && !categories.contains(item.category)) {
                categories.add(item.category);
            }
        }
        if (categories.size() > 0) {
            categories.add(0, getString(R.string.text_category_all));
        }
        if (listener != null) {
            listener.onCategoriesLoaded(categories);
        }

    }


    public interface CategoryListener {
        void onCategoriesLoaded(List<String> categories);
    }
}
