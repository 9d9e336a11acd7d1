/*
 * Shows one rental driver task: it fills the detail screen from a DriverTaskBean and lets the
 * driver start it, open a chat, view the travel log or view the track. start() packs the task and
 * display flags into an Intent. onCreate unpacks them, finds the views, reads the face-recognition
 * preference, then runs bindOrderDetail and bindSidaoInfo. The execute button calls the
 * check-execute endpoint. Depending on the reply, the order type and the car status, it opens face
 * detection or the task-executed screen, or it asks about a conflicting task. Those screens get
 * orderDetailCallback, which can reload the task through loadOrderDetail and rebind every view, or
 * close this screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.OrderDetailCallback;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.fragment.RentSiDaoCurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.fragment.RentSiDaoHistoryTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.TravelLogBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.activity.FaceDetectionActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.PersonInfoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentOrderDetailActivity extends BaseRentActivity implements View.OnClickListener {
    /**
     * True when the task came from a current-task list. It picks the execute-only bottom bar, uses
     * the planned order times instead of the recorded ones, and, with isPersonOrder, decides which
     * time rows show.
     */
    private boolean isCurrentTask;

    // 始发地、中间站、目的地
    private TextView upAddressText;      //上车地
    private TextView stopoverText;       //中途站
    private TextView downAddressText;    //下车地
    private LinearLayout stopoverLayout;

    //用车单位
    private Group ll_user_company;
    private TextView tv_user_company;
    //行程记录
    private CardView ll_travel_log;

    /* -------------------- 公务单信息 -------------------- */
    private CardView showCommonInfo;
    private CardView sidaoInfoCard;   //司导乘车人信息
    private TextView contactPersonText;
    private ImageView contactPhoneImage;
    private TextView sidaoCarTypeText;
    private TextView sidaoPersonNumText;
    private TextView sidaoBackUserText;
    private ImageView prepareUserPhoneImage;
    private TextView sidaoNoteText;
    private Group sidaoFlyTrainGroup;
    private TextView sidaoFlyTrainText;
    private TextView sidaoFlightOrTrainText;
    private View flyTrainDivider;
    private TextView applyNoteText;   //申请输入备注
    private TextView applyReasonText;
    /**
     * Starts as "NO" and is replaced in initFaceRecogSetting by the stored
     * "isCloseDriverFaceRecog" value. Face detection runs for ONLINECAR orders only while this
     * equals "NO".
     */
    private String isFaceRecogClosed = "NO";
    private ConstraintLayout showGongwuAndPersonEnd_time;
    private LinearLayout showPersonStart_time;
    private TextView startTimePersonText;   //人员单用车 开始时间
    /**
     * Read from the Intent. With isCurrentTask it picks one of three layouts for the car type, the
     * person-order type and the time rows in bindOrderDetail.
     */
    private boolean isPersonOrder = false;
    private TextView personTypeText;   //人员单类型
    /**
     * Listing category passed by the caller, compared with "SIDAO" and "DIAOBO" in initViews to
     * choose the info card. bindOrderDetail has a local variable with the same name that holds the
     * car status instead.
     */
    private String status;
    /**
     * Decides whether the chat icon is shown and opens the chat screen for this order.
     */
    private ChatHelper chatHelper = new ChatHelper();

    private MiddleButton btnConfirm, btnExecute;
    private LinearLayout llBottom; //底部按钮布局
    private MiddleButton btnViewTrack;
    /**
     * When false, the whole bottom button bar stays hidden whatever the task state is.
     */
    private boolean isShowAction;
    /**
     * Handed to FaceDetectionActivity and RentTaskExecutedActivity so those screens can ask this
     * one to refresh the task from the server or to close itself.
     */
    private OrderDetailCallback orderDetailCallback = new OrderDetailCallback() {
        @Override
        public void onRefresh() {
            RentOrderDetailActivity.this.loadOrderDetail();
        }

        @Override
        public void onFinish() {
            RentOrderDetailActivity.this.finish();
        }
    };
    /**
     * Set in bindSidaoInfo from the order base. The execute click, executeTask and startTask
     * compare it with "ONLINECAR", so bindSidaoInfo must have run before any of them.
     */
    private String orderType;
    /**
     * Optional "img" extra. It is used for the car picture only when the task itself carries no
     * car image URL.
     */
    private String carImageUrl;
    private SharedPreferences userSharedPrefs;
    ImageView chatImage;
    /**
     * The task being shown. It comes from the Intent and is replaced by the server copy in
     * loadOrderDetail. initViews and the click handlers dereference it without a null check, so
     * the "driverTaskBean" extra is required.
     */
    private DriverTaskBean driverTask;
    private ImageView carImageView;   //车辆缩略图
    private TextView carNoText;   //车牌号
    private TextView carTypeText;   //车辆类型
    private TextView startTimeTopText;   //直接用车 开始时间  yyyy-mm-dd
    private TextView startTimeBottomText;   //直接用车 开始时间  hh:mm
    private TextView timeDifferenceText;     //时间间隔
    private TextView endTimeTopText;     //直接用车/人员单 结束时间 yyyy-mm-dd
    private TextView endTimeBottomText;   //直接用车/人员单 结束时间 hh:mm
    private AlwaysMarqueeTextView orderSnText;   //申请单号
    private TextView applyPersonText;   //申请人
    private ImageView applyMobileText;   //申请人电话
    private PersonInfoView usersView;
    private TextView companyText;   //申请人单位
    private TextView departmentText;   //申请人部门
    private TextView isBackText;   //是否返程
    private TextView noteText;   //备注
    private TextView userPersonNumText;   //人数
    private TextView flightOrTrainText;     //飞机号车次号
    private TextView flyTrainText;     //飞机和车次
    private Group flyTrainGroup;

    /**
     * Fetches the latest task for this order number, replaces driverTask with the parsed "data"
     * field of the model JSON and rebinds the screen. Failures are only logged or toasted, and the
     * old task stays on screen.
     */
    public void loadOrderDetail() {
        // The auth id comes from the "user_info_car" preferences. It is an empty string when none
        // is stored.
        String authId = CommonUtils.getSharedPrefs(this, "user_info_car").getString("auth_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("orderSn", driverTask.getOrderBaseDTO().getOrderSn());
        map.put("authId", authId);
        RequestTask task = new RequestTask(this, null);
        task.setMethod(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> res, Map<String, String> map) {
                // A null response does nothing at all, without a toast. An exception from casting
                // or parsing shows the system-error toast.
                if (res != null) {
                    try {
                        String result = (String) res.get("result");
                        String message = (String) res.get("message");
                        LogUtils.info("OrderDetailActivity", res.toString());
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String carResult = (String) res.get("model");
                            if (!JsonUtils.isEmpty(carResult)) {
                                // The model is a JSON object whose "data" entry is itself a JSON
                                // string holding the DriverTaskBean.
                                Map<String, Object> redirectMap = JsonUtils.parseMap(carResult);
                                String taskType = (String) redirectMap.get("taskType");
                                String taskMode = (String) redirectMap.get("taskMode");
                                String task = (String) redirectMap.get("data");
                                // These application-wide mode fields are reset to fixed values on
                                // every successful reload, before the new task is bound.
                                CarEasyApplication.defaultMode = "EASY_MODE";
                                CarEasyApplication.modeName = "NO";
                                driverTask = JsonUtils.getGson().fromJson(task, DriverTaskBean.class);
                                // Both bind methods re-run here, so every view, click listener and
                                // the orderType field are refreshed from the new task.
                                bindOrderDetail();
                                bindSidaoInfo();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(RentOrderDetailActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });
        // Picks the organisation mode before the request is sent. Mode 1 needs both the easy
        // deploy sign and the appKey to be non-empty, and mode 2 needs the ob sign and the appId.
        // When neither pair is complete, no mode is applied.
        if (!JsonUtils.isEmpty(CarEasyApiConstants.easyDeploySign) && !JsonUtils.isEmpty(CarEasyApplication.appKey)) {
            OrganSwitchManager.getInstance().applyMode(this, 1);
        } else if (!JsonUtils.isEmpty(CarEasyApiConstants.obDeploySign) && !JsonUtils.isEmpty(CarEasyApplication.appId)) {
            OrganSwitchManager.getInstance().applyMode(this, 2);
        }
        task.execute(CarEasyApiConstants.driverOrderTaskDetailV2Url, map);
    }

    /**
     * Opens the detail screen with the task and its display flags. The bundle keys must match
     * those read in readIntentExtras.
     */
    public static void start(Context context, DriverTaskBean driverTask,
                             boolean isCurrentTask, boolean isPersonOrder, String status, boolean isShowAction) {
        Intent intent = new Intent(context, RentOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("driverTaskBean", driverTask);
        bundle.putBoolean("isCurrentTask", isCurrentTask);
        bundle.putBoolean("isPersonOrder", isPersonOrder);
        bundle.putString("status", status);
        bundle.putBoolean("isShowAction", isShowAction);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Same as the other start, plus an "img" URL that becomes carImageUrl, the fallback car
     * picture.
     */
    public static void start(Context context, DriverTaskBean driverTask,
                             boolean isCurrentTask, boolean isPersonOrder, String status, boolean isShowAction, String img) {
        Intent intent = new Intent(context, RentOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("driverTaskBean", driverTask);
        bundle.putBoolean("isCurrentTask", isCurrentTask);
        bundle.putBoolean("isPersonOrder", isPersonOrder);
        bundle.putString("status", status);
        bundle.putBoolean("isShowAction", isShowAction);
        bundle.putString("img", img);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /* -------------------- life cycle start -------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate and setContentView, because Android
        // accepts requestWindowFeature only before the content view is set.
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_task_executed_order_detail);

        // The order matters. initViews reads driverTask and status, so the extras must be loaded
        // first. initFaceRecogSetting toggles chatImage, which initViews looks up. The two bind
        // calls need every view field already found.
        readIntentExtras();
        initViews();
        initFaceRecogSetting();
        bindOrderDetail();
        bindSidaoInfo();

    }

    /**
     * Loads the face-recognition switch and decides whether the chat icon is shown, both from the
     * "user_info_car" preferences.
     */
    private void initFaceRecogSetting() {
        userSharedPrefs = CommonUtils.getSharedPrefs(
                RentOrderDetailActivity.this, "user_info_car");
        isFaceRecogClosed = userSharedPrefs.getString("isCloseDriverFaceRecog", "NO");

        // ChatHelper reads the same preferences to decide whether drivers may chat with
        // passengers, and the icon is shown only then.
        if (chatHelper.isShowDriverPassengersAuth(userSharedPrefs)) {
            chatImage.setVisibility(View.VISIBLE);
        } else {
            chatImage.setVisibility(View.GONE);
        }
    }
    /* -------------------- life cycle end -------------------- */


    private void readIntentExtras() {
        // With no extras every field keeps its default and driverTask stays null. initViews would
        // then fail when it reads the car status.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            driverTask = bundle.getParcelable("driverTaskBean");
            isCurrentTask = bundle.getBoolean("isCurrentTask");
            isPersonOrder = bundle.getBoolean("isPersonOrder");
            status = bundle.getString("status");
            // Defaults to false when the key is missing, which hides the bottom bar.
            isShowAction = bundle.getBoolean("isShowAction", false);
            carImageUrl = bundle.getString("img");
        }
    }

    /**
     * Finds every view, places the toolbar below the status bar, chooses which info cards show and
     * wires the travel-log, execute and track clicks.
     */
    private void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolbar);
        // From KitKat on, the toolbar gets a top margin equal to the status bar height. The cast
        // assumes the toolbar sits inside a ConstraintLayout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);
        }
        TextView actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getResources().getString(R.string.orderdetails));
        Button btnBack = (Button) findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        chatImage = (ImageView) findViewById(R.id.iv_chat);
        chatImage.setOnClickListener(this);
        contactPersonText = (TextView) findViewById(R.id.contact_person);
        contactPhoneImage = (ImageView) findViewById(R.id.contact_phone_image);//电话显示
        prepareUserPhoneImage = (ImageView) findViewById(R.id.prepare_phone_image);//电话显示
        sidaoCarTypeText = (TextView) findViewById(R.id.sidao_usercarType);
        sidaoPersonNumText = (TextView) findViewById(R.id.sidao_userpersonnum);
        sidaoBackUserText = (TextView) findViewById(R.id.sidao_beiusers);
        sidaoNoteText = (TextView) findViewById(R.id.sidao_note);
        sidaoFlyTrainGroup = (Group) findViewById(R.id.sidao_ll_fly_train);
        sidaoFlyTrainText = (TextView) findViewById(R.id.sidao_tv_fly_train);
        sidaoFlightOrTrainText = (TextView) findViewById(R.id.sidao_flight_or_train);
        flyTrainDivider = findViewById(R.id.sidao_fly_train_divider);
        //车辆信息
        carImageView = (ImageView) findViewById(R.id.img);
        carNoText = (TextView) findViewById(R.id.car_no_tv);
        carTypeText = (TextView) findViewById(R.id.car_type_tv);
        //用车信息
        personTypeText = (TextView) findViewById(R.id.personOrderType);
        //公务单用车信息
        startTimeTopText = (TextView) findViewById(R.id.start_time_top);
        startTimeBottomText = (TextView) findViewById(R.id.start_time_bottom);
        timeDifferenceText = (TextView) findViewById(R.id.time_different);
        //申请公务 —— 直接用车
        endTimeTopText = (TextView) findViewById(R.id.end_time_top);
        endTimeBottomText = (TextView) findViewById(R.id.end_time_bottom);

        //公务单信息
        orderSnText = (AlwaysMarqueeTextView) findViewById(R.id.order_sn);
        //申请人
        applyPersonText = (TextView) findViewById(R.id.apply_person);
        //申请人电话
        applyMobileText = (ImageView) findViewById(R.id.person_phone_image);
        usersView = (PersonInfoView) findViewById(R.id.users);
        //申请人单位
        companyText = (TextView) findViewById(R.id.company);
        //申请人部门
        departmentText = (TextView) findViewById(R.id.department);

        isBackText = (TextView) findViewById(R.id.is_back);
        //备注
        noteText = (TextView) findViewById(R.id.note);
        //人数
        userPersonNumText = (TextView) findViewById(R.id.userpersonnum);

        //车次或者航班号
        flightOrTrainText = (TextView) findViewById(R.id.flight_or_train);
        flyTrainText = (TextView) findViewById(R.id.tv_fly_train);
        //航班车次 （父布局）
        flyTrainGroup = (Group) findViewById(R.id.ll_fly_train);


        //地址
        upAddressText = (TextView) findViewById(R.id.up_address_tv);
        stopoverText = (TextView) findViewById(R.id.stopover_tv);
        downAddressText = (TextView) findViewById(R.id.down_address_tv);
        stopoverLayout = (LinearLayout) findViewById(R.id.stopover_ll);

        //人员单用车信息
        showGongwuAndPersonEnd_time = (ConstraintLayout) findViewById(R.id.showGongwuAndPersonEnd_time);
        showPersonStart_time = (LinearLayout) findViewById(R.id.showPersonStart_time);
        startTimePersonText = (TextView) findViewById(R.id.personOrder_startTime);
        ll_user_company = (Group) findViewById(R.id.ll_user_company);
        //用车单位
        tv_user_company = (TextView) findViewById(R.id.tv_user_company);
        //行程记录
        ll_travel_log = (CardView) findViewById(R.id.ll_travel_log);
        showCommonInfo = (CardView) findViewById(R.id.showCommonInfo);
        sidaoInfoCard = (CardView) findViewById(R.id.showSidaoInfo);
        applyNoteText = (TextView) findViewById(R.id.apply_note_tv);
        applyReasonText = (TextView) findViewById(R.id.apply_reason_tv);
        // Card choice, case by case. A WAITSTART car hides the travel log and shows the SIDAO card
        // only when status is "SIDAO". A status of "DIAOBO" or "SIDAO" does the same. Anything
        // else shows the travel log and the common card. For example, status "SIDAO" with car
        // status "START" takes the second branch: the SIDAO card shows and the log is hidden.
        if (!JsonUtils.isEmpty(driverTask.getOrderCarStatus()) && TextUtils.equals("WAITSTART", driverTask.getOrderCarStatus())) {
            //待出发
            ll_travel_log.setVisibility(View.GONE);
            if ("SIDAO".equals(status)) {
                showCommonInfo.setVisibility(View.GONE);
                sidaoInfoCard.setVisibility(View.VISIBLE);
            } else {
                showCommonInfo.setVisibility(View.VISIBLE);
                sidaoInfoCard.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(status) && ("DIAOBO".equals(status) || "SIDAO".equals(status))) {
            if ("SIDAO".equals(status)) {
                showCommonInfo.setVisibility(View.GONE);
                sidaoInfoCard.setVisibility(View.VISIBLE);
            } else {
                showCommonInfo.setVisibility(View.VISIBLE);
                sidaoInfoCard.setVisibility(View.GONE);
            }
            ll_travel_log.setVisibility(View.GONE);
        } else {
            ll_travel_log.setVisibility(View.VISIBLE);
            showCommonInfo.setVisibility(View.VISIBLE);
            sidaoInfoCard.setVisibility(View.GONE);
        }
        // Fetches the travel log only when the card is tapped. The request is sent by orderCarId,
        // and the list is handed to RentSearchTravelLogActivity only if it has entries.
        ll_travel_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("orderCarId", driverTask.getOrderCarId());
                final RequestTask task = new RequestTask(RentOrderDetailActivity.this, null);
                task.setMethod(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> map2) {
                        try {
                            String result = (String) map.get("result");
                            String message = (String) map.get("message");
                            // The model is parsed before the result is checked. A missing model on
                            // failure can throw, and then the system-error toast shows instead of
                            // the server message.
                            Map<String, Object> modelMap = JsonUtils.parseMap((String) map.get("model"));
                            if (!JsonUtils.isEmpty(result) && TextUtils.equals("success", result)) {
                                // The "list" entry of the model is itself a JSON string and is
                                // parsed a second time into TravelLogBean items.
                                List<TravelLogBean> mTravelLog = JsonUtils.fromJson((String) modelMap.get("list")
                                        , new TypeToken<List<TravelLogBean>>() {
                                        });
                                // A null or empty list shows the no-travel-log toast instead of
                                // opening the log screen.
                                if (mTravelLog != null && mTravelLog.size() != 0) {
                                    RentSearchTravelLogActivity.launch(RentOrderDetailActivity.this, driverTask.getOrderCarId(), mTravelLog);
                                } else {
                                    showToast(R.string.nodatanowtravellog);
                                }
                            } else {
                                // A failed result with an empty message shows nothing.
                                if (!JsonUtils.isEmpty(message)) {
                                    showToast(message);
                                }
                            }
                        } catch (Exception pE) {
                            pE.printStackTrace();
                            showToast(getString(R.string.system_error));
                        }
                    }
                });
                task.execute(CarEasyApiConstants.travelLogUrl, params);
            }
        });

        // btnConfirm is looked up here but gets no listener. bindOrderDetail only hides it.
        btnConfirm = (MiddleButton) findViewById(R.id.confirm);
        btnExecute = (MiddleButton) findViewById(R.id.execute);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btnViewTrack = (MiddleButton) findViewById(R.id.viewTrack);

        // Both buttons go to this activity's onClick, which tells them apart by view id.
        btnExecute.setOnClickListener(this);
        btnViewTrack.setOnClickListener(this);
    }

    /**
     * Fills the SIDAO card: contact, backup contact, passenger counts, car type, dispatch remark
     * and flight or train number. It also sets the orderType field that the execute flow depends
     * on. Any exception is caught and printed, which leaves the rest of the card unbound.
     */
    private void bindSidaoInfo() {
        try {
            // When the order base is null, every local below stays null, the texts fall back
            // through StringDefaults, and orderType keeps its previous value.
            DriverTaskBean.OrderBaseDTOBean orderBase = driverTask.getOrderBaseDTO();
            String applyUserPhone = null;
            String applyUserRealName = null;
            String backUpUserPhone = null;
            String backUpUserRealName = null;
            String type = null;
            String passengerAdultCount = null;
            String passengerChildCount = null;
            String flightTrainNumber = null;
            String dispatchRemark = null;
            if (orderBase != null) {
                applyUserPhone = orderBase.getApplyUserPhone();
                applyUserRealName = orderBase.getApplyUserRealName();
                backUpUserPhone = orderBase.getBackUpUserPhone();
                backUpUserRealName = orderBase.getBackUpUserRealName();
                type = orderBase.getType();
                passengerAdultCount = orderBase.getPassengerAdultCount();
                passengerChildCount = orderBase.getPassengerChildCount();
                flightTrainNumber = orderBase.getFlightTrainNumber();
                dispatchRemark = orderBase.getDispatchRemark();
                // The only place orderType is assigned. A later loadOrderDetail re-runs this
                // method, so the field follows the reloaded task.
                orderType = orderBase.getOrderType();
            }

            contactPersonText.setText(StringDefaults.orDash(applyUserRealName));
            // The phone numbers are copied into final locals so the click listeners can capture
            // them. A tap on a null number dials through StringDefaults.orEmpty.
            final String contactPhone = applyUserPhone;
            contactPhoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(contactPhone), RentOrderDetailActivity.this);
                }
            });

            sidaoBackUserText.setText(StringDefaults.orDash(backUpUserRealName));
            final String backUpPhone = backUpUserPhone;
            prepareUserPhoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(backUpPhone), RentOrderDetailActivity.this);
                }
            });

            // Builds one line that reads adult label, count, person unit, a comma, child label,
            // count, person unit. Each count is concatenated with "" first, so a null count turns
            // into the text "null" before StringDefaults.orDash sees it.
            sidaoPersonNumText.setText(getString(R.string.sidao_passengerAdultCount)
                    + StringDefaults.orDash(passengerAdultCount + "") + getString(R.string.ren)
                    + "," + getString(R.string.sidao_passengerChildCount)
                    + StringDefaults.orDash(passengerChildCount + "") + getString(R.string.ren));


            // The car-type lookup table is a JSON string held statically by the current-task
            // fragment. When that is empty, the history-task fragment's copy is used.
            String useCarTypeMap = RentSiDaoCurrentTaskFragment.useCarTypeMap;
            if (TextUtils.isEmpty(useCarTypeMap)) {
                useCarTypeMap = RentSiDaoHistoryTaskFragment.useCarTypeMap;
            }
            // The order's type is the key in that table, and the value becomes the label. If the
            // table or the type is empty the label is blank, and a type missing from the table
            // sets null text.
            if (!TextUtils.isEmpty(useCarTypeMap) && !TextUtils.isEmpty(type)) {
                Map<String, Object> result = JsonUtils.parseMap(useCarTypeMap);
                String jsonStr = (String) result.get(type);
                sidaoCarTypeText.setText(jsonStr);
            } else {
                sidaoCarTypeText.setText("");
            }

            sidaoNoteText.setText(StringDefaults.orDash(dispatchRemark));

            //有航班车次号时显示航班车次信息
            if (!TextUtils.isEmpty(flightTrainNumber)) {
                sidaoFlyTrainGroup.setVisibility(View.VISIBLE);
                flyTrainDivider.setVisibility(View.VISIBLE);
                sidaoFlightOrTrainText.setText(StringDefaults.orDash(flightTrainNumber));
            } else {
                sidaoFlyTrainGroup.setVisibility(View.GONE);
                flyTrainDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception stops the remaining bindings here, and the views set so far keep their
            // new values.
            e.printStackTrace();
        }
    }

    /**
     * Fills the common section: bottom buttons, route, car picture, plate, type rows, passengers,
     * times, applicant, flight or train, units and note. The whole body runs in one try block, so
     * one failure leaves the views that come after it unbound.
     */
    private void bindOrderDetail() {
        try {

           // Hidden first and made visible again below only when isShowAction is true.
           llBottom.setVisibility(View.GONE);
            // This local holds the car's status and hides the status field with the same name.
            String status = driverTask.getOrderCarStatus();
            if ("WAITSTART".equals(status)) {
                btnExecute.setText(R.string.execute);
            } else if ("START".equals(status)) {
                btnExecute.setText(R.string.executenow);
            }

            // With actions allowed, a current task shows only the execute button, and a history
            // task shows the bar with all three buttons hidden.
            if (isShowAction) {
                llBottom.setVisibility(View.VISIBLE);
                if (isCurrentTask){
                    btnConfirm.setVisibility(View.GONE);
                    btnExecute.setVisibility(View.VISIBLE);
                    btnViewTrack.setVisibility(View.GONE);
                }else {
                    btnConfirm.setVisibility(View.GONE);
                    btnExecute.setVisibility(View.GONE);
                    btnViewTrack.setVisibility(View.GONE);
                }
            }else {
                llBottom.setVisibility(View.GONE);
            }

            // The three addresses start empty, so a missing order base or address object reaches
            // StringDefaults.orDash as an empty string.
            String upAddress = "", downAddress = "", stopoverAddress = "";
            if (driverTask != null && driverTask.getOrderBaseDTO() != null) {
                DriverTaskBean.OrderBaseDTOBean orderBaseDTO = driverTask.getOrderBaseDTO();
                if (orderBaseDTO.getUpOrderAddressDTO() != null) {
                    upAddress = orderBaseDTO.getUpOrderAddressDTO().getAddress();
                }
                if (orderBaseDTO.getDownOrderAddressDTO() != null) {
                    downAddress = orderBaseDTO.getDownOrderAddressDTO().getAddress();
                }
                // Stopovers are joined with "、". For ["A","B","C"]: i=0 gives "A、", i=1 gives
                // "A、B、", i=2 is the last index, so the separator is dropped and the result is
                // "A、B、C". An empty list leaves the string "", which hides the row below.
                if (orderBaseDTO.getViaOrderAddressDTOList() != null) {
                    List<OrderAddressBean> viaOrderAddressList = orderBaseDTO.getViaOrderAddressDTOList();
                    for (int i = 0; i < viaOrderAddressList.size(); i++) {
                        OrderAddressBean sendAddressEntity = viaOrderAddressList.get(i);
                        String address;
                        address = stopoverAddress + sendAddressEntity.getAddress();
                        if (i == viaOrderAddressList.size() - 1) {
                            stopoverAddress = "" + address;
                        } else {
                            stopoverAddress = address + "、";
                        }
                    }
                }
            }

            upAddressText.setText(StringDefaults.orDash(upAddress));
            downAddressText.setText(StringDefaults.orDash(downAddress));
            stopoverText.setText(StringDefaults.orDash(stopoverAddress));

            // Hides the row when there are no stopovers and shows it otherwise.
            if (TextUtils.isEmpty(stopoverAddress)) {
                stopoverLayout.setVisibility(View.GONE);
            } else {
                stopoverLayout.setVisibility(View.VISIBLE);
            }


            // The car object can be null. Only the image needs it, and the plate is read from the
            // task itself.
            DriverTaskBean.CarBaseDTOBean carBaseDTOBean = driverTask.getCarBaseDTO();

            String carImage = "";
            if (carBaseDTOBean != null && carBaseDTOBean.getImgUrl() != null) {
                carImage = carBaseDTOBean.getImgUrl();
            }
            // The image comes from the task's car URL if it has one, then from the "img" extra
            // unless that is empty or the text "null", and otherwise the bundled car icon is used.
            // Both URLs are loaded with every "https" replaced by "http".
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImage))) {
                Glide.with(RentOrderDetailActivity.this)
                        .load(carImage.replace("https", "http"))
                        .into(carImageView);
            } else if (!TextUtils.isEmpty(carImageUrl) && !"null".equals(carImageUrl)) {
                Glide.with(RentOrderDetailActivity.this)
                        .load(carImageUrl.replace("https", "http"))
                        .placeholder(R.mipmap.car_easy_driver_caricon)
                        .error(R.mipmap.car_easy_driver_caricon)
                        .into(carImageView);
            } else {
                carImageView.setImageResource(R.mipmap.car_easy_driver_caricon);
            }

            carNoText.setText(StringDefaults.orDash(driverTask.getCarNo()));

            /*-------------------- 员工信息 --------------------*/

            LogUtils.debug("zkml", " type--->mIsPersonOrder" + isPersonOrder + " isCurrentTask: " + isCurrentTask);
            // Three layouts. A current person order shows the car type, the person-order label
            // from orderEntry and the single start-time row. A history person order shows the same
            // labels with the start and end row. Every other order shows the start and end row and
            // hides both type texts.
            if (isPersonOrder && isCurrentTask) {

                String orderEntry = driverTask.getOrderBaseDTO().getOrderEntry();
                LogUtils.debug("zkml", " type--->1111" + orderEntry);
                LabelViewGroup.LabelItem checkCarType = CarStatusLabels.usageLabel(this, orderEntry);

                carTypeText.setText(StringDefaults.orDash(driverTask.getCarTypeName()));//类型
                personTypeText.setText(StringDefaults.orDash(checkCarType.getLabel()));//人员单类型
                personTypeText.setVisibility(View.VISIBLE);
                carTypeText.setVisibility(View.VISIBLE);
                showGongwuAndPersonEnd_time.setVisibility(View.GONE);
                showPersonStart_time.setVisibility(View.VISIBLE);

            } else if (isPersonOrder && !isCurrentTask) {
                // The order base is dereferenced without a null check here, unlike the checks
                // further down, so a null base ends the binding through the catch.
                String orderEntry = driverTask.getOrderBaseDTO().getOrderEntry();
                LogUtils.debug("zkml", " type--->2222" + orderEntry);
                LabelViewGroup.LabelItem checkCarType = CarStatusLabels.usageLabel(this, orderEntry);
                carTypeText.setText(StringDefaults.orDash(driverTask.getCarTypeName()));//类型
                personTypeText.setText(StringDefaults.orDash(checkCarType.getLabel()));//人员单类型
                personTypeText.setVisibility(View.VISIBLE);
                carTypeText.setVisibility(View.VISIBLE);
                showGongwuAndPersonEnd_time.setVisibility(View.VISIBLE);
                showPersonStart_time.setVisibility(View.GONE);
            } else {
                // This layout hides both type labels, so carTypeText and personTypeText keep no
                // stale text visible from an earlier bind.
                showGongwuAndPersonEnd_time.setVisibility(View.VISIBLE);
                showPersonStart_time.setVisibility(View.GONE);
                carTypeText.setVisibility(View.GONE);
                personTypeText.setVisibility(View.GONE);
            }


            // These fields stay null when the order base is missing. Each display path then falls
            // back through StringDefaults.orDash or the default branches below.
            String applyName = null,
                    mobile = null,
                    company = null,
                    fromcompany = null,
                    department = null,
                    orderSn = null;
            String startTime = null;
            String endTime = null;
            String type = null;
            String flightTrain = null;

            DriverTaskBean.OrderBaseDTOBean orderBaseDTO = driverTask.getOrderBaseDTO();
            if (orderBaseDTO != null) {
                // Each order user becomes a PersonInfoBean with an empty company. The passenger
                // list is rebuilt only when the user list is non-null, so otherwise the view keeps
                // what it showed before.
                List<DriverTaskBean.OrderBaseDTOBean.OrderUserBean> orderUserDTOList = orderBaseDTO.getOrderUserList();
                if (orderUserDTOList != null) {
                    List<PersonInfoBean> applyUsers = new ArrayList<>();
                    for (DriverTaskBean.OrderBaseDTOBean.OrderUserBean orderUserDTO : orderUserDTOList) {
                        PersonInfoBean personInfo = new PersonInfoBean();
                        personInfo.setName(orderUserDTO.getUserRealName());
                        personInfo.setPhone(orderUserDTO.getUserPhone());
                        personInfo.setPost(orderUserDTO.getUserDuty());
                        personInfo.setCompany("");
                        applyUsers.add(personInfo);
                    }
                    String orderType = orderBaseDTO.getProductType();
                    String taskOrderId = orderBaseDTO.getRootOrderId();
                    usersView.setGravityRight(false);
                    // The product type and the root order id are passed on together with the
                    // passengers.
                    usersView.setPersonInfosWithService(applyUsers, false, true, orderType, taskOrderId);
                }
                startTime = orderBaseDTO.getStartTime();
                endTime = orderBaseDTO.getEndTime();
                applyName = orderBaseDTO.getApplyUserRealName();
                mobile = orderBaseDTO.getApplyUserPhone();
                company = orderBaseDTO.getApplyOrganName();
                fromcompany = orderBaseDTO.getFromOrganName();
                department = orderBaseDTO.getApplyDeptName();
                orderSn = orderBaseDTO.getOrderSn();
                type = orderBaseDTO.getType();
                flightTrain = orderBaseDTO.getFlightTrainNumber();
                //返程是否
                if (TextUtils.equals("YES", orderBaseDTO.getIsComeBack())) {
                    // Only the exact value "YES" selects the round-trip text. Null or any other
                    // value shows one-way.
                    isBackText.setText(getString(R.string.wangfang));
                } else {
                    isBackText.setText(getString(R.string.dancheng));
                }
                applyReasonText.setText(StringDefaults.orDash(orderBaseDTO.getReason()));
                applyNoteText.setText(StringDefaults.orDash(orderBaseDTO.getNote()));

            }

            // A current task shows the planned start and end from the order base. The person-order
            // start row is filled only here, because only that layout shows it.
            if (isCurrentTask) {
                if (TextUtils.isEmpty(StringDefaults.orEmpty(startTime))) {
                    startTimeTopText.setText(StringDefaults.orDash(""));
                    startTimeBottomText.setText(StringDefaults.orDash(""));
                    startTimePersonText.setText(StringDefaults.orDash(""));
                } else {
                    startTimeTopText.setText(DateUtils2.formatDatePart(startTime));
                    startTimeBottomText.setText(DateUtils2.formatTimePart(startTime));
                    startTimePersonText.setText(DateUtils2.formatDateTime(startTime));
                }

                if (TextUtils.isEmpty(StringDefaults.orEmpty(endTime))) {
                    endTimeTopText.setText(StringDefaults.orDash(""));
                    endTimeBottomText.setText(StringDefaults.orDash(""));
                } else {
                    endTimeTopText.setText(DateUtils2.formatDatePart(endTime));
                    endTimeBottomText.setText(DateUtils2.formatTimePart(endTime));
                }

                // The duration is computed only when both ends are present, and otherwise a dash
                // is shown.
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(endTime)) && !TextUtils.isEmpty(StringDefaults.orEmpty(startTime))) {
                    timeDifferenceText.setText(DateUtils2.durationBetween(this, startTime, endTime));
                } else {
                    timeDifferenceText.setText(StringDefaults.orDash(""));
                }
            } else {
                // A history task shows the times recorded on the task. When getIsOvertime is
                // "YES", it shows the order's planned times instead. For example, an overtime task
                // shows the order base's start and end even if the task recorded other times.
                String realStartTime = null;
                String realEndTime = null;
                if ("YES".equals(driverTask.getIsOvertime())) {
                    realStartTime = driverTask.getOrderBaseDTO().getStartTime();
                    realEndTime = driverTask.getOrderBaseDTO().getEndTime();
                } else {
                    realStartTime = driverTask.getStartTime();
                    realEndTime = driverTask.getEndTime();
                }
                if (TextUtils.isEmpty(StringDefaults.orEmpty(realStartTime))) {
                    startTimeTopText.setText(StringDefaults.orDash(""));
                    startTimeBottomText.setText(StringDefaults.orDash(""));
                } else {
                    startTimeTopText.setText(DateUtils2.formatDatePart(realStartTime));
                    startTimeBottomText.setText(DateUtils2.formatTimePart(realStartTime));
                }

                if (TextUtils.isEmpty(StringDefaults.orEmpty(realEndTime))) {
                    endTimeTopText.setText(StringDefaults.orDash(""));
                    endTimeBottomText.setText(StringDefaults.orDash(""));
                } else {
                    endTimeTopText.setText(DateUtils2.formatDatePart(realEndTime));
                    endTimeBottomText.setText(DateUtils2.formatTimePart(realEndTime));
                }

                if (!TextUtils.isEmpty(StringDefaults.orEmpty(realStartTime)) && !TextUtils.isEmpty(StringDefaults.orEmpty(realEndTime))) {
                    timeDifferenceText.setText(DateUtils2.durationBetween(this, realStartTime, realEndTime));
                } else {
                    timeDifferenceText.setText(StringDefaults.orDash(""));
                }
            }


            // getNum() is concatenated with "", so a null count shows as the text "null" rather
            // than a dash. The order base is dereferenced without a null check.
            userPersonNumText.setText(StringDefaults.orDash(driverTask.getOrderBaseDTO().getNum() + ""));


            orderSnText.setText(StringDefaults.orDash(orderSn));//订单号

            //公务单信息
            applyPersonText.setText(StringDefaults.orDash(applyName));
            // Captured in a final local so the phone icon dials the applicant number bound by this
            // call.
            final String personPhone = mobile;
            applyMobileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(personPhone), RentOrderDetailActivity.this);
                }
            });

            // Airport pickup or drop-off shows the flight label and the number, with a dash when
            // it is empty. Station pickup or drop-off shows the train label, and an empty or
            // literal "null" number shows the nullstr text. Any other type hides the group.
            if (TextUtils.equals("AIRPORTPICKUPUSECAR", type) || TextUtils.equals("AIRPORTSENDUSECAR", type)) {
                flyTrainText.setText(getString(R.string.xuantian5));
                flightOrTrainText.setText(StringDefaults.orDash(flightTrain));
                flyTrainGroup.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("STATIONPICKUPUSECAR", type) || TextUtils.equals("STATIONSENDUSECAR", type)) {
                flyTrainText.setText(getString(R.string.xuantian4));
                if (!TextUtils.isEmpty(flightTrain) && !TextUtils.equals("null", flightTrain)) {
                    flightOrTrainText.setText(flightTrain);
                } else {
                    flightOrTrainText.setText(getString(R.string.nullstr));
                }
                flyTrainGroup.setVisibility(View.VISIBLE);

            } else {
                flyTrainGroup.setVisibility(View.GONE);
            }


            companyText.setText(StringDefaults.orDash(company));//申请单位
            tv_user_company.setText(StringDefaults.orDash(fromcompany));//用车单位

            departmentText.setText(StringDefaults.orDash(department));//部门

            noteText.setText(StringDefaults.orDash(driverTask.getNote()));//备注

            // The using unit appears only when both units are non-empty and differ. If the
            // applicant unit and the using unit have the same name, the row stays hidden.
            if (!JsonUtils.isEmpty(fromcompany) && !JsonUtils.isEmpty(company) && !TextUtils.equals(company, fromcompany)) {
                ll_user_company.setVisibility(View.VISIBLE);
            } else {
                ll_user_company.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the chat icon, the execute button and the track button, telling them apart by view
     * id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // ONLINECAR orders chat under the order's own deploy sign. Other orders use the ob or the
        // easy constant, depending on CommonUtils.isObMode().
        if (id == R.id.iv_chat) {
            String orderSn = "";
            String deploySign = "";
            String chatOrderType = "";
            DriverTaskBean.OrderBaseDTOBean orderBaseDTO = driverTask.getOrderBaseDTO();
            if (orderBaseDTO != null) {
                orderSn = orderBaseDTO.getOrderSn();
                deploySign = orderBaseDTO.getDeploySign();
                chatOrderType = orderBaseDTO.getOrderType();
            }
            if ("ONLINECAR".equals(chatOrderType)) {
                chatHelper.startChat(this, deploySign, orderSn);
            } else if (CommonUtils.isObMode()) {
                chatHelper.startChat(this, CarEasyApiConstants.obDeploySign, orderSn);
            } else {
                chatHelper.startChat(this, CarEasyApiConstants.easyDeploySign, orderSn);
            }
        } else if (id == R.id.execute) {
            String authId = CommonUtils.getSharedPrefs(this, "user_info_car").getString("auth_id", "");
            // An ONLINECAR order that is still WAITSTART before its start time first asks for
            // confirmation. Every other case goes straight to executeTask.
            if ("ONLINECAR".equals(orderType)) {
                // The current time is formatted and then parsed back, so both Dates in the
                // comparison come from DateUtils2.parseDate. If either date fails to parse, the
                // comparison is skipped and the task executes directly.
                String now = DateUtils2.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
                Date startDate = DateUtils2.parseDate(driverTask.getOrderBaseDTO().getStartTime());
                Date nowDate = DateUtils2.parseDate(now);
                String orderCarStatus = driverTask.getOrderCarStatus();
                // 网约车未到出发时间时先提示确认
                if (startDate != null && nowDate != null && nowDate.before(startDate) && "WAITSTART".equals(orderCarStatus)) {
                    showStartEarlyDialog(authId);
                } else {
                    executeTask(driverTask.getOrderId(), authId);
                }
            } else {
                executeTask(driverTask.getOrderId(), authId);
            }
        } else if (id == R.id.viewTrack) {
            // The track screen gets this order's number, the car id and a one-element list holding
            // the plate.
            ArrayList<String> carNos = new ArrayList<>();
            carNos.add(driverTask.getCarNo());
            RentCarTraceListActivity.start(this, driverTask.getOrderBaseDTO().getOrderSn(), driverTask.getOrderCarId(), carNos, false, "NO");
        }
    }

    /**
     * Builds the early-start confirmation dialog. Confirm dismisses it and runs executeTask with
     * the same auth id, and cancel only dismisses it.
     */
    private void showStartEarlyDialog(final String authId) {
        View view = View.inflate(this, R.layout.car_easy_driver_warn_dialog, null);
        // The dialog is created with width and height factors of 1.0 and 0.5.
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.0F, 0.5F);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        Button cancelButton = (Button) view.findViewById(R.id.bt_cancle);
        ((Button) view.findViewById(R.id.bt_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                executeTask(driverTask.getOrderId(), authId);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server whether this task may run now. An empty model means nothing blocks it, and
     * the matching next screen opens. A non-empty model holds another task of this driver, and the
     * reply depends on that task's status.
     */
    private void executeTask(String orderId, String authId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("authId", authId);
        RequestTask task = new RequestTask(this, null);
        task.setMethod(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> res, Map<String, String> headers) {
                try {
                    // A null response, a failed result with no usable message, or any exception
                    // all end in the system-error toast.
                    if (res != null) {
                        String result = (String) res.get("result");
                        String message = (String) res.get("message");
                        LogUtils.info("OrderDetailActivity", res.toString());
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String model = (String) res.get("model");
                            // No conflicting task. For an ONLINECAR order with face recognition
                            // on, a WAITSTART car goes to the face check and a START car goes
                            // straight to the executed screen, while any other status does
                            // nothing. Every other order opens the executed screen.
                            if (JsonUtils.isEmpty(model)) {
                                if ("ONLINECAR".equals(orderType) && "NO".equals(isFaceRecogClosed)) {
                                    String orderCarStatus = driverTask.getOrderCarStatus();
                                    if ("WAITSTART".equals(orderCarStatus)) {
                                        FaceDetectionActivity.launchTwoStepFaceCheck(RentOrderDetailActivity.this, -1,
                                                driverTask, "0", "1", orderDetailCallback);
                                    } else if ("START".equals(orderCarStatus)) {
                                        RentTaskExecutedActivity.start(RentOrderDetailActivity.this, -1,
                                                driverTask, "0", orderDetailCallback);
                                    }
                                } else {
                                    RentTaskExecutedActivity.start(RentOrderDetailActivity.this, -1,
                                            driverTask, "0", orderDetailCallback);
                                }
                            } else {
                                // 已有其他任务时返回该任务
                                DriverTaskBean otherTask = new Gson().fromJson(model, DriverTaskBean.class);
                                // If the other task is START, the driver is offered to stop it. If
                                // it is WAITSTART, the cannot-execute dialog appears. An empty or
                                // other status shows nothing.
                                if (otherTask != null) {
                                    String orderCarStatus = otherTask.getOrderCarStatus();
                                    if (!JsonUtils.isEmpty(orderCarStatus)) {
                                        if ("START".equals(orderCarStatus)) {
                                            showStopOtherTaskDialog(otherTask);
                                        } else if ("WAITSTART".equals(orderCarStatus)) {
                                            showCannotExecuteDialog();
                                        }
                                    }
                                }
                            }
                        } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            // A message equal to the text "null" counts as missing and gets the
                            // generic error instead.
                            CommonUtils.showToast(RentOrderDetailActivity.this, message);
                        } else {
                            CommonUtils.showToast(RentOrderDetailActivity.this, getString(R.string.system_error));
                        }
                    } else {
                        CommonUtils.showToast(RentOrderDetailActivity.this, getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(RentOrderDetailActivity.this, getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.checkExecuteTaskUrl, map);
    }

    /**
     * The dialog for a conflicting task that is already running. Confirm opens the executed screen
     * for that other task, not this one, so the driver can stop it there.
     */
    private void showStopOtherTaskDialog(final DriverTaskBean otherTask) {
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.0F, 0.5F);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        Button cancelButton = (Button) view.findViewById(R.id.bt_cancle);
        Button sureButton = (Button) view.findViewById(R.id.bt_sure);
        sureButton.setText(R.string.to_stop);
        contentText.setText(R.string.othertaskexecute_stop);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike the other calls to RentTaskExecutedActivity.start, this one passes an
                // empty string in place of "0".
                RentTaskExecutedActivity.start(RentOrderDetailActivity.this, -1, otherTask, "", orderDetailCallback);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog for a conflicting task that has not started yet. Confirm calls startTask with
     * this screen's own task.
     */
    private void showCannotExecuteDialog() {
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.0F, 0.5F);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        Button cancelButton = (Button) view.findViewById(R.id.bt_cancle);
        Button sureButton = (Button) view.findViewById(R.id.bt_sure);
        contentText.setText(R.string.taskcannotexecute);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startTask(driverTask);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the task's order id and car id to the start-task endpoint. On success it opens the
     * face check or the executed screen, with the same ONLINECAR and face-recognition rule as
     * executeTask but no status check. A null bean sends nothing.
     */
    private void startTask(DriverTaskBean bean) {
        if (bean != null) {
            String orderCarId = bean.getOrderCarId();
            String orderId = bean.getOrderId();
            Map<String, String> map = new HashMap<>();
            RequestTask task = new RequestTask(this, null);
            map.put("orderId", orderId);
            map.put("orderCarId", orderCarId);
            task.setMethod(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> res, Map<String, String> headers) {
                    // Only a null response shows the system-error toast. A result other than
                    // "success" or "fail" is ignored silently.
                    if (res == null) {
                        CommonUtils.showToast(RentOrderDetailActivity.this, getString(R.string.system_error));
                        return;
                    }
                    String result = (String) res.get("result");
                    String message = (String) res.get("message");
                    if ("success".equals(result)) {
                        if ("ONLINECAR".equals(orderType) && "NO".equals(isFaceRecogClosed)) {
                            FaceDetectionActivity.launchTwoStepFaceCheck(RentOrderDetailActivity.this, -1, driverTask,
                                    "0", "1", orderDetailCallback);
                        } else {
                            RentTaskExecutedActivity.start(RentOrderDetailActivity.this, -1, driverTask,
                                    "0", orderDetailCallback);
                        }
                    } else if ("fail".equals(result)) {
                        // The server message is shown as it is, even when it is null.
                        CommonUtils.showToast(RentOrderDetailActivity.this, message);
                    }
                }
            });
            task.execute(CarEasyApiConstants.startTaskUrl, map);
        }
    }
}
