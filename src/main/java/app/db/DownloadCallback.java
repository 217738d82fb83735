/*
 * Listener contract for the lifecycle of one download; each event carries the bean it concerns,
 * and failures also carry a message text.
 */
package app.db;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

/**
 * Callback for download state changes
 */
public interface DownloadCallback {
    void onFail(VSDownloadFileBean bean, String message);

    void onWait(VSDownloadFileBean bean);

    void onCancel(VSDownloadFileBean bean);

    void onDone(VSDownloadFileBean bean);

    void onStart(VSDownloadFileBean bean);

    void onProgress(VSDownloadFileBean bean);

    void onPause(VSDownloadFileBean bean);
}
