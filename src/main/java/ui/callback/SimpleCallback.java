/*
 * A single callback invoked when an action is cancelled.
 */
package ui.callback;

public interface SimpleCallback {
    void onCancel();
}
