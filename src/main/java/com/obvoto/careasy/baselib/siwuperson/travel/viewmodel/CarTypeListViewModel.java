/*
 * Loads car types through a CarTypeModel created in the constructor, and acts as that model's
 * listener. Each load result replaces the contents of a list this object owns. The first result
 * creates a CarTypeAdapter over that list and attaches it to the given ListView; later results
 * only notify the adapter. Filtering goes through the adapter's filter, so it works only after a
 * first successful load and shows a loading message before that. Both kinds of failure reach the
 * caller's listener as onFailed.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;
import android.widget.ListView;

import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.travel.adapter.CarTypeAdapter;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.CarTypeModel;

import java.util.ArrayList;
import java.util.List;

public class CarTypeListViewModel implements CarTypeModel.CarTypeListener {

    private Context context;
    private CarTypeModel model;
    private CarTypeAdapter adapter;
    private List<CarTypeBean> carTypes = new ArrayList<>();
    private String useType;
    private ListView listView;
    private CarTypeListener listener;

    public CarTypeListViewModel(Context context, String useType, ListView listView, CarTypeListener listener) {
        this.context = context;
        this.useType = useType;
        this.listView = listView;
        this.listener = listener;

        model = new CarTypeModel(this.context, useType, this);
    }

    /**
     * carNum is trimmed before filtering, so a null value throws a NullPointerException once an
     * adapter exists.
     */
    public void filterCarTypes(String carNum) {
        if (adapter != null) {
            adapter.getFilter().filter(carNum.trim());
        } else {
            CommonUtils.showMessage(context, context.getString(R.string.person_travel_data_loading));
        }
    }

    public void startLoading() {
        model.loadApplyData();
    }

    public void stopLoading(){
        model.routePlan();
    }

    /**
     * Failure callbacks are mapped to this listener's methods as written: request failure to
     * onFailed and no network to onFailed.
     */
    @Override
    public void onRequestFailed() {
        listener.onFailed();
    }

    @Override
    public void onNoNetwork() {
        listener.onFailed();
    }

    @Override
    public void onCarTypesLoaded(List<CarTypeBean> carTypes) {
        // The list is cleared and refilled in place, so it stays the same object that was passed
        // to the adapter's constructor.
        this.carTypes.clear();
        this.carTypes.addAll(carTypes);

        if (adapter == null) {
            adapter = new CarTypeAdapter(context, this.carTypes, useType, listener);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    public interface CarTypeListener {
        void onSaved();

        void onFailed();

        void onRefreshed();
    }
}
