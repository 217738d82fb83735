/*
 * Runs the launcher activity against a local API server inside one JUnit method, which main also
 * runs outside a build tool. The order of steps matters. The server has to be running, and its URL
 * written into the static ApiConfig pattern, before the activity is built, so that requests made
 * from the pattern reach it. The home screen is read through MainFragment's public fields once the
 * main looper has run the loaded results. The finally block stops the server even when printing or
 * the screenshot throws.
 */
package example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrivia.cctool.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import api.model2.GiftCodeInfo;
import app.cache.model.ApiConfig;
import app.ui.dialog.NoticeDialog;
import app.ui.util.DialogManager;
import app.widget.tabs.TabStripView;
import stubs.ApiServer;
import ui.home.MainFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in API server with stubs/data, then the app's own
 * App and launcher activity under Robolectric, its host here; prints what the home screen shows
 * and writes a screenshot of the window to target/home.png. An example run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class StartApp {

    /**
     * JUnitCore applies the class's RunWith annotation, so Robolectric sets up the Android
     * environment. Each failure's stack trace is printed, and the exit code is 1 on any failure or
     * 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The base URL is read back after start(0), so the pattern follows whatever port the
        // server ended up on.
        ApiServer server = new ApiServer(new File("stubs/data"));
        server.start(0);
        ApiConfig.setApiUrlPattern(server.getBaseUrl() + "/api/%s/%s");
        try {
            // setup() takes the activity through create, start, resume and visible, so the home
            // fragment is already attached when get() returns.
            InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
            // Casts the first fragment in the manager, which throws unless that fragment is the
            // MainFragment.
            MainFragment home = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
            // The host's part: run what the app posts to its main thread until the list has arrived.
            for (int i = 0; i < 200 && (home.giftFragment == null || home.giftFragment.items.isEmpty()
                    || home.subwayIcon.getDrawable() == null); i++) {
                // Each pass runs the main-thread tasks queued so far, then sleeps 50 ms so other
                // threads can post more. With at most 200 passes the wait is capped at about 10
                // seconds, and printing then goes on with whatever has loaded.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more drain, so results posted during the last sleep are applied before the views
            // are read.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("title:           " + home.subwayTitle.getText());
            System.out.println("tip:             " + home.subwaySubtitle.getText());
            // The notice text is printed even when its view is not VISIBLE; shown() only adds the
            // "(hidden) " marker.
            System.out.println("official notice: " + shown(home.officialNotice) + home.officialNotice.getText());
            System.out.println("recharge note:   " + home.rechargeNotice.getText());
            StringBuilder tabs = new StringBuilder();
            // Tabs come out as " [first] [second]", one bracket per tab title.
            for (TabStripView.Tab tab : home.tabController.tabs) {
                tabs.append(" [").append(tab.title).append(']');
            }
            System.out.println("tabs:           " + tabs);
            for (GiftCodeInfo code : home.giftFragment.items) {
                System.out.println("gift:            " + code.category + " | " + code.title + " | " + code.code);
            }
            NoticeDialog update = DialogManager.getInstance().findDialog(activity, NoticeDialog.class);
            // Reported as "shown" only when DialogManager has a NoticeDialog for this activity and
            // that dialog is currently showing.
            System.out.println("update dialog:   " + (update != null && update.isShowing() ? "shown" : "none"));

            View window = activity.getWindow().getDecorView();
            // The qualifiers give a 360 by 720 dp screen at xxhdpi, which is 3 px per dp, so 1080
            // by 2160 px. NATIVE graphics mode lets draw() put real pixels into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist.
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot:      " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Any state other than VISIBLE, whether INVISIBLE or GONE, counts as hidden.
     */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "" : "(hidden) ";
    }
}
