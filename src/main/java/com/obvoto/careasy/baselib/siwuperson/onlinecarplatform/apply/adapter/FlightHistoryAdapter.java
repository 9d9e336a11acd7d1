/*
 * Binds a list of FlightHistoryBean records to ListView rows built from the fight_history_item
 * layout, one row per record. getView recycles rows through a holder kept in the view tag and
 * passes each non-null record to bindView. bindView writes the flight number, a departure-arrival
 * city pair and a formatted date.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.FlightHistoryBean;

import java.util.List;

public class FlightHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, so edits to it need notifyDataSetChanged to reach the
     * ListView.
     */
    private List<FlightHistoryBean> flightHistories;

    public FlightHistoryAdapter(Context context, List<FlightHistoryBean> flightHistories) {
        this.context = context;
        this.flightHistories = flightHistories;
    }

    @Override
    public int getCount() {
        return flightHistories.size();
    }

    @Override
    public Object getItem(int position) {
        return flightHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not tied to a particular record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlightHistoryViewHolder historyViewHolder = null;
        // A new row is inflated and its three TextViews are looked up only when there is no view
        // to recycle.
        if (convertView == null) {
            historyViewHolder = new FlightHistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fight_history_item, parent, false);
            historyViewHolder.flightNumView = (TextView) convertView.findViewById(R.id.tv_fight_num);
            historyViewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
            historyViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(historyViewHolder);
        } else {
            historyViewHolder = (FlightHistoryViewHolder) convertView.getTag();
        }
        FlightHistoryBean historyBean = flightHistories.get(position);
        // Null records are not bound, so a recycled row keeps its earlier texts.
        if (historyBean != null) {
            bindView(historyBean, historyViewHolder);
        }

        return convertView;
    }

    private void bindView(FlightHistoryBean historyBean, FlightHistoryViewHolder historyViewHolder) {
        //航班班次
        historyViewHolder.flightNumView.setText(StringDefaults.orEmpty(historyBean.getFnum()));
        //起始城市
        String startCity = StringDefaults.orEmpty(historyBean.getDeptCityName());
        String endCity = StringDefaults.orEmpty(historyBean.getArrCityName());
        // The two city names are joined with a hyphen, for example Beijing and Shanghai give
        // Beijing-Shanghai. The hyphen is added even when one side is empty.
        historyViewHolder.cityView.setText(startCity + "-" + endCity);
        //时间
        String time = DateUtils2.formatDate(historyBean.getDate());
        // Unlike the other fields, the result of DateUtils2.formatDate goes to setText without
        // passing through StringDefaults.orEmpty.
        historyViewHolder.timeView.setText(time);

    }


    private static class FlightHistoryViewHolder {
        private TextView flightNumView;
        private TextView cityView;
        private TextView timeView;
    }
}
