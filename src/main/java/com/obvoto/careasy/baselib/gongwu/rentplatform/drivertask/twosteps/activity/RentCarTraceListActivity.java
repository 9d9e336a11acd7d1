/*
 * Shows a vehicle's recorded track for an order on a Baidu map, with a spinner to pick among the
 * order's car numbers. onCreate reads the order id, car list and flags from the launching Intent
 * and builds the views. The spinner selection then drives loadTrace, which posts the car number
 * and order id to the track endpoint. On success it clears the map and redraws the optional
 * confirmation marker, the start and end markers and the red, purple and blue polylines. A
 * separate LocationClient keeps reporting the device position, centres the map on the first
 * non-zero fix and stores it in the "user_info_car" preferences, which initMap reads on the next
 * launch to place the map before any fix arrives.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewTraceBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentCarTraceListActivity extends BaseActivity {

    /**
     * Car numbers from the Intent; onCreate replaces a missing list with an empty one, so later
     * size() calls never see null.
     */
    private List<String> carNoList;
    private LatLng currentLatLng;
    /**
     * Array copy of carNoList in the same order, used to map spinner positions back to car
     * numbers.
     */
    private String[] carNos;
    /**
     * Confirmation point kept as strings from the track response; only showConfirmMarker parses
     * them.
     */
    private String confirmLatitude;
    private String confirmLongitude;
    /**
     * Holds the marker added most recently; each addOverlay result overwrites it.
     */
    private Marker marker;
    private TextView titleView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private RelativeLayout containerLayout;
    private Spinner carSpinner;
    private String sn;
    private String orderId;
    /**
     * Set to the first car in setupCarSpinner and on every spinner selection; stays null for an
     * empty list, which keeps requestTraceIfReady from loading anything.
     */
    private String selectedCarNo;
    private BitmapDescriptor startIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_qi_normal); // 起点
    private BitmapDescriptor midIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_zhong_normal); // 终点
    private BitmapDescriptor confirmIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car_easy_map_sqr_normal); // 确认点
    /**
     * True until the first drawTrace; only that draw moves the map to the trace start, so later
     * car switches keep the user's current view.
     */
    private boolean firstTrace = true;
    /**
     * False until the first map status change finishes; the tip image can only appear after that.
     */
    private boolean mapIdle = false;
    private boolean isJiaoChe;
    /**
     * Set once any non-empty track arrives and never reset here, so later empty tracks still allow
     * the tip.
     */
    private boolean hasTrace = false;
    private ImageView tipView;

    /**
     * 启动轨迹页面
     *
     * @param isJiaoChe 判断是否移交车辆
     */
    public static void start(Context context, String sn, String id, ArrayList<String> carNoList, boolean isJiaoChe, String mIsBizTravelOrder) {
        // Packs the extras under the keys onCreate reads back; isJiaoChe later decides whether
        // showConfirmMarker may draw the confirmation point.
        Intent intent = new Intent(context, RentCarTraceListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("carNoList", carNoList);
        bundle.putString("sn", sn);
        bundle.putString("id", id);
        bundle.putBoolean("isJiaoChe", isJiaoChe);
        bundle.putString("mIsBizTravelOrder", mIsBizTravelOrder);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_car_listlocation);


        // With no extras the fields keep their defaults and carNoList becomes an empty list below.
        Bundle bundle = getIntent().getExtras();
        String selectStatus;
        String mIsBizTravelOrder;
        if (bundle != null) {
            sn = bundle.getString("sn");
            orderId = bundle.getString("id");
            carNoList = bundle.getStringArrayList("carNoList");
            isJiaoChe = bundle.getBoolean("isJiaoChe", false);
            selectStatus = bundle.getString("status");
            mIsBizTravelOrder = bundle.getString("mIsBizTravelOrder");
            isBizTravelOrder = mIsBizTravelOrder;
            // isAllocation becomes "YES" only when the "status" extra equals "DIAOBO", otherwise
            // "NO"; both flags are sent as request parameters in loadTrace.
            if (!TextUtils.isEmpty(selectStatus) && "DIAOBO".equals(selectStatus)) {
                isAllocation = "YES";
            } else {
                isAllocation = "NO";
            }
        }
        if (carNoList == null) {
            carNoList = new ArrayList<String>();
        }
        // Order matters: setupCarSpinner uses titleView from initActionBar and views from
        // initViews, while the trace callback and the location receiver use baiduMap set in
        // initMap.
        initViews();
        initActionBar();
        setupCarSpinner();
        initMap();
        initLocation();
    }

    private LocationClient locationClient = null;
    private LocationReceiver locationReceiver = new LocationReceiver();
    private boolean firstLocate = true;
    /**
     * Counts fixes with non-zero coordinates; the map is centred only when this reaches 1.
     */
    private int locateCount = 0;
    private boolean needCenter = true;
    private String latitudeStr;
    private String longitudeStr;

    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption options = new LocationClientOption();
        options.setOpenGps(true);
        options.setCoorType("bd09ll");
        options.setPriority(1);
        options.setProdName("CarEasyRentApp");
        // Asks for a fix every 8000 ms, so callbacks keep arriving until releaseLocation stops the
        // client.
        options.setScanSpan(8000);
        options.setIsNeedAddress(true);
        locationClient.setLocOption(options);
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
        // 立即请求一次定位
        locationClient.requestLocation();
    }

    /**
     * 定位
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) { // 定位成功
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                latitudeStr = String.valueOf(lat);
                longitudeStr = String.valueOf(lon);
                //本地保存定位信息
                if (firstLocate) {
                    Map<String, String> mylocationInfo = new HashMap<String, String>();
                    mylocationInfo.put("city", location.getCity());
                    mylocationInfo.put("mylanStr", latitudeStr);
                    mylocationInfo.put("mylonStr", longitudeStr);
                    CommonUtils.saveSharedPrefs(RentCarTraceListActivity.this, mylocationInfo, "user_info_car");
                    firstLocate = false;
                }
                // Compares the string forms, so a fix with either coordinate exactly 0 is treated
                // as no position and changes nothing.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(lat, lon);
                    // Only the first valid fix re-saves the position, replacing any zero pair
                    // stored above, and centres the map; later fixes just update currentLatLng.
                    if (locateCount == 1 && needCenter) {
                        Map<String, String> mylocationInfo = new HashMap<String, String>();
                        mylocationInfo.put("mylanStr", latitudeStr);
                        mylocationInfo.put("mylonStr", longitudeStr);
                        CommonUtils.saveSharedPrefs(RentCarTraceListActivity.this, mylocationInfo, "user_info_car");
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                        needCenter = false;
                    }

                }
            }

        }
    }


    private void initMap() {
        baiduMap = mapView.getMap();
        // Sets a fixed zoom level of 14 before any trace or location moves the centre.
        MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(zoomTo);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
                // In mode "YES" the tip shows while the map moves only after an earlier move
                // finished and a trace was drawn; "NO" hides it; any other value leaves its
                // visibility unchanged.
                if ("YES".equals(CarEasyApplication.modeName)) {
                    if (mapIdle && hasTrace) {
                        tipView.setVisibility(View.VISIBLE);
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                } else if ("NO".equals(CarEasyApplication.modeName)) {
                    tipView.setVisibility(View.GONE);
                }
            }

            public void onMapStatusChangeStart(MapStatus status, int reason) {

            }

            public void onMapStatusChange(MapStatus status) {
                if ("YES".equals(CarEasyApplication.modeName)) {
                    if (mapIdle && hasTrace) {
                        tipView.setVisibility(View.VISIBLE);
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                } else if ("NO".equals(CarEasyApplication.modeName)) {
                    tipView.setVisibility(View.GONE);
                }
            }

            // Every finished move hides the tip and marks the map idle, enabling the tip for later
            // moves.
            public void onMapStatusChangeFinish(MapStatus status) {
                tipView.setVisibility(View.GONE);
                mapIdle = true;
            }
        });
        //初始化地图定位
        SharedPreferences myLocationSharedPreferences = CommonUtils.getSharedPrefs(RentCarTraceListActivity.this, "user_info_car");
        String mylanStr = myLocationSharedPreferences.getString("mylanStr", "");
        String mylonStr = myLocationSharedPreferences.getString("mylonStr", "");
        // Skips empty or literal "null" saved values; Double.valueOf would throw
        // NumberFormatException on any other non-numeric text.
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double latitude = Double.valueOf(mylanStr);
            double longitude = Double.valueOf(mylonStr);
            LatLng ll = new LatLng(latitude, longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(u);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar this returns early and titleView stays null.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.action_bar_back_title);
        titleView = (TextView) actionBar.getCustomView().findViewById(
                R.id.actionbar_title);
        titleView.setText(getResources().getString(R.string.clwzxx));
        ((Button) actionBar.getCustomView().findViewById(
                R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
        containerLayout = (RelativeLayout) findViewById(R.id.layout);
        carSpinner = (Spinner) findViewById(R.id.spcars);
        tipView = (ImageView) findViewById(R.id.iv_tip);
    }

    /**
     * Loads a track only when both the order id and a car number are known.
     */
    private void requestTraceIfReady() {
        if (!TextUtils.isEmpty(orderId)
                && !TextUtils.isEmpty(selectedCarNo)) {
            loadTrace(selectedCarNo, orderId);
            Log.d("zkml", "lenthg24444444444 ");
        }
    }

    private void setupCarSpinner() {
        if (carNoList == null) {
            return;
        }
        // With a single car the title shows that car number and the spinner container is hidden.
        if (carNoList.size() == 1) {
            titleView.setText(carNoList.get(0));
            containerLayout.setVisibility(View.GONE);
        }
        carNos = new String[carNoList.size()];
        int count = carNoList.size();
        for (int i = 0; i < count; i++) {
            carNos[i] = carNoList.get(i);
        }
        Log.d("zkml", "lenthg1111111111111 ");
        // For an empty list this returns before an adapter is set, so nothing is selected and no
        // trace loads.
        if (carNos == null || carNos.length == 0) {
            return;
        }
        Log.d("zkml", "lenthg22222222222 ");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.car_easy_simple_spinner_dropdown, carNos);
        selectedCarNo = carNos[0];
        adapter.setDropDownViewResource(R.layout.car_easy_simple_spinner_dropdown_item);
        carSpinner.setAdapter(adapter);
        Log.d("zkml", "lenthg222222333333 ");
        carSpinner
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        selectedCarNo = carNos[position];
                        requestTraceIfReady();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // Selecting position 0 goes through the listener above, so the first car's trace loads
        // without user action.
        carSpinner.setSelection(0, true);
    }

    /**
     * 清除地图上的所有覆盖物
     */
    public void onSaved() {
        // Removes every overlay, including the previous car's markers and lines; showConfirmMarker
        // calls this before each redraw.
        baiduMap.clear();
    }

    private void loadTrace(String carNo, String id) {
        RequestTask task = new RequestTask(this, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("carNo", carNo);
        params.put("orderCarId", id);
        params.put("isAllocation", isAllocation);
        params.put("isBizTravelOrder", isBizTravelOrder);
        task.setDialogType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    // A "result" other than "success" shows the server "message". On success the
                    // payload is nested JSON: model holds trackList, which holds gpsList and the
                    // confirmation coordinates. A missing key, failed cast or unparsable number
                    // lands in the catch below and shows data_exception.
                    if (!((String) result.get("result")).equals("success")) {
                        showToast(result.get("message").toString());
                    } else {
                        Object model = result.get("model");
                        Log.d("zkml", "lenthg: " + (model.toString()));
                        Map map = JsonUtils.jsonToMap(JsonUtils
                                .jsonToMap(model.toString()).get("trackList").toString());
                        confirmLongitude = (String) map.get("confirmLongitude");
                        confirmLatitude = (String) map.get("confirmLatitude");
                        // This clears the map, so it must run before drawTrace; the clear also
                        // happens when gpsList is empty, leaving only the toast and an empty map.
                        showConfirmMarker();
                        List<NewTraceBean> traces = JsonUtils.jsonToObject(map.get("gpsList").toString(),
                                new TypeToken<List<NewTraceBean>>() {
                                });
                        if (traces == null || traces.size() == 0) {
                            showToast(getString(R.string.no_trace));
                        } else {
                            hasTrace = true;
                            // traces is non-empty here, so tracelist has at least one point for
                            // drawTrace's get(0).
                            List<LatLng> tracelist = new ArrayList<>();
                            for (int i = 0; i < traces.size(); i++) {
                                tracelist.add(new LatLng(Double.parseDouble(traces.get(i).getLatitude()), Double.parseDouble(traces.get(i).getLongitude())));
                            }
                            drawTrace(tracelist, traces);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(CarEasyApiConstants.historyOrderCarTrackUrl, params);
    }

    private void showConfirmMarker() {
        onSaved();
        // The confirmation marker is drawn only when chatEnabled and the handover flag are both
        // true and neither coordinate is empty by JsonUtils.isEmpty.
        if (CarEasyApplication.chatEnabled && isJiaoChe) {
            if (!JsonUtils.isEmpty(confirmLongitude)
                    && !JsonUtils.isEmpty(confirmLatitude)) {
                LatLng point = new LatLng(Double.valueOf(confirmLatitude), Double.valueOf(confirmLongitude));
                OverlayOptions option = new MarkerOptions().position(point).icon(confirmIcon).zIndex(9).draggable(true);
                ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.drop);
                marker = (Marker) baiduMap.addOverlay(option);
                // setZIndex replaces the 9 given in the options; the confirmation marker gets -1,
                // the start marker 0 and the end marker 1.
                marker.setZIndex(-1);
            }
        }
    }

    private void drawTrace(List<LatLng> tracelist, List<NewTraceBean> traces) {
        // 将地图移动到轨迹起点
        if (firstTrace) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(tracelist.get(0));
            baiduMap.animateMapStatus(u);
            firstTrace = false;
        }

        // Start marker on the first point, end marker on the last; a one-point trace puts both on
        // the same spot.
        OverlayOptions option = new MarkerOptions().position(tracelist.get(0)).icon(startIcon).zIndex(9).draggable(true);
        ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.drop);
        marker = (Marker) baiduMap.addOverlay(option);
        marker.setZIndex(0);

        option = new MarkerOptions().position(tracelist.get(tracelist.size() - 1)).icon(midIcon).zIndex(9).draggable(true);
        ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.drop);
        marker = (Marker) baiduMap.addOverlay(option);
        marker.setZIndex(1);

        //绘制轨迹
        drawPolylines(tracelist, traces);

    }


    /**
     * Splits the trace by service phase and draws one textured polyline per non-empty phase, or
     * one purple line when no point has a known phase.
     */
    private void drawPolylines(List<LatLng> tracelist, List<NewTraceBean> traces) {

        List<LatLng> noServiceList = new ArrayList<>();//未服务及待服务,红色
        List<LatLng> serviceingList = new ArrayList<>();//服务中,紫色
        List<LatLng> stopServiceList = new ArrayList<>();//结束服务,蓝色
        // Points go into the three lists in trace order by gpsType; READY_SERVICE shares the red
        // list with NO_SERVICE, and points with any other type are left out unless all lists stay
        // empty.
        for (int i = 0; i < traces.size(); i++) {
            LatLng lat = new LatLng(Double.parseDouble(traces.get(i).getLatitude()), Double.parseDouble(traces.get(i).getLongitude()));
            if (!TextUtils.isEmpty(traces.get(i).getGpsType()) && !TextUtils.equals("null", traces.get(i).getGpsType()) && TextUtils.equals(traces.get(i).getGpsType(), "NO_SERVICE")) {
                noServiceList.add(lat);
            }
            if (!TextUtils.isEmpty(traces.get(i).getGpsType()) && !TextUtils.equals("null", traces.get(i).getGpsType()) && TextUtils.equals(traces.get(i).getGpsType(), "READY_SERVICE")) {
                noServiceList.add(lat);
            }

            if (!TextUtils.isEmpty(traces.get(i).getGpsType()) && !TextUtils.equals("null", traces.get(i).getGpsType()) && TextUtils.equals(traces.get(i).getGpsType(), "SERVICING")) {
                serviceingList.add(lat);
            }
            if (!TextUtils.isEmpty(traces.get(i).getGpsType()) && !TextUtils.equals("null", traces.get(i).getGpsType()) && TextUtils.equals(traces.get(i).getGpsType(), "END_SERVICE")) {
                stopServiceList.add(lat);
            }
        }
        //绘制轨迹
        if (noServiceList.size() == 0 && serviceingList.size() == 0 && stopServiceList.size() == 0) {
            BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
            OverlayOptions mOverlayOptions = new PolylineOptions().width(10).customTexture(mCustomTexture).points(tracelist).dottedLine(false);
            baiduMap.addOverlay(mOverlayOptions);
        } else {
            //未服务及待服务
            if (noServiceList.size() != 0) {
                // Each phase list gets the first point of the next non-empty phase appended so the
                // coloured segments join, and a single point with no later phase is duplicated, so
                // every list drawn in this branch has at least two points. Example: types
                // NO_SERVICE, NO_SERVICE, SERVICING, SERVICING, END_SERVICE at points A to E give
                // red A,B,C, purple C,D,E and blue E,E.
                if (noServiceList.size() == 1) {
                    if (serviceingList.size() != 0) {
                        noServiceList.add(serviceingList.get(0));
                    }
                    if (serviceingList.size() == 0 && stopServiceList.size() != 0) {
                        noServiceList.add(stopServiceList.get(0));
                    }
                    if (serviceingList.size() == 0 && stopServiceList.size() == 0) {
                        noServiceList.add(noServiceList.get(0));
                    }
                } else {
                    if (serviceingList.size() != 0) {
                        noServiceList.add(serviceingList.get(0));
                    }
                    if (serviceingList.size() == 0 && stopServiceList.size() != 0) {
                        noServiceList.add(stopServiceList.get(0));
                    }
                }
                BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_red);
                OverlayOptions mOverlayOptions = new PolylineOptions().width(10).customTexture(mCustomTexture).points(noServiceList).dottedLine(false);
                baiduMap.addOverlay(mOverlayOptions);
            }
            //服务中
            if (serviceingList.size() != 0) {
                // Same joining rule for the servicing list: it takes the first end-of-service
                // point, or repeats its own point when it is alone.
                if (serviceingList.size() == 1) {
                    if (stopServiceList.size() != 0) {
                        serviceingList.add(stopServiceList.get(0));
                    } else {
                        serviceingList.add(serviceingList.get(0));
                    }
                } else {
                    if (stopServiceList.size() != 0) {
                        serviceingList.add(stopServiceList.get(0));
                    }
                }
                BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
                OverlayOptions mOverlayOptions = new PolylineOptions().width(10).customTexture(mCustomTexture).points(serviceingList).dottedLine(false);
                baiduMap.addOverlay(mOverlayOptions);
            }
            //结束服务
            if (stopServiceList.size() != 0) {
                // The end-of-service list is the last phase, so a lone point is only duplicated.
                if (stopServiceList.size() == 1) {
                    stopServiceList.add(stopServiceList.get(0));
                }
                BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_blue);
                OverlayOptions mOverlayOptions = new PolylineOptions().width(10).customTexture(mCustomTexture).points(stopServiceList).dottedLine(false);
                baiduMap.addOverlay(mOverlayOptions);
            }
        }


    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed first, and the three marker bitmaps are recycled after
        // super.onDestroy, once nothing will draw them again.
        mapView.onDestroy();
        super.onDestroy();
        startIcon.recycle();
        midIcon.recycle();
        confirmIcon.recycle();
        if (marker != null) {
            marker = null;
        }
        // Stops the periodic fixes so the receiver stops receiving updates after destroy.
        releaseLocation();
    }

    private void releaseLocation() {
        // Acts only when the client exists and is started; otherwise the client and receiver are
        // left as they are.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationReceiver = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 是否为调拨订单
     */
    private String isAllocation = "NO";
    /**
     * 是否为因公出行订单
     */
    private String isBizTravelOrder = "NO";
}
