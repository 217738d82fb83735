/*
 * Tests EqualWidthTabWidget, inflated from a layout and rendered with native graphics. Tabs split
 * the width evenly, and a tap with no drag reports its tab through the PageCallback. The selected
 * tab's text is drawn orange, and the indicator below the tabs follows the scroll state.
 */
package app.widget.tabs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import ui.callback.PageCallback;

import static org.junit.Assert.*;
import static testsupport.Pixels.render;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabWidgetTest {

    EqualWidthTabWidget tabs = LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.layout_viewpager, null).findViewById(R.id.tab_widget);
    List<Integer> clicks = new ArrayList<>();

    void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y of 20 lies inside the 44 px tall widget; only x varies between touches.
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    /** Whether the tab from x to x+100 shows any text in the selected (orange) colour. */
    static boolean orangeIn(Bitmap b, int x) {
        for (int i = x; i < x + 100; i++) {
            // Only rows 0–35 are scanned, which keeps the indicator at row 42 out of the text
            // check.
            for (int y = 0; y < 36; y++) {
                int p = b.getPixel(i, y);
                // A pixel counts as orange when its red exceeds its blue by more than 80.
                if (Color.red(p) > Color.blue(p) + 80) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tabsShareTheWidthAndATapReportsItsTab() {
        tabs.setOnTabWidgetAction(new PageCallback() {
            public void onReload() {
            }

            public void onPageChanged(int position) {
                clicks.add(position);
            }
        });
        tabs.setStringArray(new String[]{"a", "bb"});
        render(tabs, 300, 44);
        // Two tabs across 300 px are 150 wide each, so the second starts at 150.
        assertEquals(150, tabs.tabs.get(1).bounds.left, 0);
        tabs.setStringArray(new String[]{"a", "bb", "ccc"});
        render(tabs, 300, 44);
        // With three tabs each is 100 wide, so the last spans 200 to 300.
        assertEquals(200, tabs.tabs.get(2).bounds.left, 0);
        assertEquals(300, tabs.tabs.get(2).bounds.right, 0);
        // The first tab's offset equals the 100 px tab width.
        assertEquals(100, tabs.tabs.get(0).offset, 0);

        // A tap at x 250 falls in the third tab, index 2, and is reported.
        touch(MotionEvent.ACTION_DOWN, 250);
        touch(MotionEvent.ACTION_UP, 250);
        touch(MotionEvent.ACTION_DOWN, 50);
        // Moving 40 px between down and up reports nothing, so [2] is the only entry recorded.
        touch(MotionEvent.ACTION_MOVE, 90);
        touch(MotionEvent.ACTION_UP, 90);
        assertEquals("[2]", clicks.toString());
    }

    @Test
    public void selectedTabIsColouredAndTheIndicatorFollowsTheScroll() {
        tabs.setStringArray(new String[]{"a", "bb", "ccc"});
        // This scroll state selects the middle tab. Only x 100–200 should show orange text.
        tabs.setScrollState(1, 1, 0);
        Bitmap b = render(tabs, 300, 44);
        assertTrue(orangeIn(b, 100));
        assertFalse(orangeIn(b, 0));
        assertFalse(orangeIn(b, 200));
        // the indicator (20 x 3, orange) sits under the selected tab's centre
        assertEquals(0xffff5a00, b.getPixel(150, 42));
        // x 165 is 15 px right of the centre, beyond the indicator's half-width of 10. So it shows
        // the white background.
        assertEquals(Color.WHITE, b.getPixel(165, 42));

        // Halfway from the first tab toward the second puts the indicator at x 100, midway between
        // the tab centres at 50 and 150.
        tabs.setScrollState(0, 0, 0.5f);
        b = render(tabs, 300, 44);
        assertEquals(0xffff5a00, b.getPixel(100, 42));
        assertEquals(Color.WHITE, b.getPixel(150, 42));
    }
}
