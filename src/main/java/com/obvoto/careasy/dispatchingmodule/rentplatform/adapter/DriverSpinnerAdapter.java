/*
 * Feeds a filterable list of drivers (DiaoduDriverListBean). Each row shows the driver name,
 * followed by an orange bracketed summary of waiting-to-start orders, started orders and this
 * month's outing count. getView builds that summary from the three count strings, skipping any
 * that are empty or "0" and joining the rest with a separator string. It then colours everything
 * after the name. getFilter returns one cached DriverFilter, which matches the trimmed query
 * against driver names in a snapshot taken on first use; its publishResults rewrites the caller's
 * list in place before notifying observers.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选司机
 */

public class DriverSpinnerAdapter extends BaseAdapter implements Filterable {

    /**
     * The same list object the caller passed in; publishResults clears and refills it, so the
     * caller sees the filtered rows in it.
     */
    private List<DiaoduDriverListBean> drivers;
    private Context context;
    private DriverFilter filter;
    /**
     * Unfiltered snapshot, copied from drivers on the first filtering call and used as the source
     * for all later queries, including the empty query that restores every row.
     */
    private ArrayList<DiaoduDriverListBean> filteredDrivers;

    public DriverSpinnerAdapter(List<DiaoduDriverListBean> drivers, Context context) {

        this.drivers = drivers;
        this.context = context;
        Log.d("zkml", "mDriversString22: " + drivers);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        int count = 0;
        if (this.drivers != null) {
            Log.d("zkml", "mDriversString-: " + this.drivers.size());
            count = this.drivers.size();
        } else {
            Log.d("zkml", "mDriversString: " + 0);
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the row's single text view in the row's tag, so recycled rows skip findViewById.
     */
    private final class DriverViewHolder {
        public AlwaysMarqueeTextView driverText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {//每次显示页面(item）都会执行该方法
        Log.d("zkml", "mDriversString: " + drivers);
        DriverViewHolder driverView;
        if (convertView == null) {//convertView是reuse的，只是为了在item多时达到的效果；

            driverView = new DriverViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.spiner_item_layout, parent, false);

            driverView.driverText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.textView);
            convertView.setTag(driverView);
        } else {
            driverView = (DriverViewHolder) convertView.getTag();

        }


        // A name that JsonUtils.isEmpty rejects stays "", and that also skips the colour span
        // further down.
        String name = "";
        if (!JsonUtils.isEmpty(drivers.get(position).getDriverName())) {
            name = drivers.get(position).getDriverName();
        }


        // Each part is added only when its count is non-empty and not exactly "0". A part that
        // follows a non-empty earlier part gets an R.string.douhao prefix, so the first shown part
        // has no leading separator. Example: wait "2", start "0", month "5" gives
        // waitStartOrder+"2", no start part, then douhao+outCarNum+"5"+ci.
        String waitSerder = "";
        String startSerder = "";
        String thisMonthOutCarNum = "";
        if (!JsonUtils.isEmpty(drivers.get(position).getWaitStartOrderTotal()) && !TextUtils.equals("0", drivers.get(position).getWaitStartOrderTotal())) {
            waitSerder = context.getString(R.string.waitStartOrder) + drivers.get(position).getWaitStartOrderTotal();
        }
        if (!JsonUtils.isEmpty(drivers.get(position).getStartOrderTotal()) && !TextUtils.equals("0", drivers.get(position).getStartOrderTotal())) {

            // Only waitSerder can precede the started part, so only it decides whether the
            // separator is needed.
            if (JsonUtils.isEmpty(waitSerder)) {
                startSerder = context.getString(R.string.startOrder) + drivers.get(position).getStartOrderTotal();
            } else {
                //说明有待出车任务
                startSerder = context.getString(R.string.douhao) + context.getString(R.string.startOrder) + drivers.get(position).getStartOrderTotal();
            }


        }
        // The monthly part needs the separator if either earlier part was produced.
        if (!JsonUtils.isEmpty(drivers.get(position).getThisMonthOutCarNum()) && !TextUtils.equals("0", drivers.get(position).getThisMonthOutCarNum())) {
            //本月出车数
            if (JsonUtils.isEmpty(waitSerder) && JsonUtils.isEmpty(startSerder)) {
                //并没有待出车或出车中任务
                thisMonthOutCarNum = context.getString(R.string.outCarNum) + drivers.get(position).getThisMonthOutCarNum() + context.getString(R.string.ci);
            } else {
                //说明有待出车或出车中任务
                thisMonthOutCarNum = context.getString(R.string.douhao) + context.getString(R.string.outCarNum) + drivers.get(position).getThisMonthOutCarNum() + context.getString(R.string.ci);
            }


        }


        // When all three counts are empty or "0", alertStr is empty and the row shows the bare
        // name.
        final String alertStr = waitSerder + startSerder + thisMonthOutCarNum;
        String text = name;
        if (!JsonUtils.isEmpty(alertStr)) {
            // The summary is wrapped between the zuozhongkuo and youzhongkuo strings, so those
            // brackets fall inside the coloured range.
            text = name + context.getString(R.string.zuozhongkuo) + alertStr + context.getString(R.string.youzhongkuo);
        }

        SpannableString span = new SpannableString(text);
        // The span runs from the end of the name to the end of the text, so only the bracketed
        // summary is orange; with no summary start equals end and nothing is coloured. An empty
        // name skips the span, leaving a name-less summary uncoloured.
        if (!JsonUtils.isEmpty(name)) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff992b")), name.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        driverView.driverText.setText(span);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and cached, so all queries share one Filter and its snapshot.
        if (filter == null) {
            filter = new DriverFilter();
        }
        return filter;
    }

    private class DriverFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on the Filter's worker thread; the copy is taken only on the first query.
            if (filteredDrivers == null) {
                filteredDrivers = new ArrayList<>(drivers);
            }
            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = filteredDrivers;
                results.count = filteredDrivers.size();
            } else {
                // We perform filtering operation
                List<DiaoduDriverListBean> nDrivers = filteredDrivers;

                // Trimmed, case-sensitive substring match on the driver name. A null name never
                // matches.
                String filter = constraint.toString().trim();

                // The result list is sized to the source, the largest it can become.
                int nEmployeeSize = nDrivers.size();
                ArrayList<DiaoduDriverListBean> nPosList = new ArrayList<DiaoduDriverListBean>(nEmployeeSize);

                for (int i = 0; i < nEmployeeSize; i++) {

                    DiaoduDriverListBean nEmp = nDrivers.get(i);

                    if (nEmp != null) {
                        if (nEmp == null) {
                            continue;
                        }

                        if (nEmp.getDriverName() != null && nEmp.getDriverName().contains(filter)) {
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
            if (drivers != null) {
                // Runs on the UI thread; the caller's list is emptied and refilled with the
                // matches, or with the whole snapshot for an empty query.
                drivers.clear();
                drivers.addAll((List<DiaoduDriverListBean>) results.values);

                // A non-empty result reports a change; an empty one invalidates the data set.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
