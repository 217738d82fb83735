package com.ralrivia.cctool.helper.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.json.JsonConstants;

import java.io.File;

/**
 * One APK download: what to fetch, where it goes, and how it ended. Passed to the download service
 * and in the download broadcasts.
 */
public class VSDownloadFileBean implements Parcelable {

    public String downloadUrl;

    /**
     * Key of the download everywhere (maps, table row).
     */
    public String packageName;

    public int versionCode;

    public String versionName;

    public String appName;

    public String icon;

    /**
     * Expected MD5 of the file; null or blank means it is not checked.
     */
    public String md5;

    public String ext;

    public String errorMessage;

    /**
     * Exact size of the complete file.
     */
    public long totalBytes;

    public File apkFile;

    public VSDownloadFileBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one must be made to
     * both.
     */
    protected VSDownloadFileBean(Parcel in) {
        downloadUrl = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        appName = in.readString();
        icon = in.readString();
        md5 = in.readString();
        ext = in.readString();
        errorMessage = in.readString();
        totalBytes = in.readLong();
        String path = in.readString();
        // apkFile travels as its absolute path; null stays null.
        apkFile = path == null ? null : new File(path);
    }

    /**
     * The ext column value; an empty JSON object when unset.
     */
    public String getExt() {
        // null and "" both count as unset.
        return TextUtils.isEmpty(ext) ? JsonConstants.EMPTY_JSON : ext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(appName);
        dest.writeString(icon);
        dest.writeString(md5);
        dest.writeString(ext);
        dest.writeString(errorMessage);
        dest.writeLong(totalBytes);
        // Written as a path string, because File itself is not Parcelable.
        dest.writeString(apkFile == null ? null : apkFile.getAbsolutePath());
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a static field with exactly this name to rebuild the bean.
     */
    public static final Creator<VSDownloadFileBean> CREATOR = new Creator<VSDownloadFileBean>() {
        @Override
        public VSDownloadFileBean createFromParcel(Parcel in) {
            return new VSDownloadFileBean(in);
        }

        @Override
        public VSDownloadFileBean[] newArray(int size) {
            return new VSDownloadFileBean[size];
        }
    };
}
