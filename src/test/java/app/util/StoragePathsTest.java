/*
 * Checks StoragePaths, which builds the app's file locations under a root folder on external
 * storage. Each folder is created when a path in it is requested. Characters not allowed in file
 * names become underscores. Patch files are named by a hash of their key.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's folders: lionMarket on external storage, each made on demand. */
public class StoragePathsTest extends AppHarness {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void foldersAreMadeUnderTheRootAndReplaceAFileInTheWay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(Environment.getExternalStorageDirectory(), "lionMarket");
        assertEquals(root, StoragePaths.rootDir());
        // A plain file named apk is placed where the folder belongs. The next call must still end
        // with a directory in that spot.
        assertTrue(new File(root, "apk").createNewFile());

        File apk = StoragePaths.apkFile("com.x", "2");
        // Package and version are joined by an underscore: com.x and 2 give com.x_2.apk.
        assertEquals(new File(root, "apk/com.x_2.apk"), apk);
        assertTrue(apk.getParentFile().isDirectory());
        assertTrue(new File(StoragePaths.pureApkDirPath()).isDirectory());
        assertEquals(new File(root, "photo").getPath(), StoragePaths.photoDirPath(context));
        // The flag picks external storage when true and the app's cache directory when false.
        assertEquals(new File(root, "mark").getPath(), StoragePaths.markDirPath(context, true));
        assertEquals(new File(context.getCacheDir(), "mark").getPath(), StoragePaths.markDirPath(context, false));

        // The slash in a/b, and the space and colon in 1 c:d, each become underscores. The two
        // parts are then joined by one more, giving a_b_1_c_d.
        File split = StoragePaths.splitDir(context, "a/b", "1 c:d");
        assertEquals(new File(root, "splits/a_b_1_c_d"), split);
        assertTrue(split.isDirectory());
        // Each of the nine characters becomes one underscore.
        assertEquals("_________", StoragePaths.sanitizeFileName("\\/:*?\"<>|"));

        // both patch files share the hashed key as their name
        String stem = FileHashUtil.hash("key");
        assertEquals(new File(root, "patch/" + stem + ".patch"), StoragePaths.patchFile("key"));
        assertEquals(new File(root, "patch/" + stem + ".apk"), StoragePaths.patchApkFile("key"));
    }

    @Test
    public void noPhotoFolderWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed there is no photo folder path at all, only null.
        assertNull(StoragePaths.photoDirPath(context));
    }
}
