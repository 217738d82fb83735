/*
 * A HorizontalScrollView subclass that adds no behaviour; its two constructors support creating it
 * in code and inflating it from layouts.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动容器(包裹tab栏，选中的tab滚动到可见处)
 */
public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context) {
        super(context);
    }

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
