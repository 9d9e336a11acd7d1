/*
 * Feeds the task-detail RecyclerView with one row per station, showing the expected arrival time,
 * the station name and the passenger count. A row's position alone chooses its route decoration.
 * The first row gets the start dot and no upper line, the last gets the end dot and no lower line,
 * and every row between gets both lines and the middle dot. The adapter holds the caller's list,
 * and setStations swaps it and redraws everything.
 */
package com.obvoto.careasy.drivertask.tongqin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.bean.LineShiftTimeBean;

import java.util.List;

/**
 * 任务详情里站点列表
 */
public class StationListAdapter extends RecyclerView.Adapter  {

    /**
     * Kept by reference, and it may be null until setStations supplies a list.
     */
    private List<LineShiftTimeBean> stations;
    private Context context;
    public StationListAdapter(Context context, List<LineShiftTimeBean> stations) {
        this.stations = stations;
        this.context = context;
    }
    /**
     * A full redraw is needed because a size change moves which row counts as the last station.
     */
    public void setStations(List<LineShiftTimeBean> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = new StationViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drivertask_details_station_list_item, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        StationViewHolder stationViewHolder = (StationViewHolder) viewHolder;


        LineShiftTimeBean siteBean = stations.get(i);
        stationViewHolder.timeTv.setText(StringDefaults.orDash(siteBean.getExpectArrivalTime()));
        stationViewHolder.stationName.setText(StringDefaults.orDash(siteBean.getLineSiteName()));
        // The passenger count is passed through orDash and then formatted with drivertask_person.
        stationViewHolder.takeNum.setText(context.getString(R.string.drivertask_person,  StringDefaults.orDash(siteBean.getExactPassengerNum())));
        // i == 0 is tested first, so a single-station list shows that station as the start, with
        // its lower line visible. With three stations, i = 0 is the start, i = 2 is the end and i
        // = 1 is a middle stop.
        if (i == 0) {//起点站
            // The start and end stations share colour c7, while middle stops use c8.
            stationViewHolder.stationName.setTextColor(context.getResources().getColor(R.color.c7));
            stationViewHolder.upHalfLine.setVisibility(View.INVISIBLE);
            stationViewHolder.downHalfLine.setVisibility(View.VISIBLE);
            stationViewHolder.dotImage.setImageResource(R.drawable.drivertask_start_station_dot);
        } else if (stations.size() - 1 == i) {//终点站
            stationViewHolder.upHalfLine.setVisibility(View.VISIBLE);
            stationViewHolder.downHalfLine.setVisibility(View.INVISIBLE);
            stationViewHolder.dotImage.setImageResource(R.drawable.drivertask_end_station_dot);
            stationViewHolder.stationName.setTextColor(context.getResources().getColor(R.color.c7));
        } else {//中间站点
            stationViewHolder.upHalfLine.setVisibility(View.VISIBLE);
            stationViewHolder.downHalfLine.setVisibility(View.VISIBLE);
            stationViewHolder.dotImage.setImageResource(R.drawable.drivertask_middle_station_dot);
            stationViewHolder.stationName.setTextColor(context.getResources().getColor(R.color.c8));
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so binding never reads it.
        return stations != null ? stations.size() : 0;
    }

    /**
     * Caches the two half-line images, the dot, the time, the name and the count views for one
     * station row.
     */
    public static class StationViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView upHalfLine;
        public ImageView downHalfLine;
        public ImageView dotImage;

        public TextView timeTv;
        public TextView stationName;
        /**
         * 拼车 人数
         */
        public TextView takeNum;

        public StationViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            upHalfLine = (ImageView)rootView.findViewById(R.id.up_half_line_image);
            downHalfLine= (ImageView)rootView.findViewById(R.id.down_half_line_image);
            dotImage = (ImageView)rootView.findViewById(R.id.dot_image);
            timeTv= (TextView)rootView.findViewById(R.id.time_tv);
            stationName= (TextView)rootView.findViewById(R.id.station_name_tv);
            takeNum = (TextView)rootView.findViewById(R.id.take_num_tv);
        }

    }

}
