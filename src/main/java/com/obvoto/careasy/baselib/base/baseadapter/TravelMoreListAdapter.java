/*
 * Shows menu entries in the work plate cell layout with only a display name and an icon. Unlike
 * the work plate list, it sets no badge and no click handling.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

public class TravelMoreListAdapter extends BaseQuickAdapter<BaseMenu, WorkPlateMenuViewHolder> {
    @Override
    protected void convert(WorkPlateMenuViewHolder holder, BaseMenu item) {
        bindMoreMenu(holder,item);
    }

    public TravelMoreListAdapter(List<BaseMenu> list) {
        super(R.layout.car_easy_work_plate_meun_item, list);
    }

    protected void bindMoreMenu(WorkPlateMenuViewHolder holder, BaseMenu item) {
        holder.menuName.setText(item.getOtherName());

        // A name with no mipmap resource yields 0, and the placeholder icon is shown instead.
        int drawableId2 = mContext.getResources().getIdentifier(item.getIconName(), "mipmap", mContext.getPackageName());
        if(drawableId2 > 0){
            holder.menuImage.setImageResource(drawableId2);
        }else{
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder);
        }
    }
}
