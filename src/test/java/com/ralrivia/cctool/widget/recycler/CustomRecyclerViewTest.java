/*
 * Checks CustomRecyclerView against a small stub adapter. The list wraps that adapter in a
 * HeaderFooterAdapter with one header row and one footer row, and gives the header and footer full
 * spans in a grid. It adds divider offsets only between content rows, as adjusted by the last-item
 * flag, listener and range. It also forwards the inner adapter's change notifications with the
 * header offset and stops listening to an adapter once it is replaced.
 */
package com.ralrivia.cctool.widget.recycler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.widget.headerfooter.HeaderFooterAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pixels.solid;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomRecyclerViewTest {

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    CustomRecyclerView list = new CustomRecyclerView(activity);

    /**
     * A stub adapter that records each position it binds. Its count can be changed between
     * notifications to simulate inserts.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;
        List<Integer> bound = new ArrayList<>();

        Rows(int count) {
            this.count = count;
        }

        public int getItemViewType(int position) {
            return 5;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, viewType * 4));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        public int getItemCount() {
            return count;
        }
    }

    /**
     * Installs the manager, the stub adapter, a header and a footer, attaches the list and idles
     * the main looper so that layout actually runs. It returns the wrapping adapter, which is what
     * getAdapter reports after wrapping.
     */
    HeaderFooterAdapter show(RecyclerView.LayoutManager manager, int rows) {
        list.setLayoutManager(manager);
        list.setAdapter(new Rows(rows));
        list.addHeaderView(new View(activity));
        list.addFooterView(new View(activity));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return (HeaderFooterAdapter) list.getAdapter();
    }

    /** Each row's divider offsets as top, right and bottom digits. */
    String offsets() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Rect r = new Rect();
            list.getItemDecorationAt(0).getItemOffsets(r, list.getLayoutManager().findViewByPosition(i), list, null);
            all.append(' ').append(r.top).append(r.right).append(r.bottom);
        }
        return all.toString().trim();
    }

    @Test
    public void headerAndFooterRowsWrapTheAdapter() {
        HeaderFooterAdapter adapter = show(new LinearLayoutManager(activity), 3);
        assertEquals(5, adapter.getItemCount());
        // The wrapper reports 7 for every content row, not the stub's own type 5, and uses its own
        // types for the header and footer rows.
        int[] types = {HeaderFooterAdapter.TYPE_HEADER, 7, 7, 7, HeaderFooterAdapter.TYPE_FOOTER};
        for (int i = 0; i < 5; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
            assertEquals(i == 0, adapter.isHeaderPosition(i));
            assertEquals(i == 4, adapter.isFooterPosition(i));
        }
        // Only the three content rows are bound through the stub; the header and footer rows never
        // reach it.
        assertEquals("[0, 1, 2]", ((Rows) list.originalAdapter).bound.toString());
        assertSame(list.headerLayout.getParent(), list.getLayoutManager().findViewByPosition(0));
        assertSame(list.footerLayout.getParent(), list.getLayoutManager().findViewByPosition(4));

        // Each margin call adds one child to the header layout. Neither call turns on the
        // divider's top line.
        list.addHeaderMargin();
        list.addHeaderMargin(4);
        assertEquals(2, list.headerLayout.getChildCount());
        assertFalse(list.dividerDecoration.hasTopLine);

        // With no content rows, wrapper position 0 is the footer. A horizontal manager gives the
        // footer layout a horizontal orientation.
        CustomRecyclerView empty = new CustomRecyclerView(activity);
        empty.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        empty.setAdapter(new Rows(0));
        View box = new View(activity);
        box.setLayoutParams(new LinearLayout.LayoutParams(30, 10));
        empty.addFooterView(box);
        assertEquals(HeaderFooterAdapter.TYPE_FOOTER, empty.getAdapter().getItemViewType(0));
        assertEquals(LinearLayout.HORIZONTAL, empty.footerLayout.getOrientation());
        // along the scroll direction the footer wraps its views
        empty.footerLayout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        assertEquals(30, empty.footerLayout.getMeasuredWidth());
    }

    @Test
    public void dividersGoBetweenContentRowsOnly() {
        show(new LinearLayoutManager(activity), 3);
        list.setDividerHeightPx(2);
        list.setHorizontalDrawable(new ColorDrawable(Color.RED));
        // Header, then rows 1–3, then footer. The first content row gets top and bottom 2, the
        // second only bottom 2, and the last none until setShowLastItem(true) gives it a bottom
        // divider too.
        assertEquals("000 202 002 000 000", offsets());
        list.setShowLastItem(true);
        assertEquals("000 202 002 002 000", offsets());
        // Listener position 1 is the second content row (wrapper index 2). Returning true for it
        // removes that row's divider.
        list.setOnDividerDecorationListener((position, rv) -> position == 1);
        assertEquals("000 202 000 002 000", offsets());
        // After this range update only the last content row keeps an offset, its bottom 2.
        list.updateDividerRange(1, 2);
        assertEquals("000 000 000 002 000", offsets());

        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.getLayoutManager().findViewByPosition(3);
        Bitmap b = solid(list.getWidth(), list.getHeight(), 0);
        list.draw(new Canvas(b));
        // After a fresh layout, the red divider is painted just below the last content row. The
        // inside of that row stays transparent.
        assertEquals(Color.RED, b.getPixel(5, last.getBottom()));
        assertEquals(0, b.getPixel(5, last.getTop() + 5));
    }

    @Test
    public void gridRowsSpanForHeaderAndFooterAndDividersJoinColumns() {
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        show(grid, 3);
        // The header and footer take both columns of the two-column grid; each content row takes
        // one.
        int[] spans = {2, 1, 1, 1, 2};
        for (int i = 0; i < 5; i++) {
            assertEquals(spans[i], grid.getSpanSizeLookup().getSpanSize(i));
        }
        list.setDividerHeightPx(2);
        list.setDividerWidthPx(3);
        list.setDrawCenter(true);
        // With center drawing on, the first-column row gets a right offset of 3 for the column gap
        // plus top and bottom 2. The second-column row gets top and bottom 2 but no right gap. The
        // third row gets none.
        assertEquals("000 232 202 000 000", offsets());
    }

    @Test
    public void wrappedChangesReachTheRowsBelowTheHeader() {
        show(new LinearLayoutManager(activity), 3);
        Rows rows = (Rows) list.originalAdapter;
        rows.bound.clear();
        rows.count = 4;
        rows.notifyItemInserted(3);
        rows.notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the inserted and changed content positions are rebound. The footer moves to wrapper
        // position 5: one header plus four rows.
        assertEquals("[0, 3]", rows.bound.toString());
        assertSame(list.footerLayout.getParent(), list.getLayoutManager().findViewByPosition(5));
    }

    @Test
    public void anAdapterCanBeSwapped() {
        show(new LinearLayoutManager(activity), 3);
        Rows old = (Rows) list.originalAdapter;
        Rows next = new Rows(1);
        list.setAdapter(next);
        shadowOf(Looper.getMainLooper()).idle();
        // The new single-row adapter is wrapped as well: 1 header + 1 row + 1 footer = 3.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("[0]", next.bound.toString());
        // the old adapter no longer reaches the list
        old.count = 0;
        old.notifyDataSetChanged();
        // Notifying the replaced adapter must queue no update on the list.
        assertFalse(list.hasPendingAdapterUpdates());
    }
}
