package d.a.a.analytics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppHarness;
import ui.home.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Umeng SDK binds itself in statics to the first App of a Robolectric sandbox, so this class
 * asks for a sandbox of its own (the config below): the SDK starts with this test's App, as in a
 * real process.
 */
@Config(instrumentedPackages = "d.a.a.analytics")
public class UmengAnalyticsTest extends AppHarness {

    /** Event names the real Umeng SDK has stored (its ua.db, table __et). */
    private List<String> storedEvents() {
        // Returns an empty list while the database file or its table does not exist yet, so
        // callers can poll it repeatedly.
        List<String> events = new ArrayList<>();
        File db = App.getAppInstance().getDatabasePath("ua.db");
        if (db.exists()) {
            // The database is opened read-only. Try-with-resources closes the cursor and database
            // before the next poll.
            try (SQLiteDatabase ua = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = ua.rawQuery("select __e from __et", null)) {
                while (cursor.moveToNext()) {
                    events.add(cursor.getString(0));
                }
            } catch (RuntimeException notYetCreated) {
                // the SDK creates its tables on its own thread
            }
        }
        return events;
    }

    @Test
    public void eventsReachTheUmengSdkWithoutBreakingTheStart() {
        startApp();
        MainFragment home = home();
        // The click waits until the home screen has filled in its subway title.
        waitUntil(() -> home.subwayTitle.getText().length() > 0);
        home.getView().findViewById(R.id.fragment_home_douyin).performClick();
        // pause and resume (with their page calls) pass through the SDK as well
        controller.pause().resume().pause().stop();
        // This polls, because the SDK writes events on its own thread.
        waitUntil(() -> storedEvents().contains("subway_douyin"));
        assertTrue(storedEvents().contains("subway"));
        // Initialisation must have completed even with the lifecycle calls above.
        assertTrue(UMConfigure.getInitStatus());
        // the Douyin toast only: the SDK does not complain of a missing part at the start
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
