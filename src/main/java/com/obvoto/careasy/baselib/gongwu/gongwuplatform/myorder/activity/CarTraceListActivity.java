/*
 * Shows the GPS trace of each car on one order on a Baidu map, with one car chosen at a time from
 * a spinner. onCreate reads the order and car list from the launch extras, then builds the views,
 * title bar, spinner, map and location client. Selecting a car calls loadTrace. Its callback
 * clears the map, may place a confirm-end marker, and then drawTrace adds start and end markers
 * and coloured polylines by service state. The location listener saves the device's first fix to
 * the "user_info_car" preferences, and initMap reads them on a later launch to centre the map.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.mapapi.map.MapPoi;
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

@SuppressWarnings("deprecation")
public class CarTraceListActivity extends BaseActivity {
    /**
     * Latest device fix as decimal strings, written by LocationReceiver on every non-null
     * callback.
     */
    private String latitudeStr;
    private String longitudeStr;

    private String[] carNos;
    private List<String> carNoList;
    private String applyType;
    private String serialNumber;
    private String orderId;

    BitmapDescriptor qiIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
    BitmapDescriptor zhongIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);
    private BitmapDescriptor sqrIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_sqr_normal);
    private MapView mapView;
    private BaiduMap baiduMap;
    private Marker currentMarker;
    private Spinner carSpinner;
    private RelativeLayout tipLayout;
    private ImageView tipImage;
    private TextView titleView;
    private String selectedCarNo;

    /**
     * True until the first trace is drawn, so the camera centres on a trace start only once per
     * activity, not on every car switch.
     */
    private boolean firstAnimate = true;
    private LatLng currentLatLng;
    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * Guards the one-time save of city and coordinates on the very first location callback, even
     * if that fix is zero.
     */
    private boolean firstReceive = true;
    /**
     * Counts only non-zero fixes, so the map moves to the device on the first real fix and on no
     * later ones.
     */
    private int locateCount = 0;
    private boolean needMoveToLocation = true;
    /**
     * Filled from each trace response and read by showEndMarker; confirmEndOpen must be "YES" for
     * the marker to show.
     */
    private String confirmEndOpen, confirmLongitude, confirmLatitude;
    private boolean jiaoChe;

    /**
     * The bundle keys used here must match the ones onCreate reads; the car list becomes the
     * spinner entries.
     */
    public static void launch(Context context, String sn, String id, String type, ArrayList<String> carNoList, boolean jiaoChe) {
        Intent intent = new Intent(context, CarTraceListActivity.class);
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("carNoList", carNoList);
        bundle.putString("sn", sn);
        bundle.putString("id", id);
        bundle.putString("applyType", type);
        bundle.putBoolean("isJiaoChe", jiaoChe);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_car_listlocation);

        // A missing extras bundle leaves every order field null and the car list empty, so no
        // trace is ever requested.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carNoList = bundle.getStringArrayList("carNoList");
            serialNumber = bundle.getString("sn");
            orderId = bundle.getString("id");
            applyType = bundle.getString("applyType");
            jiaoChe = bundle.getBoolean("isJiaoChe", false);
        }
        if (carNoList == null) {
            carNoList = new ArrayList<String>();

        }
        // Order matters: findViews sets the views that the later steps use, initActionBar sets
        // titleView for initCarSpinner, and initMap sets baiduMap before location callbacks can
        // move it.
        findViews();
        initActionBar();
        initCarSpinner();

        initMap();
        initLocation();

    }

    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(1);
        option.setProdName("CarEasyRentApp"); // 设置产品线名称
        // Requests a repeating fix every 8000 ms; the listener only acts on the first fixes, but
        // updates keep arriving until releaseLocation.
        option.setScanSpan(8000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // Asks for a fix now rather than waiting for the first scan interval.
        locationClient.requestLocation();
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(update);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            // Returning true consumes marker taps, so the map does nothing further with them.
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        // Centres on the position saved by LocationReceiver on an earlier launch; a missing value
        // or the literal string "null" skips this, leaving the default map centre.
        SharedPreferences userInfoAct = CommonUtils.getPreferences(this, "user_info_car");
        String mylanstr = userInfoAct.getString("mylanStr", "");
        String mylonstr = userInfoAct.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanstr) && !TextUtils.equals("null", mylanstr) && !TextUtils.isEmpty(mylonstr) && !TextUtils.equals("null", mylonstr)) {
            double lat = Double.valueOf(mylanstr);
            double lon = Double.valueOf(mylonstr);
            LatLng curLLng = new LatLng(lat, lon);
            MapStatusUpdate curStu = MapStatusUpdateFactory.newLatLng(curLLng);
            baiduMap.animateMapStatus(curStu);
        }

    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.clwzxx));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void findViews() {
        mapView = (MapView) findViewById(R.id.mymapCoverLayout);
        tipLayout = (RelativeLayout) findViewById(R.id.layout);
        carSpinner = (Spinner) findViewById(R.id.spcars);
        tipImage = (ImageView) findViewById(R.id.iv_tip);
    }


    /**
     * 重新请求轨迹
     */
    private void reloadTrace() {
        // Needs both an order id and a chosen car; otherwise nothing is requested and the map
        // keeps its current overlays.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(selectedCarNo)) return;
        loadTrace(selectedCarNo, orderId);
    }


    private void initCarSpinner() {
        if (carNoList != null) {
            // With only one car, the title shows its number and the tip layout is hidden.
            if (carNoList.size() == 1) {
                titleView.setText(carNoList.get(0));
                tipLayout.setVisibility(View.GONE);
            }
            carNos = new String[carNoList.size()];
            for (int i = 0, size = carNoList.size(); i < size; i++) {
                carNos[i] = carNoList.get(i);
            }
            // An empty list installs no adapter and selects nothing, so no trace is ever loaded.
            if (carNos.length > 0) {
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.car_easy_simple_spinner_dropdown, carNos);
                selectedCarNo = carNos[0];
                spinnerAdapter.setDropDownViewResource(R.layout.car_easy_simple_spinner_dropdown_item);
                carSpinner.setAdapter(spinnerAdapter);
                carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes carNos, which holds the same order as the adapter's
                        // entries.
                        selectedCarNo = carNos[position];
                        reloadTrace();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Selecting index 0 with animation fires onItemSelected, which loads the first
                // car's trace when the screen opens.
                carSpinner.setSelection(0, true);
            }

        }


    }

    /**
     * Removes every overlay from the map, including markers and polylines from an earlier car.
     */
    public void onSaved() {
        baiduMap.clear();
    }

    private void loadTrace(final String carno, final String orderId) {
        RequestTask task = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("carNo", carno);
        params.put("orderId", orderId);
        params.put("applyType", applyType);

        // Sends carNo, orderId and applyType to the track endpoint; the callback parses
        // model.track.gpslist into NewTraceBean items.
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> paramMap, Map<String, String> errorMap) {
                // Drops a late response for a car that is no longer selected, so a slow reply
                // cannot draw over the current car's trace.
                if (!TextUtils.equals(carno, selectedCarNo)) return;
                try {

                    if (!((String) paramMap.get("result")).equals("success")) {
                        showToast(paramMap.get("message").toString());
                    } else {
                        Map<String, Object> modelMap = JsonUtils.toMap(paramMap.get("model").toString());
                        confirmEndOpen = (String) modelMap.get("isOpenAppApplicantConfirmOrderCarEnd");
                        confirmLongitude = (String) modelMap.get("confirmLongitude");
                        confirmLatitude = (String) modelMap.get("confirmLatitude");
                        // Runs before drawing because it clears the map; the end marker and the
                        // new trace then sit on an empty map.
                        showEndMarker();
                        Map<String, Object> gpslistMap = JsonUtils.toMap(modelMap.get("track").toString());
                        List<NewTraceBean> newTraceBeanList = JsonUtils.fromJson(gpslistMap.get("gpslist").toString(), new TypeToken<List<NewTraceBean>>() {
                        });
                        if (newTraceBeanList != null && newTraceBeanList.size() != 0) {
                            List<LatLng> traceList = new ArrayList<>();
                            for (int i = 0; i < newTraceBeanList.size(); i++) {
                                // Latitude and longitude arrive as strings; a value that does not
                                // parse throws, and the catch below shows the no-trace message.
                                LatLng curLatLng = new LatLng(Double.parseDouble(newTraceBeanList.get(i).getLatitude()), Double.parseDouble(newTraceBeanList.get(i).getLongitude()));
                                traceList.add(curLatLng);
                            }
                            drawTrace(traceList, newTraceBeanList);
                        } else {
                            showToast(getString(R.string.no_trace));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.no_trace));
                }
            }
        });
        task.execute(CarEasyApiConstants.trackByCarNoUrl, params);
    }


    private void showEndMarker() {
        onSaved();
        if (!JsonUtils.isEmpty(confirmEndOpen)) {
            // The marker shows only when the server enables the confirm-end feature and the screen
            // was launched with jiaoChe true, and it needs both coordinates.
            if (TextUtils.equals("YES", confirmEndOpen) && jiaoChe) {
                if (!JsonUtils.isEmpty(confirmLongitude) && !JsonUtils.isEmpty(confirmLatitude)) {

                    //定义Maker坐标点
                    LatLng start1 = new LatLng(Double.valueOf(confirmLatitude), Double.valueOf(confirmLongitude));
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option1 = new MarkerOptions()
                            .position(start1)
                            .icon(sqrIcon)
                            .zIndex(9)
                            .draggable(true);
                    //在地图上添加Marker，并显示
                    MarkerOptions oo1 = (MarkerOptions) option1;
                    oo1.animateType(MarkerOptions.MarkerAnimateType.drop);
                    currentMarker = (Marker) (baiduMap.addOverlay(oo1));
                    // The z-index of -1 places this marker below the start (0) and end (1) markers
                    // that drawTrace adds.
                    currentMarker.setZIndex(-1);
                }
            }
        }
    }


    /**
     * 绘制运行轨迹
     */
    @SuppressWarnings("deprecation")
    private void drawTrace(List<LatLng> trace, List<NewTraceBean> newTraceBeanList) {
        // Needs a non-empty trace; loadTrace only calls this with at least one point. The camera
        // centres on the first point once per activity.
        if (firstAnimate) {
            MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(trace.get(0));
            baiduMap.animateMapStatus(u3);
            firstAnimate = false;
        }

        OverlayOptions option0 = new MarkerOptions().position(trace.get(0)).icon(qiIcon)
                .zIndex(9).draggable(true);
        MarkerOptions oo = (MarkerOptions) option0;
        oo.animateType(MarkerOptions.MarkerAnimateType.grow);
        currentMarker = (Marker) (baiduMap.addOverlay(option0));
        currentMarker.setZIndex(0);

        OverlayOptions option1 = new MarkerOptions().position(trace.get(trace.size() - 1)).icon(zhongIcon)
                .zIndex(9).draggable(true);
        MarkerOptions oo1 = (MarkerOptions) option1;
        oo1.animateType(MarkerOptions.MarkerAnimateType.grow);
        // currentMarker ends up holding the end marker; both markers stay on the map until the
        // next clear.
        currentMarker = (Marker) (baiduMap.addOverlay(option1));
        currentMarker.setZIndex(1);

        drawPolylines(trace, newTraceBeanList);
    }

    private void drawPolylines(List<LatLng> trace, List<NewTraceBean> newTraceBeanList) {
        List<LatLng> redpolylineList = new ArrayList<LatLng>();
        List<LatLng> purplepolylineList = new ArrayList<LatLng>();
        List<LatLng> bluepolylineList = new ArrayList<LatLng>();

        // Sorts points into colour lists by gpsType: NO_SERVICE and READY_SERVICE go to red,
        // SERVICING to purple, END_SERVICE to blue. Points with other or empty types are left out.
        for (int i = 0; i < newTraceBeanList.size(); i++) {
            LatLng tmpLatLng = new LatLng(
                    Double.parseDouble(newTraceBeanList.get(i).getLatitude()),
                    Double.parseDouble(newTraceBeanList.get(i).getLongitude()));

            if (!TextUtils.isEmpty(newTraceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", newTraceBeanList.get(i).getGpsType())) {
                if (TextUtils.equals(newTraceBeanList.get(i).getGpsType(), "NO_SERVICE"))
                    redpolylineList.add(tmpLatLng);
            }
            if (!TextUtils.isEmpty(newTraceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", newTraceBeanList.get(i).getGpsType())) {
                if (TextUtils.equals(newTraceBeanList.get(i).getGpsType(), "READY_SERVICE"))
                    redpolylineList.add(tmpLatLng);
            }
            if (!TextUtils.isEmpty(newTraceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", newTraceBeanList.get(i).getGpsType())) {
                if (TextUtils.equals(newTraceBeanList.get(i).getGpsType(), "SERVICING"))
                    purplepolylineList.add(tmpLatLng);
            }
            if (!TextUtils.isEmpty(newTraceBeanList.get(i).getGpsType()) && !TextUtils.equals("null", newTraceBeanList.get(i).getGpsType())) {
                if (TextUtils.equals(newTraceBeanList.get(i).getGpsType(), "END_SERVICE"))
                    bluepolylineList.add(tmpLatLng);
            }
        }

        // No point had a known type, so the whole trace is drawn as one purple line.
        if (redpolylineList.size() == 0 && purplepolylineList.size() == 0 && bluepolylineList.size() == 0) {
            BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
            OverlayOptions poOptions = new PolylineOptions().width(10).customTexture(mRedTexture).points(trace).dottedLine(false);
            baiduMap.addOverlay(poOptions);
        } else {
            // Each coloured list gets the first point of the next later list appended, so the
            // segments join on the map. Example with types [NO_SERVICE, SERVICING, SERVICING,
            // END_SERVICE] at points p0..p3: red becomes [p0,p1], purple becomes [p1,p2,p3], blue
            // becomes [p3,p3].
            if (redpolylineList.size() != 0) {

                if (redpolylineList.size() == 1) {
                    if (purplepolylineList.size() != 0) {
                        redpolylineList.add(purplepolylineList.get(0));
                    }
                    if (purplepolylineList.size() == 0 && bluepolylineList.size() != 0) {
                        redpolylineList.add(bluepolylineList.get(0));
                    }
                    // A lone red point with nothing after it is repeated, so the line still has
                    // two points.
                    if (purplepolylineList.size() == 0 && bluepolylineList.size() == 0) {
                        redpolylineList.add(redpolylineList.get(0));
                    }
                } else {
                    if (purplepolylineList.size() != 0) {
                        redpolylineList.add(purplepolylineList.get(0));
                    }
                    if (purplepolylineList.size() == 0 && bluepolylineList.size() != 0) {
                        redpolylineList.add(bluepolylineList.get(0));
                    }

                }
                BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_red);
                OverlayOptions poOptions = new PolylineOptions().width(10).customTexture(mRedTexture).points(redpolylineList).dottedLine(false);
                baiduMap.addOverlay(poOptions);
            }
            if (purplepolylineList.size() != 0) {
                if (purplepolylineList.size() == 1) {
                    if (bluepolylineList.size() != 0) {
                        purplepolylineList.add(bluepolylineList.get(0));
                    } else {
                        // A lone purple point with no blue after it is repeated, so the line still
                        // has two points.
                        purplepolylineList.add(purplepolylineList.get(0));
                    }
                } else {
                    if (bluepolylineList.size() != 0) {
                        purplepolylineList.add(bluepolylineList.get(0));
                    }
                }
                BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_purple);
                OverlayOptions poOptions = new PolylineOptions().width(10).customTexture(mRedTexture).points(purplepolylineList).dottedLine(false);
                baiduMap.addOverlay(poOptions);
            }
            if (bluepolylineList.size() != 0) {
                if (bluepolylineList.size() == 1) {
                    // Blue is the last state and has nothing to join to; a single point is
                    // repeated, so the line has two points.
                    bluepolylineList.add(bluepolylineList.get(0));
                }
                BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_trace_blue);
                OverlayOptions poOptions = new PolylineOptions().width(10).customTexture(mRedTexture).points(bluepolylineList).dottedLine(false);
                baiduMap.addOverlay(poOptions);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Tears down the map view before the icons are recycled, so the map no longer draws them.
        mapView.onDestroy();
        super.onDestroy();
        qiIcon.recycle();
        zhongIcon.recycle();
        sqrIcon.recycle();
        if (currentMarker != null) {
            currentMarker = null;
        }

        releaseLocation();
    }

    private void releaseLocation() {
        // Runs only while the client is started; it unregisters the listener and stops the client,
        // then drops both references.
        if (null != locationClient && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onPause() {
        // MapView must follow the activity lifecycle; its pause and resume are tied to onPause and
        // onResume here.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    /**
     * Kept as an inner class so it can update the map and the location fields of this activity
     * directly.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                double lati = location.getLatitude();
                double longtitute = location.getLongitude();
                latitudeStr = String.valueOf(lati);
                longitudeStr = String.valueOf(longtitute);
                if (firstReceive) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("city", location.getCity());
                    map.put("mylanStr", latitudeStr);
                    map.put("mylonStr", longitudeStr);
                    CommonUtils.savePreferences(CarTraceListActivity.this, map, "user_info_car");
                    firstReceive = false;
                }
                // A "0.0" coordinate is treated as no fix; such callbacks neither count nor move
                // the map.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(lati, longtitute);
                    // On the first real fix, the coordinates are saved again, replacing a possibly
                    // zero first save, and the map moves there once.
                    if (locateCount == 1 && needMoveToLocation) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("mylanStr", latitudeStr);
                        map.put("mylonStr", longitudeStr);
                        CommonUtils.savePreferences(CarTraceListActivity.this, map, "user_info_car");
                        MapStatusUpdate curStu = MapStatusUpdateFactory.newLatLng(currentLatLng);
                        baiduMap.animateMapStatus(curStu);
                        needMoveToLocation = false;
                    }
                }
            }
        }
    }

}
