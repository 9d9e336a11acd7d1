/*
 * List adapter for patrol road lines that shows a filtered subset and narrows it by a
 * case-insensitive substring match on the line name. The caller supplies both the full list and
 * the displayed list. publishResults clears and refills the displayed list in place, so the
 * caller's list object changes as well. Row clicks report the bound bean to a
 * RoadLineClickListener, and after each filter pass a FilterResultListener learns whether anything
 * matched.
 */
package com.obvoto.careasy.patrolcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.TextUtil;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.FilterResultListener;
import com.obvoto.careasy.patrolcar.bean.PatrolRoadLineBean;

import java.util.ArrayList;
import java.util.List;

public class PatrolRoadLineAdapter extends BaseAdapter implements Filterable{

    /**
     * Source for filtering; this adapter only reads it.
     */
    private List<PatrolRoadLineBean> allItems;
    /**
     * The list actually displayed; getCount, getItem and getView all index into it.
     */
    private List<PatrolRoadLineBean> filteredItems;
    private LayoutInflater inflater;
    private RoadLineClickListener listener;
    private FilterResultListener resultListener;
    private Context context;

    public PatrolRoadLineAdapter(Context context, List<PatrolRoadLineBean> allItems, List<PatrolRoadLineBean> filteredItems, RoadLineClickListener listener, FilterResultListener resultListener) {
        this.allItems = allItems;
        this.filteredItems = filteredItems;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.resultListener = resultListener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int i) {
        return getRoadLine(i);
    }

    public PatrolRoadLineBean getRoadLine(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes for the same road line when the filter
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated once and their child views are cached in a ViewHolder tag;
        // recycled rows reuse that holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_patrolcar_roadline_adapter, viewGroup, false);
            holder.tvName = (TextView) view.findViewById(R.id.tv);
            holder.tvPosition = (TextView) view.findViewById(R.id.tv_position);
            holder.llPatrolLine = (LinearLayout) view.findViewById(R.id.ll_patrolline);
            holder.tvMissionWait = (TextView) view.findViewById(R.id.mission_and_wait_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final PatrolRoadLineBean item = filteredItems.get(position);
        final String name = TextUtil.toText(item.getPatrolLine());
        holder.tvName.setText(name);
        holder.llPatrolLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the item this row was bound to, even if the list was refiltered since.
                    listener.onRoadLineClick(item);
                }
            }
        });

        // The number is 1-based and follows the filtered order: position 0 shows "1", and a line
        // can get a different number after filtering.
        holder.tvPosition.setText(""+(position + 1));
        // The mission/wait text is hidden on every row this adapter binds.
        holder.tvMissionWait.setVisibility(View.GONE);

        return view;
    }


    private static final class ViewHolder {
        TextView tvName;
        LinearLayout llPatrolLine;
        TextView tvPosition;
        TextView tvMissionWait;
    }

    public interface RoadLineClickListener {
        void onRoadLineClick(PatrolRoadLineBean patrolRoadLineBean);
    }

    /**
     * One Filter instance is created per adapter and returned by every getFilter call.
     */
    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Runs on the Filter's worker thread, so matches go into a new list and
            // filteredItems is only changed in publishResults on the UI thread.
            List<PatrolRoadLineBean> matches = new ArrayList<PatrolRoadLineBean>();
            // A null or empty constraint restores the full list.
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(allItems);
            }

            else {
                // Both the constraint and each line name are lower-cased, so "East" matches a line
                // named "north-east ring".
                String constraints = constraint.toString().toLowerCase();
                for (PatrolRoadLineBean patrolRoadLineBean : allItems)
                {
                    if(patrolRoadLineBean.getPatrolLine().toString().toLowerCase().contains(constraints))
                    {
                        matches.add(patrolRoadLineBean);
                    }
                }
            }

            // publishResults copies these matches into filteredItems.
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraints, FilterResults results) {
            // If no results come back, the displayed list is left as it was, but the data change
            // notice and the empty/non-empty callback still fire.
            if (results != null && results.values != null) {
                filteredItems.clear();
                filteredItems.addAll((List<PatrolRoadLineBean>) results.values);
            }
            notifyDataSetChanged();
            if(resultListener != null){
                // onEmpty fires whenever nothing is displayed after the pass, for example when no
                // name contains the constraint or the full list is empty.
                if(filteredItems.size() == 0){
                    resultListener.onEmpty();
                }else{
                    resultListener.onNotEmpty();
                }
            }
        }

    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
