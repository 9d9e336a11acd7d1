/*
 * Shows the step of driving to the station: the order summary with an address passed in directly,
 * and a slide button whose finish goes to a SlipFinishListener. The slide button can be shown by
 * either of two paths. onViewsReady shows it if a listener is already set. setSlipListener shows
 * it at once if the root view already exists. Either order of setup therefore ends with the button
 * shown.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.station;

import android.content.Context;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.StepPanel;

/**
 * 前往加油站：显示加油站地址和付款信息，滑动确认到达
 */
public class PayingPanel<T extends ViewGroup> extends StepPanel<T> {

    private String address;
    private String payType;
    private String amount;
    private String oilType;
    private SlideRightButton.SlipFinishListener slipListener;

    public PayingPanel(Context context, String address, String payType, String amount, String oilType, ExeTaskStationBean station) {
        super(context, station);
        this.address = address;
        this.payType = payType;
        this.amount = amount;
        this.oilType = oilType;
    }

    public void setSlipListener(SlideRightButton.SlipFinishListener slipListener) {
        this.slipListener = slipListener;
        // A null rootView means the views are not built yet, so onViewsReady will show the button
        // later. Calling this again after the views exist runs showSlideButton again with the new
        // listener.
        if (rootView != null) {
            showSlideButton(context.getString(R.string.refueling_execute_slide_arrive), slipListener);
        }
    }

    @Override
    protected void onViewsReady() {
        showOrder(address, payType, amount, oilType);
        // Without a listener no slide button is shown at this point.
        if (slipListener != null) {
            showSlideButton(context.getString(R.string.refueling_execute_slide_arrive), slipListener);
        }
    }
}
