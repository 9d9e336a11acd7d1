/*
 * Fills each row with a menu entry's display name, a small icon and a status label whose text,
 * colour and activated state are the same for every row here. A tap on the label goes to the item
 * child click listener with the entry's index in the data list.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

public class MenuSettingShowAdapter extends BaseQuickAdapter<BaseMenu, SettingMenuViewHolder> {
    @Override
    protected void convert(SettingMenuViewHolder holder, BaseMenu item) {
        bindSettingMenu(holder,item);
    }

    public MenuSettingShowAdapter(List<BaseMenu> datas) {
        super(R.layout.car_easy_work_plate_menu_setting_list_item, datas);
    }
    protected void bindSettingMenu(final SettingMenuViewHolder holder, BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        // getIdentifier gives 0 when no mipmap has that name, so an unknown icon name shows the
        // small placeholder.
        int drawableId2 = mContext.getResources().getIdentifier(item.getSmallIconName(), "mipmap", mContext.getPackageName());
        if (drawableId2 > 0) {
            holder.menuImage.setImageResource(drawableId2);
        } else {
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder_small);
        }
        holder.showStatus.setText(R.string.menu_hidden);
        holder.showStatus.setTextColor(mContext.getResources().getColor(R.color.c9));
        holder.showStatus.setActivated(false);
        if(getOnItemChildClickListener() != null){
            holder.showStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracting the header count turns the row's layout position into a data
                    // index: with one header, layout position 3 is entry 2.
                    getOnItemChildClickListener().onItemChildClick(MenuSettingShowAdapter.this,view,
                                            holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });
        }
    }
}
