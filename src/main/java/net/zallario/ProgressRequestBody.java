/*
 * Wraps an OkHttp RequestBody and passes length and media type through to it. During writeTo the
 * body's bytes go through a forwarding sink that counts them and calls the ProgressListener after
 * each write, so progress follows the bytes actually handed to the transport.
 */
package net.zallario;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/*
 * 进度请求实体
 */
public class ProgressRequestBody extends RequestBody {

    public final RequestBody body;

    public final ProgressListener listener;

    public BufferedSink countingSink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    public static final ProgressListener getListener(ProgressRequestBody body) {
        return body.listener;
    }

    /**
     * Total is read lazily from contentLength on the first write: for a 1000-byte body written as
     * 400 then 600, the listener gets (400, 1000, false) then (1000, 1000, true). A length of -1
     * is kept, so done is never reported for it.
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0;
            long totalBytes = 0;

            @Override
            public void write(Buffer source, long byteCount)
                    throws IOException, IllegalStateException {
                super.write(source, byteCount);
                // A reported length of 0 makes every write query contentLength again.
                if (totalBytes == 0) {
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException, IllegalStateException {
        // Each call wraps the sink it is given, so a retried writeTo writes to the current
        // request and counts from zero.
        countingSink = Okio.buffer(wrapSink(sink));
        body.writeTo(countingSink);
        // Flushing pushes bytes still held in the buffer through the counting sink, so the last
        // progress call happens before writeTo returns.
        countingSink.flush();
    }
}
