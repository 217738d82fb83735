/*
 * Checks that BottomLoadingView animates its loading drawable only while it is attached, visible
 * and not in the failed state. The failed state swaps the spinner for a failure text.
 */
package com.ralrivia.cctool.widget.bottom;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomLoadingViewTest {

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    BottomLoadingView view = (BottomLoadingView) LayoutInflater.from(activity).inflate(R.layout.layout_bottom_view, null);

    /** Whether the spinner moved during a few frames. */
    boolean spins() {
        // Reads sweepAngle before and after 100 ms of main-looper time; any change counts as
        // spinning.
        int sweep = view.loadingDrawable.sweepAngle;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return sweep != view.loadingDrawable.sweepAngle;
    }

    @Test
    public void spinsOnlyWhileShownAndLoading() {
        // The view is inflated but not yet attached, so no frames advance.
        assertFalse(spins());
        activity.setContentView(view);
        assertEquals(activity.getString(R.string.data_ing_2), view.textView.getText().toString());
        assertTrue(spins());

        // Failure hides the spinner and shows the fail text; clearing it brings the spinner back
        // and restarts the animation.
        view.setShowLoadFail(true);
        assertEquals(View.GONE, view.loadingView.getVisibility());
        assertEquals(activity.getString(R.string.data_fail), view.textView.getText().toString());
        assertFalse(spins());
        view.setShowLoadFail(false);
        assertEquals(View.VISIBLE, view.loadingView.getVisibility());
        assertTrue(spins());

        view.setVisibility(View.GONE);
        assertFalse(spins());
        view.setVisibility(View.VISIBLE);
        // Replacing the content detaches the view. That stops the spin even though the view is
        // visible again.
        activity.setContentView(new View(activity));
        assertFalse(spins());
    }
}
