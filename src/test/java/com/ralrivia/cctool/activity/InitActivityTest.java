package com.ralrivia.cctool.activity;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitActivityTest extends AppHarness {

    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeaves() {
        InitActivity activity = startApp();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_one_more_time), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // a second press after more than 1.5 s only hints again
        activity.lastBackTime -= 1600;
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
