/*
 * First step of the station task: it shows the chosen station as the address and a start-off
 * button. A tap on the button calls onStartOff.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.panel.station;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.ExeTaskStationBean;

/**
 * 出发：显示选中的加油站，确认后出发
 */
public class NavigationPanel<T extends ViewGroup> extends RentStepPanel<T> {

    public interface NavigationPanelListener {
        void onStartOff();
    }

    private NavigationPanelListener listener;

    public NavigationPanel(Context context, PoiInfo poi, ExeTaskStationBean station) {
        // A POI gives its name, a space, then its address, so name "A" and address "B" become "A
        // B". Without a POI the station's address is used, so station must then be non-null. Pay
        // way, amount and oil type are empty strings.
        super(context, poi == null ? station.getAddress() : poi.name + " " + poi.address, "", "", "");
    }

    public void setListener(NavigationPanelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // The button is added after the parent has shown the address.
        showButton(R.string.exe_refueling_task_start_off, new Runnable() {
            @Override
            public void run() {
                // A null listener makes the tap do nothing, and setListener can be called at any
                // time.
                if (listener != null) {
                    listener.onStartOff();
                }
            }
        });
    }
}
