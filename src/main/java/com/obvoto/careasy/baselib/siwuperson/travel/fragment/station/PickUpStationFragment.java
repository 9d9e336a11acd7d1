/*
 * Runs the station pick-up booking form. It collects a use time, a station and a drop-off address
 * into the SingleApplyDataBean that ApplyDataManager holds under "STATIONPICKUPUSECAR", and then
 * opens CarTypeActivity. Each change calls checkNextStep, which refreshes the OrderPageView steps
 * and, 500 ms later, prompts for the first missing field in the order time, station, drop-off
 * address. The chosen station becomes both the AirportOrStationBean and the pickup address, and
 * the search screen supplies the drop-off address. The step view loads only once the page is
 * visible: either in initRootLayout or on the first visible hint afterwards.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.fragment.station;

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
 * 接站下车
 */

public class PickUpStationFragment extends BaseFragment implements View.OnClickListener,
DateTimePickerPresenter.DateTimeListener{

    private TextView timeText;
    private TextView stationText;
    private TextView downAddressText;
    private LinearLayout carTypeLayout;
    private TextView carTypeText;

    private SingleApplyDataBean applyData;
    private DateTimePickerPresenter timeDialog;
    private OrderPageView stepAdapter;
    /**
     * Starts true and becomes false exactly once, in whichever of initRootLayout or
     * setUserVisibleHint loads the step view first, so load never runs twice.
     */
    private boolean pendingFirstShow = true;


    public static PickUpStationFragment newInstance(){
        return new PickUpStationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initRootLayout, which builds the step view from its apply type.
        applyData = ApplyDataManager.getInstance().getApplyData("STATIONPICKUPUSECAR");
        Log.i("PickUpStationFragment", "onCreateView  ApplyType: " + applyData.getApplyType());
        applyData.addLisListener(applyListener);
        View view = inflater.inflate(R.layout.car_easy_personal_travel_pick_up_station, container, false);
        bindViews(view);
        initRootLayout(view);
        return view;
    }

    private void bindViews(View view) {
        timeText = (TextView) view.findViewById(R.id.station_pick_up_time_tv);
        timeText.setOnClickListener(this);
        stationText = (TextView) view.findViewById(R.id.station_pick_up_station_tv);
        stationText.setOnClickListener(this);
        downAddressText = (TextView) view.findViewById(R.id.station_pick_up_down_address_tv);
        downAddressText.setOnClickListener(this);
        carTypeLayout = (LinearLayout) view.findViewById(R.id.car_type_ll);
        carTypeLayout.setOnClickListener(this);
        carTypeText = (TextView) view.findViewById(R.id.car_type_tv);
    }

    private void initRootLayout(View rootView){
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.root_ll);
        stepAdapter = new OrderPageView(getActivity(), applyData.getApplyType());
        stepAdapter.attachTo(rootLayout);
        // a page already visible loads its new step view now; a hidden one waits for its first visible hint
        pendingFirstShow = !getUserVisibleHint();
        if (!pendingFirstShow) {
            stepAdapter.load();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.station_pick_up_time_tv){
            showTimePicker();
        } else if (id == R.id.station_pick_up_station_tv){
            chooseStation();
        } else if (id == R.id.station_pick_up_down_address_tv){
            startSearchDownAddress();
        } else if (id == R.id.car_type_ll){
            // Reruns the step check rather than opening CarTypeActivity, so the row only leads on
            // when time, station and drop-off address are all set.
            checkNextStep();
        }
    }

    private void goToCarType(){
        if (applyData.getUpAddress() == null){
            // Here the up address comes from the chosen station, so this toast means no station
            // coordinates were stored.
            CommonUtils.showToast(getActivity(), R.string.person_travel_station_address_null);
        } else if (applyData.getDownAddress() == null){
            CommonUtils.showToast(getActivity(), R.string.person_travel_down_address_null);
        } else {
            CarTypeActivity.start(getActivity(), applyData.getApplyType());
        }
    }

    private void chooseStation(){
        AirportOrStationActivity.startWithCity(getActivity(),
                this,
                getString(R.string.person_travel_station),
                applyData.getApplyType());
    }

    private void startSearchDownAddress() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown","down");
        // The apply type is also sent under "personal_travel"; request code 9 marks the drop-off
        // result.
        intent.putExtra("personal_travel",applyData.getApplyType());
        startActivityForResult(intent, 9);
    }

    private void showTimePicker(){
        if (timeDialog == null){
            timeDialog = new DateTimePickerPresenter(getActivity(), this);
        }
        timeDialog.show();
    }

    @Override
    public void onDateTimeChanged(String dateTimeInString) {
        timeText.setText(dateTimeInString);
        applyData.setTime(dateTimeInString);
        checkNextStep();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // load the step view the first time the page becomes visible after its view was made
        if (isVisibleToUser && pendingFirstShow && stepAdapter != null) {
            pendingFirstShow = false;
            stepAdapter.load();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private ApplyDataManager.NextStepCallback applyListener = new ApplyDataManager.NextStepCallback(){

        @Override
        public void next() {

        }
    };

    private void checkNextStep() {
        stepAdapter.refresh();
        // Runs 500 ms later on the UI thread using the values present then. Example: with time and
        // station set and no drop-off address, the location search opens.
        timeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(applyData.getTime())) {
                    showTimePicker();
                } else if (applyData.getAirportOrStationBean() == null) {
                    chooseStation();
                } else if (applyData.getDownAddress() == null) {
                    startSearchDownAddress();
                }  else {
                    carTypeLayout.setVisibility(View.VISIBLE);
                    goToCarType();
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; requestCode alone picks the branch, and for 9 even a null
        // Intent is passed on.
        if (requestCode == 9) {
            handleDownAddressResult(data);
        } else if (requestCode == 2 && data != null) {
            AirportOrStationBean asb = data.getParcelableExtra("A_OR_S");
            if (asb != null) {
                AddressBean addressBean = new AddressBean();
                addressBean.setAddress(asb.getLocationName());
                try {
                    // If a coordinate does not parse, the return skips storing the station and
                    // skips the step check, so earlier values stay.
                    addressBean.setLng(Double.valueOf(StringDefaults.orEmpty(asb.getLng())));
                    addressBean.setLat(Double.valueOf(StringDefaults.orEmpty(asb.getLat())));
                }catch (Exception e){
                    Log.e("PickUpStationFragment", "onActivityResult: ", e);
                    CommonUtils.showToast(getActivity(), R.string.person_travel_choose_station_again);
                    return;
                }
                stationText.setText(asb.getLocationName());
                // The bean and the up address are set together, so whenever a station is accepted
                // here, goToCarType's up address check passes.
                applyData.setAirportOrStationBean(asb);
                applyData.setUpAddress(addressBean);
            } else {
                CommonUtils.showToast(getActivity(), R.string.person_travel_choose_station_again);
            }

            // This runs even when asb was null. Because nothing was cleared, the station chooser
            // reopens only if no station was stored before.
            checkNextStep();
        }
    }

    private void handleDownAddressResult(Intent data){
        if(data == null){
            // With no Intent, the error is only logged; nothing is stored and no step check runs.
            Log.e("PickUpStationFragment", "setUpAddress: ", new RuntimeException("intent is null"));
        } else {
            String address = data.getStringExtra("location");
            String lng = data.getStringExtra("Lng");
            String lat = data.getStringExtra("Lat");

            downAddressText.setText(address);
            AddressBean addressBean = new AddressBean();
            addressBean.setAddress(address);
            try {
                // Lat is set before Lng. Example: Lat "31.2" with Lng missing keeps lat at 31.2,
                // the NullPointerException from Double.valueOf(null) is logged, and the bean is
                // still stored.
                addressBean.setLat(Double.valueOf(lat));
                addressBean.setLng(Double.valueOf(lng));
            } catch (Exception e){
                Log.e("PickUpStationFragment", "setDownAddress: ", e);
            }
            // The address is stored even when its coordinates failed to parse, so the down address
            // null check in goToCarType passes.
            applyData.setDownAddress(addressBean);
            checkNextStep();
        }
    }
}
