/*
 * Binds each dynamic category to a tab-like row. Its text shows the title, and the bean's selected
 * flag drives both the text's selected state and whether the indicator under it is visible.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.beans.DynamicBean;

public class DynamicTitleAdapter extends BaseQuickAdapter<DynamicBean.DataBean,BaseViewHolder>{
    @Override
    protected void convert(BaseViewHolder helper, DynamicBean.DataBean item) {
        bindTitle(helper,item);
    }

    public DynamicTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindTitle(BaseViewHolder helper, DynamicBean.DataBean item){
        TextView itemView = (TextView)helper.getView(R.id.title);
        itemView.setText(item.getTitle());
        // The selection lives in the data beans. To move the highlight, callers must update
        // isSelected on the items and then refresh the adapter.
        itemView.setSelected(item.isSelected());

        // Shown only for the selected item and removed with GONE for all others, so at most the
        // selected rows carry an indicator.
        helper.getView(R.id.indicator).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }
}
