/*
 * Shows the order at the station and adds a finish button. The order fields come from
 * RentStepPanel, and a tap on the button calls the listener's onConfirm.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.panel.station;

import android.content.Context;
import android.view.ViewGroup;

import com.obvoto.careasy.refueling.R;

/**
 * 已到达加油站：确认后填写加油结果
 */
public class ArrivedPanel<T extends ViewGroup> extends RentStepPanel<T> {

    public interface ArrivedPanelListener {
        void onConfirm();
    }

    private ArrivedPanelListener listener;

    public ArrivedPanel(Context context, String address, String tradeType, String fee, String oilType) {
        super(context, address, tradeType, fee, oilType);
    }

    public void setListener(ArrivedPanelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewsReady() {
        // The parent shows the order fields first, and then this panel adds its button over them.
        super.onViewsReady();
        showButton(R.string.exe_refueling_task_finish, new Runnable() {
            @Override
            public void run() {
                // The listener is read when the button is tapped, so setListener may come before
                // or after the views exist. With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
