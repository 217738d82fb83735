/*
 * Shows GiftCodeInfo rows with a title, content, code and a copy button. Each holder remembers the
 * item from its latest bind, so a click copies the row that is currently on screen even after the
 * view has been recycled. copyCode checks a shared counter in SubwayConfig before each copy:
 * allowed copies increment it, and refused ones open a limit dialog. Both outcomes are logged to
 * SubwayEvents with different keys.
 */
package app.ui.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.danke.R;

import api.model2.GiftCodeInfo;
import app.cache.SubwayConfig;
import app.ui.dialog.NoticeDialog;
import app.ui.util.DialogManager;
import app.util.IntentUtil;
import app.widget.headerfooter.ItemViewHolder;
import app.widget.headerfooter.RecyclerAdapter;
import d.a.a.analytics.SubwayEvents;
import ui.base.DebouncedClickListener;

/**
 * 礼包码列表：每行一个礼包码，可复制
 */
public class GiftItemAdapter extends RecyclerAdapter<GiftCodeInfo> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the layout params from the parent type
        // and leaves it to RecyclerView to add the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gift_item, parent, false);
        return new GiftItemHolder(itemView, this);
    }

    /**
     * Copies the code while SubwayConfig allows it and counts the copy; past the limit a tip
     * dialog shows instead.
     */
    public void copyCode(GiftCodeInfo item) {
        // The count is only incremented after a copy goes through, so the dialog branch never
        // changes it.
        if (SubwayConfig.getInstance().shouldCopy()) {
            IntentUtil.copyTextWithToast(activity, item.code, true);
            SubwayConfig.getInstance().incrementCopyCount();
            SubwayEvents.logSubway(SubwayEvents.KEY_COPY, SubwayEvents.SubwayLabels.LABEL_COPY_GIFT_CODE);
        } else {
            // The dialog is built with its close button hidden and is handed to DialogManager
            // under this activity, which is where StartApp looks it up.
            NoticeDialog dialog = new NoticeDialog(activity);
            dialog.setTitle(R.string.dlg_copy_limit_title);
            dialog.setContent(R.string.dlg_copy_limit_content);
            dialog.setCloseHidden(true);
            DialogManager.getInstance().addDialog(activity, dialog);
            SubwayEvents.logSubway(SubwayEvents.KEY_NOTIFY, SubwayEvents.SubwayLabels.LABEL_TIP_DIALOG);
        }
    }

    public class GiftItemHolder extends ItemViewHolder<GiftCodeInfo> {

        public TextView titleView;
        public TextView contentView;
        public TextView codeView;
        public GiftCodeInfo item;

        public GiftItemHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            titleView = itemView.findViewById(R.id.layout_gift_item_title);
            contentView = itemView.findViewById(R.id.layout_gift_item_content);
            codeView = itemView.findViewById(R.id.layout_gift_item_code);
            // Attached once per holder at creation. The listener reads the item field at click
            // time instead of capturing a value, and the debounce keeps a rapid double tap from
            // counting two copies.
            itemView.findViewById(R.id.layout_gift_item_copy).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    copyCode(item);
                }
            });
        }

        @Override
        public void onBindItem(GiftCodeInfo item, int position) {
            // Kept for the copy listener, which needs the item bound most recently to this holder.
            this.item = item;
            titleView.setText(item.title);
            contentView.setText(item.content);
            codeView.setText(item.code);
        }
    }
}
