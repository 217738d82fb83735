/*
 * Text view that outlines itself with a rounded rectangle border before drawing the text. The
 * colour, radius and stroke width come from styled attributes. While pressed, the border colour is
 * drawn at reduced alpha.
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

public class StrokeTextView extends TextView {

    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();
    public float radius = 0;
    public int strokeColor;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeColor = ta.getColor(R.styleable.StrokeTextView_strokeColor, 0);
        radius = ta.getDimension(R.styleable.StrokeTextView_strokeRadius, 0);
        // A width of 0 makes the paint draw a one-pixel hairline.
        float strokeWidth = ta.getDimension(R.styleable.StrokeTextView_strokeWidth, 0);
        ta.recycle();

        strokePaint.setStrokeWidth(strokeWidth);
        // Only the outline is drawn, so the area inside the border stays see-through.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {

        //绘制矩形
        if (isPressed()) {
            // The mask keeps RGB and only the top alpha bit: 0xff3366cc becomes 0x803366cc, and an
            // alpha below 0x80 becomes 0.
            strokePaint.setColor(strokeColor & 0x80ffffff);
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        } else {
            strokePaint.setColor(strokeColor);
            // The stroke is centred on the bounds edge, so half its width falls outside the view.
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //更新尺寸和位置
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        // Bounds track the view size on each layout, so the border follows resizing.
        bounds.bottom = getHeight();
    }
}
