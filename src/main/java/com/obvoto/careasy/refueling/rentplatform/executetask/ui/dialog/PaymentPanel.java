/*
 * Self-drive panel on the way to the refuelling point. It shows the station address and the
 * payment fields, and an arrival slider whose finish goes to the SlipFinishListener.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.rentplatform.executetask.panel.station.RentStepPanel;

/**
 * 自驾前往加油点：显示付款信息，滑动确认到达
 */
public class PaymentPanel<T extends ViewGroup> extends RentStepPanel<T> {

    private SlideRightButton.SlipFinishListener listener;

    public PaymentPanel(Context context, String tradeType, String fee, String oilType, ExeTaskStationBean station) {
        // station must be non-null. Its address is read once here, so later changes to the bean
        // don't reach the panel.
        super(context, station.getAddress(), tradeType, fee, oilType);
    }

    public void setListener(SlideRightButton.SlipFinishListener listener) {
        this.listener = listener;
        // If the views already exist, the slider shows now; if not, onViewsReady shows it. The
        // call order therefore doesn't matter.
        if (rootView != null) {
            showSlider(listener);
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // The slider stays hidden until a listener is given.
        if (listener != null) {
            showSlider(listener);
        }
    }
}
