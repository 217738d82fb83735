/*
 * Combines the paged load callbacks and the basic page UI with list access, scrolling, and item
 * insert, change and remove notifications by position.
 */
package app.view.permission;

import java.util.List;

public interface ListPageView<T> extends DataLoadCallbacks<T>, PageView {

    void showContentOrEmpty();

    void requestRefresh();

    void notifyDataSetChanged();

    List<T> getData();

    void scrollToPosition(int position);

    void notifyItemInsertedAt(int position);

    void notifyItemChangedAt(int position);

    void notifyItemRemovedAt(int position);

}
