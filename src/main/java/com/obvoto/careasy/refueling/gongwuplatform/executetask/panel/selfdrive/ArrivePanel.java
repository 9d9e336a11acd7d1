/*
 * Shows the station address together with the pay type, amount and oil type given to the
 * constructor, and adds the arrive slide button once a listener is known. The listener may come
 * before or after attachTo: onViewsReady shows the button if the listener is already set, and
 * setSlipListener shows it at once when the view already exists.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.selfdrive;

import android.content.Context;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.StepPanel;

/**
 * 自驾到达加油点：显示付款信息，滑动确认到达
 */
public class ArrivePanel<T extends ViewGroup> extends StepPanel<T> {

    private String payType;
    private String amount;
    private String oilType;
    private SlideRightButton.SlipFinishListener slipListener;

    public ArrivePanel(Context context, String payType, String amount, String oilType, ExeTaskStationBean station) {
        super(context, station);
        this.payType = payType;
        this.amount = amount;
        this.oilType = oilType;
    }

    /**
     * Calling it again after attach shows the button again with the new listener.
     */
    public void setSlipListener(SlideRightButton.SlipFinishListener slipListener) {
        this.slipListener = slipListener;
        if (rootView != null) {
            showSlideButton(context.getString(R.string.refueling_execute_slide_arrive), slipListener);
        }
    }

    @Override
    protected void onViewsReady() {
        showOrder(station.getAddress(), payType, amount, oilType);
        if (slipListener != null) {
            showSlideButton(context.getString(R.string.refueling_execute_slide_arrive), slipListener);
        }
    }
}
