/*
 * Self-drive start step. It shows the station address and the payment fields, with a start-off
 * button that calls onConfirm.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.rentplatform.executetask.panel.station.RentStepPanel;

/**
 * 自驾出发：显示付款信息，确认后出发
 */
public class PaymentStartPanel<T extends ViewGroup> extends RentStepPanel<T> {

    public interface PaymentStartPanelListener {
        void onConfirm();
    }

    private PaymentStartPanelListener listener;

    public PaymentStartPanel(Context context, String tradeType, String fee, String oilType, ExeTaskStationBean station) {
        // station must be non-null; only its address is taken from it.
        super(context, station.getAddress(), tradeType, fee, oilType);
    }

    public void setListener(PaymentStartPanelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // The button text is the same start-off string that NavigationPanel uses, but a tap here
        // goes to onConfirm.
        showButton(R.string.exe_refueling_task_start_off, new Runnable() {
            @Override
            public void run() {
                // A null listener makes the tap do nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
