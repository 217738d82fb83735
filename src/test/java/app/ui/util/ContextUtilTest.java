/*
 * Checks two helpers on an activity started under Robolectric. The first reaches the Activity
 * inside a ContextWrapper, and through that wrapper reads and sets whether the activity is
 * finishing. The second appends text with a foreground colour span that must not spread to text
 * appended later.
 */
package app.ui.util;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ContextUtilTest extends AppHarness {

    @Test
    public void aWrappedActivityIsFoundAndFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextWrapper wrapped = new ContextWrapper(activity);
        // The result must be the very activity inside the wrapper. The finishing checks below also
        // go through the wrapper, so they pass only if it reaches the activity.
        assertSame(activity, ContextUtil.unwrapContext(wrapped));
        assertFalse(ContextUtil.isActivityFinishing(wrapped));
        // The application context is not an activity, so it reports not finishing.
        assertFalse(ContextUtil.isActivityFinishing(RuntimeEnvironment.getApplication()));
        ContextUtil.finishActivity(wrapped);
        assertTrue(ContextUtil.isActivityFinishing(wrapped));
    }

    @Test
    public void aColourCoversOnlyTheAppendedText() {
        SpannableStringBuilder text = new SpannableStringBuilder("ab");
        // The colour argument is a resource id, and it resolves to Color.BLACK as checked below.
        ContextUtil.appendColored(text, "cd", android.R.color.black);
        text.append("e");
        // "ab" takes indexes 0–1 and "cd" takes 2–3. The span is exclusive at both ends, so the
        // "e" appended at index 4 falls outside it.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.BLACK, span.getForegroundColor());
        assertEquals(2, text.getSpanStart(span));
        assertEquals(4, text.getSpanEnd(span));
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(span));
    }
}
