/*
 * Backs a filterable list of branches (BranchListBean): each row shows the branch name in a
 * marquee text view, with the name's first character as an initial in place of the image.
 * getFilter hands out one lazily created BranchFilter. Its performFiltering matches the trimmed
 * query against branch names in a snapshot of the list. Its publishResults then rewrites the
 * adapter's list in place and notifies observers. The list passed to the constructor is the same
 * object the filter clears and refills, so the caller's list holds the filtered rows after each
 * query.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.BranchListBean;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车单位
 */

public class BranchAdapter extends BaseAdapter implements Filterable {

    /**
     * Live list read by getCount, getItem and getView; it is the caller's own list, and
     * publishResults replaces its contents on every filter pass.
     */
    private List<BranchListBean> branches;
    private Context context;
    private BranchFilter filter;
    /**
     * Unfiltered snapshot, copied from branches on the first filtering call and used as the source
     * for every later query, so clearing branches in publishResults does not lose rows.
     */
    private ArrayList<BranchListBean> filteredBranches;

    public BranchAdapter(List<BranchListBean> drivers, Context context) {

        this.branches = drivers;
        this.context = context;
        Log.d("zkml", "mDriversString22: " + drivers);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        int count = 0;
        if (this.branches != null) {
            Log.d("zkml", "mDriversString-: " + this.branches.size());
            count = this.branches.size();
        }else {
            Log.d("zkml", "mDriversString: " + 0);
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever filtering removes rows
        // before it.
        return position;
    }


    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private final class BranchViewHolder {
        public AlwaysMarqueeTextView nameText;
        public ImageView driverImage;
        public TextView lastNameText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("zkml", "mDriversString: " + branches);
        BranchViewHolder driverView;
        if(convertView == null) {//convertView是reuse的，只是为了在item多时达到的效果；

            driverView = new BranchViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_diaodu_selectdrivers_item, parent,false);

            driverView.nameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.drivername);
            driverView.driverImage = (ImageView) convertView.findViewById(R.id.iv_driver_image);
            driverView.lastNameText = (TextView) convertView.findViewById(R.id.lastName);
            convertView.setTag(driverView);
        } else {
            // A recycled row always carries the holder that was set as its tag when this method
            // inflated it.
            driverView = (BranchViewHolder) convertView.getTag();

        }

        BranchListBean driverOrDriver = branches.get(position);

        if(driverOrDriver != null) {
            // The image slot is hidden but keeps its space (INVISIBLE, not GONE), and the initial
            // text is shown in its place.
            driverView.driverImage.setVisibility(View.INVISIBLE);
            driverView.lastNameText.setVisibility(View.VISIBLE);
            // This takes the first character of the name. An empty or null branch name
            // shows no initial.
            String branchName = driverOrDriver.getBranchName();
            driverView.lastNameText.setText(branchName == null || branchName.isEmpty() ? "" : branchName.substring(0, 1));
        }

        String name = branches.get(position).getBranchName();
        driverView.nameText.setText(name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and cached, so every query goes through the same Filter instance and shares
        // its snapshot.
        if (filter == null) {
            filter = new BranchFilter();
        }
        return filter;
    }

    private class BranchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on the Filter's worker thread; the copy is taken only once, so the list as it
            // stood at the first query defines the full set.
            if (filteredBranches == null) {
                filteredBranches = new ArrayList<>(branches);
            }
            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = filteredBranches;
                results.count = filteredBranches.size();
            }
            else {
                // We perform filtering operation
                List<BranchListBean> nDrivers = filteredBranches;

                // Case-sensitive substring match on the trimmed query: " Bei " becomes "Bei" and
                // matches "Beijing Branch" but not "beijing".
                String filter = constraint.toString().trim();

                int nEmployeeSize = nDrivers.size();
                // Sized to the source list, which is the largest possible result.
                ArrayList<BranchListBean> nPosList = new ArrayList<BranchListBean>(nEmployeeSize);

                for (int i = 0; i < nEmployeeSize; i++) {

                    BranchListBean nEmp = nDrivers.get(i);

                    if (nEmp != null) {
                        if(nEmp==null){
                            continue;
                        }

                        if (nEmp.getBranchName().contains(filter)) {
                            nPosList.add(nEmp);
                        }
                    }
                }

                results.values = nPosList;
                results.count = nPosList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            if (branches != null) {
                // Runs on the UI thread; the list is emptied and refilled from the result, so an
                // empty query restores the full snapshot.
                branches.clear();
                branches.addAll((List<BranchListBean>) results.values);

                // A non-empty result reports a change; an empty one invalidates the data set
                // instead.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
