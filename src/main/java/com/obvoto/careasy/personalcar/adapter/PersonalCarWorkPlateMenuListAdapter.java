/*
 * Binds workplate menu entries into item views. Each item shows the menu's display name, an icon
 * looked up by name among the mipmap resources, and an optional count badge read from menuCounts
 * by the menu's name.
 */
package com.obvoto.careasy.personalcar.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.bean.PersonalCarBaseMenu;
import com.obvoto.careasy.personalcar.fragment.PersonalCarWorkPlateMenuViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Description：工作台菜单列表适配器
 */

public class PersonalCarWorkPlateMenuListAdapter extends BaseQuickAdapter<PersonalCarBaseMenu, PersonalCarWorkPlateMenuViewHolder> {

    /**
     * Badge counts keyed by menu name; while this is null, every badge is hidden.
     */
    private Map<String, Integer> menuCounts;

    public PersonalCarWorkPlateMenuListAdapter(List<PersonalCarBaseMenu> data) {
        super(R.layout.personal_car_easy_work_plate_meun_item, data);
    }

    @Override
    protected void convert(PersonalCarWorkPlateMenuViewHolder helper, PersonalCarBaseMenu item) {
        bindMenu(helper, item);
    }
    protected void bindMenu(PersonalCarWorkPlateMenuViewHolder holder, PersonalCarBaseMenu member) {
        holder.menuText.setText(member.getOtherName());
        // getIdentifier returns 0 when no mipmap of that name exists, and that selects the
        // placeholder drawable.
        int r = mContext.getResources().getIdentifier(member.getIconName(), "mipmap",
                mContext.getPackageName());
        if(r > 0) {
            holder.menuImage.setImageResource(r);
        } else {
            holder.menuImage.setImageResource(R.drawable.personal_car_easy_work_plate_menu_placeholder);
        }

        // Visibility is set in every branch because holders are reused, and a badge left visible
        // for one item would otherwise show on another. Counts of 0 or below hide the badge, 1 to
        // 99 show the number, and anything larger, such as 150, shows 99+.
        if (menuCounts != null && menuCounts.get(member.getName()) != null) {
            int count = menuCounts.get(member.getName());
            if (count <= 0) {
                holder.numberText.setVisibility(View.GONE);
            } else {
                if (count <= 99) {
                    holder.numberText.setVisibility(View.VISIBLE);
                    holder.numberText.setText("" + count);
                } else {
                    holder.numberText.setVisibility(View.VISIBLE);
                    holder.numberText.setText("99+");
                }
            }
        } else {
            holder.numberText.setVisibility(View.GONE);
        }
    }
}
