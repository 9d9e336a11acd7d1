/*
 * Supplies an expandable list of car groups, each a car type name with its cars, and narrows that
 * list through a Filter. Group rows show the type name and an expand icon; child rows show a car
 * image loaded with Glide, the car number and a status line built from mission and waiting-order
 * counts. Filtering keeps a snapshot of the groups from its first run, builds the matching subset
 * from that snapshot on a worker thread, then replaces the contents of the shared carGroups list
 * and notifies both the attached view and an optional FilterCallback. The searchByCarNo flag
 * chooses matching by car number or by type name.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.ExpandableCarList;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.List;

public class DiaoDuSelectCarNewAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Rows currently displayed; this is the caller's own list object, so filtering changes the
     * contents of the caller's list too.
     */
    private List<ExpandableCarList> carGroups;
    /**
     * Copy of carGroups taken on the first filtering pass and null before it; every later pass
     * filters from this copy, not from carGroups.
     */
    private List<ExpandableCarList> originalList;
    private Context context;
    /**
     * When true, filtering matches car numbers and child rows hide their status line; when false,
     * filtering matches car type names.
     */
    private boolean searchByCarNo = false;

    public DiaoDuSelectCarNewAdapter(Context context, List<ExpandableCarList> carGroups) {
        this.context = context;
        this.carGroups = carGroups;
    }

    public DiaoDuSelectCarNewAdapter(Context context, List<ExpandableCarList> carGroups, boolean searchByCarNo) {
        this.context = context;
        this.carGroups = carGroups;
        this.searchByCarNo = searchByCarNo;
    }

    /**
     * Optional; when set, it is told after each filter result has been applied.
     */
    private FilterCallback filterCallback;

    public void setFilterCallback(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    @Override
    public int getGroupCount() {
        return carGroups == null ? 0 : carGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a null group or a null car list counts as zero children, so such a group
        // shows no rows.
        return carGroups == null || carGroups.get(groupPosition) == null || carGroups.get(groupPosition).getCarList() == null ? 0 : carGroups.get(groupPosition).getCarList().size();
    }

    @Override
    public ExpandableCarList getGroup(int groupPosition) {
        // Returns null only for a null or empty list; getGroupView uses the result directly, so it
        // needs a group at every position it is asked for.
        return (carGroups == null || carGroups.isEmpty()) ? null : carGroups.get(groupPosition);
    }

    @Override
    public StartCarListBean getChild(int groupPosition, int childPosition) {
        // Null when any level is missing, which makes getChildView leave the row unfilled.
        return (carGroups == null || carGroups.isEmpty() ||
                carGroups.get(groupPosition) == null || carGroups.get(groupPosition) == null ||
                carGroups.get(groupPosition).getCarList() == null ||
                carGroups.get(groupPosition).getCarList().isEmpty()) ? null : carGroups.get(groupPosition).getCarList().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds reports false, which fits because filtering removes
     * and shifts groups.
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
        final GroupViewHolder holder;
        if (convertView == null) {
            // The layout is inflated and its views are looked up once; the holder then travels in
            // the view tag for reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_select_car_list_group_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.mCarTypeTv.setText(getGroup(groupPosition).getCarTypeName());
        // The icon's activated state follows whether the group is open.
        holder.mExpandCb.setActivated(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_select_car_list_child_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        StartCarListBean bean = getChild(groupPosition, childPosition);
        // When no bean is found, a reused view keeps whatever the previous row put in it.
        if (bean != null) {
            holder.mCarNoTv.setText(bean.getCarNo());
            // The literal text "null" counts as no image, as do an empty or null string, and all
            // of them show the default icon.
            if (TextUtils.isEmpty(bean.getImg()) || "null".equals(bean.getImg())) {
                holder.mCarImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
            } else {
                // String.replace rewrites every "https" in the URL to "http" before loading; the
                // default icon shows while loading and on error.
                Glide.with(context).load(bean.getImg().replace("https", "http")).placeholder(R.mipmap.car_easy_driver_caricon_long).error(R.mipmap.car_easy_driver_caricon_long).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.mCarImage);
            }
            String waitOrderCount = StringDefaults.orZero(bean.getWaitOrderCount());
            String missionCount = StringDefaults.orZero(bean.getMissionCount());
            String s = StringDefaults.orEmpty(bean.getStatus());
            // Example: missionCount "2" and waitOrderCount "1" give "[" + outCarNum + "2," +
            // carstatusfordiaodu4 + "1," + driver_working_state + "]" for status USE, and the same
            // text without the last label otherwise.
            if("USE".equals(s)){

                s = "[" + context.getResources().getString(R.string.outCarNum) +
                        missionCount + "," + context.getResources().getString(R.string.carstatusfordiaodu4) +
                        waitOrderCount+","+ context.getResources().getString(R.string.driver_working_state)+"]";
            }else{

                s = "[" + context.getResources().getString(R.string.outCarNum) +
                        missionCount + "," + context.getResources().getString(R.string.carstatusfordiaodu4) +
                        waitOrderCount+"]";
            }

            holder.tv_car_status.setText(s);

            // Visibility is set both ways because a reused row may come from the other state.
            if(searchByCarNo){
                holder.tv_car_status.setVisibility(View.GONE);

            }else{

                holder.tv_car_status.setVisibility(View.VISIBLE);

            }

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * car的viewholder
     */
    static class ChildViewHolder {
        @BindView(R.id.getLocation)
        ImageView mCarImage;
        @BindView(R.id.inputedAmount)
        AlwaysMarqueeTextView mCarNoTv;
        @BindView(R.id.login)
        TextView tv_car_status;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * group的viewholder
     */
    static class GroupViewHolder {
        @BindView(R.id.alert_card)
        AlwaysMarqueeTextView mCarTypeTv;
        @BindView(R.id.progressbarleft)
        ImageView mExpandCb;

        GroupViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Created on the first getFilter call and reused after that, so the adapter has a single
     * filter instance.
     */
    private Filter filter;

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CarListFilter();
        }

        return filter;
    }

    private class CarListFilter extends Filter {

        /**
         * Runs on the Filter's worker thread; publishResults later runs on the main thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // The snapshot is taken once, from whatever carGroups holds at that moment, and is the
            // base for every later search.
            if (originalList == null) {
                originalList = new ArrayList<>(carGroups);
            }

            if (constraint == null || constraint.length() == 0) {// 没有过滤的内容，则使用源数据
                results.values = originalList;
                results.count = originalList.size();
            } else {
                // The text is trimmed, so a constraint of only spaces becomes "" and, since every
                // string contains "", every group or car matches.
                String prefixString = constraint.toString().trim();
                List<ExpandableCarList> values = originalList;
                List<ExpandableCarList> newValues = new ArrayList<>();
                for (ExpandableCarList value : values) {
                    // Groups whose car list is null are left out of every non-empty search, in
                    // both modes.
                    if (value.getCarList() != null) {
                        List<StartCarListBean> carList = new ArrayList<>();
                        // Car-number mode keeps only the matching cars of a group: cars "A12" and
                        // "B34" searched with "12" leave a group holding only "A12".
                        if(searchByCarNo) {
                            for (StartCarListBean car : value.getCarList()) {
                                // Each car number is checked for null first, so a car with a null
                                // number fails the match check.
                                if (car != null && car.getCarNo() != null && car.getCarNo().contains(prefixString)) {
                                    carList.add(car);
                                }
                            }
                        }else{

                            // Type-name mode adds the whole group object with all its cars;
                            // carList stays empty here, so the block below adds nothing.
                            if(value != null && value.getCarTypeName().contains(prefixString)){
                                newValues.add(value);
                            }

                        }
                        if (!carList.isEmpty()) {
                            // A new group is built so the snapshot's groups keep their full car
                            // lists for later searches.
                            ExpandableCarList tmpGroup = new ExpandableCarList();
                            tmpGroup.setCarList(carList);
                            tmpGroup.setCarTypeName(value.getCarTypeName());
                            newValues.add(tmpGroup);
                        }
                    }
                }
                // count is the number of groups, not the number of cars.
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values is always originalList or a fresh list, never carGroups itself, so
            // clearing carGroups first does not lose the data being copied in.
            if (carGroups != null) {
                carGroups.clear();
                carGroups.addAll((List<ExpandableCarList>) results.values);
                notifyDataSetChanged();
                if (filterCallback != null) {
                    // The callback receives carGroups itself, which already holds the new result.
                    filterCallback.onFiltered(constraint, carGroups);
                }
            }
        }
    }

    /**
     * Receives the constraint and the displayed group list each time a filter result has been
     * applied.
     */
    public interface FilterCallback {
        void onFiltered(CharSequence constraint, List<ExpandableCarList> resultCarList);
    }
}
