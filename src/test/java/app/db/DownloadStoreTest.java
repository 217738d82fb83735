/*
 * Drives DownloadStore downloads of one package against the harness server and local HttpServer
 * instances, recording listener callbacks in Events. The start helper can register free space
 * first. It then adds the listener, builds an UpdateInfo and calls resumeDownload, and runs
 * started services so the download service handles the command. Each test then polls with
 * waitUntil for the callback it expects. MAX_THREADS is static and changed by some tests, so the
 * After hook puts it back to 3. Results are checked through the apk path under external storage
 * and through rows read from the download content provider.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import api.model3.UpdateInfo;
import testsupport.AppHarness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DownloadStore's jobs against the stand-in: pause and resume, cancel, and the failures. */
public class DownloadStoreTest extends AppHarness {

    /** Records which callbacks reached a DownloadStore listener, in first-seen order. */
    public static class Events implements DownloadCallback {
        /**
         * A LinkedHashSet keeps first-seen order and drops repeats, so a result like [wait, pause]
         * records each kind once however often it fires.
         */
        public final Set<String> seen = new LinkedHashSet<>();
        /**
         * Taken from the bean's errorMessage, not from the message argument.
         */
        public String failure;
        /**
         * Counted apart from seen, because seen cannot show how many pauses arrived.
         */
        public int pauses;

        public void onFail(VSDownloadFileBean bean, String message) { seen.add("fail"); failure = bean.errorMessage; }
        public void onWait(VSDownloadFileBean bean) { seen.add("wait"); }
        public void onCancel(VSDownloadFileBean bean) { seen.add("cancel"); }
        public void onDone(VSDownloadFileBean bean) { seen.add("done"); }
        public void onStart(VSDownloadFileBean bean) { seen.add("start"); }
        public void onProgress(VSDownloadFileBean bean) { seen.add("progress"); }
        public void onPause(VSDownloadFileBean bean) { seen.add("pause"); pauses++; }
    }

    static final String PKG = "com.example.game";
    final Events events = new Events();
    final DownloadStore store = DownloadStore.getInstance();
    /**
     * The file the tests expect the store to write: lionMarket/apk/<package>_<versionCode>.apk
     * under external storage.
     */
    final File apk = new File(Environment.getExternalStorageDirectory(), "lionMarket/apk/" + PKG + "_2.apk");

    @After
    public void threads() {
        // Restores the static thread count that some tests lower.
        TaskScheduler.MAX_THREADS = 3;
    }

    private UpdateInfo start(String file, boolean space) {
        if (space) {
            // Registers 1000 total, free and available blocks for external storage so the space
            // check passes.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        }
        store.addListener(events);
        UpdateInfo info = new UpdateInfo();
        info.packageName = PKG;
        info.versionCode = 2;
        // A full http url is used as given for the local servers; a bare name is fetched from the
        // harness server's /files/ path.
        info.downloadUrl = file.startsWith("http") ? file : server.getBaseUrl() + "/files/" + file;
        info.downloadSize = 4120;
        store.resumeDownload(info);
        runStartedServices();
        return info;
    }

    /** A server that ignores Range: once go is counted down it answers 200 with the whole file. */
    private HttpServer plainServer(CountDownLatch asked, CountDownLatch go) throws IOException {
        byte[] body = Files.readAllBytes(new File(dataDir, "files/danke-2.0.apk").toPath());
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            asked.countDown();
            try {
                // Holding the response until go opens lets a test act while the worker is still
                // connecting; the 10 s bound keeps a latch nobody opens from blocking the server
                // thread forever.
                go.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Always 200 with the whole body, whatever Range header was sent.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        return plain;
    }

    /** Whether this process holds the file open (Linux lists its descriptors in /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException {
        Path target = file.getCanonicalFile().toPath();
        // listFiles gives null where /proc is absent, which counts as the file not being open.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds == null ? new File[0] : fds) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(target)) {
                    return true;
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    private int rows() {
        // Counts this package's provider rows; try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadDbContract.CONTENT_URI,
                null, "package_name = ?", new String[]{PKG}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aPausedDownloadResumesWithRange() throws Exception {
        TaskScheduler.MAX_THREADS = 0; // every worker thread busy: the download waits in the queue
        UpdateInfo info = start("danke-2.0.apk", true);
        // Lets the queued job register as active for version 2 before it is paused.
        idle();
        assertTrue(store.isActive(PKG) && store.hasActiveVersionAtLeast(PKG, 2));
        // Pausing a job still in the queue yields wait then pause and keeps its row, now stopped
        // rather than deleted.
        VSDownloadServer.sendCommand("ACTION_PAUSE_ITEM", store.getActive(PKG));
        runStartedServices();
        idle();
        assertEquals("[wait, pause]", events.seen.toString());
        assertTrue(!store.isActive(PKG) && store.hasStoppedNewerVersion(PKG, 1));
        assertEquals(1, rows());

        // the bytes a running download had written before its pause
        byte[] source = Files.readAllBytes(new File(dataDir, "files/danke-2.0.apk").toPath());
        Files.write(apk.toPath(), Arrays.copyOf(source, 1000));
        TaskScheduler.MAX_THREADS = 3;
        // Clears the cached scheduler so a new one is built with the restored MAX_THREADS, which
        // the constructor reads; the old one had 0 workers.
        TaskScheduler.instance = null;
        store.resumeDownload(info);
        runStartedServices();
        waitUntil(() -> events.seen.contains("done"));
        // The finished file must equal the whole source after resuming from the 1000-byte part.
        assertArrayEquals(source, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aServerThatIgnoresTheRangeReplacesThePart() throws Exception {
        byte[] source = Files.readAllBytes(new File(dataDir, "files/danke-2.0.apk").toPath());
        apk.getParentFile().mkdirs();
        // A 1000-byte part already on disk, which the plain server's 200 reply will not continue.
        Files.write(apk.toPath(), Arrays.copyOf(source, 1000));
        // go starts at zero, so this server answers at once.
        HttpServer plain = plainServer(new CountDownLatch(1), new CountDownLatch(0));
        try {
            start("http://127.0.0.1:" + plain.getAddress().getPort() + "/danke-2.0.apk", true);
            waitUntil(() -> events.seen.contains("done"));
            // A byte-for-byte match means the part was replaced; appending to it would have left
            // 1000 extra bytes.
            assertArrayEquals(source, Files.readAllBytes(apk.toPath()));
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void aPauseWhileConnectingClosesTheFile() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        HttpServer plain = plainServer(asked, go);
        try {
            start("http://127.0.0.1:" + plain.getAddress().getPort() + "/danke-2.0.apk", true);
            // The worker has connected and is now blocked waiting for the response.
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            idle();
            VSDownloadServer.sendCommand("ACTION_PAUSE_ITEM", store.getActive(PKG));
            runStartedServices();
            // The response is released only after the pause command, so the worker meets the pause
            // once its connection returns.
            go.countDown();
            waitUntil(() -> events.pauses == 2); // the command's pause, then the worker's own
            assertTrue(apk.isFile());
            // The part file remains, but no descriptor in this process still points at it.
            assertFalse(isOpen(apk));
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void cancelRemovesTheFileAndTheRow() {
        start("danke-2.0.apk", true);
        waitUntil(() -> events.seen.contains("done"));
        // A finished download leaves the file, one row and a version-2 record.
        assertTrue(apk.isFile() && rows() == 1 && store.getDownload(PKG).versionCode == 2);
        store.deleteDownload(PKG);
        runStartedServices();
        waitUntil(() -> events.seen.contains("cancel"));
        // Every trace must be gone: the file, the row, the store's membership and its record.
        assertFalse(apk.exists() || rows() == 1 || store.contains(PKG) || store.getDownload(PKG) != null);
    }

    @Test
    public void tooLittleSpaceFailsBeforeFetching() {
        start("danke-2.0.apk", false); // StatFs reports 0 free bytes
        waitUntil(() -> events.seen.contains("fail"));
        // The failure text the store sets for insufficient space.
        assertEquals("空间不足", events.failure);
        assertTrue(store.getStopped(PKG) != null && !store.isActive(PKG));
        // The apk path never reached the server, so the space check runs before any request.
        assertFalse(server.getServedPaths().contains("/files/danke-2.0.apk"));
    }

    @Test
    public void aBadUrlFails() {
        // no network left to retry on, so the worker gives up after the first error
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start("missing.apk", true);
        waitUntil(() -> events.seen.contains("fail"));
        assertEquals("网络异常", events.failure);
        // A failed fetch keeps a stopped record but leaves no apk on disk.
        assertTrue(store.getStopped(PKG) != null && !apk.exists());
    }
}
