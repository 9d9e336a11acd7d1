/*
 * Shows the gas station picked on the map and an action button to set off toward it. The POI's
 * name and address fill the step's two text slots when the views are ready, and a tap on the
 * button calls the StartListener if one is set. The listener is read at tap time, so it may be set
 * before or after the views exist.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.StepPanel;

/**
 * 出发：显示选中的加油站，确认后出发前往
 */
public class StartPicker<T extends ViewGroup> extends StepPanel<T> {

    public interface StartListener {
        void onConfirm();
    }

    private PoiInfo poiInfo;
    private StartListener listener;

    public StartPicker(Context context, PoiInfo poiInfo, ExeTaskStationBean station) {
        super(context, station);
        this.poiInfo = poiInfo;
    }

    public void setListener(StartListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewsReady() {
        // With a null POI the two text views are left as they are, but the button is still shown
        // and still works.
        if (poiInfo != null) {
            // The POI name goes into the address view and the POI address into the pay view,
            // reusing the generic step layout's two text slots.
            setText(R.id.step_address_tv, poiInfo.name);
            setText(R.id.step_pay_tv, poiInfo.address);
        }
        Button button = (Button) rootView.findViewById(R.id.step_action_btn);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.exe_refueling_task_start_off);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
