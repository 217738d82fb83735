/*
 * Helpers that reach the Activity behind a Context, read its requested orientation, and append
 * styled text to spannable builders. The Activity helpers peel one ContextWrapper layer (unless
 * the context is already an Activity) and act only if an Activity remains. The span helpers record
 * the builder's length before appending, so the span covers exactly the new text.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ralrivia.cctool.app.App;

public class ContextUtil {

    /**
     * Does nothing when the context is still not an Activity after one unwrap, for example the
     * application context.
     */
    public static void finishActivity(Context context) {
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper)context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    /**
     * Only one wrapper layer is removed, so a context wrapped twice comes back still wrapped.
     * Non-wrapper contexts are returned as given.
     */
    public static Context unwrapContext(Context context) {
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper)context).getBaseContext();
        }
        if (context instanceof Activity) {
        }
        return context;
    }

    /**
     * False for any context that is not an Activity after one unwrap; only a finishing Activity
     * yields true.
     */
    public static boolean isActivityFinishing(Context context) {
        boolean result = false;
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper)context).getBaseContext();
        }
        if (context instanceof Activity) {
            result = ((Activity) context).isFinishing();
        }
        return result;
    }

    /**
     * Reads the requested orientation, not the current configuration. The context must itself be
     * an Activity, since it is cast without unwrapping.
     */
    public static boolean isLandscape(Context context) {
        int requestedOrientation = ((Activity) context).getRequestedOrientation();
        return (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ||
                (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    public static void setSpan(Spannable spannable, Object what, int start, int end) {
        spannable.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Example: the builder holds "ab" (length 2), and appending "cde" makes length 5, so the
     * colour spans 2..5. The colour comes from the application's resources, and
     * EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge uncoloured.
     */
    public static void appendColored(SpannableStringBuilder spannableStringBuilder, CharSequence text, int resId) {
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append(text);
        int newLen = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(App.getAppInstance().getResources().getColor(resId)),
                length, newLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendSpan(SpannableStringBuilder spannableStringBuilder,
                                  Object what, CharSequence text) {
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append(text);
        spannableStringBuilder.setSpan(what, length, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


}
