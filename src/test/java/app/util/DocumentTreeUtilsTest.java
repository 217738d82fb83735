/*
 * Tests DocumentTreeUtils, which converts between paths on primary external storage and the
 * storage provider's tree and document URIs. It also checks whether document files exist, writes
 * to them, asks for tree access and reads back persisted grants. A shared instance caches the root
 * DocumentFile, so it is cleared after each test.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paths on primary storage and the storage provider's tree and document URIs. */
public class DocumentTreeUtilsTest extends AppHarness {

    @After
    public void forgetTrees() {
        // Clearing the static instance stops a cached root from one test carrying over into the
        // next.
        DocumentTreeUtils.instance = null;
    }

    @Test
    public void pathsAndUrisConvertBothWays() throws Exception {
        String root = DocumentTreeUtils.externalRootPrefix;
        // A path under the storage root prefix becomes a tree URI relative to that root. So
        // Android/data maps to dataTreeUri.
        assertEquals(DocumentTreeUtils.dataTreeUri, DocumentTreeUtils.pathToTreeUri(root + "Android/data"));
        // The path /x/y is outside the storage root, so all of it after the leading slash is kept.
        // It is percent-encoded as primary:x/y.
        assertEquals("content://com.android.externalstorage.documents/tree/primary%3Ax%2Fy",
                DocumentTreeUtils.pathToTreeUri("/x/y").toString()); // outside storage: kept whole
        // The document URI has its slashes encoded as %2F. It maps back to a path under the root,
        // and its last segment is the bare file name.
        Uri child = Uri.parse(DocumentTreeUtils.documentUriString + "Android%2Fdata%2Fcom.x%2Fa.txt");
        assertEquals(root + "Android/data/com.x/a.txt", DocumentTreeUtils.documentUriToPath(child));
        assertEquals("a.txt", DocumentTreeUtils.lastPathSegment(child));

        DocumentFile document = DocumentFile.fromSingleUri(RuntimeEnvironment.getApplication(), child);
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.x/a.txt");
        // The same document reports absent until the matching real file exists. So the existence
        // check follows its path on disk.
        assertEquals(file.getAbsolutePath(), DocumentTreeUtils.documentFileToPath(document));
        assertFalse(DocumentTreeUtils.documentFileExists(document));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "old content".getBytes(StandardCharsets.UTF_8));
        assertTrue(DocumentTreeUtils.documentFileExists(document));

        // Resetting first means any close-guard error recorded afterwards comes from the stream
        // opened here.
        ShadowCloseGuard.reset();
        // Writing "new" over "old content" must truncate the file, leaving exactly "new".
        try (OutputStream out = DocumentTreeUtils.openOutputStream(DocumentFile.fromFile(file))) {
            out.write("new".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("new", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(List.of(), ShadowCloseGuard.getErrors()); // the descriptor closes with the stream

        DocumentTreeUtils utils = DocumentTreeUtils.getInstance();
        // The same object comes back on each call. Its path relative to the root is Android/data.
        assertSame(utils.rootDocumentFile(), utils.rootDocumentFile());
        assertEquals("Android/data", DocumentTreeUtils.relativeDocumentPath(utils.rootDocumentFile()));
    }

    @Test
    public void treeAccessIsAskedForAndOnlyAnExactGrantCounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7 must come back on the request for a result.
        DocumentTreeUtils.requestDataAccess(activity, 7);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        assertEquals(DocumentTreeUtils.dataTreeUri, request.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        // The intent opens at the data tree and asks for a persistable grant.
        assertTrue((request.intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0);

        // Only the root tree is granted. The data tree lies under it, yet it still reports no
        // permission, because only an exact URI match counts.
        activity.getContentResolver().takePersistableUriPermission(DocumentTreeUtils.rootTreeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertFalse(DocumentTreeUtils.hasPersistedUriPermission(activity, DocumentTreeUtils.dataTreeUriString));
        assertTrue(DocumentTreeUtils.hasPersistedUriPermission(activity, DocumentTreeUtils.rootTreeUriString));
    }
}
