/*
 * An icon view that rounds its drawn content to a path that onLayout builds through BitmapShapes
 * from the getRoundPath bounds, radius and roundType. draw wraps the whole draw in an offscreen
 * layer. On API 28 and up it clips to the path before drawing; below that it draws normally and
 * then erases everything outside the path in drawRoundMask. onDraw calls drawOverlay after the
 * base content, and drawOverlay and drawExtra are empty here.
 */
package com.ralrivia.cctool.widget.icon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrivia.danke.R;
import app.util.BitmapShapes;
import app.ui.util.DisplayUtil;
import app.core.common.widget.icon.BaseIconView;

public class RoundedCornersIconView extends BaseIconView {

    /**
     * 指定圆角类型大小
     */
    public int roundType = 0;
    public float radius = 0f;
    public Paint paint = new Paint();
    public Path roundPath = new Path();

    public RoundedCornersIconView(Context context) {
        super(context);
    }

    public RoundedCornersIconView(Context context, int defStyle, int defStyleRes) {
        super(context, defStyle, defStyleRes);
    }

    public RoundedCornersIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersIconView);
        // The radius attribute is read as dp with a default of 6 and converted to pixels below;
        // roundType defaults to 15 and goes unchanged to the path builder.
        radius = ta.getFloat(R.styleable.RoundedCornersIconView_radius, 6f);
        roundType = ta.getInt(R.styleable.RoundedCornersIconView_roundType, 15);
        radius = DisplayUtil.dp2px(radius);
        ta.recycle();

        applyDefaultStyle = false;
        setLayerType(View.LAYER_TYPE_NONE, paint);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
    }

    /**
     * Shared by every instance; DST_OUT removes the destination pixels wherever the paint covers
     * them.
     */
    public static PorterDuffXfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Bounds of the rounding path, covering the full view by default; onLayout reads them each
     * time it rebuilds the path.
     */
    public int getRoundPathLeft() {
        return 0;
    }

    public int getRoundPathTop() {
        return 0;
    }

    public int getRoundPathRight() {
        return getWidth();
    }

    public int getRoundPathBottom() {
        return getHeight();
    }

    public void drawRoundMask(Canvas canvas, int layerId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // A draw only changes the pixels it covers, so the outside of the path is drawn to
            // clear the corners.
            roundPath.toggleInverseFillType();
            paint.setXfermode(dstOutXfermode);
            canvas.drawPath(roundPath, paint);
            paint.setXfermode(null);
            roundPath.toggleInverseFillType();
        }
    }

    public boolean isRoundEnabled() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean roundEnabled = isRoundEnabled();
        // isRoundEnabled returns true here, so every draw takes the layered path. If it returned
        // false, plain drawing would be used unless radius and roundType are positive and the
        // drawable is a BitmapDrawable, which still gets rounded.
        if (!roundEnabled && !(radius > 0 && roundType > 0 && getDrawable() != null && getDrawable() instanceof BitmapDrawable)) {
            super.draw(canvas);
            return;
        }
        // An offscreen layer is needed so the DST_OUT mask below only trims this view's pixels, not
        // what is behind it.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // From API 28 the path clip rounds the corners; older versions mask with DST_OUT after
        // drawing instead, so drawRoundMask is a no-op on 28+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(roundPath);
        }
        super.draw(canvas);
        drawRoundMask(canvas, layerId);
        // Restoring to layerId composites the rounded layer onto the canvas and drops the clip.
        canvas.restoreToCount(layerId);
    }

    public void drawExtra(Canvas canvas) {

    }

    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The path is rebuilt only here, so setRadius and setRoundType show after the next layout.
        // setRadius stores its value as given, with no dp conversion, unlike the XML attribute.
        roundPath.reset();
        roundPath.set(BitmapShapes.uniformRoundedRectPath(getRoundPathLeft(), getRoundPathTop(), getRoundPathRight(), getRoundPathBottom(), radius, roundType));
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }
}
