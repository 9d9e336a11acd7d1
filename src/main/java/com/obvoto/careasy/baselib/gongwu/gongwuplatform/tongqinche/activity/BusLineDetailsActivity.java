/*
 * Shows one commute bus line: its stops, first and last stop times, plate number, the outbound and
 * return routes, the bus's last reported address, and how far the user is from the bus. onCreate
 * reads the line id from the intent, starts the location client, loads the line details, and then
 * refreshes stop arrivals every 5 seconds. loadLineDetails fills classLineStations and the bus
 * coordinates, then sets refreshing, so arrivals are only requested once a detail load has
 * succeeded. Each location fix is reverse-geocoded into the user's address and compared with the
 * stored bus coordinates to show the distance.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.adapter.BusLineStationAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.BusLineStationListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.CarPositionBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 公务用车同Q车线路详情
 */
public class BusLineDetailsActivity extends BaseActivity implements View.OnClickListener {
    private String carNo = ""; //车牌号
    private String organId = ""; //organId
    /**
     * Sent to the locate screen as "busId". Nothing shown here assigns it, so it keeps its initial
     * empty value.
     */
    private String busId = ""; // 车牌号id
    private String lineId = ""; // 拼车线路id
    /**
     * Sent as "carId" to the locate screen. Like busId, no shown code changes its initial value.
     */
    private String carId = ""; // 车辆id
    private String lineName;
    private String firstStationTime;
    private String lastStationTime;
    /**
     * The bus position as text, copied from the first carPosition entry. Until a detail load sets
     * these, or when the server sends the text "null", the location listener skips the distance.
     */
    private String latitude;
    private String longitude;
    private String startStationName;
    private String endStationName;
    private String cycleRule;
    private String goOffWorkStartStation;
    private String goOffWorkEndStation;
    private BusLineStationAdapter adapter;
    private LocationClient locationClient;

    private TextView busNoView;
    private TextView startTimeView;
    private TextView endTimeView;
    private AlwaysMarqueeTextView goOffWorkStartLocationView;
    private AlwaysMarqueeTextView startWorkStartLocationView;
    private TextView loopDaysView;
    private TextView myLocationView;
    private TextView busLocationView;
    private TextView refreshTimeView;
    private TextView distanceView;
    private RelativeLayout showInfoLayout;
    private ListView listView;
    private LinearLayout emptyMessageView;
    private ProgressBar progressBar;

    private boolean networkAvailable;
    /**
     * Created once and reused for every location fix. It is destroyed in onDestroy.
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();
    private ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();

    /**
     * Adapter-backed list: only its contents change, so the adapter created in refreshStationList
     * keeps seeing the current rows.
     */
    private List<BusLineStationListBean> stationList = new ArrayList<>();
    /**
     * Every stop of the line, in server order. Arrival flags are copied onto these objects by
     * index.
     */
    private List<BusLineStationListBean> classLineStations;
    /**
     * Gates the periodic arrival refresh. It is set only after line details parse, because
     * loadStationArrivals indexes into classLineStations.
     */
    private boolean refreshing = false;

    /**
     * Called repeatedly, because startLocation sets a scan span of 5000 ms.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The result comes back through the listener set in initGeoCoder, which writes the
                // user's address into myLocationView.
                reverseGeoCodeOption.location(new LatLng(latitude, longitude));
                geoCoder.reverseGeoCode(reverseGeoCodeOption);

                if (distanceView != null && !TextUtils.isEmpty(BusLineDetailsActivity.this.latitude) && !TextUtils.isEmpty(BusLineDetailsActivity.this.longitude)
                        && !"null".equals(BusLineDetailsActivity.this.latitude) && !"null".equals(BusLineDetailsActivity.this.longitude)) {
                    double busLatitude = Double.valueOf(BusLineDetailsActivity.this.latitude);
                    double busLongitude = Double.valueOf(BusLineDetailsActivity.this.longitude);
                    // DistanceUtil returns metres, and dividing by 1000 gives kilometres. For
                    // example, 2718 m becomes 2.718 km, which "0.00" formats as "2.72".
                    double preDistance = DistanceUtil.getDistance(new LatLng(busLatitude, busLongitude), new LatLng(latitude, longitude)) / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");

                    // Anything under 0.15 km (150 m) is shown as 0 instead of a decimal distance.
                    if (preDistance >= 0.15) {
                        String distance = getString(R.string.bus_label15) + decimalFormat.format(preDistance) + getString(R.string.kilometer);
                        distanceView.setText(distance);
                    } else {
                        String distance = getString(R.string.bus_label15) + "0";
                        distanceView.setText(distance);
                    }
                }
            }
        }
    };

    /**
     * Runs on the UI thread, because the TimerTask posts it there. Until the first successful
     * detail load it does nothing.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshing) {
                loadStationArrivals();
            }
        }
    };
    private Timer refreshTimer = new Timer();
    private TimerTask refreshTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The Timer thread must not touch views or start the request tasks directly, so the
            // work is handed to the main thread.
            runOnUiThread(refreshRunnable);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示view
        setContentView(R.layout.car_easy_rent_my_scheduled_busdetails);

        // Must run before initActionBar and initViews, because both display lineName from the
        // intent.
        onSaved();

        initActionBar();

        initViews();

        // Location starts before the geocoder listener is attached. A fix that arrives first is
        // reverse-geocoded, but its address is shown only if the listener is already set when the
        // result returns.
        startLocation();

        initGeoCoder();

        refreshData();

        // The first periodic arrival refresh comes 5 s after creation.
        startRefreshTimer();
    }


    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If the intent has no extras, lineId keeps "" and lineName stays null.
                lineId = bundle.getString("lineId");
                organId = bundle.getString("organId");
                lineName = bundle.getString("classLineName");
            }
        }
    }

    private void initGeoCoder() {
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && result.getPoiList() != null) {
                    List<PoiInfo> list = result.getPoiList();
                    if (list.size() > 0) {
                        // Only the first POI's address is shown. An empty POI list leaves the
                        // previous text in place.
                        myLocationView.setText(list.get(0).address);
                    }
                }
            }
        });
    }

    private void startLocation(){
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyAppLocation");
        // Requests a new fix every 5000 ms, so the address and distance update on that interval.
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // Asks for a fix right away instead of waiting for the first scan interval.
        locationClient.requestLocation();
    }

    private void stopLocation(){
        // The client is torn down only if it was started. It is then dropped, so a second call
        // does nothing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The custom title carries the line name, a back button and a refresh button, each
            // with its own listener here.
            actionBar.setCustomView(R.layout.car_easy_rent_scheduled_bus_title);
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(lineName);
            Button btnTitleBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ImageView refreshButton = (ImageView) actionBar.getCustomView().findViewById(R.id.refreshButton);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshData();
                }
            });

            // Replaces all display options with just the custom view, so the default title and
            // icon are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        // Holds the connectivity state when the screen was built. refreshData reads it again.
        networkAvailable = NetworkUtil.isNetworkAvailable(this);
        progressBar = (ProgressBar) findViewById(R.id.carviewrefresh);

        TextView busNumber = (TextView) findViewById(R.id.bus_number);
        busNumber.setText(lineName);
        busNoView = (TextView) findViewById(R.id.busno);
        startTimeView = (TextView) findViewById(R.id.starttime);
        startWorkStartLocationView = (AlwaysMarqueeTextView) findViewById(R.id.startwork_startlocation);
        endTimeView = (TextView) findViewById(R.id.endtime);
        goOffWorkStartLocationView = (AlwaysMarqueeTextView) findViewById(R.id.gooffwork_startlocation);
        listView = (ListView) findViewById(R.id.listView);
        refreshTimeView = (TextView) findViewById(R.id.refreshTimeView);
        myLocationView = (TextView) findViewById(R.id.myLocationView);
        busLocationView = (TextView) findViewById(R.id.busLocationView);
        distanceView = (TextView) findViewById(R.id.distanceView);
        loopDaysView = (TextView) findViewById(R.id.loopDays);

        LinearLayout dingwei = (LinearLayout) findViewById(R.id.dingwei);
        // Tapping the locate area goes through onClick, which opens the bus location screen.
        dingwei.setOnClickListener(this);
        showInfoLayout = (RelativeLayout) findViewById(R.id.show_info);
        emptyMessageView = (LinearLayout) findViewById(R.id.empty_message_view);

        TextView textViewshow = (TextView) findViewById(R.id.textViewshow);
        // Acts as a retry control: onClick calls refreshData for it.
        textViewshow.setOnClickListener(this);
    }

    private void refreshData(){
        // Network availability is read again on every refresh, so retrying with the refresh
        // button or textViewshow sees the current connectivity.
        networkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (networkAvailable){
            emptyMessageView.setVisibility(View.GONE);
            loadLineDetails();
        } else {
            // While offline, the empty view is shown and no request is made.
            emptyMessageView.setVisibility(View.VISIBLE);
            CommonUtils.showMessage(this, getString(R.string.net_exception_tip));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic refresh so no more arrival requests are posted after the screen is
        // gone.
        refreshTimer.cancel();
        refreshTimerTask.cancel();
        stopLocation();
        // Released last, after location updates stop, so no new reverse-geocode requests reach it.
        geoCoder.destroy();
    }

    private void loadLineDetails(){
        Map<String, String> params = new HashMap<>();
        params.put("classLineId", lineId);

        RequestTask task = new RequestTask(BusLineDetailsActivity.this, null);
        // The request mode value is passed to RequestTask as is. Arrival loads use 2 instead.
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> extras) {
                try {
                    emptyMessageView.setVisibility(View.GONE);

                    // The response nests JSON strings: model holds classLineDTO, carPosition and
                    // applyClassLineDTO, and classLineDTO holds classLineStationList. A missing
                    // key makes toString throw, which ends in the catch and its data_exception
                    // toast.
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(data.get("model").toString());
                    String classLineDTO = modelMap.get("classLineDTO").toString();
                    String carPosition = modelMap.get("carPosition").toString();
                    String applyClassLineDTO = modelMap.get("applyClassLineDTO").toString();
                    Map<String, Object> classLineDTOMap = JsonUtils.jsonToMap(classLineDTO);
                    String classLineStationList = classLineDTOMap.get("classLineStationList").toString();
                    classLineStations = JsonUtils.fromJson(classLineStationList, new TypeToken<List<BusLineStationListBean>>() {});

                    // An empty station list throws at get(0) and goes to the same catch, so
                    // nothing after it is displayed.
                    if (classLineStations != null && classLineStations.get(0) != null) {
                        firstStationTime = classLineStations.get(0).getExactTime();
                        startTimeView.setText(firstStationTime); //起始时间

                        // The last stop's time is the end time. With one stop, start and end show
                        // the same time.
                        lastStationTime = classLineStations.get(classLineStations.size()-1).getExactTime();
                        endTimeView.setText(lastStationTime); //结束时间
                    }
                    /*** 地图 ***/
                    if(!TextUtils.isEmpty(carPosition)){
                        // Only the first position entry is used. Its coordinates also feed the
                        // distance shown by the location listener.
                        List<CarPositionBean> carPositionBeen = JsonUtils.fromJson(carPosition, new TypeToken<List<CarPositionBean>>() {});
                        if (carPositionBeen != null && carPositionBeen.size()>0) {
                            latitude = carPositionBeen.get(0).getLatitude();
                            longitude = carPositionBeen.get(0).getLongitude();
                            String time = carPositionBeen.get(0).getTime();

                            // The server may send the time as the text "null", which is shown as
                            // "-" like an empty time.
                            if (TextUtils.isEmpty(time) || "null".equals(time)){
                                refreshTimeView.setText("-");
                            } else {
                                refreshTimeView.setText(carPositionBeen.get(0).getTime());
                            }

                            // The address lookup uses the network through MapUtils, so it runs off
                            // the main thread. The spinner is visible until onPostExecute.
                            new AsyncTask<String, Void, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    String geofetchURL = MapUtils.fetchGeocodeResponse(params[0], params[1]);
                                    return parseFormattedAddress(geofetchURL);
                                }

                                @Override
                                protected void onPreExecute() {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                protected void onPostExecute(String formattedAddress) {
                                    progressBar.setVisibility(View.GONE);
                                    busLocationView.setText(formattedAddress);
                                }
                            }.execute(latitude, longitude);
                        }
                    }

                    /*** 线路 ***/
                    endStationName = classLineDTOMap.get("endStation").toString(); //结束站点
                    startStationName =  classLineDTOMap.get("startStation").toString(); //起始站点
                    cycleRule =  classLineDTOMap.get("cycleRule").toString(); //循环
                    // 取值未使用，字段缺失时抛出异常
                    classLineDTOMap.get("loopList").toString();

                    Map<String, Object> applyClassLineDTOMap = JsonUtils.jsonToMap(applyClassLineDTO);
                    // A plate number that is absent, empty or the text "null" falls back to the
                    // R.string.moren label.
                    if (applyClassLineDTOMap != null){
                        if (applyClassLineDTOMap.get("carNo") != null){
                            // 获取车牌号
                            carNo = applyClassLineDTOMap.get("carNo").toString();
                            if (TextUtils.isEmpty(carNo) || TextUtils.equals(carNo, "null")){
                                carNo = getResources().getString(R.string.moren);
                            }
                        } else {
                            carNo = getResources().getString(R.string.moren);
                        }
                        // 取值未使用，字段缺失时抛出异常
                        applyClassLineDTOMap.get("carType").toString();
                        applyClassLineDTOMap.get("seatNum").toString();
                        applyClassLineDTOMap.get("driverUserPhone").toString();
                        applyClassLineDTOMap.get("driverUserRealName").toString();
                        // busApplyBaseDTO is another embedded JSON string that is parsed again. If
                        // it or its serviceOrganName is missing, the whole detail load ends in the
                        // catch.
                        String busApplyBaseDTO = applyClassLineDTOMap.get("busApplyBaseDTO").toString();
                        Map<String, Object> busApplyBaseDTOMap = JsonUtils.jsonToMap(busApplyBaseDTO);
                        busApplyBaseDTOMap.get("serviceOrganName").toString();
                    }
                    busNoView.setText(carNo);
                    startWorkStartLocationView.setText(startStationName+ getResources().getString(R.string.order_checking_right) +endStationName);
                    // The return trip runs in reverse: for a route A to B, the evening route shows
                    // B to A.
                    goOffWorkStartStation = endStationName;
                    goOffWorkEndStation = startStationName;
                    goOffWorkStartLocationView.setText(goOffWorkStartStation + getResources().getString(R.string.order_checking_right) +goOffWorkEndStation);
                    loopDaysView.setText(cycleRule);
                    showInfoLayout.setVisibility (View.VISIBLE);
                    // Turning this on lets the timer refresh arrivals. The call below fetches them
                    // once right away instead of waiting up to 5 s.
                    refreshing = true;
                    loadStationArrivals();
                } catch (Exception e){
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(CarEasyApiConstants.classLineDetailAltUrl, params);
    }

    // 获取到站点时间
    private void loadStationArrivals() {
        Map<String,String> params = new HashMap<>();
        params.put("classLineId", lineId);
        RequestTask task = new RequestTask(BusLineDetailsActivity.this, null);
        // The mode differs from the detail load's 0. Its value is passed through unchanged.
        task.setRequestMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> extras) {
                try
                {
                    // Only a result of "success" updates the stops. Any other result shows the
                    // server's message text as a toast.
                    if ("success".equals(data.get("result").toString()))
                    {
                        Map<String,Object> map = JsonUtils.jsonToMap(data.get("model").toString());
                        String list = map.get("list").toString();
                        List<BusLineStationListBean> tempList = JsonUtils.fromJson(list, new TypeToken<List<BusLineStationListBean>>() {});
                        int size = tempList.size();
                        // Arrival flags are matched by position, so both lists must list the stops
                        // in the same order. If the server returns more entries than
                        // classLineStations holds, get(i) throws and the catch ends the update
                        // silently.
                        for (int i = 0; i < size; i++) {
                            classLineStations.get(i).setIsArrive(tempList.get(i).getIsArrive());
                        }
                        List<BusLineStationListBean> newList = new ArrayList<>();
                        for (int i = 0; i < classLineStations.size(); i++) {
                            // Only stops whose loop is "1" are listed. For loops "1", "0", "1",
                            // two rows are shown.
                            if (classLineStations.get(i).getLoop().equals("1")){
                                newList.add(classLineStations.get(i));
                            }
                        }
                        // The shared list is emptied and refilled rather than replaced, because
                        // the adapter holds this same instance.
                        stationList.clear();
                        stationList.addAll(newList);
                        refreshStationList();
                    }
                    else
                    {
                        String message = data.get("message").toString();
                        showToast(message);
                    }
                }catch (Exception e){
                    // Failures here are only logged, so a bad refresh leaves the previous rows in
                    // view.
                    e.printStackTrace();
                }
            }
        });
        task.execute(CarEasyApiConstants.arriveLogUrl, params);
    }

    private void startRefreshTimer() {
        // Fixed-delay schedule: first run after 5000 ms, then 5000 ms after each run. The Timer is
        // cancelled in onDestroy.
        refreshTimer.schedule(refreshTimerTask, 5 * 1000, 5 * 1000);
    }

    private void refreshStationList() {
        // The adapter is built once over stationList. Later refreshes only notify it, because the
        // list is updated in place.
        if (adapter == null) {
            adapter = new BusLineStationAdapter(this, stationList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title back button has its own listener in initActionBar. This branch only runs if
        // this activity is also registered on that button.
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.textViewshow) {
            refreshData();
        } else if (id == R.id.dingwei) {
            // The extras carry the line and organisation ids as received, plus carNo as it is at
            // click time: the fallback label, or "" if no details have loaded.
            Intent intent = new Intent(this, NewScheduledBusLocationActivity.class);
            intent.putExtra("carId", carId);
            intent.putExtra("lineId", lineId);
            intent.putExtra("organid", organId);
            intent.putExtra("buscarno", carNo);
            intent.putExtra("busId", busId);
            intent.putExtra("company", "");
            intent.putExtra("scheduledBusName", lineName);
            startActivity(intent);
        } else if (id == R.id.empty_message_view) {
            // Same retry path as the refresh button and textViewshow.
            refreshData();
        }
    }

    /**
     * Expects a JSON object whose "result" member holds a "formatted_address" string. getString
     * returns the nested object as text, and it is parsed again.
     */
    private static String parseFormattedAddress(String formattedAddress){
        String address = null;
        try {
            JSONObject jsonObject = new JSONObject(formattedAddress);
            String result = jsonObject.getString("result");
            JSONObject jsonObjectResult = new JSONObject(result);
            address = jsonObjectResult.getString("formatted_address");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

}
