/*
 * Resolves app directories under a fixed folder on external storage, plus one that can live in the
 * app cache, creating each on demand. rootDir makes the root and rootSubDir makes a named child
 * under it. The path getters go through rootSubDir, so asking for a path also creates its
 * directory. Where a regular file holds the name, it is deleted and replaced by a directory.
 * File-name builders join package and version names with an underscore.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录 管理路径 管理
 */
public class StoragePaths {
    public static final String markDirName = "mark";
    public final static String apkSuffix = ".apk";
    public final static String cpkSuffix = ".cpk";
    public final static String glideDirName = "GlideImg";
    public final static String rootDirName = "lionMarket";

    public static File dirUnderCacheOrRoot(Context context, String subDirName, boolean inExternal) {
        // inExternal picks the shared root on external storage; otherwise the app's private cache
        // directory is used.
        File cacheDir = inExternal ? rootDir() : context.getCacheDir();

        File subDir = new File(cacheDir, subDirName);
        if (!subDir.exists()) {
            // The mkdirs result is not checked, so the File is returned whether or not the
            // directory now exists.
            subDir.mkdirs();
        } else if (subDir.isFile()) {
            subDir.delete();
            subDir.mkdirs();
        }
        return subDir;
    }


    public static File rootSubDir(String subDirName) {
        File subDir = new File(rootDir(), subDirName);
        if (!subDir.exists()) {
            subDir.mkdirs();
        } else if (subDir.isFile()) {
            subDir.delete();
            subDir.mkdirs();
        }
        return subDir;
    }

    public static String sanitizeFileName(String originalFileName) {

        // Each listed character and the space becomes an underscore; for example "a b:c" gives
        // "a_b_c". A null name throws.
        originalFileName = originalFileName.replace("\\", "_");
        originalFileName = originalFileName.replace("/", "_");
        originalFileName = originalFileName.replace(":", "_");
        originalFileName = originalFileName.replace("*", "_");
        originalFileName = originalFileName.replace("?", "_");
        originalFileName = originalFileName.replace("\"", "_");
        originalFileName = originalFileName.replace("<", "_");
        originalFileName = originalFileName.replace(">", "_");
        originalFileName = originalFileName.replace("|", "_");
        originalFileName = originalFileName.replace(" ", "_");


        return originalFileName;
    }

    /***
     * 外部存储上的应用根目录
     */
    public static File rootDir() {
        File rootDir = new File(Environment.getExternalStorageDirectory(), rootDirName);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        } else if (rootDir.isFile()) {
            rootDir.delete();
            rootDir.mkdirs();
        }
        return rootDir;
    }



    /**
     * apk file
     */
    public static File apkFile(String appPkgName, String appVerName) {
        String apkDirPath = apkDirPath();
        // For example, package a.b and version 1.0 give a.b_1.0.apk in the apk directory.
        String apkFileName = appPkgName + "_" + appVerName;
        return new File(apkDirPath, apkFileName + apkSuffix);
    }

    public static String apkDirPath() {
        return rootSubDir("apk").getAbsolutePath();
    }

    public static String archiveDirPath() {
        return rootSubDir("archive").getAbsolutePath();
    }

    public static String ucDirPath() {
        return rootSubDir("uc").getAbsolutePath();
    }

    public static String subDirPath(String subDirName){
        return rootSubDir(subDirName).getAbsolutePath();
    }

    public static String pureApkDirPath() {
        // mkdirs creates both apk and apk/pure if either is missing.
        return rootSubDir("apk/pure").getAbsolutePath();
    }

    /**
     * patch file
     */
    public static File patchFile(String md5) {
        String patchDir = patchDirPath();
        // The file is named by FileHashUtil.hash of the argument, not by the argument itself.
        md5 = FileHashUtil.hash(md5);
        return new File(patchDir, md5 + ".patch");
    }

    /**
     * patch apk file
     */
    public static File patchApkFile(String md5) {
        String patchDir = patchDirPath();
        md5 = FileHashUtil.hash(md5);
        return new File(patchDir, md5 + ".apk");
    }

    public static String patchDirPath() {
        return rootSubDir("patch").getAbsolutePath();
    }

    /**
     * photo dir
     */
    public static String photoDirPath(Context context) {
        // Returns null when storage is unavailable, so callers must check before using the path.
        if (DeviceChecks.isStorageAvailable()) {
            return rootSubDir("photo").getAbsolutePath();
        }

        return null;
    }

    public static String splitsDirPath(Context context) {
        return rootSubDir("splits").getAbsolutePath();
    }

    public static File splitDir(Context context, String apkPkgName, String apkVerName) {
        String path = splitsDirPath(context);
        String fileName = apkPkgName + "_" + apkVerName;

        fileName = sanitizeFileName(fileName);

        File destinationDir = new File(path, fileName);

        // Unlike rootSubDir, an existing regular file of this name is left in place.
        destinationDir.mkdirs();
        return destinationDir;
    }

    public static String transferDirPath() {
        return rootSubDir("transfer").getAbsolutePath();
    }

    public static String unzipDirPath() {
        return rootSubDir("unzip").getAbsolutePath();
    }

    public static String wapDirPath() {
        return rootSubDir("wap").getAbsolutePath();
    }

    public static String markDirPath(Context context, boolean needExternalRoot) {

        File markDir = dirUnderCacheOrRoot(context, markDirName, needExternalRoot);
        return markDir.getAbsolutePath();
    }

    public static String cameraPicPath() {
        return rootSubDir("pic/camera").getAbsolutePath();
    }


}
