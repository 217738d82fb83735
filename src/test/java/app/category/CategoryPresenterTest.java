/*
 * Checks how CategoryPresenter filters gift codes by tab or category name. Tab 0, indexes outside
 * the categories list, and an empty or null category all return allItems itself, not a copy. A
 * named category keeps only the codes whose category matches it exactly, case included, in their
 * original order.
 */
package app.category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import api.model2.GiftCodeInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CategoryPresenterTest {

    static GiftCodeInfo code(String code, String category) {
        GiftCodeInfo item = new GiftCodeInfo();
        item.code = code;
        item.category = category;
        return item;
    }

    /**
     * Joins the codes so a filtered list compares as one string, e.g. codes 1 and 4 give "14".
     */
    static String codes(List<GiftCodeInfo> items) {
        StringBuilder text = new StringBuilder();
        for (GiftCodeInfo item : items) {
            text.append(item.code);
        }
        return text.toString();
    }

    @Test
    public void aCategoryMatchesExactlyAndNoCategoryOrAnUnknownTabGivesEveryCode() {
        CategoryPresenter presenter = new CategoryPresenter();
        presenter.allItems.addAll(Arrays.asList(code("1", "B"), code("2", null), code("3", "b"), code("4", "B")));
        presenter.categories.addAll(Arrays.asList("all", "B", "b"));

        // Tab 1 is "B": codes 1 and 4 match, 3 differs by case and 2 has a null category.
        assertEquals("14", codes(presenter.getItemsAt(1)));
        assertEquals("3", codes(presenter.getItemsAt(2)));
        assertEquals("", codes(presenter.getItemsByCategory("X")));
        assertSame(presenter.allItems, presenter.getItemsAt(0));
        assertSame(presenter.allItems, presenter.getItemsAt(3));
        assertSame(presenter.allItems, presenter.getItemsAt(-1));
        assertSame(presenter.allItems, presenter.getItemsByCategory(""));
        assertSame(presenter.allItems, presenter.getItemsByCategory(null));
    }
}
