/*
 * Feeds a ListView rows that each show one flight from a list of AirportLocationBean items: flight
 * number, airline, scheduled departure and arrival times, and departure and arrival airports.
 * getView inflates a car_easy_item_flight_search row only when the ListView has none to recycle.
 * It caches that row's six TextViews in a holder stored as the view's tag, then bindView copies
 * the bean's fields into them. The adapter reads the caller's list at the moment the ListView asks
 * for rows, so it always reflects that list's current contents.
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
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.AirportLocationBean;

import java.util.List;

public class AirportLocationAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds the caller's list by reference, not a copy. After changing it, the caller must call
     * notifyDataSetChanged so the ListView re-reads getCount and redraws the rows.
     */
    private final List<AirportLocationBean> airportLocations;

    public AirportLocationAdapter(Context context, List<AirportLocationBean> airportLocations) {
        this.context = context;
        this.airportLocations = airportLocations;
    }

    @Override
    public int getCount() {
        return airportLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return airportLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when entries are inserted or
        // removed. For example, whatever sits at position 3 gets id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AirportLocationViewHolder airportLocationViewHolder = null;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // views are looked up once. Otherwise the holder saved in the tag is reused and
        // findViewById is skipped.
        if (convertView == null) {
            airportLocationViewHolder = new AirportLocationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_item_flight_search, parent, false);
            airportLocationViewHolder.flightNumView = (TextView) convertView.findViewById(R.id.tv_flight_num);
            airportLocationViewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
            airportLocationViewHolder.startTimeView = (TextView) convertView.findViewById(R.id.tv_start_time);
            airportLocationViewHolder.endTimeView = (TextView) convertView.findViewById(R.id.tv_end_time);
            airportLocationViewHolder.startAirportView = (TextView) convertView.findViewById(R.id.tv_start_airport);
            airportLocationViewHolder.endAirportView = (TextView) convertView.findViewById(R.id.tv_end_airport);
            convertView.setTag(airportLocationViewHolder);

        } else {
            airportLocationViewHolder = (AirportLocationViewHolder) convertView.getTag();
        }

        AirportLocationBean airportLocationBean = airportLocations.get(position);
        // A null entry skips binding, so a recycled row then keeps the texts it showed for its
        // previous item.
        if (airportLocationBean != null) {
            bindView(airportLocationBean, airportLocationViewHolder);
        }


        return convertView;
    }

    private void bindView(AirportLocationBean airportLocationBean, AirportLocationViewHolder airportLocationViewHolder) {

        //航班班次
        String flightNum = StringDefaults.orEmpty(airportLocationBean.getFlightNo());
        airportLocationViewHolder.flightNumView.setText(flightNum);
        //航空公司
        String company = StringDefaults.orEmpty(airportLocationBean.getAirlineCom());
        airportLocationViewHolder.companyView.setText(company);
        //起飞时间
        String startTime = StringDefaults.orEmpty(DateUtils2.formatTime(airportLocationBean.getDepScheduled()));
        airportLocationViewHolder.startTimeView.setText(startTime);
        //降落时间
        String endTime = StringDefaults.orEmpty(DateUtils2.formatTime(airportLocationBean.getArrScheduled()));
        airportLocationViewHolder.endTimeView.setText(endTime);
        //起飞机场
        String startAirport = StringDefaults.orEmpty(airportLocationBean.getDepPort());
        airportLocationViewHolder.startAirportView.setText(startAirport);
        //降落机场
        String endAirport = StringDefaults.orEmpty(airportLocationBean.getArrPort());
        airportLocationViewHolder.endAirportView.setText(endAirport);
    }


    private static class AirportLocationViewHolder {
        TextView flightNumView;
        TextView companyView;
        TextView startTimeView;
        TextView endTimeView;
        TextView startAirportView;
        TextView endAirportView;

    }
}
