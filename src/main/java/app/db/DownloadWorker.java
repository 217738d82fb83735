/*
 * Downloads one bean's file into its apkFile over HTTP as a scheduler task, resuming from the
 * existing file length with a Range request. execute first checks any file already on disk and the
 * free space. It then streams in 16 KB chunks while the state stays running, and ends by pausing,
 * cancelling, or verifying the MD5 and finishing. pause and cancel only change the volatile state
 * from another thread, and the loop notices the change between reads. Every event goes through the
 * forwarding callback methods to the listener.
 */
package app.db;

import android.content.Context;
import android.os.Environment;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.util.DeviceChecks;
import app.util.FileHashUtil;
import app.util.NetworkUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker extends BaseTask implements DownloadCallback {

    public static final String TAG = DownloadWorker.class.getSimpleName();
    public final static int STATE_RUNNING = 1;
    public final static int STATE_PAUSED = 2;
    public final static int STATE_CANCELED = 3;
    public final static int STATE_FINISHED = 4;
    /**
     * IDLE_TIMEOUT_MS minus 10 s bounds how long after the first network retry further retries are
     * allowed; RETRY_INTERVAL_MS is the minimum gap between attempts.
     */
    public static final int IDLE_TIMEOUT_MS = 60 * 1000;
    public static final int RETRY_INTERVAL_MS = 1000 * 10;
    public Context context;
    public VSDownloadFileBean bean;
    public DownloadCallback listener;
    public volatile int state;
    public long startTime;
    public long lastAttemptTime;

    public DownloadWorker(Context context, VSDownloadFileBean bean, DownloadCallback listener) {
        this.context = context;
        this.bean = bean;
        this.listener = listener;
        startTime = 0;
        state = STATE_RUNNING;
        // Fires the wait event at once, so the listener records the bean before the worker is ever
        // executed.
        onWait(bean);
    }

    /**
     * Retries only while connected. The first call stamps startTime and retries immediately. Later
     * calls retry while at most 50 s have passed since then, sleeping so attempts are at least 10
     * s apart. E.g. a failure 3 s after the last attempt sleeps 7 s, and one 55 s after startTime
     * returns false.
     */
    private boolean retryIfOnline() throws Exception {
        if (NetworkUtil.getInstance().isConnected()) {
            long now = System.currentTimeMillis();
            if (startTime == 0) {
                startTime = now;
                lastAttemptTime = now;
                return execute();
            }
            if (now - startTime <= IDLE_TIMEOUT_MS - 10000) {
                long gap = now - lastAttemptTime;
                if (gap < RETRY_INTERVAL_MS) {
                    Thread.sleep(RETRY_INTERVAL_MS - gap);
                }
                lastAttemptTime = System.currentTimeMillis();
                return execute();
            }
        }
        return false;
    }

    private boolean isRunning() {
        return STATE_RUNNING == state;
    }

    /**
     * A null or blank expected hash accepts any file; otherwise the file's hash is compared to the
     * trimmed value, ignoring case.
     */
    private boolean md5Matches(File file, String expected) throws Exception {
        if (expected == null || expected.trim().length() == 0) {
            return true;
        }
        return FileHashUtil.getFileHash(file).equalsIgnoreCase(expected.trim());
    }

    @Override
    public void onFail(VSDownloadFileBean bean, String message) {
        if (this.listener != null) {
            this.listener.onFail(bean, message);
        }
    }

    @Override
    public void onWait(VSDownloadFileBean bean) {
        if (this.listener != null) {
            this.listener.onWait(bean);
        }
    }

    @Override
    public void onCancel(VSDownloadFileBean bean) {
        if (this.listener != null) {
            this.listener.onCancel(bean);
        }
    }

    @Override
    public void onDone(VSDownloadFileBean bean) {
        if (this.listener != null) {
            this.listener.onDone(bean);
        }
    }

    @Override
    public void onStart(VSDownloadFileBean bean) {
        if (this.listener != null) {
            this.listener.onStart(bean);
        }
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {
        if (this.listener != null) {
            this.listener.onProgress(bean);
        }
    }

    @Override
    public void onPause(VSDownloadFileBean bean) {
        if (this.listener != null) {
            this.listener.onPause(bean);
        }
    }

    @Override
    public boolean execute() throws Exception {
        // A worker paused or cancelled before it runs does nothing and reports no event.
        if (!isRunning()) {
            return false;
        }
        onStart(bean);
        long lastReportTime = System.currentTimeMillis();
        long lastUpdateTime = System.currentTimeMillis();
        // 本地文件超过总大小时删除，大小一致时直接视为完成
        try {
            // A local file longer than totalBytes is removed. One of exactly that size is accepted
            // if its hash matches; otherwise it is removed and downloaded again.
            if (bean.totalBytes < bean.apkFile.length()) {
                bean.apkFile.delete();
            } else if (bean.totalBytes == bean.apkFile.length()) {
                if (md5Matches(bean.apkFile, bean.md5)) {
                    onDone(bean);
                    return true;
                }
                bean.apkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream input = null;
        HttpURLConnection conn = null;
        RandomAccessFile output = null;
        File saveFile = bean.apkFile;
        try {
            long availableSpace = DeviceChecks.getAvailableSpace(context);
            // Needs strictly more free space than the bytes still missing: with a 10 MB total and
            // 4 MB present, 6 MB free is not enough.
            if (availableSpace <= (bean.totalBytes - bean.apkFile.length())) {
                onFail(bean, "空间不足");
                return false;
            }
            URL url = new URL(bean.downloadUrl.replaceAll(" ", "%20"));
            conn = (HttpURLConnection) url.openConnection();
            HttpURLConnection.setFollowRedirects(true);
            conn.setConnectTimeout(1000 * 5);
            conn.setReadTimeout(1000 * 12);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash,"
                    + " application/xaml+xml, application/vnd.ms-xpsdocument,"
                    + " application/x-ms-xbap, application/x-ms-application,"
                    + " application/vnd.ms-excel, application/vnd.ms-powerpoint,"
                    + " application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", bean.downloadUrl);
            conn.setRequestProperty("Charset", "UTF-8");
            // Asks only for the bytes after those already on disk, e.g. bytes=4000- for a
            // 4000-byte partial file.
            conn.setRequestProperty("Range", "bytes=" + bean.apkFile.length() + "-");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2;"
                    + " Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727;"
                    + " .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152;"
                    + " .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            input = conn.getInputStream();
            String fileName = conn.getURL().toExternalForm();
            onStart(bean);
            byte[] tmpBuffer = new byte[1024 * 16];
            output = new RandomAccessFile(saveFile, "rw");
            // A server that ignores the range answers 200 with the whole file, which replaces the part
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                output.setLength(0);
            }
            // After the truncation above the length is 0, so writing starts at the beginning; with
            // a 206 reply it appends at the old end.
            output.seek(bean.apkFile.length());
            lastReportTime = System.currentTimeMillis();
            int realLen;
            // state is checked before and after each blocking read, so a pause or cancel stops the
            // loop after at most one more chunk; one read can block for up to the 12 s read
            // timeout.
            while (isRunning()) {
                realLen = input.read(tmpBuffer, 0, tmpBuffer.length);
                if (realLen == -1 || !isRunning()) {
                    break;
                }
                output.write(tmpBuffer, 0, realLen);
                lastUpdateTime = System.currentTimeMillis();
                long spendTime = lastUpdateTime - lastReportTime;
                // Progress is reported once at least 750 ms have passed since the last report, or
                // once the file has reached totalBytes; only a report resets the timer. E.g.
                // chunks at 300 ms and 600 ms report nothing, and one at 800 ms reports.
                if (spendTime >= 750) {
                    onProgress(bean);
                } else {
                    // 未到上报间隔且未下载完时不上报，计时不重置
                    if (bean.apkFile.length() < bean.totalBytes)
                        continue;
                    onProgress(bean);
                }
                lastReportTime = lastUpdateTime;
            }

            //确保完全关闭
            try {
                output.close();
                input.close();
                conn.disconnect();
                conn = null;
                output = null;
                input = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The state that stopped the loop picks the ending. Paused and cancelled send their
            // events without checking the file; a state still running means end of stream, and the
            // file must pass the hash check.
            if (STATE_PAUSED == state) {
                onPause(bean);
            } else if (STATE_CANCELED == state) {
                onCancel(bean);
            } else if (STATE_RUNNING == state) {
                new File(Environment.getExternalStorageDirectory(), "download_info");
                Thread.sleep(200);
                if (!md5Matches(saveFile, bean.md5)) {
                    saveFile.delete();
                    onFail(bean, "文件校验失败");
                    return false;
                }
                onDone(bean);
            }
        } catch (Exception e) {
            // Any error closes whatever is still open, then tries the network retry; if that does
            // not return true, the failure is reported.
            e.printStackTrace();
            //确保完全关闭
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Thread.sleep(200);
            if (NetworkUtil.getInstance().isAvailable()) {
                if (retryIfOnline()) return true;
            }
            onFail(bean, "网络异常");
        }
        // True is returned on every path except not running, too little space and a failed hash
        // check.
        return true;
    }

    public void cancel() {
        state = STATE_CANCELED;
    }

    public VSDownloadFileBean getBean() {
        return bean;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    @Override
    public int getPriority() {
        // Every worker has priority 0, so BaseTask ordering ranks them all equal.
        return 0;
    }
}
