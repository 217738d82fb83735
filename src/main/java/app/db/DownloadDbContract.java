/*
 * Holds the name, content address and creation SQL of the download table; DownloadDao builds every
 * query and row from these constants.
 */
package app.db;

import android.net.Uri;

/**
 *数据库合同类
 */
public class DownloadDbContract {
    /**
     * 下载数据表
     */
    public static final String TABLE_NAME = "download";

    /**
     * 下载地址
     */
    public static final String COLUMN_DOWNLOAD_URL = "download_url";

    /**
     * 包名
     */
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    /**
     * 字节总数
     */
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    /**
     * 版本号
     */
    public static final String COLUMN_VERSION_CODE = "version_code";
    /**
     * 版本名称
     */
    public static final String COLUMN_VERSION_NAME = "version_name";
    /**
     * 应用名称
     */
    public static final String COLUMN_APP_NAME = "app_name";
    /**
     * 图标
     */
    public static final String COLUMN_ICON = "icon";

    /**
     *文件md5值
     */
    public static final String COLUMN_MD5 = "md5";

    /**
     * 开始时间
     */
    public static final String COLUMN_START_TIME = "start_time";

    /**
     * 更新时间
     */
    public static final String COLUMN_UPDATE_TIME = "update_time";

    /**
     * 扩展字段
     */
    public static final String COLUMN_EXT = "ext";

    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority("com.ralrivia.danke.provider.NetProvider").path(TABLE_NAME).build();

    /**
     * Placeholders fill in column order: download_url and package_name text, total_bytes and
     * version_code bigint, four text columns, md5 text, start_time and update_time int, ext text.
     * package_name is the primary key, giving one row per package. The argument list must stay in
     * step with the format string.
     */
    public static final String CREATE_TABLE_SQL = String.format("create table if not EXISTS  %s (%s text,%s text,%s bigint,%s bigint,%s text,%s text,%s text,%s text,%s int ,%s int,%s text,primary key(%s))", TABLE_NAME, COLUMN_DOWNLOAD_URL, COLUMN_PACKAGE_NAME, COLUMN_TOTAL_BYTES, COLUMN_VERSION_CODE, COLUMN_VERSION_NAME, COLUMN_APP_NAME, COLUMN_ICON, COLUMN_MD5, COLUMN_START_TIME, COLUMN_UPDATE_TIME, COLUMN_EXT, COLUMN_PACKAGE_NAME);


}
