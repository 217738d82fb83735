/*
 * Toolbar that gives itself a fixed id and a main-colour background, can push its content below
 * the status bar, and hides without losing its layout space. Touches are refused while it is not
 * VISIBLE, and the content-inset getters report values held in its own fields.
 */
package d.a.a.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import com.ralrivia.danke.R;

import app.util.StatusBarHelper;

public class CustomToolbar extends Toolbar {
    
    public int insetStart;
    public int insetEnd;
    public int insetLeft;
    public int insetRight;

    public boolean statusBarPadding;
    
    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.toolbar);
        setBackgroundResource(R.color.color_main);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBasicLayout);
        // statusBarPadding comes from the ActionBasicLayout styleable and defaults to true when
        // the attribute is absent.
        statusBarPadding = a.getBoolean(R.styleable.ActionBasicLayout_statusBarPadding, true);
        a.recycle();
    }

    /**
     * INVISIBLE rather than GONE keeps the toolbar's space in the layout.
     */
    public void setShown(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means neither this toolbar nor its children handle the event.
        if (getVisibility() != VISIBLE) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each inset getter returns the field set by its matching setter, 0 until set, instead of
     * Toolbar's own inset.
     */
    @Override
    public int getCurrentContentInsetEnd() {
        return insetEnd;
    }

    @Override
    public int getCurrentContentInsetLeft() {
        return insetLeft;
    }

    @Override
    public int getCurrentContentInsetRight() {
        return insetRight;
    }

    @Override
    public int getCurrentContentInsetStart() {
        return insetStart;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The status bar height is added once, on top of any top padding from XML, when inflation
        // finishes.
        int top = statusBarPadding ? StatusBarHelper.getInstance().getStatusBarHeight() : 0;
        setPadding(getPaddingLeft(),
                getPaddingTop() + top,
                getPaddingRight(),
                getPaddingBottom());
    }

    public void setCurrentContentInsetEnd(int insetEnd) {
        this.insetEnd = insetEnd;
    }

    public void setCurrentContentInsetLeft(int insetLeft) {
        this.insetLeft = insetLeft;
    }

    public void setCurrentContentInsetRight(int insetRight) {
        this.insetRight = insetRight;
    }

    public void setCurrentContentInsetStart(int insetStart) {
        this.insetStart = insetStart;
    }

    
    @Override
    public void setNavigationIcon(int resId) {
        // A resource id of 0 is routed to the Drawable overload with null, which clears the icon.
        if (resId == 0) {
            setNavigationIcon(null);
        } else {
            super.setNavigationIcon(resId);
        }
    }

}
