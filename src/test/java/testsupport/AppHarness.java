package testsupport;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.helper.download.VSDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.cache.SubwayConfig;
import app.cache.model.ApiConfig;
import app.cache.model.HttpManager;
import app.db.DownloadCallbackDispatcher;
import app.db.DownloadManager;
import app.db.DownloadStore;
import app.db.TaskScheduler;
import app.image.ImageLoader;
import app.ui.util.DialogManager;
import app.util.ConfigManager;
import app.util.NetworkUtil;
import app.util.ToastUtils;
import stubs.ApiServer;
import ui.callback.ActivityStack;
import ui.home.MainFragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base for tests that run the app as it starts: a stand-in API server on a free port with a copy of
 * stubs/data (tests may edit the copy), the app pointed at it, and the launcher started on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    public ApiServer server;
    public File dataDir;
    public ActivityController<InitActivity> controller;

    @Before
    public void startServer() throws IOException {
        dataDir = temp.newFolder("data");
        Path source = new File("stubs/data").toPath();
        // Files.walk yields each directory before its contents, so a folder is always created
        // before its files are copied into it.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                // Maps stubs/data/a/b to dataDir/a/b; the root itself maps to dataDir, which
                // already exists.
                Path target = dataDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = new ApiServer(dataDir);
        // Port 0 lets the server take any free port; getBaseUrl then carries the real one.
        server.start(0);
        // This must be set before startApp, since the App sends its first requests while it
        // starts.
        ApiConfig.setApiUrlPattern(server.getBaseUrl() + "/api/%s/%s");
    }

    /** Process-wide singletons outlive a test in Robolectric's sandbox; the next App starts clean. */
    @After
    public void stopServer() {
        // Null when startServer failed before the server was built.
        if (server != null) {
            server.stop();
        }
        SubwayConfig.instance = null;
        DownloadStore.instance = null;
        DownloadManager.instance = null;
        DownloadCallbackDispatcher.instance = null;
        TaskScheduler.instance = null;
        DialogManager.instance = null;
        ActivityStack.instance = null;
        ToastUtils.instance = null;
        NetworkUtil.instance = null;
        ConfigManager.instance = null;
        HttpManager.instance = null;
        ImageLoader.instance = null;
        // FileProvider keeps its roots, among them this test's external storage folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Replaces a file of the server's data, e.g. writeData("codes.json", "[]"). */
    public void writeData(String name, String text) throws IOException {
        Files.write(new File(dataDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public InitActivity startApp() {
        // setup() takes the launcher through create, start, resume and visible.
        controller = Robolectric.buildActivity(InitActivity.class).setup();
        return controller.get();
    }

    public MainFragment home() {
        // Needs startApp first; until the home fragment is attached this throws an AssertionError.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
        }
        throw new AssertionError("no home screen");
    }

    /** Runs what the app posts to its main thread until the condition holds (10 s at most). */
    public void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, because idle() runs only what is posted and never waits
        // for other threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // The condition is checked after each idle, so one that already holds costs a single
            // round.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // Gives the server and other background threads time to answer and post their
                // results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The host's part of startService (Robolectric only records it): runs each command sent to the download service. */
    public void runStartedServices() {
        Intent intent;
        // Drains the queue, so commands started while a service runs are handled in the same call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(VSDownloadServer.class, intent).create().startCommand(0, 1);
        }
    }

    public void idle() {
        // Runs only main-thread tasks already due; delayed ones wait for the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
