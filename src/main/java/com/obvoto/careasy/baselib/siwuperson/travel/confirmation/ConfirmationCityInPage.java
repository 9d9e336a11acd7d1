/*
 * Builds the in-city ride confirmation panel: it inflates a layout into the given container, fills
 * it from the "INCITY" record held by the ApplyDataManager singleton, and sends clicks either to
 * the passenger picker or to a payment dialog. The constructor runs initView before initData
 * because initData writes into the views that initView looks up. The passenger picker is started
 * with request code 661. Results come back through handleActivityResult, which the host has to
 * call: code 661 updates the passenger, and any other code goes to the DialogPresenter created on
 * the first submit.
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

public class ConfirmationCityInPage implements View.OnClickListener {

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
     * Null until the first submit click. After that the same presenter is reused, and it also
     * receives later activity results.
     */
    private DialogPresenter payViewModel;
    /**
     * The "0.00" pattern gives two decimals, so a fee of "35" becomes 35.0 and then "35.00" before
     * MoneyUtils.formatMoney is applied.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private SingleApplyDataBean applyData;
    private ApplyDataManager.NextStepCallback listener = new ApplyDataManager.NextStepCallback() {
        @Override
        public void next() {

        }
    };

    public ConfirmationCityInPage(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        initView();
        initData();
    }

    private void initView() {
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole container, including the views just added.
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
        // The code below assumes the record for this key is non-null; every view is filled from it
        // once, at construction.
        applyData = ApplyDataManager.getInstance().getApplyData("INCITY");
        applyData.addLisListener(listener);
        if(applyData.getUpAddress() != null) {
            upAddressView.setText(applyData.getUpAddress().getAddress());
        } else {
            // A missing pickup address shows empty text, while a missing drop-off address shows
            // "--".
            upAddressView.setText("");
        }
        if(applyData.getDownAddress() != null) {
            downAddressView.setText(applyData.getDownAddress().getAddress());
        } else {
            downAddressView.setText("--");
        }
        startTimeView.setText(applyData.getTime());

        PassengerBean passengerBean = applyData.getPassengerBean();
        if(passengerBean != null) {
            // Shows the name and phone joined by one space, the same format handleActivityResult
            // uses after a passenger change.
            changePassengerView.setText(passengerBean.getName() + " " + passengerBean.getPhone());
        } else {
            changePassengerView.setText(context.getString(com.obvoto.careasy.baselib.R.string.person_travel_order_change_passenger));
        }
        CarTypeBean carTypeBean = applyData.getCarTypeBean();
        if(carTypeBean != null) {
            String icon = carTypeBean.getModelImgUrl();
            // Rejects empty text and also the literal text "null". Either case falls back to the
            // bundled car icon.
            if(!TextUtils.isEmpty(icon) && !"null".equals(icon)) {
                // The same default drawable serves as the placeholder while loading and as the
                // image on a failed load.
                Glide.with(context).load(icon).placeholder(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon).error(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon).into(carImageView);
            } else {
                carImageView.setImageResource(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon);
            }
            carTypeView.setText(carTypeBean.getBrandName() + "·" + carTypeBean.getModelName());
        } else {
            carImageView.setImageResource(com.obvoto.careasy.baselib.R.drawable.car_easy_driver_caricon);
            carTypeView.setText("--");
        }

        // Double.valueOf throws on a non-numeric fee, so the catch logs it and shows the raw fee
        // text unformatted. A fee of "12.5" parses and shows as "12.50" inside the money template.
        if(applyData.getCarTypeBean() != null) {
            try {
                priceView.setText(context.getString(com.obvoto.careasy.baselib.R.string.car_easy_refueling_order_money, MoneyUtils.formatMoney(priceFormat.format(Double.valueOf(applyData.getCarTypeBean().getEstimateFee())))));
            } catch (Exception e) {
                Log.e("ConfirmationCityInPage", "initData: " , e);
                priceView.setText(context.getString(com.obvoto.careasy.baselib.R.string.car_easy_refueling_order_money, applyData.getCarTypeBean().getEstimateFee()));
            }
        } else {
            // With no car type, the template is filled with whatever MoneyUtils.formatMoney
            // returns for empty input.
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
        // Code 661 is the one handleActivityResult matches. The out-city page uses 662, so results
        // for the two pages stay apart.
        ChangePassengerActivity.start(context, 661, applyData.getPassengerBean());
    }

    private void submitOrder() {
        if(payViewModel == null) {
            // The apply type is read only when the presenter is first built, so later clicks show
            // the same dialog with that type.
            payViewModel = new DialogPresenter(context, applyData.getApplyType());
        }
        payViewModel.show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 661) {
            if(data != null) {
                Bundle bundle = data.getExtras();
                if(bundle != null) {
                    PassengerBean passengerBean = bundle.getParcelable("passenger");
                    // The returned passenger replaces the one stored in the shared record, so a
                    // later submit sees the new choice.
                    applyData.setPassengerBean(passengerBean);
                    changePassengerView.setText(passengerBean.getName() + " " + passengerBean.getPhone());
                }
            }
        } else {
            // Any other request code is treated as a payment-flow result. Before the first submit
            // there is no presenter, so the codes and intent are only logged.
            if(payViewModel == null) {
                Log.e("ConfirmationCityInPage", "onActivityResult: " ,new NullPointerException("mPayFeeViewModel is null"));
                Log.e("ConfirmationCityInPage", "onActivityResult: " ,new Exception("requestCode="+requestCode+"\nresultCode="+resultCode+"data="+data));
            } else {
                payViewModel.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
