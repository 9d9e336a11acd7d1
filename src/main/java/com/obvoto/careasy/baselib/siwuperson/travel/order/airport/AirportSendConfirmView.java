/*
 * Builds the confirmation screen for an airport drop-off ride: the constructor inflates the layout
 * into the container and fills it from the shared apply data kept under the send key, showing
 * time, address, airport, passenger, car and estimated fee. Tapping the passenger row opens a
 * picker with request code 665, and submit shows a fee dialog presenter made on first use. The
 * host must pass results to handleActivityResult, which handles the passenger result itself and
 * forwards all other codes to that presenter.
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.ChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PassengerBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager.NextStepCallback;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DialogPresenter;

import java.text.DecimalFormat;

public class AirportSendConfirmView implements View.OnClickListener {

    private Context context;
    private ViewGroup container;
    private TextView airSendTimeText;
    private TextView sendAddressText;
    private TextView sendAirportNameText;
    private ImageView carImage;
    private TextView carTypeText;
    private TextView estimatedPriceText;
    private TextView changePassengerText;
    private TextView submitButton;
    private DialogPresenter viewModel;
    private SingleApplyDataBean applyData;
    /**
     * Fixed two decimals, so a fee of "88" is shown as "88.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Registered on the apply data in bindData; its next() is empty, so that callback changes
     * nothing on this screen.
     */
    private NextStepCallback dataListener = new NextStepCallback() {
        @Override
        public void next() {

        }
    };

    /**
     * initViews must run before bindData, which writes into the views it finds; the context is
     * kept as given and used for inflation, strings, Glide and the picker.
     */
    public AirportSendConfirmView(Context activity, ViewGroup container) {
        context = activity;
        this.container = container;

        initViews();
        bindData();
    }

    private void initViews() {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.car_easy_personal_travel_order_confirmation_airport_send, container, true);
        airSendTimeText = (TextView) root.findViewById(R.id.air_send_time_tv);
        sendAddressText = (TextView) root.findViewById(R.id.airport_send_address_tv);
        sendAirportNameText = (TextView) root.findViewById(R.id.airport_send_airport_name_tv);
        carImage = (ImageView) root.findViewById(R.id.car_img);
        carTypeText = (TextView) root.findViewById(R.id.car_type);
        estimatedPriceText = (TextView) root.findViewById(R.id.estimated_price);
        submitButton = (TextView) root.findViewById(R.id.submit_order_btn);
        submitButton.setOnClickListener(this);
        changePassengerText = (TextView) root.findViewById(R.id.change_passenger_tv);
        changePassengerText.setOnClickListener(this);
    }

    private void bindData() {
        // The drop-off data is used without a null check, so a null result throws on the next
        // line.
        applyData = ApplyDataManager.getInstance().getApplyData("AIRPORTSENDUSECAR");
        applyData.addLisListener(dataListener);
        airSendTimeText.setText(applyData.getTime());
        // Missing address or airport data shows "--" instead of whatever text the layout holds.
        if (applyData.getUpAddress() != null) {
            sendAddressText.setText(applyData.getUpAddress().getAddress());
        }else {
            sendAddressText.setText("--");
        }
        AirportOrStationBean bean = applyData.getAirportOrStationBean();
        if (null != bean) {
            sendAirportNameText.setText(bean.getLocationName());
        }else {
            sendAirportNameText.setText("--");
        }
        PassengerBean passengerBean = applyData.getPassengerBean();
        if (null != passengerBean){
            changePassengerText.setText(passengerBean.getName() + " " + passengerBean.getPhone());
        }else{
            changePassengerText.setText(context.getString(R.string.person_travel_order_change_passenger));
        }

        CarTypeBean carTypeBean = applyData.getCarTypeBean();
        if (null != carTypeBean) {
            String modelImgUrl = carTypeBean.getModelImgUrl();
            // An empty URL or the literal text "null" gets the default car icon; other URLs go to
            // Glide, which shows that icon while loading and on error.
            if (TextUtils.isEmpty(modelImgUrl)|| "null".equals(modelImgUrl)){
                carImage.setImageResource(R.drawable.car_easy_driver_caricon);
            }else {
                Glide.with(context).load(modelImgUrl)
                        .placeholder(R.drawable.car_easy_driver_caricon)
                        .error(R.drawable.car_easy_driver_caricon)
                        .into(carImage);
            }
            carTypeText.setText(carTypeBean.getBrandName() + "·" + carTypeBean.getModelName());
        }else{
            carImage.setImageResource(R.drawable.car_easy_driver_caricon);
            carTypeText.setText("--");
        }

        // The fee is parsed with Double.valueOf and formatted, e.g. "120" becomes "120.00"; if
        // parsing throws, the catch logs it and shows the raw fee instead.
        if(applyData.getCarTypeBean()!=null){
            try{
                estimatedPriceText.setText(context.getString(R.string.car_easy_refueling_order_money, StringDefaults.orDash(priceFormat.format(Double.valueOf(applyData.getCarTypeBean().getEstimateFee())))));

            }catch (Exception e){
                Log.e("ConfirmationAirportSend", "initData: ", e);
                estimatedPriceText.setText(context.getString(R.string.car_easy_refueling_order_money, applyData.getCarTypeBean().getEstimateFee()));
            }

        }else{
            estimatedPriceText.setText(context.getString(R.string.car_easy_refueling_order_money, StringDefaults.orDash("")));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        int id = v.getId();
        if (id == R.id.change_passenger_tv) {
            changePassenger();

        } else if (id == R.id.submit_order_btn) {
            submitOrder();
        }
    }

    private void changePassenger() {
        // Request code 665 matches the passenger branch of handleActivityResult; the current
        // passenger, possibly null, goes to the picker.
        ChangePassengerActivity.start(context, 665, applyData.getPassengerBean());
    }

    private void submitOrder() {
        // Made on the first submit and reused, so later taps show the same presenter and unmatched
        // results can reach it.
        if (null == viewModel) {
            viewModel = new DialogPresenter(context, applyData.getApplyType());
        }
        viewModel.show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 665 is the passenger result; any other code goes to the fee presenter, or is logged
        // when no submit has created one yet.
        if (requestCode == 665) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The extras must carry a "passenger" parcelable, since it is saved to the
                    // apply data and its name and phone are read without a check.
                    PassengerBean passengerBean = bundle.getParcelable("passenger");
                    applyData.setPassengerBean(passengerBean);
                    changePassengerText.setText(passengerBean.getName() + " " + passengerBean.getPhone());
                }
            }

        }else if (viewModel != null) {
            viewModel.onActivityResult(requestCode, resultCode, data);
        }else {
            Log.e("ConfirmationAirportSend", "onActivityResult: ", new NullPointerException("mPayFeeViewModel is null"));
            // data may be null here.
            Log.e("ConfirmationAirportSend", "onActivityResult: ", new Exception("requestCode=" + requestCode
                    +"\nresultCode=" + resultCode
                    + "data=" + String.valueOf(data)));
        }
    }
}
