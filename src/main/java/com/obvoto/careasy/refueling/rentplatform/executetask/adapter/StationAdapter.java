/*
 * Renders gas-station search results as rows with a name, a distance-plus-address line and a go
 * button that hands the row's poi to the panel's listener. The poi list is the panel's own list,
 * shared by reference, so the panel adds or clears results and then calls notifyDataSetChanged.
 * The location, set separately, only affects the distance text.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.StationPanel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StationAdapter extends BaseAdapter {

    /**
     * Always two decimals, so 850 metres shows as 850.00m.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private ArrayList<PoiInfo> pois;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Read when the button is clicked, not when the row is drawn, so a listener set later still
     * takes effect.
     */
    private StationPanel.StationListener listener;
    private LatLng location;

    private static final class StationViewHolder {

        private TextView nameView;
        private TextView addressView;
        private TextView goView;
    }

    public StationAdapter(Context cxt, ArrayList<PoiInfo> pois) {
        this.context = cxt;
        this.pois = pois;
        inflater = LayoutInflater.from(this.context);
    }

    public void setListener(StationPanel.StationListener listener) {
        this.listener = listener;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    public PoiInfo getPoi(int position) {
        return pois.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPoi(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        StationViewHolder holder;

        if (null == convertView) {
            holder = new StationViewHolder();
            convertView = inflater.inflate(R.layout.refueling_petrol_station_adapter, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.station_name_tv);
            holder.addressView = (TextView) convertView.findViewById(R.id.station_address_tv);
            holder.goView = (TextView) convertView.findViewById(R.id.station_go_tv);
            convertView.setTag(holder);
        } else {
            holder = (StationViewHolder) convertView.getTag();
        }

        String name = pois.get(position).name;
        // Null or empty names fall back to a double dash; the address below follows the same rule.
        String nameTxt = null != name && !TextUtils.isEmpty(name) ? name : "--";
        holder.nameView.setText(nameTxt);

        String distanceTxt;
        if (null != location && null != pois.get(position).location) {
            // Straight-line distance in metres between the stored location and the poi; from 1000
            // up it is shown in kilometres, so 1534.2 becomes 1.53km, while 999.4 stays 999.40m.
            double distance = DistanceUtil.getDistance(location, pois.get(position).location);
            if (distance >= 1000) {
                distance /= 1000;
                distanceTxt = decimalFormat.format(distance) + "km";
            } else {
                distanceTxt = decimalFormat.format(distance) + "m";
            }
        } else {
            // Without either point, a placeholder keeps the address line's format.
            distanceTxt = "--m";
        }

        String address = pois.get(position).address;
        String addressTxt = null != address && !TextUtils.isEmpty(address) ? address : "--";
        holder.addressView.setText(context.getString(R.string.car_easy_refueling_execute_station_poi_address, distanceTxt, addressTxt));

        // A new listener is set on each bind because recycled rows change position; the captured
        // position picks the poi from the list at click time.
        holder.goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onStationSelected(pois.get(position));
                }
            }
        });

        return convertView;
    }
}
