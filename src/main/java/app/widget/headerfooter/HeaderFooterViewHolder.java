/*
 * Row holder for header and footer positions; binding does nothing, so any item passed to it is
 * ignored.
 */
package app.widget.headerfooter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 头部/尾部行：内容由HeaderLayout/FooterLayout自己管理，无需绑定
 */
public class HeaderFooterViewHolder extends ItemViewHolder {

    public HeaderFooterViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onBindItem(Object item, int position) {
    }

}
