/*
 * Runs downloads per package. handleIntent reads an ACTION extra and starts, pauses or cancels
 * DownloadWorker tasks, which it keeps in workers keyed by package name and hands to
 * TaskScheduler. Each worker reports back through the inner DownloadEventHandler, which saves the
 * bean with DownloadDao and sends the matching DownloadReceiver action. For terminal events it
 * also drops the worker from the map, so a package gets a new worker only after its old one is
 * gone.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    public static final String TAG = "b";

    @SuppressLint("StaticFieldLeak")
    public static volatile DownloadManager instance = null;

    public Context context;

    /**
     * Package name to live worker; the presence check in handleIntent relies on this to keep one
     * worker per package.
     */
    public ConcurrentHashMap<String, DownloadWorker> workers;

    public DownloadEventHandler eventHandler;

    public DownloadManager() {
        this.workers = new ConcurrentHashMap<>();
        this.eventHandler = new DownloadEventHandler();
        this.context = App.getAppInstance();
    }

    public static Context getContext(DownloadManager manager) {
        return manager.context;
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the worker from the map and from the scheduler before flagging it. The cancel event
     * fires even when no worker was found, and that event deletes the file and the stored row.
     */
    private synchronized void cancelItem(VSDownloadFileBean bean) {
        try {
            DownloadWorker worker = this.workers.remove(bean.packageName);
            TaskScheduler.getInstance().remove(worker);
            if (worker != null) {
                worker.cancel();
            }
            this.eventHandler.onCancel(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order as cancelItem, but the worker is flagged paused, and the pause event saves the
     * bean instead of deleting it.
     */
    private synchronized void pauseItem(VSDownloadFileBean bean) {
        try {
            DownloadWorker worker = this.workers.remove(bean.packageName);
            TaskScheduler.getInstance().remove(worker);
            if (worker != null) {
                worker.pause();
            }
            this.eventHandler.onPause(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void removeWorker(String pkg) {
        this.workers.remove(pkg);
    }

    /**
     * Requests arrive as intents: the string extra ACTION names the operation and the DATA extra
     * holds the VSDownloadFileBean. Unknown actions are ignored.
     */
    public void handleIntent(Intent intent) {
        String action = intent.getStringExtra("ACTION");
        if ("ACTION_PAUSE_ALL".equals(action)) {
            this.pauseAll();
        } else if ("ACTION_PAUSE_ITEM".equals(action)) {
            this.pauseItem(intent.getParcelableExtra("DATA"));
        } else if ("ACTION_CANCEL_ITEM".equals(action)) {
            this.cancelItem(intent.getParcelableExtra("DATA"));
        } else if ("ACTION_START_ITEM".equals(action)) {
            try {
                VSDownloadFileBean down = intent.getParcelableExtra("DATA");
                if (down != null) {
                    String pkg = down.packageName;
                    // A package that already has a worker is left alone, so repeated start
                    // requests do not restart it.
                    if (!this.workers.containsKey(pkg)) {
                        // 查询已保存的下载记录
                        VSDownloadFileBean stopped = DownloadStore.getInstance().fetchBean(pkg);
                        // A different stored URL means the partial file on disk came from another
                        // source, so it is deleted before a fresh worker starts.
                        if (!down.downloadUrl.equals(stopped.downloadUrl)) {
                            // 删除，下载任务地址已更改
                            if (stopped.apkFile != null) {
                                stopped.apkFile.delete();
                            }
                        }
                        // The worker's constructor already fires onWait, so the bean is saved and
                        // the wait broadcast sent before the worker is queued.
                        DownloadWorker worker = new DownloadWorker(this.context, down, this.eventHandler);
                        this.workers.put(pkg, worker);
                        TaskScheduler.getInstance().enqueue(worker);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void pauseAll() {
        if (this.workers != null) {
            Iterator<Map.Entry<String, DownloadWorker>> iterator = this.workers.entrySet().iterator();
            TaskScheduler.getInstance().clear();
            // Each worker gets its pause flag and a pause event; the map is then emptied in one
            // step rather than entry by entry through removeWorker.
            while (iterator.hasNext()) {
                DownloadWorker worker = iterator.next().getValue();
                if (worker != null) {
                    worker.pause();
                    this.eventHandler.onPause(worker.getBean());
                }
            }
            this.workers.clear();
        }
    }

    /**
     * Receives every worker's events. Fail, cancel, done and pause call removeWorker so the
     * package can be started again; wait, start and progress keep the worker. Every event except
     * cancel persists the bean, while cancel deletes both the apk file and the stored row.
     */
    public class DownloadEventHandler implements DownloadCallback {

        @Override
        public void onFail(VSDownloadFileBean bean, String message) {
            removeWorker(bean.packageName);
            // Set on the bean before the broadcast, which sends this same bean.
            bean.errorMessage = message;
            DownloadDao.save(bean);
            DownloadReceiver.sendAction(getContext(DownloadManager.this), bean, DownloadReceiver.ACTION_FAIL);
        }

        @Override
        public void onWait(VSDownloadFileBean bean) {
            DownloadDao.save(bean);
            DownloadReceiver.sendAction(getContext(DownloadManager.this), bean, DownloadReceiver.ACTION_WAIT);
        }

        @Override
        public void onCancel(VSDownloadFileBean bean) {
            removeWorker(bean.packageName);
            bean.apkFile.delete();
            DownloadDao.deleteByPackage(bean.packageName);
            DownloadReceiver.sendAction(getContext(DownloadManager.this), bean, DownloadReceiver.ACTION_CANCEL);
        }

        @Override
        public void onDone(VSDownloadFileBean bean) {
            removeWorker(bean.packageName);
            DownloadDao.save(bean);
            DownloadReceiver.sendAction(getContext(DownloadManager.this), bean, DownloadReceiver.ACTION_FINISHED);
        }

        @Override
        public void onStart(VSDownloadFileBean bean) {
            DownloadDao.save(bean);
            DownloadReceiver.sendAction(getContext(DownloadManager.this), bean, DownloadReceiver.ACTION_START);
        }

        @Override
        public void onProgress(VSDownloadFileBean bean) {
            DownloadDao.save(bean);
            DownloadReceiver.sendAction(getContext(DownloadManager.this), bean, DownloadReceiver.ACTION_PROGRESS);
        }

        @Override
        public void onPause(VSDownloadFileBean bean) {
            removeWorker(bean.packageName);
            DownloadDao.save(bean);
            DownloadReceiver.sendAction(getContext(DownloadManager.this), bean, DownloadReceiver.ACTION_PAUSE);
        }
    }


}
