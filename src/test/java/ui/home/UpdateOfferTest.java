/*
 * Starts the launcher with a served config whose updateInfo offers an update, then taps the
 * dialog's confirm button. It follows the download through the download service, DownloadStore's
 * events, the download database and the install intent. CONFIG names another package, so a
 * finished download ends with the installer only. The last test uses the shipped config, which
 * names this app, and catches the System.exit that follows the download.
 */
package ui.home;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import app.db.DownloadDbContract;
import app.db.DownloadStore;
import app.db.DownloadStoreTest;
import app.ui.dialog.NoticeDialog;
import testsupport.AppHarness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update offer from the launcher: dialog, download, installer, self-update exit. */
public class UpdateOfferTest extends AppHarness {

    /** A config whose update names another app, so a finished download does not exit. */
    public static final String CONFIG = "{\"appName\":\"A\",\"updateInfo\":{\"package_name\":\"com.example.game\","
            + "\"versionCode\":%d,\"downloadUrl\":\"{base}/files/danke-2.0.apk\",\"updateDetails\":\"<p>new <b>tabs</b></p>\"}}";

    /** Waits for the update dialog and taps "go to update". */
    public static NoticeDialog tapGoToUpdate(AppHarness h) {
        // The dialog appears once the config has loaded, so it is waited for.
        h.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_sure).performClick();
        return dialog;
    }

    private void allowDownload() {
        // Both storage permissions are granted, and external storage reports 1000 blocks total,
        // free and available, so the download may start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @Test
    public void goToUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // versionCode 2 is above the installed version, which the next test shows to be 1.
        writeData("config.json", String.format(CONFIG, 2));
        allowDownload();
        DownloadStoreTest.Events events = new DownloadStoreTest.Events();
        // The listener is added before start so the wait event is not missed.
        DownloadStore.getInstance().addListener(events);
        startApp();
        NoticeDialog dialog = tapGoToUpdate(this);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dlg_notice_title)).getText().toString());
        Spanned details = (Spanned) ((TextView) dialog.findViewById(R.id.dlg_notice_content)).getText();
        assertEquals("new tabs", details.toString().trim());
        assertEquals(1, details.getSpans(0, details.length(), StyleSpan.class).length);
        // the permission is held: no permission screen, the download is asked for at once
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The download begins only when this runs the queued service command.
        runStartedServices();
        waitUntil(() -> events.seen.contains("done"));

        assertEquals("[wait, start, progress, done]", events.seen.toString());
        // The apk is saved as package name, underscore, version code: com.example.game_2.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "lionMarket/apk/com.example.game_2.apk");
        assertArrayEquals(Files.readAllBytes(new File(dataDir, "files/danke-2.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadDbContract.CONTENT_URI,
                null, "package_name = ?", new String[]{"com.example.game"}, null)) {
            assertTrue(row.moveToFirst());
            // The database row records the file's full length and the offered version.
            assertEquals(apk.length(), row.getLong(row.getColumnIndex("total_bytes")));
            assertEquals(2, row.getInt(row.getColumnIndex("version_code")));
        }
        // A finished download is no longer held by DownloadStore.
        assertFalse(DownloadStore.getInstance().contains("com.example.game"));
        assertEquals("正在安装…", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        // The flag lets the installer read the file through its content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noOfferWhenTheInstalledVersionIsTheSame() throws Exception {
        // versionCode 1 matches the installed version, so no dialog is offered.
        writeData("config.json", String.format(CONFIG, 1));
        startApp();
        waitUntil(() -> "A".contentEquals(home().subwayTitle.getText()));
        // One more idle runs anything posted after the header was filled in, before the check.
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
    }

    @Test
    public void anUpdateOfTheAppItselfExitsOnceDownloaded() {
        // the shipped config offers this very app; System.exit is caught by a security manager
        allowDownload();
        // An array lets the security manager's method record the status for the lambda to read.
        int[] exit = {0};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow everything, so only exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The status is stored and the exit refused by throwing.
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            startApp();
            tapGoToUpdate(this);
            runStartedServices();
            waitUntil(() -> exit[0] != 0);
        } finally {
            // The previous manager comes back even when the wait fails.
            System.setSecurityManager(previous);
        }
        // The app exits with status -1 after the download.
        assertEquals(-1, exit[0]);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer was still opened, for the apk named after this app's package and version
        // 2.
        assertEquals("com.ralrivia.danke_2.apk", install.getData().getLastPathSegment());
    }
}
