/*
 * Drops clicks that arrive within 800 ms of the last accepted click: of clicks at 1000, 1500 and
 * 1900 ms, only the first and third pass.
 */
package ui.base;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final long CLICK_INTERVAL_MS = 800L;
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
