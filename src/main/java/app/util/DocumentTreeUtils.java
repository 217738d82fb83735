/*
 * Maps between plain paths on primary external storage and tree and document URIs of the external
 * storage documents provider. It also asks the user to grant access to a tree and caches
 * DocumentFile roots. Uri.Builder percent-encodes each segment, so "primary:Android/data" appears
 * in the constants as "primary%3AAndroid%2Fdata"; the to-path methods strip a known prefix and
 * URL-decode the rest. launchTreePicker requests a persistable grant and hasPersistedUriPermission
 * checks for one. The singleton's rootDocumentFile and obbDocumentFile then build their
 * DocumentFiles once and keep them in its map.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class DocumentTreeUtils {

    public static final String logTag = "i";

    public static volatile DocumentTreeUtils instance = null;

    /**
     * Ends in a slash, so stripping it from an absolute path under storage leaves a relative path.
     */
    public static String externalRootPrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static final String externalStorageAuthority = "com.android.externalstorage.documents";

    public static final String androidDataPath = "Android/data";

    public static final Uri rootTreeUri = new Uri.Builder()
            .scheme("content")
            .authority(externalStorageAuthority)
            .appendPath("tree")
            .appendPath(String.format("%s%s", "primary:", ""))
            .build();

    public static final String rootTreeUriString = rootTreeUri.toString();

    public static final Uri dataTreeUri = new Uri.Builder()
            .scheme("content")
            .authority(externalStorageAuthority)
            .appendPath("tree")
            .appendPath(String.format("%s%s", "primary:", androidDataPath))
            .build();
    public static final String dataTreeUriString = dataTreeUri.toString();

    public static final Uri obbTreeUri = new Uri.Builder()
            .scheme("content")
            .authority(externalStorageAuthority)
            .appendPath("tree")
            .appendPath(String.format("%s%s", "primary:", "Android/obb"))
            .build();
    public static final String obbTreeUriString = obbTreeUri.toString();

    /**
     * The prefix of document URIs inside the Android/data tree. The to-path methods cut it off and
     * read the remainder as a path relative to the storage root.
     */
    public static final Uri documentUri = new Uri.Builder()
            .scheme("content")
            .authority(externalStorageAuthority)
            .appendPath("tree")
            .appendPath(String.format("%s%s", "primary:", androidDataPath))
            .appendPath("document")
            .appendPath(String.format("%s%s", "primary:", ""))
            .build();
    public static final String documentUriString = documentUri.toString();

    public static Uri fileToTreeUri(File path) {
        return pathToTreeUri(path.getAbsolutePath());
    }

    /**
     * Strips the external root prefix, then any leading slash, and builds a tree URI for
     * "primary:<relative path>". The path is a plain file path; appendPath encodes the segment.
     * A path outside external storage is kept whole after the leading slash is dropped.
     */
    public static Uri pathToTreeUri(String path) {
        path = path.replace(externalRootPrefix, "");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return new Uri.Builder()
                .scheme("content")
                .authority(externalStorageAuthority)
                .appendPath("tree")
                .appendPath(String.format("%s%s", "primary:", path))
                .build();
    }

    public static String documentUriToPath(Uri uri) {
        // For example, documentUriString followed by Android%2Fdata%2Fpkg becomes the storage root
        // plus Android/data/pkg after decoding. A URI without that prefix is only decoded.
        return URLDecoder.decode(uri.toString().replace(documentUriString, externalRootPrefix));
    }

    public static String rootUriToPath(Uri uri) {
        return URLDecoder.decode(uri.toString().replace(rootTreeUriString, externalRootPrefix));
    }

    public static String documentFileToPath(DocumentFile documentFile) {
        // Cuts by length, so the URI must start with documentUriString. Any other prefix gives a
        // wrong path, and a shorter URI throws StringIndexOutOfBoundsException.
        String relativePath = URLDecoder.decode(documentFile.getUri().toString().substring(documentUriString.length()));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return file.getAbsolutePath();
    }

    /**
     * Double-checked locking. The volatile field makes the built instance visible to threads that
     * skip the lock.
     */
    public static final DocumentTreeUtils getInstance() {
        if (instance == null) {
            synchronized (DocumentTreeUtils.class) {
                if (instance == null) {
                    instance = new DocumentTreeUtils();
                }
            }
        }
        return instance;
    }

    public static final String dataRootPath = String.format("%s%s", externalRootPrefix, androidDataPath);

    /**
     * DocumentFiles keyed by tree URI string, shared through the singleton by the root and obb
     * getters.
     */
    public HashMap<String, DocumentFile> documentFiles = new HashMap<>();

    // Uri转最后一级文件名
    public static String lastPathSegment(Uri uri) {
        // Decoding first turns encoded %2F separators into slashes, so the text after the last
        // slash is the name. For example, ...primary%3AAndroid%2Fdata%2Fpkg gives pkg.
        String uriString = URLDecoder.decode(uri.toString());
        return uriString.substring(uriString.lastIndexOf("/") + 1);
    }

    // Uri获取相对于根目录的相对路径
    public static String relativeDocumentPath(DocumentFile documentFile) {
        return URLDecoder.decode(documentFile.getUri().toString().substring(documentUriString.length()));
    }

    public static boolean documentFileExists(DocumentFile documentFile) {
        String relativePath = URLDecoder.decode(documentFile.getUri().toString().substring(documentUriString.length()));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return file.exists();
    }

    public static boolean hasPersistedUriPermission(Context context, String uri) {
        List<UriPermission> persistUrls = context.getContentResolver().getPersistedUriPermissions();
        boolean hasPermission = false;
        for (UriPermission perm : persistUrls) {
            // Needs read access and exact string equality with the granted URI, so a grant on a
            // parent tree does not match.
            if (perm.isReadPermission() && perm.getUri().toString().equals(uri)) {
                hasPermission = true;
                break;
            }
        }
        return hasPermission;
    }

    public static OutputStream openOutputStream(DocumentFile documentFile) throws Exception {
        // Mode "rwt" opens for read and write and truncates existing content.
        ParcelFileDescriptor pfd = App.getAppInstance().getContentResolver()
                .openFileDescriptor(documentFile.getUri(), "rwt");
        // Closing the stream closes the descriptor too.
        return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
    }

    public static void requestDataAccess(Activity activity, int requestCode) {
        launchTreePicker(activity, requestCode, dataTreeUri);
    }

    public static void launchTreePicker(Activity activity, int requestCode, Uri initialDir) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // PERSISTABLE lets the receiver keep the grant across restarts, and PREFIX extends it to
        // URIs under the chosen tree.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists from API 26 on; older pickers open at their own default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialDir);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public DocumentFile rootDocumentFile() {
        // Reads through the singleton's map, so the DocumentFile is built on the first call and
        // reused afterwards.
        DocumentFile documentFile = getInstance().getDocumentFile(dataTreeUriString);
        if (null == documentFile) {
            documentFile = DocumentFile.fromTreeUri(App.getAppInstance(), dataTreeUri);
            putDocumentFile(dataTreeUriString, documentFile);
        }
        return documentFile;
    }

    public DocumentFile obbDocumentFile() {
        DocumentFile documentFile = getInstance().getDocumentFile(obbTreeUriString);
        if (null == documentFile) {
            documentFile = DocumentFile.fromTreeUri(App.getAppInstance(), obbTreeUri);
            putDocumentFile(obbTreeUriString, documentFile);
        }
        return documentFile;
    }

    public DocumentFile getDocumentFile(String uriString) {
        return this.documentFiles.get(uriString);
    }

    public void putDocumentFile(String uriString, DocumentFile documentFile) {
        this.documentFiles.put(uriString, documentFile);
    }
}
