/*
 * Wraps another RecyclerView adapter and adds at most one header row before its items and at most
 * one footer row after them, each present only when its layout is set. Positions and view types
 * are translated both ways: content view types are shifted up by TYPE_CONTENT_BASE so they never
 * clash with the header and footer types, and content positions are shifted down by the header
 * count before reaching the wrapped adapter. Change notifications from the wrapped adapter are
 * forwarded through HeaderOffsetObserver with the opposite shift. The wrapped adapter, header and
 * footer should be set before the adapter is attached, because observers are only hooked onto the
 * wrapped adapter at registration time.
 */
package app.widget.headerfooter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.widget.recycler.FooterLayout;
import com.ralrivia.cctool.widget.recycler.HeaderLayout;
import com.ralrivia.danke.R;

/**
 * 包含头部尾部和正文的适配器
 */

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types 0 and 1 are reserved for the footer and header rows, so every content type is
     * offset past them.
     */
    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_HEADER = 1;
    /**
     * Example: a wrapped type 0 becomes 2 in getItemViewType, and onCreateViewHolder subtracts 2
     * again before asking the wrapped adapter.
     */
    public static final int TYPE_CONTENT_BASE = 2;//正文所有类型的基数，真实类型加上此值

    public RecyclerView.Adapter wrappedAdapter;
    public HeaderLayout headerLayout;
    public FooterLayout footerLayout;
    public int orientation;

    /**
     * True only for position 0, and only when a header layout is set.
     */
    public boolean isHeaderPosition(int position) {
        return getHeaderCount() != 0 && position < getHeaderCount();
    }

    /**
     * With one header and five wrapped items, positions 6 and above are footer positions, provided
     * a footer layout is set.
     */
    public boolean isFooterPosition(int position) {
        return getFooterCount() != 0 && position >= getHeaderCount() + getWrappedItemCount();
    }

    /**
     * Returns 0 when no wrapped adapter is set, so the count and type logic still work with only a
     * header and a footer.
     */
    private int getWrappedItemCount() {
        return wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
    }

    public int getHeaderCount() {
        return headerLayout != null ? 1 : 0;
    }

    public int getFooterCount() {
        return footerLayout != null ? 1 : 0;
    }

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    public void setFooterLayout(FooterLayout layout) {
        footerLayout = layout;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is reused for every header holder, so it is detached from any earlier
        // container first; addView would fail on a view that still has a parent.
        if (viewType == TYPE_HEADER) {
            LinearLayout llHeader;
            if (LinearLayout.VERTICAL == orientation) {
                // Inflating with the parent but without attaching it gives the container layout
                // params from the RecyclerView; the horizontal branch inflates with no parent, so
                // none are resolved.
                llHeader = (HeaderLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycle_header, parent, false);
            } else {
                llHeader = (HeaderLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycle_header_horizontal, null);
            }
            if (headerLayout.getParent() != null) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            llHeader.addView(headerLayout);

            return new HeaderFooterViewHolder(llHeader, this);
        } else if (viewType == TYPE_FOOTER) {
            FooterLayout llFooter;
            if (LinearLayout.VERTICAL == orientation) {
                llFooter = (FooterLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycle_footer, parent, false);
            } else {
                llFooter = (FooterLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycle_footer_horizontal, null);
            }
            if (footerLayout.getParent() != null) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            llFooter.addView(footerLayout);

            return new HeaderFooterViewHolder(llFooter, this);
        } else {
            // Strips the content offset so the wrapped adapter receives its own view type.
            if (wrappedAdapter != null) {
                return wrappedAdapter.onCreateViewHolder(parent, viewType - TYPE_CONTENT_BASE);
            } else {
                // Without a wrapped adapter, an empty View is used as a placeholder holder.
                View nullView = new View(parent.getContext());
                return new HeaderFooterViewHolder(nullView, this);
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders need no binding; only content types reach the wrapped adapter.
        // Example: with a header present, position 3 binds wrapped item 2.
        int viewType = getItemViewType(position);
        int wrappedPosition = position - getHeaderCount();
        if (TYPE_CONTENT_BASE <= viewType) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onBindViewHolder(holder, wrappedPosition);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the item id, so ids shift whenever rows are inserted or
        // removed before an item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: one header, five items and a footer give a count of 7, with position 0 as the
        // header, positions 1 to 5 as content and position 6 as the footer.
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        } else if (position >= getHeaderCount() + getWrappedItemCount()) {
            return TYPE_FOOTER;
        } else {
            // Reached only when the position falls inside the wrapped range, so wrappedAdapter is
            // non-null here.
            return wrappedAdapter.getItemViewType(position - getHeaderCount()) + TYPE_CONTENT_BASE;
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getWrappedItemCount() + getFooterCount();
    }

    /**
     * Observers are registered on the wrapped adapter too, through a HeaderOffsetObserver, so its
     * change notifications reach the RecyclerView with the header offset added to their positions.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The observer is wrapped only if the adapter was set before registration; an adapter set
        // later is never hooked up.
        if (wrappedAdapter != null)
            wrappedAdapter.registerAdapterDataObserver(new HeaderOffsetObserver(observer));
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (wrappedAdapter != null)
            wrappedAdapter.unregisterAdapterDataObserver(new HeaderOffsetObserver(observer));
        super.unregisterAdapterDataObserver(observer);
    }

    /**
     * Passes the wrapped adapter's notifications on to an observer of this adapter, positions
     * shifted by the header count; equal to any other one for the same observer, so unregistering
     * finds it.
     */
    public class HeaderOffsetObserver extends RecyclerView.AdapterDataObserver {

        /**
         * The observer of this outer adapter that receives the shifted notifications.
         */
        public RecyclerView.AdapterDataObserver observer;

        public HeaderOffsetObserver(RecyclerView.AdapterDataObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            // A full change needs no position shift.
            observer.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // getHeaderCount is read at notification time, so a header added or removed later
            // changes the shift. Example: wrapped item 0 changing is reported as position 1 when a
            // header is set.
            observer.onItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            observer.onItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            observer.onItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            observer.onItemRangeMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount(), itemCount);
        }

        @Override
        public boolean equals(Object o) {
            // Compares by identity of the wrapped observer, so two wrappers around the same
            // observer are equal.
            return o instanceof HeaderOffsetObserver && ((HeaderOffsetObserver) o).observer == observer;
        }

        @Override
        public int hashCode() {
            return observer.hashCode();
        }
    }

    public void setHeaderLayout(HeaderLayout headerLayout) {
        this.headerLayout = headerLayout;
    }

}
