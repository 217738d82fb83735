/*
 * Measures its children with an open-ended height so it can record the header's full measured
 * height as scrollHeight. It also turns each scrollTo into an onScrolled callback for subclasses.
 */
package d.a.a.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 测量header高度的布局
 */
public abstract class ScrollHeaderLayout extends LinearLayout {
    public int scrollHeight;

    public View headerLayout;
    
    public ScrollHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read once in onFinishInflate; it must return a non-null view, because onMeasure reads its
     * measured height.
     */
    public abstract View getHeaderLayout();
    
    public int getScrollHeight() {
        return scrollHeight;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headerLayout = getHeaderLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with a near-unbounded AT_MOST height so the header gets its full
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0x3FFFFFFF, MeasureSpec.AT_MOST));

        // 计算scroll高度
        scrollHeight = headerLayout.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy also goes through scrollTo, so onScrolled sees both, with the new y
        // offset.
        super.scrollTo(x, y);
        onScrolled(y);
    }

    public void onScrolled(int y) {

    }

}
