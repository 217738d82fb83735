package app.core.base.widget.frame;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Container for dialog content. The content is inflated without a parent, so its own layout params
 * are lost; this view gives it the dialog width (for MATCH_PARENT) or the given width, centred.
 */
public class DialogView extends FrameLayout {

    public int dialogWidth;
    public int layoutWidth;

    public DialogView(Context context, int dialogWidth, int layoutWidth) {
        super(context);
        this.dialogWidth = dialogWidth;
        this.layoutWidth = layoutWidth;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Content added without params gets these: MATCH_PARENT stays, any other width wraps,
        // centred.
        return new LayoutParams(layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: dialogWidth 900 with MATCH_PARENT measures exactly 900, and layoutWidth 600
        // exactly 600. WRAP_CONTENT is negative, so it takes the AT_MOST branch.
        int width = layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT ? dialogWidth : layoutWidth;
        if (width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            // WRAP_CONTENT: as wide as the content, at most the dialog width.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(dialogWidth, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
