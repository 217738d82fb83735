/*
 * Runs the launcher against codes.json from AppHarness's server and checks GiftListFragment
 * through its fields. The cases are the first page of ten codes, paging by scrolling or by tapping
 * the footer, retry after an unreadable page, category tabs, copying with a configured limit, and
 * refresh from page one. served() counts redeemCodelist requests, and awaitLoads waits until a
 * given count has been answered and handled, so tests step through loads one at a time. Each test
 * begins with 25 codes written before the app starts.
 */
package ui.gift;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.loading.LoadingLayout;
import com.ralrivia.danke.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import api.model2.GiftCodeInfo;
import app.cache.SubwayConfig;
import app.ui.dialog.NoticeDialog;
import app.widget.tabs.TabStripView;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift code list and its category tabs, from the launcher, against 25 served codes. */
@Config(qualifiers = "w360dp-h780dp") // a phone's height leaves the list room below the header
public class GiftListTest extends AppHarness {

    /** C1..Cn in categories B, C, A in turn (first seen in that order); C5 has none. */
    public static String codes(int n) {
        // For n = 2 this gives [{"code":"C1","category":"B"},{"code":"C2","category":"C"}], since
        // the category is "ABC" at i % 3: i = 1, 2, 3 give B, C, A.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            json.append(i > 1 ? "," : "").append("{\"code\":\"C").append(i).append('"')
                    .append(i == 5 ? "" : ",\"category\":\"" + "ABC".charAt(i % 3) + '"').append('}');
        }
        return json.append(']').toString();
    }

    /** "C1 C2 ... Cn" */
    public static String range(int n) {
        List<String> codes = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            codes.add("C" + i);
        }
        return String.join(" ", codes);
    }

    @Before
    public void serveCodes() throws Exception {
        // This is written before startApp, so the very first request already sees 25 codes; tests
        // may overwrite the file before or after starting.
        writeData("codes.json", codes(25));
    }

    /**
     * giftFragment may be null until the home screen has created it, which startAndLoad waits out.
     */
    public GiftListFragment gifts() {
        return home().giftFragment;
    }

    public String shown() {
        List<String> codes = new ArrayList<>();
        for (GiftCodeInfo item : gifts().items) {
            codes.add(item.code);
        }
        return String.join(" ", codes);
    }

    public int served() {
        // Only paths ending exactly in redeemCodelist count, so a request on a path with a further
        // suffix is not counted.
        return (int) server.getServedPaths().stream().filter(p -> p.endsWith("redeemCodelist")).count();
    }

    /** Waits until the server has answered n list requests and the app has handled the last. */
    public void awaitLoads(int n) {
        // The served count alone can match before the app has applied the answer. Also requiring
        // loadingMore and isReloading to be false makes the check wait for the app's side too.
        waitUntil(() -> served() == n && !gifts().loadingMore && !gifts().model.isReloading());
    }

    public void startAndLoad() {
        startApp();
        // Ten items is the first page of the 25 served codes.
        waitUntil(() -> gifts() != null && gifts().items.size() == 10);
    }

    public void scrollToEnd() {
        // Scrolling up first means the scroll down always moves the list, even when it already
        // sits at its end.
        gifts().recyclerView.scrollBy(0, -100000);
        gifts().recyclerView.scrollBy(0, 100000);
    }

    public void tapFooter() {
        gifts().bottomLoadingView.performClick();
    }

    public void tapRefresh() {
        home().getView().findViewById(R.id.fragment_home_subway_refresh).performClick();
    }

    /** A touch at the middle of tab i, once the strip has drawn (it lays its tabs out then). */
    public void tapTab(int i) {
        TabStripView strip = home().tabController;
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF tab = strip.tabs.get(i).bounds;
        // A down and an up at the same point of the tab make a tap, both with down time 0.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tab.centerX(), tab.centerY(), 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tab.centerX(), tab.centerY(), 0));
    }

    public View row(int position) {
        // Only a bound row has a view holder here; for a row that is not laid out, the lookup
        // gives null and this throws.
        return gifts().recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstPageShowsTenCodesAfterTheLoadingView() throws Exception {
        // A pipe for codes.json holds the server's answer until the test writes it.
        File codes = new File(dataDir, "codes.json");
        assertTrue(codes.delete());
        // The test needs mkfifo on the host, and a non-zero exit fails it here.
        assertEquals(0, new ProcessBuilder("mkfifo", codes.getPath()).start().waitFor());
        startApp();
        // The request is counted while the pipe still holds its answer, so the loading view must
        // still show.
        waitUntil(() -> served() == 1);
        LoadingLayout loading = gifts().loadingLayout;
        assertEquals(View.VISIBLE, loading.loadingGif.getVisibility());

        // Writing into the pipe releases the server's answer.
        writeData("codes.json", codes(25));
        waitUntil(() -> gifts().items.size() == 10);
        assertEquals(range(10), shown());
        assertEquals(View.INVISIBLE, loading.loadingGif.getVisibility());
        assertEquals("C1", ((TextView) row(0).findViewById(R.id.layout_gift_item_code)).getText().toString());
        // The footer stays visible because 15 more codes remain after the first page.
        assertEquals(View.VISIBLE, gifts().bottomLoadingView.getVisibility());
    }

    @Test
    public void noCodesShowTheEmptyText() throws Exception {
        writeData("codes.json", "[]");
        startApp();
        awaitLoads(1);
        LoadingLayout loading = gifts().loadingLayout;
        assertEquals(View.VISIBLE, loading.notice.getVisibility());
        assertEquals(App.getAppInstance().getString(R.string.data_none), loading.notice.getText().toString());
        assertEquals(View.INVISIBLE, loading.loadingGif.getVisibility());
        // With no codes the footer is never created, so the field stays null.
        assertNull(gifts().bottomLoadingView);
    }

    @Test
    public void scrollingToTheEndAndTappingTheFooterLoadTheNextPages() {
        startAndLoad();
        // Reaching the end of the list starts the second request; awaitLoads(2) waits for it and
        // for its handling.
        scrollToEnd();
        awaitLoads(2);
        assertEquals(range(20), shown());

        tapFooter();
        awaitLoads(3);
        assertEquals(range(25), shown());
        // The third page holds only codes 21 to 25, the last ones, so the footer is hidden.
        assertEquals(View.GONE, gifts().bottomLoadingView.getVisibility());

        // At the last page, the end of the list asks for nothing more.
        scrollToEnd();
        assertFalse(gifts().loadingMore);
    }

    @Test
    public void aFailedPageTurnsTheFooterToRetryAndATapLoadsThatPage() throws Exception {
        startAndLoad();
        tapFooter();
        awaitLoads(2);
        // An answer that is not JSON makes the next page fail.
        writeData("codes.json", "broken");
        tapFooter();
        awaitLoads(3);
        // The failed page turns the footer's text into the data_fail string and keeps the 20 codes
        // already shown.
        assertEquals(App.getAppInstance().getString(R.string.data_fail), gifts().bottomLoadingView.textView.getText().toString());
        assertEquals(range(20), shown());

        writeData("codes.json", codes(25));
        // The footer tap retries page three, which now succeeds.
        tapFooter();
        awaitLoads(4);
        assertEquals(range(25), shown());
    }

    @Test
    public void tabsNameEachCategoryAndFilterTheLoadedCodes() {
        startAndLoad();
        assertEquals(View.VISIBLE, home().tabScroll.getVisibility());
        List<String> titles = new ArrayList<>();
        for (TabStripView.Tab tab : home().tabController.tabs) {
            titles.add(tab.title);
        }
        // The first tab is fixed. The rest are the categories in the order first seen in the data:
        // C1 is B, C2 is C, C3 is A.
        assertEquals("全部 B C A", String.join(" ", titles));

        tapTab(1);
        // Tab 1 is B, given to codes with i % 3 == 1, so of C1..C10 only C1, C4, C7 and C10.
        assertEquals("C1 C4 C7 C10", shown());
        // A page loaded while a tab is chosen joins every loaded code.
        tapFooter();
        awaitLoads(2);
        tapTab(3);
        // Tab 3 is A (i % 3 == 0), now taken from all 20 loaded codes: C3 to C18 in steps of
        // three.
        assertEquals("C3 C6 C9 C12 C15 C18", shown());
        tapTab(0);
        // Tab 0 shows every loaded code again.
        assertEquals(range(20), shown());
    }

    @Test
    public void codesWithoutCategoriesHideTheTabStrip() throws Exception {
        startAndLoad();
        // One code lacks the field and one has an empty category, and neither produces a tab.
        writeData("codes.json", "[{\"code\":\"X1\"},{\"code\":\"X2\",\"category\":\"\"}]");
        tapRefresh();
        awaitLoads(2);
        assertEquals("X1 X2", shown());
        assertEquals(View.GONE, home().tabScroll.getVisibility());
    }

    @Test
    public void copyPutsTheCodeOnTheClipboardUntilTheLimit() throws Exception {
        // The served config sets a limit of one copy.
        writeData("config.json", "{\"limitCount\": 1}");
        startAndLoad();
        // The config arrives separately from the list, so the test waits for the limit itself.
        waitUntil(() -> SubwayConfig.getInstance().getConfig().limitCount == 1);
        ClipboardManager clipboard = (ClipboardManager) App.getAppInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        row(0).findViewById(R.id.layout_gift_item_copy).performClick();
        idle();
        assertEquals("C1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(App.getAppInstance().getString(R.string.toast_copy_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SubwayConfig.getInstance().getCopyCount());

        // The second copy is over the limit: the clipboard keeps C1, the count stays at 1, and a
        // limit dialog opens instead.
        row(1).findViewById(R.id.layout_gift_item_copy).performClick();
        idle();
        assertEquals("C1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, SubwayConfig.getInstance().getCopyCount());
        NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(App.getAppInstance().getString(R.string.dlg_copy_limit_title), dialog.title.toString());

        // With the Lion market app installed there is no limit.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.lion.market";
        shadowOf(App.getAppInstance().getPackageManager()).installPackage(market);
        row(2).findViewById(R.id.layout_gift_item_copy).performClick();
        // No idle() is needed here, because the clip is set during the click, and the count still
        // grows past the limit.
        assertEquals("C3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(2, SubwayConfig.getInstance().getCopyCount());
    }

    @Test
    public void aFailedReloadKeepsTheCodesAndARefreshReloadsFromPageOne() throws Exception {
        startAndLoad();
        tapFooter();
        awaitLoads(2);
        // A broken answer to the refresh leaves the 20 loaded codes in place.
        writeData("codes.json", "broken");
        tapRefresh();
        awaitLoads(3);
        assertEquals(range(20), shown());

        writeData("codes.json", codes(25));
        tapRefresh();
        awaitLoads(4);
        // A good refresh replaces them with page one.
        assertEquals(range(10), shown());
        // Paging goes on from there.
        scrollToEnd();
        // Page two is asked for next, so the page count restarted with the refresh.
        awaitLoads(5);
        assertEquals(range(20), shown());
    }
}
