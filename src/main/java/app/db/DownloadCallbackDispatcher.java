/*
 * Singleton fan-out listener: it implements DownloadCallback itself and relays every event, with
 * the same bean and message, to each callback held in the inherited items collection.
 * DownloadStore adds and removes listeners through addItem and removeItem. It calls these relay
 * methods only after updating its own maps, so listeners see the store already in the new state.
 */
package app.db;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.cache2.ActivityObserverRegistry;

/**
 * 下载回调
 */
public class DownloadCallbackDispatcher extends ActivityObserverRegistry<DownloadCallback> implements DownloadCallback {

    public static volatile DownloadCallbackDispatcher instance = null;

    /**
     * Public, so other instances can still be created beside the singleton; DownloadStore only
     * ever reaches it through getInstance.
     */
    public DownloadCallbackDispatcher() {
    }

    /**
     * 取得单例对象
     */
    public static DownloadCallbackDispatcher getInstance() {
        // Double-checked lazy creation; the volatile field makes the fully built instance visible
        // to other threads once it is assigned.
        if (instance == null) {
            synchronized (DownloadCallbackDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadCallbackDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onFail(final VSDownloadFileBean bean, final String message) {
        // Every relay method has this shape: forEachNonNull walks items, and the anonymous action
        // calls the same-named method on each entry, capturing the final parameters.
        ActivityObserverRegistry.forEachNonNull(this.items, new ItemAction<DownloadCallback>() {
            @Override
            public void apply(DownloadCallback downloadCallback) {
                downloadCallback.onFail(bean, message);
            }
        });
    }

    @Override
    public void onWait(final VSDownloadFileBean bean) {
        ActivityObserverRegistry.forEachNonNull(this.items, new ItemAction<DownloadCallback>() {
            @Override
            public void apply(DownloadCallback downloadCallback) {
                downloadCallback.onWait(bean);
            }
        });
    }

    @Override
    public void onCancel(final VSDownloadFileBean bean) {
        ActivityObserverRegistry.forEachNonNull(this.items, new ItemAction<DownloadCallback>() {
            @Override
            public void apply(DownloadCallback downloadCallback) {
                downloadCallback.onCancel(bean);
            }
        });
    }

    @Override
    public void onDone(final VSDownloadFileBean bean) {
        ActivityObserverRegistry.forEachNonNull(this.items, new ItemAction<DownloadCallback>() {
            @Override
            public void apply(DownloadCallback downloadCallback) {
                downloadCallback.onDone(bean);
            }
        });
    }

    @Override
    public void onStart(final VSDownloadFileBean bean) {
        ActivityObserverRegistry.forEachNonNull(this.items, new ItemAction<DownloadCallback>() {
            @Override
            public void apply(DownloadCallback downloadCallback) {
                downloadCallback.onStart(bean);
            }
        });
    }

    @Override
    public void onProgress(final VSDownloadFileBean bean) {
        ActivityObserverRegistry.forEachNonNull(this.items, new ItemAction<DownloadCallback>() {
            @Override
            public void apply(DownloadCallback downloadCallback) {
                downloadCallback.onProgress(bean);
            }
        });
    }

    @Override
    public void onPause(final VSDownloadFileBean bean) {
        ActivityObserverRegistry.forEachNonNull(this.items, new ItemAction<DownloadCallback>() {
            @Override
            public void apply(DownloadCallback downloadCallback) {
                downloadCallback.onPause(bean);
            }
        });
    }


}
