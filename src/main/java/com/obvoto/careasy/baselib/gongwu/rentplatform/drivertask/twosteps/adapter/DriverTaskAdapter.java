/*
 * Binds a driver's list of rental tasks into list rows and runs the confirm and start actions each
 * row offers. getView fills a recycled row from one DriverTaskBean. It shows a compact layout for
 * one-key and law-enforcement orders, or a full layout with times, places, people, a calendar
 * reminder and chat. The confirm button opens a dialog and posts a confirmation, and the reply
 * comes back to this adapter's own onResult, which uses clickedPosition to find the row to mark.
 * The execute button runs a chain of checks through private dialog methods: early-start warning,
 * another task to stop, order conflict and allowed time window. It then asks the server whether
 * the task may start and opens face detection or the execution screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.activity.FaceDetectionActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for driver tasks. It is also the RequestCallback for the driver-confirm request, so
 * the confirm reply lands in onResult below.
 */
public class DriverTaskAdapter extends BaseAdapter implements RequestTask.RequestCallback {

    /**
     * Caller-supplied list that may be null (getCount then reports 0); onResult writes the
     * confirmed flag back into it in place.
     */
    private List<DriverTaskBean> taskList;

    private Context context;
    /**
     * Time string fixed at construction. It feeds the allowed-start-window check and the minute
     * value that picks the "too early" toast, so it does not advance while the list is shown.
     */
    private String currentTime;
    /**
     * Passed unchanged to the execution and face-detection screens.
     */
    private String sourceType;
    private String ownerType;

    private RequestManager glideManager;
    /**
     * Task given through setSelectedTask; DriverTaskChecker.getOtherOrder compares it with the
     * tapped task to find another task that must be stopped first.
     */
    private DriverTaskBean selectedTask;
    //选择点击第几个确认任务
    private int clickedPosition = 0;
    /**
     * One list shared by all rows; getView clears and refills it for each row before handing it to
     * the row's label group.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    private ChatHelper orderOperator = new ChatHelper();
    private boolean chatEnabled;
    /**
     * "NO" means driver face recognition is not switched off; it is also the default when the
     * preference is missing, and requestStartTask only launches the face check while it stays
     * "NO".
     */
    private String faceRecogSetting = "NO";
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        // Same lookup as getTaskAt, typed as Object for the adapter contract.
        return getTaskAt(position);
    }

    /**
     * carNo and phone are accepted but not kept; the Glide manager and inflater are created once
     * here and reused for every row.
     */
    public DriverTaskAdapter(Context context, List<DriverTaskBean> taskList,
                             String carNo, String phone, String currentTime,
                             String sourceType, String ownerType, boolean chatEnabled) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.taskList = taskList;
        this.currentTime = currentTime;
        this.sourceType = sourceType;
        this.ownerType = ownerType;
        glideManager = Glide.with(context);
        this.chatEnabled = chatEnabled;

        //是否关闭司机、乘客人脸识别，默认否
        faceRecogSetting = CommonUtils.getPreferences(context, "user_info_car").getString("isCloseDriverFaceRecog", "NO");
        // Logs the preference value read just above so the face-check branch can be traced.
        LogUtils.debug("zkml", "isCloseDriverFaceRecog-->" + faceRecogSetting);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which indexes taskList directly, is never asked
        // for a row.
        return taskList != null ? taskList.size() : 0;
    }

    public DriverTaskBean getTaskAt(int position) {

        // Returns null only when the list is null; an index outside the list still throws from
        // List.get.
        return taskList != null ? taskList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes order.
        return position;
    }

    /**
     * Stores the task used by checkAndOpenTask to detect another task that is already under way.
     */
    public void setSelectedTask(DriverTaskBean task) {
        selectedTask = task;
    }

    /**
     * Rows are recycled, so each branch below sets visibility and listeners both ways; a value
     * left unset would carry over from whatever task the reused row showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in the tag, so later reuses skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_driver_current_task_item, parent, false);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_root_ll);
            viewHolder.snNameView = (TextView) convertView.findViewById(R.id.sn_name);
            viewHolder.labelGroupView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            viewHolder.carImageView = (ImageView) convertView.findViewById(R.id.carimg);
            viewHolder.carNoView = (TextView) convertView.findViewById(R.id.carno_name);
            viewHolder.useTimeView = (TextView) convertView.findViewById(R.id.usercartime);
            viewHolder.applyPersonView = (DrawableTextView) convertView.findViewById(R.id.apply_car_person);
            viewHolder.usePersonView = (DrawableTextView) convertView.findViewById(R.id.use_car_person);
            viewHolder.usePersonLayout = (LinearLayout) convertView.findViewById(R.id.use_car_person_ll);
            viewHolder.upPlaceView = (TextView) convertView.findViewById(R.id.upplace);
            viewHolder.downPlaceView = (TextView) convertView.findViewById(R.id.downplace);
            viewHolder.useDayView = (TextView) convertView.findViewById(R.id.usercarday);
            viewHolder.confirmButton = (TextView) convertView.findViewById(R.id.confirm_button);
            viewHolder.executeButton = (TextView) convertView.findViewById(R.id.execute_button);
            viewHolder.personNumView = (TextView) convertView.findViewById(R.id.userpersonnum);
            viewHolder.oneKeyLayout = convertView.findViewById(R.id.one_key_rl);
            viewHolder.oneKeyCarNoView = convertView.findViewById(R.id.one_key_carno_name);
            viewHolder.oneKeyApplyNamesView = convertView.findViewById(R.id.one_key_applynames);
            viewHolder.normalLayout = convertView.findViewById(R.id.normal_ll);
            viewHolder.normalLayout1 = convertView.findViewById(R.id.normal_ll_1);
            viewHolder.useCarDurationLayout = convertView.findViewById(R.id.use_car_duration);
            viewHolder.alarmIcon = convertView.findViewById(R.id.iv_alarm);
            viewHolder.chatIcon = convertView.findViewById(R.id.iv_chat);
            viewHolder.copyIcon = convertView.findViewById(R.id.iv_copy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // orderBase may be null; later code that calls it without a check relies on the layout
        // branch or status reached.
        final DriverTaskBean task = taskList.get(position);
        final DriverTaskBean.OrderBaseDTOBean orderBase = task.getOrderBaseDTO();
        // Chat is shown for every row or for none, depending on the flag given at construction.
        if (chatEnabled) {
            viewHolder.chatIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chatIcon.setVisibility(View.GONE);
        }

        viewHolder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderSn = "";
                String deploySign = "";
                String orderType = "";
                // With no order base all three values stay empty, so the tap falls through to the
                // non-ONLINECAR branch and uses a fixed deploy sign.
                if (orderBase != null) {
                    orderSn = orderBase.getOrderSn();
                    deploySign = orderBase.getDeploySign();
                    orderType = orderBase.getOrderType();
                }


                // Online orders carry their own deploy sign; other orders use the primary or
                // secondary constant, whichever CommonUtils.isPrimaryDeploy selects.
                if ("ONLINECAR".equals(orderType)) {//互联网订单类型
                    orderOperator.openOrderChat(context, deploySign, orderSn);
                } else {
                    //非互联网订单
                    if (CommonUtils.isPrimaryDeploy()) {
                        orderOperator.openOrderChat(context, CarEasyApiConstants.primaryDeploySign, orderSn);
                    } else {
                        orderOperator.openOrderChat(context, CarEasyApiConstants.secondaryDeploySign, orderSn);
                    }
                }
            }
        });

        String orderEntry = null;
        String reason = null;
        if (task.getOrderBaseDTO() != null) {
            orderEntry = task.getOrderBaseDTO().getOrderEntry();
            reason = task.getOrderBaseDTO().getReason();
        }
        // The compact layout hides the normal sections and duration row and shows only the car
        // number and the reason text.
        if ("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry)) {//一键用车、执法用车
            viewHolder.oneKeyLayout.setVisibility(View.VISIBLE);
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.normalLayout1.setVisibility(View.GONE);
            viewHolder.useCarDurationLayout.setVisibility(View.GONE);
            viewHolder.oneKeyCarNoView.setText(StringDefaults.orDash(task.getCarNo()));
            viewHolder.oneKeyApplyNamesView.setText(context.getString(R.string.one_key_enforce_law_note,
                    StringDefaults.orDash(reason)));

            // An empty listener replaces any detail-opening listener a recycled row may still
            // hold, so tapping a one-key row does nothing.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            viewHolder.oneKeyLayout.setVisibility(View.GONE);
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            viewHolder.normalLayout1.setVisibility(View.VISIBLE);
            viewHolder.useCarDurationLayout.setVisibility(View.VISIBLE);

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fourth flag passed to the detail screen is true only for the online car
                    // service product; every other argument is the same in both calls.
                    if ("ONLINE_CAR_SERVICE".equals(orderBase.getProductType())){
                        RentOrderDetailActivity.start(context, task, true, true, "", true);
                    }else {
                        RentOrderDetailActivity.start(context, task, true, false, "", true);
                    }
                }
            });
            // Reads the start time again through getOrderBaseDTO without a null check, so this
            // branch assumes an order base.
            final String startTimeForAlarm = task.getOrderBaseDTO().getStartTime();
            if (!JsonUtils.isEmpty(startTimeForAlarm)) {
                String nowDateStr = DateUtils2.formatDate(Calendar.getInstance().getTime(),
                        "yyyy-MM-dd HH:mm:ss");
                // The difference is in milliseconds and is cut to whole minutes; for example
                // 960000 ms gives 16 minutes and shows the alarm, while 900000 ms gives 15 and
                // hides it.
                Long timeDif = DateUtils2.getTimeDiff(nowDateStr, startTimeForAlarm);
                long minutes = timeDif / 60000;
                if (minutes > 15) {
                    //超过15分钟才显示提醒
                    viewHolder.alarmIcon.setVisibility(View.VISIBLE);
                    // Converted once while binding, so the click handler adds the reminder at the
                    // start time this row showed.
                    final long startMillis = DateUtils2.toMillis(startTimeForAlarm);
                    viewHolder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The reminder is written only after calendar write access is granted;
                            // a denial shows a toast and adds nothing.
                            PermissionHelper.requestPermissions(context, 1,
                                    new String[]{
                                            Manifest.permission.WRITE_CALENDAR
                                    }, new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            CommonUtils.addCalendarReminder(context, startMillis);
                                        }

                                        @Override
                                        public void onDenied() {
                                            CommonUtils.showToast(context,
                                                    context.getString(R.string.permission_forbidden_remind));
                                        }
                                    });
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether
                    // or not a reminder is offered.
                    viewHolder.alarmIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.alarmIcon.setVisibility(View.INVISIBLE);
            }
        }

        // At most one label, the usage label for the order entry, is added; when none applies the
        // label group is hidden.
        labelList.clear();
        LabelViewGroup.LabelItem usageLabelItem = CarStatusLabels.usageLabel(context, orderEntry);
        if (usageLabelItem != null) {
            labelList.add(usageLabelItem);
        }
        if (labelList.size() == 0) {
            viewHolder.labelGroupView.setVisibility(View.GONE);
        } else {
            viewHolder.labelGroupView.setVisibility(View.VISIBLE);
            viewHolder.labelGroupView.setData(labelList);
        }
        // Empty defaults leave the text views blank or dashed when there is no order base.
        String startTime = "";
        String endTime = "";
        String applyUserRealName = "";
        String applyUserPhone = "";
        String upAddress = "";
        String downAddress = "";
        String personNum = "";
        // Declared final so the applicant's dial listener can capture the phone taken from the
        // order base.
        final String userPhone;
        String orderDays = "";
        String orderSn = "";
        if (orderBase != null) {
            // Only the first user in the order's user list is shown and dialled; an empty list or
            // a null first entry hides the passenger row.
            if (orderBase.getOrderUserList() != null && orderBase.getOrderUserList().size() > 0 &&
                    orderBase.getOrderUserList().get(0) != null) {
                final DriverTaskBean.OrderBaseDTOBean.OrderUserBean orderUser = orderBase.getOrderUserList().get(0);
                viewHolder.usePersonView.setText(StringDefaults.orDash(orderUser.getUserRealName()));
                viewHolder.usePersonView.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                    @Override
                    public void onClick(View v) {
                        //司机拨打电话
                        String productType = orderBase.getProductType();
                        if (!JsonUtils.isEmpty(productType)) {
                            if ("ONLINE_CAR_SERVICE".equals(productType)) {
                                // Online car service orders dial through OrderPhoneDialer with the
                                // root order id; any other or missing product type calls the
                                // passenger's number directly.
                                OrderPhoneDialer.dialOrderContact(orderBase.getRootOrderId(), orderUser.getUserPhone(), context);
                            } else {
                                CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()), context);
                            }
                        } else {
                            CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()), context);
                        }
                    }
                });
                viewHolder.usePersonLayout.setVisibility(View.VISIBLE);
            } else {
                // Clears the passenger text so a recycled row does not keep the previous task's
                // name.
                viewHolder.usePersonView.setText(StringDefaults.orDash(""));
                viewHolder.usePersonLayout.setVisibility(View.GONE);
            }


            startTime = orderBase.getStartTime();
            endTime = orderBase.getEndTime();
            applyUserRealName = orderBase.getApplyUserRealName();
            applyUserPhone = orderBase.getApplyUserPhone();
            // Address text is taken only when both the address object and its text exist;
            // otherwise it stays empty and is shown as a dash.
            if (orderBase.getUpOrderAddressDTO() != null && orderBase.getUpOrderAddressDTO().getAddress() != null) {
                upAddress = orderBase.getUpOrderAddressDTO().getAddress();
            }
            if (orderBase.getDownOrderAddressDTO() != null && orderBase.getDownOrderAddressDTO().getAddress() != null) {
                downAddress = orderBase.getDownOrderAddressDTO().getAddress();
            }
            personNum = orderBase.getNum() + "";
            // Server-given duration text, used only when start or end time is missing (see the
            // duration step below).
            orderDays = orderBase.getTimes();
            orderSn = orderBase.getOrderSn();
        }
        // Only WAITSTART and START set the execute label; other statuses leave the text the view
        // already has.
        String orderCarStatus = task.getOrderCarStatus();
        final String orderCarId = task.getOrderCarId();
        if ("WAITSTART".equals(orderCarStatus)) {
            //任务可以开始了
            viewHolder.executeButton.setText(R.string.execute);
        } else if ("START".equals(orderCarStatus)) {
            viewHolder.executeButton.setText(R.string.executenow);
        }
        viewHolder.snNameView.setText(StringDefaults.orDash(orderSn));

        String imgUrl = "";
        DriverTaskBean.CarBaseDTOBean carBase = task.getCarBaseDTO();
        if (carBase != null && carBase.getImgUrl() != null) {
            imgUrl = carBase.getImgUrl();
        }

        // Every "https" in the image address is rewritten to "http" before Glide loads it; with no
        // address the built-in car icon is shown.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
            glideManager.load(imgUrl.replace("https", "http")).into(viewHolder.carImageView);
        } else {
            viewHolder.carImageView.setImageResource(R.mipmap.car_easy_driver_caricon);
        }
        viewHolder.carNoView.setText(StringDefaults.orDash(task.getCarNo()));
        // The start time is reformatted for display; a missing value clears the text instead of
        // showing a dash.
        if (!JsonUtils.isEmpty(startTime)) {
            String dateString = DateUtils2.formatDisplayTime(startTime);
            viewHolder.useTimeView.setText(dateString);
        } else {
            viewHolder.useTimeView.setText("");
        }
        //申请人
        viewHolder.applyPersonView.setText(StringDefaults.orDash(applyUserRealName));
        userPhone = applyUserPhone;
        viewHolder.applyPersonView.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
                //申请人打电话
                CommonUtils.callPhone(StringDefaults.orEmpty(userPhone), context);
            }
        });

        viewHolder.upPlaceView.setText(StringDefaults.orDash(upAddress));
        viewHolder.downPlaceView.setText(StringDefaults.orDash(downAddress));
        viewHolder.personNumView.setText(personNum);

        // When both start and end times exist, the duration is worked out from them and replaces
        // the server's times text.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(startTime)) && !TextUtils.isEmpty(StringDefaults.orEmpty(endTime))) {
            //开始时间和结束时间都不为空的时候，计算方式
            orderDays = DateUtils2.getDurationText(context, startTime, endTime);
        }
        viewHolder.useDayView.setText(StringDefaults.orDash(orderDays));

        // Concatenation turns a null flag into the text "null", so any value other than "YES",
        // null included, leaves the confirm button enabled.
        String isDriverConfirm = "" + task.getIsDriverConfirm();
        if (TextUtils.isEmpty(isDriverConfirm) || !"YES".equals(isDriverConfirm)) {
            viewHolder.confirmButton.setText(R.string.ok);
            viewHolder.confirmButton.setTextColor(context.getResources().getColor(R.color.c8));
            viewHolder.confirmButton.setEnabled(true);
            viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                //弹框确认。
                @Override
                public void onClick(View v) {
                    // Remembers the row whose dialog was opened; onResult reads this field later,
                    // so it always refers to the most recently opened confirm dialog.
                    clickedPosition = position;
                    View viewC = View.inflate(context, R.layout.car_easy_logout, null);
                    final Dialog dialog = CommonUtils.showDialog(context, viewC);
                    TextView tvShow = (TextView) dialog.findViewById(R.id.tv_show);
                    Button btConfirm = (Button) dialog.findViewById(R.id.bt_confirm);
                    Button btCancel = (Button) dialog.findViewById(R.id.bt_switch);
                    btCancel.setText(context.getString(R.string.cancel));
                    tvShow.setText(context.getString(R.string.confirm_driver_task_tip));
                    btConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Map<String, String> params = new HashMap();
                            params.put("orderCarId", orderCarId);
                            // The reply goes to this adapter's onResult, which updates the row at
                            // clickedPosition.
                            RequestTask confirmTask = new RequestTask(context, null);
                            confirmTask.setDialogType(0);
                            confirmTask.setCallback(DriverTaskAdapter.this);
                            confirmTask.execute(CarEasyApiConstants.doDriverConfirmTaskV2Url, params);
                        }
                    });
                    btCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            // Already-confirmed rows get a grey, disabled button with no listener, so a recycled
            // row cannot resend the confirmation.
            viewHolder.confirmButton.setText(R.string.plsconfirmhas);
            viewHolder.confirmButton.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.confirmButton.setOnClickListener(null);
            viewHolder.confirmButton.setEnabled(false);
        }
        // Captures the start time resolved from the order base for the click handler; an empty
        // value reaches the checks as empty.
        final String startTimeCopy = startTime;
        viewHolder.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only online car service orders get the early-start warning; other products go
                // straight to the checks.
                if ("ONLINE_CAR_SERVICE".equals(orderBase.getProductType())){
                    String nowTime = DateUtils2.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
                    String startTime = startTimeCopy;
                    Date start = DateUtils2.parseDate(startTime);
                    Date now = DateUtils2.parseDate(nowTime);
                    String orderCarStatus = task.getOrderCarStatus();
                    // The warning shows only while the task is still WAITSTART and now is before
                    // the start; if either time fails to parse, the checks run without a warning.
                    if (start != null && now != null && now.before(start) && "WAITSTART".equals(orderCarStatus)) {
                        showWarnDialog(startTimeCopy, position, task);
                    } else {
                        checkAndOpenTask(startTimeCopy, position, task);
                    }

                }else {
                    checkAndOpenTask(startTimeCopy, position, task);
                }

            }
        });

        // Binds the copy icon to the order number, using an empty string when there is none.
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSn), viewHolder.copyIcon);

        return convertView;
    }

    /**
     * Warning dialog for starting before the scheduled time; confirming continues into the same
     * checks the execute button would run, and cancelling only closes it.
     */
    private void showWarnDialog(final String startTime, final int position, final DriverTaskBean task) {
        View viewC = View.inflate(context, R.layout.car_easy_driver_warn_dialog, null);
        final Dialog dialog = CommonUtils.showScaledDialog(context, viewC, 1.0f, 0.5f);
        TextView contentTv = (TextView) viewC.findViewById(R.id.tv_content);
        Button cancleBtn = (Button) viewC.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button) viewC.findViewById(R.id.bt_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkAndOpenTask(startTime, position, task);
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * If getOtherOrder reports another task, the user is offered to stop it; otherwise the
     * allowed-window result is worked out first and passed on, and the conflict check chooses
     * between starting directly and a "cannot execute" dialog.
     */
    private void checkAndOpenTask(String startTime, final int position, final DriverTaskBean task) {
        DriverTaskBean otherTask = DriverTaskChecker.getOtherOrder(task, selectedTask);
        if (otherTask != null) {
            //已有一个进行中的任务需要执行
            showStopOtherTaskDialog(position, otherTask);
        } else {
            // Uses the constructor's fixed currentTime, not the clock at tap time.
            boolean canBeStart = DriverTaskChecker.isWithinAllowedWindow(currentTime, startTime);
            // A true result goes straight on; a false result first shows the "cannot execute"
            // dialog, whose confirm button still proceeds.
            if (DriverTaskChecker.hasConflictingOrder(task, taskList, startTime)) {
                openTaskOrWarnStart(position, task, canBeStart);
            } else {
                showCannotExecuteDialog(position, task, canBeStart);
            }
        }
    }

    /**
     * The text says the task cannot run, but confirming calls openTaskOrWarnStart with the same
     * flag, so the user can still go ahead.
     */
    private void showCannotExecuteDialog(final int position, final DriverTaskBean task, final boolean canBeStart) {
        View viewC = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showScaledDialog(context, viewC, 1.0f, 0.5f);
        TextView contentTv = (TextView) viewC.findViewById(R.id.tv_content);
        Button cancleBtn = (Button) viewC.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button) viewC.findViewById(R.id.bt_sure);
        contentTv.setText(R.string.taskcannotexecute);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openTaskOrWarnStart(position, task, canBeStart);
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A task already in START reopens the execution screen without another server check; a
     * WAITSTART task within the window goes to the server check; otherwise a too-early toast may
     * show.
     */
    private void openTaskOrWarnStart(int position, final DriverTaskBean task, boolean canBeStart) {
        String orderCarStatus = task.getOrderCarStatus();
        //这些状态都可以使任务继续
        if ("START".equals(orderCarStatus)) {
            RentTaskExecutedActivity.start(context, position, task, sourceType, null);
        } else if (canBeStart) {
            confirmStart(task, position);
        } else {
            // Only 30, 60, 120 and 180 minutes have a toast; any other value ends here with no
            // message.
            int minute = DriverTaskChecker.toMinutes(currentTime);
            if (minute == 30) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early));
            } else if (minute == 60) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early1));
            } else if (minute == 120) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early2));
            } else if (minute == 180) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early3));
            }
        }
    }

    /**
     * Thin entry point; all the work is in requestStartTask.
     */
    private void confirmStart(final DriverTaskBean task, final int position) {
        requestStartTask(task, position);
    }

    /**
     * Null tasks are ignored; otherwise orderId and orderCarId are posted to the can-start
     * endpoint, and the screen to open is chosen from the reply.
     */
    private void requestStartTask(final DriverTaskBean task, final int position) {
        if (null == task) {
            return;
        }
        String orderCarId = task.getOrderCarId();
        String orderId = task.getOrderId();
        Map<String, String> params = new HashMap();
        RequestTask requestTask = new RequestTask(context, null);
        params.put("orderId", orderId);
        params.put("orderCarId", orderCarId);
        requestTask.setDialogType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                String result = (String) map.get("result");
                String message = (String) map.get("message");
                // On success, online-car orders with face recognition still on go through the
                // two-step face check first; every other order opens the execution screen
                // directly.
                if ("success".equals(result)) {
                    //成功之后选择是否开启人脸识别功能
                    if ("ONLINECAR".equals(task.getOrderBaseDTO().getOrderType())
                            && "NO".equals(faceRecogSetting)) {
                        //如果是互联网并且开启了司机人脸识别
                        FaceDetectionActivity.launchTwoStepFaceCheck(context, position,
                                task, sourceType, "1", null);
                    } else {
                        RentTaskExecutedActivity.start(context, position, task, sourceType, null);
                    }
                } else if ("fail".equals(result)) {
                    CommonUtils.showToast(context, message);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.judgeIsCanStartTaskV2Url, params);
    }

    /**
     * The task given here is the other task found by getOtherOrder, not the one the user tapped,
     * so confirming acts on that other task.
     */
    private void showStopOtherTaskDialog(final int position, final DriverTaskBean task) {
        View viewC = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showScaledDialog(context, viewC, 1.0f, 0.5f);
        TextView contentTv = (TextView) viewC.findViewById(R.id.tv_content);
        Button cancelBtn = (Button) viewC.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button) viewC.findViewById(R.id.bt_sure);
        sureBtn.setText(R.string.to_stop);
        contentTv.setText(R.string.othertaskexecute_stop);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The window is rechecked with the other task's own start time rather than the
                // tapped row's.
                String startTime = task.getStartTime();
                boolean canBeStart = DriverTaskChecker.isWithinAllowedWindow(currentTime, startTime);
                openTaskOrWarnStart(position, task, canBeStart);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles only the driver-confirm reply started from the confirm dialog; the start request
     * uses its own anonymous callback.
     */
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        String result = (String) map.get("result");
        String message = (String) map.get("message");
        if ("success".equals(result)) {
            CommonUtils.showToast(context, message);
            // Marks the remembered row confirmed and redraws, so getView then shows the disabled
            // "confirmed" button; this assumes the list still holds that row at clickedPosition.
            DriverTaskBean task = taskList.get(clickedPosition);
            task.setIsDriverConfirm("YES");
            taskList.set(clickedPosition, task);
            this.notifyDataSetChanged();
        } else if ("fail".equals(result)) {
            String titleMessage = CommonUtils.getString(context, R.string.app_name_tip);
            String okStr = CommonUtils.getString(context, R.string.dialog_ok);
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // context or a failed reply throws ClassCastException.
            CommonUtils.showAlertDialog( (Activity) context, titleMessage, null, okStr, message, 3);
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag so recycled rows skip the lookups.
     */
    private static class ViewHolder {
        private LinearLayout rootLayout;
        private TextView snNameView;
        private LabelViewGroup labelGroupView;
        private ImageView carImageView;
        private TextView carNoView;
        private TextView useTimeView;
        private DrawableTextView applyPersonView;
        private DrawableTextView usePersonView;
        private LinearLayout usePersonLayout;
        private TextView upPlaceView;
        private TextView downPlaceView;
        private TextView useDayView;
        private TextView confirmButton;
        private TextView executeButton;
        private TextView personNumView;

        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNoView;
        private TextView oneKeyApplyNamesView;

        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private LinearLayout useCarDurationLayout;

        public ImageView alarmIcon;
        private ImageView chatIcon;
        private ImageView copyIcon;
    }
}
