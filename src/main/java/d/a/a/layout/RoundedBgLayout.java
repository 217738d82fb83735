/*
 * Draws a framed background drawable behind its children, plus a filled band 44dp tall whose top
 * corners are rounded by 6dp and whose bottom corners are square. onLayout rebuilds the band's
 * path from the current size and padding. draw then paints the drawable, then the band, then the
 * children through super.draw.
 */
package d.a.a.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ralrivia.danke.R;

import app.ui.util.DisplayUtil;

/**
 * 左上角和右上角圆角大小为6dp，左下角和右下角为0的布局
 */
public class RoundedBgLayout extends StatusBarLinearLayout {
    public Rect padding = new Rect();
    public Drawable background;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectF bounds = new RectF();
    public Path clipPath = new Path();
    public float radius = 0;

    public RoundedBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The drawable's own padding sets this view's top padding and how far the drawable reaches
        // past the content edges in onLayout.
        background = getResources().getDrawable(R.drawable.icon_framework_bg);
        background.getPadding(padding);

        // Without this, a ViewGroup skips draw, so the override below would not run.
        setWillNotDraw(false);

        paint.setColor(getResources().getColor(R.color.color_F5F0F0));
        radius = DisplayUtil.dp2px(6);

        setPadding(getPaddingLeft(), padding.top, getPaddingRight(), getPaddingBottom());

        bounds.set(getPaddingLeft(), 0, 0, DisplayUtil.dp2px(44));
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }
        canvas.drawPath(clipPath, paint);
        super.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        background.setBounds(getPaddingLeft() - padding.left, getPaddingTop() - padding.top,
                getWidth() - getPaddingRight() + padding.right, getHeight() - getPaddingBottom() + padding.bottom);
        clipPath.reset();
        // offsetTo keeps the 44dp height, so the band spans from paddingTop to paddingTop plus
        // 44dp; the added rect then squares off its lower corners.
        bounds.offsetTo(bounds.left, getPaddingTop());
        bounds.right = getWidth() - getPaddingRight();

        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CCW);
        clipPath.addRect(bounds.left, bounds.top + radius, bounds.right, bounds.bottom, Path.Direction.CCW);
    }

}
