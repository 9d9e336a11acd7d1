/*
 * Backs an ExpandableListView in which each group is a car-type RentCarListBean from carList, and
 * its children are the beans in that group's getCarList(). Group rows show the type name and
 * expand state. Child rows show plate, photo and the same bracketed count summary as the flat car
 * list. The Filter keeps groups whose type name contains the typed text and writes the result back
 * into carList in place, so the caller's list instance changes too. A copy of the full list, taken
 * on the first filtering, is what later filters search and what an empty query restores.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.List;

public class CarTypeListAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context context;
    private List<RentCarListBean> carList;
    private Filter filter;
    /**
     * Snapshot of carList made on the first filter pass; it is not changed afterwards and is the
     * source for every later filter.
     */
    private List<RentCarListBean> originalList;
    private OnFilterListener filterListener;

    public CarTypeListAdapter(Context context, List<RentCarListBean> carList){
        this.context = context;
        this.carList = carList;
    }

    public void setOnFilterListener(OnFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    public int getGroupCount() {
        return carList != null ? carList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when the list, the group bean or its car list is null; groupPosition itself must be
        // in range.
        return (carList != null && carList.get(groupPosition) != null && carList.get(groupPosition).getCarList() != null) ? carList.get(groupPosition).getCarList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupBean(groupPosition);
    }

    public RentCarListBean getGroupBean(int groupPosition) {
        return carList != null && !carList.isEmpty() ? carList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    public RentCarListBean getChildBean(int groupPosition, int childPosition) {
        RentCarListBean bean = null;
        // Returns null for an empty group list or a group with no cars; otherwise childPosition
        // must be a valid index.
        if (carList != null && !carList.isEmpty()
                && carList.get(groupPosition) != null
                && carList.get(groupPosition) != null
                && carList.get(groupPosition).getCarList() != null
                && !carList.get(groupPosition).getCarList().isEmpty()
                ) {
            bean = carList.get(groupPosition).getCarList().get(childPosition);
            // Copies the group's type name and id onto the child bean each time it is read, so any
            // caller of getChild gets a bean carrying its group's type.
            bean.setCarTypeName(getGroupBean(groupPosition).getCarTypeName());
            bean.setCarTypeId(getGroupBean(groupPosition).getCarTypeId());
        }
        return bean;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and child ids repeat across groups, which fits hasStableIds
        // returning false.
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
        GroupViewHolder groupViewHolder;

        // Row views are recycled: the holder is created once with the inflated view and kept in
        // its tag for later calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.car_easy_select_car_list_group_item, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.mCarTypeTv.setText(getGroupBean(groupPosition).getCarTypeName());
        // The activated state mirrors expansion, so the indicator's drawable can show open or
        // closed.
        groupViewHolder.mExpandCb.setActivated(isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.car_easy_select_car_list_child_item, parent, false);

            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        RentCarListBean rentCarListBean = getChildBean(groupPosition, childPosition);
        if(rentCarListBean != null){
            childViewHolder.mCarNoTv.setText(rentCarListBean.getCarNo());
            // Same image rule as the flat list: an empty or "null" URL shows the placeholder
            // directly.
            if(!TextUtils.isEmpty(rentCarListBean.getImgUrl()) && !"null".equals(rentCarListBean.getImgUrl())){
                Glide.with(context).load(rentCarListBean.getImgUrl().replace("https","http")).placeholder(R.drawable.car_easy_driver_caricon_long)
                        .error(R.drawable.car_easy_driver_caricon_long).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(childViewHolder.mCarImage);
            }else{
                childViewHolder.mCarImage.setImageResource(R.drawable.car_easy_driver_caricon_long);

            }

            String waiCount = rentCarListBean.getWaitStartOrderTotal(); // 待出车数
            String outCount = rentCarListBean.getMissionCount(); // 待执行任务数
            String orStatus = rentCarListBean.getStatus();
            waiCount = StringDefaults.orZero(waiCount);
            outCount = StringDefaults.orZero(outCount);
            orStatus = StringDefaults.orEmpty(orStatus);
            String totalCount = "";
            // Example: status "USE", mission count "2" and wait total "0" yield "[" + outCarNum +
            // "2," + carstatusfordiaodu4 + "0," + driver_working_state + "]"; other statuses omit
            // the last part.
            if("USE".equals(orStatus) || "RUNNING".equals(orStatus)){
                totalCount = "[" + context.getResources().getString(R.string.outCarNum) + outCount + "," +context.getResources().getString(R.string.carstatusfordiaodu4) + waiCount + ","+ context.getResources().getString(R.string.driver_working_state) + "]";
            }else{
                totalCount = "[" + context.getResources().getString(R.string.outCarNum) + outCount + "," +context.getResources().getString(R.string.carstatusfordiaodu4) + waiCount + "]";
            }
            childViewHolder.mCarAlertTv.setText(totalCount);
            childViewHolder.mCarAlertTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and their clicks reported.
        return true;
    }

    static class GroupViewHolder {

        @BindView(R.id.alert_card)
        AlwaysMarqueeTextView mCarTypeTv;

        @BindView(R.id.progressbarleft)
        ImageView mExpandCb;

        /**
         * ButterKnife.bind fills the annotated fields from the row view through the matching
         * ViewBinding class.
         */
        GroupViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    static class ChildViewHolder {

        @BindView(R.id.inputedAmount)
        AlwaysMarqueeTextView mCarNoTv;

        @BindView(R.id.getLocation)
        ImageView mCarImage;

        @BindView(R.id.login)
        AlwaysMarqueeTextView mCarAlertTv;

        ChildViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every getFilter call returns the same filter instance.
        if (filter == null){
            filter = new CarTypeFilter();
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class CarTypeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Filter runs this on a worker thread. Copying before any publish means that later
            // clears of carList do not lose groups.
            if (originalList == null){
                originalList = new ArrayList<>(carList);
            }
            // A null or empty query restores the full snapshot.
            if (constraint == null || constraint.length() == 0){
                results.values = originalList;
                results.count = originalList.size();
            } else {
                // Matching is a case-sensitive substring test on the trimmed text: " SUV " keeps
                // "SUV" and "Compact SUV" but not "suv". Groups whose car list is null are never
                // kept.
                String filterString = constraint.toString().trim();
                List<RentCarListBean> filterList = originalList;
                List<RentCarListBean> nList= new ArrayList<>();
                for (RentCarListBean node : filterList){
                    if (node.getCarList() != null){
                        List<RentCarListBean> cars = new ArrayList<>();
                        if (node != null){
                            if(node.getCarTypeName().contains(filterString)){
                                 nList.add(node);
                            }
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
            // Runs on the UI thread. The list is cleared and refilled rather than replaced, so the
            // reference held by the caller sees the filtered groups.
            if (carList != null){
                carList.clear();
                carList.addAll((List<RentCarListBean>)results.values);
                notifyDataSetChanged();
                if (filterListener != null){
                    // The listener receives the adapter's own list, not a copy.
                    filterListener.onFiltered(constraint, carList);
                }
            }
        }
    }

    public interface OnFilterListener {
        /**
         * Called after each filter result is applied and the view is notified.
         */
        void onFiltered(CharSequence constraint, List<RentCarListBean> results);
    }
}
