/*
 * Exercises ActivityObserverRegistry in several ways. It binds items under string keys per
 * activity, then unbinds them by activity or by key. It also covers adding and removing items by
 * identity and the forEachNonNull walk. Finally, it checks that both unbind calls block while
 * another thread holds the registry's monitor. The tests read the itemsByKey and items fields
 * directly to confirm that emptied keys are removed rather than left holding empty lists.
 */
package app.cache2;

import android.app.Activity;
import android.content.ContextWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Items bound under keys and an activity; unbinding the activity takes its items from every key. */
public class ActivityObserverRegistryTest extends AppHarness {

    /**
     * JUnit builds a new test instance per method, so every test starts with an empty registry.
     */
    final ActivityObserverRegistry<String> registry = new ActivityObserverRegistry<>();

    @Test
    public void unbindingAnActivityRemovesItsItemsFromEveryKey() {
        Activity one = Robolectric.buildActivity(Activity.class).get();
        Activity two = Robolectric.buildActivity(Activity.class).get();
        String a = "a", b = "b", c = "c";
        registry.bind(one, "k1", a);
        registry.bind(new ContextWrapper(one), "k2", a); // the wrapped activity
        registry.bind(one, "k1", b);
        registry.bind(two, "k2", c);
        registry.bind(two, "k2", c); // kept once under the key
        // k2 holds c once although it was bound twice.
        assertEquals(List.of(a, b), registry.getItemsForKey("k1"));
        assertEquals(List.of(a, c), registry.getItemsForKey("k2"));

        registry.unbindActivity(one);
        // k1 lost both its items, and the key itself was removed.
        assertFalse(registry.itemsByKey.containsKey("k1"));
        // a reached k2 through the ContextWrapper, yet unbinding one removed it, so the wrapper
        // counts as that activity.
        assertEquals(List.of(c), registry.getItemsForKey("k2"));
        registry.unbindActivity(one); // nothing left: no change

        List<String> held = registry.getItemsForKey("k2");
        registry.unbindKey("k2");
        // held was fetched before unbindKey, so it being empty afterwards shows getItemsForKey
        // hands out the live list that unbindKey clears.
        assertTrue(held.isEmpty() && registry.itemsByKey.isEmpty());
    }

    @Test
    public void itemsAreMatchedByIdentityAndNullsAreDropped() throws Exception {
        String item = new String("x");
        registry.addItem(item);
        registry.addItem(new String("x")); // equal, not the same
        registry.addItem(item);
        // Two entries: adding the same instance twice keeps it once, while an equal but distinct
        // String counts separately.
        assertEquals(2, registry.items.size());
        // An equal but different instance removes nothing.
        registry.removeItem(new String("x"));
        assertEquals(2, registry.items.size());
        registry.removeItem(item);
        assertEquals(1, registry.items.size());

        registry.addItemForKey("k", item);
        registry.removeItemForKey(null, item); // ignored
        registry.removeItemForKey("k", item);
        assertFalse(registry.itemsByKey.containsKey("k"));

        List<String> seen = new ArrayList<>();
        List<String> listeners = new ArrayList<>(Arrays.asList("p", null, "q"));
        ActivityObserverRegistry.forEachNonNull(listeners, listener -> {
            seen.add(listener);
            throw new IllegalStateException(); // the walk goes on
        });
        // The thrown exception did not end the walk, and the null entry was skipped.
        assertEquals(List.of("p", "q"), seen);
        // The walk also dropped the null from the list itself.
        assertEquals(List.of("p", "q"), listeners);

        // an action that unbinds itself: every item is still visited and the walk ends
        seen.clear();
        listeners.add("r");
        // Run on a daemon thread with a bounded join, so a walk that never ends fails the
        // assertion below instead of hanging the run.
        Thread walk = new Thread(() -> ActivityObserverRegistry.forEachNonNull(listeners, listener -> {
            seen.add(listener);
            listeners.remove(listener);
        }));
        walk.setDaemon(true);
        walk.start();
        walk.join(2000);
        assertFalse(walk.isAlive());
        // Removing the current entry during the walk still visits p, q and r in order and leaves
        // the list empty.
        assertEquals(List.of("p", "q", "r"), seen);
        assertTrue(listeners.isEmpty());
    }

    @Test
    public void unbindingWaitsForABindOnAnotherThread() throws Exception {
        Activity one = Robolectric.buildActivity(Activity.class).get();
        registry.bind(one, "k1", "a");
        registry.addItemForKey("k2", "b");
        Thread byActivity = new Thread(() -> registry.unbindActivity(one));
        Thread byKey = new Thread(() -> registry.unbindKey("k2"));
        synchronized (registry) { // held as by a bind in progress
            byActivity.start();
            byKey.start();
            // Both unbinds must block on the registry's monitor, so after 300 ms each key still
            // holds its item.
            byActivity.join(300);
            byKey.join(300);
            assertEquals(List.of("a"), registry.getItemsForKey("k1"));
            assertEquals(List.of("b"), registry.getItemsForKey("k2"));
        }
        // Leaving the synchronized block lets both unbinds finish, and no keys remain.
        byActivity.join(2000);
        byKey.join(2000);
        assertTrue(registry.itemsByKey.isEmpty());
    }
}
