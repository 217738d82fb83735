/*
 * Callbacks for reloading content and for a change to the page at a position.
 */
package ui.callback;

public interface PageCallback {
    void onReload();
    void onPageChanged(int position);
}
