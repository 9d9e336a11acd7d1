/*
 * Lists menu entries in use in a draggable adapter, each row showing its display name, a full-size
 * icon and a remove image. It shares the row layout and holder with the hidden-entry list. A tap
 * on the remove image reports the entry's data index to the item child click listener.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

public class TravelMenuManagerMoreAdapter extends BaseItemDraggableAdapter<BaseMenu, MenuViewHolder> {
    @Override
    protected void convert(MenuViewHolder holder, BaseMenu item) {
        bindManagerMoreMenu(holder,item);
    }

    public TravelMenuManagerMoreAdapter(List<BaseMenu> data) {
        super(R.layout.car_easy_manager_menu_item, data);
    }

    protected void bindManagerMoreMenu(final MenuViewHolder holder, BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        // getIdentifier returns 0 for an unknown name, which selects the placeholder.
        int drawableId2 = mContext.getResources().getIdentifier(item.getIconName(), "mipmap", mContext.getPackageName());
        if (drawableId2 > 0) {
            holder.menuImage.setImageResource(drawableId2);
        } else {
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder);
        }
        holder.optionImage.setImageResource(R.drawable.car_easy_menu_remove);
        holder.optionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getOnItemChildClickListener() != null){
                    // Headers are subtracted so the index matches the data list even when header
                    // views sit above the rows.
                    getOnItemChildClickListener().onItemChildClick(TravelMenuManagerMoreAdapter.this,view,
                            holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }
}
