/*
 * Checks PermissionUtils against permissions granted through Robolectric's shadow of the
 * application. The single check turns true once its permission is granted, and the array check
 * stays false until every permission in the array is held.
 */
package permission;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppHarness;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionUtilsTest extends AppHarness {

    @Test
    public void allAskedPermissionsMustBeGranted() {
        Application app = RuntimeEnvironment.getApplication();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertFalse(PermissionUtils.hasPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasPermission(app, Manifest.permission.CAMERA));
        // Only CAMERA is held here, so the pair must still fail: one missing permission is enough.
        assertFalse(PermissionUtils.hasPermissions(app, both));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionUtils.hasPermissions(app, both));
    }
}
