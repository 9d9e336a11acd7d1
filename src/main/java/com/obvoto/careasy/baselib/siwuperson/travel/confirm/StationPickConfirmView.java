/*
 * Builds the confirmation panel for a station pick-up car request. The constructor inflates the
 * layout into the given parent, then fills it from the shared apply data stored under
 * "STATIONPICKUPUSECAR". A click either opens the passenger picker with request code 0x298 or
 * creates (once) and shows a DialogPresenter for the request's apply type. The host must forward
 * its activity results to onActivityResult. Code 0x298 saves the returned passenger into the
 * shared apply data and updates the label, and any other code goes to the presenter once it
 * exists.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.confirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.MoneyUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.ChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PassengerBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DialogPresenter;

import java.text.DecimalFormat;

/**
 * 接机用车 申请确认界面
 */
public class StationPickConfirmView implements View.OnClickListener {
    private ViewGroup parentView;
    private Context context;

    private TextView pickUpTimeView, stationView, downAddressView, carTypeView, estimatedPriceView, changePassengerView,
            submitButton;
    private ImageView carImageView;

    private SingleApplyDataBean applyData;

    /**
     * Keeps two fixed decimals for the fee, so an estimate of "35.5" becomes "35.50" before
     * MoneyUtils.formatMoney sees it.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Stays null until the first submit tap, then is reused; onActivityResult checks it before
     * forwarding results.
     */
    private DialogPresenter payFeeViewModel;

    /**
     * Registered on the apply data in initData; its next() does nothing in this view.
     */
    private ApplyDataManager.NextStepCallback addListener = new ApplyDataManager.NextStepCallback() {
        @Override
        public void next() {
        }
    };

    public StationPickConfirmView(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
        // initViews must run first, because initData sets text and images on the views it looks
        // up.
        initViews();
        initData();
    }

    private void initViews() {
        // With attachToRoot true, inflate adds the layout to parentView and returns parentView, so
        // the findViewById calls below search the parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.car_easy_personal_travel_order_confirmation_station_pick_up,
                parentView, true);
        pickUpTimeView = (TextView) rootView.findViewById(R.id.station_pick_up_time_tv);
        stationView = (TextView) rootView.findViewById(R.id.station_pick_up_station_tv);
        downAddressView = (TextView) rootView.findViewById(R.id.station_pick_up_down_address_tv);
        carImageView = (ImageView) rootView.findViewById(R.id.car_img);
        carTypeView = (TextView) rootView.findViewById(R.id.car_type);
        estimatedPriceView = (TextView) rootView.findViewById(R.id.estimated_price);

        submitButton = (TextView) rootView.findViewById(R.id.submit_order_btn);
        submitButton.setOnClickListener(this);

        changePassengerView = (TextView) rootView.findViewById(R.id.change_passenger_tv);
        changePassengerView.setOnClickListener(this);
    }

    private void initData() {
        // The returned entry is used without a null check, so station pick-up data must already be
        // registered with the manager before this view is built.
        applyData = ApplyDataManager.getInstance().getApplyData("STATIONPICKUPUSECAR");
        applyData.addLisListener(addListener);
        pickUpTimeView.setText(applyData.getTime());
        AirportOrStationBean airportOrStationBean = applyData.getAirportOrStationBean();
        // With no station set, the station view keeps whatever text the layout gives it.
        if (airportOrStationBean != null) {
            stationView.setText(airportOrStationBean.getLocationName());
        }
        if (applyData.getDownAddress() != null) {
            downAddressView.setText(applyData.getDownAddress().getAddress());
        } else {
            downAddressView.setText("--");
        }
        PassengerBean passengerBean = applyData.getPassengerBean();
        if (passengerBean != null) {
            changePassengerView.setText(passengerBean.getName() + " " + passengerBean.getPhone());
        } else {
            changePassengerView.setText(context.getString(R.string.person_travel_order_change_passenger));
        }
        CarTypeBean carTypeBean = applyData.getCarTypeBean();
        if (carTypeBean != null) {
            String imgUrl = carTypeBean.getModelImgUrl();
            // The literal string "null" is treated like an empty URL, so both skip Glide and show
            // the local car icon directly.
            if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                // The same icon serves as placeholder while loading and as the image if the load
                // fails.
                Glide.with(context).load(imgUrl).placeholder(R.mipmap.car_easy_driver_caricon).error(R.mipmap.car_easy_driver_caricon).into(carImageView);
            } else {
                carImageView.setImageResource(R.mipmap.car_easy_driver_caricon);
            }
            carTypeView.setText(carTypeBean.getBrandName() + "·" + carTypeBean.getModelName());
        } else {
            carImageView.setImageResource(R.mipmap.car_easy_driver_caricon);
            carTypeView.setText("--");
        }
        if (applyData.getCarTypeBean() != null) {
            // The fee string is parsed, formatted to two decimals and passed to MoneyUtils. A
            // non-numeric or null fee throws, and the catch then shows the raw fee string
            // unformatted.
            try {
                estimatedPriceView.setText(context.getString(R.string.car_easy_refueling_order_money, MoneyUtils.formatMoney(priceFormat.format(Double.valueOf(applyData.getCarTypeBean().getEstimateFee())))));
            } catch (Exception e) {
                Log.e("ConfirmationStationPick", "initData: ", e);
                estimatedPriceView.setText(context.getString(R.string.car_easy_refueling_order_money, applyData.getCarTypeBean().getEstimateFee()));
            }
        } else {
            // With no car type, formatMoney receives an empty string.
            estimatedPriceView.setText(context.getString(R.string.car_easy_refueling_order_money, MoneyUtils.formatMoney("")));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The passenger label and the submit button both use this object as their listener, so the
        // view id picks the action.
        if (id == R.id.change_passenger_tv) {
            openChangePassenger();
        } else if (id == R.id.submit_order_btn) {
            submitApply();
        }
    }

    private void openChangePassenger() {
        // onActivityResult matches 0x298 to read back the chosen passenger; the current passenger,
        // possibly null, is handed to the picker.
        ChangePassengerActivity.start(context, 0x298, applyData.getPassengerBean());
    }

    private void submitApply() {
        // Creating the presenter only once lets repeated taps reuse one dialog and keeps a target
        // for later activity results.
        if (payFeeViewModel == null) {
            payFeeViewModel = new DialogPresenter(context, applyData.getApplyType());
        }
        payFeeViewModel.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x298) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The picker returns its choice under the "passenger" key. The choice replaces
                    // the passenger in the shared apply data, so other readers of that entry see
                    // it too.
                    PassengerBean passengerBean = bundle.getParcelable("passenger");
                    applyData.setPassengerBean(passengerBean);
                    changePassengerView.setText(passengerBean.getName() + " " + passengerBean.getPhone());
                }
            }
        } else {
            // Results for other request codes that arrive before any submit tap are only logged,
            // with the codes and intent in the message.
            if (payFeeViewModel == null) {
                Log.e("ConfirmationStationPick", "onActivityResult: ", new NullPointerException("mPayFeeViewModel is null"));
                Log.e("ConfirmationStationPick", "onActivityResult: ", new Exception("requestCode=" + requestCode + "\nresultCode=" + resultCode + "data=" + data));
            } else {
                payFeeViewModel.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
