/*
 * Wraps an OkHttp response body so that reading it reports progress. Length and content type come
 * from the wrapped body. source wraps the underlying source once in a counting ForwardingSource,
 * and every read then passes the running byte total to the listener.
 */
package app.request.base;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    public static final String TAG = ProgressResponseBody.class.getName();

    //实际的待包装响应体
    public ResponseBody body;
    //进度回调接口
    public ProgressListener listener;
    //包装完成的BufferedSource
    public BufferedSource bufferedSource;
    public boolean sourceOpened;

    /**
     * 构造函数，赋值
     *
     * @param responseBody 待包装的响应体
     * @param progressListener 进度回调接口
     */
    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.body = responseBody;
        this.listener = progressListener;
    }

    /**
     * 下载的源文件 ForwardingSource
     *
     * @param source
     * @return
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream returns -1, which is not added. For example, reads of 8192 and
                // then 100 bytes report 8192 and then 8292, and the final -1 read reports nothing.
                bytesRead += read != -1 ? read : 0;
                //回调，如果contentLength()不知道长度，会返回-1
                if (read != -1 && listener != null) {
                    // done is always passed as false here, and reaching the end triggers no extra
                    // call.
                    listener.onProgress(bytesRead, contentLength(), false);
                }
                return read;
            }
        };
    }

    /**
     * 重写调用实际的响应体的contentLength
     *
     * @return
     */
    @Override
    public long contentLength() {
        return body.contentLength();
    }

    /**
     * 重写调用实际的响应体的contentType
     *
     * @return
     */
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    /**
     * 重写进行包装source
     *
     * @return BufferedSource
     */
    @Override
    public BufferedSource source() {
        // Keeping one buffered source keeps one byte counter; a new wrapper on each call would
        // restart the count.
        if (bufferedSource == null) {
            //包装
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }
}
