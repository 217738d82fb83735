/*
 * Centres a left compound drawable and the text as one horizontal group, drawing the icon in
 * layoutContent and leaving the text coordinates for CompoundTextView.drawText.
 */
package app.ui.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class LeftDrawableTextView extends CompoundTextView {

    public LeftDrawableTextView(Context context) {
        super(context);
    }

    public LeftDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layoutContent(Canvas canvas, float textWidth, int contentWidth, int contentHeight) {
        Drawable mDraw = getCompoundDrawable(0);
        if (mDraw!=null) {
            //提前做好 图片加文字在视图居中的坐标测量
            textX = (int) ((contentWidth - getCompoundPaddingLeft() - textWidth) / 2.0f)+getPaddingLeft();
            // Used here as the drawable's top edge, centring it vertically.
            textY = (contentHeight - mDraw.getIntrinsicHeight()) / 2+getPaddingTop();
            // 绘制左侧图标
            mDraw.setBounds(textX, textY, textX + mDraw.getIntrinsicWidth(), textY + mDraw.getIntrinsicHeight());
            mDraw.draw(canvas);
            //重新计算文字居中位置
            textX = textX + getCompoundPaddingLeft();
        } else {
            textX = (int) (getPaddingLeft()+(contentWidth - textWidth) / 2.0f);
        }
        // Centres the baseline vertically; ascent is negative, so a height of 100, ascent -30 and
        // descent 8 give (100 - 8 + 30) / 2 = 61.
        textY = (int) ((contentHeight - getPaint().descent() - getPaint().ascent()) / 2.0f);
    }


    @Override
    public int getCompoundPaddingLeft() {
        Drawable mDraw = getCompoundDrawable(0);
        // Drawable width plus gap, or 0 with no left drawable; layoutContent relies on this for
        // the group width.
        return mDraw!=null?mDraw.getIntrinsicWidth() + getCompoundDrawablePadding():0;
    }
}
