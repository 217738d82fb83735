/*
 * No-op base callback for MultiFileUploader; subclasses override only the events they need, such
 * as start, progress, count, error or completion.
 */
package net.zallario;

public class UploadCallback<T> {

    public void onSuccess(T data) {
    }

    public void onError(String msg) {
    }

    public void onProgress(long totalSize, long uploadSize) {
    }

    /**
     * 进度条
     * 多文件上传是上传文件的总数,单文件基本没用
     */
    public void onProgressCount(int displayProgress, int totalProgress) {
    }

    public void onStart() {
    }

    public void onComplete() {
    }
}
