/*
 * Base for every rent-task step panel. The constructor stores the order's address, pay way, amount
 * and oil type, and onViewsReady passes them to StepPanel's showOrder. Subclasses call
 * super.onViewsReady first and then add either one action button through showButton or the arrival
 * slider through showSlider. Both helpers work on rootView, so they need the panel's views to
 * exist; FuelingPanel and PaymentPanel check rootView before calling showSlider.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.panel.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.panel.StepPanel;

/**
 * One step of the rent refuelling task at the bottom of the map: the order's station, pay way,
 * amount and oil type, and a button or slider to go on.
 */
public class RentStepPanel<T extends ViewGroup> extends StepPanel<T> {

    protected String address;
    protected String tradeType;
    protected String fee;
    protected String oilType;
    protected LatLng destination;
    protected boolean recenter;

    public RentStepPanel(Context context, String address, String tradeType, String fee, String oilType) {
        super(context, null);
        this.address = address;
        this.tradeType = tradeType;
        this.fee = fee;
        this.oilType = oilType;
    }

    @Override
    protected void onViewsReady() {
        // The four values are read at this point, so a subclass that needs different text must set
        // the fields before its views are ready.
        showOrder(address, tradeType, fee, oilType);
    }

    protected void showButton(int textRes, final Runnable action) {
        // rootView must already hold a Button with id step_action_btn. Calling this before the
        // views exist would dereference a null rootView.
        Button button = (Button) rootView.findViewById(R.id.step_action_btn);
        button.setVisibility(View.VISIBLE);
        button.setText(textRes);
        // Calling showButton again on the same panel replaces both the text and the click action.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is run as given, and each subclass checks for a null listener inside
                // its own action.
                action.run();
            }
        });
    }

    protected void showSlider(SlideRightButton.SlipFinishListener listener) {
        // The slide text comes from the slide-arrive string resource. The listener is passed
        // through unchanged to showSlideButton.
        showSlideButton(context.getString(R.string.refueling_execute_slide_arrive), listener);
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public void setCityAndLocation(String city, LatLng location) {
        // Passes the city and location straight on to StepPanel's updateCity, with nothing stored
        // here.
        updateCity(city, location);
    }

    public void setRecenter(boolean recenter) {
        this.recenter = recenter;
    }

    /** The step is done: the panel leaves the screen. */
    public void reset() {
        dismiss();
    }
}
