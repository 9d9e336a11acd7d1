/*
 * Lists the flights between two cities on one date for an airport pickup order and writes the
 * chosen flight into the shared order. onCreate takes the AIRPORTPICKUPUSECAR order from
 * OnlineCarManager, reads the cities, ids and date that start put in the intent, fills the title
 * and sends one flight query. onResult turns the JSON "model" into AirportLocationBean rows and
 * switches between the empty view and the list. A tap copies that row into an
 * AirportOrStationBean, a pickup address and the order, then asks SaveFlightDataModel to save the
 * flight. onSaved returns result 111 to the search page and closes this screen.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.AirportLocationAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.AirportLocationBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.SaveFlightDataModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接送机机票搜索结果
 */
public class FlightSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, RequestTask.RequestCallback, SaveFlightDataModel.SaveCallback {

    /** 出发城市id*/
    private String deptDistrictId;
    /** 到达城市id*/
    private String arrDistrictId;
    /** 出发城市名称*/
    private String startCity;
    /** 到达城市名称*/
    private String landCity;
    /** 出发日期*/
    private String date;

    /**
     * The order object OnlineCarManager returns for AIRPORTPICKUPUSECAR; readIntentExtras,
     * onItemClick and onSaved write start time, flight number, station and addresses into it.
     */
    private OnlineOrderBean orderBean;
    private TextView numText;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private RelativeLayout haveDataLayout;
    private LinearLayout contentLayout;
    /**
     * Filled by onResult and given to the list adapter as well, so a tapped position indexes the
     * same element in onItemClick; it stays null until a success response with a non-empty model
     * arrives.
     */
    private List<AirportLocationBean> locations;

    private List<AirportOrStationBean> stations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.color_5E9BEB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_filght_search_activity);
        // The order is fetched before readIntentExtras, which writes the date into it.
        // initActionBar needs the extras, and queryFlights needs the list view found by initViews,
        // so this call order must stay.
        orderBean = OnlineCarManager.getInstance().getOrderBean("AIRPORTPICKUPUSECAR");
        readIntentExtras();
        initActionBar();
        initViews();
        // 航班结果查询
        queryFlights();
    }

    /**
     * 开始当前activity，本activity完成跳入搜索页面，到达查询页面
     */
    public static void start(Context context, String deptDistrictId, String arrDistrictId, String startcity, String landCity, String date, FlightSearchActivity searchActivity) {
        // These extra keys must match the ones read in readIntentExtras, including the lower-case
        // "startcity". searchActivity must be non-null because it is the one that starts this
        // screen.
        Intent starter = new Intent(context, FlightSearchResultActivity.class);
        starter.putExtra("deptDistrictId", deptDistrictId);
        starter.putExtra("arrDistrictId", arrDistrictId);
        starter.putExtra("startcity", startcity);
        starter.putExtra("landCity", landCity);
        starter.putExtra("date", date);
        // Started for a result, so the search page gets onSaved's result code 111 even when it
        // was recreated meanwhile.
        searchActivity.startActivityForResult(starter, 111);
    }

    private void readIntentExtras() {
        deptDistrictId = getIntent().getStringExtra("deptDistrictId");
        arrDistrictId = getIntent().getStringExtra("arrDistrictId");
        startCity = getIntent().getStringExtra("startcity");
        landCity = getIntent().getStringExtra("landCity");
        date = getIntent().getStringExtra("date");
        // Only a non-empty date overwrites the order's start time, so a missing extra keeps
        // whatever time the order already held.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(date))) {
            orderBean.setStartTime(date);
        }
    }

    /**
     * Sends the departure id, arrival id and date as request parameters, and the answer comes back
     * through onResult. It also registers the item listener, so initViews must already have found
     * listView.
     */
    private void queryFlights() {
        Map<String, String> params = new HashMap<>();
        params.put("deptDistrictId", deptDistrictId);
        params.put("arrDistrictId", arrDistrictId);
        params.put("date", date);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(0);
        requestTask.execute(CarEasyApiConstants.deptAndArrCityFlightsUrl, params);
        requestTask.setCallback(this);
        listView.setOnItemClickListener(this);
    }

    private void initViews() {
        listView = (ExtendedListView) findViewById(R.id.listView);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        numText = (TextView) findViewById(R.id.tv_num);
        haveDataLayout = (RelativeLayout) findViewById(R.id.rl_have_data);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The title is the start and land cities joined by a hyphen. The subtitle is the
            // month-day and time-of-day parts of the same date extra that is sent to the server.
            actionBar.setCustomView(R.layout.action_flight_search_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(startCity + "-" + landCity);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_time)).setText(DateUtils2.getMonthDay(date) + " " + DateUtils2.getTimeOfDay(date));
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


    /** 接送机机票搜索结果*/
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> error) {
        // A null result leaves the views unchanged. Any exception while reading or parsing shows
        // the system error toast instead of propagating.
        try {
            if (result != null) {
                String resultCode = (String) result.get("result");
                String msg = (String) result.get("message");
                // Only the exact string "success" counts. Any other result code shows the server
                // message, unless that message is empty or the literal text "null".
                if (!JsonUtils.isEmpty(resultCode) && "success".equals(resultCode)) {
                    String model = (String) result.get("model");
                    TypeToken type = new TypeToken<List<AirportLocationBean>>() {};
                    // An empty model shows the empty view and hides the result layout. A model
                    // that parses to null or to an empty list does the same.
                    if (JsonUtils.isEmpty(model)) {
                        emptyView.setVisibility(View.VISIBLE);
                        haveDataLayout.setVisibility(View.GONE);
                    } else {
                        locations = (List<AirportLocationBean>) JsonUtils.fromJson(model, type);
                        if (locations == null || locations.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            haveDataLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            haveDataLayout.setVisibility(View.VISIBLE);
                            AirportLocationAdapter adapter = new AirportLocationAdapter(this, locations);
                            listView.setAdapter(adapter);
                            // The count text joins the total string, the list size and the ranks
                            // string, so three flights put 3 between the two resources.
                            numText.setText(getResources().getString(R.string.total) + locations.size() + getResources().getString(R.string.ranks));
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showToast(this, msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getResources().getString(R.string.system_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into locations, the same list the adapter was
        // built from.
        AirportLocationBean locBean = locations.get(position);
        if (locBean != null) {
            /* 航班查询*/
            AirportOrStationBean airportOrStationBean = new AirportOrStationBean();

            airportOrStationBean.setArrCity(landCity);// 到达城市
            airportOrStationBean.setAddress(StringDefaults.orEmpty(locBean.getArrPort()));// 到达机场名称
            airportOrStationBean.setArrTime(StringDefaults.orEmpty(locBean.getArrScheduled()));//预计到达时间
            airportOrStationBean.setDepCity(startCity);// 出发城市
            airportOrStationBean.setDepPort(StringDefaults.orEmpty(locBean.getDepPort()));// 出发机场名称
            airportOrStationBean.setLat(StringDefaults.orEmpty(locBean.getArrLatitude()));// 到达机场位置的纬度
            airportOrStationBean.setLng(StringDefaults.orEmpty(locBean.getArrLongitude()));// 到达机场位置的经度
            airportOrStationBean.setLocationName(StringDefaults.orEmpty(locBean.getArrPort()));
            // Flight number, station and fixed address are written before the coordinate parse
            // below. They therefore stay on the order even when that parse fails and the method
            // returns early.
            orderBean.setFlightTrainNumber(StringDefaults.orEmpty(locBean.getFlightNo()));
            orderBean.setAirportOrStationBean(airportOrStationBean);
            orderBean.setFixedAddress(airportOrStationBean.getLocationName());
            OnlineApplyOrderAddressBean upAddress = new OnlineApplyOrderAddressBean();

            upAddress.setAddress(airportOrStationBean.getLocationName());
            try {
// 选择的机场,用来解析latlng
                upAddress.setLineAddress(StringDefaults.orEmpty(airportOrStationBean.getAddress()));
                upAddress.setLng(StringDefaults.orEmpty(airportOrStationBean.getLng()));
                upAddress.setLat(StringDefaults.orEmpty(airportOrStationBean.getLat()));
                // Empty or non-numeric coordinates make Double.valueOf throw; the flight is then
                // not saved and no pickup address is stored on the order.
                upAddress.setLatLng(new LatLng(Double.valueOf(StringDefaults.orEmpty(airportOrStationBean.getLat())), Double.valueOf(StringDefaults.orEmpty(airportOrStationBean.getLng()))));
                upAddress.setCity(StringDefaults.orEmpty(airportOrStationBean.getArrCity()));
            } catch (Exception e) {
                CommonUtils.showToast(this, R.string.person_travel_choose_airport_again);
                return;
            }
            // The save request is made only after the coordinates parsed. Its completion arrives
            // in onSaved, which ends this screen.
            SaveFlightDataModel saveFlightDataModel = new SaveFlightDataModel(this);
            saveFlightDataModel.saveFlightData(landCity, arrDistrictId, date, startCity, deptDistrictId, locBean.getFlightNo());
            saveFlightDataModel.setCallback(this);
            // The pickup address is stored right after the save request is issued, without waiting
            // for onSaved.
            orderBean.setUpAddress(upAddress);
        } else {
            CommonUtils.showToast(this, R.string.person_travel_choose_station_again);
        }
    }

    @Override
    public void onSaved() {
        // Writes the search date into the order's start time again, so the order holds that date
        // when the search page receives result 111.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(date))) {
            orderBean.setStartTime(date);
        }
        // The search page closes on this result code as well.
        setResult(111);
        finish();
    }

}
