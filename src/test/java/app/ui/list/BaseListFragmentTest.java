/*
 * Loads a second page of the gift list through the footer while watching the adapter's
 * notifications. It checks that the last notification announces the ten new rows as an insertion
 * at their position.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppHarness;
import ui.gift.GiftListFragment;

import static org.junit.Assert.assertEquals;

public class BaseListFragmentTest extends AppHarness {

    @Test
    public void appendingAPageAnnouncesTheInsertedRows() {
        startApp();
        waitUntil(() -> home().giftFragment.items.size() == 10);
        GiftListFragment list = home().giftFragment;
        List<String> notices = new ArrayList<>();
        // The observer is registered only after the first page is shown, so it hears just the
        // notifications that the second load causes.
        list.recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notices.add("changed");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notices.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notices.add("inserted " + positionStart + "+" + itemCount);
            }
        });
        // the "load more" footer asks for page 2
        list.bottomLoadingView.performClick();
        // Once there are 20 rows, the last notice must be inserted 10+10: start position 10 and
        // count 10, which is rows 10 to 19, after the first page's ten.
        waitUntil(() -> list.items.size() == 20);
        // the load first shows every loaded code again (GiftListFragment.onRequestStart), then announces the page
        assertEquals("inserted 10+10", notices.get(notices.size() - 1));
    }
}
