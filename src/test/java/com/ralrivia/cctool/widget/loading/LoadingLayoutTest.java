/*
 * Drives LoadingLayout through its loading, failure, empty and hidden states. It checks which of
 * the spinner and notice are visible, what text the notice shows, and that only a click in the
 * failure state reaches the retry listener. A second test checks that the RotatingIconView spinner
 * draws tinted, advances its rotation on each draw, and runs only while attached to a window.
 */
package com.ralrivia.cctool.widget.loading;

import android.app.Activity;
import android.graphics.Canvas;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static testsupport.Pixels.render;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingLayoutTest {

    /**
     * JUnit creates a new instance per test, so every test gets a fresh activity and a freshly
     * inflated layout.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LoadingLayout layout = (LoadingLayout) LayoutInflater.from(activity).inflate(R.layout.layout_loading, null);
    /**
     * The counter is a one-element array so the retry lambda can increment it.
     */
    int[] retries = {0};

    @Test
    public void statesSwitchAndOnlyTheFailureNoticeRetries() {
        layout.setOnLoadingLayoutListener(() -> retries[0]++);
        layout.showLoading();
        assertEquals(View.VISIBLE, layout.loadingGif.getVisibility());
        assertEquals(activity.getString(R.string.data_ing_2), layout.notice.getText().toString());
        // An empty message hides the notice instead of showing blank text.
        layout.showLoading("");
        assertEquals(View.INVISIBLE, layout.notice.getVisibility());

        // A null message falls back to the data_fail string.
        layout.showFailure(null);
        assertEquals(View.INVISIBLE, layout.loadingGif.getVisibility());
        assertEquals(View.VISIBLE, layout.notice.getVisibility());
        assertEquals(activity.getString(R.string.data_fail), layout.notice.getText().toString());
        layout.notice.performClick();
        assertEquals(1, retries[0]);

        layout.showEmpty(null);
        assertEquals(activity.getString(R.string.data_none), layout.notice.getText().toString());
        assertTrue(layout.notice.getMovementMethod() instanceof LinkMovementMethod);
        // The clicks in the empty, loading and hidden states must not retry, so the count is still
        // 1 at the end.
        layout.notice.performClick();
        layout.showFailure("oops");
        assertEquals("oops", layout.notice.getText().toString());
        layout.showLoading("wait");
        layout.notice.performClick();
        layout.hideAll();
        layout.notice.performClick();
        assertEquals(View.INVISIBLE, layout.loadingGif.getVisibility());
        assertEquals(View.INVISIBLE, layout.notice.getVisibility());
        assertEquals(1, retries[0]);
    }

    @Test
    public void spinnerIsTintedAndTurnsInStepsWhileAttached() {
        RotatingIconView spinner = (RotatingIconView) layout.loadingGif;
        // The spinner is tinted orange. Rendering draws it once, which leaves its rotation at 30.
        assertEquals(0xffff5a00, render(spinner, 48, 48).getPixel(24, 24));
        assertEquals(30, spinner.rotation);
        // Each draw adds 30 degrees and wraps at 360: 30 + 11 × 30 = 360, which becomes 0.
        for (int i = 0; i < 11; i++) {
            spinner.draw(new Canvas());
        }
        assertEquals(0, spinner.rotation);
        // The running flag follows attachment: it is set when the layout enters the window and
        // cleared when another content view replaces it.
        activity.setContentView(layout);
        assertTrue(spinner.running);
        activity.setContentView(new View(activity));
        assertFalse(spinner.running);
    }
}
