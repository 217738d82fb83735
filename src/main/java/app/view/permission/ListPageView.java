package app.view.permission;

import java.util.List;

/**
 * Paged list view. It combines the data callbacks with the page view.
 */
public interface ListPageView<T> extends DataLoadCallbacks<T>, PageView {

    void onRefresh2();

    void requestRefresh();

    void onLoadMore();

    List<T> getData();

    void onRemoveItem(int pos);

    void onPageLoaded(int total);

    void onPageFailed(int total);

    void onPageEmpty(int PageNum);

}
