/*
 * Uploads a list of paths one after another to Qiniu storage through its Android SDK and reports
 * progress to an UploadCallback. start resets the counters and finishes at once when skipUpload is
 * set, the list is empty or no entry is a local file. Otherwise it sums the local file sizes,
 * signals start and fetches an upload token. The token reply supplies token, key prefix and
 * domain, then uploadAt walks the list by index: http(s) entries are recorded as they are, and
 * each local file goes through UploadManager.put, whose successful completion moves on to the next
 * index. Any failure reports an error and ends the chain, and getUploadedUrls reads the results
 * afterwards.
 */
package net.zallario;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import app.request.base.RequestDispatcher;
import app.util.FileHashUtil;

import api.model4.VideoUploadInfo;
import api.request.upload.ImageUploadTokenRequest;
import api.response.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传类
 */
public class MultiFileUploader<T> {

    public static final String TAG = "b";

    /**
     * Upload host ("host:port", plain http) for the SDK, e.g. the upload stand-in; null leaves the
     * choice to the SDK (AutoZone).
     */
    public static String uploadHost;

    /**
     * Filled from the token reply before the first upload starts.
     */
    public String uploadToken;

    /**
     * 上传文件key
     */
    public String keyPrefix;

    /**
     * Key of the most recently completed local upload, without urlPrefix.
     */
    public String fileKey;

    /**
     * 返回fileKey 如果没有urlPrefix
     */
    public String urlPrefix;

    public Context context;

    /**
     * Each entry is a local path or an http(s) URL, and it also serves as the key in both result
     * maps, so duplicate entries share one result.
     */
    public List<String> files;

    public UploadCallback<T> callback;

    /**
     * Polled by the SDK's cancellation signal during put; cancel sets it and start clears it.
     */
    public boolean cancelled = false;

    /**
     * Sum of local file lengths, with remote URLs counting zero; passed as the total in every
     * onProgress call.
     */
    public long totalSize;

    /**
     * Last absolute byte count reported; each file's progress is added to this value as it stood
     * when that file began.
     */
    public long uploadedBytes;

    /**
     * Highest percent shown for the current file, shared by the simulated timer and the SDK
     * progress handler.
     */
    public int progressPercent = 0;

    public CountDownTimer timer;

    /**
     * When true, start completes at once and getUploadedUrls returns files unchanged.
     */
    public boolean skipUpload;

    /**
     * Maps each input entry to its result: a remote URL maps to itself, and an uploaded file maps
     * to urlPrefix plus its key, or to the bare key when urlPrefix is empty.
     */
    public HashMap<String, String> uploadedUrls = new HashMap<>();

    /**
     * Maps each input entry to its bare storage key, or to itself for remote URLs.
     */
    public HashMap<String, String> uploadedKeys = new HashMap<>();

    /**
     * Called with 0 after the token arrives and with index + 1 after each success, so completion
     * fires only once every entry has been handled.
     */
    private void uploadAt(final int index) {
        if (index >= files.size()) {
            onAllUploaded();
            onComplete();
            return;
        }
        String uploadUrl = files.get(index);
        uploadFile(uploadUrl, index);
    }

    private void uploadFile(final String path, final int index) {
        // Remote entries skip the network, count as done, and advance synchronously within the
        // same call.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            uploadedUrls.put(path, path);
            uploadedKeys.put(path, path);
            notifyProgressCount(uploadedUrls.size());
            uploadAt(index + 1);
        } else {
            try {
                // Captured once per file, so progress is absolute across files: with 1000 bytes
                // reported before and a 2000-byte file at 50%, 1000 + 1000 = 2000 is reported.
                final long bytesBefore = uploadedBytes;
                final File file = new File(path);
                final long fileSize = file.length();
                progressPercent = 0;
                UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // When the SDK reaches 95 it stops the timer and resets progressPercent to
                        // 0, so 95 is reported and the SDK drives the rest. Below that, an SDK
                        // value shows only if it beats the timer's value.
                        int currentPercent = (int) (percent * 100d);
                        if (currentPercent == 95) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            progressPercent = 0;
                        }
                        if (currentPercent > progressPercent) {
                            progressPercent = currentPercent;
                            long transferBytes = (long) (percent * fileSize);
                            transferBytes += bytesBefore;
                            notifyProgress(path, transferBytes);
                        }
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelled;
                    }
                });
                // Resumable-upload records go under the QI_NIU folder of the app files directory,
                // and the key generator names each record by the file's content hash instead of
                // the key the SDK passes in.
                FileRecorder recorder = new FileRecorder(UploadPaths.getUploadDir(context));
                final String keySuffix = FileHashUtil.getFileHash(file);
                // The object key is the server's key prefix followed by the content hash, so
                // identical content gets the same key.
                final String key = keyPrefix + keySuffix;
                // 自定义key目录
                KeyGenerator keyGenerator = new KeyGenerator() {
                    @Override
                    public String gen(String key, File file) {
                        return keySuffix;
                    }
                };
                // Without uploadHost the SDK picks the region itself; with it, every upload goes
                // to that single host over plain http.
                Configuration config = uploadHost == null ? new Configuration.Builder().recorder(recorder, keyGenerator).build()
                        : new Configuration.Builder().recorder(recorder, keyGenerator).zone(new FixedZone(new String[]{uploadHost})).useHttps(false).build();
                UploadManager uploadManager = new UploadManager(config);
                // Stops any timer left from the previous file before a new one is created.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // 模拟进度,到95%停止
                // Started before put: put may run the completion handler at once, and that stops it.
                timer = new CountDownTimer(1000 * 60, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Increments whatever value is current, including one raised by the SDK
                        // handler, so a tick after an SDK report of 50 shows 51.
                        progressPercent++;
                        double percent = progressPercent / 100.0;
                        long transferBytes = (long) (percent * fileSize);
                        transferBytes += bytesBefore;
                        notifyProgress(path, transferBytes);

                        if (progressPercent == 95) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timer.start();
                uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The upload has ended either way, so the simulated progress stops.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // Every failure branch below reports an error and does not call uploadAt
                        // again, so the remaining files are never uploaded.
                        if (info == null) {
                            notifyError("上传失败,原因未知");
                            return;
                        }
                        int errorCode = info.statusCode;
                        if (ResponseInfo.ZeroSizeFile == errorCode) {
                            notifyError("上传失败,文件长度为0");
                        } else if (ResponseInfo.InvalidToken == errorCode) {
                            notifyError("上传失败,验证非法上传");
                        } else if (ResponseInfo.InvalidArgument == errorCode) {
                            notifyError("上传失败,参数无效");
                        } else if (ResponseInfo.InvalidFile == errorCode) {
                            notifyError("上传失败,文件不存在");
                        } else if (ResponseInfo.Cancelled == errorCode) {
                            // A cancelled upload reports an empty error message.
                            notifyError("");
                        } else if (info.isNetworkBroken()) {
                            notifyError("网络信息不佳,上传失败");
                        } else if (info.isServerError()) {
                            notifyError("无法连接服务器,上传失败");
                        } else if (info.isNotQiniu()) {
                            notifyError("服务器验证失败,上传失败");
                        } else if (info.isOK()) {
                            fileKey = key;

                            uploadedKeys.put(path, key);

                            // With urlPrefix set, a key such as "a.jpg" is recorded as urlPrefix
                            // followed by "a.jpg".
                            if (!TextUtils.isEmpty(urlPrefix)) {
                                key = urlPrefix + key;
                            }
                            uploadedUrls.put(path, key);
                            notifyProgressCount(uploadedUrls.size());
                            uploadAt(index + 1);
                        } else {
                            notifyError("上传失败");
                        }
                    }
                }, options);
            } catch (Exception e) {
                // Any exception while preparing the upload, for example while hashing the file,
                // ends the chain with an empty error message.
                e.printStackTrace();
                notifyError("");
            }
        }
    }

    private boolean hasLocalFiles() {
        if (files == null || files.isEmpty()) {
            return false;
        }
        for (String file : files) {
            if (!file.startsWith("http://") && !file.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the local files' sizes to totalSize, which start resets first.
     */
    private void sumLocalFileSize() {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (String file : files) {
            if (file.startsWith("http://") || file.startsWith("https://")) {
                continue;
            }
            File localFile = new File(file);
            long fileSize = localFile.length();
            totalSize += fileSize;
        }
    }

    /**
     * Requests an image upload token, and the upload chain starts only when that request succeeds.
     */
    private void fetchUploadToken() {
        ImageUploadTokenRequest request = new ImageUploadTokenRequest();
        request.setListener(new RequestDispatcher<VideoUploadInfo>() {
            @Override
            public void onFailure(ApiResponse<VideoUploadInfo> data) {
                // The request's failure message is passed straight to the callback, and no upload
                // begins.
                notifyError(data.msg);
            }

            @Override
            public void onSuccess(ApiResponse<VideoUploadInfo> data) {
                // The upload token is passed as the token argument to UploadManager.put.
                uploadToken = data.data.uploadToken;
                // The reply's domain becomes urlPrefix, which is prepended to keys in
                // uploadedUrls.
                keyPrefix = data.data.keyPrefix;
                urlPrefix = data.data.domain;
                uploadAt(0);
            }
        });
        request.execute();
    }

    public boolean isCancellable() {
        return true;
    }

    /**
     * Reports the number of distinct entries recorded so far out of the list length, so duplicate
     * entries keep the count below the total.
     */
    private void notifyProgressCount(int current) {
        if (callback != null) {
            int size = 0;
            if (files != null) {
                size = files.size();
            }
            callback.onProgressCount(current, size);
        }
    }

    /**
     * Empty hook for subclasses, run after the callback's onComplete.
     */
    public void onComplete() {
    }

    private void onAllUploaded() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void notifyProgress(String path, long progress) {
        if (callback != null) {
            // uploadedBytes is updated only when a callback is set, so without one every file
            // starts from an offset of 0.
            uploadedBytes = progress;
            callback.onProgress(totalSize, progress);
        }
    }

    /**
     * Takes effect through the SDK's cancellation signal during an upload; the SDK then completes
     * with Cancelled, which ends the chain.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns results in list order and leaves out entries that never finished. A URL result
     * containing "/media/" keeps only the text after it, so ".../media/a/b.jpg" becomes "a/b.jpg".
     * A non-URL result starting with urlPrefix plus "media/" loses that prefix.
     */
    public List<String> getUploadedUrls() {
        if (files == null) {
            return null;
        }
        if (skipUpload) {
            return files;
        }
        List<String> remoteUrls = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (uploadedUrls.containsKey(files.get(i))) {
                String key = uploadedUrls.get(files.get(i));

                if (key.startsWith("http://") || key.startsWith("https://")) {
                    int mediaIndex = key.indexOf("/media/");
                    if (mediaIndex != -1) {
                        // "/media/".len = 7
                        key = key.substring(mediaIndex + 7);
                    }
                } else {
                    if (!TextUtils.isEmpty(urlPrefix)) {
                        String mediaPrefix = urlPrefix + "media/";
                        if (key.startsWith(mediaPrefix)) {
                            int len = mediaPrefix.length();
                            key = key.substring(len);
                        }
                    }
                }
                remoteUrls.add(key);
            }
        }
        return remoteUrls;
    }

    public void notifySuccess(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public void notifyError(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    public void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(UploadCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Byte counters and cancellation are reset, but the two result maps are not cleared, so
     * entries from an earlier run remain.
     */
    public void start() {
        cancelled = false;
        uploadedBytes = 0;
        totalSize = 0;
        if (skipUpload) {
            onAllUploaded();
            onComplete();
            return;
        }
        if (files == null || files.isEmpty()) {
            onAllUploaded();
            onComplete();
            return;
        }

        sumLocalFileSize();

        // With only remote entries, no token is fetched, notifyStart is not called and every entry
        // maps to itself.
        if (!hasLocalFiles()) {
            if (files != null && !files.isEmpty()) {
                for (String file : files) {
                    uploadedUrls.put(file, file);
                    uploadedKeys.put(file, file);
                }
            }
            onAllUploaded();
            onComplete();
            return;
        }

        notifyStart();
        fetchUploadToken();
    }
}
