/*
 * Self-drive version of ArrivedPanel. It shows the pay way, amount and oil type with no address,
 * plus a finish button that calls onConfirm.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.executetask.panel.station.RentStepPanel;

/**
 * 自驾已到达加油点：确认后填写加油结果
 */
public class ArrivedPaymentPanel<T extends ViewGroup> extends RentStepPanel<T> {

    public interface ArrivedPaymentPanelListener {
        void onConfirm();
    }

    private ArrivedPaymentPanelListener listener;

    public ArrivedPaymentPanel(Context context, String tradeType, String fee, String oilType) {
        // The address is the empty string, not null, so showOrder always gets a string for it.
        super(context, "", tradeType, fee, oilType);
    }

    public void setListener(ArrivedPaymentPanelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewsReady() {
        // The order fields are shown first, then the finish button is added.
        super.onViewsReady();
        showButton(R.string.exe_refueling_task_finish, new Runnable() {
            @Override
            public void run() {
                // The listener is read when the button is tapped. With no listener set, the tap
                // does nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
