/*
 * Holds app metadata parsed by fastjson, where alternateNames let one field be read from several
 * key spellings, and turns it into a VSDownloadFileBean for the download code.
 */
package api.model3;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.model.TypedItem;
import app.util.StoragePaths;

public class AppInfo extends TypedItem {

    /**
     * appId falls back to 1 through both the JSON defaultValue and the field initializer, so an
     * instance built in code also starts at 1.
     */
    @JSONField(name = "appId", alternateNames = {"app_id", "appId", "packageId", "package_id"}, defaultValue = "1")
    public int appId = 1;

    @JSONField(name = "versionCode", alternateNames = {"version_code", "versionCode", "versionId"})
    public int versionCode;

    @JSONField(name = "package_name", alternateNames = {"package_name", "packageName"})
    public String packageName;

    @JSONField(name = "versionName", alternateNames = {"version_name", "appVersionName", "versionName"})
    public String versionName;

    @JSONField(name = "realPackageName")
    public String realPackageName;

    @JSONField(name = "realInstallPackageName")
    public String realInstallPackageName;

    @JSONField(name = "title", alternateNames = {"title", "appTitle", "name"})
    public String title;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "downloadUrl", alternateNames = {"download_url", "downloadUrl"})
    public String downloadUrl;

    @JSONField(name = "downloadSize", alternateNames = {"downloadSize", "download_size"})
    public long downloadSize;

    @JSONField(name = "tip")
    public String tip;

    @JSONField(name = "specialNotes")
    public String specialNotes;

    @JSONField(name = "updates_log", alternateNames = {"updates_log", "updatesLog"})
    public String updatesLog;

    /**
     * Copies size, version, title, icon and URL into a new bean; realPackageName wins over
     * packageName when it is non-empty, and the APK path is built from whichever name was chosen.
     */
    public VSDownloadFileBean toDownloadBean() {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.totalBytes = downloadSize;
        if (!TextUtils.isEmpty(realPackageName)) {
            bean.packageName = realPackageName;
        } else {
            bean.packageName = packageName;
        }
        bean.versionCode = versionCode;
        bean.versionName = versionName;
        bean.appName = title;
        bean.icon = icon;
        bean.downloadUrl = downloadUrl;
        // The version code goes in as text, so versionCode 42 passes "42"; this runs after the
        // package name is picked so the file path matches the bean's package.
        bean.apkFile = StoragePaths.apkFile(bean.packageName, String.valueOf(bean.versionCode));
        return bean;
    }
}
