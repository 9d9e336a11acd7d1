/*
 * Lets the user set a pickup date and flight number for an airport pickup order and pick the
 * airport, writing all of it into the order shared through OnlineCarManager. The go button is
 * clickable only while the flight number has non-blank text. Search stores the number and the
 * chosen time, then asks AirportOrStationModel for stations in the intent city, or in
 * LocationModel.city if none was given. onSaved takes the only station or offers a wheel to choose
 * one. selectAirport then stores the station and pickup coordinates, sets result 111 and leaves.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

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

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.AirportOrStationModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.CustomDatePicker;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * 接送机搜索航班
 */

public class OnlineFlightNumSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AirportOrStationModel.AirportStationCallback, MapViewController.LocationListener {

    private CustomDatePicker datePicker;
    private TextView pickUpTimeText;
    private EditText flightNumEdit;
    private ImageView cleanIcon;
    private BigButton goButton;
    private MapViewController airportViewModel;
    /**
     * Kept in a field because onSaved reads the stations from the same model instance that search
     * created.
     */
    private AirportOrStationModel searchModel;
    /**
     * The intent's "time" value. When set, the date picker opens at it with " 00:00" appended
     * instead of at today's midnight.
     */
    private String initialTime;
    /**
     * Set only by the date picker. search and selectAirport copy it to the order's start time when
     * it is non-empty; otherwise the order keeps its existing time.
     */
    private String selectedTime;
    private OnlineOrderBean orderBean;

    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is fetched before fillFields reads its start time and flight number. initViews
        // must also run before fillFields, because updateGoButton there uses the button.
        orderBean = OnlineCarManager.getInstance().getOrderBean("AIRPORTPICKUPUSECAR");
        setContentView(R.layout.car_easy_personal_travel_flight_num_search);
        initActionBar();
        readIntent();
        initViews();
        fillFields();
        initDatePicker();
        loadAirports();
    }

    private void loadAirports() {
        airportViewModel = new MapViewController(this, this);
        airportViewModel.loadRoute();
    }

    private void initDatePicker() {
        // The selectable range runs from midnight today to midnight five days from today. Both
        // bounds are built as a date part plus " 00:00".
        String todayPart = DateUtils2.getDatePart(DateUtils2.now());
        String today = new StringBuffer(todayPart).append(" 00:00").toString();
        String mostFutrue = DateUtils2.daysFromToday(5);
        String mostFutrueDate = new StringBuffer(mostFutrue).append(" 00:00").toString();
        datePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                // The first ten characters of the picked value become the label, and the time is
                // reformatted as HH:mm:ss. The order receives both parts joined by a space.
                String dateStr = date.substring(0, 10);
                String timeStr = DateUtils2.formatDate(DateUtils2.parseDate(date), "HH:mm:ss");
                pickUpTimeText.setText(dateStr);
                orderBean.setStartTime(dateStr + " " + timeStr);
                selectedTime = dateStr + " " + timeStr;
            }
        }, today, mostFutrueDate);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setIsLoop(true);
    }

    private void readIntent() {
        if (getIntent() != null) {
            cityName = getIntent().getStringExtra("cityName");
            initialTime = getIntent().getStringExtra("time");
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionTitle.setText(getString(R.string.person_travel_pick_up_airport));
            final Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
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
        cleanIcon = (ImageView) findViewById(R.id.clean_iv);
        cleanIcon.setOnClickListener(this);
        goButton = (BigButton) findViewById(R.id.go_btn);
        goButton.setOnClickListener(this);
    }

    private void fillFields() {
        pickUpTimeText.setText(DateUtils2.toDisplayDate(orderBean.getStartTime()));
        // Setting this text fires onTextChanged, since the watcher was added in initViews, so the
        // clean icon and the button already match a prefilled number.
        flightNumEdit.setText(orderBean.getFlightTrainNumber());
        updateGoButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.air_pick_up_time_tv) {
            if (JsonUtils.isEmpty(initialTime)) {
// 如果日期未设置默认当前时刻
                String currentDateStr = DateUtils2.getDatePart(DateUtils2.now());
                // " 00:00" is appended to the date part of the current time, as for the value
                // used for today.
                String current = new StringBuffer(currentDateStr).append(" 00:00").toString();
                datePicker.show(current);
            } else {
// 当日期不为空时默认显示传入的日期
                String dateStr = new StringBuffer(initialTime).append(" 00:00").toString();
                datePicker.show(dateStr);
            }
        } else if (id == R.id.clean_iv) {
            clearFlightNum();
        } else if (id == R.id.go_btn) {
            search();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The clean icon shows for any text, even spaces, while updateGoButton trims first. Two
        // spaces therefore show the icon but leave the button not clickable.
        if (TextUtils.isEmpty(charSequence.toString())) {
            cleanIcon.setVisibility(View.GONE);
        } else {
            cleanIcon.setVisibility(View.VISIBLE);
        }
        updateGoButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void clearFlightNum() {
        flightNumEdit.setText("");
    }

    // 航班查询
    private void search() {
        // A blank number after trimming shows a toast and sends no station request.
        String flightNumber = flightNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(flightNumber)) {
            CommonUtils.showToast(this, R.string.person_travel_airport_flight_number);
        } else {
            orderBean.setFlightTrainNumber(flightNumber);
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(selectedTime))) {
                orderBean.setStartTime(selectedTime);
            }
            // The order type is passed along with the request. Stations come back through onSaved;
            // failures go to onStationsFailed, which leaves the screen unchanged.
            searchModel = new AirportOrStationModel(this, this, orderBean.getType());
            if (!JsonUtils.isEmpty(cityName)) {
                searchModel.requestStations(cityName);
            } else {
                searchModel.requestStations(LocationModel.city);
            }
        }
    }

    @Override
    public void onSaved() {
        // The stations are copied into a new list first. Exactly one station is taken directly
        // unless its arrival city is empty. Two or more open a wheel labelled with location names.
        // Zero shows the no-airport toast.
        List<AirportOrStationBean> stations = new ArrayList<>();
        stations.addAll(searchModel.getStations());
        Log.i("FlightNumSearchActivity", "normal: list.size()" + stations.size());
        if (stations.size() == 1) {
            if (JsonUtils.isEmpty(stations.get(0).getArrCity())) {
                CommonUtils.showToast(this, R.string.person_travel_airport_null);
            } else {
                selectAirport(stations.get(0));
            }
        } else if (stations.size() > 1) {
            SingleItemSelectWheelView<AirportOrStationBean> wheelView = new SingleItemSelectWheelView<>(this);
            wheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<AirportOrStationBean>() {
                @Override
                public String formatText(AirportOrStationBean item) {
                    return item.getLocationName();
                }
            });
            wheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<AirportOrStationBean>() {
                @Override
                public void onClick(AirportOrStationBean item) {
                    selectAirport(item);
                }
            });
            wheelView.setBottomStyle(1);
            wheelView.setTitle(getString(R.string.person_travel_airport));
            wheelView.setItems(stations);
            wheelView.show();
        } else {
            CommonUtils.showToast(this, R.string.person_travel_airport_null);
        }
    }

    private void selectAirport(AirportOrStationBean station) {
// 赋值到约车单中
        if (station != null) {
            // The flight number is read again from the edit field at selection time, not taken
            // from the value stored by search.
            orderBean.setFlightTrainNumber(flightNumEdit.getText().toString().trim());
            orderBean.setAirportOrStationBean(station);
            orderBean.setFixedAddress(station.getLocationName());
            OnlineApplyOrderAddressBean upAddress = new OnlineApplyOrderAddressBean();
            LogUtils.info("PickUpAirFragment", "获取到的航班信息" + station.toString());
            upAddress.setAddress(station.getLocationName());
            try {
// 选择的机场,用来解析latlng
                upAddress.setLineAddress(StringDefaults.orEmpty(station.getAddress()));
                upAddress.setLng(StringDefaults.orEmpty(station.getLng()));
                upAddress.setLat(StringDefaults.orEmpty(station.getLat()));
                // Unparsable coordinates end the selection, so the address is not stored on the
                // order.
                upAddress.setLatLng(new LatLng(Double.valueOf(StringDefaults.orEmpty(station.getLat())), Double.valueOf(StringDefaults.orEmpty(station.getLng()))));
                upAddress.setCity(StringDefaults.orEmpty(station.getArrCity()));
            } catch (Exception e) {
                Log.e("FlightNumSearchActivity", "onActivityResult: ", e);
                CommonUtils.showToast(this, R.string.person_travel_choose_airport_again);
                return;
            }
            // The address is reached only after the coordinates parsed, so an address stored here
            // always carries a LatLng.
            orderBean.setUpAddress(upAddress);
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(selectedTime))) {
                orderBean.setStartTime(selectedTime);
            }
            // Result code 111 is set before leaving through onBackPressed, so the calling screen
            // receives it.
            setResult(111);
            onBackPressed();
        } else {
            CommonUtils.showToast(this, R.string.person_travel_choose_station_again);
        }
    }

    @Override
    public void onStationsFailed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLocationChanged(String city, double lat, double lng) {
    }

    private void updateGoButton() {
        goButton.setThisClickable(!TextUtils.isEmpty(flightNumEdit.getText().toString().trim()));
    }
}
