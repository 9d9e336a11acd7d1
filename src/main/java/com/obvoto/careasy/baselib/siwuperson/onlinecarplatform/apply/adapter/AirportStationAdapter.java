/*
 * Adapts a list of AirportOrStationBean items to ListView rows, using the same
 * car_easy_item_flight_search row layout as the airport location list. getView inflates a row only
 * when the ListView offers none to recycle. It keeps the row's TextViews in a holder attached as
 * the view's tag and passes the bean and holder to bindView. bindView fills the airline, the
 * departure and arrival times, the departure port and, in the arrival-airport slot, the bean's
 * location name.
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
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;

import java.util.List;

public class AirportStationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference. Any change to it needs notifyDataSetChanged before the
     * ListView shows it.
     */
    private List<AirportOrStationBean> airportStations;

    public AirportStationAdapter(Context context, List<AirportOrStationBean> airportStations) {
        this.context = context;
        this.airportStations = airportStations;
    }

    @Override
    public int getCount() {
        return airportStations.size();
    }

    @Override
    public Object getItem(int position) {
        return airportStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AirportStationViewHolder airportStationViewHolder = null;
        // This branch inflates and looks up the views only for a fresh row. Recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            airportStationViewHolder = new AirportStationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_item_flight_search, parent, false);
            airportStationViewHolder.flightNumView = (TextView) convertView.findViewById(R.id.tv_flight_num);
            airportStationViewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
            airportStationViewHolder.startTimeView = (TextView) convertView.findViewById(R.id.tv_start_time);
            airportStationViewHolder.endTimeView = (TextView) convertView.findViewById(R.id.tv_end_time);
            airportStationViewHolder.startAirportView = (TextView) convertView.findViewById(R.id.tv_start_airport);
            airportStationViewHolder.endAirportView = (TextView) convertView.findViewById(R.id.tv_end_airport);
            convertView.setTag(airportStationViewHolder);

        } else {
            airportStationViewHolder = (AirportStationViewHolder) convertView.getTag();
        }

        AirportOrStationBean airportOrStationBean = airportStations.get(position);
        // A null bean leaves the row's views with the texts from its previous use.
        if (airportOrStationBean != null) {
            bindView(airportOrStationBean, airportStationViewHolder);
        }
        return convertView;
    }

    private void bindView(AirportOrStationBean airportOrStationBean, AirportStationViewHolder airportStationViewHolder) {

        //航空公司
        String company = StringDefaults.orEmpty(airportOrStationBean.getAirlineCom());
        airportStationViewHolder.companyView.setText(company);
        //起飞时间
        String startTime = StringDefaults.orEmpty(DateUtils2.formatTime(airportOrStationBean.getDepTime()));
        airportStationViewHolder.startTimeView.setText(startTime);
        //降落时间
        String endTime = StringDefaults.orEmpty(DateUtils2.formatTime(airportOrStationBean.getArrTime()));
        airportStationViewHolder.endTimeView.setText(endTime);
        //起飞机场
        String startAirport = StringDefaults.orEmpty(airportOrStationBean.getDepPort());
        airportStationViewHolder.startAirportView.setText(startAirport);
        //降落机场
        String endAirport = StringDefaults.orEmpty(airportOrStationBean.getLocationName());
        airportStationViewHolder.endAirportView.setText(endAirport);
    }

    private static class AirportStationViewHolder {
        TextView flightNumView;
        TextView companyView;
        TextView startTimeView;
        TextView endTimeView;
        TextView startAirportView;
        TextView endAirportView;
    }
}
