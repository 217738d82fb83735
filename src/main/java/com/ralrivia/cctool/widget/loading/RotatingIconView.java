/*
 * Spins its drawable in 30-degree steps, redrawing every 40 ms while attached to a window.
 * Attaching sets running and schedules the first redraw. Each onDraw paints the drawable rotated
 * about the view centre, advances the angle and schedules the next frame. Detaching clears the
 * flag, so the loop stops after at most one more draw. The constructor tints the drawable, so a
 * source image must be set through the attributes.
 */
package com.ralrivia.cctool.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrivia.danke.R;

public class RotatingIconView extends ImageView {


    public int rotation = 0;

    public static final long FRAME_DELAY_MS = 40;

    public boolean running = false;

    public RotatingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getDrawable().setColorFilter(getResources().getColor(R.color.color_main), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        running = true;
        postInvalidateDelayed(FRAME_DELAY_MS);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Saving and restoring keeps the rotation from affecting anything drawn after this view.
        canvas.save();
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        if (getDrawable() != null) {
            // The drawable is drawn at its intrinsic size, centred. For example, width 100 and
            // intrinsic width 40 give x = 30 and right = 70.
            final int x = (getWidth() - getDrawable().getIntrinsicWidth()) / 2;
            final int y = (getHeight() - getDrawable().getIntrinsicHeight()) / 2;
            final int right = getDrawable().getIntrinsicWidth() + x;
            final int bottom = getDrawable().getIntrinsicHeight() + y;
            getDrawable().setBounds(x, y, right, bottom);
            getDrawable().draw(canvas);
        }
        canvas.restore();

        // 30 degrees per 40 ms frame makes 12 frames, about 480 ms, per full turn; the modulo
        // keeps the angle in 0 to 330.
        rotation += 30;
        rotation %= 360;
        if (running) {
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
