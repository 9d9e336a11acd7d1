/*
 * Feeds a RecyclerView with one row per station of a past task. A single flag switches the three
 * value columns between arrival times (expected, actual, difference) and passenger counts
 * (expected, actual, balance). setStations and setShowExpectedTimes each replace their value and
 * redraw all rows, because every bound row depends on both.
 */
package com.obvoto.careasy.drivertask.tongqin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.bean.LineShiftTimeBean;

import java.util.List;

/**
 * 历史任务站点列表
 */
public class HistoryStationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LineShiftTimeBean> stations;
    /**
     * The default of true is always overwritten by the constructor.
     */
    private boolean showExpectedTimes = true;
    /**
     * The context is kept for formatting the passenger-count strings. The list is kept by
     * reference.
     */
    public HistoryStationAdapter( Context context,List<LineShiftTimeBean> stations, boolean showExpectedTimes) {
        this.stations = stations;
        this.showExpectedTimes = showExpectedTimes;
        this.context = context;
    }

    public void setStations(List<LineShiftTimeBean> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    /**
     * A full redraw is needed because the flag changes the meaning of every visible row's columns,
     * not just one item.
     */
    public void setShowExpectedTimes(boolean showExpectedTimes) {
        this.showExpectedTimes = showExpectedTimes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = new HistoryStationViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drivertask_details_history_station_list_item, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        HistoryStationViewHolder historyStationViewHolder = (HistoryStationViewHolder) viewHolder;
        LineShiftTimeBean siteBean = stations.get(i);
        historyStationViewHolder.stationName.setText(StringDefaults.orDash(siteBean.getLineSiteName()));
        // The same three TextViews serve both modes, so each branch must set all three or a
        // recycled row would keep text from the other mode.
        if (showExpectedTimes) {
            historyStationViewHolder.expectTv.setText(StringDefaults.orDash(siteBean.getExpectArrivalTime()));
            historyStationViewHolder.realTv.setText(StringDefaults.orDash(siteBean.getArrivalTime()));
            historyStationViewHolder.differenceTv.setText(StringDefaults.orDash(siteBean.getExact()));

        } else {//上车人数 下车人数

            // Each count is first passed through orDash and then inserted into the
            // drivertask_person format string.
            historyStationViewHolder.expectTv.setText(   context.getString(R.string.drivertask_person,StringDefaults.orDash(siteBean.getExactPassengerNum())) );

            historyStationViewHolder.realTv.setText(  context.getString(R.string.drivertask_person,StringDefaults.orDash(siteBean.getPassengerNum())) );
            historyStationViewHolder.differenceTv.setText(StringDefaults.orDash(siteBean.getPersonBalance()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never called with it.
        return stations != null ? stations.size() : 0;
    }

    public static class HistoryStationViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public TextView stationName;//站点名称
        /**
         * 预计到达时间  与 上车人数
         */
        public TextView expectTv;
        /**
         * 实际到达时间  与下车人数
         */
        public TextView realTv;
        /**
         * 差异  与上车下车人数 差异
         */
        public TextView differenceTv;


        public HistoryStationViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            stationName = (TextView)rootView.findViewById(R.id.station_name_tv);
            expectTv = (TextView)rootView.findViewById(R.id.expect_tv);
            realTv= (TextView)rootView.findViewById(R.id.real_tv);
            differenceTv= (TextView)rootView.findViewById(R.id.difference_tv);
        }

    }

}
