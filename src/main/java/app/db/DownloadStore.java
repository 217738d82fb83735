/*
 * Tracks download beans in memory in two maps keyed by package name: activeDownloads holds waiting
 * or running ones, and stoppedDownloads holds paused or failed ones. Each DownloadCallback method
 * moves the bean between the maps, then relays the same event through DownloadCallbackDispatcher
 * to registered listeners. restore fills the stopped map from the database. The start, submit and
 * delete methods hand beans to VSDownloadServer, and the query methods read the maps or fall back
 * to DownloadDao.
 */
package app.db;

import android.app.Application;

import api.model3.AppInfo;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 下载数据存储类
 */
public class DownloadStore implements DownloadCallback {

    public static final String TAG = "f";

    public static volatile DownloadStore instance = null;
    /**
     * After any callback a package sits in at most one of the two maps, since each callback also
     * removes it from the other map.
     */
    public ConcurrentMap<String, VSDownloadFileBean> activeDownloads;
    public ConcurrentMap<String, VSDownloadFileBean> stoppedDownloads;

    public DownloadStore() {
        this.activeDownloads = new ConcurrentHashMap<>();
        this.stoppedDownloads = new ConcurrentHashMap<>();
    }

    public static DownloadStore getInstance() {
        if (instance == null) {
            synchronized (DownloadStore.class) {
                if (instance == null) {
                    instance = new DownloadStore();
                }
            }
        }
        return instance;
    }

    @Override
    public void onFail(VSDownloadFileBean bean, String message) {
        // 下载失败
        this.activeDownloads.remove(bean.packageName);
        // Failure and pause both land the bean in stoppedDownloads, where resumeDownload can pick
        // it up again.
        this.stoppedDownloads.put(bean.packageName, bean);
        // 下载失败
        DownloadCallbackDispatcher.getInstance().onFail(bean, message);
    }

    @Override
    public void onWait(VSDownloadFileBean bean) {
        // 等待
        this.stoppedDownloads.remove(bean.packageName);
        this.activeDownloads.put(bean.packageName, bean);
        // 等待
        DownloadCallbackDispatcher.getInstance().onWait(bean);
    }

    @Override
    public void onCancel(VSDownloadFileBean bean) {
        // 取消
        this.stoppedDownloads.remove(bean.packageName);
        // Cancel and done remove the package from both maps, so contains returns false afterwards.
        this.activeDownloads.remove(bean.packageName);
        // 取消下载
        DownloadCallbackDispatcher.getInstance().onCancel(bean);
    }

    @Override
    public void onDone(VSDownloadFileBean bean) {
        // 下载完成
        this.stoppedDownloads.remove(bean.packageName);
        this.activeDownloads.remove(bean.packageName);
        // 下载完成
        DownloadCallbackDispatcher.getInstance().onDone(bean);
    }

    @Override
    public void onStart(VSDownloadFileBean bean) {
        // 下载
        this.stoppedDownloads.remove(bean.packageName);
        this.activeDownloads.put(bean.packageName, bean);
        // 下载中
        DownloadCallbackDispatcher.getInstance().onStart(bean);
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {
        // 下载
        this.stoppedDownloads.remove(bean.packageName);
        // Progress puts the bean again on every report, so the map holds the object most recently
        // reported.
        this.activeDownloads.put(bean.packageName, bean);
        // 下载中
        DownloadCallbackDispatcher.getInstance().onProgress(bean);
    }

    @Override
    public void onPause(VSDownloadFileBean bean) {
        // 暂停
        this.activeDownloads.remove(bean.packageName);
        this.stoppedDownloads.put(bean.packageName, bean);
        // 暂停
        DownloadCallbackDispatcher.getInstance().onPause(bean);
    }

    public void addListener(DownloadCallback l) {
        DownloadCallbackDispatcher.getInstance().addItem(l);
    }

    public void removeListener(DownloadCallback l) {
        DownloadCallbackDispatcher.getInstance().removeItem(l);
    }

    /**
     * 开始下载
     */
    public void startDownload(String pkg) {
        // 查询出来再下载
        VSDownloadServer.startDownload(DownloadDao.loadByPackage(pkg));
    }

    /**
     * 提交下载任务
     */
    public void resumeDownload(AppInfo bean) {
        // 从暂停列表取出，没有则用新的
        VSDownloadFileBean downloadFile = this.stoppedDownloads.remove(bean.toDownloadBean().packageName);
        // Null means nothing was stopped for the package, so a fresh bean is built from the
        // AppInfo; the removal above lets a stopped bean be reused with its saved state.
        if (downloadFile == null) {
            downloadFile = bean.toDownloadBean();
        }
        if (downloadFile == null) {
            return;
        }
        submit(downloadFile);
    }

    public void submit(VSDownloadFileBean down) {
        VSDownloadServer.submitDownload(down);
    }

    /**
     * 获取停下的下载
     */
    public VSDownloadFileBean getStopped(String pkg) {
        return this.stoppedDownloads.get(pkg);
    }

    /**
     * 获取下载实体
     */
    public VSDownloadFileBean getDownload(String pkg) {
        VSDownloadFileBean down = this.activeDownloads.get(pkg);
        // Falls back to the database row and treats version code 0, the value in DownloadDao's
        // placeholder bean, as no download, so an unknown package yields null rather than a bean.
        if (down == null) {
            down = DownloadDao.loadByPackage(pkg);
        }
        if (down.versionCode == 0) {
            return null;
        }
        return down;
    }

    /**
     * 加载下载实体
     */
    public VSDownloadFileBean fetchBean(String pkg) {
        return DownloadDao.loadByPackage(pkg);
    }

    /**
     * 获取活动的任务
     */
    public VSDownloadFileBean getActive(String pkg) {
        return this.activeDownloads.get(pkg);
    }


    /**
     * 获取当前的全部下载任务
     */
    public Collection<VSDownloadFileBean> getActiveDownloads() {
        // Returns the live values view of the map, so it reflects later changes.
        return this.activeDownloads.values();
    }

    public void restore(Application app) {
        // Every stored row goes into stoppedDownloads, none into the active map.
        DownloadDao.loadAll(this.stoppedDownloads);
    }

    /**
     * 删除下载
     */
    public void deleteDownload(String pkg) {
        VSDownloadServer.deleteDownload(DownloadDao.loadByPackage(pkg));
    }

    /**
     * 判断包名下是否存在下载项
     */
    public boolean contains(String pkg) {
        return this.activeDownloads.containsKey(pkg) || this.stoppedDownloads.containsKey(pkg);
    }

    /**
     * 是否为活动下载
     */
    public boolean isActive(String pkg) {
        return this.activeDownloads.containsKey(pkg);
    }

    /**
     * 是否包含暂停下载中的新版本
     */
    public boolean hasStoppedNewerVersion(String pkg, int versionCode) {
        VSDownloadFileBean pending = this.stoppedDownloads.get(pkg);
        if (pending == null) return false;
        // Strictly newer: stopped version 12 against 10 gives true, and 10 against 10 gives false.
        return pending.versionCode > versionCode;
    }

    /**
     * 是否包含下载中大于或等于的新版本
     */
    public boolean hasActiveVersionAtLeast(String pkg, int versionCode) {
        VSDownloadFileBean active = this.activeDownloads.get(pkg);
        if (active == null) return false;
        // Unlike the stopped check, equality counts here: active version 10 against 10 gives true.
        return active.versionCode >= versionCode;
    }
}
