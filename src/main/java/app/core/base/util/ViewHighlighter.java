package app.core.base.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Draws attention to a view with a short alpha blink.
 */
public class ViewHighlighter {

    /**
     * Holds no state, so one shared instance serves every view.
     */
    public static final ViewHighlighter instance = new ViewHighlighter();

    public void highlight(View view) {
        // Fades to 30% and back, twice.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.3F);
        animation.setDuration(150L);
        animation.setRepeatMode(Animation.REVERSE);
        // Three repeats give four runs of 150 ms (down, up, down, up), 600 ms in all, ending at
        // full alpha.
        animation.setRepeatCount(3);
        view.startAnimation(animation);
    }
}
