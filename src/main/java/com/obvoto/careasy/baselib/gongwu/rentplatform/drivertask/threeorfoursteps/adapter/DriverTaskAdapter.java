/*
 * Shows a driver's tasks as rows in a list, one bound view per task, and starts the confirm and
 * execute actions from each row. getView reuses each row's cached ViewHolder, and bindView fills
 * it and sets fresh click listeners on every bind. Confirming sends a request whose reply returns
 * to this adapter's onResult, which uses the task stored in selectedTask. Executing goes through
 * startExecute: first a check against currentBean for another running task, then canExecuteTask
 * over the whole list, then a server check in requestTaskStart. That check ends in face detection
 * or the execution screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.FourThreeTaskCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.TaskStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.ExecuteTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.OrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.activity.FaceDetectionActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverTaskAdapter extends BaseAdapter implements RequestTask.RequestCallback{

    /**
     * Used to inflate rows and dialogs, start activities and read resources; onResult casts it to
     * Activity, so it must be one whenever a confirm can fail.
     */
    private Context context;
    /**
     * The caller's list is held by reference, not copied. It backs getCount and getView and is
     * also scanned by canExecuteTask, so changes must be followed by notifyDataSetChanged.
     */
    private List<DriverTaskBean> tasks;
    private FourThreeTaskCallback callback;
    private String userRole;
    /**
     * The task treated as already running, set from outside through setCurrentBean; null means no
     * task is running, and findOtherRunningTask then never blocks execution.
     */
    private DriverTaskBean currentBean;
    private int selectedPosition = 0;
    /**
     * Written by the confirm button's click and read in onResult once the server replies.
     */
    private DriverTaskBean selectedTask;
    /**
     * One list reused by every row; bindView clears it before adding the row's usage label.
     */
    private List<LabelViewGroup.LabelItem> labelGroups = new ArrayList<>();
    private ChatHelper clickHelper = new ChatHelper();
    /**
     * Fixed at construction; controls whether each row shows the chat icon.
     */
    private boolean chatEnabled;

    /**
     * Starts as "NO" and is replaced in the constructor by the stored preference. Only the value
     * "NO" sends online-car tasks through face detection before execution.
     */
    private String faceRecogSwitch = "NO";      //人脸识别开关




    /**
     * Reads the face-recognition preference once, so later changes to it are not seen by this
     * adapter instance.
     */
    public DriverTaskAdapter(Context context, List<DriverTaskBean> tasks,
                             FourThreeTaskCallback callback, String userRole, boolean chatEnabled){
        this.context = context;
        this.tasks = tasks;
        this.callback = callback;
        this.userRole = userRole;
        this.chatEnabled = chatEnabled;
        //人脸识别开关
        faceRecogSwitch = CommonUtils.getSharedPreferences(this.context, "user_info_car").getString("isCloseDriverFaceRecog","NO");
        LogUtils.debug("zkml", "isCloseDriverFaceRecog-->"+ faceRecogSwitch);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTaskAt(position);
    }

    public DriverTaskBean getTaskAt(int position){
        return tasks.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrentBean(DriverTaskBean currentBean) {
        this.currentBean = currentBean;
    }

    /**
     * A view is inflated and its ViewHolder built only when convertView is null; recycled views
     * reuse the holder stored in the tag. Every call rebinds, so the bind must reset each
     * visibility and listener a previous task may have left.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            //初始化选项卡
            holder = new ViewHolder();
            int layoutId = R.layout.car_easy_driver_task_version_a_current_item_new;
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.root_ll);
            holder.labelView = (LabelViewGroup)convertView.findViewById(R.id.labelView);
            holder.orderNo = (TextView) convertView.findViewById(R.id.order_no);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            holder.carImage = (ImageView) convertView.findViewById(R.id.img);
            holder.carNo = (TextView) convertView.findViewById(R.id.car_no);
            holder.startTime = (TextView) convertView.findViewById(R.id.task_start_time);
            holder.applyPerson = (TextView) convertView.findViewById(R.id.apply_person);
            holder.applyPersonTel = (ImageView)convertView.findViewById(R.id.apply_person_tel);
            holder.userLayout = (ConstraintLayout)convertView.findViewById(R.id.user_linear);
            holder.useCarPerson = (TextView)convertView.findViewById(R.id.use_car_person);
            holder.useCarPersonTel = (ImageView)convertView.findViewById(R.id.use_car_person_tel);
            holder.upAddress = (TextView) convertView.findViewById(R.id.up_address);
            holder.downAddress = (TextView) convertView.findViewById(R.id.down_address);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.sureButton = (TextView) convertView.findViewById(R.id.sure);
            holder.executeButton = (TextView) convertView.findViewById(R.id.execute);

            holder.userPersonNum = (TextView) convertView.findViewById(R.id.userpersonnum);


            holder.oneKeyLayout = (RelativeLayout) convertView.findViewById(R.id.one_key_rl);
            holder.oneKeyCarNo = (TextView) convertView.findViewById(R.id.one_key_carno_name);
            holder.oneKeyApplyNames = (TextView) convertView.findViewById(R.id.one_key_applynames);


            holder.normalLayout = (LinearLayout)convertView.findViewById(R.id.normal_ll);
            holder.normalLayout1 = (LinearLayout)convertView.findViewById(R.id.normal_ll_1);
            holder.durationLayout = (LinearLayout)convertView.findViewById(R.id.duration_ll);


            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.chatIcon = (ImageView) convertView.findViewById(R.id.iv_chat);
            holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);
            //将选项卡放在view中
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled views alike; the position is passed so the confirm
        // click can record which row it came from.
        bindView(holder, tasks.get(position), position);
        return convertView;
    }


    /**
     * Fills one row from a task and replaces its listeners. Values from the order base start as
     * empty strings and are overwritten only when present, so a missing order base leaves blank
     * address, time and order-number fields. One-key tasks get a compact layout; all other tasks
     * get the full layout with detail navigation and an alarm icon.
     */
    private void bindView(final ViewHolder holder, final DriverTaskBean task, final int position){
        String orderEntry = null;
        // An empty or literal "null" service status is rewritten on the bean itself to "NULL", so
        // TaskStatusLabels always receives a non-empty key. The change stays on the shared task
        // object.
        if (TextUtils.isEmpty(task.getOrderCarServiceStatus())||"null".equals(task.getOrderCarServiceStatus())){
            task.setOrderCarServiceStatus("NULL");
        }
        holder.orderStatus.setText(TaskStatusLabels.getLabel(task.getOrderCarServiceStatus()));
        String upAddress = "";
        String downAddress = "";
        String times = "";
        String applyName = "";
        String applyPhone = "";
        String startTime = "";
        String orderSn = "";
        String reason = null;

        final DriverTaskBean.OrderBaseDTOBean orderBase = task.getOrderBaseDTO();

        // Visibility is set on every bind, because a recycled row may carry the setting from
        // another task.
        if (chatEnabled){
            holder.chatIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chatIcon.setVisibility(View.GONE);
        }
        holder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderNo = "";
                String deploySign = "";
                String orderType = "";
                // With no order base all three values stay empty, so the order type cannot equal
                // "ONLINECAR" and the platform deploy sign branch is used.
                if (orderBase!=null){
                    orderNo = orderBase.getOrderSn();
                    deploySign = orderBase.getDeploySign();
                    orderType = orderBase.getOrderType();
                }
                //先判断是否是网约车
                if ("ONLINECAR".equals(orderType)){
                    clickHelper.openOrderChat(context, deploySign, orderNo);
                } else {
                    if (CommonUtils.isPrimaryPlatform()) {
                        clickHelper.openOrderChat(context, CarEasyApiConstants.primaryPlatformDeploySign, orderNo);
                    } else {
                        clickHelper.openOrderChat(context, CarEasyApiConstants.otherPlatformDeploySign, orderNo);
                    }
                }
            }
        });



        if (orderBase != null){
            reason = orderBase.getReason();
            // The user section shows only when the first entry of the order's user list exists and
            // has a real name that is neither empty nor "null"; every other case hides the whole
            // section.
            if (orderBase.getOrderUserList()!=null && orderBase.getOrderUserList().size()>0 && orderBase.getOrderUserList().get(0) != null ){
                if (orderBase.getOrderUserList() == null ){
                    holder.userLayout.setVisibility(View.GONE);
                    return;
                } else {
                    //车辆使用人信息
                    final DriverTaskBean.OrderUserBean orderUser = orderBase.getOrderUserList().get(0);
                    if (!TextUtils.isEmpty(orderUser.getUserRealName())&&!"null".equals(orderUser.getUserRealName())){
                        holder.userLayout.setVisibility(View.VISIBLE);
                        holder.useCarPerson.setText(orderUser.getUserRealName());
                        // The phone icon shows only for a non-empty phone that is not "null";
                        // otherwise it is hidden so a recycled row's old listener can't be tapped.
                        if (!TextUtils.isEmpty(orderUser.getUserPhone())&&!"null".equals(orderUser.getUserPhone())){
                            holder.useCarPersonTel.setVisibility(View.VISIBLE);
                            holder.useCarPersonTel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String productType = orderBase.getProductType();
                                    //如果为空使用老参数,不为空使用新参数
                                    if (JsonUtils.isEmpty(productType)) {
                                        CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()), context);
                                    } else {
                                        if ("ONLINE_CAR_SERVICE".equals(productType)) {
                                            OrderPhoneDialer.dialOrderContact(orderBase.getRootOrderId(), orderUser.getUserPhone(), context);
                                        } else {
                                            CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()), context);
                                        }
                                    }
                                }
                            });
                        } else {
                            holder.useCarPersonTel.setVisibility(View.GONE);
                        }

                    } else {
                        holder.userLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.userLayout.setVisibility(View.GONE);
            }
            // These fields are copied without null checks; startTime and orderEntry can stay null
            // here. Later code handles a null startTime through TextUtils.isEmpty and
            // JsonUtils.isEmpty.
            startTime = orderBase.getStartTime();
            applyName = orderBase.getApplyUserRealName();
            applyPhone = orderBase.getApplyUserPhone();
            orderEntry = orderBase.getOrderEntry();
            //起点
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upAddrBean = orderBase.getUpOrderAddressDTO();
            if (upAddrBean != null && upAddrBean.getAddress() != null){
                upAddress = upAddrBean.getAddress();
            }
            //终点
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downAddrBean = orderBase.getDownOrderAddressDTO();
            if (downAddrBean != null&& downAddrBean.getAddress() != null){
                downAddress = downAddrBean.getAddress();
            }
            //用车时长
            if (orderBase.getTimes() != null){
                times = orderBase.getTimes();
            }
            //订单号
            if (orderBase.getOrderSn() != null){
                orderSn = orderBase.getOrderSn();
            }
        } else {
            holder.userLayout.setVisibility(View.GONE);
        }

        //是一键接警或者执勤的任务，则和普通任务呈现方式不同
        if ("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry)){
            holder.oneKeyLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
            holder.normalLayout1.setVisibility(View.GONE);
            holder.durationLayout.setVisibility(View.GONE);
            holder.oneKeyCarNo.setText(StringDefaults.orDash(task.getCarNo()));
            holder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note, StringDefaults.orDash(reason)));
            // An empty listener replaces the detail-opening listener a recycled row may still
            // hold, so tapping a one-key row does nothing.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            holder.oneKeyLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.normalLayout1.setVisibility(View.VISIBLE);
            holder.durationLayout.setVisibility(View.VISIBLE);
            // Opens the detail screen. The two calls differ only in the third flag, which is true
            // only for "ONLINECAR" orders.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //网约车跳转到新版任务详情
                    if (orderBase != null && "ONLINECAR".equals(orderBase.getOrderType())) {
                        OrderDetailActivity.start(context, task, true, true, true, callback);
                    } else {
                        OrderDetailActivity.start(context, task, true, false, true, callback);
                    }
                }
            });
            //时间大于15分钟的有闹钟icon
            if (!JsonUtils.isEmpty(startTime)){
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // The current time is formatted in the same "yyyy-MM-dd HH:mm:ss" pattern as the
                // start time before the two are compared.
                String currentTime = DateUtils2.format(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
                long time = DateUtils2.diffMillis(currentTime, startTime);
                boolean b = time / (60 * 1000) > 15;
                if (b) {
                    holder.alarmIcon.setVisibility(View.VISIBLE);
                    // Converted once at bind time, so the calendar event gets the start time the
                    // row showed, not one computed at click time.
                    final long startMillis = DateUtils2.toMillis(startTime);
                    holder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The calendar event is added only after WRITE_CALENDAR is granted; a
                            // denial shows a toast and adds nothing.
                            PermissionHelper.requestPermissions(context, 1, new String[]{Manifest.permission.WRITE_CALENDAR}, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    CommonUtils.addCalendarEvent(context, startMillis);
                                }

                                @Override
                                public void onDenied() {
                                    CommonUtils.showToast(context, context.getString(R.string.permission_forbidden_remind));
                                }
                            });
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows with and without
                    // an alarm line up the same way.
                    holder.alarmIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.alarmIcon.setVisibility(View.INVISIBLE);
            }
        }

        //label数据
        labelGroups.clear();

        // The usage label comes from the order entry and may be null; with no label the label view
        // is hidden.
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, orderEntry);
        if (labelItem != null) {
            labelGroups.add(labelItem);
        }
        if (labelGroups.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labelGroups);
        }


        final String orderCarStatus = task.getOrderCarStatus();
        final String carId = task.getOrderCarId();
        //执行按钮的文案
        if("WAITSTART".equals(orderCarStatus)){
            holder.executeButton.setText(R.string.driver_task_a_execute);
        } else if ("START".equals(orderCarStatus)) {
            holder.executeButton.setText(R.string.executenow);
        } else {
            holder.executeButton.setText(R.string.driver_task_a_execute);
        }
        // When the order number is missing, orderSn stays empty and only the prefix is shown.
        holder.orderNo.setText(context.getString(R.string.snno) + orderSn);


        String imgUrl = "";
        DriverTaskBean.CarBaseDTOBean carBase = task.getCarBaseDTO();
        if (carBase != null&& carBase.getImgUrl() != null){
            imgUrl = carBase.getImgUrl();
        }
        // A URL that is empty or the literal "null" shows the default car icon directly. Otherwise
        // Glide loads it with each "https" replaced by "http", using the same icon as placeholder
        // and on error.
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            Glide.with(context).load(imgUrl.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).
                    into(holder.carImage);
        } else {
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNo.setText(task.getCarNo());


        // A start time that is empty or literal "null" shows the shared empty-value string;
        // otherwise it is shortened by DateUtils2.formatShortTime.
        if (!TextUtils.isEmpty(startTime)&& !"null".equals(startTime)){
            String startTimeStr = DateUtils2.formatShortTime(startTime);
            holder.startTime.setText(startTimeStr);
        } else {
            holder.startTime.setText(context.getResources().getString(R.string.nullstr));
        }
        //申请人
        holder.applyPerson.setText(applyName);
        // The count is turned into a string with + "", and orDash is given null only when there is
        // no order base.
        holder.userPersonNum.setText(StringDefaults.orDash(orderBase != null ? orderBase.getNum() + "" : null));
        // Copied to a final local so the click listener can capture it.
        final String applyPhoneCopy = applyPhone;
        holder.applyPersonTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the dial screen start from a context that is not an
                // Activity. The dialer opens with the number filled in and does not place the call
                // itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + applyPhoneCopy));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        //起点信息
        holder.upAddress.setText(upAddress);
        //终点信息
        holder.downAddress.setText(downAddress);
        //用车时长
        if (!TextUtils.isEmpty(times) && !"null".equals(times)){
            holder.duration.setText(times);
        } else {
            holder.duration.setText(context.getResources().getString(R.string.nullstr));
        }
        //司机任务确认情况
        String driverConfirmFlag = task.getIsDriverConfirm() + "";
        if (!TextUtils.isEmpty(driverConfirmFlag) && "YES".equals(driverConfirmFlag)) {
            //已经确认过了最后状态是好的话就是“已确认”
            holder.sureButton.setText(R.string.plsconfirmhas);
            holder.sureButton.setTextColor(context.getResources().getColor(R.color.gray));
            // The listener is cleared and the button disabled so a recycled row for a confirmed
            // task can't send the confirm request again.
            holder.sureButton.setOnClickListener(null);
            holder.sureButton.setEnabled(false);
        } else {
            //未确认
            holder.sureButton.setText(R.string.ok);
            holder.sureButton.setTextColor(context.getResources().getColor(R.color.c8));
            holder.sureButton.setEnabled(true);
            holder.sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the row and its task for onRequestComplete, which has no other way to
                    // know which task was confirmed.
                    selectedPosition = position;
                    selectedTask = task;
                    // The dialog reuses the R.layout.car_easy_logout layout; its bt_switch button
                    // is relabelled as cancel and its text is replaced with the confirm-task
                    // prompt.
                    View view = View.inflate(context,R.layout.car_easy_logout,null);
                    final Dialog dialog =  CommonUtils.createDialog(context,view);
                    TextView tvShow = (TextView)dialog.findViewById(R.id.tv_show);
                    Button confirmBtn = (Button)dialog.findViewById(R.id.bt_confirm);
                    Button cancleBtn = (Button)dialog.findViewById(R.id.bt_switch);
                    cancleBtn.setText(context.getString(R.string.cancel));
                    tvShow.setText(context.getString(R.string.confirm_driver_task_tip));
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only orderCarId is sent. The adapter itself is the callback, so the
                            // reply is handled by onResult, which finds the task through
                            // selectedTask.
                            dialog.dismiss();
                            Map<String, String> params = new HashMap<>();
                            params.put("orderCarId", carId);
                            RequestTask task = new RequestTask(context, null);
                            task.setRequestMode(0);
                            task.setCallback(DriverTaskAdapter.this);
                            task.execute(CarEasyApiConstants.doDriverConfirmTaskV2Url, params);
                        }
                    });
                    //点击取消时关闭dialog
                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        // Copied to a final local so the execute listener can pass the bound start time into the
        // execution checks.
        final String startTimeConst = startTime;
        holder.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only online-car-service products are checked against the clock. When the task is
                // still "WAITSTART" and now is before its start, a warning dialog comes first. For
                // example, start 10:00 and now 09:30 shows the warning. A start time that fails to
                // parse skips the check and executes directly.
                if ("ONLINE_CAR_SERVICE".equals(orderBase.getProductType())) {
                    // Now is formatted and parsed again so both dates use the same second-level
                    // pattern before they are compared.
                    String curDate = DateUtils2.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
                    Date start = DateUtils2.parseDate(startTimeConst);
                    Date end = DateUtils2.parseDate(curDate);
                    String status = task.getOrderCarStatus();

                    if (start != null && end != null) {
                        //当前时间早于开始时间
                        if (end.before(start) && "WAITSTART".equals(status)) {
                            showExecuteWarning(startTimeConst, task);
                        } else {
                            startExecute(task, startTimeConst);
                        }
                    } else {
                        startExecute(task, startTimeConst);
                    }

                } else {
                    startExecute(task, startTimeConst);
                }
            }
        });


        // Sets up the copy icon to copy the order number, or an empty string when the order has
        // none.
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSn), holder.copyIcon);
    }


    /**
     * Warns about starting before the scheduled time. Confirming dismisses the dialog and
     * continues into startExecute with the same task and start time; cancelling only closes it.
     */
    private void showExecuteWarning(String warningTime, final DriverTaskBean task) {
        final String startTime = warningTime;
        View view = View.inflate(context, R.layout.car_easy_driver_warn_dialog, null);
        final Dialog dialog = CommonUtils.createSizedDialog(context,view,1f,0.5f);//创建一个Dialog
        TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
        Button cancleBtn = (Button)view.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button)view.findViewById(R.id.bt_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startExecute(task, startTime);
            }
        });
        //点击取消时关闭dialog
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs the execution checks in order. Another running task from currentBean takes priority and
     * offers that task instead. Otherwise canExecuteTask decides whether a warning is needed. A
     * "START" status opens the execution screen directly, while empty, "null" or any other status
     * first asks the server through startTask.
     */
    private void startExecute(DriverTaskBean task, String startTime) {
        DriverTaskBean.OrderBaseDTOBean orderBase = task.getOrderBaseDTO();
        if (orderBase != null && orderBase.getOrderId() != null) {
            orderBase.getOrderId();
        }
        // Compares ids with currentBean; a non-null result means a different task is running, and
        // the clicked task is then not executed at all.
        final DriverTaskBean otherBean = findOtherRunningTask(task, currentBean);
        if (otherBean != null) {
            showOtherTaskDialog(otherBean);
        } else {
            boolean canExecute = canExecuteTask(task, tasks, startTime);
            if (canExecute) {
//              执行任务
                String status = task.getOrderCarStatus();
                if (TextUtils.isEmpty(status) || "null".equals(status)) {
                    startTask(task);
                } else {
                    if ("START".equals(status)) {
                        ExecuteTaskActivity.launch(context, task, callback, null);
                    } else {
                        startTask(task);
                    }
                }
            } else {
                // Failing the order check does not block the task; the dialog lets the driver
                // confirm and continue anyway.
                showCannotExecuteDialog(task);
            }
        }
    }

    /**
     * Tells the driver the task can't be executed yet. Confirming still follows the same status
     * routing as startExecute: "START" opens the execution screen, and every other status asks the
     * server first.
     */
    private void showCannotExecuteDialog(final DriverTaskBean task) {
        View view = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createSizedDialog(context,view,1f,0.5f);
        TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
        Button cancleBtn = (Button)view.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button)view.findViewById(R.id.bt_sure);
        tvContent.setText(R.string.taskcannotexecute);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                String status = task.getOrderCarStatus();
                if (TextUtils.isEmpty(status) || "null".equals(status)) {
                    startTask(task);
                } else {
                    if ("START".equals(status)) {
                        ExecuteTaskActivity.launch(context, task, callback, null);

                    } else {
                        startTask(task);
                    }
                }
            }
        });
        //点击取消时关闭dialog
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers to go to the task that is already running. Confirming acts on that other task, not
     * the one clicked: it opens the other task's execution screen when it is "START", and
     * otherwise requests its start.
     */
    private void showOtherTaskDialog(final DriverTaskBean otherBean) {
        View v = View.inflate(context,R.layout.car_easy_common_dialog,null);
        final Dialog dialog = CommonUtils.createSizedDialog(context,v,1f,0.5f);
        TextView tvContent = (TextView)v.findViewById(R.id.tv_content);
        Button cancleBtn = (Button)v.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button)v.findViewById(R.id.bt_sure);
        sureBtn.setText(R.string.to_stop);
        tvContent.setText(R.string.othertaskexecute_stop);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String status = otherBean.getOrderCarStatus();
                if(TextUtils.isEmpty(status) || "null".equals(status)){
                    startTask(otherBean);
                }else{
                    if("START".equals(status)){
                        ExecuteTaskActivity.launch(context, otherBean, callback, null);

                    }else{
                        startTask(otherBean);
                    }
                }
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
     * All task starts pass through here to the server check in requestTaskStart.
     */
    private void startTask(final DriverTaskBean task) {
        requestTaskStart(task);
    }

    /**
     * Compares the bean-level order ids. It returns current only when current's id is non-empty,
     * not "null" and different from the task's id. For example, current "A" with task "B" returns
     * current; "A" with "A" returns null; a null current always returns null.
     */
    private DriverTaskBean findOtherRunningTask(DriverTaskBean task, DriverTaskBean current) {
        if (current == null) {
            return null;
        }

        String curId = task.getOrderId();
        String rId = current.getOrderId();
        if (!TextUtils.isEmpty(rId) && !"null".equals(rId)) {
            if (!rId.equals(curId)) { //不是当前任务，
                return current;
            }
        }
        return null;
    }

    /**
     * Asks the server whether the task may start, sending orderId and orderCarId, and nothing is
     * sent for a null task. On "success", online-car orders go to face detection first when the
     * switch is "NO"; all others open the execution screen. On "fail" the server message is shown
     * as a toast, and any other result is ignored.
     */
    private void requestTaskStart(final DriverTaskBean task) {
        if (task != null) {
            String orderCarId = task.getOrderCarId();
            String orderId = task.getOrderId();
            Map<String, String> params = new HashMap<>();
            RequestTask taskFour = new RequestTask(context,null);
            params.put("orderId", orderId);
            params.put("orderCarId", orderCarId);
            taskFour.setRequestMode(0);
            taskFour.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> object,Map<String, String> params) {
                    String result =  (String)object.get("result");
                    String message = (String)object.get("message");
                    if("success".equals(result)){
                        // faceRecogSwitch holds the value read at construction, so this choice
                        // reflects the preference as it was then.
                        if ("ONLINECAR".equals(task.getOrderBaseDTO().getOrderType()) && "NO".equals(faceRecogSwitch)) {
                            FaceDetectionActivity.launchFourThreeFaceCheck(context, task, callback, "0", null);
                        } else {
                            ExecuteTaskActivity.launch(context, task, callback, null);
                        }
                    }else if("fail".equals(result)){
                        CommonUtils.showToast(context,message);
                    }
                }
            });
            taskFour.execute(CarEasyApiConstants.judgeIsCanStartTaskV2Url,params);
        }
    }

    /**
     * Handles only the driver-confirm request. The task is the one held in selectedTask, which was
     * captured when the confirm button was clicked, so list changes before the reply arrives do
     * not shift which task is marked. On success the bean is set to "YES" and the list is redrawn,
     * which turns the button into the disabled "confirmed" state.
     */
    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> params) {
        // Each reply to the confirm request lands here, since only the confirm request registers
        // the adapter itself as its callback.
        String result =  (String)resultMap.get("result");
        String message = (String)resultMap.get("message");
        if("success".equals(result)){
            CommonUtils.showToast(context,message);
            DriverTaskBean task = selectedTask;
            // The change is made on the shared bean, so the next bind of that row sees "YES" and
            // draws the confirmed state.
            task.setIsDriverConfirm("YES");
            notifyDataSetChanged();
        }else if("fail".equals(result)){
            String title = CommonUtils.getString(context,R.string.app_name_tip);
            String ok = CommonUtils.getString(context,R.string.dialog_ok);
            // The failure message is shown in a dialog, which needs context to be an Activity for
            // this cast.
            CommonUtils.showMessageDialog((Activity)context,title,null,ok,message,3);
        }
    }

    /**
     * Decides whether the item may run now by comparing its start with the other tasks in the
     * list. A task already "START" may always run, and an empty or null list never allows it.
     * Otherwise tasks without a start time are skipped; a match on order id or a later start keeps
     * the result true. The first task that starts at or before the item's start ends the scan with
     * false.
     */
    private boolean canExecuteTask(DriverTaskBean item, List<DriverTaskBean> tasks, String startTime) {
        boolean canExecute = false;
        if (tasks == null || tasks.size() == 0) {
            canExecute = false;
        } else {
            DriverTaskBean.OrderBaseDTOBean orderBaseDTO = item.getOrderBaseDTO();
            String orderStatus = item.getOrderCarStatus();
            String edId = "";
            // The id comes from the order base DTO, not the bean-level id used by
            // findOtherRunningTask. A missing id stays "", and it then matches any listed task
            // whose DTO also lacks an id.
            if (orderBaseDTO != null && orderBaseDTO.getOrderId() != null) {
                edId  = orderBaseDTO.getOrderId();
            }
            Date currentTaskBegin = DateUtils2.parseDate(startTime);
            if (!TextUtils.isEmpty(orderStatus)&&!"null".equals(orderStatus)){
                if ("START".equals(orderStatus)) {
                    canExecute = true;
                    return canExecute;
                }
            }
            // Example: the item starts at 09:00, the list holds the item itself at 09:00 and
            // another task at 10:00, and the result is true. Add a task at 08:00 and the scan
            // stops with false when it reaches that task. If no listed task has a start time, the
            // result stays false.
            for(DriverTaskBean task : tasks){
                DriverTaskBean.OrderBaseDTOBean dto = task.getOrderBaseDTO();
                String id  = "";
                String timeStart = "";
                if (dto != null) {
                    if (dto.getOrderId() != null) {
                        id = dto.getOrderId();
                    }
                    timeStart = dto.getStartTime();
                }

                if (!TextUtils.isEmpty(timeStart)&&!"null".equals(timeStart)){
                    Date end  = DateUtils2.parseDate(timeStart);
                    // Matching ids mark the item's own entry, which is never compared against
                    // itself.
                    if(edId.equals(id)){
                        canExecute = true;
                        continue;
                    }
                    //当前任务开始时间早于该任务开始时间时可以执行
                    if(currentTaskBegin != null && end != null && currentTaskBegin.before(end)){
                        canExecute = true;
                        continue;
                    }else{
                        canExecute =false;
                        break;
                    }
                }
            }
        }
        return canExecute;
    }

    /**
     * Holds the views of one row so rebinding a recycled row needs no lookups. It is stored as the
     * row view's tag.
     */
    private static final class ViewHolder {
        private LinearLayout rootLayout; //根布局
        private LabelViewGroup labelView; //label呈现控件
        private TextView orderNo; //任务单号
        private ImageView carImage; //车图标
        private TextView carNo; //车牌号
        private TextView applyPerson; //申请人
        private ImageView applyPersonTel; //申请人电话
        private TextView useCarPerson; //用车人
        private ImageView useCarPersonTel; //用车人电话
        /**
         * Shows the order base's count, or a dash when there is no order base.
         */
        private TextView userPersonNum;
        private TextView upAddress; //起点信息
        private TextView downAddress; //终点信息
        private TextView duration; //用车时长
        private TextView startTime; //任务开始时间
        private TextView sureButton; //确认按钮
        private TextView executeButton; //执行任务
        private TextView orderStatus;   //订单 状态
        public ImageView alarmIcon; //小闹钟标志
        private ImageView chatIcon; //聊天标志
        private ImageView copyIcon; //复制单号标志


        /**
         * Views shown only for one-key tasks, in place of the normal sections.
         */
        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNo;
        private TextView oneKeyApplyNames;

        /**
         * Shown together for normal tasks and hidden together for one-key tasks.
         */
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private LinearLayout durationLayout;
        /**
         * Holds the car user's name and phone icon; it is hidden unless the first order user has a
         * real name.
         */
        private ConstraintLayout userLayout;
    }
}
