package app.mvp.presenter;

import android.view.View;

import org.junit.Test;

import app.category.CategoryPresenter;
import testsupport.AppHarness;
import ui.gift.GiftListFragment;
import ui.gift.GiftListTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Page counters of the gift list's presenter, against 20 served codes (two full pages). */
public class PagedListPresenterTest extends AppHarness {

    public int served() {
        return (int) server.getServedPaths().stream().filter(p -> p.endsWith("redeemCodelist")).count();
    }

    @Test
    public void aFullLastPageEndsPagingAndAPagePastTheEndAddsNothing() throws Exception {
        writeData("codes.json", GiftListTest.codes(20));
        startApp();
        waitUntil(() -> home().giftFragment != null && home().giftFragment.items.size() == 10);
        GiftListFragment gifts = home().giftFragment;
        CategoryPresenter presenter = gifts.model;
        assertEquals(1, presenter.getPage());
        assertTrue(presenter.hasNextPage());

        gifts.bottomLoadingView.performClick();
        waitUntil(() -> gifts.items.size() == 20 && !gifts.loadingMore);
        assertEquals(2, presenter.getPage());
        assertFalse(presenter.hasNextPage());
        assertEquals(View.GONE, gifts.bottomLoadingView.getVisibility());

        presenter.onRefresh();
        waitUntil(() -> served() == 3 && presenter.getPage() == 3);
        assertEquals(GiftListTest.range(20), String.join(" ", gifts.items.stream().map(i -> i.code).toArray(String[]::new)));
        assertFalse(presenter.hasNextPage());
        assertEquals(View.GONE, gifts.bottomLoadingView.getVisibility());
    }
}
