/*
 * Builds the out-of-city ride confirmation panel: it inflates the same layout as the in-city page
 * into the given container, fills it from the "OUTCITY" record of the ApplyDataManager singleton,
 * and routes clicks to the passenger picker or the payment dialog. initView must run before
 * initData, since initData sets text and images on the views that initView finds. The passenger
 * picker uses request code 662. The host passes activity results to handleActivityResult, which
 * handles 662 itself and forwards every other code to the lazily built DialogPresenter.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.confirmation;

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
import com.obvoto.careasy.baselib.library.utils.MoneyUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.ChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PassengerBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DialogPresenter;

import java.text.DecimalFormat;

public class ConfirmationCityOutPage implements View.OnClickListener {

    private Context context;
    private TextView upAddressView;
    private TextView downAddressView;
    private TextView startTimeView;
    private ImageView carImageView;
    private TextView carTypeView;
    private TextView priceView;
    private TextView submitButton;
    private TextView changePassengerView;
    private ViewGroup container;
    /**
     * Created on the first submit and kept for the page's life, so both dialog reuse and result
     * forwarding depend on it.
     */
    private DialogPresenter payViewModel;
    /**
     * Pads the estimate to two decimals, for example "80" to "80.00", before the money formatting.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private SingleApplyDataBean applyData;
    private ApplyDataManager.NextStepCallback listener = new ApplyDataManager.NextStepCallback() {
        @Override
        public void next() {

        }
    };

    public ConfirmationCityOutPage(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        initView();
        initData();
    }

    private void initView() {
        // attachToRoot is true, so the returned view is the container and findViewById searches
        // all of it.
        View mapview = LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_personal_travel_order_confirmation_use_car, container, true);
        upAddressView = mapview.findViewById(com.obvoto.careasy.baselib.R.id.use_car_up);
        downAddressView = mapview.findViewById(com.obvoto.careasy.baselib.R.id.use_car_down);
        startTimeView = mapview.findViewById(com.obvoto.careasy.baselib.R.id.use_car_start_time);
        carImageView = mapview.findViewById(com.obvoto.careasy.baselib.R.id.car_img);
        carTypeView = mapview.findViewById(com.obvoto.careasy.baselib.R.id.car_type);
        priceView = mapview.findViewById(com.obvoto.careasy.baselib.R.id.estimated_price);
        submitButton = mapview.findViewById(com.obvoto.careasy.baselib.R.id.submit_order_btn);
        submitButton.setOnClickListener(this);
        changePassengerView = mapview.findViewById(com.obvoto.careasy.baselib.R.id.change_passenger_tv);
        changePassengerView.setOnClickListener(this);
    }

    private void initData() {
        // Everything below reads this one record at construction time and assumes it is non-null.
        applyData = ApplyDataManager.getInstance().getApplyData("OUTCITY");
        applyData.addLisListener(listener);
        if(applyData.getUpAddress() != null) {
            upAddressView.setText(applyData.getUpAddress().getAddress());
        } else {
            // Unlike the in-city page, a missing pickup address also shows "--".
            upAddressView.setText("--");
        }
        if(applyData.getDownAddress() != null) {
            downAddressView.setText(applyData.getDownAddress().getAddress());
        } else {
            downAddressView.setText("--");
        }
        startTimeView.setText(applyData.getTime());

        PassengerBean passengerBean = applyData.getPassengerBean();
        if(passengerBean != null) {
            // The label shows "name phone". The same format is rebuilt when a passenger comes back
            // from the picker.
            changePassengerView.setText(passengerBean.getName() + " " + passengerBean.getPhone());
        } else {
            changePassengerView.setText(context.getString(com.obvoto.careasy.baselib.R.string.person_travel_order_change_passenger));
        }
        CarTypeBean carTypeBean = applyData.getCarTypeBean();
        if(carTypeBean != null) {
            String icon = carTypeBean.getModelImgUrl();
            // Both empty text and the text "null" count as no image and show the bundled car icon.
            if(!TextUtils.isEmpty(icon) && !"null".equals(icon)) {
                // The placeholder and the error image are the same default icon, so a failed
                // download looks the same as no URL.
                Glide.with(context).load(icon).placeholder(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon).error(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon).into(carImageView);
            } else {
                carImageView.setImageResource(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon);
            }
            carTypeView.setText(carTypeBean.getBrandName() + "·" + carTypeBean.getModelName());
        } else {
            carImageView.setImageResource(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon);
            carTypeView.setText("--");
        }

        if(applyData.getCarTypeBean() != null) {
            try {
                // A fee that Double.valueOf cannot parse ends in the catch, which logs it and
                // prints the raw fee text. A fee of "99.9" shows as "99.90".
                priceView.setText(context.getString(com.obvoto.careasy.baselib.R.string.car_easy_refueling_order_money, MoneyUtils.formatMoney(priceFormat.format(Double.valueOf(applyData.getCarTypeBean().getEstimateFee())))));
            } catch (Exception e) {
                Log.e("ConfirmationCityOutPage", "initData: " , e);
                priceView.setText(context.getString(com.obvoto.careasy.baselib.R.string.car_easy_refueling_order_money, applyData.getCarTypeBean().getEstimateFee()));
            }
        } else {
            // With no car type selected, the template gets MoneyUtils.formatMoney of an empty
            // string.
            priceView.setText(context.getString(com.obvoto.careasy.baselib.R.string.car_easy_refueling_order_money, MoneyUtils.formatMoney("")));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obvoto.careasy.baselib.R.id.change_passenger_tv) {
            openChangePassenger();

        } else if (id == com.obvoto.careasy.baselib.R.id.submit_order_btn) {
            submitOrder();
        }
    }

    private void openChangePassenger() {
        // Request code 662 must match the check in handleActivityResult. It differs from the
        // in-city page's 661.
        ChangePassengerActivity.start(context, 662, applyData.getPassengerBean());
    }

    private void submitOrder() {
        if(payViewModel == null) {
            // Built once with the apply type current at the first submit, then shown again on
            // every later click.
            payViewModel = new DialogPresenter(context, applyData.getApplyType());
        }
        payViewModel.show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 662) {
            if(data != null) {
                Bundle bundle = data.getExtras();
                if(bundle != null) {
                    PassengerBean passengerBean = bundle.getParcelable("passenger");
                    // Stores the chosen passenger back into the record before the label is
                    // refreshed.
                    applyData.setPassengerBean(passengerBean);
                    changePassengerView.setText(passengerBean.getName() + " " + passengerBean.getPhone());
                }
            }
        } else {
            // Non-662 results belong to the payment flow. With no presenter yet, they are logged
            // with their codes and intent and otherwise dropped.
            if(payViewModel == null) {
                Log.e("ConfirmationCityOutPage", "onActivityResult: " ,new NullPointerException("mPayFeeViewModel is null"));
                Log.e("ConfirmationCityOutPage", "onActivityResult: " ,new Exception("requestCode="+requestCode+"\nresultCode="+resultCode+"data="+data));
            } else {
                payViewModel.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
