/*
 * Base adapter that counts and binds rows from a shared list. getItemCount reads the list's size,
 * or 0 while it is null. onBindViewHolder passes each position's item to the holder's onBindItem.
 * The handler and activity are only stored, for subclasses.
 */
package app.widget.headerfooter;

import android.app.Activity;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需创建行(onCreateViewHolder)
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    public List<T> data;
    public Handler handler;
    public Activity activity;

    /**
     * Keeps the list itself (no copy), so later changes to it show after a notify call.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The position indexes data directly, with no offset for header or footer rows.
        holder.onBindItem(data.get(position), position);
    }
}
