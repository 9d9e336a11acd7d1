/*
 * Shows the self-drive payment step and lets the user confirm it and set off. When the views are
 * ready, it fills the order summary from the base panel's station address and the pay type, amount
 * and oil type given to the constructor. It then reveals the shared action button with the
 * start-off label and hooks its tap to the PayListener. The listener is read only when the button
 * is tapped, so it may be set before or after the views exist.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.selfdrive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.StepPanel;

/**
 * 自驾出发：显示付款信息，确认后出发
 */
public class OilCardPayPanel<T extends ViewGroup> extends StepPanel<T> {

    /**
     * Called when the user taps the start-off button on this step.
     */
    public interface PayListener {
        void onConfirm();
    }

    private String payType;
    private String amount;
    private String oilType;
    private PayListener payListener;

    public OilCardPayPanel(Context context, String payType, String amount, String oilType, ExeTaskStationBean station) {
        super(context, station);
        this.payType = payType;
        this.amount = amount;
        this.oilType = oilType;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    protected void onViewsReady() {
        // The address is read from the station held by the base panel, not from a constructor
        // argument like the other three values.
        showOrder(station.getAddress(), payType, amount, oilType);
        Button button = (Button) rootView.findViewById(R.id.step_action_btn);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.exe_refueling_task_start_off);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (payListener != null) {
                    payListener.onConfirm();
                }
            }
        });
    }
}
