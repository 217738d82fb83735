/*
 * Text view that fills a rounded rectangle covering the whole view in one colour behind the text.
 * The colour and radius are read from attributes, and the fill is made semi-transparent while
 * pressed.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrivia.danke.R;

public class SolidTextView extends TextView {

    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();
    public float radius = 0;
    public int solidColor;

    public SolidTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SolidTextView);
        // The fallback 0 is fully transparent, so nothing visible is filled without the attribute.
        solidColor = ta.getColor(R.styleable.SolidTextView_solidColor, 0);
        radius = ta.getDimension(R.styleable.SolidTextView_solidRadius, 0);
        ta.recycle();

        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {

        //绘制矩形
        if (isPressed()) {
            // Same mask as the normal colour but keeping only the top alpha bit: 0xff3366cc
            // becomes 0x803366cc, and an alpha below 0x80 becomes 0.
            fillPaint.setColor(solidColor & 0x80ffffff);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else {
            fillPaint.setColor(solidColor);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        }

        // The background is drawn first so the text appears on top.
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //更新尺寸和位置
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();
    }
}
