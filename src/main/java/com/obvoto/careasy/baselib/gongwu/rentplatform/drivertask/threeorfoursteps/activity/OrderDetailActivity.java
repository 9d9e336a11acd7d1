/*
 * Shows the full details of one driver order task and lets the driver start executing it. The
 * static start methods put the task and display flags into the intent and keep the caller's
 * callback in a static field. onCreate reads the extras back, binds the views, decides whether
 * chat is shown, and then lets initData fill every view from the task. Tapping execute can show an
 * early-start warning, then checkCanExecute asks the server whether another task is in the way.
 * The result opens face detection, the execute screen, or a dialog about the other task; those
 * screens get detailCallback, which can refetch the task through loadTaskDetail (re-running
 * initData) or close this screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.OrderDetailCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.FourThreeTaskCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.OrderAddressBean;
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

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The task being displayed. It starts as the bean from the intent extras and is replaced
     * wholesale by loadTaskDetail, so every render and every execute action reads whichever bean
     * is current.
     */
    private DriverTaskBean task;
    ImageView ivChat;
    private TextView personOrderStartTimeText;

    private ImageView carImage;
    private TextView carStyleText;
    private TextView carTypeText;
    private TextView personOrderTypeText;
    private TextView startTimeTop, startTimeBottom, endTimeTop, endTimeBottom, timeDifferentText;

    private AlwaysMarqueeTextView orderSnText;
    private TextView applyPersonText;
    private ImageView personPhoneImage;

    private PersonInfoView usersView;

    private TextView companyText, departmentText, flightOrTrainText, isBackText, noteText, userPersonNumText;

    private TextView upAddressText, stopoverText, downAddressText;
    private LinearLayout stopoverLayout;

    private Group userCompanyGroup;
    private TextView userCompanyText;
    private ConstraintLayout gongwuAndPersonEndTimeLayout;
    private LinearLayout personStartTimeLayout;
    /**
     * Together with isCurrentTask, this chooses which of three header layouts initData shows
     * (personal and current, personal and not current, or neither).
     */
    private boolean isPersonOrder = false;
    private ChatHelper chatHelper = new ChatHelper();

    /**
     * When true, initData takes times from the order base and the execute button can appear. When
     * false, times come from the task itself unless it is marked overtime.
     */
    private boolean isCurrentTask;
    /**
     * deploySign, orderSn and orderType are copied from the order base in initData and later read
     * by onClick. orderType starts as an empty string, so every "ONLINECAR" check fails until an
     * order base has been seen.
     */
    private String deploySign;
    private String orderSn;

    private String orderType = "";

    private SharedPreferences preferences;
    private TextView applyNoteText, applyReasonText;
    private MiddleButton confirmButton, executeButton;
    private LinearLayout bottomLayout;


    private MiddleButton viewTrackButton;

    /**
     * Gates the whole bottom action bar. Without this flag, no execute button is shown even for
     * the current task.
     */
    private boolean isShowAction;

    /**
     * Static, so it is shared by every instance and overwritten by each call to start or
     * startWithImage. It is passed unchanged to the face detection and execute screens.
     */
    private static FourThreeTaskCallback callback;

    /**
     * Fallback car image URL from startWithImage. It is used only when the car's own image URL is
     * empty or the literal text "null".
     */
    private String img;
    /**
     * Loaded from preferences in initChat, with "NO" as the default. When it is "NO" and the order
     * type is ONLINECAR, starting a task goes through face detection first.
     */
    private String closeDriverFaceRecog = "NO";

    /**
     * The callback cannot travel inside a Bundle, so only the task bean and the three flags go
     * into the extras while the callback goes into the static field. No "img" extra is set here,
     * so img is null in the opened screen.
     */
    public static void start(Context context, DriverTaskBean taskBean, boolean isCurrentTask, boolean isPersonOrder, boolean isShowAction, FourThreeTaskCallback runcallback) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("taskBean", taskBean);
        bundle.putBoolean("isCurrentTask", isCurrentTask);
        bundle.putBoolean("isPersonOrder", isPersonOrder);
        bundle.putBoolean("isShowAction", isShowAction);
        callback = runcallback;
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 同上，另外传入车辆图片地址
     */
    public static void startWithImage(Context context, DriverTaskBean taskBean, boolean isCurrentTask, boolean isPersonOrder, boolean isShowAction, FourThreeTaskCallback runcallback, String img) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("taskBean", taskBean);
        bundle.putBoolean("isCurrentTask", isCurrentTask);
        bundle.putBoolean("isPersonOrder", isPersonOrder);
        bundle.putBoolean("isShowAction", isShowAction);
        // Read back in onCreate into the img field. This is the only difference from start.
        bundle.putString("img", img);
        callback = runcallback;
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Handed to every screen this activity opens. onRefresh refetches the task from the server and
     * redraws it; onFinish closes this detail screen.
     */
    private OrderDetailCallback detailCallback = new OrderDetailCallback() {
        @Override
        public void onRefresh() {
            loadTaskDetail();
        }

        @Override
        public void onFinish() {
            OrderDetailActivity.this.finish();
        }
    };

    /**
     * Fetches the latest task by order serial and the stored auth id. On a "success" result, the
     * "model" string is parsed into a map whose "data" entry is itself a JSON string holding the
     * task; that becomes the new task and initData redraws. Other results are silently ignored. A
     * parse or cast exception shows a system error toast and calls OrganSwitchManager.load.
     */
    public void loadTaskDetail() {
        String authId = CommonUtils.getPreferences(this, "user_info_car").getString("auth_id", "");

        Map<String, String> params = new HashMap<>();
        // The current task must have an order base here, because its order serial is dereferenced
        // before the request is built.
        params.put("orderSn", task.getOrderBaseDTO().getOrderSn());
        params.put("authId", authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMethod(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                if (maps != null) {
                    try {

                        String result = (String) maps.get("result");
                        String message = (String) maps.get("message");
                        LogUtils.debug("OrderDetailActivity", maps.toString());

                        if (!JsonUtils.isEmpty(result)) {
                            if ("success".equals(result)) {
                                String model = (String) maps.get("model");
                                if (!JsonUtils.isEmpty(model)) {
                                    Map modelMap = JsonUtils.toMap(model);
                                    String taskType = (String) modelMap.get("taskType");
                                    String taskMode = (String) modelMap.get("taskMode");
                                    String data = (String) modelMap.get("data");
                                    // This replaces the task wholesale, so all fields from the
                                    // launching screen are dropped in favour of the server copy.
                                    task = JsonUtils.getGson().fromJson(data, DriverTaskBean.class);
                                    initData();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(OrderDetailActivity.this, getString(R.string.system_error));
                        OrganSwitchManager.getInstance().load(OrderDetailActivity.this, false);

                    }

                }
            }

        });
        String urls = CarEasyApiConstants.driverOrderTaskDetailV2Url;
        requestTask.execute(urls, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarTinted = false;
        // Android requires the window feature to be requested before any content is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_driver_task_version_a_order_detail_new);
        // With no extras, the task becomes an empty bean and all flags stay false. initData then
        // hides the bottom bar and fills address and order fields only where the bean has data.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            task = (DriverTaskBean) bundle.getParcelable("taskBean");
            isPersonOrder = bundle.getBoolean("isPersonOrder");
            isCurrentTask = bundle.getBoolean("isCurrentTask");
            isShowAction = bundle.getBoolean("isShowAction", false);
            img = bundle.getString("img");
        } else {
            task = new DriverTaskBean();
        }
        // initView must come first, because initChat touches ivChat and initData touches nearly
        // every bound view.
        initView();
        initChat();
        initData();
    }

    private void initChat() {
        preferences = CommonUtils.getPreferences(this, "user_info_car");
        // This flag is read here rather than at execute time, so a preference change made while
        // this screen is open is not seen.
        closeDriverFaceRecog = preferences.getString("isCloseDriverFaceRecog", "NO");
        // ChatHelper decides from the stored preferences whether the chat icon is visible at all.
        boolean isShowIM = chatHelper.isShowDriverPassengersAuth(preferences);
        if (isShowIM) {
            ivChat.setVisibility(View.VISIBLE);
        } else {
            ivChat.setVisibility(View.GONE);
        }
    }

    private void initView() {
        RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.toolbar);

        // From KitKat on, the toolbar gets a top margin equal to the status bar height. The cast
        // assumes the toolbar's parent is a ConstraintLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ConstraintLayout.LayoutParams layoutParamsStatus = (ConstraintLayout.LayoutParams) actionbar.getLayoutParams();
            layoutParamsStatus.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            actionbar.setLayoutParams(layoutParamsStatus);
        }
        TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionbarTitle.setText(getResources().getString(R.string.orderdetails));
        Button button = (Button) findViewById(R.id.btn_title_back);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        ivChat.setOnClickListener(this);
        carImage = (ImageView) findViewById(R.id.img);
        carStyleText = (TextView) findViewById(R.id.car_style);
        carTypeText = (TextView) findViewById(R.id.car_type_tv);
        personOrderTypeText = (TextView) findViewById(R.id.personOrderType);
        startTimeTop = (TextView) findViewById(R.id.start_time_top);
        startTimeBottom = (TextView) findViewById(R.id.start_time_bottom);
        endTimeTop = (TextView) findViewById(R.id.end_time_top);
        endTimeBottom = (TextView) findViewById(R.id.end_time_bottom);
        timeDifferentText = (TextView) findViewById(R.id.time_different);
        orderSnText = (AlwaysMarqueeTextView) findViewById(R.id.order_sn);
        applyPersonText = (TextView) findViewById(R.id.apply_person);
        personPhoneImage = (ImageView) findViewById(R.id.person_phone_image);
        usersView = (PersonInfoView) findViewById(R.id.users);
        companyText = (TextView) findViewById(R.id.company);
        departmentText = (TextView) findViewById(R.id.department);
        flightOrTrainText = (TextView) findViewById(R.id.flight_or_train);
        isBackText = (TextView) findViewById(R.id.is_back);
        noteText = (TextView) findViewById(R.id.note);
        userPersonNumText = (TextView) findViewById(R.id.userpersonnum);
        upAddressText = (TextView) findViewById(R.id.up_address_tv);
        stopoverText = (TextView) findViewById(R.id.stopover_tv);
        downAddressText = (TextView) findViewById(R.id.down_address_tv);
        stopoverLayout = (LinearLayout) findViewById(R.id.stopover_ll);
        userCompanyGroup = (Group) findViewById(R.id.ll_user_company);
        userCompanyText = (TextView) findViewById(R.id.tv_user_company);
        gongwuAndPersonEndTimeLayout = (ConstraintLayout) findViewById(R.id.showGongwuAndPersonEnd_time);
        personStartTimeLayout = (LinearLayout) findViewById(R.id.showPersonStart_time);
        personOrderStartTimeText = (TextView) findViewById(R.id.personOrder_startTime);
        applyNoteText = (TextView) findViewById(R.id.apply_note_tv);
        applyReasonText = (TextView) findViewById(R.id.apply_reason_tv);
        confirmButton = (MiddleButton) findViewById(R.id.confirm);
        executeButton = (MiddleButton) findViewById(R.id.execute);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        viewTrackButton = (MiddleButton) findViewById(R.id.viewTrack);
        // Only the execute button and the chat icon route to this activity's onClick. The confirm
        // and track buttons get no listener here.
        executeButton.setOnClickListener(this);

    }


    /**
     * Renders the current task into all views, and sets the order fields that onClick relies on.
     * It runs after onCreate and again after every successful reload, so each branch sets
     * visibility explicitly rather than relying on the layout defaults.
     */
    private void initData() {

        String orderCarStatus = task.getOrderCarStatus();
        // The execute button reads "execute" for a task waiting to start and "executenow" for one
        // already started. Any other status keeps whatever text the button already had.
        if ("WAITSTART".equals(orderCarStatus)) {
            executeButton.setText(R.string.execute);
        } else if ("START".equals(orderCarStatus)) {
            executeButton.setText(R.string.executenow);
        }

        // Of the three action buttons, only execute is ever made visible, and only when both
        // isShowAction and isCurrentTask are true.
        bottomLayout.setVisibility(View.GONE);
        if (isShowAction) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (isCurrentTask) {
                confirmButton.setVisibility(View.GONE);
                executeButton.setVisibility(View.VISIBLE);
                viewTrackButton.setVisibility(View.GONE);
            } else {//未执行任务不显示
                confirmButton.setVisibility(View.GONE);
                executeButton.setVisibility(View.GONE);
                viewTrackButton.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        String upContact = "";
        String downContact = "";
        String stopContact = "";
        if (task != null) {

            DriverTaskBean.OrderBaseDTOBean orderBaseDTO = task.getOrderBaseDTO();
            if (orderBaseDTO != null) {
                DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTOBean = orderBaseDTO.getUpOrderAddressDTO();
                if (upOrderAddressDTOBean != null) {
                    upContact = upOrderAddressDTOBean.getAddress();

                }


                DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTOBean = orderBaseDTO.getDownOrderAddressDTO();
                if (downOrderAddressDTOBean != null) {
                    downContact = downOrderAddressDTOBean.getAddress();

                }

                List<OrderAddressBean> viaOrderAddressDTOList = orderBaseDTO.getViaOrderAddressDTOList();
                // Via-addresses are joined with "、" between items and nothing after the last one.
                // Stops A, B and C give "A、B、C". An empty list leaves an empty string, so the
                // stopover row is hidden below.
                if (viaOrderAddressDTOList != null) {
                    stopContact = "";
                    for (int i = 0; i < viaOrderAddressDTOList.size(); i++) {
                        OrderAddressBean orderAddressBean = viaOrderAddressDTOList.get(i);
                        stopContact = stopContact + orderAddressBean.getAddress();
                        if (i == viaOrderAddressDTOList.size() - 1) {
                            stopContact = stopContact + "";
                        } else {
                            stopContact = stopContact + "、";
                        }

                    }
                }


                // These three fields are only updated when an order base exists. Otherwise they
                // keep their previous values, which on first render are null, null and the empty
                // string.
                orderSn = orderBaseDTO.getOrderSn();
                deploySign = orderBaseDTO.getDeploySign();
                orderType = orderBaseDTO.getOrderType();
            }
        }

        upAddressText.setText(StringDefaults.orDash(upContact));
        downAddressText.setText(StringDefaults.orDash(downContact));
        stopoverText.setText(StringDefaults.orDash(stopContact));

        // Hides the row when there are no stopovers and shows it otherwise.
        if (TextUtils.isEmpty(stopContact)) {
            stopoverLayout.setVisibility(View.GONE);
        } else {
            stopoverLayout.setVisibility(View.VISIBLE);
        }

        String imgUrl = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTO = task.getCarBaseDTO();
        if (carBaseDTO != null) {
            imgUrl = carBaseDTO.getImgUrl();

            carStyleText.setText(carBaseDTO.getCarNo());
            LogUtils.info("taskdebug", " type--->mIsPersonOrder" + isPersonOrder + " isCurrentTask: " + isCurrentTask + " cartype: " + carBaseDTO.getCarTypeName());
            // In a personal current task, the single-line start time replaces the start/end block,
            // and both type labels are shown. A personal task that is not current shows the labels
            // together with the start/end block. Every other order hides both labels. The personal
            // branches read the order entry from the order base, so it must be present for
            // personal orders.
            if (isPersonOrder && isCurrentTask) {
                String orderEntry = task.getOrderBaseDTO().getOrderEntry();
                LogUtils.info("taskdebug", " type--->1111" + orderEntry);
                LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(this, orderEntry);
                carTypeText.setText(StringDefaults.orDash(task.getCarTypeName()));
                personOrderTypeText.setText(StringDefaults.orDash(labelItem.getLabel()));
                personOrderTypeText.setVisibility(View.VISIBLE);
                carTypeText.setVisibility(View.VISIBLE);
                gongwuAndPersonEndTimeLayout.setVisibility(View.GONE);
                personStartTimeLayout.setVisibility(View.VISIBLE);
            } else if (isPersonOrder && !isCurrentTask) {
                personOrderTypeText.setVisibility(View.VISIBLE);
                carTypeText.setVisibility(View.VISIBLE);
                gongwuAndPersonEndTimeLayout.setVisibility(View.VISIBLE);
                personStartTimeLayout.setVisibility(View.GONE);
                String orderEntry = task.getOrderBaseDTO().getOrderEntry();
                LogUtils.info("taskdebug", " type--->2222" + orderEntry);
                LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(this, orderEntry);
                carTypeText.setText(StringDefaults.orDash(task.getCarTypeName()));
                personOrderTypeText.setText(StringDefaults.orDash(labelItem.getLabel()));
            } else {
                gongwuAndPersonEndTimeLayout.setVisibility(View.VISIBLE);
                personStartTimeLayout.setVisibility(View.GONE);
                carTypeText.setVisibility(View.GONE);
                personOrderTypeText.setVisibility(View.GONE);
            }

        } else {
            // Without a car base, the plate number comes from the task itself and the header
            // layout visibility is left as it was.
            carStyleText.setText(StringDefaults.orEmpty(task.getCarNo()));
        }

        // The image source is chosen in order: the car base URL, then the img extra, then the
        // bundled car icon. Each "https" in the chosen URL is rewritten to "http" before Glide
        // loads it. The same icon serves as placeholder and error image.
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            Glide.with(this).load(imgUrl.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(carImage);
        } else if (!TextUtils.isEmpty(img) && !"null".equals(img)) {
            Glide.with(this).load(img.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(carImage);
        } else {
            carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        DriverTaskBean.OrderBaseDTOBean orderBaseDTO = task.getOrderBaseDTO();
        if (orderBaseDTO != null) {
            String applyPerson = orderBaseDTO.getApplyOrganName();
            companyText.setText(applyPerson);

            departmentText.setText(orderBaseDTO.getApplyDeptName());
            String user_company = orderBaseDTO.getFromOrganName();
            userCompanyText.setText(user_company);
            // The user-company row appears only when both organ names are present and differ. For
            // example, an applying organ "A" with a source organ "B" shows the row, while "A" and
            // "A" hide it.
            if (JsonUtils.isEmpty(user_company) || JsonUtils.isEmpty(applyPerson) || TextUtils.equals(applyPerson, user_company)) {
                userCompanyGroup.setVisibility(View.GONE);
            } else {
                userCompanyGroup.setVisibility(View.VISIBLE);
            }

            // The current task takes both times from the order base. Only this branch fills the
            // single-line start time used by the personal current layout.
            if (isCurrentTask) {

                String startTime = orderBaseDTO.getStartTime();
                Log.i("OrderDetailActivity", "initData: startTime" + startTime);
                if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                    startTimeTop.setText("-- -- --");
                    startTimeBottom.setText("-- --");
                    personOrderStartTimeText.setText("-- --");
                } else {
                    startTimeTop.setText(DateUtils2.formatDate(startTime));
                    startTimeBottom.setText(DateUtils2.formatTime(startTime));
                    personOrderStartTimeText.setText(DateUtils2.formatDateTime(startTime));
                }
                String endTime = orderBaseDTO.getEndTime();
                Log.i("OrderDetailActivity", "initData: endTime" + endTime);
                if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                    endTimeTop.setText("-- -- --");
                    endTimeBottom.setText("-- --");

                } else {
                    endTimeTop.setText(DateUtils2.formatDate(endTime));
                    endTimeBottom.setText(DateUtils2.formatTime(endTime));
                }
                // The duration needs both ends. If either time is missing or the text "null", a
                // plain "--" is shown instead of calling getDurationText.
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || "null".equals(startTime) || "null".equals(endTime)) {
                    timeDifferentText.setText("--");
                } else {
                    timeDifferentText.setText(DateUtils2.getDurationText(this, startTime, endTime));
                }

            } else {
                String startTime = "";
                String endTime = "";
                // Only the exact value "YES" selects the order base times; anything else,
                // including null, uses the times stored on the task.
                if ("YES".equals(task.getIsOvertime())) {
                    startTime = task.getOrderBaseDTO().getStartTime();// 获取自查询订单的开始时间
                    endTime = task.getOrderBaseDTO().getEndTime();// 获取自查询订单的结束时间
                } else {
                    startTime = task.getStartTime();// 获取调度后的实际订单开始时间
                    endTime = task.getEndTime();// 获取调度后的实际订单结束时间
                }
                Log.i("OrderDetailActivity", "initData: startTime" + startTime);
                if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                    startTimeTop.setText("-- -- --");
                    startTimeBottom.setText("-- --");
                } else {
                    startTimeTop.setText(DateUtils2.formatDate(startTime));
                    startTimeBottom.setText(DateUtils2.formatTime(startTime));
                }
                Log.i("OrderDetailActivity", "initData: endTime" + endTime);
                if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                    endTimeTop.setText("-- -- --");
                    endTimeBottom.setText("-- --");
                } else {
                    endTimeTop.setText(DateUtils2.formatDate(endTime));
                    endTimeBottom.setText(DateUtils2.formatTime(endTime));
                }

                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || "null".equals(startTime) || "null".equals(endTime)) {
                    timeDifferentText.setText("--");
                } else {
                    timeDifferentText.setText(DateUtils2.getDurationText(this, startTime, endTime));
                }
            }


            orderSnText.setText(orderBaseDTO.getOrderSn());
            // The phone number is captured when the listener is created. A reload binds a new
            // listener, so the call always uses the latest task's number.
            final String applyUserPhone = orderBaseDTO.getApplyUserPhone();
            applyPersonText.setText(orderBaseDTO.getApplyUserRealName());
            personPhoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(applyUserPhone), OrderDetailActivity.this);
                }
            });
            if (orderBaseDTO.getOrderUserList() != null) {
                List<DriverTaskBean.OrderUserBean> lists = orderBaseDTO.getOrderUserList();
                List<PersonInfoBean> infoBeanList = new ArrayList<>();
                // Passengers whose real name is empty or the text "null" are skipped. If none
                // qualify, usersView is not touched, so it keeps any list shown by an earlier
                // render.
                for (DriverTaskBean.OrderUserBean bean : lists) {
                    PersonInfoBean pib = new PersonInfoBean();
                    if (!TextUtils.isEmpty(bean.getUserRealName()) && !"null".equals(bean.getUserRealName())) {
                        pib.setName(bean.getUserRealName());
                        pib.setPhone(bean.getUserPhone());
                        pib.setPost(bean.getUserDuty());
                        pib.setCompany(bean.getUserDeptName());
                        infoBeanList.add(pib);
                    }
                }

                if (infoBeanList.size() != 0) {
                    usersView.setGravityRight(false);
                    usersView.setDriverPersonInfos(infoBeanList, orderBaseDTO);
                }
            }

            //去程、往返补充
            if (!TextUtils.isEmpty(orderBaseDTO.getIsComeBack()) && !TextUtils.equals("null", orderBaseDTO.getIsComeBack())) {
                // Only "YES" shows the wangfang text. Every other value, including an empty value
                // or "null", shows dancheng.
                if (TextUtils.equals("YES", orderBaseDTO.getIsComeBack())) {
                    isBackText.setText(getString(R.string.wangfang));
                } else {
                    isBackText.setText(getString(R.string.dancheng));
                }
            } else {
                isBackText.setText(getString(R.string.dancheng));
            }


            // The count is turned into text by string concatenation before the dash default is
            // applied.
            userPersonNumText.setText(StringDefaults.orDash("" + orderBaseDTO.getNum()));
            String String = orderBaseDTO.getFlightTrainNumber();
            // An empty flight or train number, or the text "null", is shown with the wu resource.
            if (TextUtils.isEmpty(String) || "null".equals(String)) {
                flightOrTrainText.setText(getString(R.string.wu));
            } else {
                flightOrTrainText.setText(String);
            }
            applyReasonText.setText(StringDefaults.orDash(orderBaseDTO.getReason()));
            applyNoteText.setText(StringDefaults.orDash(orderBaseDTO.getNote()));

        }
        // This note comes from the task itself, not the order base, so it is set even when the
        // order base is missing.
        noteText.setText(StringDefaults.orDash(task.getNote()));
    }

    /**
     * The chat icon opens the order chat. ONLINECAR orders use their own deploy sign; other orders
     * use a constant sign chosen by whether this is the main app. Execute reads the auth id from
     * preferences and then either shows the early-start warning or goes straight to
     * checkCanExecute.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_chat) {
            if ("ONLINECAR".equals(orderType)) {
                chatHelper.openOrderChat(this, deploySign, orderSn);
            } else {
                if (CommonUtils.isMainApp()) {
                    chatHelper.openOrderChat(this, CarEasyApiConstants.mainAppDeploySign, orderSn);
                } else {
                    chatHelper.openOrderChat(this, CarEasyApiConstants.otherAppDeploySign, orderSn);
                }
            }
        } else if (viewId == R.id.execute) {
            String authId = CommonUtils.getPreferences(this, "user_info_car").getString("auth_id", "");

            if ("ONLINECAR".equals(orderType)) {
                String nowTime = "";
                Date startDate;
                Date nowDate;

                // The current time is formatted and parsed back, so both it and the start time
                // pass through the same DateUtils2.parseDate before they are compared.
                nowTime = DateUtils2.dateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
                startDate = DateUtils2.parseDate(task.getOrderBaseDTO().getStartTime());
                nowDate = DateUtils2.parseDate(nowTime);

                String orderCarStatus = task.getOrderCarStatus();
                // The warning appears only for a task still waiting to start whose start time lies
                // ahead. For example, a start of 09:00 checked at 08:30 warns, while a check at
                // 09:10 does not. If either date fails to parse, the warning is skipped and the
                // check runs directly.
                if (startDate != null && nowDate != null && nowDate.before(startDate) && "WAITSTART".equals(orderCarStatus)) {
                    showEarlyStartDialog(authId);
                } else {
                    checkCanExecute(task.getOrderId(), authId);
                }
            } else {
                checkCanExecute(task.getOrderId(), authId);
            }
        }
    }

    /**
     * The content text is not set here, so the dialog shows the layout's own text. Confirming
     * dismisses it and runs the same server check as a direct tap; cancelling only dismisses it.
     */
    private void showEarlyStartDialog(final String authId) {
        final View view1 = View.inflate(this, R.layout.car_easy_driver_warn_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, view1, 1.0F, 0.5F);
        TextView textView = (TextView) view1.findViewById(R.id.tv_content);
        Button btCancle = (Button) view1.findViewById(R.id.bt_cancle);
        Button btSure = (Button) view1.findViewById(R.id.bt_sure);

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkCanExecute(task.getOrderId(), authId);
            }
        });
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检测是否可以执行任务
     */
    public void checkCanExecute(String orderId, String authId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("authId", authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMethod(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                // A success with an empty model means nothing blocks this task. A non-empty model
                // holds the driver's other task, whose status decides which dialog appears. A
                // failure shows the server message if there is one, or a system error toast.
                try {
                    if (maps != null) {
                        String result = (String) maps.get("result");
                        String message = (String) maps.get("message");
                        LogUtils.debug("OrderDetailActivity", maps.toString());
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String model = (String) maps.get("model");
                            if (JsonUtils.isEmpty(model)) {
                                if ("ONLINECAR".equals(orderType) && "NO".equals(closeDriverFaceRecog)) {//NO不关闭人脸识别,YES关闭人脸识别
                                    // With face recognition on, a task waiting to start opens the
                                    // face check with "0" before execution, while a started task
                                    // skips straight to the execute screen. Any other status opens
                                    // nothing.
                                    String orderCarStatus = task.getOrderCarStatus();
                                    if ("WAITSTART".equals(orderCarStatus)) {
                                        FaceDetectionActivity.launchFourThreeFaceCheck(OrderDetailActivity.this, task, callback, "0", detailCallback);
                                    } else if ("START".equals(orderCarStatus)) {
                                        ExecuteTaskActivity.launch(OrderDetailActivity.this, task, callback, detailCallback);
                                    }
                                } else {
                                    ExecuteTaskActivity.launch(OrderDetailActivity.this, task, callback, detailCallback);
                                }
                            } else {
                                Gson gson = new Gson();
                                DriverTaskBean driverTaskBean = gson.fromJson(model, DriverTaskBean.class);
                                // If the other task's status is empty or is neither START nor
                                // WAITSTART, nothing happens and no message is shown.
                                if (driverTaskBean != null) {
                                    String orderCarStatus = driverTaskBean.getOrderCarStatus();
                                    if (!JsonUtils.isEmpty(orderCarStatus)) {
                                        if ("START".equals(orderCarStatus)) {//另一个任务执行中
                                            showOtherTaskRunningDialog(driverTaskBean);
                                        } else if ("WAITSTART".equals(orderCarStatus)) {//另一个任务已确认
                                            showOtherTaskConfirmedDialog();
                                        }
                                    }
                                }

                            }
                        } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(OrderDetailActivity.this, message);
                        } else {
                            CommonUtils.showToast(OrderDetailActivity.this, getString(R.string.system_error));
                        }
                    } else {
                        CommonUtils.showToast(OrderDetailActivity.this, getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(OrderDetailActivity.this, getString(R.string.system_error));
                }
            }

        });
        String urls = CarEasyApiConstants.driverUrgencyTaskV2Url;
        requestTask.execute(urls, params);
    }

    /**
     * 另一个任务已确认的dialog
     */
    private void showOtherTaskConfirmedDialog() {
        // Shown when another task is confirmed but not running. Confirming asks the server through
        // confirmStartTask whether this task may start anyway.
        final View view1 = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, view1, 1.0F, 0.5F);
        TextView textView = (TextView) view1.findViewById(R.id.tv_content);
        Button btCancle = (Button) view1.findViewById(R.id.bt_cancle);
        Button btSure = (Button) view1.findViewById(R.id.bt_sure);
        textView.setText(R.string.taskcannotexecute);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                confirmStartTask(task);
            }
        });

        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 另一个任务进行中的dialog
     */
    private void showOtherTaskRunningDialog(final DriverTaskBean driverTaskBean) {
        // Shown when another task is already running. Confirming opens the execute screen for that
        // other task, not the one shown here, so the driver can stop it; the same callbacks are
        // passed along.
        final View view1 = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, view1, 1.0F, 0.5F);
        TextView textView = (TextView) view1.findViewById(R.id.tv_content);
        Button btCancle = (Button) view1.findViewById(R.id.bt_cancle);
        Button btSure = (Button) view1.findViewById(R.id.bt_sure);
        btSure.setText(R.string.to_stop);
        textView.setText(R.string.othertaskexecute_stop);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ExecuteTaskActivity.launch(OrderDetailActivity.this, driverTaskBean, callback, detailCallback);

            }
        });

        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Sends the order id and order-car id to the can-start endpoint. On "success", the bean's own
     * order type, not the orderType field, together with the face recognition flag decides between
     * face check and execute screen. Both launch the shown task. A "fail" result toasts the server
     * message; any other result or a null response does nothing.
     */
    private void confirmStartTask(final DriverTaskBean taskBean) {
        if (taskBean != null) {
            String orderCarId = taskBean.getOrderCarId();
            String orderId = taskBean.getOrderId();
            Map map = new HashMap();
            RequestTask requestTask = new RequestTask(this, null);
            map.put("orderId", orderId);
            map.put("orderCarId", orderCarId);
            requestTask.setRequestMethod(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                    if (maps == null) {
                        return;
                    }
                    String result = (String) maps.get("result");
                    String message = (String) maps.get("message");
                    if ("success".equals(result)) {
                        if ("ONLINECAR".equals(taskBean.getOrderBaseDTO().getOrderType()) && "NO".equals(closeDriverFaceRecog)) {//NO不关闭人脸识别,YES关闭人脸识别
                            FaceDetectionActivity.launchFourThreeFaceCheck(OrderDetailActivity.this, task, callback, "0", detailCallback);
                        } else {
                            ExecuteTaskActivity.launch(OrderDetailActivity.this, task, callback, detailCallback);
                        }
                    } else if ("fail".equals(result)) {
                        CommonUtils.showToast(OrderDetailActivity.this, message);
                    }
                }
            });
            String urls = CarEasyApiConstants.judgeIsCanStartTaskV2Url;
            requestTask.execute(urls, map);
        }
    }

}
