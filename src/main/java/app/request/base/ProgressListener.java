package app.request.base;

/**
 * isCancelled lets the downloader stop early.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(long bytesRead, long contentLength, boolean done);

    boolean isCancelled();
}
