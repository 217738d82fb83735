package app.client.core.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.TranslucentActivity;

/**
 * Opens a fragment page in a host activity; the intent's extras become the fragment's arguments.
 */
public class Router {

    /**
     * The int extra "f_translucent" set to 1 picks the translucent host.
     */
    public static void start(Context context, Class<? extends Fragment> fragmentClass, Intent intent) {
        // Changes the caller's intent in place: f_class, its target class and possibly a flag.
        intent.putExtra("f_class", fragmentClass.getName());
        // No such extra, or any value other than 1, picks BaseActivity.
        if (intent.getIntExtra("f_translucent", 0) == 1) {
            intent.setClass(context, TranslucentActivity.class);
        } else {
            intent.setClass(context, BaseActivity.class);
        }
        // A context that is not an activity has no task to start into.
        if (!(context instanceof Activity)) {
            // Without this flag, startActivity from a non-activity context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
