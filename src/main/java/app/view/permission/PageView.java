/*
 * Basic page UI: a loading indicator, an empty state, messages, a title from a resource id, and
 * refresh completion.
 */
package app.view.permission;

import androidx.fragment.app.FragmentManager;

public interface PageView {
    void showLoading();
    FragmentManager getFragmentManager();
    void dismissLoading();
    void showEmpty();
    void showMessage(String msg);
    void setTitle(int titleRes);

    void onRefreshComplete();
}
