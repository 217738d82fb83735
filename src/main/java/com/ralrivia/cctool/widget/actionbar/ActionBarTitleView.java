/*
 * A plain AppCompatTextView subclass with no added behaviour; its two constructors allow creation
 * in code and inflation from XML.
 */
package com.ralrivia.cctool.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 标题栏里的自定义标题文字
 */
public class ActionBarTitleView extends AppCompatTextView {

    public ActionBarTitleView(Context context) {
        super(context);
    }

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
