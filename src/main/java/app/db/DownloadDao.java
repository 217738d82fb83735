/*
 * Maps VSDownloadFileBean to rows of the download table through the app's ContentResolver at
 * DownloadDbContract.CONTENT_URI. Writes store the bean's fields plus the current time; reads
 * rebuild beans with fillBean, which also derives apkFile from package name and version code.
 * Every method catches and prints its own exceptions, so callers never see storage errors, and
 * loadByPackage returns a placeholder bean instead of null.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.provider.base.BaseProvider;

import app.util.StoragePaths;

import java.util.concurrent.ConcurrentMap;

/**
 *保存下载的基本信息
 */
public class DownloadDao {
    public static final String TAG = "e";

    /**
     * 通过包名删除
     *
     */
    public static void deleteByPackage(String pkg) {
        try {
            // Removes rows whose package column equals pkg; with package_name as the primary key,
            // that is at most one row.
            App.getAppInstance().getContentResolver().delete(DownloadDbContract.CONTENT_URI, DownloadDbContract.COLUMN_PACKAGE_NAME + " = ? ", new String[]{pkg});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存数据
     */
    public static void save(VSDownloadFileBean bean) {
        try {
            Uri tableUri = DownloadDbContract.CONTENT_URI;
            ContentValues cv = new ContentValues();
            cv.put(DownloadDbContract.COLUMN_DOWNLOAD_URL, bean.downloadUrl);
            cv.put(DownloadDbContract.COLUMN_TOTAL_BYTES, bean.totalBytes);
            cv.put(DownloadDbContract.COLUMN_VERSION_CODE, bean.versionCode);
            cv.put(DownloadDbContract.COLUMN_VERSION_NAME, bean.versionName);
            cv.put(DownloadDbContract.COLUMN_APP_NAME, bean.appName);
            cv.put(DownloadDbContract.COLUMN_ICON, bean.icon);
            cv.put(DownloadDbContract.COLUMN_MD5, bean.md5);
            cv.put(DownloadDbContract.COLUMN_PACKAGE_NAME, bean.packageName);
            // update_time is stamped at each save, so the repeated saves during progress keep
            // refreshing it.
            cv.put(DownloadDbContract.COLUMN_UPDATE_TIME, System.currentTimeMillis());
            cv.put(DownloadDbContract.COLUMN_EXT, bean.getExt());
            // The single row is sent as a one-element array through bulkInsert.
            App.getAppInstance().getContentResolver().bulkInsert(tableUri, new ContentValues[]{cv});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通过包名加载
     */
    public static VSDownloadFileBean loadByPackage(String pkg) {
        // Builds the fallback first: version code 0 and the apk path for version "0". The caller
        // gets this back unchanged when no row matches or the query throws, and
        // DownloadStore.getDownload reads version 0 as no record.
        VSDownloadFileBean downBean = new VSDownloadFileBean();
        downBean.versionCode = 0;
        downBean.packageName = pkg;
        downBean.apkFile = StoragePaths.apkFile(pkg, String.valueOf(0));
        try {
            Uri tableUri = DownloadDbContract.CONTENT_URI;
            String selection = String.format("%s = ?", DownloadDbContract.COLUMN_PACKAGE_NAME);
            String[] args = new String[]{pkg};
            String sort = DownloadDbContract.COLUMN_START_TIME + " DESC";
            Cursor cursor = App.getAppInstance().getContentResolver().query(tableUri, null, selection, args, sort);
            if (cursor != null) {
                // Only the first row of the start_time-descending result is read.
                if (cursor.moveToFirst()) {
                    fillBean(cursor, downBean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downBean;
    }


    /**
     * 填充数据到bean
     */
    public static void fillBean(Cursor cursor, VSDownloadFileBean bean) {
        bean.downloadUrl = BaseProvider.getString(cursor, DownloadDbContract.COLUMN_DOWNLOAD_URL);
        bean.totalBytes = BaseProvider.getLong(cursor, DownloadDbContract.COLUMN_TOTAL_BYTES);
        bean.versionCode = BaseProvider.getInt(cursor, DownloadDbContract.COLUMN_VERSION_CODE);
        bean.versionName = BaseProvider.getString(cursor, DownloadDbContract.COLUMN_VERSION_NAME);
        bean.appName = BaseProvider.getString(cursor, DownloadDbContract.COLUMN_APP_NAME);
        bean.icon = BaseProvider.getString(cursor, DownloadDbContract.COLUMN_ICON);
        bean.md5 = BaseProvider.getString(cursor, DownloadDbContract.COLUMN_MD5);
        bean.packageName = BaseProvider.getString(cursor, DownloadDbContract.COLUMN_PACKAGE_NAME);
        bean.ext = BaseProvider.getString(cursor, DownloadDbContract.COLUMN_EXT);
        // apkFile is recomputed rather than stored, so a bean for package p at version 12 points
        // at StoragePaths.apkFile(p, "12").
        bean.apkFile = StoragePaths.apkFile(bean.packageName, String.valueOf(bean.versionCode));
    }

    /**
     * 加载全部
     */
    public static void loadAll(ConcurrentMap<String, VSDownloadFileBean> downloads) {
        try {
            Uri tableUri = DownloadDbContract.CONTENT_URI;
            String sort = DownloadDbContract.COLUMN_START_TIME + " DESC";
            Cursor cursor = App.getAppInstance().getContentResolver().query(tableUri, null, null, null, sort);
            if (cursor != null) {
                // For an empty cursor isAfterLast is already true, so nothing is added. Otherwise
                // each row becomes a new bean keyed by its package name, replacing any entry
                // already in the map.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    VSDownloadFileBean bean = new VSDownloadFileBean();
                    fillBean(cursor, bean);
                    downloads.put(bean.packageName, bean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
