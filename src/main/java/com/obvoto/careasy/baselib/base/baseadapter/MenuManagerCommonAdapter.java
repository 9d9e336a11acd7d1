/*
 * Binds each BaseMenu to a shared item layout with its shown name, an icon found by resource name
 * and a remove button; a click only reports the menu to the listener, which must move it, as this
 * adapter leaves its list unchanged.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

/**
 * Draggable grid of the common (at most four) menus of the workbench; the remove icon moves a menu to the more list.
 */
public class MenuManagerCommonAdapter extends BaseItemDraggableAdapter<BaseMenu, MenuViewHolder> {

    private OnCommonMenuChangeListener listener;

    public MenuManagerCommonAdapter(List<BaseMenu> data) {
        super(R.layout.car_easy_manager_menu_item, data);
    }

    public void setOnCommonMenuChangeListener(OnCommonMenuChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(MenuViewHolder holder, final BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        // Looks up a mipmap by the menu's icon name in the app's package; getIdentifier returns 0
        // when no such resource exists, so an unknown name falls to the placeholder.
        int drawableId = mContext.getResources().getIdentifier(item.getIconName(), "mipmap", mContext.getPackageName());
        if (drawableId > 0) {
            holder.menuImage.setImageResource(drawableId);
        } else {
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder);
        }
        holder.optionImage.setImageResource(R.drawable.car_easy_menu_remove);
        // Each bind sets a new listener holding this row's item, so a recycled view reports the
        // menu it now shows.
        holder.optionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRemoveFromCommon(item);
                }
            }
        });
    }

    public interface OnCommonMenuChangeListener {
        void onRemoveFromCommon(BaseMenu menu);
    }
}
