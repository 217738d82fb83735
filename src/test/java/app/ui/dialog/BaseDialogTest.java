/*
 * Checks NoticeDialog through the running app. On start-up the served config offers a newer
 * version, so an update notice appears with its title. A show() called from a worker thread only
 * takes effect once the main looper has run.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseDialogTest extends AppHarness {

    @Test
    public void updateDialogShowsWhenTheConfigOffersANewerVersion() {
        startApp();
        // The dialog appears only after the config arrives, so the test waits for it to become the
        // latest dialog shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.dlg_update_title),
                ((TextView) dialog.findViewById(R.id.dlg_notice_title)).getText().toString());
    }

    @Test
    public void showOffTheMainThreadIsPostedToIt() throws InterruptedException {
        InitActivity activity = startApp();
        NoticeDialog dialog = new NoticeDialog(activity);
        // The worker is joined, so show() has returned on it before the next check. The dialog
        // stays hidden until idle() runs the posted show on the main looper.
        Thread worker = new Thread(dialog::show);
        worker.start();
        worker.join();
        assertFalse(dialog.isShowing());
        idle();
        assertTrue(dialog.isShowing());
    }
}
