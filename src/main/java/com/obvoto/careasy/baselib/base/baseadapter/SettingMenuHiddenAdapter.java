/*
 * Binds the same row layout as the shown-menu list, but every row's status label gets the show
 * text, a different colour and the activated state. Name and small icon come from the entry, and a
 * tap on the label reaches the item child click listener with the entry's data index.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

public class SettingMenuHiddenAdapter extends BaseQuickAdapter<BaseMenu, SettingMenuViewHolder> {
    @Override
    protected void convert(SettingMenuViewHolder holder, BaseMenu item) {
        bindHiddenMenu(holder,item);
    }

    public SettingMenuHiddenAdapter(List<BaseMenu> datas) {
        super(R.layout.car_easy_work_plate_menu_setting_list_item, datas);
    }

    protected void bindHiddenMenu(final SettingMenuViewHolder holder, BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        // A missing mipmap name yields 0 from getIdentifier, which selects the small placeholder.
        int drawableId2 = mContext.getResources().getIdentifier(item.getSmallIconName(), "mipmap", mContext.getPackageName());
        if (drawableId2 > 0) {
            holder.menuImage.setImageResource(drawableId2);
        } else {
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder_small);
        }
        holder.showStatus.setText(R.string.menu_show);
        holder.showStatus.setTextColor(mContext.getResources().getColor(R.color.c5));
        holder.showStatus.setActivated(true);
        // Checked at bind time, so without a registered listener the label gets no click handler
        // from this method.
        if (getOnItemChildClickListener() != null) {
            holder.showStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOnItemChildClickListener().onItemChildClick(SettingMenuHiddenAdapter.this,view,
                            holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });
        }
    }
}
