/*
 * Holds header views in a LinearLayout. When vertical, its width spec becomes exact at the offered
 * size so full-width children span the row, while horizontal keeps the given spec.
 */
package com.ralrivia.cctool.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeaderLayout extends LinearLayout {
    public HeaderLayout(Context context) {
        super(context);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(getOrientation() != HORIZONTAL ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
    }

}
