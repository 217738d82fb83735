/*
 * A TextView for dialog buttons that, when hasLine is set, draws a divider on top of its own
 * content after the text. The divider sits at the top edge, spans the full width, is
 * R.dimen.common_line tall, and is filled from the R.color.color_line resource.
 */
package com.ralrivia.cctool.widget.dlg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrivia.danke.R;

public class DlgBtnView extends TextView {

    public boolean hasLine = false;
    public Drawable lineDrawable;

    public DlgBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        lineDrawable = getResources().getDrawable(R.color.color_line);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasLine) {
            canvas.save();
            lineDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are reset on every layout so the line follows width changes; onDraw relies on
        // them having been set here.
        int lineWidth = getWidth();
        int lineHeight = getResources().getDimensionPixelSize(R.dimen.common_line);
        lineDrawable.setBounds(0, 0, lineWidth, lineHeight);
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }
}
