/*
 * Shows the airports or stations that match a flight, and when the user picks one, writes it into
 * the current online-car order as its pickup address and saves the flight before returning. The
 * launcher passes flight number, time and order type in the intent. onCreate reads them and titles
 * the action bar, and loadData sends the city along with the type, flight number and date taken
 * from the order that OnlineCarManager holds. onResult fills the list or shows the empty view,
 * onItemClick updates the order and starts SaveFlightDataModel, and onSaved finishes with result
 * code 111.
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
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.AirportStationAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.SaveFlightDataModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按航班号查询  查询结果
 */
public class SearchByFlightNumActivity extends BaseActivity implements AdapterView.OnItemClickListener,RequestTask.RequestCallback, SaveFlightDataModel.SaveCallback {
    /**
     * Flight number from the intent; it is shown as the title and written into the order when a
     * row is picked.
     */
    private String flightNo;
    /**
     * Flight time string from the intent; it is shown through DateUtils2 and copied to the order's
     * start time in onSaved.
     */
    private String flightTime;
    private ExtendedListView listView;
    private LinearLayout emptyView,headerLayout;
    private TextView totalText;
    private RelativeLayout contentLayout;
    /**
     * Order type key that OnlineCarManager.getOrder uses to pick the order this page edits.
     */
    private String flightType;
    /**
     * Latest successful search result; list positions in onItemClick index into it.
     */
    private List<AirportOrStationBean> airportStations;

    /**
     * Day part of the order's start time as yyyy-MM-dd, sent with the query and with the saved
     * flight; it stays empty when there is no order or no start time.
     */
    private String flightDate = "";
    /**
     * Order fetched in loadData, which onItemClick and onSaved then write into.
     */
    private OnlineOrderBean orderBean;
    /**
     * 班次
     */
    private String flightNumber = "";
    /**
     * Opens this page from a search page with the three extras that readIntent reads back.
     */
    public static void start(Context context,FlightSearchActivity activity, String flightNum,String time,String type){
        Intent intent = new Intent(context,SearchByFlightNumActivity.class);
        intent.putExtra("flightNo",flightNum);
        intent.putExtra("time",time);
        intent.putExtra("type",type);
        // Started for a result, so the search page gets onSaved's result code 111 even when it
        // was recreated meanwhile.
        activity.startActivityForResult(intent, 111);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        statusBarColor = R.color.color_5E9BEB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_filght_search_activity);

        // readIntent must run first: setupActionBar uses flightNo and flightTime, and loadData
        // uses flightType.
        readIntent();
        setupActionBar();

        initViews();
        loadData();
    }

    private void initViews(){
        listView = (ExtendedListView) findViewById(R.id.listView);
        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        headerLayout = (LinearLayout)findViewById(R.id.linearLayout3);
        totalText = (TextView)findViewById(R.id.tv_num);
        contentLayout = (RelativeLayout)findViewById(R.id.rl_have_data);
    }

    /**
     * 获取查询结果
     */
    private void loadData(){
        // An unknown location gives an empty city rather than null.
        String citys = StringDefaults.orEmpty(LocationModel.city);
        if (NetworkUtil.isNetworkAvailable(this)){
            Map<String,Object> params = new HashMap<>();
            // The city-suffix string is removed before the city is sent; an unknown city is sent
            // empty.
            if (citys.contains(getString(R.string.city_n))){
                citys = citys.replace(getString(R.string.city_n),"");
            }
            params.put("city", citys);
            String typeStr = "";
            // Without an order, type is sent empty together with the initial empty flight number
            // and date.
            orderBean = OnlineCarManager.getInstance().getOrder(flightType);
            if (orderBean != null) {
                typeStr = orderBean.getType();
                flightNumber = orderBean.getFlightTrainNumber();
                // Appends :00 and reparses with yyyy-MM-dd; parse reads only the leading date and
                // ignores the rest, so formatting keeps just the day. If parsing fails, the string
                // with :00 appended is sent unchanged.
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderBean.getStartTime()))){
                    flightDate = orderBean.getStartTime()+":00";
                    try {
                        SimpleDateFormat fmtYMD = new SimpleDateFormat("yyyy-MM-dd");
                        flightDate = fmtYMD.format(fmtYMD.parse(flightDate));
                    } catch (Exception e){

                    }
                }
            }
            params.put("type", typeStr);
            // The flight number is sent in lower case here but saved in upper case in onItemClick.
            params.put("fnum", flightNumber.toLowerCase());
            params.put("date", flightDate);
            LogUtils.debug("mzkml","参数"+params.toString());
            RequestTask requestTask = new RequestTask(this,null);
            requestTask.setRequestMethod(0);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.airPortAndStationUrl, params);
        }else {
            CommonUtils.showToast(this,getString(R.string.netexception));
        }
        // The click listener is attached even when no request was sent.
        listView.setOnItemClickListener(this);
    }


    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setCustomView(R.layout.action_flight_search_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(flightNo);
            TextView time = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_time);
            time.setText(DateUtils2.formatDate(flightTime) + " " + DateUtils2.formatTime(flightTime));
            Button btnBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving this way sets no result, so the caller gets the default cancelled
                    // result.
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntent(){
        Intent i = getIntent();
        flightNo = i.getStringExtra("flightNo");
        flightTime = i.getStringExtra("time");
        flightType = i.getStringExtra("type");
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
        if(map != null) {
            try {
                String result = (String) map.get("result");
                String msg = (String) map.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)){
                    String model = (String)map.get("model");
                    // locationMsg inside the model JSON holds the station list as JSON; a missing
                    // key throws on toString, and the catch then toasts the system error.
                    String locationMsg = JsonUtils.jsonToMap(model).get("locationMsg").toString();
                    TypeToken<List<AirportOrStationBean>> airportStation = new TypeToken<List<AirportOrStationBean>>(){};
                    if (!JsonUtils.isEmpty(model) && !JsonUtils.isEmpty(locationMsg)){
                        // The TypeToken keeps the element type, so the JSON is read as a list of
                        // AirportOrStationBean.
                        airportStations = JsonUtils.fromJson(locationMsg, airportStation);
                        if (airportStations != null && airportStations.size() != 0){
                            emptyView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            AirportStationAdapter airportStationAdapter = new AirportStationAdapter(this,airportStations);
                            listView.setAdapter(airportStationAdapter);
                            // Count label built as the total string, then the list size, then the
                            // ranks string.
                            totalText.setText(getResources().getString(R.string.total) + airportStations.size() + getResources().getString(R.string.ranks));
                        }else {
                            // An empty list, like a missing model or locationMsg, hides the
                            // content and shows the empty view.
                            emptyView.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    // A failure with no message, or with the text null, only shows the empty view;
                    // otherwise the message is toasted as well.
                    if(TextUtils.isEmpty(msg) || TextUtils.equals("null",msg)){

                    }else {
                        CommonUtils.showToast(SearchByFlightNumActivity.this,msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(this,getResources().getString(R.string.system_error));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is used directly as the index into airportStations.
        AirportOrStationBean item = airportStations.get(i);
        if (item != null) {
            // These three order updates happen before the coordinate check below, so they stay in
            // the order even when that check fails.
            orderBean.setFlightTrainNumber(flightNo);//订单中添加航班号
            orderBean.setAirportOrStationBean(item);
            orderBean.setFixedAddress(item.getLocationName());
            OnlineApplyOrderAddressBean onlineApplyOrderAddressBean = new OnlineApplyOrderAddressBean();
            LogUtils.debug("PickUpAirFragment","获取到的航班信息"+item.toString());
            onlineApplyOrderAddressBean.setAddress(item.getLocationName());// 机场或车站
            try {
                onlineApplyOrderAddressBean.setLineAddress(StringDefaults.orEmpty(item.getAddress()));// 详细地址
                onlineApplyOrderAddressBean.setLng(StringDefaults.orEmpty(item.getLng()));// 经度
                onlineApplyOrderAddressBean.setLat(StringDefaults.orEmpty(item.getLat()));// 纬度
                // Empty or non-numeric coordinates throw here and show the "choose again"; the
                // address is then not stored and the flight not saved.
                LatLng point = new LatLng(Double.valueOf(StringDefaults.orEmpty(item.getLat())),Double.valueOf(StringDefaults.orEmpty(item.getLng())));// 经纬度转换格式
                onlineApplyOrderAddressBean.setLatLng(point);
                onlineApplyOrderAddressBean.setCity(StringDefaults.orEmpty(item.getArrCity()));// 到达城市名
            }catch (Exception e){
                CommonUtils.showToastRes(this,R.string.person_travel_choose_airport_again);
                return;
            }
            // Reached only with parseable coordinates; the order's pickup address is replaced by
            // the new bean.
            orderBean.setUpAddress(onlineApplyOrderAddressBean);//上车地址设为所选机场或车站
            SaveFlightDataModel saveFlightDataModel = new SaveFlightDataModel(this);
            // The saved route uses the first result's arrival and departure cities and codes, not
            // the tapped row's, together with flightDate and the upper-cased flight number from
            // the order.
            saveFlightDataModel.saveFlightData(airportStations.get(0).getArrCity(),airportStations.get(0).getArrCityCode(),flightDate,airportStations.get(0).getDepCity(),airportStations.get(0).getDeptCityCode(),flightNumber.toUpperCase());
            saveFlightDataModel.setCallback(this);
        }else {
            CommonUtils.showToastRes(this, R.string.person_travel_choose_station_again);
        }
    }

    @Override
    public void onSaved() {
        // An empty or null intent time leaves the order's start time as it was.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(flightTime))){
            orderBean.setStartTime(flightTime);
        }
        // The search page closes on this result code as well.
        setResult(111);
        finish();
    }
}
