/*
 * Runs MultiFileUploader end to end. Tokens come from the harness's API server and files go to a
 * local upload server that saves them into a temporary store directory. Results and progress
 * arrive through the UploadCallback, and the tests wait until a result is set. They cover success
 * with keys and URLs in input order, a zero-length file, a token the upload service refuses, and
 * cancellation. A further test checks that ProgressRequestBody can be written twice.
 */
package net.zallario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import stubs.UploadServer;
import testsupport.AppHarness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The uploader against the API stand-in (token) and the upload stand-in (the Qiniu SDK's form upload). */
public class MultiFileUploaderTest extends AppHarness {

    /**
     * The callback sets result to "complete" or to the error message. Progress holds the latest
     * uploaded/total pair.
     */
    UploadServer uploads;
    File store;
    String result;
    String progress;

    @Before
    public void startUploads() throws IOException {
        store = temp.newFolder("store");
        uploads = new UploadServer(dataDir, store);
        // Port 0 picks a free port. Both the API's upload base URL and the uploader's static host
        // are pointed at this server.
        uploads.start(0);
        server.setUploadBaseUrl(uploads.getBaseUrl());
        MultiFileUploader.uploadHost = uploads.getHost();
    }

    @After
    public void stopUploads() {
        uploads.stop();
        // The static host is reset so later tests do not reach a stopped server.
        MultiFileUploader.uploadHost = null;
    }

    @Test
    public void uploadsLocalFilesUnderPrefixAndHashInInputOrder() throws Exception {
        String url = "http://example.com/c.png";
        // A URL in the list is passed through as is, not uploaded.
        MultiFileUploader<Object> uploader = start(file("a.txt", "first file"), url, file("b.txt", "second"));
        waitUntil(() -> result != null);
        assertEquals("complete", result);
        // The total covers the local files only: 10 bytes of "first file" + 6 bytes of "second" =
        // 16.
        assertEquals("16/16", progress);
        // Each stored key is the img/ prefix plus a 32-digit hex hash of the file.
        String a = uploads.getBaseUrl() + "/img/79ffed91dea0b50d7b7fd966672b0d5e";
        String b = uploads.getBaseUrl() + "/img/a9f0e61a137d86aa9db53465e0801612";
        // URLs come back in input order, including the URL between the two files.
        assertEquals(Arrays.asList(a, url, b), uploader.getUploadedUrls());
        assertEquals("first file", fetch(a));
        assertEquals("second", fetch(b));
    }

    @Test
    public void emptyFileFails() throws IOException {
        start(file("empty.txt", ""));
        waitUntil(() -> result != null);
        assertEquals("上传失败,文件长度为0", result);
        // the simulated progress stops with the upload
        progress = null;
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNull(progress);
    }

    @Test
    public void tokenRefusedByTheUploadServiceFails() throws IOException {
        // The API hands out tokens signed with other keys than the upload service knows.
        writeData("upload.json", "{\"accessKey\":\"stub-access-key\",\"secretKey\":\"other\",\"bucket\":\"danke\","
                + "\"keyPrefix\":\"img/\",\"domain\":\"{upload}/\"}");
        start(file("a.txt", "first file"));
        waitUntil(() -> result != null);
        assertEquals("上传失败", result);
        // A refused upload must leave the store directory empty.
        assertArrayEquals(new String[0], store.list());
    }

    @Test
    public void cancelEndsWithEmptyMessageAndStoresNothing() throws IOException {
        // Cancelling right after start reports an empty error message and stores nothing.
        start(file("a.txt", "first file")).cancel();
        waitUntil(() -> result != null);
        assertEquals("", result);
        assertArrayEquals(new String[0], store.list());
    }

    @Test
    public void aBodyWrittenAgainGoesToTheNewSink() throws IOException {
        StringBuilder reports = new StringBuilder();
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "abc"),
                (loaded, total, done) -> reports.append(loaded).append('/').append(total).append(done ? "!" : "").append(' '));
        Buffer first = new Buffer();
        Buffer second = new Buffer();
        body.writeTo(first);
        body.writeTo(second);
        assertEquals("abc", first.readUtf8());
        assertEquals("abc", second.readUtf8());
        // Each write sends the full body and ends with one completed 3/3 report, so a retried
        // write reports again from the start.
        assertEquals("3/3! 3/3! ", reports.toString());
    }

    /**
     * Starts an uploader on the application context with this test's callback. The caller waits
     * for result itself.
     */
    private MultiFileUploader<Object> start(String... files) {
        MultiFileUploader<Object> uploader = new MultiFileUploader<>();
        uploader.setContext(RuntimeEnvironment.getApplication());
        uploader.setFiles(Arrays.asList(files));
        uploader.setCallback(new UploadCallback<Object>() {
            @Override
            public void onProgress(long totalSize, long uploadSize) {
                progress = uploadSize + "/" + totalSize;
            }

            @Override
            public void onComplete() {
                result = "complete";
            }

            @Override
            public void onError(String msg) {
                result = msg;
            }
        });
        uploader.start();
        return uploader;
    }

    /**
     * Writes the text as UTF-8 into the temporary folder and returns the absolute path the
     * uploader expects.
     */
    private String file(String name, String text) throws IOException {
        File file = new File(temp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /**
     * Reads back a stored file through its public URL as UTF-8 text.
     */
    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
