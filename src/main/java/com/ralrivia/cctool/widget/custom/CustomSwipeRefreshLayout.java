/*
 * Extends SwipeRefreshLayout with two behaviours. When needStop is set, short vertical drags are
 * not intercepted, so children keep them. During nested pre-scroll, the refresh circle is hidden
 * whenever the pull distance the superclass has built up is zero. Both rely on reflection handles
 * to the superclass's private mTotalUnconsumed and mCircleView fields, which each constructor sets
 * up before any touch arrives.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public int touchSlop;
    /**
     * Y of the last ACTION_DOWN seen while needStop is true; the MOVE check measures distance from
     * it.
     */
    public float downY;
    public boolean needStop;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        initReflectionFields();
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReflectionFields();
    }

    public Field totalUnconsumedField;
    public Field circleViewField;

    //使SwipeRefreshLayout的关键变量能够被外部访问
    private void initReflectionFields() {
        try {
            //获取系统最小滑动距离
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            // If a lookup fails, the exception is printed and the field stays null, so the later
            // reflective read fails inside onNestedPreScroll's own try.
            totalUnconsumedField = SwipeRefreshLayout.class.getDeclaredField("mTotalUnconsumed");
            totalUnconsumedField.setAccessible(true);

            circleViewField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circleViewField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽父布局的事件的拦截处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (needStop) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    float diffYAbs = Math.abs(y - downY);
                    // Example: with touchSlop 8 the threshold is 108 px. A 50 px move returns
                    // false and the child keeps the gesture, while a 120 px move falls through to
                    // the superclass's answer.
                    if (diffYAbs < touchSlop + 100) {
                        return false;
                    }
                    break;
            }
        }
        return intercepted;
    }

    /**
     * 没有累计的下拉距离时隐藏刷新圆圈
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);

        try {
            Float totalUnconsumed = (Float) totalUnconsumedField.get(this);
            // The boxed Float is unboxed for the comparison, so only an exact zero hides the
            // circle.
            if (0 == totalUnconsumed) {
                View circle = (View) circleViewField.get(this);
                circle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setNeedStop(boolean needStop) {
        this.needStop = needStop;
    }
}
