/*
 * Lists airport or station names in a ListView and hands the tapped item back to the calling
 * screen. Each row shows the bean's location name, or "--" when that name is empty or the literal
 * text "null". When the adapter's context is a BaseActivity, a tap puts the bean under "A_OR_S"
 * and the city under "CITY", sets result code 2 and goes back, so the caller reads both from the
 * returned intent.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;

import java.util.List;

public class AirportOrStationAdapter extends BaseAdapter {
    private Context context;
    private List<AirportOrStationBean> stations;
    private LayoutInflater inflater;
    private String cityName;

    /**
     * The list is kept by reference, not copied, so the caller's later changes show up after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    public AirportOrStationAdapter(Context context,  List<AirportOrStationBean> list,String cityName) {
        this.context = context;
        stations = list;
        inflater = LayoutInflater.from(this.context);
        this.cityName=cityName;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int i) {
        return getStation(i);
    }

    public AirportOrStationBean getStation(int i) {
        return stations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_personal_travel_airport_or_station_adapter, viewGroup, false);
            holder.nameView = view.findViewById(R.id.name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String name = stations.get(position).getLocationName();

        if(!TextUtils.isEmpty(name)&&!"null".equals(name)){
            holder.nameView.setText(name);
        }else {
            holder.nameView.setText("--");
        }
        // The listener is set on every bind because recycled rows keep the previous one. Position
        // is captured per bind, so the tap returns the row now shown.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other kind of context the tap does nothing.
                if(context instanceof BaseActivity){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    // The cast throws ClassCastException unless the bean implements Parcelable.
                    bundle.putParcelable("A_OR_S",(Parcelable) stations.get(position));
                    bundle.putString("CITY",cityName);//城市
                    intent.putExtras(bundle);
                    ((BaseActivity) context).setResult(2,intent);
                    ((BaseActivity) context).onBackPressed();
                }
            }
        });
        return view;
    }

    private static final class ViewHolder {
        private TextView nameView;

    }
}
