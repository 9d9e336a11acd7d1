/*
 * Binds each WorkbenchMenuBean into one grid row, putting its name in tv_grid_item and its click
 * listener on the whole row. convert hands off to bindGridItem, which subclasses can override or
 * call, and the protected constructor limits creation to subclasses and this package.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.beans.WorkbenchMenuBean;

public class WorkbenchGridAdapter extends BaseQuickAdapter<WorkbenchMenuBean, BaseViewHolder> {
    protected WorkbenchGridAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkbenchMenuBean item) {
        bindGridItem(helper, item);
    }

    protected void bindGridItem(BaseViewHolder helper, WorkbenchMenuBean item) {
        TextView tvGridItem = ((TextView) helper.getView(R.id.tv_grid_item));
        tvGridItem.setText(item.getName());
        helper.itemView.setOnClickListener(item.getOnClickListener());
    }

}
