/*
 * Starts the launcher and waits for the header title and the first ten codes. It then taps the
 * home screen's buttons and checks the clipboard, the toasts, the number of requests per data key,
 * and the app's debug flag.
 */
package ui.home;

import android.content.ClipboardManager;
import android.content.Context;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHarness;
import ui.gift.GiftListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen's buttons: Douyin / Kuaishou, refresh, and the hidden debug switch. */
public class HomeButtonsTest extends AppHarness {

    private MainFragment startHome() {
        startApp();
        MainFragment home = home();
        waitUntil(() -> home.subwayTitle.getText().length() > 0 && home.giftFragment.items.size() == 10);
        return home;
    }

    private void tap(MainFragment home, int id) {
        home.getView().findViewById(id).performClick();
    }

    private long served(String dataKey) {
        // The leading slash and the end anchor keep a key from matching its _debug form, so each
        // path is counted under one key only.
        return server.getServedPaths().stream().filter(path -> path.endsWith("/" + dataKey)).count();
    }

    @Test
    public void douyinAndKuaishouCopyTheConfiguredUrl() {
        MainFragment home = startHome();
        ClipboardManager clipboard = (ClipboardManager) App.getAppInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        // Each button copies the address from the served config and names it in its toast.
        tap(home, R.id.fragment_home_douyin);
        assertEquals("https://www.douyin.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.toast_copy_douyin, "https://www.douyin.com/"), ShadowToast.getTextOfLatestToast());

        tap(home, R.id.fragment_home_kuaishou);
        assertEquals("https://www.kuaishou.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.toast_copy_kuaishou, "https://www.kuaishou.com/"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsTheListFromPageOne() {
        MainFragment home = startHome();
        GiftListFragment list = home.giftFragment;
        // The footer tap loads page two, making 20 codes before the refresh.
        list.bottomLoadingView.performClick();
        waitUntil(() -> list.items.size() == 20);

        tap(home, R.id.fragment_home_subway_refresh);
        waitUntil(() -> list.items.size() == 10);
        // This is the first code in the stub data, so the list starts again at page one.
        assertEquals("WK3DEGZDPC", list.items.get(0).code);
        // There are three list requests: page one, page two, and the refresh's page one.
        assertEquals(3, served("v3.subway.redeemCodelist"));
        // outside debug mode the config is not asked for again
        assertEquals(1, served("v3.config.load"));
    }

    @Test
    public void tenTapsTurnDebugOnAndBackTurnsItOff() {
        MainFragment home = startHome();
        // Nine taps leave debug off; the tenth switches it on.
        for (int i = 0; i < 9; i++) {
            tap(home, R.id.fragment_home_test);
        }
        assertFalse(App.getAppInstance().getDebug());
        tap(home, R.id.fragment_home_test);
        assertTrue(App.getAppInstance().getDebug());

        // in debug mode refresh reloads the config too, and every request takes the _debug path
        tap(home, R.id.fragment_home_subway_refresh);
        // Each debug path is asked for once, on this refresh.
        waitUntil(() -> served("v3.config.load_debug") == 1 && served("v3.subway.redeemCodelist_debug") == 1);

        // Going back on the launcher clears the debug flag.
        controller.get().onBackPressed();
        assertFalse(App.getAppInstance().getDebug());
    }
}
