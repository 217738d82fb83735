/*
 * Wraps the caller's adapter in a HeaderFooterAdapter so header views and footer views appear
 * around the items. The header views are kept in one HeaderLayout and the footer views in one
 * FooterLayout. The list also owns a DividerDecoration that is configured through pass-through
 * setters. Both constructors call init, which creates the inflater, the wrapper adapter and the
 * decoration. Each container is created on its first add, and its orientation is taken from the
 * layout manager at that moment, so the layout manager should be set first. release tears all of
 * this down, after which the wrapper and decoration fields are null.
 */
package com.ralrivia.cctool.widget.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralrivia.danke.R;

import app.ui.util.DisplayUtil;
import app.common.base.widget.headerfooter.DividerDecoration;
import app.widget.headerfooter.HeaderFooterAdapter;
import app.widget.headerfooter.OnItemEventListener;

public class CustomRecyclerView extends RecyclerView implements OnItemEventListener {


    public interface Callback {
        void perform();
    }

    public FooterLayout footerLayout;
    public HeaderLayout headerLayout;
    public HeaderFooterAdapter headerFooterAdapter;
    /**
     * The caller's adapter as last passed to setAdapter; the list itself always gets the wrapper.
     */
    public Adapter originalAdapter;
    public DividerDecoration dividerDecoration;
    public OnItemEventListener dividerListener;
    public LayoutInflater inflater;
    /**
     * Divider sizes are kept in pixels; the float setters convert from dp first.
     */
    public int dividerHeight;
    public int dividerWidth;
    /**
     * These flags ensure only one margin view is ever added at each end.
     */
    public boolean headerMarginAdded;
    public boolean footerMarginAdded;

    /**
     * Used by the grid span lookup so it reads the current wrapper on each call instead of
     * capturing one instance.
     */
    public static HeaderFooterAdapter adapterOf(CustomRecyclerView view) {
        return view.headerFooterAdapter;
    }

    /**
     * Rounds half up for positive values. For example, 8 dp at density 2.0 gives 16.5, cast to 16,
     * and 3 dp at density 1.5 gives exactly 5.
     */
    public static int dpToPx(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;  //得到手机像素密度因子
        return (int) (value * scale + 0.5f);
    }

    public CustomRecyclerView(Context context) {
        super(context);
        init();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void addFooterMargin() {
        if (!footerMarginAdded) {
            footerMarginAdded = true;
            addFooterView(inflater.inflate(R.layout.layout_margin_view, null));
        }
    }

    public void addFooterView(View view) {
        // An index of -1 makes LinearLayout append the view at the end.
        addFooterView(view, -1);
    }

    public void addFooterView(View view, int index) {
        // The container is built once. Its orientation and layout resource stay fixed even if the
        // layout manager changes later.
        if (footerLayout == null) {
            int orientation = LinearLayout.VERTICAL;
            // GridLayoutManager is a LinearLayoutManager, so grids take this branch.
            // RecyclerView's VERTICAL has the same value as LinearLayout.VERTICAL, so the
            // comparison below works for both.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) getLayoutManager()).getOrientation();
            }

            if (LinearLayout.VERTICAL == orientation) {
                footerLayout = (FooterLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_recycle_footer, this, false);
            } else {
                // Inflating with a null parent means the root's layout attributes are not turned
                // into layout params, unlike the vertical branch, which resolves them against this
                // list.
                footerLayout = (FooterLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_recycle_footer_horizontal, null);
            }
            headerFooterAdapter.setFooterLayout(footerLayout);
            headerFooterAdapter.setOrientation(orientation);
        }

        footerLayout.addView(view, index);
        // The wrapper is told about every change so it recomputes header and footer positions.
        headerFooterAdapter.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        addHeaderView(view, -1);
    }

    public void addHeaderView(View view, int index) {
        if (headerLayout == null) {
            int orientation = LinearLayout.VERTICAL;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) getLayoutManager()).getOrientation();
            }

            if (LinearLayout.VERTICAL == orientation) {
                headerLayout = (HeaderLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_recycle_header, this, false);
            } else {
                headerLayout = (HeaderLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_recycle_header_horizontal, null);
            }
            headerFooterAdapter.setHeaderLayout(headerLayout);
            headerFooterAdapter.setOrientation(orientation);

        }
        headerLayout.addView(view, index);
        headerFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Always inflates the vertical header layout and leaves the wrapper's orientation unchanged,
     * whatever the layout manager.
     */
    public void addHeaderView(View view, LinearLayout.LayoutParams params) {
        if (headerLayout == null) {
            headerLayout = (HeaderLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_recycle_header, this, false);
            headerFooterAdapter.setHeaderLayout(headerLayout);
        }
        headerLayout.addView(view, params);
        headerFooterAdapter.notifyDataSetChanged();
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public int getHeaderCount() {
        return headerFooterAdapter.getHeaderCount();
    }

    public void addHeaderMargin() {
        if (!headerMarginAdded) {
            headerMarginAdded = true;
            addHeaderView(inflater.inflate(R.layout.layout_margin_view, null));
            //关掉顶部线条, 显示margin
            setHasTopLine(false);
        }
    }

    /**
     * Shares headerMarginAdded with the no-argument overload, so whichever margin method runs
     * first is the only one that takes effect.
     */
    public void addHeaderMargin(float value) {
        if (!headerMarginAdded) {
            headerMarginAdded = true;
            View marginView = inflater.inflate(R.layout.layout_margin_view, null);
            // Both sides are value in dp, so the margin shows on a vertical or a horizontal list.
            marginView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dp2px(value), DisplayUtil.dp2px(value)));
            addHeaderView(marginView);
            //关掉顶部线条, 显示margin
            setHasTopLine(false);
        }
    }

    public void init() {
        inflater = LayoutInflater.from(getContext());
        headerFooterAdapter = new HeaderFooterAdapter();

        dividerDecoration = new DividerDecoration();
        // The decoration is attached before it is registered, so it is bound to this list by the
        // time it first draws.
        dividerDecoration.attach(this);
        this.addItemDecoration(dividerDecoration);
    }

    public void notifyDataChanged() {
        headerFooterAdapter.notifyDataSetChanged();
    }

    public void release() {
        // The wrapper is detached from the list first, before its containers are emptied and the
        // field is nulled. Methods that use headerFooterAdapter without a null check, such as
        // addHeaderView, setAdapter and getHeaderCount, must not be called after this.
        super.setAdapter(null);
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            headerLayout = null;
        }

        if (footerLayout != null) {
            footerLayout.removeAllViews();
            footerLayout = null;
        }

        this.clearOnScrollListeners();

        originalAdapter = null;

        removeItemDecoration(dividerDecoration);
        dividerDecoration = null;

        headerFooterAdapter = null;
    }

    public void removeFooterView(View view) {
        if (footerLayout != null) {
            footerLayout.removeView(view);
            // The null check lets removal run after release without throwing.
            if (headerFooterAdapter != null) {
                headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    public void removeHeaderView(View view) {
        if (headerLayout != null) {
            headerLayout.removeView(view);
            if (headerFooterAdapter != null) {
                headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // An exception thrown during layout is printed and swallowed, so this layout pass ends
        // without rethrowing.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        // If the base handling throws, the exception is printed and the event is reported as not
        // handled.
        try {
            handled = super.onTouchEvent(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return handled;
    }

    public void updateDividerRange(int start, int end) {
        if (dividerDecoration != null) {
            dividerDecoration.updateRange(start, end);
        }
    }

    @Override
    public void removeDetachedView(View child, boolean animate) {
        super.removeDetachedView(child, animate);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapper passes the list's observer on to the wrapped adapter, so it is detached
        // before the wrapped adapter changes (otherwise a second call unregisters from the new one).
        super.setAdapter(null);
        this.originalAdapter = adapter;
        headerFooterAdapter.setWrappedAdapter(adapter);
        super.setAdapter(headerFooterAdapter);

        // The span lookup is installed only here, so a grid layout manager must be set before
        // setAdapter. With 3 spans, a header position returns 3 and fills its row, while each item
        // returns 1.
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (adapterOf(CustomRecyclerView.this).isHeaderPosition(position) || adapterOf(CustomRecyclerView.this).isFooterPosition(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * dips to pixels
     */
    public void setDividerHeight(float dividerHeight) {
        // The parameter is reused to hold the pixel value. For example, 0.5 dp at density 3
        // becomes 1.5 + 0.5 = 2 px.
        dividerHeight = dpToPx(getContext(), dividerHeight);
        this.dividerHeight = (int) dividerHeight;
        setDividerHeightPx(this.dividerHeight);
    }

    /**
     * pixels
     */
    public void setDividerHeightPx(int dividerHeight) {
        // The field is updated even when the decoration is gone, so getDividerHeight still reports
        // the last value.
        this.dividerHeight = dividerHeight;
        if (dividerDecoration != null) {
            dividerDecoration.setDividerHeight(dividerHeight);
        }
    }

    /**
     * dips to pixels
     */
    public void setDividerWidth(float dividerWidth) {
        // Same conversion as the height: the dp value becomes whole pixels before being stored and
        // forwarded.
        dividerWidth = dpToPx(getContext(), dividerWidth);
        this.dividerWidth = (int) dividerWidth;
        this.setDividerWidthPx(this.dividerWidth);
    }

    /**
     * pixels
     */
    public void setDividerWidthPx(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        if (dividerDecoration != null) {
            dividerDecoration.setDividerWidth(dividerWidth);
        }
    }

    /**
     * This setter and the divider setters that follow forward to the decoration and do nothing
     * once release has nulled it.
     */
    public void setDrawCenter(boolean isDraw) {
        if (dividerDecoration != null) {
            dividerDecoration.setDrawCenter(isDraw);
        }
    }

    public void setHasTopLine(boolean hasTopLine) {
        if (dividerDecoration != null) {
            dividerDecoration.setHasTopLine(hasTopLine);
        }
    }

    public void setHorizontalDrawable(Drawable drawable) {
        if (dividerDecoration != null) {
            dividerDecoration.setHorizontalDrawable(drawable);
        }
    }

    @Override
    public void setLayoutDirection(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
    }

    /**
     * Stored here and consulted through onItemEvent, which this list answers as an
     * OnItemEventListener.
     */
    public void setOnDividerDecorationListener(OnItemEventListener listener) {
        dividerListener = listener;
    }

    public void setShowLastItem(boolean showLastItem) {
        if (dividerDecoration != null) {
            dividerDecoration.setShowLastItem(showLastItem);
        }
    }

    public void setVerticalDrawable(Drawable drawable) {
        if (dividerDecoration != null) {
            dividerDecoration.setVerticalDrawable(drawable);
        }
    }


    @Override
    public boolean onItemEvent(int position, RecyclerView parent) {
        // Returns false when no listener is set.
        return (dividerListener != null) && dividerListener.onItemEvent(position, parent);
    }

}
