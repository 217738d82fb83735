package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：内容绘制到透明状态栏下面，布局自行加上状态栏高度的上边距
 */
public class StatusBarHelper {

    public static final StatusBarHelper instance = new StatusBarHelper();

    /**
     * -1 means not read yet; 0 is a valid result.
     */
    public int statusBarHeight = -1;

    public static StatusBarHelper getInstance() {
        return instance;
    }

    /**
     * The system's status_bar_height in pixels, 0 when the system has none; read once.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight < 0) {
            Resources resources = Resources.getSystem();
            // Looked up by name in the framework package; the id is 0 when absent.
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }
        return statusBarHeight;
    }

    /**
     * Lays the window out under a transparent status bar; with hide, the navigation bar is hidden
     * too and comes back only for a swipe from the edge.
     */
    public void setNavHidden(Activity activity, boolean hide) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the translucent flag cleared and system bar
        // backgrounds drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_STABLE keeps the insets the same whether the bars show or not.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hide) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Replaces the whole visibility value, so any flags set earlier are cleared.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
