/*
 * Base for the step panels: attachTo inflates the shared step layout into the given container and
 * then calls the onViewsReady hook, which subclasses override to fill their views. Helpers set the
 * text fields and show the slide button, while the map, start point, city, current point and
 * interactive flag are stored for subclasses to use. show, hide and dismiss do nothing until
 * attachTo has run.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.base.BaseUi;
import com.obvoto.careasy.baselib.view.SlideRightButton;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;

/**
 * One step of the refuelling task shown at the bottom of the map: where to go, how to pay, the
 * amount and the oil type, and the control that moves on to the next step.
 */
public class StepPanel<T extends ViewGroup> extends BaseUi<T> {

    protected Context context;
    protected ExeTaskStationBean station;
    protected View rootView;
    protected T container;
    protected BaiduMap map;
    protected LatLng startLatLng;
    protected String city;
    protected LatLng currentLatLng;
    protected boolean interactive;

    public StepPanel(Context context, ExeTaskStationBean station) {
        this.context = context;
        this.station = station;
    }

    @Override
    public void attachTo(T container) {
        this.container = container;
        // Inflated without attaching and then added, so rootView is the panel itself and dismiss
        // removes exactly it.
        rootView = LayoutInflater.from(context).inflate(R.layout.refueling_execute_step_panel, container, false);
        container.addView(rootView);
        // Called last, once rootView is in place, so subclass code can find its views.
        onViewsReady();
    }

    protected void onViewsReady() {
    }

    protected void setText(int id, String text) {
        TextView view = (TextView) rootView.findViewById(id);
        // Both null and the literal text "null" show as empty, so an amount of "null" is shown
        // blank.
        view.setText(text == null || "null".equals(text) ? "" : text);
    }

    protected void showOrder(String address, String payType, String amount, String oilType) {
        setText(R.id.step_address_tv, address);
        setText(R.id.step_pay_tv, payType);
        setText(R.id.step_amount_tv, amount);
        setText(R.id.step_oil_tv, oilType);
    }

    /**
     * Returns the button so the caller can change it further.
     */
    protected SlideRightButton showSlideButton(String text, SlideRightButton.SlipFinishListener listener) {
        SlideRightButton button = (SlideRightButton) rootView.findViewById(R.id.step_slide_btn);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setSlipFinishListener(listener);
        return button;
    }

    public void setMap(BaiduMap map) {
        this.map = map;
    }

    public void setStartLatLng(LatLng startLatLng) {
        this.startLatLng = startLatLng;
    }

    public void updateCity(String city, LatLng currentLatLng) {
        this.city = city;
        this.currentLatLng = currentLatLng;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            // GONE, so the hidden panel takes no space in the container.
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the view but keeps rootView, so show and hide still act on the detached view, and a
     * new attachTo inflates a fresh one.
     */
    public void dismiss() {
        if (container != null && rootView != null) {
            container.removeView(rootView);
        }
    }
}
