/*
 * Binds a list of dispatch cars to list rows and groups them by type. The constructor sorts the
 * caller's list in place by type, so cars of one type sit next to each other. bindDivider relies
 * on that order when it compares each row's type with its neighbours to decide on a group header
 * and a divider. Each row shows a logo, the organ name, the car and driver counts, and a link
 * phone that dials when tapped. The row checkbox carries its position as a tag and passes clicks
 * to the listener given to the constructor.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.RadiusImageView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.bean.ConcentrateDiaoDuCarBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConcentrateCarAdapter extends BaseAdapter {

    private Context context;
    private List<ConcentrateDiaoDuCarBean> items;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public ConcentrateCarAdapter(Context c, List<ConcentrateDiaoDuCarBean> concentrateCars,View.OnClickListener clickListener) {
        context = c;
        inflater = LayoutInflater.from(context);
        // items is the caller's own list object, so the sort below reorders the caller's list as
        // well.
        items = concentrateCars;
        this.clickListener = clickListener;
        // Any exception raised while sorting is caught and printed, so the adapter is still built.
        // This covers a null list, or a null element reaching getType.
        try {
            // Sort by type, descending, so that cars of one type stay together
            Collections.sort(concentrateCars, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    // Swapped arguments give descending order. For example, "SERVICE_CENTER" sorts
                    // before "RENT". A missing type sorts after every other type.
                    return compareBean((ConcentrateDiaoDuCarBean)o,(ConcentrateDiaoDuCarBean)t1);
                }

                public int compareBean(ConcentrateDiaoDuCarBean t1,ConcentrateDiaoDuCarBean t2){
                    String a = t1.getType(), b = t2.getType();
                    if (a == null || b == null) {
                        return a == null ? (b == null ? 0 : 1) : -1;
                    }
                    return b.compareTo(a);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * This throws for a position outside the list. bindDivider calls it only for neighbours that
     * exist, because position-1 is read only when position is not 0 and position+1 only when the
     * row is not the last.
     */
    public ConcentrateDiaoDuCarBean getBean(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ConcentrateCarViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once. The holder is stored as
        // the view's tag, so recycled rows skip findViewById.
        if (contentView == null){
            viewHolder = new ConcentrateCarViewHolder();
            // Inflating with a null parent drops the layout_* attributes of the item layout's root
            // element.
            contentView = inflater.inflate(R.layout.dispatching_concentrated_diaodu_item, null);
            viewHolder.carImage = contentView.findViewById(R.id.iv_car_image);
            viewHolder.groupLayout = contentView.findViewById(R.id.ll_unit);
            viewHolder.groupTitle = contentView.findViewById(R.id.tv_unit);
            viewHolder.checkBox = contentView.findViewById(R.id.iv_choice);
            viewHolder.unitNameView = contentView.findViewById(R.id.tv_unit_name);
            viewHolder.applyPersonView = contentView.findViewById(R.id.tv_apply_person);
            viewHolder.carNumView = contentView.findViewById(R.id.tv_car_num);
            viewHolder.driverNumView = contentView.findViewById(R.id.tv_driver_num);
            viewHolder.divider = contentView.findViewById(R.id.view_line);
            contentView.setTag(viewHolder);
        }else {
            viewHolder = (ConcentrateCarViewHolder) contentView.getTag();
        }
        bindView(position,viewHolder);
        // The position tag is written on every bind, not only when the row is inflated, because a
        // recycled checkbox would otherwise still hold its previous row's position. A listener
        // that reads key R.id.iv_choice gets the current row.
        viewHolder.checkBox.setTag(R.id.iv_choice, position);
        viewHolder.checkBox.setOnClickListener(clickListener);
        return contentView;
    }


    private void bindView(int position, ConcentrateCarViewHolder holder){
        final ConcentrateDiaoDuCarBean bean = items.get(position);

        if (bean == null){
            return;
        }else {
            // Glide shows the blank car drawable while the logo loads and also when loading fails.
            Glide.with(context)
                    .load(bean.getLogoPicUrl())
                    .error(R.drawable.car_easy_arrangecar_blank)
                    .placeholder(R.drawable.car_easy_arrangecar_blank)
                    .into(holder.carImage);

            // The checked state is set in both branches because a recycled checkbox keeps the
            // state of the row it showed before.
            if (items.get(position).isChildSelected()){
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }

            holder.unitNameView.setText(StringDefaults.orEmpty(bean.getOrganName()));
            holder.carNumView.setText(StringDefaults.orEmpty(bean.getCarCount()));
            holder.driverNumView.setText(StringDefaults.orEmpty(bean.getDriverCount()));
            holder.applyPersonView.setText(StringDefaults.orEmpty(bean.getLinkPhone()));
            // A new listener is made on each bind so it captures this row's bean, and a tap dials
            // that bean's link phone.
            holder.applyPersonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.callPhone(bean.getLinkPhone(),context);
                }
            });
            bindDivider(position,holder,bean);

        }

    }

    /**
     * Example: with types SERVICE_CENTER, SERVICE_CENTER, RENT, empty, row 0 shows the
     * service-centre header and row 1 shows none. Row 2 shows the rent-company header because its
     * type differs from row 1. Row 3 shows none because an empty type never opens a group past row
     * 0.
     */
    private void bindDivider(int position,ConcentrateCarViewHolder holder,ConcentrateDiaoDuCarBean bean) {
        String type = bean.getType();
        // The group header is shown only on the first item of each type
        if (position == 0 || (!JsonUtils.isEmpty(type) && !type.equals(getBean(position-1).getType()))){
            if (JsonUtils.isEmpty(type)) {
                holder.groupLayout.setVisibility(View.GONE);
            } else {
                holder.groupLayout.setVisibility(View.VISIBLE);
                if (type.equals("RENT")) {
                    holder.groupTitle.setText(context.getResources().getString(R.string.rentcompany));
                } else if (type.equals("SERVICE_CENTER")) {
                    holder.groupTitle.setText(context.getResources().getString(R.string.myservicecenter));
                }
            }
        }else {
            holder.groupLayout.setVisibility(View.GONE);
        }

        // In the same example, row 0 gets a divider because row 1 has the same type. Rows 1 and 2
        // get none because the next type differs, and row 3 gets none because it is last. A row
        // with an empty type always gets a divider unless it is last.
        if (position == items.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else if (JsonUtils.isEmpty(type) || type.equals(getBean(position+1).getType())){
            holder.divider.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    private static class ConcentrateCarViewHolder {
        RadiusImageView carImage;
        LinearLayout groupLayout;
        TextView groupTitle;
        CheckBox checkBox;
        TextView unitNameView;
        TextView applyPersonView;
        TextView carNumView;
        TextView driverNumView;
        View divider;
    }
}
