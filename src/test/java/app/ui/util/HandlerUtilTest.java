/*
 * Tests HandlerUtil's wrappers around Handler posting, messaging and removal. With a null handler,
 * each call shown must neither throw nor run anything. With a real main-looper handler, tasks and
 * messages run in order and at their time, and removed ones never run.
 */
package app.ui.util;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class HandlerUtilTest extends AppHarness {

    @Test
    public void nullHandlersAreIgnored() {
        // The task fails the test if it ever runs. Every call below passes a null handler.
        Runnable task = () -> fail("ran");
        HandlerUtil.post(null, task);
        HandlerUtil.removeCallback(null, task);
        HandlerUtil.sendEmptyMessage(null, 1);
        HandlerUtil.sendMessageDelayed(null, HandlerUtil.obtainMessage(1, 2, 3), 0);
        HandlerUtil.removeMessages(null, 1);
        HandlerUtil.cancelAll(null);
    }

    @Test
    public void postsAndMessagesRunInTimeUnlessRemoved() {
        List<String> ran = new ArrayList<>();
        // The callback records each message as "m" followed by what, arg1 and arg2. So
        // obtainMessage(7, 1, 2) appears as "m712".
        Handler handler = new Handler(Looper.getMainLooper(), msg -> ran.add("m" + msg.what + msg.arg1 + msg.arg2));
        Runnable late = () -> ran.add("late");
        HandlerUtil.postDelayed(handler, late, 100);
        HandlerUtil.post(handler, () -> ran.add("now"));
        HandlerUtil.sendMessageDelayed(handler, HandlerUtil.obtainMessage(7, 1, 2), 0);
        // Only work that is already due runs here. The post and the zero-delay message come first,
        // while the 100 ms post stays pending.
        idle();
        assertEquals(List.of("now", "m712"), ran);
        // Advancing the clock 100 ms makes the delayed task due, and it lands third.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("late", ran.get(2));

        HandlerUtil.postDelayed(handler, late, 10);
        HandlerUtil.removeCallback(handler, late);
        HandlerUtil.sendEmptyMessageDelayed(handler, 5, 10);
        HandlerUtil.removeMessages(handler, 5);
        HandlerUtil.post(handler, late);
        HandlerUtil.sendEmptyMessage(handler, 6);
        // cancelAll also clears the post and the message that are already queued. Nothing from
        // this block runs, so the list keeps its three entries.
        HandlerUtil.cancelAll(handler);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(3, ran.size());
    }
}
