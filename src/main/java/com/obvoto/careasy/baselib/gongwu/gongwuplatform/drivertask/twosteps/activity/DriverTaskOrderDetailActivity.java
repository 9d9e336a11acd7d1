/*
 * Shows one driver task order in full and lets the driver act on it: start it, or view the car's
 * trace for a past task. Callers open it through start, which packs the task bean and two flags
 * into the intent; onCreate reads them, finds the views and fills them from the bean through
 * bindOrderData. The driverTask field is the shared state: bindOrderData only reads it,
 * loadOrderDetail replaces it with the server's copy and rebinds, and the click handlers read ids
 * from it. Pressing execute first asks the server whether another task is running, then either
 * opens the execution screen or shows a dialog, passing callback so that screen can reload or
 * close this one.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseGovActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.TimeFormatUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.PersonInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverTaskOrderDetailActivity extends BaseGovActivity implements View.OnClickListener {
    private TextView startTimeTopText;
    private TextView startTimeBottomText;
    private TextView endTimeTopText;
    private TextView endTimeBottomText;
    private TextView timeDifferenceText;
    private AlwaysMarqueeTextView orderSnText;
    private TextView applyPersonText;
    private ImageView personPhoneImage;
    private PersonInfoView usersView;
    private TextView companyText;
    private TextView upAddressText;
    private TextView downAddressText;
    private TextView stopoverText;
    private LinearLayout stopoverLayout;
    private View stopoverDivider;
    private TextView applyNoteText;
    private TextView applyReasonText;
    private MiddleButton confirmButton; // 确认按钮
    private MiddleButton executeButton; // 开始执行按钮
    private LinearLayout bottomLayout; // 底部显示按钮布局
    private MiddleButton viewTrackButton; // 查看轨迹按钮

    ImageView chatImage;
    private ChatHelper chatHelper = new ChatHelper();

    private SharedPreferences userPrefs;
    private TextView departmentText;
    private TextView isBackText;
    private TextView userPersonNumText;
    private ImageView carImage;
    private TextView carNoText;
    private TextView noteText;

    /**
     * Order shown on screen; set from the intent, never left null after readIntentExtras, and
     * replaced whenever loadOrderDetail gets a successful reply.
     */
    private DriverTaskBean driverTask;
    /**
     * True for a task from the current list: times come from the apply info and the bottom bar
     * offers execute; false means a history task, with order times and the track button.
     */
    private boolean currentTask;

    /**
     * When false the whole bottom bar is hidden whatever currentTask says.
     */
    private boolean showAction; // 是否显示底部按钮

    /**
     * Passed to DriverTaskExecutedActivity.start4 from every path that opens the execution screen;
     * onRefresh reloads this order from the server and onFinish closes this screen.
     */
    private OrderDetailCallback callback = new OrderDetailCallback() {
        @Override
        public void onRefresh() {
            // 刷新数据
            loadOrderDetail();
        }

        @Override
        public void onFinish() {
            // 直接finish掉本activity
            finish();
        }
    };

    /**
     * The three extra keys must match the ones readIntentExtras reads back; the bean goes in as a
     * Parcelable.
     */
    public static void start(Context context, DriverTaskBean driverTaskBean, boolean isCurrentTask, boolean isShowAction) {
        Intent intent = new Intent(context, DriverTaskOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("driverTaskBean", driverTaskBean);
        bundle.putBoolean("isCurrentTask", isCurrentTask);
        bundle.putBoolean("isShowAction", isShowAction);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reloads the order by its orderSn with the stored auth_id and rebinds the whole screen on
     * success. A null reply map does nothing at all, a non-success result shows the server
     * message, and a parse failure shows the generic system error.
     */
    public void loadOrderDetail () {
        String authCode = CommonUtils.getPreferences(this, "user_info_car").getString("auth_id", "");
        Map<String, Object> params = new HashMap<>();
        params.put("orderSn", driverTask.getOrderSn());
        params.put("authId", authCode);
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnfulMap, Map<String, String> errormsg) {
                if (null != returnfulMap) {
                    try {
                        String result = (String) returnfulMap.get("result");
                        String errorMsg = (String) returnfulMap.get("message");
                        LogUtils.log("OrderDetailActivity", returnfulMap.toString());
                        // Only an exact "success" result is treated as a good reply; any other
                        // value falls to the message toast.
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String object = (String) returnfulMap.get("model");
                            Gson gson = new Gson();
                            DriverTaskBean loaded = gson.fromJson(object, DriverTaskBean.class);
                            // A null parse result keeps the old driverTask and leaves the screen
                            // as it was.
                            if (loaded != null) {
                                driverTask = loaded;
                                bindOrderData();
                            }
                        } else {
                            // A blank message or the literal text "null" from the server is
                            // replaced by the generic system error string.
                            if (!TextUtils.isEmpty(errorMsg) && !TextUtils.equals("null", errorMsg)) {
                                CommonUtils.showToast(DriverTaskOrderDetailActivity.this, errorMsg);
                            } else {
                                CommonUtils.showToast(DriverTaskOrderDetailActivity.this, getString(R.string.system_error));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(DriverTaskOrderDetailActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.driverOrderTaskDetailUrl, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it while it sets up the window.
        statusBarTinted = false;
        // 去除activity顶部的标题, 使用自定义的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_gov_task_executed_order_detail);
        // Must run before bindOrderData, which reads driverTask and the two flags; initViews must
        // also run first because binding writes into the views it finds.
        readIntentExtras(); // 读取intent传递进来的bundle
        initViews();
        initChatButton();
        // 绑定数据到界面上
        bindOrderData();
    }

    /**
     * Needs chatImage, so it runs after initViews; the chat button is shown only when ChatHelper
     * reports the driver-passenger chat permission from the stored user preferences.
     */
    private void initChatButton() {
        userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        boolean showDriverPassengersAuth = chatHelper.isShowDriverPassengersAuth(userPrefs);
        if (showDriverPassengersAuth) {
            chatImage.setVisibility(View.VISIBLE);
        } else {
            chatImage.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras both flags stay false, so the screen acts as a history task with the
        // bottom bar hidden.
        if(null != extras){
            driverTask = extras.getParcelable("driverTaskBean");
            currentTask = extras.getBoolean("isCurrentTask");
            showAction = extras.getBoolean("isShowAction");
        }
        // An empty bean stands in when none was passed, so later getter calls on driverTask do not
        // fail; its fields then show as placeholders.
        if(driverTask == null){
            driverTask = new DriverTaskBean();
        }
    }

    private void initViews() {
        RelativeLayout view = (RelativeLayout) findViewById(R.id.toolbar);
        // From KitKat on, the toolbar is pushed down by the status bar height; the cast assumes
        // the toolbar sits inside a ConstraintLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0,0);
            view.setLayoutParams(layoutParams);
        }
        TextView titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(getResources().getString(R.string.orderdetails));
        Button backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        chatImage = (ImageView) findViewById(R.id.iv_chat);// 聊天按钮
        chatImage.setOnClickListener(this);

        carImage = (ImageView) findViewById(R.id.img);
        carNoText = (TextView) findViewById(R.id.car_no_tv);
        startTimeTopText = (TextView) findViewById(R.id.start_time_top);
        startTimeBottomText = (TextView) findViewById(R.id.start_time_bottom);
        timeDifferenceText = (TextView) findViewById(R.id.time_different);
        endTimeTopText = (TextView) findViewById(R.id.end_time_top);
        endTimeBottomText = (TextView) findViewById(R.id.end_time_bottom);
        orderSnText = (AlwaysMarqueeTextView) findViewById(R.id.order_sn);
        applyPersonText = (TextView) findViewById(R.id.apply_person);
        personPhoneImage = (ImageView) findViewById(R.id.person_phone_image);

        usersView = (PersonInfoView) findViewById(R.id.users);
        companyText = (TextView) findViewById(R.id.company);
        departmentText = (TextView) findViewById(R.id.department);
        isBackText = (TextView) findViewById(R.id.is_back);
        noteText = (TextView) findViewById(R.id.note);
        userPersonNumText = (TextView) findViewById(R.id.userpersonnum);
        upAddressText = (TextView) findViewById(R.id.up_address_tv);
        stopoverText = (TextView) findViewById(R.id.stopover_tv);
        downAddressText = (TextView) findViewById(R.id.down_address_tv);
        stopoverLayout = (LinearLayout) findViewById(R.id.stopover_ll);
        stopoverDivider = findViewById(R.id.stopover_view);
        applyNoteText = (TextView) findViewById(R.id.apply_note_tv);
        applyReasonText = (TextView) findViewById(R.id.apply_reason_tv);

        // 底部按钮布局隐藏显示
        confirmButton = (MiddleButton) findViewById(R.id.confirm);
        executeButton = (MiddleButton) findViewById(R.id.execute);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        viewTrackButton = (MiddleButton) findViewById(R.id.viewTrack);
        // Only execute and view-track are routed to onClick here; the chat image was registered
        // above, and the phone icon gets its own listener in bindOrderData.
        executeButton.setOnClickListener(this);
        viewTrackButton.setOnClickListener(this);
    }

    /**
     * 根据当前订单详情设置界面数据
     */
    private void bindOrderData () {
        // Placeholder used for every missing time value below, taken from what
        // StringDefaults.orDash returns for an empty input.
        String tip = StringDefaults.orDash("");
        // Only the exact value "YES" counts as a round trip; null or any other value shows
        // one-way.
        if (TextUtils.equals("YES", driverTask.getIsComeBack())) {
            isBackText.setText(getString(R.string.wangfang));
        } else {
            isBackText.setText(getString(R.string.dancheng));
        }
        // 填入申请信息
        DriverTaskBean.ApplyInfoVOBean applyInfoVO = driverTask.getApplyInfoVO();
        // These stay null when the order has no apply info, so each field below falls back to the
        // orDash placeholder.
        String startTime = null;
        String endTime = null;
        String applyUserRealName = null;
        String applyUserPhone = null;
        String organName = null;
        String upAddress = null;
        String downAddress = null;
        String stopoverAddress = "";
        if (applyInfoVO != null) {
            startTime = applyInfoVO.getStartTime();
            endTime = applyInfoVO.getEndTime();
            applyUserRealName = applyInfoVO.getApplyUserRealName();
            applyUserPhone = applyInfoVO.getApplyUserPhone();
            organName = applyInfoVO.getFromOrganName();
            upAddress = applyInfoVO.getUpAddress();
            downAddress = applyInfoVO.getDownAddress();
            // Joins the via addresses with the 、 separator and none after the last, e.g. addresses
            // A and B give "A、B".
            List<OrderAddressBean> viaAddress = applyInfoVO.getViaAddress();
            if (viaAddress != null) {
                for (int i = 0; i < viaAddress.size(); i++) {
                    stopoverAddress += viaAddress.get(i).getAddress();
                    if (i == viaAddress.size() - 1 ) {
                        stopoverAddress += "";
                    } else {
                        stopoverAddress += "、";
                    }
                }
                // The stopover text is only written when a via list exists; otherwise it keeps its
                // earlier contents, but the row is hidden below anyway.
                stopoverText.setText(StringDefaults.orDash(stopoverAddress));
            }
            applyReasonText.setText(StringDefaults.orDash(applyInfoVO.getReason()));
        }
        upAddressText.setText(StringDefaults.orDash(upAddress));
        downAddressText.setText(StringDefaults.orDash(downAddress));
        // Hides the row when there are no stopovers and shows it otherwise.
        if (TextUtils.isEmpty(stopoverAddress)) {
            stopoverLayout.setVisibility(View.GONE);
            stopoverDivider.setVisibility(View.GONE);
        } else {
            stopoverLayout.setVisibility(View.VISIBLE);
            stopoverDivider.setVisibility(View.VISIBLE);
        }
        // 车辆信息
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(driverTask.getImg()))) {
            Glide.with(this).load(driverTask.getImg().replace("https", "http")).into(carImage);
        } else {
            carImage.setImageResource(R.mipmap.car_easy_driver_caricon);
        }

        carNoText.setText(StringDefaults.orDash(driverTask.getCarNo()));

        // Current tasks take planned times from the apply info, history tasks take the order's own
        // times; each branch fills top and bottom text separately and shows a duration only when
        // both ends are present.
        if (currentTask) {
            // 当前任务, 使用申请信息的开始结束时间
            if (TextUtils.isEmpty(StringDefaults.orEmpty(startTime))) {
                startTimeTopText.setText(tip);
                startTimeBottomText.setText(tip);
            } else {
                startTimeTopText.setText(TimeFormatUtils.toTopText(startTime));
                startTimeBottomText.setText(TimeFormatUtils.toBottomText(startTime));
            }
            if (TextUtils.isEmpty(StringDefaults.orEmpty(endTime))) {
                endTimeTopText.setText(tip);
                endTimeBottomText.setText(tip);
            } else {
                endTimeTopText.setText(TimeFormatUtils.toTopText(endTime));
                endTimeBottomText.setText(TimeFormatUtils.toBottomText(endTime));
            }
            // With one end missing no duration is computed and the placeholder is shown.
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(endTime)) && !TextUtils.isEmpty(StringDefaults.orEmpty(startTime))) {
                timeDifferenceText.setText(TimeFormatUtils.getDuration(this, startTime, endTime));
            } else {
                timeDifferenceText.setText(tip);
            }
        } else {
            // 历史任务, 使用订单的开始结束时间
            String startOrderTime = driverTask.getStartTime();
            String endOrderTime = driverTask.getEndTime();
            if (TextUtils.isEmpty(StringDefaults.orEmpty(startOrderTime))) {
                startTimeTopText.setText(tip);
                startTimeBottomText.setText(tip);
            } else {
                startTimeTopText.setText(TimeFormatUtils.toTopText(startOrderTime));
                startTimeBottomText.setText(TimeFormatUtils.toBottomText(startOrderTime));
            }
            if (TextUtils.isEmpty(StringDefaults.orEmpty(endOrderTime))) {
                endTimeTopText.setText(tip);
                endTimeBottomText.setText(tip);
            } else {
                endTimeTopText.setText(TimeFormatUtils.toTopText(endOrderTime));
                endTimeBottomText.setText(TimeFormatUtils.toBottomText(endOrderTime));
            }
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(startOrderTime)) && !TextUtils.isEmpty(StringDefaults.orEmpty(endOrderTime))) {
                timeDifferenceText.setText(TimeFormatUtils.getDuration(this, startOrderTime, endOrderTime));
            } else {
                timeDifferenceText.setText(tip);
            }
        }

        orderSnText.setText(StringDefaults.orDash(driverTask.getOrderSn()));
        applyPersonText.setText(StringDefaults.orDash(applyUserRealName));
        // Copied to a final local so the click listener can capture it; orEmpty turns a missing
        // phone into an empty string before dialing.
        final String phone = applyUserPhone;
        personPhoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(phone), DriverTaskOrderDetailActivity.this);
            }
        });

        List<DriverTaskBean.OrderUserBean> orderUserList = driverTask.getOrderUserList();
        // Each order user becomes a PersonInfoBean with name, phone and duty and an empty company;
        // a null list leaves the users view untouched.
        if (orderUserList != null) {
            List<PersonInfoBean> infos = new ArrayList<>();
            for (DriverTaskBean.OrderUserBean userBean : orderUserList) {
                PersonInfoBean infoBean = new PersonInfoBean();
                infoBean.setName(userBean.getUserRealName());
                infoBean.setPhone(userBean.getUserPhone());
                infoBean.setPost(userBean.getUserDuty());
                infoBean.setCompany("");
                infos.add(infoBean);
            }
            usersView.setGravityRight(false);
            usersView.setPersonInfos(infos, false, true);
        }
        // The passenger count is turned into text by concatenation, and without apply info the
        // placeholder is shown.
        userPersonNumText.setText(StringDefaults.orDash(applyInfoVO != null ? applyInfoVO.getNum() + "" : ""));
        companyText.setText(StringDefaults.orDash(organName));
        departmentText.setText(StringDefaults.orDash(driverTask.getApplyDeptName()));
        noteText.setText(StringDefaults.orDash(driverTask.getNote()));
        applyNoteText.setText(StringDefaults.orDash(driverTask.getApplyNote()));

        // 更新底部执行按钮的状态, 执行和立即执行
        String status = driverTask.getOrderCarStatus();
        // WAITSTART labels the button execute and START labels it execute now; any other status
        // leaves the current label in place.
        if ("WAITSTART".equals(status)) {
            executeButton.setText(R.string.execute);
        } else if ("START".equals(status)) {
            executeButton.setText(R.string.executenow);
        }

        // Button matrix: current task shows only execute, history task shows only view-track, and
        // the confirm button stays hidden in both.
        if (showAction) {
            if (currentTask) {
                // 当前任务, 只显示开始执行按钮
                confirmButton.setVisibility(View.GONE);
                executeButton.setVisibility(View.VISIBLE);
                viewTrackButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                // 历史任务, 只显示查看轨迹按钮
                confirmButton.setVisibility(View.GONE);
                executeButton.setVisibility(View.GONE);
                viewTrackButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 隐藏底部按钮栏
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int orderId = v.getId();
        // Dispatches by view id; the chat branch opens the order chat keyed by the order's deploy
        // sign and orderSn.
        if (orderId == R.id.iv_chat) {
            // 点击聊天按钮, 跳转到聊天界面
            String orderSn = driverTask.getOrderSn();
            String agencycode = driverTask.getDeploySign();
            chatHelper.openOrderChat(this, agencycode, orderSn);
        } else if (orderId == R.id.execute) {
            // 判断当前正在执行的订单, 处理点击事件
            String authCode = CommonUtils.getPreferences(this, "user_info_car").getString("auth_id", "");
            // Does not start the task directly; the server check decides which screen or dialog
            // comes next.
            checkAndExecute(driverTask.getOrderId(), authCode);
        } else if (orderId == R.id.viewTrack) {
            // 查看轨迹
            DriverTaskBean currentOrder = driverTask;
            // Trace needs the order type from the apply info, so nothing happens without it; the
            // car list holds only this order's car number.
            if (currentOrder != null && currentOrder.getApplyInfoVO() != null) {
                ArrayList<String> carNos = new ArrayList<>();
                carNos.add(currentOrder.getCarNo());
                CarTraceListActivity.launch(this, currentOrder.getOrderSn(), currentOrder.getOrderId(), currentOrder.getApplyInfoVO().getOrderType(), carNos, false);
            }
        }
    }

    /**
     * 检查是否有正在执行的任务, 再决定是否执行当前任务
     * @param orderId 当前订单id
     * @param authId 授权id
     */
    private void checkAndExecute(String orderId, String authId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("authId", authId);
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnfulMap, Map<String, String> errormsg) {
                try {
                    if (null != returnfulMap) {
                        String result = (String) returnfulMap.get("result");
                        String errorMsg = (String) returnfulMap.get("message");
                        LogUtils.log("OrderDetailActivity", returnfulMap.toString());
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String object = (String) returnfulMap.get("model");
                            // An empty model is the server's way of saying no task is in progress.
                            if (JsonUtils.isEmpty(object)) {
                                // 没有正在执行的任务
                                DriverTaskExecutedActivity.start4(DriverTaskOrderDetailActivity.this, 0, driverTask,"0", callback);
                            } else {
                                // 有正在执行的任务
                                Gson gson = new Gson();
                                DriverTaskBean task = gson.fromJson(object, DriverTaskBean.class);
                                if (task != null) {
                                    String status = task.getOrderCarStatus();
                                    if (!JsonUtils.isEmpty(status)) {
                                        if ("START".equals(status)) {
                                            showStopOtherTaskDialog(task);
                                        } else if ("WAITSTART".equals(status)) {
                                            showCannotExecuteDialog();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(errorMsg) && !TextUtils.equals("null", errorMsg)) {
                                CommonUtils.showToast(DriverTaskOrderDetailActivity.this, errorMsg);
                            } else {
                                CommonUtils.showToast(DriverTaskOrderDetailActivity.this, getString(R.string.system_error));
                            }
                        }
                    } else {
                        CommonUtils.showToast(DriverTaskOrderDetailActivity.this, getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(DriverTaskOrderDetailActivity.this, getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.driverUrgencyTaskUrl, params);
    }

    /**
     * The confirm button still opens this order in the execution screen after dismissing the
     * dialog; cancel only dismisses.
     */
    private void showCannotExecuteDialog () {
        final View networkView = View.inflate(DriverTaskOrderDetailActivity.this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(DriverTaskOrderDetailActivity.this, networkView, 1.0f, 0.5f);
        TextView content = (TextView) networkView.findViewById(R.id.tv_content);
        Button cancleButton = (Button) networkView.findViewById(R.id.bt_cancle);
        Button sureButton = (Button) networkView.findViewById(R.id.bt_sure);
        content.setText(R.string.taskcannotexecute);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DriverTaskExecutedActivity.start4(DriverTaskOrderDetailActivity.this, 0,driverTask,"0", callback);
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提示有另一个正在执行的任务, 可前往停止
     * @param task 正在执行的任务
     */
    private void showStopOtherTaskDialog (final DriverTaskBean task) {
        final View networkView = View.inflate(DriverTaskOrderDetailActivity.this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(DriverTaskOrderDetailActivity.this, networkView, 1.0f, 0.5f);
        TextView content = (TextView) networkView.findViewById(R.id.tv_content);
        Button cancleButton = (Button) networkView.findViewById(R.id.bt_cancle);
        Button sureButton = (Button) networkView.findViewById(R.id.bt_sure);
        sureButton.setText(R.string.to_stop);
        content.setText(R.string.othertaskexecute_stop);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转到正在执行的任务
                DriverTaskExecutedActivity.start4(DriverTaskOrderDetailActivity.this, 0, task, "0", callback);
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
