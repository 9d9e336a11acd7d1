/*
 * Shows the details of one trip as a single-row list. The row holds the driving time, the start
 * and end times and places, and a distance with a fixed unit suffix. When the trip has linked
 * orders, their order numbers are shown as well. The track and distance are given once at
 * construction and getView copies them into the row's views; a null track gives an empty list.
 */
package com.obvoto.careasy.personalcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.bean.PersonalCarTrackBean;

/**
 * 轨迹详情列表适配器(个人用车)
 */

public class TrackDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private PersonalCarTrackBean track;
    private String distance;
    /**
     * Holds the text last built for the order panel; it is overwritten on each bind that has
     * orders.
     */
    private String orderSn;

    public TrackDetailAdapter(Context context, PersonalCarTrackBean track, String distance) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.track = track;
        this.distance = distance;
    }

    @Override
    public int getCount() {
        // There is at most one row, because the whole track is one item.
        return track != null ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns an Integer, 1 or 0, rather than the track.
        return track != null ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackDetailViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TrackDetailViewHolder();
            // Inflated against the parent without attaching, so the item root's layout params are
            // resolved for the list.
            convertView = inflater.inflate(R.layout.personal_car_easy_track_detail, parent, false);

            viewHolder.orderLayout = (LinearLayout) convertView.findViewById(R.id.order_ll);
            viewHolder.drivingTimeView = (TextView) convertView.findViewById(R.id.driving_time);
            viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.start_time_tv);
            viewHolder.endTimeView = (TextView) convertView.findViewById(R.id.end_time_tv);
            viewHolder.startLocationView = (TextView) convertView.findViewById(R.id.start_location_tv);
            viewHolder.endLocationView = (TextView) convertView.findViewById(R.id.end_location_tv);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.track_distance);
            viewHolder.relativeDealView = (TextView)convertView.findViewById(R.id.track_relative_deal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackDetailViewHolder) convertView.getTag();
        }

        if (track != null) {
            viewHolder.drivingTimeView.setText(StringDefaults.orEmpty(track.getDrivingTime()));
            viewHolder.startTimeView.setText(StringDefaults.orEmpty(track.getStartTime()));
            viewHolder.endTimeView.setText(StringDefaults.orEmpty(track.getEndTime()));
            viewHolder.startLocationView.setText(StringDefaults.orEmpty(track.getStartLocation()));
            viewHolder.endLocationView.setText(StringDefaults.orEmpty(track.getEndLocation()));
            viewHolder.distanceView.setText(StringDefaults.orEmpty(distance)+"\u516c\u91cc");
            //显示关联用车申请信息
            if(track.getOrderList() != null && track.getOrderList().size()>0){
                viewHolder.orderLayout.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                // Several orders are joined with a newline after each one, so orders A and B give
                // A, newline, B, newline, ending in a newline. A single order is shown alone, with
                // no newline.
                if(track.getOrderList().size()>1){
                    for (PersonalCarTrackBean.orderListBean order:track.getOrderList()){
                        builder.append(order.getOrderSn()+"\n");

                    }
                    orderSn = builder.toString();
                }else{
                    orderSn = track.getOrderList().get(0).getOrderSn();
                }
                viewHolder.relativeDealView.setText(StringDefaults.orEmpty(orderSn));
            }
        }

        return convertView;
    }

    /**
     * The views are found once at inflation and kept in the row's tag, so rebinding avoids
     * repeated lookups.
     */
    private class TrackDetailViewHolder {
        private LinearLayout orderLayout;
        private TextView relativeDealView;
        private TextView drivingTimeView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView startLocationView;
        private TextView endLocationView;
        private TextView distanceView;
    }
}
