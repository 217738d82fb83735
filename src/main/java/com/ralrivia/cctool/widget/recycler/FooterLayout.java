package com.ralrivia.cctool.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list of footer views; when vertical it fills the offered width exactly, when horizontal it
 * keeps the given width spec so it can grow along the scroll direction. It reports size changes
 * to an optional listener.
 */
public class FooterLayout extends LinearLayout {
    public FooterLayout(Context context) {
        super(context);
    }

    public FooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When vertical, the width becomes exact at the offered size, so children matching the
        // parent take the full row even under a wrap-content spec.
        super.onMeasure(getOrientation() != HORIZONTAL ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
    }

    public SizeChangedListener listener;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public void setFooterLayoutListener(SizeChangedListener listener) {
        this.listener = listener;
    }

}
