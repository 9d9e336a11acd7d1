/*
 * Shows the detail of one car-use application. The launch extras supply a display code, the
 * application id and a status flag. onCreate sets up the Baidu map and starts location, builds the
 * action bar, and shows the bottom buttons for the flag, then requests the detail. The detail
 * callback fills the text views and sets flowStatus, which the cancel and modify buttons check. It
 * also places start, end and via markers; when both ends have coordinates it starts a
 * driving-route search, and onGetDrivingRouteResult draws the route. The action-bar menu opens the
 * operation log or shares a screenshot of the page.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyProviceInnerUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionApplyInfoDetailActivity;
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
 * 用车订单详情
 */

public class NewVersionRentMyOrderApplyActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener{

    /**
     * Clicking this row opens the full application info screen with orderDetail, which stays null
     * until the detail request has succeeded.
     */
    @BindView(value = com.obvoto.careasy.personalcar.R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    @BindView(cn.udesk.R.id.contentPanel)
    ScrollView scrollView;
    //用户
    @BindView(com.obvoto.careasy.personalcar.R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(com.obvoto.careasy.personalcar.R.id.ticket_code_tv)
    TextView tvState;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_end_time)
    TextView idNo;//唯一标识码

    /**
     * Shows the image loaded from statusUrl; clicking it opens the operation log.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.acitionbar_right_title)
    ImageView ivPic;
    /**
     * Wraps ivPic; setupPicture hides it when the response has no statusUrl.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_airport)
    HorizontalScrollView hsvPic;

    /**
     * Taken from the "statusUrl" entry of the detail response model; read only by setupPicture.
     */
    private String statusUrl;

    /**
     * String forms of the latest fix, written by LocationReceiver on every callback, including
     * fixes at 0.0.
     */
    private String currentLat;
    private String currentLng;
    /**
     * Set only for fixes whose latitude and longitude are both non-zero; fillDetail centres the
     * map on it when the pick-up place has no usable coordinates.
     */
    private LatLng currentLatLng;

    /**
     * Date and time of the start without the year; the year goes to tv_start_time_year.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.coststr)
    TextView tvStartTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_use_car_time)
    TextView tv_start_time_year;
    /**
     * End date and time without the year, paired with tv_end_time_year the same way as the start
     * fields.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_use_car_end_time)
    TextView tv_end_time_year;
    /**
     * Shows the display name that typeEnumMapStr gives for the application's "type" code, or empty
     * text when there is no match.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_use_car_time)
    TextView tvCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_service)
    TextView tvUsernum;

    @BindView(com.obvoto.careasy.personalcar.R.id.endData)
    TextView tvReason;

    //底部
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_qianpi)
    LinearLayout llBottom;//功能按钮的父容器
    //功能按钮
    @BindView(com.obvoto.careasy.personalcar.R.id.sw_refuse_order)
    MiddleButton btnLeft;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_arrive_time)
    MiddleButton btnMiddle;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_content)
    MiddleButton btnRight;

    /**
     * Stays as inflated until fillDetail reaches the end of its try block; an exception before
     * that point leaves it unchanged.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.layout_no_attendance)
    LinearLayout llAll;//所有的信息

    /**
     * Holds the map snapshot while a share screenshot is taken; otherwise hidden.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_flight_number)
    ImageView iv_map;

    /**
     * Status selector from the launch extras; setupByFlag switches on the values "0", "1" and "2".
     */
    private String flag;
    private String idenNo;
    /**
     * Sent as "applyId" in the detail and cancel requests, and passed to the update screen.
     */
    private String applyId;

    /**
     * The whole "model" map of the detail response, handed to the info detail screen.
     */
    private Map<String, Object> orderDetail;
    private TextView rightTitleView;

    /**
     * Built in initActionBar; it stays null when the activity has no action bar, which is why each
     * use checks for null.
     */
    private PopupWindow moreMenu;
    private ImageView rightImage;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Delivers its results to this activity through OnGetRoutePlanResultListener; released in
     * onDestroy.
     */
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Both nodes are set in fillDetail only when that end has valid coordinates; the route search
     * runs only when both are non-null.
     */
    private PlanNode startNode = null;
    private PlanNode endNode = null;
    private LocationClient locationClient = null;
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * True until the first location callback, which saves city and coordinates whatever their
     * values.
     */
    private boolean firstLocate = true;//第一次定位
    /**
     * Counts only non-zero fixes; used so that the first real fix is saved once.
     */
    private int locateCount = 0;//定位次数
    private boolean needSaveLocation = true;
    /**
     * Static, so it is shared by every instance; onDestroy clears all of its pending callbacks,
     * including a share runnable that is still waiting.
     */
    private static Handler handler = new Handler();
    /**
     * Operation-log entries from the detail response, numbered from "1"; passed to the log screen.
     */
    private List<NewOrderLogBean> messageList = new ArrayList<>();//操作记录信息
    /**
     * Raw JSON strings of enum maps from the response: the type map is used to name the car type,
     * and the two log maps are forwarded to the log screen.
     */
    private String typeEnumMapStr, applyLogTypeEnumMapStr, orderLogTypeEnumMapStr;
    /**
     * Empty until the detail loads, so the cancel and modify buttons show a failure toast if they
     * are pressed before then.
     */
    private String flowStatus = "";

    /**
     * Logs the outcome of a Glide load; returning false in both callbacks lets Glide continue with
     * its default handling.
     */
    RequestListener requestListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            LogUtils.print("onException", e.toString() + "  model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            LogUtils.print("onResourceReady", "model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }
    };

    /**
     * Puts idenNo, applyId and flag into the extras that onCreate reads back under the same keys.
     */
    public static void launch(Context context, String idenNo, String applyId, String flag) {
        Intent intent = new Intent(context, NewVersionRentMyOrderApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idenNo", idenNo);
        bundle.putString("applyId", applyId);
        bundle.putString("flag", flag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The order matters: initActionBar must run before setupByFlag, because showRightImage and
     * showRightTitle use the views it looks up. loadApplyDetail runs last and fills the page
     * asynchronously when its callback fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_version_myorder_detail);
        // Binds the @BindView fields; every later step that touches these views depends on it.
        ButterKnife.bind(this);
        // Registers for ModifyOrderFinishEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idenNo = bundle.getString("idenNo");
            applyId = bundle.getString("applyId");
            flag = bundle.getString("flag");
        }
        initMap();
        startLocation();
        initActionBar();
        setupByFlag();
        loadApplyDetail();
    }

    private void initMap() {
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // Transparent rectangle with a 6 dp corner radius and no border, set as the map's
        // background.
        GradientDrawable mapDrawable = ShapeUtils.createShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.transparent), DensityUtils.dip2px(this, 6), 0, getResources().getColor(R.color.transparent));
        mapView.setBackgroundDrawable(mapDrawable);
        mapView.showZoomControls(false);//是否显示地图的放大和缩小按钮
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        //缩放级别
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14f).build()));
        // Works around the enclosing ScrollView. During a move it asks the parent not to
        // intercept, so a drag pans the map instead of scrolling the page. Up and cancel allow
        // interception again. Returning false still passes every event to the map.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Reads the coordinates that LocationReceiver saved under "user_info_car", so the map can
        // centre on the last known position before a new fix arrives.
        SharedPreferences share = CommonUtils.getSharedPreferences(this, "user_info_car");
        String mylanStr = share.getString("mylanStr", "");
        String mylonStr = share.getString("mylonStr", "");

        // Skips recentring when either value is empty or the literal text "null".
        if(!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) &&
                !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)){
            double mylanInt = Double.valueOf(mylanStr);
            double mylonInt = Double.valueOf(mylonStr);
            LatLng latLngLocation = new LatLng(mylanInt, mylonInt);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLngLocation));
        }
    }

    /**
     * 填充数据
     */
    private void setupByFlag(){
        // "0" (pending) shows cancel and modify plus the menu icon. "1" hides the bottom bar and
        // shows the history title. "2" (returned) shows only modify plus the history title. Any
        // other flag leaves the bottom bar as inflated and both right-side views hidden.
        idNo.setText(idenNo);
        switch (flag){
            // 待审核
            case "0":
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                setupPendingButtons();
                tvState.setText(getString(R.string.waitingcheck));
                tvState.setTextColor(getResources().getColor(R.color.c5));
                showRightImage();
                break;
            case "1":
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.carstatusfordiaodu5));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            //被退回
            case "2":
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                setupUpdateButton();
                tvState.setText(getString(R.string.send_back_car));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showRightTitle();
                break;
            default:

        }

        // Passes orderDetail when clicked, so it sends the loaded model, or null if the detail has
        // not arrived yet.
        rlApplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewVersionApplyInfoDetailActivity.launch(NewVersionRentMyOrderApplyActivity.this, orderDetail);
            }
        });
    }

    /**
     * 待审核时取消和修改订单
     */
    private void setupPendingButtons() {
        // Both buttons act only when flowStatus is NEWAPPLY, CHECKING or REJECT; any other value,
        // including empty, shows a failure toast instead.
        btnMiddle.setText(getString(R.string.cancel));
        btnRight.setText(getString(R.string.updatediaobo));

        btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(flowStatus) && ("NEWAPPLY".equals(flowStatus) || "CHECKING".equals(flowStatus) || "REJECT".equals(flowStatus))) {
                    showCancelDialog();
                } else {
                    CommonUtils.showToast(NewVersionRentMyOrderApplyActivity.this, getString(R.string.failesdelete));
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(flowStatus) && ("NEWAPPLY".equals(flowStatus) || "CHECKING".equals(flowStatus) || "REJECT".equals(flowStatus))) {
                    jumpToUpdate();
                } else {
                    CommonUtils.showToast(NewVersionRentMyOrderApplyActivity.this, getString(R.string.failesdelete));
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog; "back" only dismisses it. Confirm sends the cancel request for
     * applyId and dismisses the dialog at once, without waiting for the reply. On "success" the
     * callback shows the server message, posts CancleOrderSuccessEvent and closes this screen.
     */
    private void showCancelDialog() {
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1, 0.5f);
        TextView hintT = (TextView) view.findViewById(R.id.tv_content);
        Button btn1 = (Button) view.findViewById(R.id.bt_cancle);
        Button btn2 = (Button) view.findViewById(R.id.bt_sure);
        hintT.setText(R.string.submitcancel);
        btn1.setText(R.string.returnback);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestTask requestTask = new RequestTask(NewVersionRentMyOrderApplyActivity.this, null);
                Map<String, Object> params = new HashMap<>();
                params.put("applyId", applyId);
                requestTask.setRequestMode(2);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> headers) {
                        // The server message is shown once, in the branches below. A missing
                        // "message" or "result" key counts as a failure.
                        String status = (String) result.get("result");
                        String message = (String) result.get("message");
                        if ("success".equals(status)) {
                            CommonUtils.showToast(NewVersionRentMyOrderApplyActivity.this, message);
                            EventBus.getDefault().post(new CancleOrderSuccessEvent());
                            finish();
                        } else {
                            CommonUtils.showToast(NewVersionRentMyOrderApplyActivity.this, message);
                        }

                    }
                });
                requestTask.execute(CarEasyApiConstants.doCancelApplyV2Url, params);
                dialog.dismiss();
            }
        });
    }

    /**
     * 被退回时取调整订单
     */
    private void setupUpdateButton() {
        // Same flowStatus gate as the pending modify button, for returned applications where only
        // modify is shown.
        btnRight.setText(getString(R.string.updatediaobo));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(flowStatus) && ("NEWAPPLY".equals(flowStatus) || "CHECKING".equals(flowStatus) || "REJECT".equals(flowStatus))) {
                    jumpToUpdate();
                } else {
                    CommonUtils.showToast(NewVersionRentMyOrderApplyActivity.this, getString(R.string.failesdelete));
                }
            }
        });
    }

    /**
     * Opens the update screen for applyId; when that flow posts ModifyOrderFinishEvent,
     * onReceiveEvent closes this screen.
     */
    private void jumpToUpdate() {
        ApplyProviceInnerUpdateActivity.launch(this, applyId, getResources().getString(R.string.applycarstringupdate));
    }

    /**
     * When getActionBar returns null, nothing here runs, so rightTitleView, rightImage and
     * moreMenu stay null. Both right-side views start hidden, and setupByFlag then reveals one of
     * them.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);// 加载自定义的标题栏
            TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitleView.setText(getResources().getString(R.string.history));
            rightTitleView.setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.orderdetails));
            // set up right image
            rightImage = (ImageView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_image);
            rightImage.setOnClickListener(this);
            rightImage.setVisibility(View.GONE);
            // init pop menu
            Button buttonBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = inflater.inflate(R.layout.car_easy_order_popw, null);
            // Focusable popup with wrap-content size; its width is set again to 120 dp in
            // toggleMenu before each show.
            moreMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable together with outside touchability lets a tap outside the
            // popup dismiss it.
            moreMenu.setBackgroundDrawable(new ColorDrawable());
            moreMenu.setOutsideTouchable(true);
            moreMenu.setAnimationStyle(R.style.PopupWindowAnimation);
            LinearLayout llOrderRecord = (LinearLayout) menuView.findViewById(R.id.ll_action_list);
            LinearLayout llShare = (LinearLayout) menuView.findViewById(R.id.ll_share);
            LinearLayout llMain = (LinearLayout) menuView.findViewById(R.id.ll_main);
            // White rectangle with a 2 dp corner radius and a 1 dp border.
            GradientDrawable shape = ShapeUtils.createShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.white), DensityUtils.dip2px(getApplicationContext(), 2), DensityUtils.dip2px(getApplicationContext(), 1), getResources().getColor(R.color.bg));
            llMain.setBackgroundDrawable(shape);
            llMain.setOnClickListener(this);
            llOrderRecord.setOnClickListener(this);
            llShare.setOnClickListener(this);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rightTitleView.setOnClickListener(this);
            // Replaces all display options with DISPLAY_SHOW_CUSTOM, so only the custom layout
            // shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);// 显示自定义的标题栏
        }
    }

    /**
     * Opens the log screen with the numbered entries from messageList. The cast works because the
     * field is an ArrayList, which implements Serializable. It also passes the two log enum-map
     * strings and sets "isShowName".
     */
    private void openOrderLog() {
        Intent intent = new Intent(this, RentNewOrderCZJLActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInforList", (Serializable) messageList);
        bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMapStr);
        bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMapStr);
        bundle.putBoolean("isShowName", true);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 定位
     */
    private void startLocation() {
        // Requests coordinates in bd09ll, the system the Baidu map uses. The client refreshes
        // every 8000 ms, and requestLocation asks for a fix right away. The listener is registered
        // before start so that the first result is not missed.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("CarEasyRentApp");
        option.setScanSpan(8000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * 定位监听
     */
    public class LocationReceiver implements BDLocationListener {
        /**
         * Example: a first fix of 0.0,0.0 is still saved by the firstLocate branch but is not
         * counted. A later fix with both values non-zero makes locateCount 1 and saves its
         * coordinates over the zeros, once.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                currentLat = String.valueOf(latitude);
                currentLng = String.valueOf(longitude);
                if (firstLocate) {
                    Map<String, String> map = new HashMap<>();
                    map.put("city", bdLocation.getCity());
                    map.put("mylanStr", currentLat);
                    map.put("mylonStr", currentLng);
                    CommonUtils.saveToSharedPreferences(NewVersionRentMyOrderApplyActivity.this, map, "user_info_car");
                    firstLocate = false;
                }
                // String.valueOf(0.0) yields "0.0", so a fix is counted only when both coordinates
                // are non-zero.
                if (!currentLat.equals("0.0") && !currentLng.equals("0.0")) {
                    locateCount++;
                    currentLatLng = new LatLng(latitude, longitude);
                    if (locateCount == 1 && needSaveLocation) {
                        Map<String, String> mapSP = new HashMap<>();
                        mapSP.put("mylanStr", currentLat);
                        mapSP.put("mylonStr", currentLng);
                        CommonUtils.saveToSharedPreferences(NewVersionRentMyOrderApplyActivity.this, mapSP, "user_info_car");
                        needSaveLocation = false;
                    }
                }
            }
        }
    }

    /**
     * Each marker helper adds one overlay with its own icon at the given point; they are called
     * only from fillDetail.
     */
    private void addStartMarker(LatLng mLatLng) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_qi_normal);
        MarkerOptions options = new MarkerOptions().position(mLatLng).icon(bitmapDescriptor);
        baiduMap.addOverlay(options);
    }

    private void addEndMarker(LatLng latLng) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_zhong_normal);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
        baiduMap.addOverlay(options);
    }

    private void addViaMarker(LatLng latLng) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_jing_normal);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
        baiduMap.addOverlay(options);
    }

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
     * Shows the route-plan failure toast unless the error is NO_ERROR. On success it draws the
     * first returned route line as an overlay on top of the markers already placed.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        if (drivingRouteResult.error == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            showToast(R.string.driver_task_a_route_plan_search);
        } else {
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && drivingRouteResult.getRouteLines().get(0) != null) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * The detail request is sent with request mode 0. On "success" the model is parsed into logs,
     * cars, the base application map, statusUrl and the three enum-map strings. setupPicture and
     * fillDetail run after the fields are set, because fillDetail reads typeEnumMapStr. On failure
     * the server message is shown.
     */
    private void loadApplyDetail() {

        RequestTask requestTask = new RequestTask(this, null);
        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String status = (String) result.get("result");
                if(status.equals("success")){
                    Map<String, Object> resultMap = JsonUtils.toMap(result.get("model").toString());
                    String newOrderLogList = resultMap.get("logList").toString();
                    String carBeanList = resultMap.get("orderCarDTOList").toString();
                    String applyBaseDTO = resultMap.get("applyBaseDTO").toString();
                    statusUrl =(String) resultMap.get("statusUrl");

                    typeEnumMapStr = resultMap.get("typeEnumMap").toString();
                    applyLogTypeEnumMapStr = resultMap.get("applyLogTypeEnumMap").toString();
                    orderLogTypeEnumMapStr = resultMap.get("orderLogTypeEnumMap").toString();

                    TypeToken<List<NewOrderLogBean>> listtype = new TypeToken<List<NewOrderLogBean>>() {
                    };
                    TypeToken<List<OrderCarBean>> listCartype = new TypeToken<List<OrderCarBean>>() {
                    };
                    List<NewOrderLogBean> logBeanList = JsonUtils.fromJson(newOrderLogList, listtype);

                    List<OrderCarBean> carBeans = JsonUtils.fromJson(carBeanList, listCartype);
                    Map<String, Object> applyBasMap = JsonUtils.toMap(applyBaseDTO);
                    // Kept so that clicking rlApplyDetail can pass the full model to the info
                    // screen.
                    orderDetail = resultMap;
                    // Numbers the entries in list order: three entries get "1", "2" and "3". They
                    // are appended to messageList, which is then read by openOrderLog.
                    int i = 0;
                    if (logBeanList != null && logBeanList.size() != 0) {
                        for (int j = 0; j < logBeanList.size(); j++) {
                            i++;
                            logBeanList.get(j).setNum(i + "");
                            messageList.add(logBeanList.get(j));
                        }
                    }

                    setupPicture();
                    fillDetail(applyBasMap, carBeans);
                }
                else {
                    showToast(result.get("message").toString());
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.reqApplyDetailUrl, params);
    }

    /**
     * Shows the status image container only when statusUrl is non-empty. It gets a c1-coloured
     * rectangle with a 6 dp radius and a 1 dp border. The click listener is set in both cases.
     */
    private void setupPicture() {

        if(!JsonUtils.isEmpty(statusUrl)) {
            hsvPic.setVisibility(View.VISIBLE);
            GradientDrawable drawable = ShapeUtils.createShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.c1), DensityUtils.dip2px(this, 6), DensityUtils.dip2px(this, 1), getResources().getColor(R.color.c1));
            hsvPic.setBackgroundDrawable(drawable);
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic, DensityUtils.dip2px(this, 32));

        }
        else {
            hsvPic.setVisibility(View.GONE);

        }

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderLog();
            }
        });
    }

    /**
     * 填充详情数据
     */
    private void fillDetail(Map<String, Object> applyBasMap, List<OrderCarBean> carBeans) {
        // All rendering is in one try block. Any exception, for example from Double.valueOf on
        // malformed coordinates, shows the system error toast and skips the steps after it,
        // including making llAll visible and starting the route search.
        try {
            if (applyBasMap.get("flowStatus") != null) {
                flowStatus = applyBasMap.get("flowStatus").toString();
            }
            String startTime = "";
            //开始时间
            if (applyBasMap.get("startTime") != null) {
                startTime = applyBasMap.get("startTime").toString();
                if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                    String s = DateUtils2.formatDateTime(startTime);
                    // The formatted text is split on "-". The first part plus the year suffix goes
                    // to the year view, and the text with that "year-" prefix removed goes to
                    // tvStartTime.
                    String[] split = s.split("-");
                    if (split.length > 0) {
                        String year = split[0];
                        tv_start_time_year.setText(year + getString(R.string.year));
                        String start = s.replace(year + "-", "");
                        tvStartTime.setText(start);
                    } else {
                        tv_start_time_year.setText("");
                        tvStartTime.setText(DateUtils2.formatDateTime(startTime));
                    }


                } else {
                    tvStartTime.setText(getResources().getString(R.string.nullstr));
                    tv_start_time_year.setText("");

                }

            } else {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
                tv_start_time_year.setText("");

            }
            String endTime = "";
            //结束时间
            if (applyBasMap.get("endTime") != null) {
                endTime = applyBasMap.get("endTime").toString();
                if (!TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                    String s = DateUtils2.formatDateTime(endTime);
                    String[] split = s.split("-");
                    if (split.length > 0) {
                        String year = split[0];
                        tv_end_time_year.setText(year + getString(R.string.year));
                        String start = s.replace(year + "-", "");
                        tvEndTime.setText(start);
                    } else {
                        tv_end_time_year.setText("");
                        tvEndTime.setText(DateUtils2.formatDateTime(endTime));
                    }


                } else {
                    tvEndTime.setText(getResources().getString(R.string.nullstr));
                    tv_end_time_year.setText("");


                }

            } else {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
                tv_end_time_year.setText("");
            }

            //总时间
            String totalTime = "";
            // The duration uses the raw start and end strings and needs both to be present and not
            // "null"; otherwise the text is "0" followed by the hours suffix.
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime) && !TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                totalTime = DateUtils2.getDuration(this, startTime, endTime);


            } else {
                totalTime = "0" + getString(R.string.xiaoshi);

            }

            tvTotalTime.setText(totalTime);

            // White background with a 100 dp corner radius and a 1 dp c11 border, so the duration
            // label appears pill-shaped.
            GradientDrawable drawable = ShapeUtils.createShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.white), DensityUtils.dip2px(this, 100), DensityUtils.dip2px(this, 1), getResources().getColor(R.color.c11));
            tvTotalTime.setBackgroundDrawable(drawable);

            //申请人
            String linkMan = "";
            if (applyBasMap.get("applyUserRealName") != null) {
                linkMan = applyBasMap.get("applyUserRealName").toString();
            }
            if (applyBasMap.get("applyUserPhone") != null) {
                linkMan = linkMan + getString(R.string.leftbracket) + applyBasMap.get("applyUserPhone").toString() + getString(R.string.rightbracket);
            }
            tvApplyer.setText(linkMan);

            //乘坐人数
            if (applyBasMap.get("num") != null) {
                String allnum = "";
                allnum = allnum + applyBasMap.get("num").toString();
                if (!TextUtils.isEmpty(allnum) && !"null".equals(allnum)) {

                    tvUsernum.setText(allnum + getResources().getString(R.string.ren));
                } else {
                    tvUsernum.setText("");
                }
            } else {
                tvUsernum.setText("");
            }

            // The car type code is looked up in the parsed type enum map; a missing code or an
            // unmatched code leaves cartypeName empty.
            Map<String, Object> stringobjectMap = JsonUtils.toMap(typeEnumMapStr);
            String cartypeName = "";
            //车辆类型
            if (applyBasMap.get("type") != null) {
                String cartype = "";
                cartype = applyBasMap.get("type").toString();
                if (stringobjectMap != null) {
                    if (stringobjectMap.get(cartype) != null) {
                        cartypeName = stringobjectMap.get(cartype).toString();
                    }
                }

            }
            tvCartype.setText(cartypeName);


            //使用事由
            if (applyBasMap.get("reason") != null) {
                String reason = applyBasMap.get("reason").toString();
                if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                    tvReason.setText(reason);

                } else {

                    tvReason.setText("");
                }

            } else {
                tvReason.setText("");

            }


            String upLan = "";
            String upLon = "";
            String upPlaceMap = "";
            // The nested pick-up place map is turned into text and parsed again. When both lat and
            // lng are usable, the map centres there, a start marker is added and startNode is set;
            // otherwise the map centres on currentLatLng.
            if (applyBasMap.get("upPlaceDTO") != null) {
                upPlaceMap = applyBasMap.get("upPlaceDTO").toString();
            }
            Map<String, Object> upmap = JsonUtils.toMap(upPlaceMap);
            if (upmap != null) {
                if (upmap.get("lat") != null) {
                    upLan = String.valueOf(upmap.get("lat"));
                }
                if (upmap.get("lng") != null) {
                    upLon = String.valueOf(upmap.get("lng"));
                }
                if (!TextUtils.isEmpty(upLan) && !TextUtils.equals("null", upLan) &&
                        !TextUtils.isEmpty(upLon) && !TextUtils.equals("null", upLon)) {
                    double mylanInt = Double.valueOf(upLan);
                    double mylonInt = Double.valueOf(upLon);
                    LatLng latLngLocation = new LatLng(mylanInt, mylonInt);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLngLocation));
                    addStartMarker(new LatLng(Double.valueOf(upLan), Double.valueOf(upLon)));
                    startNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLan), Double.valueOf(upLon)));
                } else {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                }
            } else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
            }

            String downLan = "";
            String downLon = "";
            String downPlaceMap = "";
            // The drop-off place only adds the end marker and endNode; it never moves the map
            // centre.
            if (applyBasMap.get("downPlaceDTO") != null) {
                downPlaceMap = applyBasMap.get("downPlaceDTO").toString();
            }
            Map<String, Object> downMap = JsonUtils.toMap(downPlaceMap);
            if (downMap != null) {
                if (downMap.get("lng") != null) {
                    downLon = String.valueOf(downMap.get("lng"));
                }
                if (downMap.get("lat") != null) {
                    downLan = String.valueOf(downMap.get("lat"));
                }
                if (!TextUtils.isEmpty(downLon) && !TextUtils.equals("null", downLon) &&
                        !TextUtils.isEmpty(downLan) && !TextUtils.equals("null", downLan)) {
                    addEndMarker(new LatLng(Double.valueOf(downLan), Double.valueOf(downLon)));
                    endNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLan), Double.valueOf(downLon)));
                }
            }

            // Each via place with both coordinates becomes a pass-by node, in list order, plus a
            // marker; an entry missing either value is skipped.
            List<ApplyAddressBean> applyAddressBeans = null;
            List<PlanNode> list = new ArrayList<>();
            String viaPlaceArray = "";
            if (applyBasMap.get("viaPlaceList") != null) {
                viaPlaceArray = applyBasMap.get("viaPlaceList").toString();
                TypeToken<List<ApplyAddressBean>> listtype = new TypeToken<List<ApplyAddressBean>>() {
                };
                applyAddressBeans = JsonUtils.fromJson(viaPlaceArray, listtype);
                if (applyAddressBeans != null && applyAddressBeans.size() != 0) {
                    for (int j = 0; j < applyAddressBeans.size(); j++) {
                        if (!TextUtils.isEmpty(applyAddressBeans.get(j).getLat())
                                && !TextUtils.equals("null", applyAddressBeans.get(j).getLat()) &&
                                !TextUtils.isEmpty(applyAddressBeans.get(j).getLng()) &&
                                !TextUtils.equals("null", applyAddressBeans.get(j).getLng())) {
                            list.add(PlanNode.withLocation(new LatLng(Double.valueOf(applyAddressBeans.get(j).getLat()), Double.valueOf(applyAddressBeans.get(j).getLng()))));
                            addViaMarker(new LatLng(Double.valueOf(applyAddressBeans.get(j).getLat()), Double.valueOf(applyAddressBeans.get(j).getLng())));
                        }
                    }
                }
            }

            llAll.setVisibility(View.VISIBLE);

            // Runs only when both ends were set above; the via list is passed even when it is
            // empty, and the result arrives in onGetDrivingRouteResult.
            if (startNode != null && endNode != null) {
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(list));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }

    }

    /**
     * Delivered on the main thread; closes this screen when a modify flow reports completion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {
        finish();
    }

    /**
     * Releases the MapView, the route search and the location client (listener first, then stop),
     * unregisters from EventBus and clears the shared handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationClient.stop();
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * MapView needs the activity's pause and resume forwarded to it.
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
     * Routes clicks from the popup, the action-bar image and the history title by view id.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A click on the popup's root layout only closes the menu.
        if (i == R.id.ll_main) {
            if (moreMenu != null) { moreMenu.dismiss(); }
        } else if (i == R.id.ll_action_list) {
            openOrderLog();
            if (moreMenu != null) { moreMenu.dismiss(); }
        } else if (i == R.id.ll_share) {
            // Shows a progress dialog and takes a bitmap snapshot of the map. The live map is
            // swapped for that image, and after 800 ms the dialog is closed and the scroll view is
            // captured and shared. The live map is then restored, so the screenshot contains the
            // still image instead of the MapView.
            final Dialog shareDialog = CommonUtils.showProgressDialog(this);
            mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    iv_map.setImageBitmap(bitmap);
                    mapView.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shareDialog != null) {shareDialog.dismiss(); }
                            shareScreenshot();
                            mapView.setVisibility(View.VISIBLE);
                            iv_map.setVisibility(View.GONE);

                        }
                    }, 800);
                }
            });
        } else if (i == R.id.acitionbar_right_image) {
            toggleMenu();
        } else if (i == R.id.acitionbar_right_title) {
            openOrderLog();

        }
    }

    /**
     * Captures the whole scrollView; sharing happens only when a non-empty file path comes back.
     */
    private void shareScreenshot() {
        String path = ScreenShotUtils.getInstance().takeScreenshot(this, scrollView);
        if (!JsonUtils.isEmpty(path)) { //屏幕截图成功
            ScreenShotUtils.getInstance().shareImage(this, path);
        }
    }

    /**
     * Pending applications show the menu icon; showRightTitle is the other way round. Each of them
     * leaves exactly one right-side view visible.
     */
    private void showRightImage() {
        rightTitleView.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
    }

    private void showRightTitle() {
        rightTitleView.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    private void toggleMenu() {
        //菜单已打开时再次点击则关闭，否则弹出菜单
        if (moreMenu != null) {
            if (moreMenu.isShowing()) {
                moreMenu.dismiss();// 关闭
            } else {
                // Sets the width to 120 dp before each show. On every API level the popup then
                // drops down below rightImage.
                moreMenu.setWidth(DensityUtils.dip2px(getApplicationContext(), 120));
                if (Build.VERSION.SDK_INT>=24) { // 7.0以上系统
                    Rect visibleFrame = new Rect();
                    rightImage.getGlobalVisibleRect(visibleFrame);
                    moreMenu.showAsDropDown(rightImage);
                }else {
                    moreMenu.showAsDropDown(rightImage);
                }
            }
        }
    }
}
