/*
 * LinearLayout that, from KitKat on, adds the status bar height to its top padding after
 * inflation. When it has a minimum height, it measures itself to exactly that height plus the
 * status bar.
 */
package d.a.a.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.util.StatusBarHelper;

public class StatusBarLinearLayout extends LinearLayout {
    public static final String TAG = StatusBarLinearLayout.class.getSimpleName();

    public StatusBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarHelper.getInstance().getStatusBarHeight();
            setPadding(getPaddingLeft(),
                    statusBarHeight + getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = getMinimumHeight();
        if (minHeight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The parent's height spec is replaced, e.g. a 56px minimum with a 24px status bar
            // gives exactly 80px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(StatusBarHelper.getInstance().getStatusBarHeight() + minHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void refresh() {

    }
}
