/*
 * Exercises the singleton DialogManager, which keeps a list of dialogs per activity in dialogMap.
 * Adding a dialog shows it and records it once, and lookups and dismissal match the exact class. A
 * dialog that dismisses itself drops out of the list. Destroying the activity closes its dialogs
 * and removes its key, and a finishing activity gets no dialog at all.
 */
package app.ui.util;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.ui.dialog.LoadingDialog;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Each activity's dialogs are kept together, shown once and closed with it. */
public class DialogManagerTest extends AppHarness {

    /**
     * A subclass of LoadingDialog, used to show that findDialog and dismissByClass compare exact
     * classes rather than testing instanceof.
     */
    static class OtherDialog extends LoadingDialog {
        OtherDialog(Activity activity) {
            super(activity);
        }
    }

    @Test
    public void dialogsAreShownTrackedOnceAndClosedByClassOrWithTheActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        DialogManager manager = DialogManager.getInstance();
        LoadingDialog loading = new LoadingDialog(activity);
        OtherDialog other = new OtherDialog(activity);
        manager.addDialog(activity, loading);
        // Adding the same dialog a second time is a duplicate. The list still ends with two
        // entries, one for each distinct dialog.
        manager.addDialog(activity, loading);
        manager.addDialog(activity, other);
        assertTrue(loading.isShowing() && other.isShowing());
        assertEquals(2, manager.dialogMap.get(activity).size());
        assertSame(other, manager.findDialog(activity, OtherDialog.class));

        // Dismissing LoadingDialog leaves the OtherDialog subclass showing and listed.
        manager.dismissByClass(activity, LoadingDialog.class); // its exact class only
        assertFalse(loading.isShowing());
        assertTrue(other.isShowing());
        assertNull(manager.findDialog(activity, LoadingDialog.class));

        // Driving the activity through destroy is what closes the remaining dialog and drops the
        // activity's entry.
        controller.pause().stop().destroy();
        assertFalse(other.isShowing());
        assertFalse(manager.dialogMap.containsKey(activity));
    }

    @Test
    public void aDialogThatClosesItselfIsNoLongerTracked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        DialogManager.getInstance().addDialog(activity, loading);
        // The dialog is closed directly, without going through the manager. Even so, the manager
        // can no longer find it.
        loading.dismiss();
        assertNull(DialogManager.getInstance().findDialog(activity, LoadingDialog.class));
    }

    @Test
    public void aFinishingActivityGetsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finished before the dialog is added. addDialog then neither shows the
        // dialog nor creates an entry for the activity.
        activity.finish();
        LoadingDialog loading = new LoadingDialog(activity);
        DialogManager.getInstance().addDialog(activity, loading);
        assertFalse(loading.isShowing());
        assertFalse(DialogManager.getInstance().dialogMap.containsKey(activity));
    }
}
