/*
 * Text view with a pill-shaped background: a round rectangle whose corner radius is half the
 * height is drawn behind the text. The fill colour depends on the pressed state, then on the
 * selected state, then on the normal colour. Touch events on clickable views toggle the pressed
 * state and force a redraw. The bounds follow the view size on each layout.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralrivia.danke.R;

public class RoundTextView extends TextView {

    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();
    public int normalColor;
    public int selectColor;
    /**
     * Holds the last selected or normal colour; the pressed branch without a select colour reuses
     * it at reduced alpha.
     */
    public int currentColor;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        normalColor = ta.getColor(R.styleable.RoundTextView_bgColorNormal, Color.TRANSPARENT);
        selectColor = ta.getColor(R.styleable.RoundTextView_bgColorSelect, Color.TRANSPARENT);
        ta.recycle();
        // currentColor is still 0 here, so the paint starts transparent until onDraw picks a
        // colour.
        fillPaint.setColor(currentColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //绘制圆角
        if (isPressed()) {
            if (selectColor != Color.TRANSPARENT) {
                // ORing with 0xff000000 forces full alpha and keeps the RGB.
                fillPaint.setColor(selectColor | 0xff000000);
            } else {
                // The mask keeps RGB and only the top alpha bit: 0xff3366cc becomes 0x803366cc,
                // while an alpha below 0x80 becomes 0.
                fillPaint.setColor(currentColor & 0x80ffffff);
            }
        } else if (isSelected()) {
            if (selectColor != Color.TRANSPARENT) {
                currentColor = selectColor;
                fillPaint.setColor(selectColor | 0xff000000);
            } else {
                currentColor = normalColor;
                // An unset (transparent) normal colour stays transparent; any other is made opaque.
                fillPaint.setColor(normalColor != Color.TRANSPARENT ? normalColor | 0xff000000 : normalColor);
            }
        } else {
            currentColor = normalColor;
            fillPaint.setColor(currentColor != Color.TRANSPARENT ? currentColor | 0xff000000 : currentColor);
        }

        // Integer division sets the radius; a height of 45 gives 22, which rounds the ends.
        canvas.drawRoundRect(bounds, getHeight() / 2, getHeight() / 2, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // left and top keep the RectF default of 0, so the rectangle covers the whole view.
        super.onLayout(changed, left, top, right, bottom);
        //更新尺寸和位置
        bounds.right = getWidth();
        bounds.bottom = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Only clickable views track pressed here; invalidate below still runs for every event,
        // including moves.
        if (isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }
        }
        invalidate();
        return result;
    }

    public void setBgColorNormal(int normalColor) {
        // Takes effect on the next draw, which invalidate schedules.
        this.normalColor = normalColor;
        invalidate();
    }

    public void setBgColorSelect(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }
}
