/*
 * Collects a flight number and pickup time for an airport pickup and resolves the airport to pick
 * up from. It edits the SingleApplyDataBean that ApplyDataManager returns for
 * "AIRPORTPICKUPUSECAR", which also supplies the initial field values. The go button is enabled
 * only while the trimmed flight number is non-empty. Searching writes the flight number and time,
 * then asks AirportStationModel for stations in cityName, or in LocationModel.city when that is
 * empty. The onSaved callback uses the only station, offers a wheel for several, or reports none.
 * The chosen airport and its coordinates go into the bean, then result 111 is set and the screen
 * closes.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.AirportStationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 机场车站
 */

public class FlightNumSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AirportStationModel.AirportStationListener, DateTimePickerPresenter.DateTimeListener {

    /**
     * Fetched in onCreate before initData, which reads it to fill the fields. search and
     * onAirportSelected write into it.
     */
    private SingleApplyDataBean applyData;
    private TextView pickUpTimeText;
    private EditText flightNumEdit;
    private ImageView clearIcon;
    private BigButton goButton;

    /**
     * Null until a time is picked in this screen, so the bean's stored time is not overwritten
     * unless the user picks a new one.
     */
    private String pickUpTime;
    private String cityName;

    /**
     * A new model is built on each search. onSaved reads its station list, so it must be the model
     * whose load just finished.
     */
    private AirportStationModel airportModel;

    /**
     * Built lazily on the first tap and reused afterwards.
     */
    private DateTimePickerPresenter airportPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean must be loaded before initData, which calls its getters.
        applyData = ApplyDataManager.getInstance().getApplyData("AIRPORTPICKUPUSECAR");
        setContentView(R.layout.car_easy_personal_travel_flight_num_search);
        setupActionBar();
        readIntentExtras();
        initViews();
        initData();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            cityName = getIntent().getStringExtra("cityName");
        }
    }


    /**
     * 设置actionbar
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionbar_title.setText(getString(R.string.person_travel_pick_up_airport));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        pickUpTimeText = (TextView) findViewById(R.id.air_pick_up_time_tv);
        pickUpTimeText.setOnClickListener(this);
        flightNumEdit = (EditText) findViewById(R.id.air_fight_num_Et);
        flightNumEdit.addTextChangedListener(this);
        clearIcon = (ImageView) findViewById(R.id.clean_iv);
        clearIcon.setOnClickListener(this);
        goButton = (BigButton) findViewById(R.id.go_btn);
        goButton.setOnClickListener(this);
    }

    private void initData() {
        pickUpTimeText.setText(applyData.getTime());
        // setText fires onTextChanged, which sets the clear icon. The explicit call below then
        // sets the button state from the field.
        flightNumEdit.setText(applyData.getFlightOrTrainNum());
        //判断航班号
        updateGoButtonState();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.air_pick_up_time_tv) {        //出发时间
            showTimePicker();
        } else if (id == R.id.clean_iv) {//清除航班号
            clearFlightNum();
        } else if (id == R.id.go_btn) {//前往下一步
            search();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (TextUtils.isEmpty(charSequence.toString())) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
        // Recomputed on every edit, so the button follows the field character by character.
        updateGoButtonState();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    private void clearFlightNum() {
        // Clearing fires onTextChanged, which hides the icon and disables the go button.
        flightNumEdit.setText("");
    }

    private void showTimePicker() {//显示日期事件
        if (airportPicker == null)
            airportPicker = new DateTimePickerPresenter(this, this);
        airportPicker.showPicker();
    }

    @Override
    public void onDateTimeChanged(String dateTime) {
        pickUpTime = dateTime;
        pickUpTimeText.setText(pickUpTime);
        // The button depends only on the flight number, so this call re-checks that field rather
        // than the new time.
        updateGoButtonState();
    }


    private void search() {
        String flightNum = flightNumEdit.getText().toString().trim();
        // The field is checked again here, so an empty flight number only shows a message.
        if (TextUtils.isEmpty(flightNum)) {
            CommonUtils.showMessage(this, R.string.person_travel_airport_flight_number);
        } else {
            applyData.setFlightOrTrainNum(flightNum);
            // The picked time is written only when the check finds it non-empty.
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(pickUpTime)))
                applyData.setTime(pickUpTime);
            // applyType comes from the bean. The load ends in onSaved on success or in
            // onStationsFailed on failure.
            airportModel = new AirportStationModel(this, FlightNumSearchActivity.this, applyData.getApplyType());
            if (!JsonUtils.isEmpty(cityName)) {
                airportModel.loadStations(cityName);
            } else {
                airportModel.loadStations(LocationModel.city);
            }
        }
    }


    /**
     * Failures produce no message or state change here.
     */
    @Override
    public void onStationsFailed() {
    }

    @Override
    public void onSaved() {

        // A new list is filled from the model's stations. Its size chooses the case: one station
        // is used directly, several open a wheel titled with the airport string, and zero shows
        // person_travel_airport_null.
        List<AirportOrStationBean> arrayList = new ArrayList<>();
        arrayList.addAll(airportModel.getStationList());
        Log.i("FlightNumSearchActivity", "normal: list.size()" + arrayList.size());
        if (arrayList.size() == 1) {
            onAirportSelected(arrayList.get(0));
        } else if (arrayList.size() > 1) {
            SingleItemSelectWheelView<AirportOrStationBean> wheelView = new SingleItemSelectWheelView<>(this);
            wheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<AirportOrStationBean>() {
                @Override
                public String formatText(AirportOrStationBean tItem) {
                    // Each wheel row shows the station's location name.
                    return tItem.getLocationName();
                }
            });
            wheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<AirportOrStationBean>() {
                @Override
                public void onClick(AirportOrStationBean selectItem) {
                    onAirportSelected(selectItem);
                }
            });
            wheelView.setBottomStyle(1);
            wheelView.setTitle(getString(R.string.person_travel_airport));
            wheelView.setItems(arrayList);
            wheelView.show();
        } else {
            CommonUtils.showMessage(this, R.string.person_travel_airport_null);
        }
    }

    private void onAirportSelected(AirportOrStationBean selectItem) {
        if (selectItem != null) {
            // The flight number is written from the field again, before the coordinate parse. A
            // failed parse still leaves it updated in the bean.
            applyData.setFlightOrTrainNum(flightNumEdit.getText().toString().trim());
            AddressBean addressBean = new AddressBean();
            addressBean.setAddress(selectItem.getLocationName());
            try {
                // A missing or non-numeric coordinate makes Double.valueOf throw; the user is
                // warned and the address is not saved.
                addressBean.setLng(Double.valueOf(StringDefaults.orEmpty(selectItem.getLng())));
                addressBean.setLat(Double.valueOf(StringDefaults.orEmpty(selectItem.getLat())));
            } catch (Exception e) {
                Log.e("FlightNumSearchActivity", "onActivityResult: ", e);
                CommonUtils.showMessage(this, R.string.person_travel_choose_airport_again);
                return;
            }
            // The station and address are stored only after both coordinates parse. A failed parse
            // leaves the bean's previous station and address in place.
            applyData.setAirportOrStationBean(selectItem);
            applyData.setUpAddress(addressBean);
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(pickUpTime)))
                applyData.setTime(pickUpTime);
            // The result is set before onBackPressed so code 111 is delivered when the activity
            // finishes.
            setResult(111);
            onBackPressed();
        } else {
            CommonUtils.showMessage(this, R.string.person_travel_choose_station_again);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateGoButtonState() {
        String flightNum = flightNumEdit.getText().toString().trim();
        // The button is enabled exactly when the trimmed text is non-empty, so "  " keeps it
        // disabled.
        goButton.setThisClickable(!TextUtils.isEmpty(flightNum));
    }
}
