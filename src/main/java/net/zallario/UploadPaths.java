/*
 * Computes the resumable-upload record directory, a "QI_NIU" folder inside the app's private files
 * directory; the folder is not created here.
 */
package net.zallario;

import android.content.Context;

import java.io.File;

public abstract class UploadPaths {

    public static final String PREF_NAME = "QI_NIU";

    public static final String LOG_TAG = "d.a.a.m.d.e";

    public static final String getUploadDir(Context context) {
        return new File(context.getFilesDir(),PREF_NAME).getAbsolutePath();
    }
}
