package app.widget.headerfooter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行的基类：记住所属适配器，由适配器按位置绑定数据
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Raw type, so any adapter can own the row. It is set by the constructor.
     */
    public RecyclerView.Adapter adapter;

    public ItemViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * Shows the item of the given adapter position in this row.
     */
    public abstract void onBindItem(T item, int position);
}
