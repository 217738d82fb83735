/*
 * Reserves and paints divider space around the content rows of a vertically scrolling
 * RecyclerView. getItemOffsets and onDraw share one set of rules, so each line is painted exactly
 * inside the gap that was reserved for it. contentPosition maps a child to its index among content
 * rows, or to -1 for headers, footers, rows outside the range and rows the listener rejects. Rows
 * and columns come from dividing that index by the span count. The fields are read on every layout
 * and draw pass, so a change shows up on the next pass.
 */
package app.common.base.widget.headerfooter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.headerfooter.HeaderFooterAdapter;
import app.widget.headerfooter.OnItemEventListener;

/**
 * 列表分隔线：正文行之间画横线(horizontalDrawable, dividerHeight)，网格列之间画竖线
 * (drawCenter, verticalDrawable, dividerWidth)。头部和尾部行不画线。
 * Lines are drawn for vertical lists and grids; a null drawable leaves a blank gap of the same size.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Set by attach; while it is null, no row is rejected.
     */
    public OnItemEventListener listener;// 返回true的行不画线
    public int dividerHeight = 0;
    public int dividerWidth = 0;
    public boolean drawCenter = false;// 网格列之间是否画竖线
    public boolean hasTopLine = true;// 第一行上方是否画线
    public boolean showLastItem = false;// 最后一行下方是否画线
    public Drawable horizontalDrawable;
    public Drawable verticalDrawable;
    /**
     * Inclusive bounds in content positions; the defaults cover the whole list.
     */
    public int rangeStart = 0;
    public int rangeEnd = Integer.MAX_VALUE;
    /**
     * Reused for every line drawn, so onDraw allocates nothing per frame.
     */
    public Rect bounds = new Rect();

    /**
     * The list itself answers onItemEvent when it is an OnItemEventListener (CustomRecyclerView is).
     */
    public void attach(RecyclerView recyclerView) {
        // Calling attach with a list that is not an OnItemEventListener clears any earlier
        // listener.
        listener = recyclerView instanceof OnItemEventListener ? (OnItemEventListener) recyclerView : null;
    }

    /**
     * Only content positions within [start, end] get dividers.
     */
    public void updateRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
    }

    public void setHasTopLine(boolean hasTopLine) {
        this.hasTopLine = hasTopLine;
    }

    public void setHorizontalDrawable(Drawable horizontalDrawable) {
        this.horizontalDrawable = horizontalDrawable;
    }

    public void setVerticalDrawable(Drawable verticalDrawable) {
        this.verticalDrawable = verticalDrawable;
    }

    public void setShowLastItem(boolean showLastItem) {
        this.showLastItem = showLastItem;
    }

    /**
     * Content position of the child (header rows removed), or -1 for a header, footer, vetoed or
     * out-of-range row.
     */
    public int contentPosition(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Children being removed, or not yet bound, report NO_POSITION.
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }
        int headerCount = 0;
        if (parent.getAdapter() instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter adapter = (HeaderFooterAdapter) parent.getAdapter();
            if (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) {
                return -1;
            }
            headerCount = adapter.getHeaderCount();
        }
        // With 2 headers, adapter position 5 becomes content position 3.
        int content = position - headerCount;
        if (content < rangeStart || content > rangeEnd) {
            return -1;
        }
        // The listener is only asked about rows that passed the range check, and a true answer
        // suppresses both the offsets and the lines.
        if (listener != null && listener.onItemEvent(content, parent)) {
            return -1;
        }
        return content;
    }

    public int contentCount(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter hf = (HeaderFooterAdapter) adapter;
            // With 2 headers, 10 items and 1 footer, getItemCount is 13 and this returns 10. The
            // count covers all content rows, including those outside the range, so the last row
            // means the end of the whole list.
            return adapter.getItemCount() - hf.getHeaderCount() - hf.getFooterCount();
        }
        return adapter.getItemCount();
    }

    /**
     * Columns of a grid; every other layout counts as one column. Horizontal lists get no lines.
     */
    public int spanCount(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        return 1;
    }

    public boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager != null && manager.canScrollVertically();
    }

    public boolean isFirstRow(int content, int spanCount) {
        // With 3 columns, content positions 0, 1 and 2 form the first row.
        return content < spanCount;
    }

    public boolean isLastRow(int content, int spanCount, int count) {
        // With count 7 and 3 columns, the last row is (7 - 1) / 3 = 2. Position 6 is in it (6 / 3
        // = 2), and position 5 is not (5 / 3 = 1).
        return content / spanCount == (count - 1) / spanCount;
    }

    public boolean isLastColumn(int content, int spanCount, int count) {
        // With count 7 and 3 columns, positions 2 and 5 end their rows, and 6 ends the list, so
        // none of them gets a line on its right.
        return content % spanCount == spanCount - 1 || content == count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // outRect is reused across items, so it is cleared before any early return.
        outRect.set(0, 0, 0, 0);
        int content = contentPosition(view, parent);
        if (content < 0 || !isVertical(parent)) {
            return;
        }
        int spanCount = spanCount(parent);
        int count = contentCount(parent);
        // Only the first row gets a top gap. Between two rows, the only gap is the upper row's
        // bottom one, so adjacent rows never get a double line.
        if (hasTopLine && isFirstRow(content, spanCount)) {
            outRect.top = dividerHeight;
        }
        if (!isLastRow(content, spanCount, count) || showLastItem) {
            outRect.bottom = dividerHeight;
        }
        // A single-column layout never gets a right gap, even when drawCenter is set.
        if (drawCenter && spanCount > 1 && !isLastColumn(content, spanCount, count)) {
            outRect.right = dividerWidth;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal lists get no offsets in getItemOffsets either, so nothing is drawn for them.
        if (!isVertical(parent)) {
            return;
        }
        int spanCount = spanCount(parent);
        int count = contentCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int content = contentPosition(child, parent);
            if (content < 0) {
                continue;
            }
            int left = child.getLeft();
            int right = child.getRight();
            // Adding translationY keeps the lines moving with items during animations; horizontal
            // translation is not followed.
            int top = child.getTop() + Math.round(child.getTranslationY());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            boolean centerLine = drawCenter && spanCount > 1 && !isLastColumn(content, spanCount, count);
            if (centerLine) {
                // 横线延伸到列间隙，与竖线相接
                right += dividerWidth;
            }
            // A zero dividerHeight reserves no space and draws nothing, even when a drawable is
            // set.
            if (horizontalDrawable != null && dividerHeight > 0) {
                if (hasTopLine && isFirstRow(content, spanCount)) {
                    // Fills the top gap that getItemOffsets reserved above a first-row item.
                    bounds.set(left, top - dividerHeight, right, top);
                    horizontalDrawable.setBounds(bounds);
                    horizontalDrawable.draw(c);
                }
                if (!isLastRow(content, spanCount, count) || showLastItem) {
                    // Fills the bottom gap, using the same condition as getItemOffsets, so
                    // showLastItem also draws under the final row.
                    bounds.set(left, bottom, right, bottom + dividerHeight);
                    horizontalDrawable.setBounds(bounds);
                    horizontalDrawable.draw(c);
                }
            }
            if (centerLine && verticalDrawable != null && dividerWidth > 0) {
                // Uses the child's own right edge, not the widened right, so the vertical line
                // sits exactly in the column gap and spans the item's height.
                bounds.set(child.getRight(), top, child.getRight() + dividerWidth, bottom);
                verticalDrawable.setBounds(bounds);
                verticalDrawable.draw(c);
            }
        }
    }
}
