/*
 * Checks the toolbar and layout classes that reserve room for the status bar, using a context
 * themed with AppTheme. Status bar height is added exactly once where it is asked for: to the
 * inflated title bar, to a CustomToolbar built in code, to a StatusBarLinearLayout's measured
 * height and to RoundedBgLayout's top padding. Other tests cover hiding the toolbar, clearing its
 * navigation icon with 0, RoundedBgLayout's rounded band, and ScrollHeaderLayout measuring its
 * whole header and reporting scrolls.
 */
package d.a.a.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.util.StatusBarHelper;

import static org.junit.Assert.*;
import static testsupport.Pixels.render;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {

    /**
     * The theme wrapper lets attributes from AppTheme resolve when views are inflated or built in
     * code.
     */
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    int statusBar = StatusBarHelper.getInstance().getStatusBarHeight();

    @Test
    public void statusBarHeightIsAddedOnceWhereAsked() {
        assertTrue(statusBar > 0);
        View bar = LayoutInflater.from(context).inflate(R.layout.actionbar_title_layout, null);
        CustomToolbar toolbar = bar.findViewById(R.id.toolbar);
        // In the inflated title bar the padding goes on the outer container, so the toolbar inside
        // must add none of its own.
        assertEquals(statusBar, bar.getPaddingTop());
        assertEquals(0, toolbar.getPaddingTop());

        CustomToolbar padded = new CustomToolbar(context, Robolectric.buildAttributeSet().build());
        // A toolbar built in code gets the padding only when onFinishInflate runs, so the test
        // calls it directly.
        padded.onFinishInflate();
        assertEquals(statusBar, padded.getPaddingTop());

        StatusBarLinearLayout layout = new StatusBarLinearLayout(context, null);
        layout.setMinimumHeight(48);
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        // The minimum height of 48 is raised by exactly one status bar height.
        assertEquals(48 + statusBar, layout.getMeasuredHeight());
    }

    @Test
    public void hiddenToolbarLetsTouchesThroughAndZeroClearsTheIcon() {
        CustomToolbar toolbar = new CustomToolbar(context, null);
        long now = SystemClock.uptimeMillis();
        toolbar.setShown(false);
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        // While hidden, the toolbar is INVISIBLE and does not consume a down event. Once shown
        // again it does.
        assertFalse(toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        toolbar.setShown(true);
        assertTrue(toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        toolbar.setNavigationIcon(R.drawable.icon_toolbar_back);
        assertNotNull(toolbar.getNavigationIcon());
        // Passing resource id 0 clears the navigation icon instead of failing to resolve it.
        toolbar.setNavigationIcon(0);
        assertNull(toolbar.getNavigationIcon());
    }

    @Test
    public void roundedBgLayoutPaintsABandWithRoundedTopCorners() {
        RoundedBgLayout layout = new RoundedBgLayout(context, null);
        layout.onFinishInflate();
        // Top padding is the layout's own padding.top plus the status bar height.
        int top = layout.padding.top + statusBar;
        assertEquals(top, layout.getPaddingTop());
        int left = layout.getPaddingLeft();
        Bitmap b = render(layout, 200, 200);
        // The band color is checked 20 and 40 pixels below the padded top. The exact top-left
        // corner is off the band because it is rounded. The band also ends before 60 pixels below
        // the top.
        assertEquals(0xfff5f0f0, b.getPixel(100, top + 20));
        assertEquals(0xfff5f0f0, b.getPixel(left + 1, top + 40));
        assertNotEquals(0xfff5f0f0, b.getPixel(left, top));
        assertNotEquals(0xfff5f0f0, b.getPixel(100, top + 60));
    }

    @Test
    public void scrollHeaderMeasuresItsWholeHeaderAndReportsScrolls() {
        int[] scrolled = {0};
        // The anonymous subclass provides the header as its first child and records the y value
        // passed to onScrolled.
        ScrollHeaderLayout layout = new ScrollHeaderLayout(context, null) {
            public View getHeaderLayout() {
                return getChildAt(0);
            }

            public void onScrolled(int y) {
                scrolled[0] = y;
            }
        };
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new View(context), new LinearLayout.LayoutParams(-1, 300));
        layout.onFinishInflate();
        // The view is only 50 tall, yet the scroll height is the header's full 300.
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(300, layout.getScrollHeight());
        // scrollTo passes the new y straight to onScrolled.
        layout.scrollTo(0, 40);
        assertEquals(40, scrolled[0]);
    }
}
