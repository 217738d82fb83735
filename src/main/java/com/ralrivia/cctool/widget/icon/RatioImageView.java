/*
 * An ImageView that can hold a width-to-height ratio, set through XML attributes or setters.
 * Exceptions from drawing and from setting a bitmap, drawable or URI are caught and dropped
 * instead of propagating.
 */
package com.ralrivia.cctool.widget.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrivia.danke.R;

@SuppressLint("NewApi")
public class RatioImageView extends ImageView {

    public int ratioX = -1;
    public int ratioY = -1;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // -1 means unset and disables ratio sizing.
        ratioX = ta.getInt(R.styleable.RatioImageView_ratio_x, -1);
        ratioY = ta.getInt(R.styleable.RatioImageView_ratio_y, -1);
        ta.recycle();
    }

    /**
     * The caller argument is not read by this method.
     */
    public void setSafeImageBitmap(Bitmap imageBitmap, String caller) {
        try {
            super.setImageBitmap(imageBitmap);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // The ratio applies only when both parts are positive and one side is exact, with width
        // taking precedence. Example: an exact height of 300 with ratioX 4 and ratioY 3 gives a
        // width of 300*4/3 = 400.
        if (ratioY > 0 && ratioX > 0) {
            if (wMode == MeasureSpec.EXACTLY) {
                int w = parentWidth;
                int h = w * ratioY / ratioX;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            } else if (hMode == MeasureSpec.EXACTLY) {
                int h = parentHeight;
                int w = h * ratioX / ratioY;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            super.setImageDrawable(drawable);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        try {
            super.setImageURI(uri);
        } catch (Exception ignored) {
        }
    }

    /**
     * These setters do not request a layout, so a new ratio takes effect at the next measure pass.
     */
    public void setRatio_x(int ratio_x) {
        this.ratioX = ratio_x;
    }

    public void setRatio_y(int ratio_y) {
        this.ratioY = ratio_y;
    }
}
