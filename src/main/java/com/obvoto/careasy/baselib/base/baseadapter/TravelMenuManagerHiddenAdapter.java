/*
 * Lists menu entries that are not in use, each row showing its display name, a full-size icon and
 * an add image. Tapping the add image reports the entry's data index to the item child click
 * listener, which decides what to do with it.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

public class TravelMenuManagerHiddenAdapter extends BaseQuickAdapter<BaseMenu, MenuViewHolder> {
    @Override
    protected void convert(MenuViewHolder holder, BaseMenu item) {
        bindManagerHiddenMenu(holder,item);
    }

    public TravelMenuManagerHiddenAdapter(List<BaseMenu> datas) {
        super(R.layout.car_easy_manager_menu_item, datas);
    }

    protected void bindManagerHiddenMenu(final MenuViewHolder holder, BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        // An icon name with no matching mipmap gives 0 here and falls back to the full-size
        // placeholder.
        int drawableId2 = mContext.getResources().getIdentifier(item.getIconName(), "mipmap", mContext.getPackageName());
        if (drawableId2 > 0) {
            holder.menuImage.setImageResource(drawableId2);
        } else {
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder);
        }
        holder.optionImage.setImageResource(R.drawable.car_easy_adda);
        holder.optionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after binding still receives taps,
                // and with none set the tap is ignored.
                if(getOnItemChildClickListener() != null){
                    getOnItemChildClickListener().onItemChildClick(TravelMenuManagerHiddenAdapter.this,view,
                            holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }
}
