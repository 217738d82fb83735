/*
 * Tests two activity behaviours. InitActivity leaves on a back press only within 1.5 s of the
 * previous one, and otherwise shows a hint toast. BaseActivity passes a permission result on to a
 * fragment that made the request itself, using that fragment's own request code.
 */
package com.ralrivia.cctool.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitActivityTest extends AppHarness {

    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeaves() {
        InitActivity activity = startApp();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_one_more_time), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // a second press after more than 1.5 s only hints again
        activity.lastBackTime -= 1600;
        // Setting lastBackTime 1600 ms earlier puts the previous press outside the 1.5 s window.
        // So this press shows a second toast instead of finishing.
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This press comes right after the previous one, within the window, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A fragment of the screen that asks for a permission itself, with its own request code. */
    public static class Asker extends Fragment {
        /**
         * Records each request code delivered to this fragment.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            codes.add(requestCode);
        }
    }

    @Test
    public void aFragmentsOwnPermissionRequestGetsItsResult() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Asker asker = new Asker();
        activity.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        String[] camera = {Manifest.permission.CAMERA};
        asker.requestPermissions(camera, 7);
        // The activity receives whatever code the fragment's request was issued under, read back
        // from the shadow. It must hand the result back so the fragment sees its own 7.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[7]", asker.codes.toString());
    }
}
