/*
 * Drives DebouncedClickListener by moving its lastClickTime back instead of waiting. This shows
 * which clicks reach onDebouncedClick, and that a dropped click does not move the window's start.
 */
package ui.base;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DebouncedClickListenerTest {

    int clicks;

    final DebouncedClickListener listener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            clicks++;
        }
    };

    @Test
    public void clicksInsideTheWindowAreDroppedWithoutExtendingIt() {
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks);
        long opened = listener.lastClickTime;
        listener.lastClickTime = opened - 700; // 700 ms later
        listener.onClick(null);
        assertEquals(1, clicks);
        // The dropped click left the start untouched, so the window is measured only from the last
        // counted click.
        assertEquals(opened - 700, listener.lastClickTime);
        listener.lastClickTime = opened - 801; // past the window
        listener.onClick(null);
        assertEquals(2, clicks);
    }
}
