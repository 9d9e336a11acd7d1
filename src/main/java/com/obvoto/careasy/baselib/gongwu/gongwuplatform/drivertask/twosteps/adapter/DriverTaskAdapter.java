/*
 * Binds a list of DriverTaskBean rows into the driver's current-task list and handles each row's
 * confirm and start actions. getView reuses row views through ViewHolder, picks the one-key or the
 * normal layout from the apply info's order entry, and sets every listener again on each call, so
 * a recycled row always acts on its current task. A confirm tap opens a dialog and posts one of
 * two confirm requests; confirmCallback marks the bean as confirmed, then hands the result to the
 * adapter's own onResult, which shows a toast and refreshes the list. An execute tap runs
 * startExecution, which uses DriverTaskChecker, the shared dispatchDate and selectedTask to choose
 * one outcome: offer to stop a running task, open the execution screen, send a pre-start check
 * request, or show a too-early toast.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter;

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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.util.DriverTaskChecker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机任务  可执行的当前任务列表
 */
public class DriverTaskAdapter extends BaseAdapter implements RequestTask.RequestCallback {

    private Context context;
    /**
     * Backing list, held by reference rather than copied. With a null list getCount returns 0, so
     * getView is never asked for a row.
     */
    private List<DriverTaskBean> tasks;
    private LayoutInflater inflater;

    /**
     * Set to the tapped row's index when a confirm dialog opens.
     */
    private int position = 0;
    /**
     * One scratch list shared by all rows. getView clears it before adding the current row's
     * label.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * Passed unchanged to DriverTaskExecutedActivity.start4 each time the execution screen is
     * opened.
     */
    private String source;

    /**
     * Opens the order chat from a row's chat icon.
     */
    private ChatHelper actionHelper = new ChatHelper();

    /**
     * Passed to DriverTaskChecker.findRunningTask together with the tapped bean, to decide whether
     * another task is already running.
     */
    private DriverTaskBean selectedTask; // 已经选择的任务

    /**
     * Constructor flag that only controls the chat icon's visibility. The click listener is still
     * set on every row.
     */
    private boolean showChat;

    public DriverTaskAdapter(Context context, List<DriverTaskBean> tasks,String orderCarStatus ,String orderEntry, String dispatchDate , String source, boolean showChat ) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tasks = tasks;
        this.dispatchDate = dispatchDate;
        this.source = source;
        this.showChat = showChat;
    }

    @Override
    public int getCount() {
        return tasks != null ? tasks.size( ) : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null only when the list is null. An index outside the list still throws from
     * List.get.
     */
    public DriverTaskBean getTask(int position) {
        return tasks != null ? tasks.get(position) : null;
    }

    /**
     * Takes effect on the next execute tap, because startExecution reads the field at click time.
     */
    public void setSelectedTask(DriverTaskBean selectedTask) {
        this.selectedTask = selectedTask;
    }

    /**
     * One dispatch date for the whole list. Every row passes it to canStartNow and
     * getStartAheadMinutes.
     */
    private  String  dispatchDate;

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;

        // A new row view is inflated, and its children are looked up once, only when there is no
        // recycled view. Otherwise the holder stored in the tag is reused, so every field set
        // below must be set again for every row.
        if( convertView == null ) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_gov_driver_current_task_item,  parent, false);

            holder.itemRoot = convertView.findViewById(R.id.item_root_ll);
            holder.serialNumber = convertView.findViewById(R.id.sn_name);// 序列号
            holder.carImage = convertView.findViewById(R.id.carimg);// 车辆图片
            holder.carNo = convertView.findViewById(R.id.carno_name);// 车牌号
            holder.useCarTime = convertView.findViewById(R.id.usercartime);// 用车时间
            holder.applyPerson = convertView.findViewById(R.id.apply_car_person);// 预约人
            holder.usePerson = convertView.findViewById(R.id.use_car_person);// 使用人
            holder.personCount = convertView.findViewById(R.id.userpersonnum);// 派车人数
            holder.upPlace = convertView.findViewById(R.id.upplace);// 上车点
            holder.downPlace = convertView.findViewById(R.id.downplace);// 下车点
            holder.useCarDay = convertView.findViewById(R.id.usercarday);// 用车时长
            holder.confirmButton = convertView.findViewById(R.id.confirm_button);// 是否确认任务
            holder.executeButton =  convertView.findViewById(R.id.execute_button);//是否执行任务
            holder.labels = convertView.findViewById(R.id.labelView);
            holder.oneKeyLayout = convertView.findViewById(R.id.one_key_rl);
            holder.oneKeyCarNo = convertView.findViewById(R.id.one_key_carno_name);
            holder.oneKeyApplyNames = convertView.findViewById(R.id.one_key_applynames);
            holder.normalLayout = convertView.findViewById(R.id.normal_ll);
            holder.normalLayout1 = convertView.findViewById(R.id.normal_ll_1);
            holder.useDurationLayout =  convertView.findViewById(R.id.use_car_duration);//派车时长
            holder.alarmIcon = convertView.findViewById(R.id.iv_alarm);//提醒
            holder.chatIcon = convertView.findViewById(R.id.iv_chat);//聊天
            holder.copyIcon = convertView.findViewById(R.id.iv_copy);//复制
            convertView.setTag( holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final DriverTaskBean bean = tasks.get(position);

        // 聊天可开关
        if (showChat) {
            holder.chatIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chatIcon.setVisibility(View.GONE);
        }

        // The chat tap reads the order number and deploy sign from the bean captured for this
        // bind, not from the row's position.
        holder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String applyNo = bean.getOrderSn();
                String applyNoType = bean.getDeploySign();
                actionHelper.openOrderChat(context, applyNoType, applyNo);
            }
        });

        // The text changes only for the WAITSTART and START statuses. For any other status the
        // button keeps whatever text the view already had.
        if ("WAITSTART".equals(bean.getOrderCarStatus())) {
            holder.executeButton.setText(R.string.execute);
        } else if("START".equals(bean.getOrderCarStatus())) {
            holder.executeButton.setText(R.string.executenow);
        }
        // All of these stay null, except personNum, which starts as "", when the bean has no apply
        // info. The rows below then show their fallback text, and the one-key check fails, so the
        // normal layout is used.
        String startTime = null;
        String orderSn = null;
        String applyUserName = null;
        String applyUserPhone = null;
        String personNum = "";
        String times = null;
        String upAddress = null;
        String downAddress = null;
        String orderEntry = null;
        String startDate = null;
        String endDate = null;
        String reason = null;
        DriverTaskBean.ApplyInfoVOBean applyInfoVO = bean.getApplyInfoVO();
        if (applyInfoVO != null) {
            startTime = applyInfoVO.getStartTime();
            // startTime and startDate both come from the apply info's start time. startTime drives
            // the alarm, the displayed time and the start check; startDate only drives the
            // duration.
            startDate = applyInfoVO.getStartTime();
            endDate = applyInfoVO.getEndTime();
            applyUserName = applyInfoVO.getApplyUserRealName();
            applyUserPhone = applyInfoVO.getApplyUserPhone();
            upAddress = applyInfoVO.getUpAddress();
            downAddress = applyInfoVO.getDownAddress();
            personNum = applyInfoVO.getNum() + "";
            times = applyInfoVO.getTimes();
            orderEntry = applyInfoVO.getOrderEntry();
            reason = applyInfoVO.getReason();
        }
        orderSn = bean.getOrderSn();
        // These three order entries switch the row to the compact one-key layout, which shows only
        // the car number and the reason. The normal, address and duration blocks are hidden.
        if ("ONEKEY_CAR".equals(orderEntry) ||
                "ONEKEY_LAW_CAR".equals(orderEntry) ||
                "ONEKEY_SEND_CAR".equals(orderEntry)) {
            holder.oneKeyLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
            holder.normalLayout1.setVisibility(View.GONE);
            holder.useDurationLayout.setVisibility(View.GONE);

            holder.oneKeyCarNo.setText(StringDefaults.orDash(bean.getCarNo()));

            String selectedReason = StringDefaults.orDash(reason);
            holder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note, selectedReason));

            // An empty listener replaces any detail-page listener left on a recycled view, so
            // tapping a one-key row does nothing.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            holder.oneKeyLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.normalLayout1.setVisibility(View.VISIBLE);
            holder.useDurationLayout.setVisibility(View.VISIBLE);

            // Normal rows open the order detail page for the bean bound here.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriverTaskOrderDetailActivity.start(context, bean, true, true);
                }
            });
            //对记录设置提醒的闹钟
              if (JsonUtils.isEmpty(startTime) || "ONEKEY_PATROL_CAR".equals(orderEntry)) {
                  holder.alarmIcon.setVisibility( View.INVISIBLE );
              }else{
                  // The alarm icon is hidden when there is no start time or the entry is
                  // ONEKEY_PATROL_CAR. Otherwise the gap between now, formatted as "yyyy-MM-dd
                  // HH:mm:ss", and the start time is computed.
                  String  dateStr = DateUtils2.formatDate(Calendar.getInstance().getTime(),"yyyy-MM-dd HH:mm:ss");
                  long  delta = DateUtils2.getTimeDifference(dateStr, startTime);
                  // The gap is divided by 60*1000 and compared with 15 using integer division.
                  // Taking the gap in milliseconds, 1,200,000 gives 20, which is over 15, so the
                  // icon shows; 900,000 gives exactly 15, so the icon is hidden.
                  if (delta/(60*1000)>15){
                      holder.alarmIcon.setVisibility(View.VISIBLE);
                      // The start time is parsed to epoch millis once, at bind time, and the click
                      // listener captures that value.
                      final long alarmTime =DateUtils2.parseToMillis(startTime);
                      holder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                                  // The calendar reminder is added only after WRITE_CALENDAR is
                                  // granted. A denial shows a toast and nothing else.
                                  PermissionHelper.requestPermissions2(context, 1, new String[]{Manifest.permission.WRITE_CALENDAR}, new PermissionHelper.PermissionCallback() {
                                      @Override
                                      public void onGranted() {
                                          CommonUtils.addCalendarReminder(context,alarmTime);
                                      }

                                      @Override
                                      public void onDenied() {
                                          CommonUtils.showToast(context, context.getString(R.string.permission_forbidden_remind));
                                      }
                                  });
                          }
                      });
                  }else {
                      holder.alarmIcon.setVisibility( View.INVISIBLE );
                  }

              }

        }

        // The shared list is cleared first, so the previous row's label is not carried into this
        // one. An order entry with no usage label leaves the list empty, and the label view is
        // then hidden.
        labels.clear();
        // 订单入口标签
        final LabelViewGroup.LabelItem usageLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (usageLabel != null) {
            labels.add(usageLabel);
        }

        if (labels.size() == 0) {
            holder.labels.setVisibility(View.GONE);
        } else {
            holder.labels.setVisibility(View.VISIBLE);
            holder.labels.setData(labels);
        }

        holder.serialNumber.setText(orderSn);
        // When an image address is present, every "https" in it is replaced with "http" before
        // Glide loads it. When no address is present, the bundled driver car icon is shown
        // instead.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(bean.getImg()))) {
            Glide.with(context).load(bean.getImg().replace("https","http")).into(holder.carImage);
        } else {
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNo.setText(StringDefaults.orDash(bean.getCarNo()));
        // A present start time is reformatted for display. An absent one goes through
        // StringDefaults.orDash.
        if (!JsonUtils.isEmpty(startTime)) {
            String date = DateUtils2.formatDisplayTime(startTime);
            holder.useCarTime.setText(date);
        } else {
            holder.useCarTime.setText(StringDefaults.orDash(startTime));
        }
        holder.applyPerson.setText(StringDefaults.orDash(applyUserName));
        // The phone number is copied into a final local so the anonymous listener can capture it.
        // Tapping the right drawable dials the applicant.
        final String applyPhone = applyUserPhone;
        holder.applyPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(applyPhone), context);
            }
        });
        // Only the first order user is shown and dialed. With no users, or a null first entry, the
        // field is hidden, and a later row with users makes it visible again.
        if (bean.getOrderUserList() == null || bean.getOrderUserList().size() == 0 || bean.getOrderUserList().get(0) == null) {
            holder.usePerson.setVisibility(View.GONE);
        } else {
            final DriverTaskBean.OrderUserBean firstOrderUser = bean.getOrderUserList().get(0);
            holder.usePerson.setVisibility(View.VISIBLE);
            holder.usePerson.setText(StringDefaults.orDash(firstOrderUser.getUserRealName()));
            holder.usePerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(firstOrderUser.getUserPhone()), context);
                }
            });
        }
        holder.upPlace.setText(StringDefaults.orDash(upAddress));
        holder.downPlace.setText(StringDefaults.orDash(downAddress));
        holder.personCount.setText(StringDefaults.orDash(personNum));

        // When either date is empty, times keeps the value from the apply info's getTimes. Only
        // when both dates are present is the duration computed again with
        // DateUtils2.formatDuration.
        if(TextUtils.isEmpty(StringDefaults.orEmpty(startDate)) || TextUtils.isEmpty(StringDefaults.orEmpty(endDate))) {
        }
        else{
            times =   DateUtils2.formatDuration(context,startDate,endDate);
        }
        holder.useCarDay.setText(StringDefaults.orDash(times));

        final String taskFlag = bean.getTaskFlag();
        // Appending "" turns a null value into the text "null", which is not "YES", so an unset
        // value shows the enabled confirm button.
        final String isDriverConfirm = bean.getIsDriverConfirm() + "";
        if (!TextUtils.isEmpty(isDriverConfirm) && "YES".equals(isDriverConfirm)) {
            // A confirmed row shows the grey, disabled label, and its click listener is cleared so
            // a recycled row cannot send a second confirm.
            holder.confirmButton.setText(R.string.plsconfirmhas);
            holder.confirmButton.setTextColor(context.getResources().getColor(R.color.gray));
            holder.confirmButton.setOnClickListener(null);
            holder.confirmButton.setEnabled(false);
        } else {
            holder.confirmButton.setText(R.string.ok);
            holder.confirmButton.setTextColor(context.getResources().getColor(R.color.c8));
            holder.confirmButton.setEnabled(true);
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's index is stored here; the task to mark as confirmed is
                    // carried by each request's own callback.
                    DriverTaskAdapter.this.position = position;
                    View  view = View.inflate(context, R.layout.car_easy_logout, null);
                    final Dialog dialog = CommonUtils.showViewDialog(context, view);
                    TextView tv_show = dialog.findViewById(R.id.tv_show);
                    Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
                    Button bt_cancel = dialog.findViewById(R.id.bt_switch);
                    bt_cancel.setText(context.getString(R.string.cancel));
                    tv_show.setText(context.getString(R.string.confirm_driver_task_tip));
                    bt_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // A task flagged FROMGONGWU is confirmed through
                            // doDriverConfirmTaskUrl with the key orderCarId. Every other task
                            // goes to doBusConfirmTaskUrl with the key driverLogId, but the value
                            // is the same getOrderCarId.
                            if (!TextUtils.isEmpty(taskFlag) && TextUtils.equals("FROMGONGWU", taskFlag)) {
                                Map<String,String> params = new HashMap<>();
                                params.put("orderCarId", bean.getOrderCarId());
                                RequestTask executor = new RequestTask(context,null);
                                executor.setRequestType(0);
                                // Each request gets its own callback bound to this bean, so the
                                // right task is marked even when several confirms are sent at
                                // once.
                                executor.setCallback(confirmCallback(bean));
                                executor.execute(CarEasyApiConstants.doDriverConfirmTaskUrl,params);
                            } else {
                                Map<String,String> params = new HashMap<>();
                                params.put("driverLogId", bean.getOrderCarId());
                                RequestTask executor = new RequestTask(context,null);
                                executor.setRequestType(0);
                                executor.setCallback(confirmCallback(bean));
                                executor.execute(CarEasyApiConstants.doBusConfirmTaskUrl,params);
                            }
                        }
                    });

                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        // The start time is captured here and passed to startExecution as startApplyNo.
        String startApplyNo = startTime;
        holder.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExecution(startApplyNo, bean, position);
            }
        });

        // Called on every bind with the current row's order number, so a recycled copy icon works
        // on this row's number.
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSn), holder.copyIcon);

        return convertView;
    }

    /**
     * 开始执行任务
     */
    private void startExecution(String startApplyNo, DriverTaskBean bean,  int position ){
        // A running task found by the checker takes priority: the stop dialog is shown and no
        // other check runs.
        DriverTaskBean runningTask = DriverTaskChecker.findRunningTask(bean,selectedTask);
        if( runningTask != null ) {
            showStopDialog(runningTask,  position );
        }else{
            // Both checks are made before the branch. canExecute compares dispatchDate with the
            // row's start time; isExecutable checks the bean against the whole task list.
            boolean canExecute = DriverTaskChecker.canStartNow( dispatchDate, startApplyNo);
            boolean auxiliaryCondition = DriverTaskChecker.isExecutable(bean, tasks);
            if (auxiliaryCondition) {
                // A task already in START goes straight to the execution screen, whatever the time
                // check says. Only other statuses go through the pre-start request when canExecute
                // is true.
                if ("START".equals(bean.getOrderCarStatus())) {
                    DriverTaskExecutedActivity.start4(context, position, bean, source,  null );
                }else if (canExecute) {
                    proceedToExecute(bean, position);
                }else {
                    // Each of the four return values 30, 60, 120 and 180 picks its own too-early
                    // message. Any other value shows no toast at all.
                    int desc = DriverTaskChecker.getStartAheadMinutes(dispatchDate);
                    if (desc == 30) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early) );
                    }else if (desc == 60) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early1));
                    }else if (desc == 120) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early2));
                    }else if (desc == 180) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early3));
                    }
                }

            }else {
                // When isExecutable fails, the user is warned, but confirming in the dialog still
                // proceeds with the same START, time and too-early rules.
                showCannotExecuteDialog(position, canExecute);
            }
        }

    }

    /**
     * 跳转到执行任务界面
     */
    private void proceedToExecute(DriverTaskBean bean,int position) {
        // Entering the execution screen always goes through the server pre-start check in
        // requestStart first.
        requestStart(bean, position);
    }

    /**
     * 执行中弹出的弹窗
     */
    private void showStopDialog(DriverTaskBean runningTask, int position ){

        // Shown when another task is running. Confirming acts on that running task, not on the
        // tapped one, but the tapped row's position is what gets forwarded.
        View cannotExecuteTask  = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showSizedDialog( context, cannotExecuteTask, 1, 0.5f);

        TextView tv_content = cannotExecuteTask.findViewById(R.id.tv_content);
        Button bt_cancle = cannotExecuteTask.findViewById(R.id.bt_cancle);
        Button bt_screen = cannotExecuteTask.findViewById(R.id.bt_sure);
        bt_screen.setText(R.string.to_stop);
        tv_content.setText(R.string.othertaskexecute_stop);

        bt_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A running task already in START is reopened directly. Otherwise its own start
                // time, or "" when it has no apply info, is checked against dispatchDate.
                if ("START".equals(runningTask.getOrderCarStatus())) {
                    DriverTaskExecutedActivity.start4(context, position, runningTask, source,  null );
                } else {
                    String startApplyNo = "";
                    DriverTaskBean.ApplyInfoVOBean applyInfoVO = runningTask.getApplyInfoVO();
                    if (applyInfoVO != null) {
                        startApplyNo = applyInfoVO.getStartTime();
                    }
                    boolean canExecute = DriverTaskChecker.canStartNow(dispatchDate,   startApplyNo);
                    if (canExecute ) {
                        proceedToExecute(runningTask, position);
                    }  else {
                        int desc = DriverTaskChecker.getStartAheadMinutes(dispatchDate);
                        if (desc == 30) {
                            CommonUtils.showToast(context, context.getString(R.string.start_too_early));
                        }else if (desc == 60) {
                            CommonUtils.showToast(context, context.getString(R.string.start_too_early1));
                        }else if (desc == 120) {
                            CommonUtils.showToast(context, context.getString(R.string.start_too_early2));
                        }else if (desc == 180) {
                            CommonUtils.showToast(context, context.getString(R.string.start_too_early3));
                        }
                    }
                }
            }
        });

        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出异常提示框
     */
    private void showCannotExecuteDialog(int position, boolean canExecute){

        // The bean is read again from the list by position, so the position must still match the
        // tapped row when this method runs.
        final DriverTaskBean bean = tasks.get(position);
        View cannotExecuteTask  = View.inflate(context, R.layout.car_easy_common_dialog,null);
        // The layout is the same common dialog as the stop dialog, but the button text is left as
        // the layout defines it. Only the content text is changed.
        final Dialog dialog = CommonUtils.showSizedDialog( context, cannotExecuteTask,1,0.5f);

        TextView tv_content = cannotExecuteTask.findViewById(R.id.tv_content);
        Button bt_cancle = cannotExecuteTask.findViewById(R.id.bt_cancle);
        Button bt_screen = cannotExecuteTask.findViewById(R.id.bt_sure);
        tv_content.setText(R.string.taskcannotexecute);
        bt_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("START".equals(bean.getOrderCarStatus())) {
                    DriverTaskExecutedActivity.start4(context, position, bean,source,  null );
                }else if (canExecute) {
                    proceedToExecute(bean,position);
                }else {
                    int desc = DriverTaskChecker.getStartAheadMinutes(dispatchDate);
                    if (desc == 30) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early));
                    }else if (desc == 60) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early1));
                    }else if (desc == 120) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early2));
                    }else if (desc == 180) {
                        CommonUtils.showToast(context, context.getString(R.string.start_too_early3));
                    }

                }
            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求开始
     */
    private void requestStart(final DriverTaskBean bean, final int position ){
        // A null bean sends no request and has no effect.
        if( bean != null ) {
            final String orderCarId = bean.getOrderCarId();
            Map<String, String> param = new HashMap<>();
            RequestTask requestTask = new RequestTask(context, null);
            param.put("orderCarId", orderCarId);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> mapData, Map<String, String> cacheBean) {
                    // The execution screen opens only on "success", and "fail" shows the server
                    // message as a toast. Any other result value is ignored.
                    String result = (String) mapData.get("result");
                    String message = (String) mapData.get("message");
                    if ("success".equals(result)) {
                        DriverTaskExecutedActivity.start4(context, position, bean, source, null);
                    } else if ("fail".equals(result)) {
                        CommonUtils.showToast(context, message);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.checkBeforeOrderCarStartUrl, param);
        }
    }

    /**
     * Builds the confirm callback for one bean. On "success" it sets the bean to "YES" before
     * delegating, so the notifyDataSetChanged in onResult redraws that row as confirmed and
     * disabled.
     */
    private RequestTask.RequestCallback confirmCallback(final DriverTaskBean bean) {
        return new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                if ("success".equals(map.get("result"))) {
                    bean.setIsDriverConfirm("YES");
                }
                DriverTaskAdapter.this.onResult(map, map1);
            }
        };
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        // Any result other than "success" or "fail" does nothing.
        String result = (String) map.get("result");
        String message = (String) map.get("message");
        if ("success".equals(result)) {
            // The toast shows the server's message text on success.
            CommonUtils.showToast(context,message);
            // The confirmed task itself is marked by the request's own callback.
            notifyDataSetChanged();
        } else if("fail".equals(result)){
            // On "fail" the context is cast to Activity, so the adapter must be built with an
            // Activity context for a failed confirm to show its dialog.
            String title = CommonUtils.getString(context,R.string.app_name_tip);
            String okk = CommonUtils.getString(context,R.string.dialog_ok);
            CommonUtils.showMessageDialog((Activity) context,title,null
                    ,okk,message,3);
        }
    }

    /**
     * Caches one row's child views in the row's tag so that findViewById runs only when a row is
     * inflated. Every view held here is reset or given a new listener on each getView.
     */
    private static class ViewHolder {

        private TextView serialNumber;//序列号


        private ImageView carImage;//车辆图片


        private TextView carNo;//车牌号



        private TextView useCarTime;//派车时间


        private DrawableTextView applyPerson;//预约人

        private DrawableTextView usePerson;//使用人


        private TextView personCount;//派车人数



        private TextView upPlace;//上车点

        private TextView downPlace;//下车点


        private TextView useCarDay;//用车时长


        private TextView confirmButton; //是否确认任务


        private TextView executeButton; //是否执行任务

        private LabelViewGroup labels;

        private LinearLayout itemRoot;

        // 一键用车
        private RelativeLayout oneKeyLayout;

        private TextView oneKeyCarNo;// 车牌号
        private TextView oneKeyApplyNames;// 事由

        // 普通派车
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;// 上车点,下车点
        private LinearLayout useDurationLayout;// 派车时长

        /**
         * Shown only for normal rows whose start time is more than 15 minutes after the current
         * time. Otherwise it is set to INVISIBLE, so it keeps its space in the layout.
         */
        public ImageView alarmIcon;  //提醒

        private ImageView chatIcon;  //聊天

        private ImageView copyIcon;  //复制

    }
}
