/*
 * Shows the detail screen for one dispatch order. It reads the order's identity and display state
 * from the launch extras and sets the status label and bottom action buttons from the flag value.
 * It then fetches the order detail and fills the car, driver, time, applicant and address views.
 * Pickup, drop-off and via addresses become map markers, and when both a pickup and a drop-off
 * exist, a driving route search draws its first route line on the map. A location client keeps
 * currentLatLng and the cached coordinates in shared preferences current for centring the map. The
 * buttons send remind, cancel and can-update requests, or fetch a dispatcher phone, and then open
 * the matching editor or dialer.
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.CancleOrderSuccessEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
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
 * The activity is its own click listener for the action-bar and popup items, and its own
 * route-plan listener for the RoutePlanSearch created in initMap. Driving results therefore come
 * back into onGetDrivingRouteResult on this same instance.
 */
public class NewVersionMyOrderActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    /**
     * Static, so all instances share it. It is used only to delay the screenshot share by 800 ms
     * after the map snapshot has been swapped into iv_map.
     */
    private static Handler uiHandler = new Handler();
    private TextView rightTitle;
    private ImageView rightImage;
    private PopupWindow actionPopup;
    private MapView mapView;

    /**
     * Set by fillOrderDetail from the pickup and drop-off coordinates. Neither is reset, and the
     * driving search runs only when both are non-null after the addresses are parsed.
     */
    private PlanNode startNode;
    private PlanNode endNode;

    /**
     * Kept as text so LocationReceiver can compare it with "0.0", which it treats as having no
     * usable fix.
     */
    private String latitudeStr; //当前纬度
    private String longitudeStr; //当前经度
    /**
     * Copied from the launch extras in onCreate. flag drives updateStatusUi and fillOrderDetail,
     * applyType picks which editor opens, and a role of 0 makes the contact buttons dial phone
     * directly instead of asking the server for a dispatcher number.
     */
    private boolean isTravelHelper;
    private int role;
    private String phone;
    private String flowStatus;
    private String applyType;
    private String idenNo;
    private String orderId;
    private String flag;
    private String applyId;
    private String serviceOrganId;
    private String serviceOrganName;
    private String orderEntry;
    /**
     * Both callbacks only log and return false, so Glide carries on with its default handling of
     * the failure or the loaded resource.
     */
    RequestListener imageLoadListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            LogUtils.info("onException", e.toString() + "  model:" + model
                    + " isFirstResource: " + isFirstResource);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            LogUtils.info("onResourceReady", "model:" + model
                    + " isFirstResource: " + isFirstResource);
            return false;
        }
    };
    /**
     * Created in initMap and destroyed in onDestroy. Its only search is the driving search started
     * at the end of fillOrderDetail.
     */
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Holds the whole response model map from loadOrderDetail, not just its "order" entry. It
     * stays null until that request succeeds, so navigateToUpdate and the apply-detail click both
     * see null before then.
     */
    private Map<String, Object> orderDetail;


    /**
     * The fullest launch overload: besides the common extras, it also passes the service
     * organisation id and name and the apply id, which the update editors need. Every key written
     * here is read back under the same name in onCreate, so renaming one side alone leaves the
     * field null.
     */
    public static void launch(Context context, String idenNo, String orderId, String flag, String flowStatus, String applyType, String phone, int role,
                              boolean isTravelHelper, final String serviceOrganId, final String serviceOrganName, final String applyId, String orderEntry) {
        Intent intent = new Intent(context, NewVersionMyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTravelHelper", isTravelHelper);
        bundle.putInt("role", role);
        // 电话
        bundle.putString("phone", phone);
        // The key is spelled "flowstatus" in all three overloads, and onCreate looks it up with
        // that same spelling.
        bundle.putString("flowstatus", flowStatus);
        bundle.putString("applyType", applyType);
        bundle.putString("idenNo", idenNo);
        bundle.putString("orderId", orderId);
        bundle.putString("flag", flag);
        bundle.putString("serviceOrganId", serviceOrganId);
        // 企业名字
        bundle.putString("serviceOrganName", serviceOrganName);
        // 更新用的申请ID
        bundle.putString("applyId", applyId);
        // 进入类型
        bundle.putString("orderEntry", orderEntry);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Launches without apply id or service organisation. Those fields stay null in the new screen,
     * so the update and cancel requests would send a null applyId.
     */
    public static void launch(Context context, String idenNo, String orderId, String flag, String flowStatus, String applyType, String phone, int role,
                              boolean isTravelHelper, String orderEntry) {
        Intent intent = new Intent(context, NewVersionMyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTravelHelper", isTravelHelper);
        bundle.putInt("role", role);
        // 电话
        bundle.putString("phone", phone);
        bundle.putString("flowstatus", flowStatus);
        bundle.putString("applyType", applyType);
        bundle.putString("idenNo", idenNo);
        bundle.putString("orderId", orderId);
        bundle.putString("flag", flag);
        // 进入类型
        bundle.putString("orderEntry", orderEntry);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Launches with an apply id but no service organisation. Editors opened from here receive null
     * for the organisation id and name.
     */
    public static void launch(Context context, String idenNo, String orderId, String flag, String flowStatus, String applyType, String phone, int role,
                              boolean isTravelHelper, String applyId, String orderEntry) {
        Intent intent = new Intent(context, NewVersionMyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTravelHelper", isTravelHelper);
        bundle.putInt("role", role);
        // 电话
        bundle.putString("phone", phone);
        bundle.putString("flowstatus", flowStatus);
        bundle.putString("applyType", applyType);
        bundle.putString("idenNo", idenNo);
        bundle.putString("orderId", orderId);
        bundle.putString("flag", flag);
        // 更新用的申请ID
        bundle.putString("applyId", applyId);
        // 进入类型
        bundle.putString("orderEntry", orderEntry);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The fields below are bound by ButterKnife.bind in onCreate. Any method that touches them
     * must run after that call.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_flight_number)
    RelativeLayout rlApplyDetail;
    @BindView(com.obvoto.careasy.personalcar.R.id.ticket_code_tv)
    TextView tvState;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_end_time)
    TextView idNo;
    @BindView(com.obvoto.careasy.personalcar.R.id.scrollView)
    ScrollView scrollView;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_airport)
    HorizontalScrollView hsvPic;
    @BindView(com.obvoto.careasy.personalcar.R.id.acitionbar_right_title)
    ImageView ivPic;
    @BindView(com.obvoto.careasy.personalcar.R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(com.obvoto.careasy.personalcar.R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_service)
    TextView tvUsernum;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_use_car_time)
    TextView tvCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.endData)
    TextView tvReason;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_use_car_time)
    TextView tv_start_time_year;
    @BindView(com.obvoto.careasy.personalcar.R.id.coststr)
    TextView tvStartTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_use_car_end_time)
    TextView tv_end_time_year;
    @BindView(com.obvoto.careasy.personalcar.R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.carScrollView)
    TextView tvCar;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_factAttendanceNums)
    TextView tvDriver;
    /**
     * llServiceInfo and llBottom are shown or hidden per flag in updateStatusUi. The three
     * MiddleButtons get their texts and listeners from whichever setup method that switch calls.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_use_car_hint_time)
    LinearLayout llServiceInfo;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_qianpi)
    LinearLayout llBottom;
    @BindView(com.obvoto.careasy.personalcar.R.id.sw_refuse_order)
    MiddleButton btnLeft;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_arrive_time)
    MiddleButton btnMiddle;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_content)
    MiddleButton btnRight;
    /**
     * Shows a bitmap snapshot of the map while the share screenshot is taken, and is hidden again
     * afterwards.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_flight_number)
    ImageView iv_map;

    /**
     * The latest non-zero fix from LocationReceiver. It stays null until a fix arrives, and
     * fillOrderDetail centres the map on it when the order has no usable pickup coordinates.
     */
    private LatLng currentLatLng;
    /**
     * Filled from the detail response. The three enum maps are kept as JSON text: typeEnumMap is
     * parsed in fillOrderDetail, and the other two are handed to the log screen.
     */
    private String statusUrl;
    private String typeEnumMap;
    private String applyLogTypeEnumMap;
    private String orderLogTypeEnumMap;
    /**
     * Only loadOrderDetail appends to this list, and it runs once from onCreate. Each entry
     * carries a 1-based sequence number as text.
     */
    private List<NewOrderLogBean> orderLogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared static platform code is set before super.onCreate, and again in onStart and
        // onResume. This keeps it at "GONGWU" whenever this screen is in front, even if other code
        // changed the public static field in the meantime.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_version_myorder_detail);
        // Binding must come before updateStatusUi and fillOrderDetail touch the bound views.
        // Registering with EventBus is paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        // With no extras, every field keeps its default: role 0, isTravelHelper false and null
        // strings, including flag.
        if (extras != null) {
            isTravelHelper = extras.getBoolean("isTravelHelper");
            role = extras.getInt("role");
            phone = extras.getString("phone");
            flowStatus = extras.getString("flowstatus");
            applyType = extras.getString("applyType");
            idenNo = extras.getString("idenNo");
            orderId = extras.getString("orderId");
            flag = extras.getString("flag");
            applyId = extras.getString("applyId");
            serviceOrganId = extras.getString("serviceOrganId");
            serviceOrganName = extras.getString("serviceOrganName");
            orderEntry = extras.getString("orderEntry");
        }
        // Order matters. initMap creates baiduMap and routePlanSearch, which fillOrderDetail uses
        // later. initActionBar sets rightTitle and rightImage, which updateStatusUi reaches
        // through showPendingUi and showCompleteUi. The detail request starts last, once the views
        // are ready.
        initMap();
        initLocation();
        initActionBar();
        updateStatusUi();
        loadOrderDetail();
    }

    /**
     * Used for flag "8". The left button asks the server whether the apply may be edited, and the
     * right button contacts the customer side.
     */
    private void setupDispatchButtons() {
        btnLeft.setText(getString(R.string.updatediaobo));
        btnRight.setText(getString(R.string.contactcustom));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For role 0, the phone passed at launch is dialled directly, and a blank phone
                // only shows the nophone toast. Any other role asks the server for the dispatcher
                // number first.
                if (role == 0) {
                    if (!JsonUtils.isBlank(phone)) {
                        CommonUtils.callPhone(NewVersionMyOrderActivity.this, role, phone);
                    } else {
                        showToast(getString(R.string.nophone));
                    }
                } else {
                    callDispatcher();
                }
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUpdateApply();
            }
        });
    }

    /**
     * 拨打调度
     */
    private void callDispatcher() {
        // Fetches the dispatcher configuration and dials from it. The model JSON holds a
        // dispatcherConfigDTO JSON string, which holds a phone. If the model is blank nothing
        // happens; a non-success result shows the server message if there is one.
        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> requestCallBackInfo, Map<String, String> returnHeader) {
                String result = (String) requestCallBackInfo.get("result");
                String message = (String) requestCallBackInfo.get("message");
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String) requestCallBackInfo.get("model");
                    if (!JsonUtils.isBlank(model)) {
                        Map<String, Object> modelMap = JsonUtils.toMap(model);
                        // The DTO is itself JSON text inside the model map, so it is parsed a
                        // second time.
                        String dispathcer = (String) modelMap.get("dispatcherConfigDTO");
                        if (!JsonUtils.isBlank(dispathcer)) {
                            Map<String, Object> map = JsonUtils.toMap(dispathcer);
                            // This local phone shadows the phone field, so the dispatcher number
                            // does not overwrite the number passed at launch.
                            String phone = (String) map.get("phone");
                            if (!JsonUtils.isBlank(phone)) {

                                // The dispatcher number is dialled with 1 as the role argument,
                                // not the screen's role.
                                CommonUtils.callPhone(NewVersionMyOrderActivity.this, 1, phone);

                            } else {
                                showToast(getString(R.string.nophone));
                            }
                        } else {
                            // When the configuration has no dispatcher DTO, the launch phone is
                            // dialled with the screen's role instead, or the nophone toast is
                            // shown.
                            if (!JsonUtils.isBlank(phone)) {

                                CommonUtils.callPhone(NewVersionMyOrderActivity.this, role, phone);
                            } else {
                                showToast(getString(R.string.nophone));
                            }
                        }


                    }
                } else {
                    if (!JsonUtils.isBlank(message)) {
                        showToast(message);
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.dispatcherConfigUrl);
    }

    /**
     * Asks the can-update endpoint about applyId, then opens the matching editor. The server's
     * answer must be the string "true" under isCanUpdate; any other value shows the server
     * message.
     */
    private void requestUpdateApply() {
        Map<String, String> p = new HashMap<>();
        p.put("applyId", applyId);

        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> requestCallBackInfo, Map<String, String> returnHeader) {
                String result = (String) requestCallBackInfo.get("result");
                String message = (String) requestCallBackInfo.get("message");
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String) requestCallBackInfo.get("model");
                    if (!JsonUtils.isBlank(model)) {
                        Map<String, Object> modelMap = JsonUtils.toMap(model);
                        String update = (String) modelMap.get("isCanUpdate");
                        if (!JsonUtils.isBlank(update) && TextUtils.equals("true", update)) {
                            // Only RENTCAR and SERVICECENTERCAR open an editor here; for other
                            // apply types a "true" answer does nothing. checkAndUpdateApply, used
                            // for flag "7", covers more types through navigateToUpdate.
                            if ("RENTCAR".equals(applyType)) {
                                ReApplyCarToRentCpmpanyUpdateActivity.startFromReject(NewVersionMyOrderActivity.this, applyId, getResources().getString(R.string.applycarstringupdate), serviceOrganId, serviceOrganName, true);
                            } else if ("SERVICECENTERCAR".equals(applyType)) {
                                ReApplyCarToServiceCenterUpdateActivity.startFromReject(NewVersionMyOrderActivity.this, applyId, getResources().getString(R.string.applycarstringupdate), serviceOrganId, serviceOrganName, true);
                            }
                        } else {
                            if (!JsonUtils.isBlank(message)) {
                                showToast(message);
                            }
                        }


                    }
                } else {
                    if (!JsonUtils.isBlank(message)) {
                        showToast(message);
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.canUpdateRefuseApplyUrl, p);
    }

    /**
     * Used for flags "3" and "6": only the right button is wired, and it contacts the customer
     * side in the same way as setupDispatchButtons.
     */
    private void setupContactButton() {
        btnRight.setText(getString(R.string.contactcustom));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (role == 0) {
                    if (!JsonUtils.isBlank(phone)) {
                        CommonUtils.callPhone(NewVersionMyOrderActivity.this, role, phone);
                    } else {
                        showToast(getString(R.string.nophone));
                    }
                } else {
                    callDispatcher();
                }
            }
        });
    }

    /**
     * Used for flag "0". The left button cancels through a confirmation dialog, the middle one
     * contacts the customer side, and the right one sends a reminder request.
     */
    private void setupCancelButtons() {
        btnLeft.setText(getString(R.string.cancel));
        btnMiddle.setText(getString(R.string.contactcustom));
        btnRight.setText(getString(R.string.alertpaiche));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (role == 0) {
                    if (!JsonUtils.isBlank(phone)) {
                        CommonUtils.callPhone(NewVersionMyOrderActivity.this, role, phone);
                    } else {
                        showToast(getString(R.string.nophone));
                    }
                } else {
                    callDispatcher();
                }
            }
        });

        // The reminder request identifies the apply by idenNo, flowStatus and applyType, not by
        // applyId.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("applySn", idenNo);
                map.put("applyStatusEnum", flowStatus);
                map.put("applyTypeEnum", applyType);
                RequestTask requestTask = new RequestTask(NewVersionMyOrderActivity.this, null);
                requestTask.setRequestMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> headers) {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            String model = (String) response.get("model");
                            if (!JsonUtils.isBlank(model)) {
                                Map<String, Object> params = JsonUtils.toMap(model);
                                String reminder = (String) params.get("reminder");
                                if (!JsonUtils.isBlank(reminder)) {
                                    // On success the server's reminder text is shown as a tip with
                                    // true. On failure the server message is shown with false.
                                    // Blank texts show nothing.
                                    CommonUtils.showTip(NewVersionMyOrderActivity.this, reminder, true);
                                }
                            }
                        } else {
                            if (!JsonUtils.isBlank(message)) {
                                CommonUtils.showTip(NewVersionMyOrderActivity.this, message, false);
                            }
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.doRemindUrl, map);
            }
        });
    }

    /**
     * 撤销调度申请
     */
    private void showCancelDialog() {
        // Builds the confirm-cancel dialog from the common dialog layout. The first button only
        // closes it; the second sends the cancel request for applyId.
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog  dialog = CommonUtils.createDialog(this, view, 1f, 0.5f);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
        tv_content.setText(R.string.submitcancel);
        bt_cancel.setText(R.string.returnback);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestTask requestTask = new RequestTask(NewVersionMyOrderActivity.this, null);
                Map<String, Object> params = new HashMap<>();
                params.put("applyId", applyId);
                requestTask.setRequestMode(2);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> headers) {
                        // The message is toasted once, in whichever branch below runs.
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        if ("success".equals(result)) {
                            CommonUtils.toast(NewVersionMyOrderActivity.this, message);
                            // On success, the event lets other screens react to the cancellation
                            // before this screen finishes.
                            EventBus.getDefault().post(new CancleOrderSuccessEvent());
                            finish();
                        } else {
                            CommonUtils.toast(NewVersionMyOrderActivity.this, message);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.doCancelCheckedApplyUrl, params);
                // The dialog is dismissed straight after the request is sent, so the response is
                // handled with no dialog shown.
                dialog.dismiss();
            }
        });
    }


    /**
     * Maps the flag to a status text and colour, the visibility of the service and bottom areas,
     * the button setup, and which action-bar control is shown. Flags "0", "1", "6" and "7" show
     * the popup image; "2", "3", "4", "5" and "8" show the history title. A flag outside "0" to
     * "8" matches no case and leaves the layout defaults.
     */
    private void updateStatusUi() {
        idNo.setText(idenNo);

        switch (flag) {
            case "0":
                llServiceInfo.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddle.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                setupCancelButtons();
                // This check runs after setupCancelButtons and overrides it. For the
                // CHECK_IN_ORDER, APPOINTMENT_ORDER and OUT_FILL_ORDER entries the whole bottom
                // bar is hidden, even though the buttons were wired.
                if (!JsonUtils.isBlank(orderEntry) && (orderEntry.equals("CHECK_IN_ORDER")
                        || orderEntry.equals("APPOINTMENT_ORDER") || orderEntry.equals("OUT_FILL_ORDER"))) {
                    llBottom.setVisibility(View.GONE);
                }

                tvState.setText(getString(R.string.waitingsendcar));
                tvState.setTextColor(getResources().getColor(R.color.c5));

                showPendingUi();
                break;
            case "1":
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.waitjiaocar));
                tvState.setTextColor(getResources().getColor(R.color.c5));

                showPendingUi();
                break;
            case "2":// 已完成
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.hascomplete));
                tvState.setTextColor(getResources().getColor(R.color.c3));

                showCompleteUi();
                break;
            case "3":// 打回
                llServiceInfo.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                setupContactButton();
                tvState.setText(getString(R.string.yijujue));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showCompleteUi();
                break;
            case "4":// 已撤销
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.revoke_car));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showCompleteUi();
                break;
            case "5":
                llServiceInfo.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                tvState.setText(getString(R.string.feidanstr));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showCompleteUi();
                break;
            case "6":
                llServiceInfo.setVisibility(View.VISIBLE);
                // A travel-helper launch hides the bottom bar for flag "6". The entry check below
                // can still hide it for the other launches.
                if (isTravelHelper) {
                    llBottom.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                    btnLeft.setVisibility(View.GONE);
                    btnMiddle.setVisibility(View.GONE);
                    btnRight.setVisibility(View.VISIBLE);
                    setupContactButton();

                }
                if (!JsonUtils.isBlank(orderEntry) && (orderEntry.equals("CHECK_IN_ORDER")
                        || orderEntry.equals("APPOINTMENT_ORDER") || orderEntry.equals("OUT_FILL_ORDER"))) {
                    llBottom.setVisibility(View.GONE);
                }
                tvState.setText(getString(R.string.sent_car));
                tvState.setTextColor(getResources().getColor(R.color.c3));

                showPendingUi();
                break;
            case "7":
                llServiceInfo.setVisibility(View.GONE);
                tvState.setText(getString(R.string.carstatusfordiaodu5));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                // Flag "7" leaves llBottom and the right button to setupUpdateButton, which shows
                // or hides them by entry type.
                setupUpdateButton();
                showPendingUi();
                break;
            case "8":// 已打回
                llServiceInfo.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                // 通用特殊公务用车时，调整按钮是否可操作
                if (!JsonUtils.isBlank(orderEntry) && TextUtils.equals("GENERAL_SPECIAL_CAR", orderEntry)) {
                    if (orderEntry.equals("GREEN_LOGISTICS_CAR")
                            || orderEntry.equals("SUBSCRIBE_USE_CAR") || orderEntry.equals("PICK_UP_SEND_AIRPORT")
                            || orderEntry.equals("CENTRALIZED_DISPATCH")
                            || orderEntry.equals("PICK_UP_SEND_STATION")) {
                        btnLeft.setVisibility(View.GONE);
                    } else {
                        btnLeft.setVisibility(View.VISIBLE);
                    }
                } else if (!JsonUtils.isBlank(orderEntry) && TextUtils.equals("CENTRALIZED_DISPATCH_ANHUI", orderEntry)) {
                    btnLeft.setVisibility(View.VISIBLE);
                } else {
                    btnLeft.setVisibility(View.GONE);
                }
                btnMiddle.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                setupDispatchButtons();

                tvState.setText(getString(R.string.yijujue));
                tvState.setTextColor(getResources().getColor(R.color.c2));
                showCompleteUi();
                break;
        }

        // Opens the apply detail with the model map stored by loadOrderDetail. Before that request
        // succeeds, the map passed is null.
        rlApplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewVersionApplyInfoOrderDetailActivity.start(NewVersionMyOrderActivity.this, orderDetail, flag);
            }
        });

    }


    /**
     * For seven entry types the bottom bar and right button are hidden. Otherwise only the right
     * button is shown, labelled as an update, and it runs checkAndUpdateApply.
     */
    private void setupUpdateButton() {
        if (!JsonUtils.isBlank(orderEntry) && (orderEntry.equals("GREEN_LOGISTICS_CAR")
                || orderEntry.equals("SUBSCRIBE_USE_CAR") || orderEntry.equals("PICK_UP_SEND_AIRPORT")
                || orderEntry.equals("PICK_UP_SEND_STATION") || orderEntry.equals("CHECK_IN_ORDER")
                || orderEntry.equals("APPOINTMENT_ORDER") || orderEntry.equals("OUT_FILL_ORDER"))) {
            llBottom.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
        }
        btnLeft.setVisibility(View.GONE);
        btnMiddle.setVisibility(View.GONE);
        btnRight.setText(getString(R.string.updatediaobo));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndUpdateApply();
            }
        });
    }

    /**
     * 打回后判断是否可以更新该申请单
     */
    private void checkAndUpdateApply() {
        Map<String, String> p = new HashMap<>();
        p.put("applyId", applyId);

        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> requestCallBackInfo, Map<String, String> returnHeader) {
                String result = (String) requestCallBackInfo.get("result");
                String message = (String) requestCallBackInfo.get("message");
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String) requestCallBackInfo.get("model");
                    if (!JsonUtils.isBlank(model)) {
                        Map<String, Object> modelMap = JsonUtils.toMap(model);
                        String update = (String) modelMap.get("isCanUpdate");
                        if (!JsonUtils.isBlank(update) && TextUtils.equals("true", update)) {
                            navigateToUpdate(applyType);
                        } else {
                            if (!JsonUtils.isBlank(message)) {
                                showToast(message);
                            }
                        }


                    }
                } else {
                    if (!JsonUtils.isBlank(message)) {
                        showToast(message);
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.canUpdateRefuseApplyUrl, p);
    }

    /**
     * Opens the update editor for the apply type, passing true and applyId. An apply type that
     * matches no branch opens nothing.
     */
    private void navigateToUpdate(String applyType) {
        if ("OWNCOMPANYCAR".equals(applyType)) {
            // checkModel is looked up in the stored model map; before the detail has loaded it is
            // "".
            String checkModel = orderDetail != null ? (String) orderDetail.get("checkModel") : "";
            SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
            String hasLawEnfoce = sharedPreferences.getString("haveCheckOptional", "");
            // For OWNCOMPANYCAR, either an OPTIONAL checkModel or a cached haveCheckOptional of
            // YES picks the law-enforcement editor. Only when neither holds does it pick the
            // province-inner editor.
            if(JsonUtils.valueEquals(checkModel, "OPTIONAL") || JsonUtils.valueEquals(hasLawEnfoce, "YES")){
                ApplyLawEnforcementUpdateActivity.startFromCancel(true,this, applyId, getResources().getString(R.string.applycarstringupdate));
            }else {
                ApplyProviceInnerUpdateActivity.launchFromCancel(true,this, applyId, getResources().getString(R.string.applycarstringupdate));
            }

        } else if ("RENTCAR".equals(applyType)) {
            ReApplyCarToRentCpmpanyUpdateActivity.startFromCancel(true, this, applyId, getResources().getString(R.string.applycarstringupdate), serviceOrganId, serviceOrganName);
        } else if ("SERVICECENTERCAR".equals(applyType)) {
            ReApplyCarToServiceCenterUpdateActivity.startFromCancel(true, this, applyId, getResources().getString(R.string.applycarstringupdate), serviceOrganId, serviceOrganName);
        } else if ("ENSURECAR".equals(applyType)) {
            ReApplyCarToBasicGuaranteeUpdateActivity.startFromCancel(true, this, applyId, getResources().getString(R.string.applycarstringupdate), serviceOrganId, serviceOrganName);
        }

    }

    /**
     * The MapView's map. Set in initMap and used by fillOrderDetail for centring, markers and the
     * route overlay.
     */
    private BaiduMap baiduMap;


    /**
     * Prepares the route search and the map. It sets a transparent 6 dp rounded background, hides
     * zoom and scale controls, starts at zoom 14, and settles drag conflicts with the scroll view.
     * It then centres on the coordinates cached in preferences, if any.
     */
    private void initMap() {
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        GradientDrawable shape = ShapeUtils.createStrokedShape(
                0,
                getResources().getColor(R.color.transparent),
                DensityUtils.dp2px(this, 6f),
                0,
                getResources().getColor(R.color.transparent));
        mapView.setBackgroundDrawable(shape);
        //地图上比例尺
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatus msUpdate = new MapStatus.Builder().zoom(14).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(msUpdate));
        //解决根view和子view之间的滑动冲突问题
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger moves on the map surface, the parent is asked not to intercept,
                // so the enclosing ScrollView does not take the drag. Up or cancel hands
                // interception back. Returning false lets the map still handle the event itself.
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
        //加载上次缓存中的中心坐标点，在服务没有开启时，只是显示最后一次的位置，不是准确的当前位置
        SharedPreferences mysp = CommonUtils.getPreferences(this, "user_info_car");
        String mylanStr = mysp.getString("mylanStr", "");
        String mylonStr = mysp.getString("mylonStr", "");
        // No stored coordinates, or the text "null" in either key, leaves the map at its default
        // centre.
        if (TextUtils.isEmpty(mylanStr) || TextUtils.equals("null", mylanStr) || TextUtils.isEmpty(mylonStr) || TextUtils.equals("null", mylonStr)) {

        } else {
            // The cached text is parsed as decimal degrees, latitude first, matching the order
            // LocationReceiver writes them in.
            Double lat = Double.valueOf(mylanStr);
            Double lon = Double.valueOf(mylonStr);
            LatLng latLng = new LatLng(lat, lon);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            //把上边的点设为中心点
            baiduMap.animateMapStatus(mapStatusUpdate);
        }


    }

    /**
     * Started in initLocation, and stopped with its listener unregistered in onDestroy.
     */
    private LocationClient locationClient = null;
    private LocationReceiver locationReceiver = new LocationReceiver();

    /**
     * Cleared after the first non-zero fix, so the city and coordinates are written together only
     * once per screen.
     */
    private boolean firstLocation = true;

    /**
     * Starts the location client with GPS on and bd09ll coordinates, the form the Baidu map uses.
     * The scan span asks for a fix every 8000 ms, i.e. every 8 seconds. It also requests an
     * immediate fix and addresses, which supply the city saved by LocationReceiver.
     */
    private void initLocation() {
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

    //重新定义BDLocationListener类，在类中实现方法onReceiveLocation(BDLocation location)来接收定位数据
    public class LocationReceiver implements BDLocationListener {
        /**
         * Runs for every fix. A fix whose latitude or longitude text is "0.0" is ignored beyond
         * updating the two text fields.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                // 纬度
                double lat = location.getLatitude();
                // 经度
                double lon = location.getLongitude();

                latitudeStr = String.valueOf(lat);
                longitudeStr = String.valueOf(lon);

                // Only the first non-zero fix after start stores the city and coordinates. This
                // lets initMap centre on them on a later open.
                if (firstLocation && !latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("city", location.getCity());
                    params.put("mylanStr", latitudeStr);
                    params.put("mylonStr", longitudeStr);
                    CommonUtils.savePreferences(NewVersionMyOrderActivity.this, params, "user_info_car");
                    firstLocation = false;
                }
                //如果无法获取经纬度等信息就说明没有定位功能。
                if (!latitudeStr.equals("0.0") && !longitudeStr.equals("0.0")) {
                    // currentLatLng follows every usable fix, not just the first. locationCount
                    // counts usable fixes, so only the first one reaches the save below.
                    locationCount++;
                    currentLatLng = new LatLng(lat, lon);
                    // With needSaveLocation starting true, the first usable fix writes the
                    // coordinates a second time, without the city. The flag then stops later fixes
                    // from writing.
                    if (locationCount == 1) {
                        if (needSaveLocation) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("mylanStr", latitudeStr);
                            params.put("mylonStr", longitudeStr);
                            CommonUtils.savePreferences(NewVersionMyOrderActivity.this, params, "user_info_car");
                            needSaveLocation = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * locationCount and needSaveLocation are used only inside LocationReceiver.
     */
    private int locationCount = 0;
    private boolean needSaveLocation = true;

    /**
     * Adds the start icon at the pickup coordinates. fillOrderDetail calls it only when both
     * pickup latitude and longitude are present.
     */
    private void addStartMarker(LatLng point1) {
        //构建Marker图标
        // 标注起始点
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_qi_normal);
        //构建MarkerOption，用于在地图上添加Marker

        OverlayOptions option1 = new MarkerOptions()
                .position(point1)
                .icon(bitmap1);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option1);
    }

    /**
     * Adds the end icon; fillOrderDetail calls it for the drop-off coordinates.
     */
    private void addMiddleMarker(LatLng point2) {
        // 终点
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_zhong_normal);
        OverlayOptions option2 = new MarkerOptions()
                .position(point2)
                .icon(bitmap2);
        baiduMap.addOverlay(option2);
    }

    /**
     * Adds the via icon for each via address that has both coordinates.
     */
    private void addViaMarker(LatLng point3) {
        //添加停靠点
        BitmapDescriptor bitmap3 = BitmapDescriptorFactory
                .fromResource(R.drawable.car_easy_map_jing_normal);
        OverlayOptions option3 = new MarkerOptions()
                .position(point3)
                .icon(bitmap3);
        baiduMap.addOverlay(option3);
    }

    /**
     * Only driving searches are started in this class, so the walking, transit, mass-transit,
     * indoor and biking callbacks have nothing to handle.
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
     * A null error, or any error other than NO_ERROR, shows the route-failure toast and draws
     * nothing. Otherwise the first route line is drawn as an overlay on top of the markers already
     * added.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult.error == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            showToast(R.string.driver_task_a_route_plan_search);
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && drivingRouteResult.getRouteLines().get(0) != null) {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
            overlay.setData(routeLine);
            overlay.addToMap();
        }

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    protected void onStart() {
        // Reasserts the shared platform code before the start and resume callbacks, as onCreate
        // does.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onStart();
    }

    @Override
    protected void onResume() {
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onResume();
        // The MapView is resumed and paused together with the activity, as the Baidu map view
        // expects.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Posted on the main thread, so another screen can close this one after a change or cancel
     * finishes elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyCancleOrderFinishEvent event) {
        finish();
    }

    /**
     * The map view and route search are released here, and the EventBus registration from onCreate
     * is removed. The location client is stopped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationClient.stop();
        }
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the detail for orderId. On success it stores the status image URL, the enum maps
     * and the full model, numbers and collects the logs, shows the status picture, then fills the
     * views. A non-success result only shows the message.
     */
    private void loadOrderDetail() {
        RequestTask task = new RequestTask(this, null);
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // A missing key makes toString throw, and so does a null result. The catch then
                // logs, shows system_error and closes the screen, so partial data is never shown.
                try {
                    String result = (String) response.get("result");
                    if (!result.equals("success")) {
                        showToast(response.get("message").toString());
                    } else {
                        Map<String, Object> model = JsonUtils.toMap(response.get("model").toString());
                        String modelStr = model.get("order").toString();
                        statusUrl = (String) model.get("statusUrl");
                        String orderLogListStr = model.get("logList").toString();
                        typeEnumMap = model.get("typeEnumMap").toString();
                        applyLogTypeEnumMap = model.get("applyLogTypeEnumMap").toString();
                        orderLogTypeEnumMap = model.get("orderLogTypeEnumMap").toString();
                        // Each log entry is converted to a NewOrderLogBean through Gson's
                        // TypeToken, which keeps the generic list type.
                        List<NewOrderLogBean> beanList = JsonUtils.fromJson(orderLogListStr, new TypeToken<List<NewOrderLogBean>>() {
                        });
                        Map<String, Object> orderDetail = JsonUtils.toMap(modelStr);
                        // The field gets the outer model while the local orderDetail holds only
                        // the parsed "order" entry; the two maps have different keys.
                        NewVersionMyOrderActivity.this.orderDetail = model;
                        // Logs are numbered from 1 in response order. For example, three entries
                        // get "1", "2" and "3".
                        int i = 0;
                        if (beanList != null && beanList.size() != 0) {
                            for (int j = 0; j < beanList.size(); j++) {
                                i = i + 1;
                                beanList.get(j).setNum(i + "");
                                orderLogs.add(beanList.get(j));
                            }
                        }

                        // statusUrl is set above, so the picture is loaded before fillOrderDetail
                        // runs.
                        refreshOrderPic();

                        fillOrderDetail(orderDetail);
                    }
                } catch (Exception e) {
                    LogUtils.error("NewVersionMyOrderActivity", e.toString());
                    ToastHelper.getInstance().show(NewVersionMyOrderActivity.this, getString(R.string.system_error));
                    finish();
                }
            }
        });
        task.execute(CarEasyApiConstants.orderDetailUrl, params);
    }

    /**
     * Shows the status picture inside a rounded, stroked frame when a URL exists, and hides the
     * frame otherwise. The picture click opens the order logs whether or not the frame is shown.
     */
    private void refreshOrderPic() {
        if (!JsonUtils.isBlank(statusUrl)) {
            hsvPic.setVisibility(View.VISIBLE);
            GradientDrawable drawable = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.c1), DensityUtils.dp2px(NewVersionMyOrderActivity.this, 6f), DensityUtils.dp2px(this, 1f), getResources().getColor(R.color.c1));
            hsvPic.setBackgroundDrawable(drawable);
            // The picture is loaded to fit the screen width less 32 dp.
            ImageLoader.loadBitmapFitScreen(this, statusUrl, ivPic, DensityUtils.dp2px(NewVersionMyOrderActivity.this, 32f));
        } else {
            hsvPic.setVisibility(View.GONE);
        }

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrderLogs();
            }
        });
    }

    /**
     * Fills every detail view from the order map and puts addresses and the route on the map. Any
     * exception is caught and shown as a system_error toast. In that case llAll can stay hidden
     * and no route is searched.
     */
    private void fillOrderDetail(Map<String, Object> orderDetail) {
        try {
            String mOrderCar;
            String mOrderCarinfo;
            String mOrderDriver;
            // A missing list becomes "" before parsing. Every use below checks the parsed list for
            // null and for size zero.
            if (orderDetail.get("orderCarList") != null) {
                mOrderCar = orderDetail.get("orderCarList").toString();
            } else {
                mOrderCar = "";
            }
            if (orderDetail.get("orderCarinfoList") != null) {
                mOrderCarinfo = orderDetail.get("orderCarinfoList").toString();
            } else {
                mOrderCarinfo = "";
            }
            if (orderDetail.get("orderDriverInfoList") != null) {
                mOrderDriver = orderDetail.get("orderDriverInfoList").toString();
            } else {
                mOrderDriver = "";
            }
            TypeToken<List<OrderCarBean>> typeOrderCarBean = new TypeToken<List<OrderCarBean>>() {
            };
            TypeToken<List<OrderCarinfoListBean>> typeOrderCarinfoListBean = new TypeToken<List<OrderCarinfoListBean>>() {
            };
            TypeToken<List<OrderDriverInfoListBean>> typeOrderDriverInfoListBean = new TypeToken<List<OrderDriverInfoListBean>>() {
            };
            List<OrderCarBean> listOrderCar = JsonUtils.fromJson(mOrderCar, typeOrderCarBean);
            List<OrderCarinfoListBean> listOrderCarinfo = JsonUtils.fromJson(mOrderCarinfo, typeOrderCarinfoListBean);
            List<OrderDriverInfoListBean> listOrderDriver = JsonUtils.fromJson(mOrderDriver, typeOrderDriverInfoListBean);
            Map<String, String> dispatchUserMap = new HashMap<>();
            // For flags "0" and "3", the car text comes from orderCarinfoList in the shape
            // selectCarType asks for, and drivers come from orderDriverInfoList. An unknown or
            // missing selectCarType leaves tvCar as it is.
            if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag)) {
                if (TextUtils.equals("0", flag) || TextUtils.equals("3", flag)) {
                    String selectCarType = (String) orderDetail.get("selectCarType");
                    if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)) {
                        // CARNO lists the car numbers with the denghao string between them. A
                        // blank or "null" number becomes an empty slot, so numbers A, null and B
                        // give A, an empty slot and B, still separated.
                        if (TextUtils.equals(selectCarType, "CARNO")) {
                            String endValue = "";
                            if (listOrderCarinfo != null && listOrderCarinfo.size() != 0) {
                                for (int i = 0; i < listOrderCarinfo.size(); i++) {

                                    String carNo = listOrderCarinfo.get(i).getCarNo();
                                    if (TextUtils.isEmpty(carNo) || "null".equals(carNo)) {
                                        carNo = "";
                                    }
                                    if (i == listOrderCarinfo.size() - 1) {
                                        endValue = endValue + (carNo + "");
                                    } else {
                                        endValue = endValue + (carNo + "") + getString(R.string.denghao);
                                    }

                                }
                            }
                            tvCar.setText(endValue);
                        } else if (TextUtils.equals(selectCarType, "CARTYPE")) {
                            String endValue = "";
                            if (listOrderCarinfo != null && listOrderCarinfo.size() != 0) {
                                for (int i = 0; i < listOrderCarinfo.size(); i++) {
                                    String cartype_name = listOrderCarinfo.get(i).getCartypeName();
                                    String cartype_num = listOrderCarinfo.get(i).getCartypeNum();
                                    if (TextUtils.isEmpty(cartype_name) || "null".equals(cartype_name)) {
                                        cartype_name = "";
                                    }
                                    if (TextUtils.isEmpty(cartype_num) || "null".equals(cartype_num)) {
                                        // A missing count defaults to 1. For example, name X with
                                        // a null count and name Y with count 2 give X*1, then the
                                        // denghao string, then Y*2.
                                        cartype_num = "1";
                                    }
                                    if (i == listOrderCarinfo.size() - 1) {
                                        endValue = endValue + (cartype_name + "") + "*" + (cartype_num + "");
                                    } else {
                                        endValue = endValue + (cartype_name + "") + "*" + (cartype_num + "") + getString(R.string.denghao);
                                    }

                                }
                            }

                            tvCar.setText(endValue);
                        } else if (TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                            String endValue = "";
                            if (listOrderCarinfo != null && listOrderCarinfo.size() != 0) {
                                for (int i = 0; i < listOrderCarinfo.size(); i++) {
                                    String brand_name = listOrderCarinfo.get(i).getBrandName();
                                    String model_name = listOrderCarinfo.get(i).getModelName();
                                    String model_num = listOrderCarinfo.get(i).getModelNum();

                                    if (TextUtils.isEmpty(brand_name) || "null".equals(brand_name)) {
                                        brand_name = "";
                                    }
                                    if (TextUtils.isEmpty(model_name) || "null".equals(model_name)) {
                                        model_name = "";
                                    }
                                    if (TextUtils.isEmpty(model_num) || "null".equals(model_num)) {
                                        model_num = "1";
                                    }
                                    if (i == listOrderCarinfo.size() - 1) {
                                        // Brand and model are joined with nothing in between,
                                        // followed by "*" and the count, which defaults to 1.
                                        endValue = endValue + (brand_name + "") + (model_name + "") + "*" + (model_num + "");
                                    } else {
                                        endValue = endValue + (brand_name + "") + (model_name + "") + "*" + (model_num + "") + getString(R.string.denghao);
                                    }

                                }
                            }
                            tvCar.setText(endValue);
                        }
                    }
                    // Drivers here come from the driver info list and are joined with the
                    // separator; a name that is null is written as an empty string.
                    if (listOrderDriver != null && listOrderDriver.size() != 0) {
                        // 司机
                        String endDri = "";
                        for (int j = 0; j < listOrderDriver.size(); j++) {
                            if (j == listOrderDriver.size() - 1) {
                                endDri = endDri + StringDefaults.orEmpty(listOrderDriver.get(j).getDriverName());
                            } else {
                                endDri = endDri + StringDefaults.orEmpty(listOrderDriver.get(j).getDriverName()) + getString(R.string.denghao);
                            }

                        }

                        if (!TextUtils.isEmpty(endDri) && !TextUtils.equals("null", endDri)) {
                            tvDriver.setText(endDri);
                        } else {
                            tvDriver.setText("--");
                        }
                    }
                }
            }

            // This list builds car and driver text for the other flags, and the dispatch user map
            // for all flags. The text is only written to the views below, when the flag is neither
            // "0" nor "3".
            if (listOrderCar != null && listOrderCar.size() != 0) {

                String endCar = "";
                String endDriver = "";
                for (int i = 0; i < listOrderCar.size(); i++) {
                    String cardispatch = StringDefaults.orEmpty(listOrderCar.get(i).getDispatchUserRealName());
                    dispatchUserMap.put(listOrderCar.get(i).getDispatchUserId(), cardispatch);

                    if (i == listOrderCar.size() - 1) {
                        // A car with a blank or CANCEL status adds nothing. If the last car is
                        // cancelled, the previous entry keeps its trailing separator; for example
                        // active A then cancelled B gives A plus the separator, which the trim
                        // below removes.
                        if (JsonUtils.isBlank(listOrderCar.get(i).getOrderCarStatus()) || TextUtils.equals("CANCEL", listOrderCar.get(i).getOrderCarStatus())) {
                            endCar = endCar + "";
                            endDriver = endDriver + "";
                        } else {
                            endCar = endCar + listOrderCar.get(i).getCarNo();
                            // Driver text is name(phone) when both are present, (phone) with only
                            // a phone, the name alone, or empty. The brackets come from the
                            // leftbracket and rightbracket strings.
                            if (TextUtils.isEmpty(listOrderCar.get(i).getDriverUserPhone()) || TextUtils.equals("null", listOrderCar.get(i).getDriverUserPhone())) {
                                if (TextUtils.isEmpty(listOrderCar.get(i).getDriverUserRealName()) || TextUtils.equals("null", listOrderCar.get(i).getDriverUserRealName())) {
                                    endDriver = endDriver + "";
                                } else {
                                    endDriver = endDriver + listOrderCar.get(i).getDriverUserRealName();
                                }
                            } else {
                                if (TextUtils.isEmpty(listOrderCar.get(i).getDriverUserRealName()) || TextUtils.equals("null", listOrderCar.get(i).getDriverUserRealName())) {
                                    endDriver = endDriver + getString(R.string.leftbracket) + listOrderCar.get(i).getDriverUserPhone() + getString(R.string.rightbracket);
                                } else {
                                    endDriver = endDriver + listOrderCar.get(i).getDriverUserRealName() + getString(R.string.leftbracket) + listOrderCar.get(i).getDriverUserPhone() + getString(R.string.rightbracket);
                                }
                            }
                        }

                    } else {
                        if (JsonUtils.isBlank(listOrderCar.get(i).getOrderCarStatus()) || TextUtils.equals("CANCEL", listOrderCar.get(i).getOrderCarStatus())) {
                            endCar = endCar + "";
                            endDriver = endDriver + "";
                        } else {
                            endCar = endCar + listOrderCar.get(i).getCarNo() + getString(R.string.denghao);
                            if (TextUtils.isEmpty(listOrderCar.get(i).getDriverUserPhone()) || TextUtils.equals("null", listOrderCar.get(i).getDriverUserPhone())) {
                                if (TextUtils.isEmpty(listOrderCar.get(i).getDriverUserRealName()) || TextUtils.equals("null", listOrderCar.get(i).getDriverUserRealName())) {
                                    endDriver = endDriver + getString(R.string.denghao);
                                } else {
                                    endDriver = endDriver + listOrderCar.get(i).getDriverUserRealName() + getString(R.string.denghao);
                                }
                            } else {
                                if (TextUtils.isEmpty(listOrderCar.get(i).getDriverUserRealName()) || TextUtils.equals("null", listOrderCar.get(i).getDriverUserRealName())) {
                                    endDriver = endDriver + getString(R.string.leftbracket) + listOrderCar.get(i).getDriverUserPhone() + getString(R.string.rightbracket) + getString(R.string.denghao);
                                } else {
                                    endDriver = endDriver + listOrderCar.get(i).getDriverUserRealName() + getString(R.string.leftbracket) + listOrderCar.get(i).getDriverUserPhone() + getString(R.string.rightbracket) + getString(R.string.denghao);
                                }
                            }
                        }

                    }
                }
                // 车辆

                if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag)) {
                    // The trailing separator is cut by one character, so this assumes the
                    // separator string is exactly one character long. Cars and drivers built from
                    // the order car list are shown for flags other than "0" and "3", so what the
                    // flag "0" and "3" branch above wrote into tvCar and tvDriver is kept.
                    if (!(TextUtils.equals("0", flag) || TextUtils.equals("3", flag))) {
                        if (!TextUtils.isEmpty(endCar)) {
                            if (endCar.endsWith(getString(R.string.denghao))) {
                                endCar = endCar.substring(0, endCar.length() - 1);
                            }
                            tvCar.setText(endCar);
                        }
                        if (!TextUtils.isEmpty(endDriver)) {
                            if (endDriver.endsWith(getString(R.string.denghao))) {
                                endDriver = endDriver.substring(0, endDriver.length() - 1);
                            }
                            tvDriver.setText(endDriver);
                        }
                    }
                }

            }


            // start
            String start = "";
            // end
            String end = "";

            // Flag "2" takes the times from the order cars, and every other flag uses the
            // order-level startTime and endTime.
            if (!TextUtils.isEmpty(flag) && !TextUtils.equals("null", flag)) {
                if (TextUtils.equals("2", flag)) {
                    if (listOrderCar != null && listOrderCar.size() != 0) {
                        // Later cars overwrite earlier ones. Car 1 with start S1 and car 2 with a
                        // null start give S1, while a non-blank start on car 2 gives S2.
                        for (int i = 0; i < listOrderCar.size(); i++) {
                            String startTime = listOrderCar.get(i).getStartTime();
                            if (!(TextUtils.isEmpty(startTime) || TextUtils.equals("null", startTime))) {
                                start = listOrderCar.get(i).getStartTime();
                            }
                            String endTime = listOrderCar.get(i).getEndTime();
                            if (!(TextUtils.isEmpty(endTime) || TextUtils.equals("null", endTime))) {
                                end = listOrderCar.get(i).getEndTime();
                            }
                        }
                    }
                } else {
                    if (orderDetail.get("startTime") != null) {
                        start = orderDetail.get("startTime").toString();
                    }
                    if (orderDetail.get("endTime") != null) {
                        end = orderDetail.get("endTime").toString();
                    }
                }
            } else {
                if (orderDetail.get("startTime") != null) {
                    start = orderDetail.get("startTime").toString();
                }
                if (orderDetail.get("endTime") != null) {
                    end = orderDetail.get("endTime").toString();
                }
            }


            if (!TextUtils.isEmpty(start) && !"null".equals(start)) {
                // The formatted text before the first "-" is shown as the year with the year
                // suffix. The rest, with that year and its dash removed, goes into the main time
                // view.
                String tmpStart = DateUtils2.formatDateTime(start);
                String[] softarts = tmpStart.split("-");
                // Java's split returns at least one piece unless the text holds only "-"
                // characters, so the else branch runs only in that case.
                if (softarts.length > 0) {
                    String year = softarts[0];
                    tv_start_time_year.setText(year + getString(R.string.year));
                    String tmp5 = tmpStart.replace(year + "-", "");
                    tvStartTime.setText(tmp5);
                } else {
                    tv_start_time_year.setText("");
                    tvStartTime.setText(DateUtils2.formatDateTime(start));
                }
            } else {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
                tv_start_time_year.setText("");
            }
            if (!TextUtils.isEmpty(end) && !"null".equals(end)) {
                String tmpEnd = DateUtils2.formatDateTime(end);
                String[] softarts = tmpEnd.split("-");
                if (softarts.length > 0) {
                    String year = softarts[0];
                    tv_end_time_year.setText(year + getString(R.string.year));
                    String tmp5 = tmpEnd.replace(year + "-", "");
                    tvEndTime.setText(tmp5);
                } else {
                    tv_end_time_year.setText("");
                    tvEndTime.setText(DateUtils2.formatDateTime(end));
                }

            } else {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
                tv_end_time_year.setText("");
            }
            // If either end of the range is missing, the duration reads as "0" with the xiaoshi
            // suffix. Otherwise DateUtils2 builds the text from the raw start and end values.
            String timeKey = "";
            if (TextUtils.isEmpty(start) || "null".equals(start) || TextUtils.isEmpty(end) || "null".equals(end)) {
                timeKey = "0" + getString(R.string.xiaoshi);
            } else {
                timeKey = DateUtils2.getDurationText(this, start, end);
            }


            tvTotalTime.setText(timeKey);
            GradientDrawable drawTime = ShapeUtils.createStrokedShape(0,
                    getResources().getColor(R.color.white),
                    DensityUtils.dp2px(this, 100f),
                    DensityUtils.dp2px(this, 1f),
                    getResources().getColor(R.color.c11));
            tvTotalTime.setBackgroundDrawable(drawTime);

            // Shows the applicant as name(phone). A missing name leaves only the bracketed phone,
            // and a missing phone leaves the name alone.
            String tmp = "";
            if (orderDetail.get("applyUserRealName") != null) {
                tmp = orderDetail.get("applyUserRealName").toString();
            }
            if (orderDetail.get("applyUserPhone") != null) {
                tmp = tmp + getString(R.string.leftbracket) + orderDetail.get("applyUserPhone").toString() + getString(R.string.rightbracket);
            }
            tvApplyer.setText(tmp);
            tmp = "";
            // A present count gets the ren suffix. A count whose text is empty or "null" shows
            // nothing.
            if (orderDetail.get("num") != null) {
                tmp = tmp + orderDetail.get("num").toString();
                if (TextUtils.isEmpty(tmp) || "null".equals(tmp)) {
                    tvUsernum.setText("");
                } else {
                    tvUsernum.setText(tmp + getResources().getString(R.string.ren));
                }
            } else {
                tvUsernum.setText(tmp);
            }
            tmp = "";
            // The order's type code is looked up in typeEnumMap for a display name. A code with no
            // entry, or no type at all, leaves the view empty.
            Map<String, Object> types = JsonUtils.toMap(typeEnumMap);
            if (orderDetail.get("type") != null) {
                String orType = orderDetail.get("type").toString();
                if (types != null) {
                    if (types.get(orType) != null) {
                        String typethis = types.get(orType).toString();
                        tmp = tmp + typethis;
                    }
                }
            }
            String typeStr = tmp;
            this.tvCartype.setText(typeStr);
            if (orderDetail.get("reason") != null) {
                String reason = orderDetail.get("reason").toString();
                if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
                    tvReason.setText("");
                } else {
                    tvReason.setText(reason);
                }
            } else {
                tvReason.setText("");
            }
            String itemName;
            String lat;
            String lon;
            Map<String, Object> addr;
            // The pickup address is JSON text holding lat and lng. With both present, the map
            // centres there, gets the start marker and sets startNode. Otherwise it centres on
            // currentLatLng.
            if (orderDetail.get("upOrderAddressDTO") != null) {
                itemName = orderDetail.get("upOrderAddressDTO").toString();
            } else {
                itemName = "";
            }
            addr = JsonUtils.toMap(itemName);
            lat = "";
            lon = "";
            if (addr != null) {
                if (addr.get("lat") != null) {
                    lat = addr.get("lat").toString();
                }
                if (addr.get("lng") != null) {
                    lon = addr.get("lng").toString();
                }
                if (TextUtils.isEmpty(lat) || TextUtils.equals("null", lat) || TextUtils.isEmpty(lon) || TextUtils.equals("null", lon)) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
                } else {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(lat), Double.valueOf(lon))));
                    addStartMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                    startNode = PlanNode.withLocation(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                }
            } else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
            }

            // The drop-off address adds the end marker and sets endNode only when both coordinates
            // are present. A missing address adds nothing.
            if (orderDetail.get("downOrderAddressDTO") != null) {
                itemName = orderDetail.get("downOrderAddressDTO").toString();
            } else {
                itemName = "";
            }
            Map<String, Object> addr2 = JsonUtils.toMap(itemName);
            if (addr2 != null) {
                lon = "";
                lat = "";
                if (addr2.get("lng") != null) {
                    lon = addr2.get("lng").toString();
                }
                if (addr2.get("lat") != null) {
                    lat = addr2.get("lat").toString();
                }
                if (TextUtils.isEmpty(lon) || TextUtils.equals("null", lon) || TextUtils.isEmpty(lat) || TextUtils.equals("null", lat)) {

                } else {
                    addMiddleMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                    endNode = PlanNode.withLocation(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                }
            }

            List<PlanNode> via = new ArrayList<PlanNode>();

            // Only via entries with both coordinates become route waypoints and markers, in list
            // order. Incomplete entries are skipped.
            if (orderDetail.get("viaOrderAddressDTOList") != null) {
                itemName = orderDetail.get("viaOrderAddressDTOList").toString();
                List<OrderAddressBean> viaPlace = JsonUtils.fromJson(itemName, new TypeToken<List<OrderAddressBean>>() {
                });
                if (viaPlace != null && viaPlace.size() != 0) {
                    for (int i = 0; i < viaPlace.size(); i++) {
                        if (!TextUtils.isEmpty(viaPlace.get(i).getLat()) && !TextUtils.equals("null", viaPlace.get(i).getLat())
                                && !TextUtils.isEmpty(viaPlace.get(i).getLng()) && !TextUtils.equals("null", viaPlace.get(i).getLng())) {
                            via.add(PlanNode.withLocation(new LatLng(Double.valueOf(viaPlace.get(i).getLat()), Double.valueOf(viaPlace.get(i).getLng()))));
                            addViaMarker(new LatLng(Double.valueOf(viaPlace.get(i).getLat()), Double.valueOf(viaPlace.get(i).getLng())));
                        }
                    }
                }
            }

            // The detail container is made visible only after every field above has been filled
            // without an exception.
            llAll.setVisibility(View.VISIBLE);

            if (startNode != null && endNode != null) {
                // The driving search runs from start to end through the via nodes; its result
                // arrives in onGetDrivingRouteResult.
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(via));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }


    /**
     * Pending states hide the history title and show the image that opens the popup menu.
     */
    private void showPendingUi() {
        rightTitle.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
    }


    /**
     * Finished states show the history title, which opens the order logs directly, and hide the
     * popup image.
     */
    private void showCompleteUi() {
        rightTitle.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * Installs the custom title bar and the popup menu behind the right image. It must run before
     * updateStatusUi, which shows or hides rightTitle and rightImage. The popup rows and the
     * history title route clicks to onClick.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitle.setText(getResources().getString(R.string.history));
            rightTitle.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.orderdetails));
            rightImage = (ImageView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_image);
            rightImage.setOnClickListener(this);
            rightImage.setVisibility(View.GONE);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vPopupWindow = inflater.inflate(R.layout.car_easy_order_popw, null);
            // The popup wraps its content, takes focus, and is later given a fixed 120 dp width by
            // toggleActionPopup.
            actionPopup = new PopupWindow(vPopupWindow, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set together with outside-touchable, so a tap outside the
            // popup closes it.
            actionPopup.setBackgroundDrawable(new ColorDrawable());
            actionPopup.setOutsideTouchable(true);
            actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            LinearLayout ll_action_list = (LinearLayout) vPopupWindow.findViewById(R.id.ll_action_list);
            LinearLayout ll_share = (LinearLayout) vPopupWindow.findViewById(R.id.ll_share);
            LinearLayout ll_main = (LinearLayout) vPopupWindow.findViewById(R.id.ll_main);
            ll_main.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.white), DensityUtils.dp2px(getApplicationContext(), 2f), DensityUtils.dp2px(getApplicationContext(), 1f), getResources().getColor(R.color.bg)));
            ll_main.setOnClickListener(this);
            ll_action_list.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            rightTitle.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Opens the operation-log screen with the collected logs and both log enum maps as JSON text.
     * Names are shown, and the duty column is shown only for OWNCOMPANYCAR.
     */
    private void openOrderLogs() {
        Intent i = new Intent(this, NewOrderCZJLActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInforList", (Serializable) orderLogs);
        bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMap);
        bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMap);
        bundle.putBoolean("isShowName", true);
        if (!JsonUtils.isBlank(applyType) && TextUtils.equals("OWNCOMPANYCAR", applyType)) {
            bundle.putBoolean("showDuty", true);
        } else {
            bundle.putBoolean("showDuty", false);
        }
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Handles the popup rows and the title-bar controls. Tapping the popup body only closes it,
     * the log row opens the logs and closes it, and the share row starts the snapshot-and-share
     * sequence.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_main) {
            if (actionPopup != null) {
                actionPopup.dismiss();
            }
        } else if (id == R.id.ll_action_list) {
            openOrderLogs();
            if (actionPopup != null) {
                actionPopup.dismiss();
            }
        } else if (id == R.id.ll_share) {
            final Dialog dialog = CommonUtils.createLoadingDialog(this);
            // The live map is swapped for a bitmap snapshot in iv_map before the scroll view is
            // captured. This way the captured image includes the map as a picture, and the live
            // map comes back afterwards.
            mapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    iv_map.setImageBitmap(bitmap);
                    mapView.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                    // The 800 ms delay lets the swap appear on screen before the capture. The
                    // loading dialog is then dismissed, the share starts, and the live map is
                    // restored.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            shareScreenshot();
                            mapView.setVisibility(View.VISIBLE);
                            iv_map.setVisibility(View.GONE);
                        }
                    }, 800);

                }
            });
        } else if (id == R.id.acitionbar_right_image) {
            toggleActionPopup();
        } else if (id == R.id.acitionbar_right_title) {
            openOrderLogs();
        }
    }

    //分享截屏
    private void shareScreenshot() {
        // Captures the whole scroll view, not just the visible part. Sharing starts only when the
        // capture returns a non-blank path.
        String path = ScreenShotUtils.getInstance().captureScrollView(this, scrollView);
        if (!JsonUtils.isBlank(path)) {
            ScreenShotUtils.getInstance().shareImage(NewVersionMyOrderActivity.this, path);
        }
    }

    /**
     * Toggles the popup menu under rightImage. Both SDK branches anchor it the same way below the
     * image.
     */
    private void toggleActionPopup() {
        if (actionPopup != null) {
            if (actionPopup.isShowing()) {
                actionPopup.dismiss();
            } else {
                actionPopup.setWidth(DensityUtils.dp2px(getApplicationContext(), 120f));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect rect = new Rect();
                    rightImage.getGlobalVisibleRect(rect);
                    actionPopup.showAsDropDown(rightImage);
                } else {
                    actionPopup.showAsDropDown(rightImage);
                }
            }
        }
    }
}
