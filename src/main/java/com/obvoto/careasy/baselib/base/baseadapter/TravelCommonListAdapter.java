/*
 * Shows the common travel entries, each with its display name and an icon picked by comparing the
 * entry's name against four string resources. Its nested holder looks up the icon and name views
 * once per row. No click handling is set up here.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;

public class TravelCommonListAdapter extends BaseQuickAdapter<BaseMenu, TravelCommonListAdapter.ViewHolder> {
    @Override
    protected void convert(ViewHolder holder, BaseMenu item) {
        bindCommonMenu(holder,item);
    }

    public TravelCommonListAdapter(List<BaseMenu> datas) {
        super(R.layout.car_easy_travel_common_menu_item, datas);
    }

    protected void bindCommonMenu(final ViewHolder holder, BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        // The match uses getName, not the displayed getOtherName, and compares against strings
        // read from resources at bind time, so the current locale's text decides the match and the
        // first equal string wins.
        if(mContext.getString(R.string.menu_gongwu_travel).equals(item.getName())){
            holder.menuImage.setImageResource(R.drawable.car_easy_transport_govern_ico);
        }else if(mContext.getString(R.string.menu_personal_travel).equals(item.getName())){
            holder.menuImage.setImageResource(R.drawable.car_easy_transport_person_driving_ico);
        }else if(mContext.getString(R.string.menu_tsbanche).equals(item.getName())){
            holder.menuImage.setImageResource(R.drawable.car_easy_transport_workshopbus_ico);
        }else if(mContext.getString(R.string.menu_travel_helper).equals(item.getName())){
            holder.menuImage.setImageResource(R.drawable.car_easy_transport_assistant_ico);
        }else{
            // A name that matches none of the four strings, including a null name, gets the large
            // placeholder.
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder);
        }
    }


    /**
     * Holder for this list's own layout, whose icon view id differs from the shared holders.
     */
    public static class ViewHolder extends BaseViewHolder {
        public View rootView;
        public ImageView menuImage;
        public TextView menuName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.menuImage = (ImageView) rootView.findViewById(R.id.menu_image_view);
            this.menuName = (TextView) rootView.findViewById(R.id.menu_name_tv);
        }
    }
}
