/*
 * Drives the gift list's paging through the running app against a test server holding 20 codes. It
 * watches the presenter's page counter, its next-page flag and the load-more footer as pages
 * arrive. A second test feeds a list answer straight into a presenter's listCallback to see the
 * page result it passes to handleResult. served() counts answered list requests, so a test can
 * wait for a request that adds no rows.
 */
package app.mvp.presenter;

import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import api.response.ApiResponse;
import api.response.PageResult;
import app.category.CategoryPresenter;
import app.view.permission.ListPageView;
import testsupport.AppHarness;
import ui.gift.GiftListFragment;
import ui.gift.GiftListTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Page counters of the gift list's presenter, against 20 served codes (two full pages), and the page a list answer builds. */
public class PagedListPresenterTest extends AppHarness {

    /**
     * Counts every served request whose path ends in redeemCodelist, repeats of the same page
     * included.
     */
    public int served() {
        return (int) server.getServedPaths().stream().filter(p -> p.endsWith("redeemCodelist")).count();
    }

    @Test
    public void aFullLastPageEndsPagingAndAPagePastTheEndAddsNothing() throws Exception {
        writeData("codes.json", GiftListTest.codes(20));
        startApp();
        // The first page holds 10 of the 20 codes, so page 1 ends with another page still pending.
        waitUntil(() -> home().giftFragment != null && home().giftFragment.items.size() == 10);
        GiftListFragment gifts = home().giftFragment;
        CategoryPresenter presenter = gifts.model;
        assertEquals(1, presenter.getPage());
        assertTrue(presenter.hasNextPage());

        // The footer click asks for page 2. Waiting on loadingMore as well as on the row count
        // ensures the load has fully finished before the counters are read.
        gifts.bottomLoadingView.performClick();
        waitUntil(() -> gifts.items.size() == 20 && !gifts.loadingMore);
        assertEquals(2, presenter.getPage());
        assertFalse(presenter.hasNextPage());
        assertEquals(View.GONE, gifts.bottomLoadingView.getVisibility());

        // A refresh after the last page still sends a third list request. The wait uses the served
        // count because the row count stays at 20 and cannot show the request arriving.
        presenter.onRefresh();
        waitUntil(() -> served() == 3 && presenter.getPage() == 3);
        // The rows still match GiftListTest.range(20) joined by spaces, so the extra request
        // appended nothing.
        assertEquals(GiftListTest.range(20), String.join(" ", gifts.items.stream().map(i -> i.code).toArray(String[]::new)));
        assertFalse(presenter.hasNextPage());
        assertEquals(View.GONE, gifts.bottomLoadingView.getVisibility());
    }

    @Test
    public void aListAnswerKeepsItsBatchSizeAndPageCount() {
        List<ApiResponse<PageResult<String>>> handled = new ArrayList<>();
        // Overriding handleResult captures the PageResult the presenter builds, with no view
        // attached.
        PagedListPresenter<ListPageView, String> presenter = new PagedListPresenter<ListPageView, String>() {
            @Override
            public void handleResult(ApiResponse<PageResult<String>> response, boolean isResumed) {
                handled.add(response);
            }
        };
        ApiResponse<List<String>> answer = new ApiResponse<>();
        answer.curPage = 2;
        answer.totalPages = 3;
        answer.data = List.of("a", "b");
        presenter.listCallback.onSuccess(answer); // the success callback
        // The answer's totalPages of 3 is carried over as total_page, and total reads 2 for this
        // two-item answer on page 2.
        assertEquals(2, handled.get(0).data.total);
        assertEquals(3, handled.get(0).data.total_page);
    }
}
