/*
 * Keeps one process-wide UpdateConfig, read once from shared preferences as JSON when the
 * singleton is first built and written back on each saveConfig. A separate integer counter in the
 * same preferences records copies, and shouldCopy weighs that counter against the config's
 * limitCount.
 */
package app.cache;

import android.content.SharedPreferences;

import com.ralrivia.cctool.app.App;

import api.model.UpdateConfig;
import app.util.JsonHelper;
import app.util.PackageUtil;

/**
 * 配置信息的本地缓存
 */
public class SubwayConfig {

    /**
     * 键
     */
    public static final String CONFIG_KEY = "SUBWAY_CONFIG";

    /**
     * 记录复制的次数
     */
    public static final String COPY_COUNT_KEY = "copy_count";

    /**
     * 单例对象
     */
    public volatile static SubwayConfig instance = null;

    /**
     * 当前配置
     */
    public UpdateConfig config;

    /**
     * Starts from a default UpdateConfig so config is never null; a missing key, unparsable JSON
     * or any exception keeps that default.
     */
    public SubwayConfig() {
        config = new UpdateConfig();
        try {
            SharedPreferences pref = App.getAppInstance().getPrefs();
            String cache = pref.getString(CONFIG_KEY, "");
            Object o = JsonHelper.getInstance().fromJson(cache, UpdateConfig.class);
            if (o != null) {
                config = (UpdateConfig) o;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 取得工具类单例对象
     */
    public static final SubwayConfig getInstance() {
        if (instance == null) {
            synchronized (SubwayConfig.class) {
                // The second check under the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new SubwayConfig();
                }
            }
        }
        return instance;
    }

    /**
     *
     * 通过控制参数判断
     * 是否该拷贝
     */
    public boolean shouldCopy() {
        // When this package is installed, the copy limit is skipped entirely.
        boolean installed = PackageUtil.getPackageInfo("com.lion.market") != null;
        if(installed){
            return true;
        }
        // Otherwise copying is allowed while the stored count is below limitCount, e.g. limit 3
        // allows counts 0, 1 and 2 and refuses at 3.
        return getCopyCount() < this.config.limitCount;
    }

    public UpdateConfig getConfig() {
        return this.config;
    }

    public int getCopyCount() {
        return App.getAppInstance().getPrefs().getInt(COPY_COUNT_KEY, 0);
    }

    /**
     * 保存配置
     *
     */
    public void saveConfig(UpdateConfig config) {
        // A null argument is ignored, leaving both the in-memory and the stored config unchanged.
        if (config == null) {
            return;
        }
        this.config = config;
        // 保存数据到缓存
        String json = JsonHelper.getInstance().toJson(this.config, UpdateConfig.class);
        App.getAppInstance().getPrefs().edit().putString(CONFIG_KEY, json).apply();
    }

    /**
     * 记录复制的次数
     */
    public void incrementCopyCount() {
        int count = getCopyCount() + 1;
        // apply() writes to disk in the background, but the preferences return the new count to
        // later reads at once.
        App.getAppInstance().getPrefs().edit().putInt(COPY_COUNT_KEY, count).apply();
    }

    public void setCopyCount(int copyCount){
        App.getAppInstance().getPrefs().edit().putInt(COPY_COUNT_KEY, copyCount).apply();
    }
}
