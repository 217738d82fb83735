/*
 * Robolectric tests for the storage-permission screen that the update offer's "go to update"
 * action opens when the permission is missing. open() starts the app and taps through to that
 * screen, then takes the intent the app started. It copies the intent through a Parcel and builds
 * TranslucentActivity from the copy, returning the PermissionFragment it hosts. confirm() taps the
 * dialog's confirm button and answer() feeds one result for both storage permissions back through
 * onRequestPermissionsResult. Both use the `screen` field that open() sets, so every test but the
 * Parcel check calls open() first. The tests cover a grant, a denial with rationale, a denial
 * without rationale that leads to the app settings, a grant made in the settings meanwhile, and
 * cancel.
 */
package ui.permission;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.TranslucentActivity;
import com.ralrivia.cctool.bean.permission.PermissionBean;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;
import ui.home.UpdateOfferTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Go to update" without storage permission: the permission screen and each way out of it. */
public class PermissionFragmentTest extends AppHarness {

    /**
     * The order matters: assertArrayEquals compares it element by element with the requested
     * permissions, and answer() pairs each entry with one result of its two-element array.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open(); confirm, answer and assertDownloadAsked read it and fail with a
     * NullPointerException if open() has not run.
     */
    ActivityController<TranslucentActivity> screen;

    /** Taps "go to update" and opens the permission screen the app asked for, as the system would. */
    private PermissionFragment open() throws Exception {
        writeData("config.json", String.format(UpdateOfferTest.CONFIG, 2));
        startApp();
        UpdateOfferTest.tapGoToUpdate(this);
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call returns
        // the next started activity, not this one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslucentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PermissionFragment.class.getName(), intent.getStringExtra("f_class"));
        // the intent crosses processes as a parcel: the bean with it, its callback as a binder
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading back; without it createFromParcel would read from
        // the end of what was written.
        parcel.setDataPosition(0);
        // setup() runs create, start, post-create, resume and visible, so the fragment and its
        // dialog exist when open() returns.
        screen = Robolectric.buildActivity(TranslucentActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        // Recycled only after createFromParcel has built the new intent from it.
        parcel.recycle();
        return (PermissionFragment) ((BaseActivity) screen.get()).fragment;
    }

    private ShadowActivity.PermissionsRequest confirm(PermissionFragment page) {
        // The confirm tap either makes the fragment request the permissions or, in the blocked
        // case, start the settings page; the tests tell these apart by what they find afterwards.
        page.permissionDialog.findViewById(R.id.dlg_sure).performClick();
        // Only the first test reads the returned request; the other callers ignore it.
        return shadowOf(screen.get()).getLastRequestedPermission();
    }

    private void answer(int result) {
        // Both entries get the same result, as after one system dialog, and the request code is
        // the one the fragment asked with.
        screen.get().onRequestPermissionsResult(PermissionFragment.REQUEST_CODE_PERMISSIONS, STORAGE, new int[]{result, result});
        idle();
    }

    /** The callback from the home screen ran: it asked the download service for the update. */
    private void assertDownloadAsked() {
        // getNextStartedService returns null when no service was started, so a missing download
        // request fails here with a NullPointerException.
        VSDownloadFileBean bean = shadowOf(app).getNextStartedService().getParcelableExtra("DATA");
        assertEquals("com.example.game", bean.packageName);
        // A finishing activity shows that finish() was called after the callback ran.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void grantedRunsTheCallbackAndCloses() throws Exception {
        PermissionFragment page = open();
        assertTrue(page.permissionDialog.isShowing());
        assertEquals("需要获取以下权限才可以继续使用该功能：",
                ((TextView) page.permissionDialog.findViewById(R.id.dlg_permission_message)).getText().toString());
        LinearLayout items = page.permissionDialog.findViewById(R.id.dlg_permission_items);
        // Both storage permissions sit under this one item, not one item each.
        assertEquals(1, items.getChildCount());
        assertEquals("存储空间权限", ((TextView) items.findViewById(R.id.dlg_permission_item_title)).getText().toString());
        ShadowActivity.PermissionsRequest request = confirm(page);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(PermissionFragment.REQUEST_CODE_PERMISSIONS, request.requestCode);
        // Granted in the shadow before the result arrives, so any permission check made while
        // handling the result agrees with it.
        shadowOf(app).grantPermissions(STORAGE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertDownloadAsked();
    }

    @Test
    public void deniedShowsTheFailMessageAndAsksAgain() throws Exception {
        PermissionFragment page = open();
        confirm(page);
        for (String permission : STORAGE) { // denied once: the system may still ask
            // Android reports a rationale after a plain denial; this is how the fragment can tell
            // that case from "don't ask again".
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("权限获取失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
        confirm(page); // the system is asked again, not the settings page opened
        // Robolectric records a permission request as a started activity with this action, which
        // tells it apart from the settings intent checked in the next test.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void blockedForGoodOpensTheAppSettings() throws Exception {
        PermissionFragment page = open();
        confirm(page);
        // The rationale stays false, so this denial counts as permanent and the next confirm tap
        // goes to the settings page.
        answer(PackageManager.PERMISSION_DENIED); // "don't ask again": no rationale
        confirm(page);
        Intent settings = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for the app's own package through a package: URI.
        assertEquals("package:com.ralrivia.danke", settings.getDataString());
        // granted on the settings page, then back
        shadowOf(app).grantPermissions(STORAGE);
        // Pausing and resuming stands for leaving for the settings page and coming back; the test
        // expects the check made on resume to run the callback.
        screen.pause().resume();
        assertDownloadAsked();
    }

    @Test
    public void grantedInTheSettingsMeanwhileIsAskedForAgain() throws Exception {
        PermissionFragment page = open();
        confirm(page);
        answer(PackageManager.PERMISSION_DENIED); // "don't ask again"
        shadowOf(app).grantPermissions(STORAGE); // then granted in the system settings, and back
        confirm(page);
        // The permission now counts as granted, so the tap requests it again instead of sending
        // the user to settings, and the flag for a settings trip stays false.
        assertFalse(page.waitingForSettings);
        answer(PackageManager.PERMISSION_GRANTED);
        assertDownloadAsked();
    }

    @Test
    public void aBeanWithoutCallbackKeepsWhatFollowsItInAParcel() {
        Parcel parcel = Parcel.obtain();
        new PermissionBean().addStoragePermission().writeToParcel(parcel, 0);
        parcel.writeString("next");
        parcel.setDataPosition(0);
        // If createFromParcel read more or fewer bytes than writeToParcel wrote, the readString
        // below would not return "next".
        PermissionBean bean = PermissionBean.CREATOR.createFromParcel(parcel);
        assertEquals("next", parcel.readString());
        assertNull(bean.callback);
        // The one storage item holds both permissions of STORAGE.
        assertEquals(STORAGE.length, bean.items.get(0).permissions.size());
        parcel.recycle();
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        PermissionFragment page = open();
        page.permissionDialog.findViewById(R.id.dlg_close).performClick();
        assertFalse(page.permissionDialog.isShowing());
        assertTrue(screen.get().isFinishing());
        // Cancel must not reach the download service, so no service start is queued.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
