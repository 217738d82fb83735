/*
 * Holder for a blank spacer row: it keeps its item view and binds nothing to it.
 */
package app.widget.headerfooter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 占位空白
 */
public class PlaceholderViewHolder extends ItemViewHolder {

    public PlaceholderViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onBindItem(Object item, int position) {
    }

}
