/*
 * Text view that draws thin horizontal divider lines over its normal text. The colour, thickness
 * and mode come from styled attributes. The mode selects top, bottom or both edges, and
 * setHideLines switches the lines off and redraws.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrivia.danke.R;

public class DividerTextView extends TextView {

    /**
     * These match the integer read from dtvLineType; any other value draws no line.
     */
    public static final short MODE_TOP = 1;
    public static final short MODE_BOTTOM = 2;
    public static final short MODE_BOTH = 3;

    public float lineWidth = 1f;
    public int lineColor = 0xffeeeeee;
    public int lineMode = MODE_BOTH;
    public boolean hideLines = false;

    public Paint linePaint = new Paint();

    public DividerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DividerTextView);
        lineColor = ta.getColor(R.styleable.DividerTextView_dtvLineColor, 0xffeeeeee);
        lineWidth = ta.getDimensionPixelSize(R.styleable.DividerTextView_dtvLineSize, 1);
        // The attribute fallback is MODE_BOTTOM, so the field's MODE_BOTH default only remains if
        // this line is skipped.
        lineMode = ta.getInt(R.styleable.DividerTextView_dtvLineType, MODE_BOTTOM);
        ta.recycle();

        linePaint.setColor(lineColor);
        // The paint takes colour and width only here; lineWidth is read again in onDraw just to
        // position the lines.
        linePaint.setStrokeWidth(lineWidth);
    }

    /**
     * 为true时不绘制线条
     */
    public void setHideLines(boolean hideLines) {
        this.hideLines = hideLines;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first, so the lines sit on top of it.
        super.onDraw(canvas);
        if (!hideLines) {
            if (lineMode == MODE_TOP) {
                // Offsetting by half the stroke keeps the whole line inside the view; with a width
                // of 2 the centre is at y = 1 and covers 0 to 2.
                canvas.drawLine(0, lineWidth / 2, getWidth(), lineWidth / 2, linePaint);
            } else if (lineMode == MODE_BOTTOM) {
                canvas.drawLine(0, getHeight() - lineWidth / 2, getWidth(), getHeight() - lineWidth / 2, linePaint);
            } else if (lineMode == MODE_BOTH) {
                canvas.drawLine(0, lineWidth / 2, getWidth(), lineWidth / 2, linePaint);
                canvas.drawLine(0, getHeight() - lineWidth / 2, getWidth(), getHeight() - lineWidth / 2, linePaint);
            }
        }
    }
}
