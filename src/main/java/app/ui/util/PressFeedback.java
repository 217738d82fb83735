/*
 * Turns raw touches on a view into position-based clicks. A Builder sets the view's clickable flag
 * and attaches a touch listener. On press, the Callback maps the coordinates to a position; moving
 * past the touch slop or a cancel abandons the press, and releasing while a position is active
 * calls onClick. Every ended gesture goes through reset, which calls onCancel, clears the position
 * and unpresses the view, so onCancel also follows each click.
 */
package app.ui.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PressFeedback {

    public View view;
    public float downX = 0.0f;
    public float downY = 0.0f;
    public int activeIndex;
    public Callback callback;
    public int touchSlop = 0;

    /**
     * The defaults do nothing, and getPosition returns -1, so unless it is overridden no touch
     * produces a click.
     */
    public static class Callback {
        public void onClick(int position) {

        }

        public void onCancel() {

        }

        public int getPosition(float x, float y) {
            return -1;
        }
    }

    /**
     * A strict comparison on either axis: with a slop of 8 px, moving 8 px keeps the press and
     * moving 9 px ends it.
     */
    private boolean exceedsTouchSlop(float x, float y) {
        return (Math.abs(x - this.downX) > this.touchSlop) || (Math.abs(y - this.downY) > this.touchSlop);
    }

    /**
     * Runs synchronously from ACTION_UP, so onClick sees the position before reset sets it to -1.
     */
    public Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            callback.onClick(activeIndex);
            reset();
        }
    };

    private void reset() {
        this.callback.onCancel();
        this.activeIndex = -1;
        this.view.setPressed(false);
        this.view.invalidate();
    }

    private void bindTouchListener(View view) {
        this.view = view;
        // The slop is in pixels, scaled for the view's display.
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = 0.0f;
                // Touches are ignored while the view is not clickable; build sets clickable from
                // the Builder (true unless setClickable(false)).
                if (!PressFeedback.this.view.isClickable()) {
                    return false;
                }
                int action = motionEvent.getAction();
                x = motionEvent.getX();
                float y = motionEvent.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        activeIndex = callback.getPosition(x, y);
                        downX = x;
                        downY = y;
                        PressFeedback.this.view.setPressed(true);
                        // When no position is hit, control falls through to the move case. x and y
                        // still equal the down point, so the slop check fails and false is
                        // returned.
                        if (activeIndex > -1) {
                            PressFeedback.this.view.invalidate();
                            return true;
                        }
                    case MotionEvent.ACTION_MOVE:
                        // Once the slop is exceeded, reset sets the position to -1, so this and
                        // later events return false and the release takes the reset branch.
                        if (exceedsTouchSlop(x, y)) {
                            reset();
                        }
                        return activeIndex > -1;
                    case MotionEvent.ACTION_UP:
                        if (activeIndex != -1) {
                            clickRunnable.run();
                            return true;
                        } else {
                            reset();
                            return false;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        reset();
                        return false;
                }
                return false;
            }
        });
    }


    public static class Builder {
        public boolean clickable = true;
        public View view;
        public Callback callback;

        public Builder(View view) {
            this.view = view;
        }

        /**
         * The listener is bound before the callback is set, which is fine only because no touch
         * can arrive in between.
         */
        public PressFeedback build() {
            this.view.setClickable(this.clickable);
            PressFeedback pressFeedback = new PressFeedback();
            pressFeedback.bindTouchListener(this.view);
            pressFeedback.callback = this.callback;
            return pressFeedback;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }
    }

}
