/*
 * Helpers that hand work to system components. installApk starts the package installer for a file
 * path. copyTextWithToast puts text on the clipboard and, if asked, shows the success toast
 * through ToastUtils.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ralrivia.danke.R;

import java.io.File;

public class IntentUtil {

    /**
     * The FileProvider declared in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.ralrivia.danke.fileprovider";

    /**
     * Opens the system installer for the APK; from API 24 the file goes out as a content:// URI
     * with read permission granted.
     */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a non-activity context such as the application or a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 复制文字到剪贴板
     *
     * @param showToast 是否显示默认的"已复制"提示
     */
    public static void copyTextWithToast(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text doubles as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        if (showToast) {
            ToastUtils.getInstance().showShortResourceNow(R.string.toast_copy_success);
        }
    }
}
