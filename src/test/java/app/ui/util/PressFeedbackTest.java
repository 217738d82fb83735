/*
 * Drives the touch listener that PressFeedback.Builder installs on a plain view, feeding raw
 * MotionEvents straight to it. The callback maps each touch point to a position. The tests check
 * when the view shows as pressed, when onClick receives a position, which gestures end in
 * onCancel, and which events the listener claims.
 */
package app.ui.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Touches on a view with positions (one per 100 px across the top 100 px row): press, click, cancel. */
public class PressFeedbackTest extends AppHarness {

    final List<String> calls = new ArrayList<>();
    /**
     * The listener is read back from the view's shadow after build(). This only works if the
     * builder sets it on this same view.
     */
    final View view = new View(RuntimeEnvironment.getApplication());
    final View.OnTouchListener touch;

    public PressFeedbackTest() {
        new PressFeedback.Builder(view).setCallback(new PressFeedback.Callback() {
            @Override
            public int getPosition(float x, float y) {
                // Only the top 100 px row has positions: x 0–99 is position 0, x 100–199 is
                // position 1, and so on. Anywhere else gives -1, meaning no position. So (150, 10)
                // is position 1.
                return y < 100 ? (int) (x / 100) : -1;
            }

            @Override
            public void onClick(int position) {
                calls.add("click " + position);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        }).build();
        touch = shadowOf(view).getOnTouchListener();
    }

    private boolean touch(int action, float x, float y) {
        // Returns whether the listener claimed the event.
        return touch.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aReleaseWhereItWasPressedClicksThatPosition() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, 150, 10));
        assertTrue(view.isPressed());
        assertTrue(touch(MotionEvent.ACTION_UP, 150, 10));
        // A release at the pressed position reports the click, followed by the cancel that ends
        // the press.
        assertEquals(List.of("click 1", "cancel"), calls);
        assertFalse(view.isPressed());
    }

    @Test
    public void movingPastTheSlopOrMissingEveryPositionClicksNothing() {
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        touch(MotionEvent.ACTION_DOWN, 150, 10);
        // 151 + slop is one pixel further than the slop from the down at 150. That is enough to
        // drop the press and stop claiming events.
        assertFalse(touch(MotionEvent.ACTION_MOVE, 151 + slop, 10));
        assertFalse(view.isPressed());
        assertFalse(touch(MotionEvent.ACTION_UP, 151 + slop, 10));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 150, 500)); // no position: not claimed
        // A view that is not clickable is not claimed, even at a valid position.
        view.setClickable(false);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 150, 10));
        // Five events in all give two cancels and no click.
        assertEquals(List.of("cancel", "cancel"), calls);
    }
}
