/*
 * List adapter for driver names, with a text filter, shown from the filteredDrivers list supplied
 * by the caller. The filter reads the full drivers list on the filter's worker thread and matches
 * real names case-insensitively. publishResults replaces the contents of filteredDrivers on the UI
 * thread and refreshes the list. Both lists are the caller's own and are changed in place. Taps
 * are not handled here; callers reach a row's driver by position through getDriver() or getItem().
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;

import java.util.ArrayList;
import java.util.List;

public class DriverAdapter extends BaseAdapter implements Filterable {

    private List<DriverBaseBean> drivers;

    private List<DriverBaseBean> filteredDrivers;

    private LayoutInflater inflater;

    private Context context;

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<DriverBaseBean> result = new ArrayList<>();
            if (charSequence != null && charSequence.length() != 0) {
                // Substring match ignoring case; for example, "li" matches "Li Wei". A null name
                // becomes "" and so matches no non-empty query.
                String name = charSequence.toString().toLowerCase();
                for (DriverBaseBean driver : drivers ) {
                    String realName = StringDefaults.orEmpty(driver.getRealName()).toLowerCase();
                    if (realName.contains(name)) {
                        result.add(driver);
                    }
                }
            } else {
                // A null or empty query restores every driver.
                result.addAll(drivers);
            }
            // The result is applied to filteredDrivers on the UI thread in publishResults.
            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            filterResults.count = result.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            filteredDrivers.clear();
            filteredDrivers.addAll((List<DriverBaseBean>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    public DriverAdapter(Context context, List<DriverBaseBean> drivers, List<DriverBaseBean>filteredDrivers) {
        this.drivers = drivers;
        this.filteredDrivers = filteredDrivers;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        return filteredDrivers.size();
    }

    /**
     * Indexes the filtered list, so position refers to the rows currently shown, not to drivers.
     */
    public DriverBaseBean getDriver(int position) {
        return filteredDrivers.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDriver(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the filter changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.car_easy_patrolcar_roadline_adapter, parent, false);

            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv);
            holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
            holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.ll_patrolline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String realName = StringDefaults.orEmpty(filteredDrivers.get(position).getRealName());

        holder.nameText.setText(realName);

        // Shows a 1-based number within the filtered list; position 0 shows "1".
        holder.positionText.setText((position + 1) + "");

        return convertView;
    }

    private static final class ViewHolder {
        TextView nameText;
        TextView positionText;
        LinearLayout lineLayout;
    }
}
