/*
 * Lists brand-and-model entries with a picture, a combined name, a selected count and plus/minus
 * buttons, and supplies sticky headers grouped by car type id. Each getView call inflates a new
 * row and wires click listeners. These read the row position back from the button tag, change the
 * bean's selected flag and count in place, and redraw the whole list. getHeaderId and
 * getHeaderView give all rows of one car type a shared header labelled with the type name.
 * getFilter narrows the same list by brand or model text, working from a copy taken when the
 * filter is first created.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车型列表
 */
@SuppressLint("ViewHolder")
public class BrandModelAdapter extends BaseAdapter implements StickyHeaderAdapter {
    private Activity activity;
    /**
     * Backing list read by position. The filter clears and refills this same list object, so the
     * caller's list changes with each search.
     */
    private List<CarTypeBean.brandModelListBean> brandModels;
    /**
     * Reference to this adapter, used by the anonymous click listeners to redraw the list.
     */
    private BrandModelAdapter self;
    /**
     * Upper bound on a bean's selected count, enforced only by the plus button.
     */
    private int maxCount = 99;

    public BrandModelAdapter(Activity activity, List<CarTypeBean.brandModelListBean> brandModels) {
        this.activity = activity;
        this.brandModels = brandModels;
        this.self = this;
    }
    @Override
    public int getCount() {
        return brandModels.size();
    }

    @Override
    public Object getItem(int position) {
        return brandModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarTypeBean.brandModelListBean brandModelInfo = brandModels.get(position);

        // A fresh row is inflated on every call with no recycling, so every child view starts from
        // the layout defaults and nothing left over from another row needs resetting.
        View inflate = View.inflate(activity, R.layout.car_easy_listview_car_type_myselect_brand_item,null);

        ImageView iv_car_image = inflate.findViewById(R.id.iv_car_image);
        TextView tv_car_name = inflate.findViewById(R.id.tv_car_name);
        LinearLayout ll_delete_scheduled_bus = inflate.findViewById(R.id.ll_delete_scheduled_bus);
        TextView tv_count = inflate.findViewById(R.id.tv_count);
        ImageView iv_delete = inflate.findViewById(R.id.iv_delete);
        TextView tv_num = inflate.findViewById(R.id.tv_num);
        ImageView iv_plus = inflate.findViewById(R.id.iv_plus);
        TextView tvCarTypeGroup = inflate.findViewById(R.id.car_type);
        LinearLayout llCarType = inflate.findViewById(R.id.ll_cartype);
        TextView tvCarSeatnum = inflate.findViewById(R.id.car_seatnum);
        RelativeLayout llModifyCount = inflate.findViewById(R.id.ll_modify_count);
        TextView tvTips = inflate.findViewById(R.id.tv_tip);
        // Two separate parameter objects are built because the tip text and the count row each
        // need their own layout rules.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //有提示时显示提示，数量栏放在提示上方

        String tips = brandModelInfo.getTips();
        // With a tip, the tip is pinned to the bottom with a 6dp top gap and the count row is
        // placed above it. Without one, the tip is hidden and the count row takes the bottom spot
        // with the same 6dp gap.
        if (!JsonUtils.isEmpty(tips)){
            tvTips.setText(tips);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            layoutParams.setMargins(0, DensityUtils.dp2px(activity,6.0f),0,0);
            tvTips.setLayoutParams(layoutParams);
            tvTips.setVisibility(View.VISIBLE);

            layoutParams1.addRule(RelativeLayout.ABOVE,R.id.tv_tip);
            layoutParams1.setMargins(0,0,0,0);
            llModifyCount.setLayoutParams(layoutParams1);
        }else {
            tvTips.setVisibility(View.GONE);

            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            layoutParams1.setMargins(0, DensityUtils.dp2px(activity,6.0f),0,0);
            llModifyCount.setLayoutParams(layoutParams1);
        }
        // Every branch hides the per-row car type strip. Grouping by type is shown only through
        // the sticky header built in getHeaderView.
        if (position == 0) {
            llCarType.setVisibility(View.GONE);
        }else {
            if (!brandModels.get(position - 1).getCartypeId().equals(brandModelInfo.getCartypeId())){
                llCarType.setVisibility(View.GONE);
            }else {
                llCarType.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE, so this block still takes its space in the row layout.
        ll_delete_scheduled_bus.setVisibility(View.INVISIBLE);
        tv_num.setText(brandModelInfo.getSelectedCount() + "");
        tvCarTypeGroup.setText(brandModelInfo.getCartypeName());
        // The seat count is shown as "(" + number + the seat-unit string + ")" only when it is
        // non-empty and not the literal "null"; otherwise the layout's default text stays.
        if ((!TextUtils.isEmpty(brandModelInfo.getSeatNum()))&&(!TextUtils.equals("null",brandModelInfo.getSeatNum()))) {
            tvCarSeatnum.setText("("+brandModelInfo.getSeatNum()+activity.getResources().getString(R.string.zuo)+")");
        }
        // The name is the brand followed directly by the model, each skipped when empty or "null".
        // For example, brand "A" with model "null" gives "A", and two missing parts give "".
        String carName = "";
        if (brandModels != null) {
            String brandName = brandModels.get(position).getBrandName();
            String modelName = brandModels.get(position).getModelName();
            if (!TextUtils.isEmpty(brandName) && !"null".equals(brandName)) {
                carName = brandName;
            }
            if (!TextUtils.isEmpty(modelName) && !"null".equals(modelName)) {
                carName += modelName;
            }
        }
        tv_car_name.setText(carName);
        // Each button keeps its row position in its tag. The listeners parse the position back at
        // click time to find the bean.
        iv_delete.setTag(position);
        iv_plus.setTag(position);
        // Selected rows show the minus button and the number and colour the count text c2.
        // Unselected rows hide both and use c9.
        if (brandModelInfo.isSelected()){
            iv_delete.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            tv_count.setTextColor(activity.getResources().getColor(R.color.c2));
        }else {
            iv_delete.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
            tv_count.setTextColor(activity.getResources().getColor(R.color.c9));
        }
        tv_count.setText(brandModelInfo.getSelectedCount() + activity.getString(R.string.liang));
        String picturl = "";
        if (!TextUtils.isEmpty(brandModels.get(position).getModelImgUrl()) && null != brandModels.get(position).getModelImgUrl()) {
            picturl = brandModels.get(position).getModelImgUrl();
        }
        // An empty or "null" url falls back to the long car icon, which is also Glide's
        // placeholder and error image here.
        if (!TextUtils.isEmpty(picturl) && !"null".equals(picturl)) {
            Log.e("lyyo","pic-->"+picturl);
            Glide.with(activity).load(picturl.replace("https","http")).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv_car_image);
        } else {
            iv_car_image.setImageResource(R.drawable.car_easy_driver_caricon_long);
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString());
                CarTypeBean.brandModelListBean brandModelInfo = brandModels.get(tag);

                // Minus: a count of 1 or less clears the selection and sets the count to 0. A
                // higher count drops by one, so 3 becomes 2 and the bean stays selected.
                // Unselected beans are left unchanged.
                if (brandModelInfo.isSelected()){
                    if (brandModelInfo.getSelectedCount() <= 1){
                        brandModelInfo.setSelected(false);
                        brandModelInfo.setSelectedCount(0);
                    }else {
                        brandModelInfo.setSelectedCount(brandModelInfo.getSelectedCount() - 1);
                        brandModelInfo.setSelected(true);
                    }
                }
                // Redraws all rows so the new count, colour and button visibility appear.
                self.notifyDataSetChanged();
            }
        });
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString());
                CarTypeBean.brandModelListBean brandModelInfo = brandModels.get(tag);

                // Plus: an unselected bean starts at 1. A selected one rises by one until
                // maxCount, so 98 becomes 99; at 99 only a toast is shown. In every case the bean
                // ends up selected.
                if (brandModelInfo.isSelected()){
                    if (brandModelInfo.getSelectedCount() >= maxCount){
                        Toast.makeText(activity, "已经最大值", Toast.LENGTH_SHORT).show();
                    }else {
                        brandModelInfo.setSelectedCount(brandModelInfo.getSelectedCount() + 1);
                    }
                }else {
                    brandModelInfo.setSelectedCount(1);
                }
                brandModelInfo.setSelected(true);
                self.notifyDataSetChanged();
            }
        });
        return inflate;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are recycled through a holder in the tag, unlike the item rows above.
        SectionViewHolder holder;
        if (convertView == null) {
            holder = new SectionViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            holder.label = convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }
        // The header label is the car type name of the row at this position.
        holder.label.setText(brandModels.get(position).getCartypeName());
        holder.label.setBackgroundColor(activity.getResources().getColor(R.color.bg));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Collects the distinct car type ids in a HashMap, lists them in the map's iteration order
        // and returns the index of this row's id, so rows sharing an id share a header. For
        // example, ids A, A, B give two categories, and rows 0 and 1 get the same header id. The
        // map is rebuilt by scanning the whole list on every call. The result stays 0 if no
        // category matches.
        long headerId = 0;
        Map<String,String> maps = new HashMap<>();
        for (int i = 0; i < brandModels.size(); i++) {
            maps.put(brandModels.get(i).getCartypeId(),brandModels.get(i).getCartypeId());
        }
        List<String> categorys = new ArrayList<>();
        for (String key:maps.keySet()){
            categorys.add(maps.get(key));
        }
        for (int i = 0; i < categorys.size(); i++) {
            if (brandModels.get(position).getCartypeId().equals(categorys.get(i))){
                headerId = i;
                break;
            }
        }
        return headerId;
    }
    static final class SectionViewHolder {
        TextView label;
    }  private BrandModelFilter filter;
    private List<CarTypeBean.brandModelListBean> filteredList;


    /**
     * The filter is created once, on the first call, and copies the list at that moment. Items
     * added to brandModels afterwards are not seen by later searches.
     */
    public Filter getFilter() {
        if (filter == null){
            filter = new BrandModelFilter(brandModels);
        }
        return filter;
    }

    private class BrandModelFilter extends Filter {
        ArrayList<CarTypeBean.brandModelListBean> filteredItems = new ArrayList<>();
        public BrandModelFilter(List<CarTypeBean.brandModelListBean> carTypeBeans){
            // The snapshot is kept apart from brandModels because publishResults clears and
            // refills brandModels. Without this copy, a narrow search would lose the other items
            // for later searches.
            filteredList = new ArrayList<>();
            filteredList.addAll(carTypeBeans);
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the whole snapshot, which restores the full list.
            if (constraint == null || constraint.length() == 0){
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }else {
                String prefixString = constraint.toString();
                // Each search fills its own new list, so a published result is never changed later.
                ArrayList<CarTypeBean.brandModelListBean> filteredItems = new ArrayList<>();
                for (int i = 0; i < filteredList.size(); i++) {
                    final CarTypeBean.brandModelListBean list = filteredList.get(i);
                    String brandName = list.getBrandName();
                    String modelName = list.getModelName();
                    boolean addItem = false;
                    // A row matches when its brand or its model contains the query as a
                    // case-sensitive substring. An empty name never matches.
                    if (!TextUtils.isEmpty(brandName)){
                        if (brandName.contains(prefixString)){
                            addItem = true;
                        }
                    }
                    if (!TextUtils.isEmpty(modelName)){
                        if (modelName.contains(prefixString)){
                            addItem = true;
                        }
                    }
                    if (addItem){
                        filteredItems.add(list);
                    }
                }
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Results replace the backing list's contents in place. With at least one match the
            // views are invalidated; with none, notifyDataSetChanged runs on the now empty list.
            brandModels.clear();
            brandModels.addAll((ArrayList<CarTypeBean.brandModelListBean>)filterResults.values);
            if (filterResults.count >0){
                notifyDataSetInvalidated();
            }else {
                notifyDataSetChanged();
            }
        }
    }
}
