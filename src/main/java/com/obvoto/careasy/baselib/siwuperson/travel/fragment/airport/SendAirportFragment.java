/*
 * Runs the airport drop-off booking form. It collects a use time, a pickup address and an airport
 * into a SingleApplyDataBean, which the ApplyDataManager singleton holds under the key
 * "AIRPORTSENDUSECAR", and then opens CarTypeActivity. A picked time, an address result, an
 * airport result and a tap on the car type row all lead into checkNextStep. That method refreshes
 * the OrderPageView step display and, 500 ms later, opens the picker for the first missing field,
 * in the fixed order time, pickup address, airport. The chosen airport also becomes the drop-off
 * address.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.fragment.airport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.AirportOrStationActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.CarTypeActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.order.OrderPageView;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;

/**
 * 送机上车
 */

public class SendAirportFragment extends BaseFragment implements View.OnClickListener,
        DateTimePickerPresenter.DateTimeListener{
    private TextView timeText;
    private TextView upAddressText;
    private TextView airportNameText;
    private LinearLayout carTypeLayout;
    private TextView carTypeText;
    private DateTimePickerPresenter timeDialog;

    /**
     * Fetched from the manager on every onCreateView rather than created here, so every setter
     * below writes into data the manager holds.
     */
    private SingleApplyDataBean applyData;

    /**
     * Created in initRootLayout, so checkNextStep, which calls refresh on it, must not run before
     * onCreateView.
     */
    private OrderPageView stepAdapter;


    public static SendAirportFragment newInstance(){
        return new SendAirportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initRootLayout, which reads its apply type to build the step
        // view.
        applyData = ApplyDataManager.getInstance().getApplyData("AIRPORTSENDUSECAR");
        Log.i("SendAirportFragment", "onCreateView  ApplyType: " + applyData.getApplyType());
        applyData.addLisListener(applyListener);
        View view = inflater.inflate(R.layout.car_easy_personal_travel_send_airport, container, false);
        bindViews(view);
        initRootLayout(view);
        return view;
    }

    private void bindViews(View view){
        timeText = (TextView) view.findViewById(R.id.airport_send_time_tv);
        timeText.setOnClickListener(this);
        upAddressText = (TextView) view.findViewById(R.id.airport_send_up_address_tv);
        upAddressText.setOnClickListener(this);
        airportNameText = (TextView) view.findViewById(R.id.airport_send_airport_name_tv);
        airportNameText.setOnClickListener(this);
        carTypeLayout = (LinearLayout) view.findViewById(R.id.car_type_ll);
        carTypeLayout.setOnClickListener(this);
        carTypeText = (TextView) view.findViewById(R.id.car_type_tv);
    }

    private void initRootLayout(View rootView){
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.root_ll);
        stepAdapter = new OrderPageView(getActivity(), applyData.getApplyType());
        // The step view is attached to root_ll before load, and it loads at once whether or not
        // the page is visible.
        stepAdapter.attachTo(rootLayout);
        stepAdapter.load();
    }

    @Override
    public void onClick(View view) {
        // A tap on the car type row does not open CarTypeActivity directly. It reruns the step
        // check, which reaches goToCarType only once time, pickup address and airport are all set.
        int id = view.getId();
        if (id == R.id.airport_send_time_tv){
            showTimePicker();

        } else if (id == R.id.airport_send_up_address_tv){
            startSearchUpAddress();
        } else if (id == R.id.airport_send_airport_name_tv){
            chooseAirport();
        } else if (id == R.id.car_type_ll){
            checkNextStep();
        }
    }

    private void startSearchUpAddress(){
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown","up");
        // Request code 9 is how onActivityResult recognises the pickup address result.
        startActivityForResult(intent, 9);
    }

    private void chooseAirport(){
        AirportOrStationActivity.startWithCity(getActivity(),
                this,
                getString(R.string.person_travel_airport),
                applyData.getApplyType());
    }

    private void showTimePicker(){
        // One presenter is built on the first show and reused afterwards, because it needs
        // getActivity(), which a fresh fragment may not have yet.
        if (timeDialog == null){
            timeDialog = new DateTimePickerPresenter(getActivity(), this);
        }
        timeDialog.show();
    }

    @Override
    public void onDateTimeChanged(String dateTimeInString) {
        timeText.setText(dateTimeInString);
        // The time is stored before checkNextStep so that the delayed check sees it and moves on
        // to the pickup address.
        applyData.setTime(dateTimeInString);
        checkNextStep();
    }

    private void goToCarType(){
        if (applyData.getUpAddress() == null){
            CommonUtils.showToast(getActivity(), R.string.person_travel_up_address_null);
        } else if (applyData.getDownAddress() == null){
            // The down address is the one built from the chosen airport, so this toast means no
            // airport coordinates were stored.
            CommonUtils.showToast(getActivity(), R.string.person_travel_airport_address_null);
        } else {
            CarTypeActivity.start(getActivity(), applyData.getApplyType());
        }
    }

    private ApplyDataManager.NextStepCallback applyListener = new ApplyDataManager.NextStepCallback(){

        @Override
        public void next() {

        }
    };


    private void checkNextStep(){
        stepAdapter.refresh();
        // The branch runs 500 ms later on the UI thread and reads applyData at that moment.
        // Example: with the time set and no pickup address, the location search opens.
        timeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(applyData.getTime())) { // 如果用车时间为空、提示用户选择用车时间
                    showTimePicker();
                } else if (applyData.getUpAddress() == null) { // 在选好用车时间后，提示用户选择上车地点
                    startSearchUpAddress();
                } else if (applyData.getAirportOrStationBean() == null) { // 在选择好上车地点后、提示用户选择机场
                    chooseAirport();
                } else {
                    // The car type row stays hidden until time, pickup address and airport all
                    // exist.
                    carTypeLayout.setVisibility(View.VISIBLE);
                    goToCarType();
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; the branch is chosen by requestCode alone. For 9, even a
        // null Intent is passed on.
        if(requestCode == 9){
            handleUpAddressResult(data);
        } else if(requestCode == 2 && data != null){
            AirportOrStationBean asb = data.getParcelableExtra("A_OR_S");
            if (asb != null){
                AddressBean addressBean = new AddressBean();
                addressBean.setAddress(asb.getLocationName());

                try {
                    // If a coordinate does not parse as a double, the exception is caught. The
                    // toast and return then skip storing the airport and the step check, so
                    // earlier values remain.
                    addressBean.setLng(Double.valueOf(StringDefaults.orEmpty(asb.getLng())));
                    addressBean.setLat(Double.valueOf(StringDefaults.orEmpty(asb.getLat())));
                } catch (Exception e){
                    Log.e("SendAirportFragment", "onActivityResult: ", e);
                    CommonUtils.showToast(getActivity(), R.string.person_travel_choose_airport_again);
                    return;
                }


                airportNameText.setText(asb.getLocationName());
                applyData.setDownAddress(addressBean);
            } else {
                CommonUtils.showToast(getActivity(), R.string.person_travel_choose_airport_again);
            }

            // This also runs when asb is null, which clears any earlier airport while leaving the
            // old down address in place. The check that follows then reopens the airport chooser.
            applyData.setAirportOrStationBean(asb);
            checkNextStep();
        }
    }


    private void handleUpAddressResult(Intent data){
        if(data == null){
            // With no Intent, the error is only logged; nothing is stored and no step check runs.
            Log.e("SendAirportFragment", "setUpAddress: ", new RuntimeException("intent is null"));
        } else {
            String address = data.getStringExtra("location");
            String lng = data.getStringExtra("Lng");
            String lat = data.getStringExtra("Lat");

            upAddressText.setText(address);
            AddressBean addressBean = new AddressBean();
            addressBean.setAddress(address);
            try {
                // Example: Lng "116.4" with Lat missing sets lng to 116.4, Double.valueOf(null)
                // throws NullPointerException, the error is logged, and the bean is still stored
                // with only lng set.
                addressBean.setLng(Double.valueOf(lng));
                addressBean.setLat(Double.valueOf(lat));
            } catch (Exception e){
                Log.e("SendAirportFragment", "setUpAddress: ", e);
            }
            // The address is stored even when its coordinates failed to parse, so goToCarType's
            // null check passes for it.
            applyData.setUpAddress(addressBean);
            checkNextStep();
        }
    }
}
