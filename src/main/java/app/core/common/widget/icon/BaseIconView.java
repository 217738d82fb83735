package app.core.common.widget.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrivia.danke.R;

/**
 * 图标控件基类：默认样式下，没有图片时显示灰色圆角占位图
 */
public class BaseIconView extends ImageView {

    /**
     * Read when the view is attached, not in the constructor, so a subclass can turn it off at the
     * end of its own constructor.
     */
    public boolean applyDefaultStyle = true;

    public BaseIconView(Context context) {
        super(context);
    }

    public BaseIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * attrs is null, so only the style and style resource decide the looks.
     */
    public BaseIconView(Context context, int defStyle, int defStyleRes) {
        super(context, null, defStyle, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An image set before attach is kept, and one set later replaces the placeholder. Clearing
        // the image and attaching again brings the placeholder back.
        if (applyDefaultStyle && getDrawable() == null) {
            setImageResource(R.drawable.shape_game_icon_default_13);
        }
    }
}
