/*
 * Builds three plain activities through Robolectric and checks ActivityStack's list as they are
 * created, as one is destroyed and after finishAll. getCurrentContext falls back to the
 * Application whenever the list is empty.
 */
package ui.callback;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's activities in creation order, the newest the current one. */
public class ActivityStackTest extends AppHarness {

    @Test
    public void activitiesAreKeptInOrderUntilDestroyedOrAllFinished() {
        ActivityStack stack = ActivityStack.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), stack.getCurrentContext()); // none yet
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(List.of(first, second.get(), third), stack.getActivities());
        assertSame(third, stack.getCurrentContext());

        // Destroying the middle activity removes only it, and the other two keep their creation
        // order.
        second.pause().stop().destroy();
        assertEquals(List.of(first, third), stack.getActivities());

        // finishAll finishes each activity still listed and leaves the list empty, so the current
        // context reverts to the Application.
        stack.finishAll();
        assertTrue(first.isFinishing() && third.isFinishing());
        assertTrue(stack.getActivities().isEmpty());
        assertSame(RuntimeEnvironment.getApplication(), stack.getCurrentContext());
    }
}
