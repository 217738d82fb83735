/*
 * Receives the bytes written so far, the total length, and whether both are equal.
 */
package net.zallario;

public interface ProgressListener {

    void onProgress(long loadedBytes, long totalBytes, boolean done);
}
