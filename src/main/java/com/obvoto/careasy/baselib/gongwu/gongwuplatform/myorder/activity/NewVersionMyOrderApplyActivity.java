/*
 * Shows one car-use application as a detail screen: it fetches the application from the server,
 * fills the text views, and draws the pickup, via and drop-off points with a driving route on an
 * embedded map. The flag passed in at launch decides which bottom buttons and action-bar action
 * appear. Those buttons cancel the application, remind its checker, or reload it and open the
 * matching modify screen. Fields filled by the detail request (applyStatus, applyType, the
 * service-organ fields, the log list and enum maps) are shared state that the buttons, the log
 * screen and the share action read later. A background location client caches the user's position
 * in shared preferences, where the next screen's map reads it.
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyLawEnforcementUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyProviceInnerUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToBasicGuaranteeUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToRentCpmpanyUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToServiceCenterUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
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
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScreenShotUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click handler for the action bar and popup menu, and as the route-plan listener,
 * so the driving-route search result comes back to this instance.
 */
public class NewVersionMyOrderApplyActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    /**
     * Image address taken from the detail response; when it is empty, the status strip stays
     * hidden.
     */
    private String statusUrl;
    @BindView(com.obvoto.careasy.personalcar.R.id.acitionbar_right_title)
    ImageView ivPic;
    @BindView(com.obvoto.careasy.personalcar.R.id.sw_refuse_order)
    MiddleButton btnLeft;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_arrive_time)
    MiddleButton btnMiddle;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_content)
    MiddleButton btnRight;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_end_time)
    TextView idNo;
    private String idenNo;
    private String applyId;
    private String flag;
    private String orderEntry;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_use_car_end_time)
    TextView tv_end_time_year;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_use_car_time)
    TextView tv_start_time_year;
    @BindView(com.obvoto.careasy.personalcar.R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.coststr)
    TextView tvStartTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.endData)
    TextView tvReason;
    @BindView(com.obvoto.careasy.personalcar.R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_service)
    TextView tvUsernum;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_use_car_time)
    TextView tvCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_airport)
    HorizontalScrollView hsvPic;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_qianpi)
    LinearLayout llBottom;
    @BindView(com.obvoto.careasy.personalcar.R.id.ticket_code_tv)
    TextView tvState;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_flight_number)
    ImageView iv_map;
    @BindView(com.obvoto.careasy.personalcar.R.id.scrollView)
    ScrollView scrollView;

    private TextView actionBarRightTitle;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Latest nonzero position from LocationCallback; the map centers on it when the order has no
     * usable pickup point.
     */
    private LatLng currentLatLng;
    /**
     * Set only when the pickup and drop-off coordinates parse; the driving search runs only when
     * both are non-null.
     */
    private PlanNode startNode, endNode;

    private ImageView actionBarRightImage;
    /**
     * Menu built once in initActionBar and shown or hidden by togglePopup from the right
     * action-bar image.
     */
    private PopupWindow popupWindow;
    /**
     * JSON text of a code-to-label map from the detail response; showOrderInfo parses it to turn
     * the order's type code into a label.
     */
    private String typeEnumMap;
    private String applyLogTypeEnumMapStr;//申请中
    private String orderLogTypeEnumMapStr;//调度中
    /**
     * Static handler on the thread that loads the class; it carries the delayed share runnable
     * that onDestroy clears.
     */
    private static Handler uiHandler = new Handler();
    /**
     * Whole parsed model of the detail response; it stays null until loadOrderData succeeds and is
     * handed to the detail page when the summary row is tapped.
     */
    private Map<String, Object> applyDetail;

    /**
     * Image-load listener that only logs; returning false from both callbacks lets the image
     * request carry on with its default handling.
     */
    RequestListener requestListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            LogUtils.log("onException", e.toString() + "  model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            LogUtils.log("onResourceReady", "model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }
    };

    // 地图路线规划搜索接口
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Created in startLocation and stopped in onDestroy together with the listener below.
     */
    private LocationClient locationClient = null;
    private LocationCallback locationListener = new LocationCallback();
    private String latitudeStr;// 纬度值
    private String longitudeStr;// 经度值
    private boolean firstLocation = true;// 首次定位
    /**
     * Counts nonzero fixes so that only the first one is written to preferences a second time.
     */
    private int locationCount = 0;// 定位次数
    private boolean needSaveLocation = true;//是否需要保存经纬度

    /**
     * Filled once per successful detail load with the log entries numbered from 1; openOrderLog
     * passes it to the log screen.
     */
    private List<NewOrderLogBean> orderLogList = new ArrayList<>();
    /**
     * Set from flowStatus in showOrderInfo; while it is still empty, the cancel and modify buttons
     * only show a failure toast.
     */
    private String applyStatus = "";
    private String applyType = "";
    /**
     * Both organ fields default to empty strings so that openUpdatePage can pass them even when
     * the response lacks them.
     */
    private String serviceOrganId = "";
    private String serviceOrganName = "";

    /**
     * Launch helper: the four extras are stored under the same keys that onCreate reads back, so
     * renaming one key means changing both places.
     */
    public static void start(Context context, String idenNo, String applyId, String flag, String orderEntry) {
        Intent intent = new Intent(context, NewVersionMyOrderApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idenNo", idenNo);
        bundle.putString("applyId", applyId);
        bundle.putString("flag", flag);
        bundle.putString("orderEntry", orderEntry);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_version_myorder_detail);
        // Views must be bound right after setContentView, because initStatusView and the response
        // callbacks write to the bound fields.
        ButterKnife.bind(this);
        // Registration lets a finished modify screen close this one through onReceiveEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idenNo = bundle.getString("idenNo");
            applyId = bundle.getString("applyId");
            flag = bundle.getString("flag");
            orderEntry = bundle.getString("orderEntry");
        }
        // Order matters: initActionBar must run before initStatusView, which toggles the
        // action-bar views it assigns, and loadOrderData comes last because its callback fills the
        // views and the state the buttons check.
        initMap();
        startLocation();
        initActionBar();
        initStatusView();
        loadOrderData();
    }

    /**
     * Sets up the route search and the map view: no zoom or scale controls, normal map type, zoom
     * level 14, and an initial center on the last cached position if there is one.
     */
    private void initMap() {
        //路线规划接口
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        mapView = (MapView) findViewById(R.id.mapView);
        GradientDrawable gd = ShapeUtils.createShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.transparent), DensityUtils.dp2px(this, 6), 0, getResources().getColor(R.color.transparent));
        mapView.setBackgroundDrawable(gd);
        mapView.showZoomControls(false);//隐藏地图放大缩小控件
        mapView.showScaleControl(false);//隐藏地图比例尺
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置为标准地图类型
        // Fixed zoom 14 is set before any centering, so the later animateMapStatus calls keep this
        // zoom level.
        MapStatus ms = new MapStatus.Builder().zoom(14).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        // MapView的容器
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The map sits inside a scroll view, so during a drag the parents are told not to
                // intercept touches; without this the page would scroll instead of the map
                // panning, and the claim is released on lift or cancel.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the map's own gesture handling
                // still runs.
                return false;
            }
        });

        //获取当前定位
        SharedPreferences spLTRM = CommonUtils.getSharedPreferences(this, "user_info_car");
        // Reads the coordinates that LocationCallback saved earlier; the literal text "null" is
        // treated the same as a missing value.
        String mylanStr = spLTRM.getString("mylanStr", "");
        String mylonStr = spLTRM.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            double lat = Double.valueOf(mylanStr);
            double lng = Double.valueOf(mylonStr);
            LatLng myLatLng = new LatLng(lat, lng);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
        }
    }

    /**
     * Sets the order number and picks the bottom buttons, status text and colour, and action-bar
     * action from the launch flag, then makes the summary row open the full application detail.
     */
    private void initStatusView() {
        idNo.setText(idenNo);


        // Only "0" to "4" are handled; for any other value the bottom bar and action-bar items
        // keep their layout and initActionBar states.
        switch (flag) {
            case "0":
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);

                if (JsonUtils.isEmpty(orderEntry)) {
                    btnMiddle.setVisibility(View.VISIBLE);
                } else {
                    // These four order entries hide the modify button. For example, flag "0" with
                    // entry "PICK_UP_SEND_AIRPORT" shows only the cancel and remind buttons.
                    if (orderEntry.equals("GREEN_LOGISTICS_CAR") || orderEntry.equals("SUBSCRIBE_USE_CAR") ||
                            orderEntry.equals("PICK_UP_SEND_AIRPORT") || orderEntry.equals("PICK_UP_SEND_STATION")) {
                        btnMiddle.setVisibility(View.GONE);
                    } else {
                        btnMiddle.setVisibility(View.VISIBLE);
                    }
                }
                btnRight.setVisibility(View.VISIBLE);
                // Sets the text and handlers of all three buttons: cancel, modify, and remind
                // checker.
                initButtons();
                tvState.setText(getString(R.string.waitingcheck));
                tvState.setTextColor(getResources().getColor(R.color.c5));

                // Only flag "0" uses the menu image; every other handled flag shows the history
                // title instead.
                showRightImageAction();
                break;
            // No bottom actions for this flag; only the status text and the history title are
            // shown.
            case "1":
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.carstatusfordiaodu5));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitleAction();
                break;
            // Sent-back state: only the right button can show, reused as modify. It is hidden for
            // seven order entries, so flag "2" with "CHECK_IN_ORDER" leaves the bottom bar visible
            // but with no buttons.
            case "2":
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.GONE);
                if (JsonUtils.isEmpty(orderEntry)) {
                    btnRight.setVisibility(View.VISIBLE);
                } else {
                    if (orderEntry.equals("GREEN_LOGISTICS_CAR") || orderEntry.equals("SUBSCRIBE_USE_CAR") || orderEntry.equals("PICK_UP_SEND_AIRPORT")
                            || orderEntry.equals("CHECK_IN_ORDER")
                            || orderEntry.equals("APPOINTMENT_ORDER")
                            || orderEntry.equals("OUT_FILL_ORDER")
                            || orderEntry.equals("PICK_UP_SEND_STATION")) {
                        btnRight.setVisibility(View.GONE);
                    } else {
                        btnRight.setVisibility(View.VISIBLE);
                    }
                }
                // Replaces the right button's text and click handler with the modify action;
                // initButtons is not called for this flag.
                initUpdateButton();
                tvState.setText(getString(R.string.send_back_car));
                tvState.setTextColor(getResources().getColor(R.color.c2));

                showRightTitleAction();
                break;
            // Same button set as flag "0" but with a different status text and the history title
            // in the action bar.
            case "3":
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                if (JsonUtils.isEmpty(orderEntry)) {
                    btnMiddle.setVisibility(View.VISIBLE);
                } else {
                    if (orderEntry.equals("GREEN_LOGISTICS_CAR") || orderEntry.equals("SUBSCRIBE_USE_CAR") ||
                            orderEntry.equals("PICK_UP_SEND_AIRPORT") || orderEntry.equals("PICK_UP_SEND_STATION")) {
                        btnMiddle.setVisibility(View.GONE);
                    } else {
                        btnMiddle.setVisibility(View.VISIBLE);
                    }
                }
                btnRight.setVisibility(View.VISIBLE);
                initButtons();
                tvState.setText(getString(R.string.waitingcheckorgan));
                tvState.setTextColor(getResources().getColor(R.color.c5));
                showRightTitleAction();

                break;
            // Same layout as flag "2" with a different status text.
            case "4":
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.GONE);
                if (JsonUtils.isEmpty(orderEntry)) {
                    btnRight.setVisibility(View.VISIBLE);
                } else {
                    if (orderEntry.equals("GREEN_LOGISTICS_CAR") || orderEntry.equals("SUBSCRIBE_USE_CAR") || orderEntry.equals("PICK_UP_SEND_AIRPORT")
                            || orderEntry.equals("CHECK_IN_ORDER")
                            || orderEntry.equals("APPOINTMENT_ORDER")
                            || orderEntry.equals("OUT_FILL_ORDER")
                            || orderEntry.equals("PICK_UP_SEND_STATION")) {
                        btnRight.setVisibility(View.GONE);
                    } else {
                        btnRight.setVisibility(View.VISIBLE);
                    }
                }
                initUpdateButton();
                tvState.setText(getString(R.string.send_back_car_out));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitleAction();
                break;
        }

        // applyDetail is null until the detail request succeeds, so a tap before then passes null
        // to the detail page.
        rlApplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewVersionApplyInfoDetailActivity.launch(NewVersionMyOrderApplyActivity.this, applyDetail);
            }
        });
    }

    /**
     * Each handler checks applyStatus when it is tapped, not when it is set up, so it acts on the
     * status from the latest detail response.
     */
    private void initButtons() {
        btnLeft.setText(getString(R.string.cancel));
        btnMiddle.setText(getString(R.string.updatediaobo));
        btnRight.setText(getString(R.string.alertshenhe));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is allowed only while the flow status is NEWAPPLY, CHECKING or
                // REJECT; any other status, including the empty default before data arrives, only
                // shows a toast.
                if (!TextUtils.isEmpty(applyStatus) && ("NEWAPPLY".equals(applyStatus) || "CHECKING".equals(applyStatus) || "REJECT".equals(applyStatus))) {
                    showCancelDialog();
                } else {
                    CommonUtils.showToast(NewVersionMyOrderApplyActivity.this, getString(R.string.failesdelete));
                }
            }
        });
        btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same status rule as cancel; when it passes, the current application is fetched
                // and routed to its modify screen.
                if (!TextUtils.isEmpty(applyStatus) && ("NEWAPPLY".equals(applyStatus) || "CHECKING".equals(applyStatus) || "REJECT".equals(applyStatus))) {
                    loadApplyDetail();
                } else {
                    CommonUtils.showToast(NewVersionMyOrderApplyActivity.this, getString(R.string.updatefailstr));
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //审核人提醒
                Map<String, String> param = new HashMap<String, String>();
                // The reminder request identifies the application by its number (idenNo) plus the
                // status and type codes taken from the detail response.
                param.put("applySn", idenNo);
                param.put("applyStatusEnum", applyStatus);
                param.put("applyTypeEnum", applyType);
                RequestTask task = new RequestTask(NewVersionMyOrderApplyActivity.this, null);
                task.setDialogType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> errorMap) {
                        String result = (String) map.get("result");
                        String message = (String) map.get("message");
                        // On success the text comes from the "reminder" field of the model JSON,
                        // not from "message"; it is shown only when non-empty.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            String model = (String) map.get("model");
                            if (!JsonUtils.isEmpty(model)) {
                                Map m = JsonUtils.parseMap(model);
                                String reminder = (String) m.get("reminder");
                                if (!JsonUtils.isEmpty(reminder)) {
                                    CommonUtils.showResultMessage(NewVersionMyOrderApplyActivity.this, reminder, true);
                                }
                            }
                        } else {
                            if (!JsonUtils.isEmpty(message)) {
                                CommonUtils.showResultMessage(NewVersionMyOrderApplyActivity.this, message, false);
                            }
                        }
                    }
                });
                task.execute(CarEasyApiConstants.remindCheckerUrl, param);
            }
        });

    }

    /**
     * Confirmation dialog for cancelling: the back button only closes it, and the confirm button
     * sends applyId to the cancel endpoint.
     */
    private void showCancelDialog() {

        final View dialogView = View.inflate(NewVersionMyOrderApplyActivity.this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(NewVersionMyOrderApplyActivity.this, dialogView, 1, 0.5f);
        TextView content = (TextView) dialogView.findViewById(R.id.tv_content);
        Button cancel = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button sure = (Button) dialogView.findViewById(R.id.bt_sure);

        content.setText(R.string.submitcancel);
        cancel.setText(R.string.returnback);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request's callback reuses the name map as its parameter, which hides the
                // outer parameter map inside onResult.
                RequestTask requestTask = new RequestTask(NewVersionMyOrderApplyActivity.this, null);
                final Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);
                requestTask.setDialogType(2);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> errorMap) {
                        // The message is toasted once, in the matching branch below.
                        String result = (String) map.get("result");
                        String message = (String) map.get("message");
                        if ("success".equals(result)) {
                            CommonUtils.showToast(NewVersionMyOrderApplyActivity.this, message);
                            // Subscribers to the cancel event are told before this screen closes,
                            // so they can react to the cancelled order.
                            EventBus.getDefault().post(new CancleOrderSuccessEvent());
                            finish();
                        } else {
                            CommonUtils.showToast(NewVersionMyOrderApplyActivity.this, message);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.mvcDoCancelApplyUrl, map);
                // The dialog closes as soon as the request is queued; the outcome is reported by
                // the toast in the callback.
                dialog.dismiss();
            }
        });

    }

    /**
     * Used by flags "2" and "4", where the right button is the only action, to turn it into the
     * modify action with the same status rule as the middle button.
     */
    private void initUpdateButton() {
        btnRight.setText(getString(R.string.updatediaobo));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the NEWAPPLY, CHECKING or REJECT rule before reloading the application
                // for modification.
                if (!TextUtils.isEmpty(applyStatus) && ("NEWAPPLY".equals(applyStatus) || "CHECKING".equals(applyStatus) || "REJECT".equals(applyStatus))) {
                    loadApplyDetail();
                } else {
                    // Shows the modify-failure string.
                    CommonUtils.showToast(NewVersionMyOrderApplyActivity.this, getString(R.string.updatefailstr));
                }
            }
        });
    }

    /**
     * 加载用车申请详情
     */
    private void loadApplyDetail() {
        // Fetches the editable application by applyId. On success the model holds an applyBaseDTO
        // JSON string whose applyType and checkModel select the modify screen; other results are
        // ignored.
        Map<String, String> map = new HashMap<>();
        map.put("applyId", applyId);
        //请求网络
        RequestTask task = new RequestTask(NewVersionMyOrderApplyActivity.this, null);
        task.setDialogType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> errorMap) {
                // A null map or an empty result ends the callback with no feedback to the user.
                if (map == null)
                    return;
                try {
                    String result = (String) map.get("result");
                    String message = (String) map.get("message");
                    String model = (String) map.get("model");
                    if (JsonUtils.isEmpty(result))
                        return;
                    if ("success".equals(result)) {
                        //更新的跳转
                        String applyBaseDTOStr = (String) JsonUtils.parseObjectMap(model).get("applyBaseDTO");
                        // The DTO arrives as a nested JSON string and is parsed a second time; any
                        // parse or cast failure lands in the catch and no screen opens.
                        Map<String, Object> applyMap = JsonUtils.parseObjectMap(applyBaseDTOStr);
                        String applyType = (String) applyMap.get("applyType");//申请类型
                        String checkModel = (String) applyMap.get("checkModel");
                        openUpdatePage(applyType, checkModel);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(CarEasyApiConstants.updateApplyUrl, map);
    }

    /**
     * Routes to a modify screen by application type; a type outside the four handled codes opens
     * nothing. The applyType parameter hides the field of the same name.
     */
    private void openUpdatePage(String applyType, String checkModel) {
        SharedPreferences sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        String haveCheckOptional = sp.getString("haveCheckOptional", "");
        if ("OWNCOMPANYCAR".equals(applyType)) {
            // Own-company cars open the optional-check screen when either the application's check
            // model is OPTIONAL or the stored haveCheckOptional preference is YES; otherwise they
            // open the other screen.
            if (JsonUtils.isEqual(checkModel, "OPTIONAL") || JsonUtils.isEqual(haveCheckOptional, "YES")) {
                ApplyLawEnforcementUpdateActivity.start(NewVersionMyOrderApplyActivity.this,
                        applyId,
                        getResources().getString(R.string.applycarstringupdate));
            } else {
                ApplyProviceInnerUpdateActivity.launch(NewVersionMyOrderApplyActivity.this,
                        applyId,
                        getResources().getString(R.string.applycarstringupdate));
            }
        } else if ("RENTCAR".equals(applyType)) {
            //租赁管理中心车辆
            ReApplyCarToRentCpmpanyUpdateActivity.start(NewVersionMyOrderApplyActivity.this,
                    applyId,
                    getResources().getString(R.string.applycarstringupdate),
                    serviceOrganId,
                    serviceOrganName);
        } else if ("SERVICECENTERCAR".equals(applyType)) {
            //服务中心车辆
            ReApplyCarToServiceCenterUpdateActivity.start(NewVersionMyOrderApplyActivity.this,
                    applyId,
                    getResources().getString(R.string.applycarstringupdate),
                    serviceOrganId,
                    serviceOrganName);
        } else if ("ENSURECAR".equals(applyType)) {
            //基础保障车辆
            ReApplyCarToBasicGuaranteeUpdateActivity.start(NewVersionMyOrderApplyActivity.this,
                    applyId,
                    getResources().getString(R.string.applycarstringupdate),
                    serviceOrganId,
                    serviceOrganName);
        }
    }

    /**
     * Installs the custom action bar with a title, a hidden history title and a hidden menu image,
     * and builds the popup menu. Without an action bar it returns before either right-hand view is
     * assigned.
     */
    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        // Everything below needs the custom view, so nothing is configured when there is no action
        // bar.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.action_bar_back_new_order_title);

        TextView actionbarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarRightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
        actionBarRightTitle.setText(getResources().getString(R.string.history));
        actionBarRightTitle.setVisibility(View.GONE);
        actionbarTitle.setText(getResources().getString(R.string.orderdetails));
        actionBarRightImage = (ImageView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_image);
        actionBarRightImage.setOnClickListener(this);
        actionBarRightImage.setVisibility(View.GONE);

        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);

        View view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_easy_order_popw, null);
        // The popup is focusable and sized to its content; togglePopup later sets the width to
        // 120dp.
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

        LinearLayout ll_action_list = (LinearLayout) view.findViewById(R.id.ll_action_list);
        LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        // White rounded panel with a 2dp radius and a 1dp stroke; tapping it closes the popup
        // through onClick.
        ll_main.setBackgroundDrawable(ShapeUtils.createShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.white), DensityUtils.dp2px(getApplicationContext(), 2), DensityUtils.dp2px(getApplicationContext(), 1), getResources().getColor(R.color.bg)));
        ll_main.setOnClickListener(this);
        ll_action_list.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewVersionMyOrderApplyActivity.this.finish();
            }
        });
        actionBarRightTitle.setOnClickListener(this);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Starts periodic positioning in bd09ll coordinates with GPS enabled and address data, since
     * the callback reads the city; the listener is registered before start so that the first fix
     * is not missed.
     */
    private void startLocation() {
        //1.创建LocationClient类
        locationClient = new LocationClient(this);
        //2.通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(1); // 设置定位优先级
        option.setProdName("CarEasyRentApp"); // 设置产品线名称
        // With an 8000 ms scan span the callback repeats for as long as the client runs, which
        // lets LocationCallback keep currentLatLng up to date.
        option.setScanSpan(8000); // 设置定时定位的时间间隔。单位ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        //3.注册监听 registerLocationListener()
        locationClient.registerLocationListener(locationListener);
        //4.调用start() 方法
        locationClient.start();
        //5.请求定位 requestLocation()
        locationClient.requestLocation();
    }

    /**
     * Places the start icon at the pickup point; the start, end and via helpers differ only in the
     * drawable they use.
     */
    private void addStartMarker(LatLng ll) {
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_qi_normal);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap);
        baiduMap.addOverlay(option);
    }

    /**
     * Places the end icon at the drop-off point.
     */
    private void addEndMarker(LatLng ll) {
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_zhong_normal);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap);
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    /**
     * Called once for each via point with usable coordinates.
     */
    private void addViaMarker(LatLng ll) {
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_jing_normal);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap);
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    /**
     * Only a driving search is ever requested, so the walking, transit, mass transit, indoor and
     * biking callbacks have nothing to handle.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    /**
     * Receives the result of the driving search started at the end of showOrderInfo.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result.error != null && result.error == SearchResult.ERRORNO.NO_ERROR
                && result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // Only the first route line is drawn; the overlay adds it on top of the markers
            // already placed.
            if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getRouteLines().get(0) != null) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
            }
        } else {
            // Any error other than NO_ERROR, including a null error, shows the route-planning
            // failure toast.
            showToast(R.string.driver_task_a_route_plan_search);
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    /*********** 获取网络数据 *****************/

    private void loadOrderData() {
        // Requests the application detail by applyId. A successful callback keeps the enum maps
        // and status image address, numbers and stores the logs, then fills the status strip and
        // the order fields in that order.
        RequestTask requestTask = new RequestTask(this, null);
        final Map<String, String> map = new HashMap<>();
        map.put("applyId", applyId);
        requestTask.setDialogType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> errorMap) {
                // The fields read from the model (logList, orderCarDTOList, applyBaseDTO and the
                // enum maps) are turned into strings with toString, so each is expected to be
                // present.
                String result = (String) map.get("result");
                if (result.equals("success")) {

                    Map<String, Object> mapDetail = JsonUtils.parseMap(map.get("model").toString());

                    String logList = mapDetail.get("logList").toString();//日志
                    String orderCarDTOList = mapDetail.get("orderCarDTOList").toString();//用车信息
                    String applyBaseDTO = mapDetail.get("applyBaseDTO").toString();

                    // statusUrl and typeEnumMap must be assigned before showStatusImage and
                    // showOrderInfo run below, because both read them.
                    statusUrl = (String) mapDetail.get("statusUrl");
                    typeEnumMap = mapDetail.get("typeEnumMap").toString();//用车类型
                    applyLogTypeEnumMapStr = mapDetail.get("applyLogTypeEnumMap").toString();
                    orderLogTypeEnumMapStr = mapDetail.get("orderLogTypeEnumMap").toString();

                    TypeToken<List<NewOrderLogBean>> listType = new TypeToken<List<NewOrderLogBean>>() {
                    };

                    TypeToken<List<OrderCarBean>> listType2 = new TypeToken<List<OrderCarBean>>() {
                    };
                    List<NewOrderLogBean> orderLogBeanList = JsonUtils.fromJson(logList, listType);
                    List<OrderCarBean> orderCarBeanList = JsonUtils.fromJson(orderCarDTOList, listType2);
                    Map<String, Object> orderInfoMap = JsonUtils.parseMap(applyBaseDTO);
                    // The whole model is kept for the application detail page, not just the
                    // applyBaseDTO part.
                    applyDetail = mapDetail;

                    // Each log gets its 1-based position as text; three logs become "1", "2" and
                    // "3". The logs are added to orderLogList, so a second load would append to
                    // the entries already there.
                    if (orderLogBeanList != null && orderLogBeanList.size() != 0) {
                        int count = 0;
                        for (int i = 0; i < orderLogBeanList.size(); i++) {
                            count++;
                            orderLogBeanList.get(i).setNum(count + "");
                            orderLogList.add(orderLogBeanList.get(i));
                        }

                    }

                    // The parsed car list is passed along, but showOrderInfo reads only the order
                    // map.
                    showStatusImage();
                    showOrderInfo(orderInfoMap, orderCarBeanList);
                } else {
                    // On failure the server's message is shown and the views stay as laid out.
                    showToast(map.get("message").toString());
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.getApplyDetailUrl, map);
    }

    /**
     * Shows the status image strip, with a 6dp radius and 1dp border, only when the response had
     * an image address; tapping the image opens the operation log.
     */
    private void showStatusImage() {
        if (!JsonUtils.isEmpty(statusUrl)) {
            hsvPic.setVisibility(View.VISIBLE);
            GradientDrawable gd = ShapeUtils.createShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.c1), DensityUtils.dp2px(this, 6), DensityUtils.dp2px(this, 1), getResources().getColor(R.color.c1));
            hsvPic.setBackgroundDrawable(gd);
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic, DensityUtils.dp2px(this, 32));
        } else {
            hsvPic.setVisibility(View.GONE);
        }
        // The click handler is attached even when the strip is hidden.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderLog();
            }
        });
    }

    /**
     * Fills the order views from the applyBaseDTO map and places the map points. It also stores
     * the status, type and service-organ values that the buttons and openUpdatePage use later; any
     * exception shows a system error toast.
     */
    private void showOrderInfo(Map<String, Object> orderInfoMap, List<OrderCarBean> orderCarBeanList) {
        try {
            Map<String, Object> map = orderInfoMap;
            // Missing keys leave these fields at their empty-string defaults.
            if (map.get("flowStatus") != null) {
                applyStatus = map.get("flowStatus").toString();
            }
            if (map.get("applyType") != null) {
                applyType = map.get("applyType").toString();
            }
            if (map.get("serviceOrganId") != null) {
                serviceOrganId = map.get("serviceOrganId").toString();
            }
            if (map.get("serviceOrganName") != null) {
                serviceOrganName = map.get("serviceOrganName").toString();
            }
            String startTime = "";
            if (map.get("startTime") != null) {
                startTime = map.get("startTime").toString();
                if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                    tv_start_time_year.setText("");

                } else {
                    // The formatted time is split on dashes: the first piece goes to the year view
                    // with the year suffix, and the text with that piece and its dash removed goes
                    // to the main time view.
                    String startTimeStr = DateUtils2.formatDateTime(startTime);
                    String[] startTimeArray = startTimeStr.split("-");
                    if (startTimeArray.length > 0) {
                        String yearStr = startTimeArray[0];
                        tv_start_time_year.setText(yearStr + getString(R.string.year));
                        startTimeStr = startTimeStr.replace(yearStr + "-", "");
                        tvStartTime.setText(startTimeStr);
                    } else {
                        tv_start_time_year.setText("");
                        tvStartTime.setText(DateUtils2.formatDateTime(startTime));
                    }
                }
            } else {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
                tv_start_time_year.setText("");
            }

            // End time follows the same rules as the start time, writing to the end views.
            String endTime = "";
            if (map.get("endTime") != null) {
                endTime = map.get("endTime").toString();
                if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                    tv_end_time_year.setText("");
                } else {
                    String endTimeStr = DateUtils2.formatDateTime(endTime);
                    String[] endTimeArray = endTimeStr.split("-");
                    if (endTimeArray.length > 0) {
                        String yearStr = endTimeArray[0];
                        tv_end_time_year.setText(yearStr + getString(R.string.year));
                        endTimeStr = endTimeStr.replace(yearStr + "-", "");
                        tvEndTime.setText(endTimeStr);
                    } else {
                        tv_end_time_year.setText("");
                        tvEndTime.setText(DateUtils2.formatDateTime(endTime));
                    }
                }
            } else {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
                tv_end_time_year.setText("");
            }

            //计算时长
            String totalTimeStr = "";
            // A duration is computed only when both raw times are usable; otherwise the view shows
            // zero followed by the hour suffix.
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)
                    && !TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                totalTimeStr = DateUtils2.getDurationText(NewVersionMyOrderApplyActivity.this, startTime, endTime);
            } else {
                totalTimeStr = "0" + getString(R.string.xiaoshi);
            }
            tvTotalTime.setText(totalTimeStr);
            GradientDrawable totalDrawable = ShapeUtils.createShape(GradientDrawable.RECTANGLE
                    , getResources().getColor(R.color.white)
                    , DensityUtils.dp2px(NewVersionMyOrderApplyActivity.this, 100)
                    , DensityUtils.dp2px(NewVersionMyOrderApplyActivity.this, 1)
                    , getResources().getColor(R.color.c11));
            tvTotalTime.setBackgroundDrawable(totalDrawable);
            //申请人
            String applyUserRealName = "";
            if (map.get("applyUserRealName") != null) {
                applyUserRealName = map.get("applyUserRealName").toString();
            }
            String applyUserPhone = "";
            // With a phone the text is the name followed by the phone in brackets; without one it
            // is just the name, which may be empty.
            if (map.get("applyUserPhone") != null) {
                applyUserPhone = applyUserRealName + getString(R.string.leftbracket) + map.get("applyUserPhone").toString() + getString(R.string.rightbracket);
            } else {
                applyUserPhone = applyUserRealName;
            }
            tvApplyer.setText(applyUserPhone);

            //乘车人数
            if (map.get("num") != null) {
                String num = "" + map.get("num").toString();
                if (TextUtils.isEmpty(num) || "null".equals(num)) {
                    tvUsernum.setText("");
                } else {
                    tvUsernum.setText(num + getResources().getString(R.string.ren));
                }
            } else {
                tvUsernum.setText("");
            }

            //用车类型
            Map maptype = JsonUtils.parseMap(typeEnumMap);
            // The type code is looked up in typeEnumMap; an unknown code, a missing code or an
            // unparsable map leaves the view empty.
            String type = "";
            if (map.get("type") != null) {
                String typeStr = map.get("type").toString();
                if (maptype != null) {
                    type = maptype.get(typeStr) != null ? maptype.get(typeStr).toString() : "";
                } else {
                    type = "";
                }
            } else {
                type = "";
            }
            tvCartype.setText(type);

            //事由
            if (map.get("reason") != null) {
                String reason = map.get("reason").toString();
                if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
                    tvReason.setText("");
                } else {
                    tvReason.setText(reason);
                }
            } else {
                tvReason.setText("");
            }
            //上车点
            Map upPlaceMap = JsonUtils.parseMap(map.get("upPlaceDTO") != null ? map.get("upPlaceDTO").toString() : "");
            // A missing upPlaceDTO is parsed from an empty string; whenever the result is null,
            // the map falls back to the device position if one is known.
            if (upPlaceMap != null) {
                String upPlaceLat = "";
                String upPlaceLng = "";
                if (upPlaceMap.get("lat") != null) {
                    upPlaceLat = upPlaceMap.get("lat").toString();
                }
                if (upPlaceMap.get("lng") != null) {
                    upPlaceLng = upPlaceMap.get("lng").toString();
                }


                // With valid pickup coordinates the map centers on them, places the start marker
                // and sets startNode, so the route can be drawn.
                if (!TextUtils.isEmpty(upPlaceLat) && !TextUtils.equals("null", upPlaceLat) && !TextUtils.isEmpty(upPlaceLng) && !TextUtils.equals("null", upPlaceLng)) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(upPlaceLat), Double.valueOf(upPlaceLng))));
                    addStartMarker(new LatLng(Double.valueOf(upPlaceLat), Double.valueOf(upPlaceLng)));
                    startNode = PlanNode.withLocation(new LatLng(Double.valueOf(upPlaceLat), Double.valueOf(upPlaceLng)));
                } else if (currentLatLng != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                }
            } else if (currentLatLng != null) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
            }
            //下车点
            Map downPlaceMap = JsonUtils.parseMap(map.get("downPlaceDTO") != null ? map.get("downPlaceDTO").toString() : "");
            // The drop-off point only adds the end marker and sets endNode; it does not move the
            // map.
            if (downPlaceMap != null) {
                String downPlaceLng = "";
                String downPlaceLat = "";
                if (downPlaceMap.get("lng") != null) {
                    downPlaceLng = downPlaceMap.get("lng").toString();
                }
                if (downPlaceMap.get("lat") != null) {
                    downPlaceLat = downPlaceMap.get("lat").toString();
                }
                if (!TextUtils.isEmpty(downPlaceLng) && !TextUtils.equals("null", downPlaceLng) && !TextUtils.isEmpty(downPlaceLat) && !TextUtils.equals("null", downPlaceLat)) {
                    addEndMarker(new LatLng(Double.valueOf(downPlaceLat), Double.valueOf(downPlaceLng)));
                    endNode = PlanNode.withLocation(new LatLng(Double.valueOf(downPlaceLat), Double.valueOf(downPlaceLng)));
                }
            }
            //途经点
            List<PlanNode> passByList = new ArrayList<>();
            // viaPlaceList is read as a list of address beans; its order becomes the passBy order
            // of the route search.
            if (map.get("viaPlaceList") != null) {
                List<ApplyAddressBean> viaLocation = JsonUtils.fromJson(map.get("viaPlaceList").toString(), new TypeToken<List<ApplyAddressBean>>() {
                });
                if (viaLocation != null && viaLocation.size() != 0) {
                    for (int i = 0; i < viaLocation.size(); i++) {
                        // An entry whose latitude or longitude is empty or the text "null" is
                        // skipped, and gets neither a marker nor a route node.
                        if (!TextUtils.isEmpty(viaLocation.get(i).getLat()) && !TextUtils.equals("null", viaLocation.get(i).getLat()) && !TextUtils.isEmpty(viaLocation.get(i).getLng()) && !TextUtils.equals("null", viaLocation.get(i).getLng())) {
                            passByList.add(PlanNode.withLocation(new LatLng(Double.valueOf(viaLocation.get(i).getLat()), Double.valueOf(viaLocation.get(i).getLng()))));
                            addViaMarker(new LatLng(Double.valueOf(viaLocation.get(i).getLat()), Double.valueOf(viaLocation.get(i).getLng())));
                        }
                    }
                }
            }
            // The content block is shown only if every step above ran without throwing.
            llAll.setVisibility(View.VISIBLE);

            // The driving search is asynchronous; its route is drawn in onGetDrivingRouteResult.
            if (startNode != null && endNode != null) {
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(passByList));
            }
        } catch (Exception e) {
            // Views already filled keep their values; only the steps after the failure are
            // skipped.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * Runs on the main thread when a modify screen reports it has finished, closing this detail
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {

        finish();
    }

    /**
     * Releases the map, the location client and its listener, and the route search, and
     * unregisters from the event bus registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        // The handler is static, so this removes every pending runnable on it, including the
        // delayed share started from this screen.
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The map view needs the activity's pause and resume forwarded to it.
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
     * Handles the popup rows, the action-bar menu image and the history title.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_main) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.ll_action_list) {
            openOrderLog();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.ll_share) {
            // A loading dialog stays open until the delayed share runs.
            final Dialog dialog = CommonUtils.showLoadingDialog(this);
            // The live map is replaced by its snapshot bitmap so that the scroll-view capture
            // includes the map image; the map view comes back after sharing.
            mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    iv_map.setImageBitmap(bitmap);
                    mapView.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                    // The 800 ms delay gives the swapped-in image time to be laid out and drawn
                    // before the scroll view is captured.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null)
                                dialog.dismiss();
                            NewVersionMyOrderApplyActivity.this.shareScreenshot();
                            mapView.setVisibility(View.VISIBLE);
                            iv_map.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            });
        } else if (id == R.id.acitionbar_right_image) {
            // The menu image toggles the popup; the history title opens the log directly.
            togglePopup();
        } else if (id == R.id.acitionbar_right_title) {
            openOrderLog();
        }
    }

    /**
     * The menu image and the history title are shown one at a time; these two helpers switch
     * between them.
     */
    private void showRightImageAction() {
        actionBarRightTitle.setVisibility(View.GONE);
        actionBarRightImage.setVisibility(View.VISIBLE);
    }

    private void showRightTitleAction() {
        actionBarRightTitle.setVisibility(View.VISIBLE);
        actionBarRightImage.setVisibility(View.GONE);
    }

    /**
     * Captures the whole scroll view to an image file and shares it only when a path comes back.
     */
    private void shareScreenshot() {
        //截图的屏幕根view
        String path = ScreenShotUtils.getInstance().captureScrollView(NewVersionMyOrderApplyActivity.this, scrollView);
        if (!JsonUtils.isEmpty(path)) {
            ScreenShotUtils.getInstance().shareImage(NewVersionMyOrderApplyActivity.this, path);
        }
    }

    /**
     * Opens the operation log screen with the numbered log list and both enum map strings; before
     * the detail loads, the list is empty and the strings are null.
     */
    private void openOrderLog() {
        Intent intent = new Intent(this, NewOrderCZJLActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInforList", (Serializable) orderLogList);
        bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMapStr);
        bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMapStr);
        bundle.putBoolean("isShowName", true);
        // The duty column is shown only for applications whose type is OWNCOMPANYCAR.
        if (JsonUtils.isEmpty(applyType)) {
            bundle.putBoolean("showDuty", false);
        } else {
            if (TextUtils.equals("OWNCOMPANYCAR", applyType)) {
                //自有公车
                bundle.putBoolean("showDuty", true);
            } else {
                bundle.putBoolean("showDuty", false);
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 点击右上角弹出 PopupWindow
     */
    private void togglePopup() {
        // Opens or closes the menu under the right action-bar image at a width of 120dp; it does
        // nothing when the popup was never built.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The width is set again before each show, replacing the WRAP_CONTENT width given when
            // the popup was built.
            popupWindow.setWidth(DensityUtils.dp2px(getApplicationContext(), 120));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                actionBarRightImage.getGlobalVisibleRect(rect);
                popupWindow.showAsDropDown(actionBarRightImage);
            } else {
                popupWindow.showAsDropDown(actionBarRightImage);
            }
        }
    }

    /**
     * Location listener: it ignores fixes where either coordinate prints as "0.0", saves the first
     * usable fix and city to preferences, and keeps currentLatLng updated for the map fallback.
     */
    public class LocationCallback implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                latitudeStr = String.valueOf(lat);
                longitudeStr = String.valueOf(lon);
                // String.valueOf(0.0) is "0.0", so a coordinate of exactly zero counts as no fix.
                // The first usable fix writes the city and both coordinates under the keys that
                // initMap reads.
                if (firstLocation && !latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("city", location.getCity());
                    map.put("mylanStr", latitudeStr);
                    map.put("mylonStr", longitudeStr);
                    CommonUtils.saveToPreferences(NewVersionMyOrderApplyActivity.this, map, "user_info_car");
                    firstLocation = false;
                }
                // Zero fixes fall into the empty branch and change neither the counter nor
                // currentLatLng.
                if (latitudeStr.equals("0.0") || longitudeStr.equals("0.0")) {
                } else {
                    locationCount++;
                    currentLatLng = new LatLng(lat, lon);
                    // On the first counted fix the coordinates are written again without the city,
                    // and needSaveLocation then stops later writes.
                    if (locationCount == 1 && needSaveLocation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("mylanStr", latitudeStr);
                        map.put("mylonStr", longitudeStr);
                        CommonUtils.saveToPreferences(NewVersionMyOrderApplyActivity.this, map, "user_info_car");
                        needSaveLocation = false;
                    }

                }

            }
        }
    }
}
