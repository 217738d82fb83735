package app.common.base.text;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * 文本的移动方式：让提示文字里的链接可以点击
 */
public class MovementMethods {

    /**
     * The shared LinkMovementMethod, so links and ClickableSpans in a notice respond to taps.
     */
    public static MovementMethod getMovementMethod() {
        // Every call gets the same shared instance, so nothing new is made per text view.
        return LinkMovementMethod.getInstance();
    }
}
