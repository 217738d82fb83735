/*
 * A ViewPager that can keep a fixed aspect ratio and, in carousel mode, advance pages on its own
 * using a Handler given through setHandler. onDetach starts play by posting autoPlayTask after
 * autoScrollDelay, and the task reposts itself on each run. onAttach removes all callbacks on the
 * handler and clears autoPlaying. In carousel mode, a touch down calls onAttach to pause and an up
 * or cancel calls onDetach to resume. Exceptions from touch handling and page changes are
 * swallowed: the touch methods then report false and the page change does nothing.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.danke.R;

import app.ui.util.ContextUtil;
import app.ui.util.HandlerUtil;
import ui.callback.AttachListener;

public class CustomViewPager extends ViewPager implements AttachListener {

    /**
     * Aspect-ratio parts; both must be positive for onMeasure to force a size, and -1 leaves
     * sizing to ViewPager.
     */
    public int ratioX = -1;
    public int ratioY = -1;
    public Handler handler;
    public boolean autoPlaying = false;

    public boolean carousel = false;//是否轮播

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.layout_viewpager);
    }

    /**
     * Static, so one change applies to every instance.
     */
    public static long autoScrollDelay = 3000L;

    public Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // getChildCount counts the page views attached now, so with one or none the flag is
            // cleared, yet the task still reposts and keeps checking after each delay.
            if (autoPlaying && getChildCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
            } else {
                autoPlaying = false;
            }
            HandlerUtil.postDelayed(handler, this, autoScrollDelay);
        }
    };

    @Override
    public void onAttach(Context context) {
        HandlerUtil.removeAllCallbacks(handler);
        autoPlaying = false;
    }

    @Override
    public void onDetach(Context context) {
        // Clears any pending post first, so repeated up events leave only one scheduled task.
        onAttach(context);
        autoPlaying = true;
        HandlerUtil.postDelayed(handler, autoPlayTask, autoScrollDelay);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On other detaches the posted task stays on the handler; it is removed only when
        // ContextUtil reports the activity finishing.
        if (ContextUtil.isActivityFinishing(getContext())) {
            HandlerUtil.removeAllCallbacks(handler);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (carousel) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onAttach(ContextUtil.unwrapContext(getContext()));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        onDetach(ContextUtil.unwrapContext(getContext()));
                        break;
                }
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: an exact width of 1080 with ratioX 16 and ratioY 9 gives 1080*9/16 = 607 by
        // integer division, passed on as an exact height. Width wins when both sides are exact.
        if (ratioY > 0 && ratioX > 0) {
            if (wMode == MeasureSpec.EXACTLY) {
                int w = parentWidth;
                int h = w * ratioY / ratioX;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            } else if (hMode == MeasureSpec.EXACTLY) {
                int h = parentHeight;
                int w = h * ratioX / ratioY;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (carousel) {
                // Stops ancestors from intercepting the rest of this gesture while in carousel
                // mode, so they cannot take the swipe away from the pager.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onAttach(ContextUtil.unwrapContext(getContext()));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        onDetach(ContextUtil.unwrapContext(getContext()));
                        break;
                }
            }
            return super.onTouchEvent(event);
        } catch (Exception ignored) {
        }
        return false;
    }

    public void setCarousel(boolean carousel) {
        this.carousel = carousel;
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            super.setCurrentItem(item);
        } catch (Exception ignored) {

        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception ignored) {

        }
    }
}
