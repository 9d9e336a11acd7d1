/*
 * Builds the confirmation screen for an airport pick-up ride: the constructor inflates the layout
 * into the given container and then fills it from the shared apply data kept under the pick-up
 * key. Tapping the passenger row opens a passenger picker, and the submit button shows a fee
 * dialog presenter that is created on first use. The hosting activity must pass its results to
 * handleActivityResult, which updates the passenger or flight fields itself and hands other
 * request codes to the fee presenter.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.order.airport;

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
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.SpanUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.ChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.FlightNumSearchActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PassengerBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager.NextStepCallback;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DialogPresenter;

import java.text.DecimalFormat;

public class AirportPickUpConfirmView implements View.OnClickListener{

    private BaseActivity activity;
    private ViewGroup container;
    private TextView startAirportText;
    private TextView desAirportText;
    private TextView airportNoText;
    private TextView arriveTimeText;
    private TextView pickUpTimeText;
    private TextView pickUpAddressText;
    private ImageView carImage;
    private TextView carTypeText;
    private TextView estimatedPriceText;
    private TextView changePassengerText;
    private TextView submitButton;
    private DialogPresenter feeViewModel;
    private SingleApplyDataBean applyData;
    /**
     * Registered on the apply data in bindData; its next() is empty, so that callback leaves this
     * screen as it is.
     */
    private NextStepCallback dataListener = new NextStepCallback() {
            @Override
            public void next() {

            }
        };
    /**
     * Always two decimals: an estimate fee of "35.5" is parsed to 35.5 and shown as "35.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * The context is cast to BaseActivity, so any other Context throws ClassCastException here;
     * initViews must run before bindData, which writes into the views it finds.
     */
    public AirportPickUpConfirmView(Context activity, ViewGroup container) {
        this.activity = (BaseActivity)activity;
        this.container = container;

        initViews();
        bindData();
    }

    private void initViews() {
        // Because attachToRoot is true, the returned view is the container itself, so every lookup
        // below searches the whole container.
        View root = LayoutInflater.from(activity)
                .inflate(R.layout.car_easy_personal_travel_order_confirmation_airport_pick_up, container, true);
        startAirportText = (TextView) root.findViewById(R.id.start_airport);
        desAirportText = (TextView) root.findViewById(R.id.des_airport);
        airportNoText = (TextView) root.findViewById(R.id.airport_no);
        arriveTimeText = (TextView) root.findViewById(R.id.arrive_time);
        pickUpTimeText = (TextView) root.findViewById(R.id.airport_pick_up_time);
        pickUpAddressText = (TextView) root.findViewById(R.id.airport_pick_up_down_address_tv);
        carImage = (ImageView) root.findViewById(R.id.car_img);
        carTypeText = (TextView) root.findViewById(R.id.car_type);
        estimatedPriceText = (TextView) root.findViewById(R.id.estimated_price);
        submitButton = (TextView) root.findViewById(R.id.submit_order_btn);
        submitButton.setOnClickListener(this);
        changePassengerText = (TextView) root.findViewById(R.id.change_passenger_tv);
        changePassengerText.setOnClickListener(this);
    }

    private void bindData() {
        // The pick-up data is used without a null check, so a null result throws on the next line.
        applyData = ApplyDataManager.getInstance().getApplyData("AIRPORTPICKUPUSECAR");
        applyData.addLisListener(dataListener);
        startAirportText.setText(applyData.getAirportOrStationBean().getDepPort());
        desAirportText.setText(applyData.getAirportOrStationBean().getLocationName());
        airportNoText.setText(activity.getResources().getString(R.string.person_travel_fight_number, applyData.getFlightOrTrainNum()));
        arriveTimeText.setText(activity.getResources().getString(R.string.person_travel_fight_arrive_time, applyData.getAirportOrStationBean().getArrTime()));
        // The arrival time is filled in and then hidden with GONE, so it takes no space in the
        // layout.
        arriveTimeText.setVisibility(View.GONE);

        PassengerBean passengerBean = applyData.getPassengerBean();
        if (null != passengerBean){
            changePassengerText.setText(passengerBean.getName() + " " + passengerBean.getPhone());
        }else{
            changePassengerText.setText(activity.getString(R.string.person_travel_order_change_passenger));
        }
        // With an after-time of 30 this is "30" followed by the minute string; that same substring
        // is then coloured C4 inside the formatted pick-up sentence.
        String timeAfterTouch = applyData.getAfterTime()+ activity.getResources().getString(R.string.minute);
        String colorText = activity.getResources().getString(R.string.person_travel_fight_arrive_time_pick_up, timeAfterTouch);
        pickUpTimeText.setText(SpanUtils.highlight(colorText, timeAfterTouch, activity.getResources().getColor(R.color.C4)));

        // With no down address the field shows "--".
        if (null != applyData.getDownAddress()) {
            pickUpAddressText.setText(applyData.getDownAddress().getAddress());
        }else {
            pickUpAddressText.setText("--");
        }

        CarTypeBean carTypeBean = applyData.getCarTypeBean();
        if (null != carTypeBean) {
            String modelImgUrl = carTypeBean.getModelImgUrl();
            // An empty URL and the literal text "null" both fall back to the default car icon; any
            // other URL goes to Glide, which shows that icon while loading and on error.
            if (TextUtils.isEmpty(modelImgUrl)||"null".equals(modelImgUrl)){
                carImage.setImageResource(R.drawable.car_easy_driver_caricon);
            }else {
                Glide.with(activity).load(modelImgUrl)
                        .placeholder(R.drawable.car_easy_driver_caricon)
                        .error(R.drawable.car_easy_driver_caricon)
                        .into(carImage);
            }
            // Brand and model are joined with a middle dot, e.g. brand A and model B give "A·B".
            carTypeText.setText(carTypeBean.getBrandName() + "·" + carTypeBean.getModelName());
        }else {
            carImage.setImageResource(R.drawable.car_easy_driver_caricon);
            carTypeText.setText("--");
        }

        if(applyData.getCarTypeBean()!=null){
            try{
                // Double.valueOf parses the fee and priceFormat rounds it to two places, e.g.
                // "120" becomes "120.00"; a fee that cannot be parsed throws, and the catch shows
                // the raw fee unformatted.
                estimatedPriceText.setText(activity.getString(R.string.car_easy_refueling_order_money, StringDefaults.orDash(priceFormat.format(Double.valueOf(applyData.getCarTypeBean().getEstimateFee())))));

            }catch (Exception e){
                Log.e("ConfirmationAirportPick", "initData: ", e);
                estimatedPriceText.setText(activity.getString(R.string.car_easy_refueling_order_money, applyData.getCarTypeBean().getEstimateFee()));
            }

        }else{
            estimatedPriceText.setText(activity.getString(R.string.car_easy_refueling_order_money, StringDefaults.orDash("")));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; a view whose id has no branch is ignored.
        int id = v.getId();
        if (id == R.id.change_passenger_tv) {
            changePassenger();

        } else if (id == R.id.submit_order_btn) {
            submitOrder();
        }else if (id == R.id.airport_no){
            //选择航班
            openFlightSearch();
        }
    }

    private void openFlightSearch() {
        Intent intent = new Intent(activity, FlightNumSearchActivity.class);
        // Request code 555 is the one handleActivityResult checks for the flight search result.
        activity.startActivityForResult(intent, 555);
    }

    private void changePassenger() {
        // Request code 666 ties this picker to the passenger branch of handleActivityResult; the
        // current passenger, which may be null, is handed to the picker.
        ChangePassengerActivity.start(activity, 666, applyData.getPassengerBean());
    }

    private void submitOrder() {
        // Created lazily on the first submit and kept afterwards, so repeated taps reuse one
        // presenter and unmatched activity results can be forwarded to it.
        if (feeViewModel == null){
            feeViewModel = new DialogPresenter(activity, applyData.getApplyType());
        }
        feeViewModel.show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by request code: 666 handles a chosen passenger, 555 handles the flight search,
        // and any other code goes to the fee presenter if it exists or is otherwise logged as an
        // error.
        Log.i("ConfirmationAirportPick", "onActivityResult: ");
        if (requestCode == 666) {
            Log.i("ConfirmationAirportPick", "onActivityResult: ");
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The extras must carry a "passenger" parcelable, since the value is stored in
                    // the apply data and then dereferenced without a check.
                    PassengerBean passengerBean = bundle.getParcelable("passenger");
                    applyData.setPassengerBean(passengerBean);
                    changePassengerText.setText(passengerBean.getName() + " " + passengerBean.getPhone());
                }
            }

        }else if (requestCode == 555){
            Log.i("ConfirmationAirportPick", "onActivityResult: 航班号输入返回");
            // Only result code 111 updates the screen; other results from the flight search leave
            // it unchanged.
            if (resultCode == 111){

                // The new time, flight number and cities are read back from the shared apply data,
                // not from the returned intent.
                pickUpTimeText.setText(applyData.getTime());
                Log.i("ConfirmationAirportPick", "onActivityResult: ");
                airportNoText.setText(applyData.getFlightOrTrainNum());
                startAirportText.setText(applyData.getAirportOrStationBean().getArrCity()); //接客 返回目的机场
                desAirportText.setText(applyData.getAirportOrStationBean().getDepCity());

            }
        }else if (feeViewModel != null) {
            feeViewModel.onActivityResult(requestCode, resultCode, data);
        }else {
            Log.e("ConfirmationAirportPick", "onActivityResult: ", new NullPointerException("mPayFeeViewModel is null"));
            // A null data is logged as "null". Then the code has no handler and no fee
            // presenter.
            Log.e("ConfirmationAirportPick", "onActivityResult: ", new Exception("requestCode=" + requestCode
                    +"\nresultCode=" + resultCode
                    + "data=" + data));
        }
    }
}
