/*
 * Tests two custom widgets inside an activity. CustomViewPager advances a page on its handler
 * every autoScrollDelay and pauses while a finger is down. It drops its scheduled task on detach
 * only once the activity is finishing. With needStop set, CustomSwipeRefreshLayout intercepts a
 * downward drag only after it goes well past the touch slop.
 */
package com.ralrivia.cctool.widget.custom;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    Activity activity = controller.get();

    static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10; only the action and y vary.
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    void pass(long ms) {
        // Advances the main looper's clock by ms, running whatever comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void carouselAdvancesEveryDelayAndPausesUnderTheFinger() {
        CustomViewPager pager = new CustomViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 4;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        Handler handler = new Handler(Looper.getMainLooper());
        // The carousel uses the handler given here. That lets the test later ask this handler
        // whether the task is still queued.
        pager.setHandler(handler);
        pager.setCarousel(true);
        // onDetach is called while the activity is not finishing. One delay later the pager has
        // still moved from page 0 to page 1.
        pager.onDetach(activity);
        pass(CustomViewPager.autoScrollDelay);
        assertEquals(1, pager.getCurrentItem());

        // A down event pauses the carousel: two full delays pass and the page is still 1.
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        pass(CustomViewPager.autoScrollDelay * 2);
        assertEquals(1, pager.getCurrentItem());
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        // The up event is sent twice, yet one delay later the page has moved by only one, to 2.
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        pass(CustomViewPager.autoScrollDelay);
        assertEquals(2, pager.getCurrentItem());

        // a plain detach keeps the carousel scheduled, a finishing screen stops it
        activity.setContentView(new View(activity));
        // Detaching from a screen that is not finishing leaves autoPlayTask queued on the handler.
        assertTrue(handler.hasCallbacks(pager.autoPlayTask));
        activity.setContentView(pager);
        // Once finish() has been called, detaching removes the task from the handler.
        activity.finish();
        activity.setContentView(new View(activity));
        assertFalse(handler.hasCallbacks(pager.autoPlayTask));
    }

    @Test
    public void needStopKeepsShortDragsFromThePullToRefresh() {
        CustomSwipeRefreshLayout layout = new CustomSwipeRefreshLayout(activity);
        layout.addView(new View(activity));
        activity.setContentView(layout);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        // Without needStop, a drag 50 px past the slop is intercepted by the layout.
        assertTrue(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, slop + 50)));
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0));

        // With needStop set, the same 50 px past the slop is let through, while 150 px past it is
        // intercepted.
        layout.setNeedStop(true);
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        assertFalse(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, slop + 50)));
        assertTrue(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, slop + 150)));
    }
}
