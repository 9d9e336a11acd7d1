/*
 * Backs an expandable list of cars grouped by type. Each group is a RentCarListBean whose carList
 * holds the cars. A group shows as a type title with an expand indicator, and a car shows as a row
 * with an image, its number and an order-count alert. Filtering by car number takes two steps:
 * performFiltering builds a new group list from a snapshot of the groups taken on the first filter
 * call, and publishResults copies that result back into the caller's groups list, then notifies
 * the view and the optional OnFilterListener. The snapshot is never refreshed, so each later
 * filter starts from the data as it was at that first call.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCarListAdapter extends BaseExpandableListAdapter implements Filterable {
    private Context context;
    /**
     * groups is the live list that is shown and rewritten by filtering. filteredGroups stays null
     * until the first filter, then holds a shallow copy of groups as the full unfiltered list.
     */
    private List<RentCarListBean> groups, filteredGroups;
    /**
     * Created on first use in getFilter and reused after that.
     */
    private Filter filter;
    /**
     * May be null, in which case filter results are applied without a callback.
     */
    private OnFilterListener listener;

    public interface OnFilterListener {
        void onFilterResult(CharSequence constraint, List<RentCarListBean> list);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public SelectCarListAdapter(Context context, List<RentCarListBean> groups) {
        this.context = context;
        // The caller's list is kept, not copied, so publishResults clears and refills that same
        // list object.
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null anywhere along the path (the list, the group or its carList) gives zero children
        // instead of an exception.
        return groups != null && groups.get(groupPosition) != null && groups.get(groupPosition).getCarList() != null
                ? groups.get(groupPosition).getCarList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public RentCarListBean getGroupItem(int groupPosition) {
        // Returns null for a null or empty list; an out-of-range position on a non-empty list
        // still throws from List.get.
        return groups != null && !groups.isEmpty() ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Looks up the car and stamps it with its group's car type name and id before returning it, so
     * a caller holding only the child still knows its type. The stamp is applied to the bean
     * inside carList itself. Returns null when groups or that group's carList is null or empty.
     */
    public RentCarListBean getChildItem(int groupPosition, int childPosition) {
        RentCarListBean item = null;
        if (groups != null && !groups.isEmpty()) {
            if (groups.get(groupPosition) != null && groups.get(groupPosition) != null
                    && groups.get(groupPosition).getCarList() != null && !groups.get(groupPosition).getCarList().isEmpty()) {
                item = groups.get(groupPosition).getCarList().get(childPosition);
                item.setCarTypeName(getGroupItem(groupPosition).getCarTypeName());
                item.setCarTypeId(getGroupItem(groupPosition).getCarTypeId());
            }
        }
        return item;
    }

    /**
     * Ids are plain positions; since hasStableIds reports false, the list does not rely on them
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The holder is stored as the view's tag, so a recycled convertView skips inflation and
        // the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_select_car_list_group_item,
                    parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Relies on groupPosition being below getGroupCount, so that getGroupItem returns a bean.
        holder.mCarTypeTv.setText(getGroupItem(groupPosition).getCarTypeName());
        // The indicator is activated while the group is expanded and deactivated otherwise;
        // setting it on every call matters because the view may be recycled from another group.
        holder.mExpandCb.setActivated(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_select_car_list_child_item,
                    parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        RentCarListBean bean = getChildItem(groupPosition, childPosition);
        if (bean != null) {
            holder.mCarNoTv.setText(bean.getCarNo());
            // A blank URL and the literal text "null" both fall back to the default car drawable
            // without calling Glide.
            if (!TextUtils.isEmpty(bean.getImgUrl()) && !"null".equals(bean.getImgUrl())) {
                // The same drawable serves as both placeholder and error image, and
                // DiskCacheStrategy.RESULT caches the final transformed image on disk.
                com.bumptech.glide.Glide.with(context).load(bean.getImgUrl().replace("https", "http"))
                        .placeholder(R.drawable.car_easy_driver_caricon_long)
                        .error(R.drawable.car_easy_driver_caricon_long)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.mCarImage);
            } else {
                holder.mCarImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            }
            // A count is present only if it is non-empty, not the text "null" and not "0". With
            // both counts present, the alert gives the waiting part and then the started part.
            // With one present, it gives only that part, and with neither it stays empty. Example:
            // start "2" and wait "0" gives only the startOrder text followed by 2.
            String alertInfo = "";
            String startOrderTotal = bean.getStartOrderTotal();
            String waitStartOrderTotal = bean.getWaitStartOrderTotal();
            //正常是显示正在行驶数量，若为0则显示待执行数
            if (!TextUtils.isEmpty(startOrderTotal) && !"null".equals(startOrderTotal) && !"0".equals(startOrderTotal)
                    && !TextUtils.isEmpty(waitStartOrderTotal) && !"null".equals(waitStartOrderTotal) && !"0".equals(waitStartOrderTotal)) {//正在行驶的和待执行的都显示
                alertInfo = "<font color='#ff992b'>" + context.getString(R.string.waitStartOrder) + waitStartOrderTotal + "，"
                        + context.getString(R.string.startOrder) + startOrderTotal + "</font>";
            }else if (!TextUtils.isEmpty(startOrderTotal) && !"null".equals(startOrderTotal) && !"0".equals(startOrderTotal) &&
                    (TextUtils.isEmpty(waitStartOrderTotal) || "null".equals(waitStartOrderTotal) || "0".equals(waitStartOrderTotal))) {
                alertInfo = "<font color='#ff992b'>" + context.getString(R.string.startOrder) + startOrderTotal + "</font>";
            }else if ((TextUtils.isEmpty(startOrderTotal) || "null".equals(startOrderTotal) || "0".equals(startOrderTotal)) &&
                    !TextUtils.isEmpty(waitStartOrderTotal) && !"null".equals(waitStartOrderTotal) && !"0".equals(waitStartOrderTotal)) {
                alertInfo = "<font color='#ff992b'>" + context.getString(R.string.waitStartOrder) + waitStartOrderTotal + "</font>";
            }
            // Visibility is set on every bind because rows are recycled; GONE also frees the space
            // the alert would take.
            if (!TextUtils.isEmpty(alertInfo)) {
                holder.mCarAlertTv.setVisibility(View.VISIBLE);
                // Html.fromHtml turns the font tag into a colored span over the whole alert text.
                holder.mCarAlertTv.setText(Html.fromHtml(alertInfo));
            } else {
                holder.mCarAlertTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every car row can be selected.
        return true;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CarListFilter();
        }
        return filter;
    }

    private class CarListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // After publishResults rewrites groups, this copy is the only full list, so every
            // search must read it rather than groups.
            if (filteredGroups == null) {
                filteredGroups = new ArrayList<>(groups);
            }
            // A null or empty constraint returns the snapshot itself, and publishResults then
            // copies it into groups, restoring the full list.
            if (constraint == null || constraint.length() == 0) {
                results.values = filteredGroups;
                results.count = filteredGroups.size();
            } else {
                // Matching uses contains, so it is case-sensitive. A constraint of only spaces
                // trims to an empty string, which every car with a number matches.
                String filterString = constraint.toString().trim();
                List<RentCarListBean> nValues = filteredGroups;
                List<RentCarListBean> nList = new ArrayList<>();
                for (RentCarListBean value : nValues) {
                    // A group with a null carList is dropped from any non-empty search.
                    if (value.getCarList() != null) {
                        List<RentCarListBean> nList1 = new ArrayList<>();
                        for (RentCarListBean bean : value.getCarList()) {
                            // A car with a null number never matches.
                            if (bean != null && bean.getCarNo() != null && bean.getCarNo().contains(filterString)) {
                                nList1.add(bean);
                            }
                        }
                        if (!nList1.isEmpty()) {
                            // The matched cars go into a fresh group bean, so the snapshot group's
                            // carList keeps all of its cars.
                            RentCarListBean bean = new RentCarListBean();
                            bean.setCarList(nList1);
                            //不copy,则将原始数据源进行了修改
                            bean.setBillingList(value.getBillingList());
                            bean.setCarId(value.getCarId());
                            bean.setCarNo(value.getCarNo());
                            bean.setCarTypeId(value.getCarTypeId());
                            bean.setCarTypeName(value.getCarTypeName());
                            bean.setCurrentWatch(value.getCurrentWatch());
                            bean.setDefaultDriverId(value.getDefaultDriverId());
                            bean.setImgUrl(value.getImgUrl());
                            bean.setStartOrderTotal(value.getStartOrderTotal());
                            bean.setWaitStartOrderTotal(value.getWaitStartOrderTotal());
                            nList.add(bean);
                        }
                    }
                }
                results.values = nList;
                results.count = nList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (groups != null) {
                groups.clear();
                // The unchecked cast holds because performFiltering stores only a
                // List<RentCarListBean> in values.
                groups.addAll((List<RentCarListBean>) results.values);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFilterResult(constraint, groups);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A plain holder kept in the group view's tag; ButterKnife.bind fills its fields from the
     * inflated row.
     */
    static class GroupViewHolder {

        @BindView(R.id.alert_card) AlwaysMarqueeTextView mCarTypeTv;
        @BindView(R.id.progressbarleft) ImageView mExpandCb;

        GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A plain holder kept in the child view's tag, filled the same way from the car row layout.
     */
    static class ChildViewHolder {

        @BindView(R.id.getLocation) ImageView mCarImage;
        @BindView(R.id.inputedAmount) AlwaysMarqueeTextView mCarNoTv;
        @BindView(R.id.login) AlwaysMarqueeTextView mCarAlertTv;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
