/*
 * Shows the detail of one car-use application and lets the user act on it. `start()` passes the
 * serial number, application id and a flag, and `onCreate` sets up the map, location, action bar
 * and flag-dependent views before requesting the detail from the server. The response callback in
 * `loadDetail` stores the status image, log entries and enum maps, then `fillDetail` writes times,
 * applicant and passengers, places markers and starts a driving route search.
 * `onGetDrivingRouteResult` draws the returned route. The `flowStatus` and `applyType` values that
 * `fillDetail` stores decide what the cancel button, the remind request and the log screen do.
 * `LocationReceiver` saves a fix to the "user_info_car" preferences, and `initMap` reads it to
 * centre the map on the next launch.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.CancleOrderSuccessEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;
import com.obvoto.careasy.baselib.library.utils.ScreenShotUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the action bar and popup views, and as the route listener that
 * `routeSearch` reports to. Only driving results are handled.
 */
public class SelfDriverApplyDetailActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener{
    /**
     * ButterKnife fills these fields during the `bind` call in `onCreate`, so they are null before
     * it. Each field takes the view whose id is in its annotation.
     */
    @BindView(R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    @BindView(R.id.acitionbar_right_title)
    ImageView ivPic;
    @BindView(R.id.ll_qianpi)
    LinearLayout llBottom;
    @BindView(R.id.sw_refuse_order)
    MiddleButton btnLeft;
    @BindView(R.id.tv_content)
    MiddleButton btnRight;
    @BindView(R.id.iv_airport)
    HorizontalScrollView hsvPic;
    @BindView(R.id.tv_end_time)
    TextView idNo;
    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    @BindView(R.id.tv_use_car_time)
    TextView tv_start_time_year;
    @BindView(R.id.coststr)
    TextView tvStartTime;
    @BindView(R.id.tv_use_car_end_time)
    TextView tv_end_time_year;
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.splayout)
    TextView tvUser;
    @BindView(R.id.iv_flight_number)
    ImageView iv_map;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    //声明变量
    private MapView mapView;
    /**
     * Comes from the intent extras. It is shown in `idNo` and sent as "applySn" in the remind
     * request.
     */
    private String idenNo;//标识
    /**
     * Expected to be "0", "1" or "2". `initViews` switches on it to choose the state text, the
     * bottom buttons and the right-hand action bar control.
     */
    private String flag;//区别
    /**
     * The key sent to both the detail request and the cancel request.
     */
    private String applyId;
    /**
     * The status image URL from the detail response. `showPicture` reads it right after it is set.
     */
    private String statusUrl;
    private BaiduMap baiduMap;
    /**
     * Every non-null location fix overwrites these two strings. `LocationReceiver` compares them
     * with "0.0" to reject zero fixes.
     */
    private String latitudeStr;
    private String longitudeStr;
    /**
     * Stays null until the first fix with non-zero coordinates. `fillDetail` centres the map on it
     * when the pickup place has no coordinates.
     */
    private LatLng currentLatLng;
    /**
     * `fillDetail` sets this and `endNode`. The driving search is issued only when both are
     * non-null.
     */
    private PlanNode startNode;
    private PlanNode endNode;
    private RoutePlanSearch routeSearch = null;
    private LocationClient locationClient = null;
    /**
     * Registered with `locationClient` in `initLocation` and unregistered in `onDestroy`.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * True until the first fix arrives. That first callback also stores the city name.
     */
    private boolean firstLocate = true;
    /**
     * Counts fixes with non-zero coordinates. `LocationReceiver` saves them to preferences only
     * when this count is 1.
     */
    private int locateCount = 0;
    private boolean needSaveLocation = true;
    //折叠部分的变量
    private ImageView moreIcon;
    private TextView rightTitle;
    private PopupWindow moreMenuPopup;
    /**
     * These two strings are copied from the detail response as-is and passed to the log screen by
     * `openLogActivity`.
     */
    private String applyLogTypeEnumMapStr;
    private String orderLogTypeEnumMapStr;
    /**
     * Filled by the detail callback with numbered entries, and handed to the log screen as a
     * `Serializable` extra.
     */
    private List<NewOrderLogBean> logList = new ArrayList<>();
    /**
     * Start empty, so the cancel button falls to its failure toast until `fillDetail` stores the
     * server values. The remind request then sends empty strings.
     */
    private String flowStatus = "";
    private String applyType = "";
    /**
     * The whole "model" map of the detail response. It stays null until the response arrives and
     * is handed to the info screen when the detail row is tapped.
     */
    private Map<String, Object> detailMap;

    /**
     * A static handler, so all instances share it. `onDestroy` removes every pending callback and
     * message on it, including the delayed share capture.
     */
    private static Handler uiHandler = new Handler();

    /**
     * Packs the three values under the keys that `onCreate` reads back. Callers should pass a flag
     * of "0", "1" or "2".
     */
    public static void start(Context context, String idenNo, String applyId, String flag) {
        Intent starter = new Intent(context, SelfDriverApplyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idenNo", idenNo);
        bundle.putString("applyId", applyId);
        bundle.putString("flag", flag);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * The call order matters. `bind` must run before any view is used. `initActionBar` assigns
     * `rightTitle` and `moreIcon`, which `initViews` then shows or hides. `loadDetail` comes last
     * because its callback fills the bound views and draws on `baiduMap`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_self_driver_apply_detail);
        ButterKnife.bind(this);
        // Registered so `onReceiveEvent` can close this screen. It is unregistered in `onDestroy`.
        EventBus.getDefault().register(this);
        // If the extras are absent, all three fields stay null. `initViews` switches on `flag`,
        // and a switch on a null String throws `NullPointerException`.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idenNo = bundle.getString("idenNo");
            applyId = bundle.getString("applyId");
            flag = bundle.getString("flag");
        }
        initMap();
        initLocation();
        initActionBar();
        initViews();
        loadDetail();
    }

    /**
     * Creates the route search, with this activity as its listener, and prepares the map view. It
     * clears the map, sets the normal map type at zoom 14, and centres on the last cached
     * position.
     */
    private void initMap() {
        //地图搜索核心
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        //圆角地图部分
        mapView = (MapView) findViewById(R.id.mapView);
        GradientDrawable trueDrawable = ShapeUtils.createDrawable(0, getResources().getColor(R.color.transparent), DensityUtils.dp2px(this, 6), 0, getResources().getColor(R.color.transparent));
        mapView.setBackgroundDrawable(trueDrawable);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build());
        baiduMap.setMapStatus(statusUpdate);
        //设置地图的手势
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //禁止ScrollView拦截触摸事件
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //重新允许ScrollView拦截触摸事件
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        //设置上次缓存定位
        SharedPreferences sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        String lanstr = sp.getString("mylanStr", "");
        String lonstr = sp.getString("mylonStr", "");
        if (!TextUtils.isEmpty(lanstr) && !TextUtils.equals("null", lanstr) && !TextUtils.isEmpty(lonstr) && !TextUtils.equals("null", lonstr)) {
            double lat = Double.valueOf(Double.valueOf(lanstr));
            double lon = Double.valueOf(Double.valueOf(lonstr));
            LatLng ll = new LatLng(lat, lon);
            MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(msUpdate);
        }
    }

    /**
     * Shows the serial number, sets the state per `flag`, and wires the detail row. For "0" the
     * cancel and remind buttons and the more-icon appear. For "1" and "2" the bottom bar is hidden
     * and the history title appears. Any other flag value leaves the layout defaults in place.
     */
    private void initViews() {
        idNo.setText(idenNo);
        //底部按钮的隐藏与显示
        switch (flag) {
            case "0":
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                setupButtons();
                tvState.setText(getString(R.string.waitingcheck));
                tvState.setTextColor(getResources().getColor(R.color.c5));
                showMoreIcon();
                break;
            case "1":
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.carstatusfordiaodu5));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showMoreTitle();
                break;
            case "2":
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.send_back_car));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showMoreTitle();
                break;
        }
        //用车信息
        rlApplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfDriverApplyInfoDetailActivity.start(SelfDriverApplyDetailActivity.this, detailMap);
            }
        });
    }

    /**
     * Sets the texts and handlers of the two bottom buttons. They are only made visible when
     * `flag` is "0".
     */
    private void setupButtons() {
        btnLeft.setText(getString(R.string.cancel));
        btnRight.setText(getString(R.string.alertshenhe));
        btnLeft.setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View v) {
                //已发布、审核中、驳回情况下可以点击【取消】按钮
                if (!TextUtils.isEmpty(flowStatus)
                        && ("NEWAPPLY".equals(flowStatus) || "CHECKING".equals(flowStatus) || "REJECT".equals(flowStatus))) {
                    showCancelDialog();
                } else {
                    CommonUtils.showToast(SelfDriverApplyDetailActivity.this, getString(R.string.failesdelete));
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() { // 催单
            @Override
            public void onClick(View v) {
                //applySn、applyStatusEnum、applyTypeEnum
                Map<String, String> param = new HashMap<>();
                param.put("applySn", idenNo);
                param.put("applyStatusEnum", flowStatus);
                param.put("applyTypeEnum", applyType);
                RequestTask requestTask = new RequestTask(SelfDriverApplyDetailActivity.this, null);
                requestTask.setShowType(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> resultMap, Map<String, String> map1) {
                        String re = (String) resultMap.get("result");
                        String msg = (String) resultMap.get("message");
                        // On success, only a non-empty "reminder" inside the "model" JSON is
                        // shown. On failure, only a non-empty "message" is shown, so either case
                        // can end without any feedback.
                        if (!TextUtils.isEmpty(re) && "success".equals(re)) {
                            String model = (String) resultMap.get("model");
                            if (!JsonUtils.isEmpty(model)) {
                                Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                                String reminder = (String) modelMap.get("reminder");
                                if (!JsonUtils.isEmpty(reminder)) {
                                    CommonUtils.showResultMessage(SelfDriverApplyDetailActivity.this, reminder, true);
                                }
                            }
                        } else {
                            if (!JsonUtils.isEmpty(msg)) {
                                CommonUtils.showResultMessage(SelfDriverApplyDetailActivity.this, msg, false);
                            }
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.doRemindUrl, param);
            }
        });
    }

    /**
     * 取消按钮的时候，弹出对话框
     */
    private void showCancelDialog() {
        // Builds a two-button confirmation from the shared dialog layout. "Return" only dismisses
        // it, and "sure" sends the cancel request.
        View bussCancel = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, bussCancel, 1f, 0.5f);
        TextView tv = (TextView) bussCancel.findViewById(R.id.tv_content);
        Button bt_cancle = (Button) bussCancel.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) bussCancel.findViewById(R.id.bt_sure);
        tv.setText(R.string.submitcancel);
        bt_cancle.setText(R.string.returnback);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is executed before the dialog is dismissed, so the dialog closes
                // without waiting for the response.
                RequestTask requestTask = new RequestTask(SelfDriverApplyDetailActivity.this, null);
                Map<String, String> param = new HashMap<>();
                param.put("applyId", applyId);
                requestTask.setShowType(2);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> map1) {
                        // The message is toasted once in each branch below. A missing "result"
                        // throws a NullPointerException.
                        String result = (String) map.get("result");
                        String sMsg = (String) map.get("message");
                        if (result.equals("success")) {
                            CommonUtils.showToast(SelfDriverApplyDetailActivity.this, sMsg);
                            // Posts `CancleOrderSuccessEvent` on the default bus before finishing,
                            // so any subscriber can react to the cancellation.
                            CancleOrderSuccessEvent event = new CancleOrderSuccessEvent();
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            CommonUtils.showToast(SelfDriverApplyDetailActivity.this, sMsg);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.mvcDoCancelApplyUrl, param);
                dialog.dismiss();
            }
        });
    }

    /**
     * Installs the custom action bar and builds the more-menu popup. If `getActionBar` returns
     * null, `rightTitle`, `moreIcon` and `moreMenuPopup` stay null. Both right-hand controls start
     * hidden, and `initViews` reveals one of them.
     */
    private void initActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView center = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitle = (TextView) bar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitle.setText(getResources().getString(R.string.history));
            rightTitle.setVisibility(View.GONE);
            center.setText(getResources().getString(R.string.orderdetails));
            moreIcon = (ImageView) bar.getCustomView().findViewById(R.id.acitionbar_right_image);
            moreIcon.setOnClickListener(this);
            moreIcon.setVisibility(View.GONE);
            Button back = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            LayoutInflater layoutInflater =
                    (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = layoutInflater.inflate(R.layout.car_easy_order_popw, null);

            // Passing true makes the popup focusable, so it takes input while shown.
            moreMenuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            //设置背景为一个空的
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable());
            moreMenuPopup.setOutsideTouchable(true);//点击popWindow以外地方，popWindow消失
            moreMenuPopup.setAnimationStyle(R.style.PopupWindowAnimation);// 设置动画
            LinearLayout ll_action_list = (LinearLayout) popView.findViewById(R.id.ll_action_list);

            LinearLayout ll_share = (LinearLayout) popView.findViewById(R.id.ll_share);
            LinearLayout ll_main = (LinearLayout) popView.findViewById(R.id.ll_main);

            ll_main.setBackgroundDrawable(ShapeUtils.createDrawable(0, getResources().getColor(R.color.white), DensityUtils.dp2px(getApplicationContext(), 2), DensityUtils.dp2px(getApplicationContext(), 1), getResources().getColor(R.color.bg)));
            ll_main.setOnClickListener(this);
            // All three popup rows are routed to this activity's `onClick`, which tells them apart
            // by view id.
            ll_action_list.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rightTitle.setOnClickListener(this);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Starts continuous location in bd09ll coordinates, the coordinate type the Baidu map uses,
     * with updates every 8000 ms. The client is stopped in onDestroy.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        option.setScanSpan(8000);//位置更新的频率
        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationReceiver);
        // `start` begins the periodic updates, and `requestLocation` asks for a fix right away.
        // Both results arrive in `LocationReceiver`.
        locationClient.start();
        locationClient.requestLocation();
    }

    //绘制起点以及目的地
    private void addStartMarker(LatLng qiwei) {
        //构建Marker图标
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_qi_normal);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions overlayOptionsS = new MarkerOptions().position(qiwei).icon(bitmapStart);
//在地图上添加Marker，并显示
        baiduMap.addOverlay(overlayOptionsS);
    }

    /**
     * Called by `fillDetail` once for each via place whose latitude and longitude are both usable.
     * Like the start and end markers, this overlay stays on the map for the activity's lifetime.
     */
    private void addViaMarker(LatLng jingwei) {
        //构建Marker图标
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_jing_normal);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions overlayOptionsE = new MarkerOptions().position(jingwei).icon(bitmapEnd);
//在地图上添加Marker，并显示
        baiduMap.addOverlay(overlayOptionsE);
    }

    /**
     * Adds the end marker for the drop-off place. `fillDetail` calls it only when both coordinates
     * are non-empty and not "null".
     */
    private void addEndMarker(LatLng zhongwei) {
        //构建Marker图标
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_zhong_normal);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions overlayOptionsE = new MarkerOptions().position(zhongwei).icon(bitmapEnd);
//在地图上添加Marker，并显示
        baiduMap.addOverlay(overlayOptionsE);
    }

    /**
     * Only driving searches are issued by this activity, so this callback and the other
     * non-driving route callbacks have empty bodies.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * The result of the search started at the end of `fillDetail`.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Shows the route-plan toast for a null error or any error other than `NO_ERROR`.
        if (result.error == null || result.error != SearchResult.ERRORNO.NO_ERROR ||
                result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            showToast(R.string.driver_task_a_route_plan_search);
        }
        // With `NO_ERROR`, only the first route line is drawn, through a `DrivingRouteOverlay` on
        // `baiduMap`.
        if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getRouteLines().get(0) != null) {
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
            drivingRouteOverlay.setData(result.getRouteLines().get(0));
            drivingRouteOverlay.addToMap();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    //获取详情
    private void loadDetail(){
        // Requests the application detail by `applyId`. The callback runs `showPicture` and then
        // `fillDetail`, so the status image is set up before the rest of the page.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);
        requestTask.setShowType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                // The callback reads "result" without a null check, so the response must contain
                // it. Any value other than "success" shows "message" as a toast.
                String Result = (String) map.get("result");
                if (!Result.equals("success")) {
                    showToast(map.get("message").toString());
                } else {
                    // `applyBaseDTO`, `logList`, `orderCarDTOList`, `applyLogTypeEnumMap` and
                    // `orderLogTypeEnumMap` are read with `toString()`, so each must be present in
                    // the model. `statusUrl` alone is read with a cast and may be null.
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(map.get("model").toString());
                    String applyBaseDTO = modelMap.get("applyBaseDTO").toString();
                    String logList = modelMap.get("logList").toString();
                    String orderCarDTOList = modelMap.get("orderCarDTOList").toString();
                    statusUrl = (String) modelMap.get("statusUrl");
                    applyLogTypeEnumMapStr = modelMap.get("applyLogTypeEnumMap").toString();
                    orderLogTypeEnumMapStr = modelMap.get("orderLogTypeEnumMap").toString();
                    // An anonymous `TypeToken` subclass keeps the generic element type, so Gson
                    // can build lists of the bean type instead of raw maps.
                    TypeToken<List<NewOrderLogBean>> type = new TypeToken<List<NewOrderLogBean>>() {
                    };
                    TypeToken<List<OrderCarBean>> type1 = new TypeToken<List<OrderCarBean>>() {
                    };
                    List<NewOrderLogBean> list = JsonUtils.fromJson(logList, type);
                    List<OrderCarBean> list1 = JsonUtils.fromJson(orderCarDTOList, type1);
                    //ApplyBaseDTO
                    Map<String, Object> map2 = JsonUtils.jsonToMap(applyBaseDTO);
                    // Stores the whole model here, not the base DTO, for the info screen.
                    detailMap = modelMap;
                    if (list != null && list.size() != 0) {
                        //处理内容
                        int index = 0;
                        for (int i = 0; i < list.size(); i++) {
                            index++;
                            list.get(i).setNum(index + "");
                            SelfDriverApplyDetailActivity.this.logList.add(list.get(i));
                        }
                    }
                    showPicture();
                    //其他详情填充
                    fillDetail(map2, list1);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.getApplyDetailUrl, param);
    }

    /**
     * Shows the status image strip only when `statusUrl` is non-empty. The tap handler that opens
     * the log screen is set in both cases.
     */
    private void showPicture() {
        if (!JsonUtils.isEmpty(statusUrl)) {
            hsvPic.setVisibility(View.VISIBLE);
            GradientDrawable drawable = ShapeUtils.createDrawable(0, getResources().getColor(R.color.c1), DensityUtils.dp2px(this, 6), DensityUtils.dp2px(this, 1), getResources().getColor(R.color.c1));
            hsvPic.setBackgroundDrawable(drawable);
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic, DensityUtils.dp2px(this, 32));
        } else {
            hsvPic.setVisibility(View.GONE);
        }
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogActivity();
            }
        });
    }

    /**
     * The whole body sits in one try block. Any exception, such as a non-numeric coordinate,
     * prints the stack trace and shows the system-error toast. Views filled before the failure
     * keep their values, and the route search at the end is skipped.
     */
    private void fillDetail(Map<String, Object> map2, List<OrderCarBean> list) {
        try {
            String startTime = "";
            String endTime = "";

            // These two values drive the cancel check, the remind parameters and `showDuty` in
            // `openLogActivity`.
            if (map2.get("flowStatus") != null) {
                flowStatus = map2.get("flowStatus").toString();
            }
            if (map2.get("applyType") != null) {
                applyType = map2.get("applyType").toString();
            }
            // If `formatDate` returns text shaped like YYYY-MM-DD hh:mm, the year view gets "YYYY"
            // plus the year suffix. The time view gets "MM-DD hh:mm", because "YYYY-" is removed
            // from the text. A missing, empty or "null" time shows the empty-value string and
            // leaves the year blank.
            if (map2.get("startTime") != null) {
                startTime = map2.get("startTime").toString();
                if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                    String startTimeDate = DateUtils2.formatDate(startTime);
                    String[] starts = startTimeDate.split("-");
                    if (starts.length > 0) {
                        String start0 = starts[0];
                        tv_start_time_year.setText(start0 + getString(R.string.year));
                        startTimeDate = startTimeDate.replace(start0 + "-", "");
                        tvStartTime.setText(startTimeDate);
                    } else {
                        tv_start_time_year.setText("");
                        tvStartTime.setText(DateUtils2.formatDate(startTime));
                    }
                } else {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                    tv_start_time_year.setText("");
                }
            } else {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
                tv_start_time_year.setText("");
            }

            if (map2.get("endTime") != null) {
                endTime = map2.get("endTime").toString();
                if (!TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                    String endTimeDate = DateUtils2.formatDate(endTime);
                    String[] ends = endTimeDate.split("-");
                    if (ends.length > 0) {
                        String end0 = ends[0];
                        tv_end_time_year.setText(end0 + getString(R.string.year));
                        endTimeDate = endTimeDate.replace(end0 + "-", "");
                        tvEndTime.setText(endTimeDate);
                    } else {
                        tv_end_time_year.setText("");
                        tvEndTime.setText(DateUtils2.formatDate(endTime));
                    }
                } else {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                    tv_end_time_year.setText("");
                }
            } else {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
                tv_end_time_year.setText("");
            }
            String totalTime = "";
            // If either end time is missing or "null", the total is "0" plus the hour suffix.
            // Otherwise `getDurationText` computes it from the two raw server strings.
            if (TextUtils.isEmpty(startTime) || "null".equals(startTime) || TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                totalTime = "0" + getString(R.string.xiaoshi);
            } else {
                totalTime = DateUtils2.getDurationText(this, startTime, endTime);
            }
            tvTotalTime.setText(totalTime);
            GradientDrawable trueDrawable = ShapeUtils.createDrawable(0, getResources().getColor(R.color.white), DensityUtils.dp2px(this, 100), DensityUtils.dp2px(this, 1), getResources().getColor(R.color.c11));
            tvTotalTime.setBackgroundDrawable(trueDrawable);
            // Builds the applicant label as the name followed by the phone in brackets. With no
            // name, only the bracketed phone remains. With no phone, only the name remains.
            String applyName = "";
            if (map2.get("applyUserRealName") != null) {
                applyName = map2.get("applyUserRealName").toString();
            }
            if (map2.get("applyUserPhone") != null) {
                applyName = applyName + getString(R.string.leftbracket) + map2.get("applyUserPhone").toString() + getString(R.string.rightbracket);
            }
            tvApplyer.setText(applyName);
            String upLaceDTO = "";
            if (map2.get("upPlaceDTO") != null) {
                upLaceDTO = map2.get("upPlaceDTO").toString();
            }
            Map<String, Object> upLaceMap = JsonUtils.jsonToMap(upLaceDTO);
            String lat1 = "";
            String lng1 = "";
            if (upLaceMap != null) {
                if (upLaceMap.get("lat") != null) {
                    lat1 = upLaceMap.get("lat").toString();
                }
                if (upLaceMap.get("lng") != null) {
                    lng1 = upLaceMap.get("lng").toString();
                }
                // If the pickup lacks a coordinate, the map is centred on `currentLatLng`, the
                // latest non-zero fix. Otherwise the map moves to the pickup, gets the start
                // marker, and `startNode` is set from it.
                if (TextUtils.isEmpty(lat1) || TextUtils.equals("null", lat1) || TextUtils.isEmpty(lng1) || TextUtils.equals("null", lng1)) {
                    MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    baiduMap.animateMapStatus(msUpdate);
                } else {
                    MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(lat1), Double.valueOf(lng1)));
                    baiduMap.animateMapStatus(msUpdate);
                    addStartMarker(new LatLng(Double.valueOf(lat1), Double.valueOf(lng1)));
                    startNode = PlanNode.withLocation(new LatLng(Double.valueOf(lat1), Double.valueOf(lng1)));
                }
            } else {
                MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                baiduMap.animateMapStatus(msUpdate);
            }
            //downPlaceDTO
            String downPlace = "";
            if (map2.get("downPlaceDTO") != null) {
                downPlace = map2.get("downPlaceDTO").toString();
            }
            Map<String, Object> downPlaceMap = JsonUtils.jsonToMap(downPlace);
            String lng2 = "";
            String lat2 = "";
            if (downPlaceMap != null) {
                if (downPlaceMap.get("lng") != null) {
                    lng2 = downPlaceMap.get("lng").toString();
                }
                if (downPlaceMap.get("lat") != null) {
                    lat2 = downPlaceMap.get("lat").toString();
                }
                // The drop-off place only adds the end marker and sets `endNode`. It does not move
                // the map.
                if (!TextUtils.isEmpty(lng2) && !TextUtils.equals("null", lng2) && !TextUtils.isEmpty(lat2) && !TextUtils.equals("null", lat2)) {
                    addEndMarker(new LatLng(Double.valueOf(lat2), Double.valueOf(lng2)));
                    endNode = PlanNode.withLocation(new LatLng(Double.valueOf(lat2), Double.valueOf(lng2)));
                }
            }
            // Via places become pass-by nodes in list order. An entry with an empty or "null"
            // latitude or longitude is skipped, and gets neither a node nor a marker.
            List<PlanNode> viaNodes = new ArrayList<>();
            if (map2.get("viaPlaceList") != null) {
                String viaPlaceList = map2.get("viaPlaceList").toString();
                TypeToken<List<ApplyAddressBean>> type2 = new TypeToken<List<ApplyAddressBean>>() {
                };
                List<ApplyAddressBean> list1 = JsonUtils.fromJson(viaPlaceList, type2);
                if (list1 != null && list1.size() != 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        if (!TextUtils.isEmpty(list1.get(i).getLat()) && !TextUtils.equals("null", list1.get(i).getLat()) && !TextUtils.isEmpty(list1.get(i).getLng()) && !TextUtils.equals("null", list1.get(i).getLng())) {
                            viaNodes.add(PlanNode.withLocation(new LatLng(Double.valueOf(list1.get(i).getLat()), Double.valueOf(list1.get(i).getLng()))));
                            addViaMarker(new LatLng(Double.valueOf(list1.get(i).getLat()), Double.valueOf(list1.get(i).getLng())));
                        }
                    }
                }
            }
            String personName = "";
            TypeToken<List<ApplyUserBean>> userType = new TypeToken<List<ApplyUserBean>>() {
            };
            // Joins non-empty names, placing the separator after every name that is not last in
            // the list. Names A and B give "A", the separator, then "B". An empty name is skipped
            // together with its separator.
            List<ApplyUserBean> userList = JsonUtils.fromJson((String) map2.get("applyUserList"), userType);
            if (userList != null && userList.size() != 0) {
                for (int i = 0; i < userList.size(); i++) {
                    if (!JsonUtils.isEmpty(userList.get(i).getUserRealName())) {
                        if (i == userList.size() - 1) {
                            personName = personName + userList.get(i).getUserRealName();
                        } else {
                            personName = personName + userList.get(i).getUserRealName() + getString(R.string.denghao);

                        }
                    }
                }
            }
            tvUser.setText(personName);
            // The content container is made visible only after every field above has been filled
            // without an exception.
            llAll.setVisibility(View.VISIBLE);
            // The search runs only when both ends have coordinates. The via list may be empty, and
            // the result arrives in `onGetDrivingRouteResult`.
            if (startNode != null && endNode != null) {
                PlanNode stNode = startNode;
                PlanNode enNode = endNode;
                routeSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).passBy(viaNodes));
            }
        }catch (Exception e){
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * Runs on the main thread whenever a `ModifyOrderFinishEvent` is posted while this activity is
     * registered, and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {
        finish();
    }

    /**
     * Releases what `onCreate` acquired: the map view, the route search, the location client and
     * its listener, pending handler posts, and the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != routeSearch) {
            routeSearch.destroy();
        }
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationClient.stop();
        }
        // Removes pending posts so the delayed share capture cannot run after this activity is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * `onPause` and `onResume` forward the activity lifecycle to the `MapView`, as the Baidu map
     * view expects.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Dispatches by view id. The popup body only closes the popup. "Action list" opens the log
     * screen and closes the popup. The more-icon toggles the popup. The history title opens the
     * log screen directly.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_main) {
            if (null != moreMenuPopup) {
                moreMenuPopup.dismiss();
            }
        } else if (id == R.id.ll_action_list) {
            openLogActivity();
            if (null != moreMenuPopup) {
                moreMenuPopup.dismiss();
            }
        } else if (id == R.id.ll_share) {//分享
            // Sharing swaps the live map for its snapshot image, so the `ScrollView` screenshot
            // contains a picture of the map. After 800 ms the loading dialog is closed, the
            // screenshot is taken and shared, and the live map is restored.
            final Dialog dialog = CommonUtils.showLoadingDialog(SelfDriverApplyDetailActivity.this);
            mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    iv_map.setImageBitmap(bitmap);
                    mapView.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            takeScreenshot();
                            mapView.setVisibility(View.VISIBLE);
                            iv_map.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            });
        } else if (id == R.id.acitionbar_right_image) {
            toggleMorePopup();
        } else if (id == R.id.acitionbar_right_title) {
            openLogActivity();
        }
    }

    /**
     * This method and `showMoreTitle` keep exactly one right-hand action bar control visible. Both
     * rely on `initActionBar` having found those views.
     */
    private void showMoreIcon() {
        rightTitle.setVisibility(View.GONE);
        moreIcon.setVisibility(View.VISIBLE);
    }

    private void showMoreTitle() {
        rightTitle.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.GONE);
    }

    /**
     * Captures the `ScrollView` content to a file, and opens the share flow only when a non-empty
     * path comes back.
     */
    private void takeScreenshot() {
        String filePath = ScreenShotUtils.getInstance().takeScreenshot(this, scrollView);
        if (!JsonUtils.isEmpty(filePath)) {
            ScreenShotUtils.getInstance().shareImage(this, filePath);
        }
    }

    /**
     * Opens the log screen with the numbered entries and both enum map strings. The names flag is
     * always true. `showDuty` is true only when `applyType` is exactly "OWNCOMPANYCAR`".
     */
    private void openLogActivity() {
        Intent intent = new Intent(SelfDriverApplyDetailActivity.this, NewOrderCZJLActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInforList", (Serializable) logList);
        bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMapStr);
        bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMapStr);
        bundle.putBoolean("isShowName", true);
        if (JsonUtils.isEmpty(applyType) || !TextUtils.equals("OWNCOMPANYCAR", applyType)) {
            bundle.putBoolean("showDuty", false);
        } else {
            bundle.putBoolean("showDuty", true);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Closes the popup if it is showing. Otherwise it sets the width to 120 dp and shows the popup
     * below `moreIcon`; both SDK branches use the same anchor.
     */
    private void toggleMorePopup() {
        if (null != moreMenuPopup) {
            if (moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            } else {
                moreMenuPopup.setWidth(DensityUtils.dp2px(getApplicationContext(), 120));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Rect visibleFrame = new Rect();
                    moreIcon.getGlobalVisibleRect(visibleFrame);
                    moreMenuPopup.showAsDropDown(moreIcon);
                } else {
                    moreMenuPopup.showAsDropDown(moreIcon);
                }
            }
        }
    }

    //位置监听回调
    public class LocationReceiver implements BDLocationListener {
        /**
         * Every non-null fix updates the coordinate strings. The very first fix saves the city and
         * coordinates to "user_info_car", even when those coordinates are zero.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);
                if (firstLocate) {//只执行一次
                    Map<String, String> sp = new HashMap<>();
                    sp.put("city", bdLocation.getCity());
                    sp.put("mylanStr", latitudeStr);
                    sp.put("mylonStr", longitudeStr);
                    CommonUtils.saveSharedPreferences(SelfDriverApplyDetailActivity.this, sp, "user_info_car");
                    firstLocate = false;
                }
                // `String.valueOf(0.0)` is "0.0", so a fix with either coordinate exactly zero
                // counts as no fix. It does not change `currentLatLng` or `locateCount`.
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(latitude, longitude);
                    // The first non-zero fix saves its coordinates again, replacing any zero
                    // values the first-fix block may have stored. After that, `needSaveLocation`
                    // blocks further writes.
                    if (locateCount == 1 && needSaveLocation) {
                        Map<String, String> sp = new HashMap<>();
                        sp.put("mylanStr", latitudeStr);
                        sp.put("mylonStr", longitudeStr);
                        CommonUtils.saveSharedPreferences(SelfDriverApplyDetailActivity.this, sp, "user_info_car");
                        needSaveLocation = false;
                    }
                }
            }
        }
    }
}
