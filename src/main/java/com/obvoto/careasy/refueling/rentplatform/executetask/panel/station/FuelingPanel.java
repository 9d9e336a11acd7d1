/*
 * Panel for driving to the station: it shows the order and an arrival slider. Finishing the slide
 * goes to the SlipFinishListener that was set on it.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.panel.station;

import android.content.Context;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.ExeTaskStationBean;

/**
 * 前往加油站：显示地址和付款信息，滑动确认到达
 */
public class FuelingPanel<T extends ViewGroup> extends RentStepPanel<T> {

    private SlideRightButton.SlipFinishListener listener;

    public FuelingPanel(Context context, String address, String tradeType, String fee, String oilType, ExeTaskStationBean station) {
        super(context, address, tradeType, fee, oilType);
    }

    public void setListener(SlideRightButton.SlipFinishListener listener) {
        this.listener = listener;
        // If the views already exist, the slider is shown now. If not, onViewsReady shows it
        // later, so setListener works in either order.
        if (rootView != null) {
            showSlider(listener);
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // No slider appears until a listener has been given.
        if (listener != null) {
            showSlider(listener);
        }
    }
}
