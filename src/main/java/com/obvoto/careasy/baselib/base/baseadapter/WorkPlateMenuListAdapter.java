/*
 * Fills the work plate grid cells with each entry's display name, its icon and an optional count
 * badge. Counts are looked up by entry name in a map handed in at construction, and each cell's
 * item id is its position.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseMenu;

import java.util.List;
import java.util.Map;

public class WorkPlateMenuListAdapter extends BaseQuickAdapter<BaseMenu, WorkPlateMenuViewHolder> {

    /**
     * Kept as passed rather than copied, so entries the caller changes show up when cells are
     * bound again. The map may be null.
     */
    private Map<String, Integer> badgeCounts;

    @Override
    protected void convert(WorkPlateMenuViewHolder orgz, BaseMenu item) {
        bindWorkPlateMenu(orgz, item);
    }

    public WorkPlateMenuListAdapter(List<BaseMenu> datas, Map<String, Integer> badgeCounts) {
        super(R.layout.car_easy_work_plate_meun_item, datas);
        this.badgeCounts = badgeCounts;
        // Each place keeps its cell when a count's answer redraws the grid (notifyDataSetChanged), so a
        // finger that is on a cell then keeps its tap instead of having its cell taken away.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id belongs to a place in the grid rather than to a
        // particular entry.
        return position;
    }


    protected void bindWorkPlateMenu(WorkPlateMenuViewHolder holder, BaseMenu item) {
        holder.menuName.setText(item.getOtherName());
        int drawableId2 = mContext.getResources().getIdentifier(item.getIconName(), "mipmap", mContext.getPackageName());
        if(drawableId2 > 0){
            holder.menuImage.setImageResource(drawableId2);
        }else{
            holder.menuImage.setImageResource(R.drawable.car_easy_work_plate_menu_placeholder);
        }
        // No map, or no entry for this name, hides the badge. Every branch sets visibility because
        // cells are reused and could otherwise keep a previous entry's badge.
        if(badgeCounts != null && badgeCounts.get(item.getName()) != null) {
            int count = badgeCounts.get(item.getName());
            // Counts of 0 or below hide the badge, 1 to 99 show as is, and anything above is
            // capped, so 150 shows 99+.
            if(count <= 0)
                holder.numberText.setVisibility(View.GONE);
            else if(count <= 99){
                holder.numberText.setVisibility(View.VISIBLE);
                holder.numberText.setText(""+count);
            }else{
                holder.numberText.setVisibility(View.VISIBLE);
                holder.numberText.setText("99+");
            }
        }else{
            holder.numberText.setVisibility(View.GONE);
        }
    }
}
