/*
 * Shows the details of one car-use application, opened with an application number, an application
 * id and a status flag. onCreate reads those extras, then sets up the Baidu map, the location
 * client and the action bar, shapes the buttons by the flag, and last requests the detail from the
 * server. The detail callback fills the operation-log list, shows the flow image and passes the
 * base record to fillDetail. fillDetail fills the text fields, keeps flowStatus and applyType for
 * the cancel and remind buttons, places markers, and starts a driving route search that
 * onGetDrivingRouteResult draws. A location listener keeps the latest fix in myLatLng and saves it
 * to the "user_info_car" preferences, which initMap reads to center the map; the page closes on a
 * ModifyOrderFinishEvent or after a successful cancel.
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
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ImageLoader;
import com.obvoto.careasy.baselib.library.utils.ScreenShotUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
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
 * 描述：申请详情页
 */
public class GreenTravelMyOrderApplyActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    /**
     * Receives the duration text that fillDetail computes from the start and end times, or a
     * zero-hours text when either time is missing.
     */
    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    /**
     * Set by fillDetail to the formatted end time, or to the nullstr placeholder when the value is
     * absent, empty or the literal "null".
     */
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    /**
     * Set by fillDetail to the formatted start time, with the same nullstr placeholder rule as the
     * end time.
     */
    @BindView(R.id.coststr)
    TextView tvStartTime;
    /**
     * Shows the applicant's real name followed by the phone number wrapped in the leftbracket and
     * rightbracket strings.
     */
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    /**
     * Shows the passenger names joined by the denghao string.
     */
    @BindView(R.id.splayout)
    TextView tvUser;
    /**
     * Its text and color are chosen by the flag value in initStatusView.
     */
    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    /**
     * Displays the flow image loaded from statusUrl; tapping it opens the operation-log page.
     */
    @BindView(R.id.acitionbar_right_title)
    ImageView ivPic;
    /**
     * Container of the flow image, visible only when the detail response carries a non-empty
     * statusUrl.
     */
    @BindView(R.id.iv_airport)
    HorizontalScrollView hsvPic;
    /**
     * Cancel button, shown only for flag "0"; it opens the cancel dialog when flowStatus allows
     * cancelling.
     */
    @BindView(R.id.sw_refuse_order)
    MiddleButton btnLeft;
    /**
     * Hidden for flag "0" and given no text or listener anywhere in this class.
     */
    @BindView(R.id.tv_arrive_time)
    MiddleButton btnMiddle;
    /**
     * Remind button, shown only for flag "0"; it sends the remind request built from idenNo,
     * flowStatus and applyType.
     */
    @BindView(R.id.tv_content)
    MiddleButton btnRight;
    @BindView(R.id.scrollView)
    ScrollView scrollView;//用于整体截屏且分享
    @BindView(R.id.iv_flight_number)
    ImageView iv_map;//截屏时显示地图快照
    /**
     * Set visible by fillDetail once the detail fields have been filled.
     */
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    /**
     * Bottom button bar: visible for flag "0", gone for "1" and "2", and left as the layout
     * defines it for any other flag.
     */
    @BindView(R.id.ll_qianpi)
    LinearLayout llBottom;
    /**
     * Tapping it opens GreenTravelApplyInfoDetailActivity with detailMap.
     */
    @BindView(R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    /**
     * Shows the application number idenNo passed to launch.
     */
    @BindView(R.id.tv_end_time)
    TextView idNo;
    /**
     * Looked up from the action bar's custom view in initActionBar, so it stays null when the
     * activity has no action bar.
     */
    private ImageView rightImage;
    /**
     * History text in the title bar; tapping it opens the operation-log page directly.
     */
    private TextView rightTitle;


    private String statusUrl;//流程图url
    /*数据接收*/
    private String idenNo;
    /**
     * Sent as the "applyId" parameter of both the detail request and the cancel request.
     */
    private String applyId;
    /**
     * Status code from the caller; the switch in initStatusView picks the layout by this value.
     */
    private String flag;
    /**
     * Raw JSON text of the applyLogTypeEnumMap from the detail response, forwarded unchanged to
     * the log page.
     */
    private String applyLogTypeMapStr;
    /**
     * Raw JSON text of the orderLogTypeEnumMap, forwarded unchanged to the log page like the
     * apply-log map.
     */
    private String orderLogTypeMapStr;
    /**
     * Whole model map of the detail response; it stays null until loadDetail succeeds.
     */
    private Map<String, Object> detailMap;
    /*相关布局*/
    private PopupWindow orderPopup;
    /*地图相关*/
    private MapView mapView;
    /**
     * Map controller taken from mapView in initMap; markers, camera moves and the route overlay
     * all go through it.
     */
    private BaiduMap baiduMap;
    /**
     * Set from the pickup coordinates in fillDetail; the route search runs only when this and
     * endNode are both set.
     */
    private PlanNode startNode;
    /**
     * Set from the last via place in fillDetail, so the route ends there.
     */
    private PlanNode endNode;
    /**
     * Created in initMap with this activity as the result listener, and destroyed in onDestroy.
     */
    private RoutePlanSearch routeSearch = null;
    /**
     * Latest latitude as produced by String.valueOf, so a zero fix reads "0.0", which
     * LocationReceiver checks for.
     */
    private String myLatitude;
    private String myLongitude;
    /**
     * Created and started in initLocation, and stopped with its listener unregistered in
     * onDestroy.
     */
    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * True only until the first location callback, which saves the city together with the
     * coordinates.
     */
    private boolean firstLocate = true;
    /**
     * Counts location fixes whose latitude and longitude both differ from "0.0"; only the first of
     * them triggers the second save.
     */
    private int locateCount = 0;
    /**
     * Latest non-zero fix; fillDetail centers the map on it when the pickup has no usable
     * coordinates, and it is still null if no such fix has arrived yet.
     */
    private LatLng myLatLng;
    /**
     * Cleared after the first non-zero fix is saved, so that save happens at most once.
     */
    private boolean locationSaved = true;
    /*操作记录列表*/
    private List<NewOrderLogBean> logList = new ArrayList<>();

    /**
     * Stays "" until fillDetail reads it from the base record; the cancel button checks it and the
     * remind request sends it.
     */
    private String flowStatus = "";
    /**
     * Read from the base record by fillDetail and sent as "applyTypeEnum" in the remind request.
     */
    private String applyType = "";
    /**
     * Copied from the base record by fillDetail when present, otherwise left as "".
     */
    private String serviceOrganId = "";
    private String serviceOrganName = "";
    /**
     * Delays the screenshot after the map snapshot; being static it is shared by every instance,
     * so the clearing call in onDestroy removes pending posts from all of them.
     */
    private static Handler uiHandler = new Handler();

    /*启动页面*/
    public static void launch(Context context, String idNo, String applyId, String flag) {
        // The bundle keys written here must match the keys onCreate reads back.
        Intent intent = new Intent(context, GreenTravelMyOrderApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idenNo", idNo);
        bundle.putString("applyId", applyId);
        bundle.putString("flag", flag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The init order matters: initActionBar must run before initStatusView, which shows either
     * rightImage or rightTitle from the views it looks up. loadDetail runs last, so its callback
     * finds the map and the views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_green_travel_myorder_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Without extras, idenNo, applyId and flag stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idenNo = bundle.getString("idenNo");
            applyId = bundle.getString("applyId");
            flag = bundle.getString("flag");
        }
        initMap();
        initLocation();
        initActionBar();
        initStatusView();
        loadDetail();
    }

    /**
     * 地图初始化
     */
    private void initMap() {
        // The listener is attached right after creation, so the drivingSearch started later in
        // fillDetail reports back to onGetDrivingRouteResult.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();//清除地图上的覆盖物
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Starts at zoom level 14 before any position is known.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14.0f).build()));
        // While a finger drags on the map surface, ancestors such as the page ScrollView are told
        // not to intercept, so the map pans instead of the page scrolling. On up or cancel,
        // interception is allowed again. Returning false leaves the event for the map itself.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 通知父控件不要干扰
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Reads the coordinates LocationReceiver saved earlier and, when both are present and not
        // the literal "null", moves the camera there before the detail arrives.
        SharedPreferences sharedPreference = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = sharedPreference.getString("mylanStr", "");
        String mylonStr = sharedPreference.getString("mylonStr", "");
        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
            final double laf = Double.valueOf(mylanStr);
            final double lof = Double.valueOf(mylonStr);
            final LatLng myLatLng = new LatLng(laf, lof);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
        }
    }

    /*根据审批状态初始化视图*/
    private void initStatusView() {
        //设置申请单号
        idNo.setText(idenNo);
        //设置状态以及布局
        switch (flag) {
            // Pending state: shows the bar with the cancel and remind buttons, hides the middle
            // button, and swaps the title-bar history text for the popup icon.
            case "0"://待审批
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddle.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                initPendingButtons();
                tvState.setText(getString(R.string.waitingcheck));
                tvState.setTextColor(getResources().getColor(R.color.c5));
                showPopupButton();
                break;
            // For "1" and "2" there are no actions, so the bar is hidden and the title bar shows
            // the history text instead of the popup icon.
            case "1":
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.carstatusfordiaodu5));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            case "2"://已驳回
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.send_back_car));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            default:
                break;
        }
        //查看申请详情
        rlApplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailMap is read when the click happens, so it reflects whatever loadDetail has
                // stored by then.
                GreenTravelApplyInfoDetailActivity.launch(GreenTravelMyOrderApplyActivity.this, detailMap);
            }
        });
    }

    /*待审批按钮状态初始化*/
    private void initPendingButtons() {
        btnLeft.setText(getString(R.string.cancel));
        btnRight.setText(getString(R.string.alertshenhe));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is offered only for NEWAPPLY, CHECKING or REJECT. Until fillDetail
                // has run, flowStatus is "", so a tap shows the failesdelete toast; for example,
                // with flowStatus "CHECKING" the dialog opens.
                if (!TextUtils.isEmpty(flowStatus) && ("NEWAPPLY".equals(flowStatus) || "CHECKING".equals(flowStatus) ||
                        "REJECT".equals(flowStatus))) {
                    showCancelDialog();
                } else {
                    CommonUtils.showToast(GreenTravelMyOrderApplyActivity.this, getString(R.string.failesdelete));
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remind request identifies the application by its number, current status and
                // type.
                Map<String, String> remindParams = new HashMap<>();
                remindParams.put("applySn", idenNo);
                remindParams.put("applyStatusEnum", flowStatus);
                remindParams.put("applyTypeEnum", applyType);
                RequestTask remindTask = new RequestTask(GreenTravelMyOrderApplyActivity.this, null);
                remindTask.setRequestType(0);
                remindTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> statusCode) {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        // On success, the "model" JSON is parsed and its "reminder" text is shown
                        // as a success toast. Otherwise the "message" is shown as a failure toast.
                        // Empty texts show nothing.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            String model = (String) response.get("model");
                            boolean isEmpty = JsonUtils.isEmpty(model);
                            if (!isEmpty) {
                                Map<String, Object> remindMap = JsonUtils.jsonToMap(model);
                                String reminder = (String) remindMap.get("reminder");
                                if (!JsonUtils.isEmpty(reminder)) {
                                    CommonUtils.showResultToast(GreenTravelMyOrderApplyActivity.this, reminder, true);
                                }
                            }
                        } else {
                            if (!JsonUtils.isEmpty(message)) {
                                CommonUtils.showResultToast(GreenTravelMyOrderApplyActivity.this, message, false);
                            }
                        }
                    }
                });
                remindTask.execute(CarEasyApiConstants.doRemindUrl, remindParams);
            }
        });
    }

    /**
     * 显示取消申请对话框
     */
    private void showCancelDialog() {
        // Builds the confirmation dialog from a shared layout; the returnback button only closes
        // it.
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, view, 1.0f, 0.5f);
        //提示内容
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        //取消
        Button btCancel = (Button) view.findViewById(R.id.bt_cancle);
        //确认
        Button btOk = (Button) view.findViewById(R.id.bt_sure);
        tvContent.setText(R.string.submitcancel);
        btCancel.setText(R.string.returnback);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the cancel request for applyId and closes the dialog at once,
                // without waiting for the reply.
                RequestTask rt = new RequestTask(GreenTravelMyOrderApplyActivity.this, null);
                Map<String, String> params = new HashMap<>();
                params.put("applyId", applyId);
                rt.setRequestType(2);
                rt.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> returnMap, Map<String, String> statusCodeMap) {
                        String result = (String) returnMap.get("result");
                        String message = (String) returnMap.get("message");
                        // On success the server message is shown, a CancleOrderSuccessEvent is
                        // posted on the default EventBus and the page finishes. Any other result
                        // shows only the message.
                        if (result.equals("success")) {
                            CommonUtils.showToast(GreenTravelMyOrderApplyActivity.this, message);
                            EventBus.getDefault().post(new CancleOrderSuccessEvent());
                            finish();
                        } else {
                            CommonUtils.showToast(GreenTravelMyOrderApplyActivity.this, message);
                        }
                    }
                });
                rt.execute(CarEasyApiConstants.mvcDoCancelApplyUrl, params);
                dialog.dismiss();
            }
        });
    }

    /*初始化标题栏*/
    private void initActionBar() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            // Replaces the title bar with a custom view holding the title, the history text, the
            // popup icon and the back button.
            ab.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView mTitle = (TextView) ab.getCustomView().findViewById(R.id.actionbar_title);
            rightTitle = (TextView) ab.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitle.setText(getResources().getString(R.string.history));
            // Both right-side controls start hidden; initStatusView later makes exactly one of
            // them visible for flag "1", "2" or "0".
            rightTitle.setVisibility(View.GONE);
            mTitle.setText(getResources().getString(R.string.orderdetails));
            rightImage = (ImageView) ab.getCustomView().findViewById(R.id.acitionbar_right_image);
            rightImage.setOnClickListener(this);
            rightImage.setVisibility(View.GONE);
            Button back = (Button) ab.getCustomView().findViewById(R.id.btn_title_back);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.car_easy_order_popw, null);
            // The focusable popup holds the menu rows; a background drawable together with
            // setOutsideTouchable lets a touch outside close it.
            orderPopup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            orderPopup.setBackgroundDrawable(new ColorDrawable());
            orderPopup.setOutsideTouchable(true);
            orderPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            LinearLayout ll_action_list = (LinearLayout) popupView.findViewById(R.id.ll_action_list);
            LinearLayout ll_share = (LinearLayout) popupView.findViewById(R.id.ll_share);
            LinearLayout ll_main = (LinearLayout) popupView.findViewById(R.id.ll_main);
            ll_main.setBackgroundDrawable(ShapeUtils.createShapeDrawable(0, getResources().getColor(R.color.white),
                    DensityUtils.dip2px(getApplicationContext(), 2), DensityUtils.dip2px(getApplicationContext(), 1), getResources().getColor(R.color.bg)));
            // The three popup rows, the popup icon and the history text all route to this
            // activity's onClick, which tells them apart by view id.
            ll_main.setOnClickListener(this);
            ll_action_list.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rightTitle.setOnClickListener(this);
            // Shows only the custom view in the action bar.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 打开操作记录页
     */
    private void openLogActivity() {
        Intent intent = new Intent(GreenTravelMyOrderApplyActivity.this, NewOrderCZJLActivity.class);
        Bundle bd = new Bundle();
        // logList is an ArrayList and so can travel as a Serializable; before the detail loads it
        // is empty.
        bd.putSerializable("messageInforList", (Serializable) logList);
        bd.putString("applyLogTypeEnumMapStr", applyLogTypeMapStr);
        bd.putString("orderLogTypeEnumMapStr", orderLogTypeMapStr);
        bd.putBoolean("isShowName", true);
        intent.putExtras(bd);
        startActivity(intent);
    }

    /**
     * 开启定位
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        // Requests bd09ll coordinates, the coordinate type used for placing points on this Baidu
        // map.
        locationOption.setCoorType("bd09ll");
        locationOption.setPriority(LocationClientOption.GpsFirst);
        locationOption.setProdName("CarEasyRentApp");
        //设置定位间隔
        locationOption.setScanSpan(8000);
        //需要返回地址信息
        locationOption.setIsNeedAddress(true);
        // With a scan span of 8000 ms, LocationReceiver is called about every eight seconds;
        // requestLocation asks for a fix right after start.
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * The three marker helpers differ only in icon: this one marks the pickup, addMiddleMarker the
     * final via place, and addPassMarker each earlier via place.
     */
    private void addStartMarker(LatLng latlng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_qi_normal);
        MarkerOptions option = new MarkerOptions()
                .position(latlng)
                .icon(bitmap);
        baiduMap.addOverlay(option);
    }

    private void addMiddleMarker(LatLng latlng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_zhong_normal);
        MarkerOptions option = new MarkerOptions()
                .position(latlng)
                .icon(bitmap);
        baiduMap.addOverlay(option);
    }

    private void addPassMarker(LatLng latlng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_jing_normal);
        MarkerOptions option = new MarkerOptions()
                .position(latlng)
                .icon(bitmap);
        baiduMap.addOverlay(option);
    }

    //路径规划相关－＞begin
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    /**
     * Only driving searches are started, so this and the other non-driving route callbacks are
     * left empty.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    /**
     * Any result other than NO_ERROR shows the route-search toast and returns; otherwise the first
     * route line is drawn on the map through DrivingRouteOverlay.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // 未找到结果
        if (result.error != SearchResult.ERRORNO.NO_ERROR || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            showToast(R.string.driver_task_a_route_plan_search);
            return;
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getRouteLines().get(0) != null) {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }
    //路径规划相关－＞end

    private void loadDetail() {
        // Fetches the application detail for applyId; on a non-success result only the server
        // message is shown.
        RequestTask rt = new RequestTask(GreenTravelMyOrderApplyActivity.this, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("applyId", applyId);
        rt.setRequestType(0);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnMap, Map<String, String> statusCode) {
                if (!returnMap.get("result").equals("success")) {
                    showToast(returnMap.get("message").toString());
                } else {
                    // The model holds the log list, car order list, base record, flow image URL
                    // and two log-type maps, each read by key and converted to text.
                    Map<String, Object> map = JsonUtils.jsonToMap(returnMap.get("model").toString());
                    String logListStr = map.get("logList").toString();
                    String OrderCarDTOListStr = map.get("orderCarDTOList").toString();
                    String applyBaseDTOStr = map.get("applyBaseDTO").toString();
                    statusUrl = (String) map.get("statusUrl");
                    applyLogTypeMapStr = map.get("applyLogTypeEnumMap").toString();
                    orderLogTypeMapStr = map.get("orderLogTypeEnumMap").toString();
                    TypeToken<List<NewOrderLogBean>> type = new TypeToken<List<NewOrderLogBean>>() {
                    };
                    TypeToken<List<OrderCarBean>> Ordertype = new TypeToken<List<OrderCarBean>>() {
                    };
                    List<NewOrderLogBean> apLogList = JsonUtils.fromJson(logListStr, type);
                    List<OrderCarBean> ordercarList = JsonUtils.fromJson(OrderCarDTOListStr, Ordertype);
                    Map<String, Object> applyBase = JsonUtils.jsonToMap(applyBaseDTOStr);
                    detailMap = map;
                    // Numbers the log entries from 1 before appending them to logList; for
                    // example, three entries get "1", "2" and "3", since index always equals i +
                    // 1.
                    if (apLogList != null && apLogList.size() != 0) {
                        int index = 0;
                        for (int i = 0; i < apLogList.size(); i++) {
                            index++;
                            apLogList.get(i).setNum("" + index);
                            logList.add(apLogList.get(i));
                        }
                    }
                    // The flow image is set up first, and fillDetail then fills the fields from
                    // the base record.
                    showApplyImage();
                    fillDetail(applyBase, ordercarList);
                }
            }
        });
        rt.execute(CarEasyApiConstants.getApplyDetailUrl, params);

    }

    /**
     * 填充详情页数据
     *
     * @param applyBase
     * @param orderCarList
     */
    private void fillDetail(Map<String, Object> applyBase, List<OrderCarBean> orderCarList) {
        // The whole body is guarded; any exception shows the system_error toast and keeps the
        // fields filled up to that point.
        try {
            //单子状态
            if (applyBase.get("flowStatus") != null) {
                flowStatus = applyBase.get("flowStatus").toString();
            }
            //类型
            if (applyBase.get("applyType") != null) {
                applyType = applyBase.get("applyType").toString();
            }
            //服务商id
            if (applyBase.get("serviceOrganId") != null) {
                serviceOrganId = applyBase.get("serviceOrganId").toString();
            }
            //服务商名字
            if (applyBase.get("serviceOrganName") != null) {
                serviceOrganName = applyBase.get("serviceOrganName").toString();
            }
            //开始时间
            String startTimeStr = "";
            if (applyBase.get("startTime") != null) {
                startTimeStr = applyBase.get("startTime").toString();
                if (TextUtils.isEmpty(startTimeStr) || "null".equals(startTimeStr)) {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                } else {
                    tvStartTime.setText(DateUtils2.formatDateTime(startTimeStr));
                }
            } else {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
            }
            String endTimeStr = "";
            if (applyBase.get("endTime") != null) {
                endTimeStr = applyBase.get("endTime").toString();
                if (TextUtils.isEmpty(endTimeStr) || "null".equals(endTimeStr)) {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                } else {
                    tvEndTime.setText(DateUtils2.formatDateTime(endTimeStr));
                }
            } else {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
            }
            //计算两个时间中间的间隔
            String intervalTime;
            // When either time is missing, empty or "null", the duration becomes "0" followed by
            // the xiaoshi string. Otherwise DateUtils2.getTimeInterval computes it from the two
            // raw time strings.
            if (TextUtils.isEmpty(startTimeStr) || "null".equals(startTimeStr) || TextUtils.isEmpty(endTimeStr) || "null".equals(endTimeStr)) {
                intervalTime = "0" + getString(R.string.xiaoshi);
            } else {
                intervalTime = DateUtils2.getTimeInterval(this, startTimeStr, endTimeStr);
            }
            tvTotalTime.setText(intervalTime);
            //申请人
            String userRealName = "";
            // Builds the applicant text; for name "A" and phone "123" the result is "A" +
            // leftbracket + "123" + rightbracket. Without a phone only the name remains.
            if (applyBase.get("applyUserRealName") != null) {
                userRealName = StringDefaults.orEmpty(applyBase.get("applyUserRealName").toString());
            }
            if (applyBase.get("applyUserPhone") != null) {
                userRealName += getString(R.string.leftbracket) + StringDefaults.orEmpty(applyBase.get("applyUserPhone").toString()) + getString(R.string.rightbracket);
            }
            tvApplyer.setText(userRealName);
            //乘车人
            String applyUserListStr = (String) applyBase.get("applyUserList");
            String users = "";
            TypeToken<List<ApplyUserBean>> type = new TypeToken<List<ApplyUserBean>>() {
            };
            List<ApplyUserBean> applyUserBeanList = JsonUtils.fromJson(applyUserListStr, type);
            // Joins the passenger names, skipping those JsonUtils.isEmpty reports empty and adding
            // the separator only between names. For names "A", "" and "B" the result is "A" +
            // denghao + "B".
            if (applyUserBeanList != null && applyUserBeanList.size() != 0) {
                for (int i = 0; i < applyUserBeanList.size(); i++) {
                    boolean isEmpty = JsonUtils.isEmpty(applyUserBeanList.get(i).getUserRealName());
                    if (!isEmpty) {
                        if (users.length() > 0) {
                            users += getString(R.string.denghao);
                        }
                        users += applyUserBeanList.get(i).getUserRealName();
                    }
                }
            }
            tvUser.setText(users);
            //地图定位
            String lat = "";
            String lng = "";
            //上车点
            String upPlaceDTOStr;
            // A missing pickup record is parsed as "", and when no map comes back the camera falls
            // back to myLatLng.
            if (applyBase.get("upPlaceDTO") != null) {
                upPlaceDTOStr = applyBase.get("upPlaceDTO").toString();
            } else {
                upPlaceDTOStr = "";
            }
            Map<String, Object> upPlaceMap = JsonUtils.jsonToMap(upPlaceDTOStr);
            if (upPlaceMap != null) {
                if (upPlaceMap.get("lat") != null) {
                    lat = upPlaceMap.get("lat").toString();
                }
                if (upPlaceMap.get("lng") != null) {
                    lng = upPlaceMap.get("lng").toString();
                }
                // With usable pickup coordinates, the camera centers there, a start marker is
                // placed and startNode is set. Otherwise the camera moves to the latest own fix
                // instead.
                if (!TextUtils.isEmpty(lat) && !TextUtils.equals("null", lat) && !TextUtils.isEmpty(lng) && !TextUtils.equals("null", lng)) {
                    final LatLng destLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(destLatLng));
                    addStartMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
                    startNode = PlanNode.withLocation(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
                } else {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
                }
            } else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
            }
            //途经点
            List<PlanNode> planNodeList = new ArrayList<>();
            if (applyBase.get("viaPlaceList") != null) {
                String viaPlaceListStr = applyBase.get("viaPlaceList").toString();
                TypeToken<List<ApplyAddressBean>> viaType = new TypeToken<List<ApplyAddressBean>>() {
                };
                List<ApplyAddressBean> viaPlaceList = JsonUtils.fromJson(viaPlaceListStr, viaType);
                if (viaPlaceList != null && viaPlaceList.size() != 0) {
                    for (int i = 0; i < viaPlaceList.size(); i++) {
                        if (!TextUtils.isEmpty(viaPlaceList.get(i).getLat()) && !TextUtils.equals("null", viaPlaceList.get(i).getLat())
                                && !TextUtils.isEmpty(viaPlaceList.get(i).getLng()) && !TextUtils.equals("null", viaPlaceList.get(i).getLng())) {
                            if (i == viaPlaceList.size() - 1) {
                                addMiddleMarker(new LatLng(Double.valueOf(viaPlaceList.get(i).getLat()), Double.valueOf(viaPlaceList.get(i).getLng())));
                                endNode = PlanNode.withLocation(new LatLng(Double.valueOf(viaPlaceList.get(i).getLat()), Double.valueOf(viaPlaceList.get(i).getLng())));
                            } else {
                                planNodeList.add(PlanNode.withLocation(new LatLng(Double.valueOf(viaPlaceList.get(i).getLat()), Double.valueOf(viaPlaceList.get(i).getLng()))));
                                addPassMarker(new LatLng(Double.valueOf(viaPlaceList.get(i).getLat()), Double.valueOf(viaPlaceList.get(i).getLng())));
                            }
                        }
                    }
                }
            }
            llAll.setVisibility(View.VISIBLE);
            // The driving search needs both ends; its answer arrives asynchronously in
            // onGetDrivingRouteResult.
            if (startNode != null && endNode != null) {
                routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode).passBy(planNodeList));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * 显示申请流程图
     */
    private void showApplyImage() {
        // Shows the flow-image container only for a non-empty URL, loading the image fitted to the
        // screen with a 32 dp value converted to pixels.
        if (!JsonUtils.isEmpty(statusUrl)) {
            hsvPic.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic, DensityUtils.dip2px(this, 32));
        } else {
            hsvPic.setVisibility(View.GONE);
        }
        // The tap listener is attached whether or not an image was loaded.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogActivity();
            }
        });
    }

    /*订单修改完成后关闭页面*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {
        // Registered in onCreate and delivered on the main thread, so finish runs where UI calls
        // belong.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map, route search and location client are released here, along with the event subscription.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        // Drops any pending screenshot runnable so it cannot touch this page's views after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Baidu MapView needs the activity's pause and resume forwarded to it.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A tap on the popup body only closes the popup.
        if (viewId == R.id.ll_main) {
            if (orderPopup != null) {
                orderPopup.dismiss();
            }
        } else if (viewId == R.id.ll_action_list) {//操作记录
            // Opens the log page and closes the popup, if one exists.
            openLogActivity();
            if (orderPopup != null) {
                orderPopup.dismiss();
            }
        } else if (viewId == R.id.ll_share) {//整体截屏
            //先用地图快照替换地图，再截取整个页面
            final Dialog dialog = CommonUtils.showLoadingDialog(this);
            // Takes a bitmap of the whole map and shows it in iv_map in place of the live map, so
            // the page capture holds a still image of it.
            mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    iv_map.setImageBitmap(bitmap);
                    mapView.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                    // Waits 800 ms after the swap so the page can redraw with the bitmap. It then
                    // closes the loading dialog, captures and shares the page, and restores the
                    // live map.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            captureScreenshot();
                            mapView.setVisibility(View.VISIBLE);
                            iv_map.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            });
        } else if (viewId == R.id.acitionbar_right_image) {
            // The popup icon opens or closes the menu; the history text goes straight to the log
            // page.
            togglePopup();
        } else if (viewId == R.id.acitionbar_right_title) {
            openLogActivity();
        }
    }

    /**
     * 截屏方法
     */
    private void captureScreenshot() {
        // ScreenShotUtils saves the capture of the whole scroll view and returns its file path;
        // the share step runs only when a path came back.
        String filePath = ScreenShotUtils.getInstance().takeScreenShot(this, scrollView);
        boolean isEmpty = JsonUtils.isEmpty(filePath);
        if (!isEmpty) {
            ScreenShotUtils.getInstance().shareImage(this, filePath);
        }
    }

    /**
     * 显示pop
     */
    private void togglePopup() {
        if (orderPopup != null) {
            // A second tap on the icon closes an open popup; otherwise the popup is shown under
            // the icon at a width of 120 dp.
            if (orderPopup.isShowing()) {
                orderPopup.dismiss();
            } else {
                orderPopup.setWidth(DensityUtils.dip2px(getApplicationContext(), 120));
                if (Build.VERSION.SDK_INT >= 24) {
                    Rect visibleFrame = new Rect();
                    rightImage.getGlobalVisibleRect(visibleFrame);
                    orderPopup.showAsDropDown(rightImage);
                } else {
                    orderPopup.showAsDropDown(rightImage);
                }
            }
        }

    }

    /**
     * 状态为待审批时，隐藏右边文字，显示图片
     */
    private void showPopupButton() {
        // Used for the pending state, where the icon opens the popup menu.
        rightTitle.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
    }

    /**
     * 状态为非待审批时，显示右边文字，隐藏图片
     */
    private void showRightTitle() {
        // Used for flags "1" and "2", where the history text opens the log page directly.
        rightTitle.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * 定位返回结果
     */
    public class LocationReceiver implements BDLocationListener {
        /**
         * Called by LocationClient for each fix, about every eight seconds per the scan span.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                myLatitude = String.valueOf(latitude);
                myLongitude = String.valueOf(longitude);
                // The first callback saves the city and coordinates even when they are zero, then
                // never again.
                if (firstLocate) {
                    Map<String, String> valuesMap = new HashMap<>();
                    valuesMap.put("city", location.getCity());
                    valuesMap.put("mylanStr", myLatitude);
                    valuesMap.put("mylonStr", myLongitude);
                    CommonUtils.savePreferences(GreenTravelMyOrderApplyActivity.this, valuesMap, "user_info_car");
                    firstLocate = false;
                }
                // A fix whose latitude or longitude text is "0.0" is treated as no fix: myLatLng
                // and the counter stay unchanged.
                if (myLatitude.equals("0.0") || myLongitude.equals("0.0")) {
                    return;
                }
                locateCount++;
                myLatLng = new LatLng(latitude, longitude);
                // The first non-zero fix is saved once more, without the city, so a zero first fix
                // in preferences is replaced. Later fixes only update myLatLng.
                if (locateCount == 1 && locationSaved) {
                    Map<String, String> valuesMap = new HashMap<>();
                    valuesMap.put("mylanStr", myLatitude);
                    valuesMap.put("mylonStr", myLongitude);
                    CommonUtils.savePreferences(GreenTravelMyOrderApplyActivity.this, valuesMap, "user_info_car");
                    locationSaved = false;
                }
            }
        }
    }
}
