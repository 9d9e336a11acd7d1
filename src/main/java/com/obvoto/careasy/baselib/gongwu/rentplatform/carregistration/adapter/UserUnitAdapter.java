/*
 * Lists user units by organ name, each with a one-letter badge where an icon would be, and narrows
 * them by a typed name fragment. The first filter run copies units into filteredUnits, which then
 * acts as the full set for every later query. publishResults empties units and refills it with the
 * matches, so the caller's list is changed in place. Filtering goes through Android's Filter,
 * which computes matches off the UI thread and publishes them on it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserUnitBean;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class UserUnitAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<UserUnitBean> units;
    private UserUnitFilter filter;
    /**
     * Full copy taken on the first filter run and never refreshed. Changes made to units by other
     * code afterwards are not seen by later queries.
     */
    private ArrayList<UserUnitBean> filteredUnits;

    public UserUnitAdapter(List<UserUnitBean> units, Context context) {
        this.units = units;
        this.context = context;
    }

    @Override
    public int getCount() {
        return units != null ? units.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, there is no null check on units here.
        return units.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserUnitViewHolder holder;
        if (view == null) {
            holder = new UserUnitViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_diaodu_selectdrivers_item, viewGroup, false);
            holder.nameTv = (AlwaysMarqueeTextView) view.findViewById(R.id.drivername);
            holder.iconIv = (ImageView) view.findViewById(R.id.iv_driver_image);
            holder.initialTv = (TextView) view.findViewById(R.id.lastName);

            view.setTag(holder);
        } else {
            holder = (UserUnitViewHolder) view.getTag();
        }

        UserUnitBean model = units.get(i);
        if (model != null) {
            // INVISIBLE keeps the icon's space in the layout, so the badge sits where the icon
            // would be. The badge shows the first character of the organ name; a name starting
            // with B shows B.
            holder.iconIv.setVisibility(View.INVISIBLE);
            holder.initialTv.setVisibility(View.VISIBLE);
            holder.initialTv.setText(model.getFromOrganName().substring(0,1));
        }
        String name = units.get(i).getFromOrganName();
        holder.nameTv.setText(name);

        return view;
    }

    private final class UserUnitViewHolder {
        public ImageView iconIv;
        public TextView initialTv;
        public AlwaysMarqueeTextView nameTv;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new UserUnitFilter();

        return filter;
    }

    private class UserUnitFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            if (filteredUnits == null) {
                filteredUnits = new ArrayList<>(units);
            }

            // A null or empty query returns the whole snapshot, which brings back every unit
            // dropped by earlier queries.
            if (charSequence == null || charSequence.length() == 0) {

                ArrayList<UserUnitBean> list = filteredUnits;
                results.values = list;
                results.count = list.size();
            } else {
                String filterString = charSequence.toString().trim();

                ArrayList<UserUnitBean> list = filteredUnits;
                int count = list.size();
                final ArrayList<UserUnitBean> nlist = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    UserUnitBean bean = list.get(i);
                    if (bean != null) {
                        // Matching is a case-sensitive substring test of the trimmed query against
                        // the organ name. Example: a query of "  Bu " is tested as "Bu".
                        if (bean != null && bean.getFromOrganName().contains(filterString)) {
                            nlist.add(bean);
                        }
                    }
                }

                results.values = nlist;
                results.count = nlist.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            if (units != null) {
                units.clear();
                // addAll copies the results into units. The snapshot is a separate ArrayList, so
                // clearing units never empties it, even when results.values is the snapshot
                // itself.
                units.addAll(((List<UserUnitBean>) filterResults.values));
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // When nothing matches, the data set is invalidated rather than just marked
                    // changed.
                    notifyDataSetInvalidated();
                }
            }

        }
    }
}
