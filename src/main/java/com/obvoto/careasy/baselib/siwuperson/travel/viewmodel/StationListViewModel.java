/*
 * Shows the airports or stations of a city in a NoScrollListView, using an AirportStationModel and
 * acting as its listener. initModel must run before updateStations. updateStations asks the model
 * to load the city, then attaches a new adapter over the model's station list. Both the success
 * and the failure callback show an empty-list message when that list is empty, and then refresh
 * the adapter.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.adapter.AirportOrStationAdapter;
import com.obvoto.careasy.baselib.siwuperson.travel.model.AirportStationModel;
import com.obvoto.careasy.baselib.view.NoScrollListView;

public class StationListViewModel implements AirportStationModel.AirportStationListener {

    private Context context;
    private AirportStationModel model;
    private AirportOrStationAdapter adapter;
    private NoScrollListView listView;
    private String useType;

    public StationListViewModel(Context context, NoScrollListView listView, String useType) {
        this.context = context;
        this.listView = listView;
        this.useType = useType;
    }

    public void updateStations(String city) {
        model.loadStations(city);
        adapter = new AirportOrStationAdapter(context, model.getStationList(), city);
        listView.setAdapter(adapter);
    }

    public void initModel(){
        model = new AirportStationModel(context,this, useType);
    }

    private void showEmptyTip() {
        if (model.getStationList().size() == 0) {
            // The two airport use types get the airport message; any other value, including null,
            // gets the station message.
            if ("AIRPORTPICKUPUSECAR".equals(useType) || "AIRPORTSENDUSECAR".equals(useType)){
                CommonUtils.showMessageRes(context, R.string.person_travel_airport_is_null);
            }else {
                CommonUtils.showMessageRes(context, R.string.person_travel_station_is_null);
            }
        }
    }

    @Override
    public void onSaved() {
        showEmptyTip();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStationsFailed() {
        showEmptyTip();

        // On failure, only the airport pickup type closes the screen, and only when the context is
        // a BaseActivity.
        if("AIRPORTPICKUPUSECAR".equals(useType) && context instanceof BaseActivity){
            ((BaseActivity) context).onBackPressed();
        }

        adapter.notifyDataSetChanged();
    }
}
