/*
 * Shows drivers in a RecyclerView with an optional delete button per row and a filter on the
 * driver's real name. drivers is the list the rows read, and the filter refills it in place;
 * filteredDrivers holds the source the filter reads, copied from drivers on the first filter pass
 * or set through updateDrivers. Row and delete taps recover the bound position from view tags and
 * pass it to the item click and delete listeners. After the first filter pass the filter reads
 * only that saved source, so new data has to go through updateDrivers to be seen by later filter
 * passes.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;

import java.util.ArrayList;
import java.util.List;

public class DriverAdapter extends RecyclerView.Adapter implements Filterable {

    private List<DriverBaseBean> drivers;
    private OnDeleteClickListener deleteListener;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Fixed at construction; decides whether each row shows the delete image and gets a delete
     * listener.
     */
    private boolean deletable;
    private DriverFilter driverFilter;
    /** 筛选使用的原始数据 */
    private List<DriverBaseBean> filteredDrivers;

    public DriverAdapter(List<DriverBaseBean> drivers, boolean deletable) {
        this.drivers = drivers;
        this.deletable = deletable;
    }

    /**
     * Only refreshes the filter source; it neither touches drivers nor redraws, so new data
     * appears after the next filter pass. A null argument is ignored, and an existing source list
     * is refilled in place.
     */
    public void updateDrivers(List<DriverBaseBean> drivers) {
        if (drivers != null) {
            if (this.filteredDrivers != null) {
                this.filteredDrivers.clear();
                this.filteredDrivers.addAll(drivers);
            } else {
                this.filteredDrivers = new ArrayList<>(drivers);
            }
        }
    }

    /**
     * Returns null for a null or empty list; a position outside a non-empty list still throws.
     */
    public DriverBaseBean getDriver(int position) {
        if (drivers != null && !drivers.isEmpty()) {
            return drivers.get(position);
        }

        return null;
    }

    public void setOnDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DriverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.refueling_driver_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DriverViewHolder driverViewHolder = (DriverViewHolder)holder;

        DriverBaseBean bean = drivers.get(position);

        // The position is stored as a tag on both the root view and the delete image so that the
        // click listeners can read which row was tapped.
        driverViewHolder.rootView.setTag(Integer.valueOf(position));
        driverViewHolder.nameText.setText(bean.getRealName());
        driverViewHolder.phoneText.setText(bean.getPhone());
        String showName = "";
        // The first character of a non-empty name becomes the avatar text, e.g. "Zhang San" gives
        // "Z"; an empty name leaves it blank.
        if (!JsonUtils.isEmpty(bean.getRealName())) {
            showName = bean.getRealName().substring(0, 1);
        }
        driverViewHolder.lastNameText.setText(showName);
        driverViewHolder.deleteImage.setTag(Integer.valueOf(position));
        // Both branches set the listener, so a recycled holder never keeps a delete listener from
        // an earlier bind.
        if (deletable) {
            driverViewHolder.deleteImage.setVisibility(View.VISIBLE);
            driverViewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer)v.getTag();

                    if (deleteListener != null) {
                        deleteListener.onDelete(tag);
                    }
                }
            });
        } else {
            driverViewHolder.deleteImage.setVisibility(View.GONE);
            driverViewHolder.deleteImage.setOnClickListener(null);
        }

        driverViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer)v.getTag();

                if (itemClickListener != null) {
                    // There is no AdapterView here, so null is passed as the parent, and the
                    // position is also used as the id.
                    itemClickListener.onItemClick(null, v, tag, tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        int count = 0;

        if (drivers != null) {
            count = drivers.size();
        }

        return count;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused, so all filter calls share one instance.
        if (driverFilter == null) {
            driverFilter = new DriverFilter();
        }

        return driverFilter;
    }

    private class DriverFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (filteredDrivers == null) {
                // saves the original data in filteredDrivers
                filteredDrivers = new ArrayList<>(drivers);
            }

            if (constraint == null || constraint.length() == 0) {
                // set the Original result to return
                results.count = filteredDrivers.size();
                // The source list itself is returned; publishResults copies its elements into
                // drivers with addAll.
                results.values = filteredDrivers;
            } else {
                // Leading and trailing spaces are trimmed, so " Li " searches for "Li"; a
                // constraint of only spaces becomes empty and matches every non-null name, since
                // contains("") is true.
                constraint = constraint.toString().trim();
                List<DriverBaseBean> list = filteredDrivers;

                int count = list.size();
                final ArrayList<DriverBaseBean> newValues = new ArrayList<>(count);

                DriverBaseBean filterableString;
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);
                    if (filterableString != null) {
                        if (filterableString.getRealName() != null) {
                            // Matching is a case-sensitive substring test on the real name; a
                            // driver with a null name is skipped.
                            if (filterableString.getRealName().contains(constraint)) {
                                newValues.add(filterableString);
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Here we use the result of the filter
            if (drivers != null) {
                // Cleared and refilled in place, so the caller's list object, which getDriver and
                // getItemCount read, holds the filtered rows.
                drivers.clear();
                // Now we have to inform the adapter about the new list filtered
                drivers.addAll((List<DriverBaseBean>)results.values);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Caches the row's views; lastNameText shows the first character of the driver's name.
     */
    public static class DriverViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView lastNameText;
        public TextView nameText;
        public TextView phoneText;
        public ImageView deleteImage;

        public DriverViewHolder(View view) {
            super(view);

            rootView = view;
            lastNameText = (TextView)view.findViewById(R.id.last_name_tv);
            nameText = (TextView)view.findViewById(R.id.driver_name_tv);
            phoneText = (TextView)view.findViewById(R.id.driver_phone_tv);
            deleteImage = (ImageView)view.findViewById(R.id.delete_image);
        }
    }

    /**
     * Receives the position of the row whose delete image was tapped, taken from the tag stored at
     * bind time.
     */
    public interface OnDeleteClickListener {
        void onDelete(int position);
    }
}
