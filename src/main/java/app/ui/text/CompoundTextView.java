/*
 * Text view base class that replaces normal text drawing with a two-step hook. Each onDraw
 * measures the text, resets textX and textY, and hands the content size (view size minus padding)
 * to layoutContent. Subclasses override layoutContent to set those coordinates and to draw any
 * drawables. drawText then paints the text at them. super.onDraw is never called, so the framework
 * does not draw the text or compound drawables itself. The reflection helpers write private fields
 * declared directly on a drawable's runtime class.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

/**
 * 由子类在 layoutContent() 中计算文字坐标（并可绘制 drawable），随后在该坐标绘制文字。
 */
public class CompoundTextView extends AppCompatTextView {


    public CompoundTextView(Context context) {
        super(context);
    }

    public CompoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Measured once per draw with the current paint, so layoutContent can centre content
        // without measuring again.
        float textWidth = getPaint().measureText(getText().toString());
        // Reset on every draw; with the empty base layoutContent the text is drawn with its
        // baseline at y = 0.
        textX=0;
        textY=0;
        // Example: a width of 200 with left and right padding of 10 gives a content width of 180.
        layoutContent(canvas, textWidth, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        drawText(canvas);
    }

    /**
     * 布局内容,drawable和text组装结构
     */
    public void layoutContent(Canvas canvas, float textWidth, int contentWidth, int contentHeight) {

    }

    /**
     * Baseline position in canvas pixels, written by layoutContent and read by drawText during the
     * same onDraw.
     */
    public int textX;
    public int textY;


    /**
     * 绘制文字
     */
    public void drawText(Canvas canvas) {
        if (getText() == null) return;
        // The colour is re-picked for the current drawable state before every draw, so pressed or
        // disabled colours follow the state.
        applyTextPaint(getPaint(), getTextColor());
        canvas.drawText(getText(), 0, getText().length(), textX, textY, getPaint());
    }

    /**
     * 获取指定位置的复合图
     */
    public Drawable getCompoundDrawable(int index) {
        Drawable[] drawables = getCompoundDrawables();
        // The framework array is ordered left, top, right, bottom, and entries may be null; an
        // index outside 0 to 3 throws.
        return drawables[index];
    }

    /**
     * 根据drawable和text的宽度计算出位于中间位置的X坐标
     */
    public int getDrawableX(Drawable mDraw, float textWidth) {
        // Example: a view width of 200, text width 80, drawable padding 8 and drawable width 32
        // give (200 - 80 - 8 - 32) / 2 = 40.
        return (int) ((getWidth() - textWidth - getCompoundDrawablePadding() - mDraw.getIntrinsicWidth()) / 2.0f);
    }

    /**
     * 视图高度减去drawable高度得到的Y坐标
     */
    public int getDrawableY(Drawable mDraw) {
        return getHeight() - mDraw.getIntrinsicHeight();
    }

    public int[] getState() {
        return getDrawableState();
    }

    public void applyTextPaint(Paint paint, ColorStateList color) {
        //设置文字大小
        getPaint().setTextSize(getTextSize());
        //按当前状态设置画笔颜色
        paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
    }

    public ColorStateList getTextColor() {
        return getTextColors();
    }

    public void setBitmapHeight(Drawable drawable, int height) {
        setPrivateField(drawable, drawable.getClass(), "mBitmapHeight", height);
    }

    public void setBitmapWidth(Drawable drawable, int width) {
        setPrivateField(drawable, drawable.getClass(), "mBitmapWidth", width);
    }

    /**
     * getDeclaredField searches only fields declared by clazz itself, not inherited ones; any
     * failure is printed and the receiver is left unchanged.
     */
    public void setPrivateField(Object receiver, Class<?> clazz, String fieldName, Object value) {
        try {
            Field privateField = clazz.getDeclaredField(fieldName);
            privateField.setAccessible(true);
            privateField.set(receiver, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
