/*
 * Callback for an event on the item at a given position within a RecyclerView.
 */
package app.widget.headerfooter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * item事件
 */
public interface OnItemEventListener {

    boolean onItemEvent(int position, RecyclerView rv);
}
