/*
 * Reads a fragment's private mContainerId through FragmentReflector. A fragment committed into the
 * activity's content view reports that container's id, and an object that is not a fragment gets
 * the fallback 0.
 */
package app.reflect.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;

public class FragmentReflectorTest extends AppHarness {

    @Test
    public void containerIdIsReadFromAnAddedFragmentAndFallsBackToZero() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow runs the transaction immediately, so the container id is set before it is
        // read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(android.R.id.content, (int) FragmentReflector.mContainerId.getFieldValue(fragment));
        assertEquals(0, (int) FragmentReflector.mContainerId.getFieldValue(activity)); // not a fragment
    }
}
