/*
 * Mirror of the common-menu adapter with an add button: rows show the menu's shown name and an
 * icon resolved by name, and an add click is passed to the listener, which must do the move
 * itself.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

/**
 * Draggable grid of the other workbench menus; the add icon moves a menu to the common list.
 */
public class MenuManagerMoreAdapter extends BaseItemDraggableAdapter<BaseMenu, MenuViewHolder> {

    private OnMoreMenuChangeListener listener;

    public MenuManagerMoreAdapter(List<BaseMenu> data) {
        super(R.layout.car_easy_manager_menu_item, data);
    }

    public void setOnMoreMenuChangeListener(OnMoreMenuChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(MenuViewHolder holder, final BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        // A result of 0 means no mipmap carries that name, so the placeholder is shown instead.
        int drawableId = mContext.getResources().getIdentifier(item.getIconName(), "mipmap", mContext.getPackageName());
        if (drawableId > 0) {
            holder.menuImage.setImageResource(drawableId);
        } else {
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder);
        }
        holder.optionImage.setImageResource(R.drawable.car_easy_adda);
        holder.optionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the click does nothing.
                if (listener != null) {
                    listener.onAddToCommon(item);
                }
            }
        });
    }

    /**
     * Called with the row's menu; the adapter's own list is not touched.
     */
    public interface OnMoreMenuChangeListener {
        void onAddToCommon(BaseMenu menu);
    }
}
