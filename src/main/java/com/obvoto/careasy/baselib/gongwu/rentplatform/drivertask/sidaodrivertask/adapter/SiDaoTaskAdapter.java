/*
 * Binds a list of driver task records to rows and runs the confirm and execute actions started
 * from each row. getView inflates or reuses a row, picks a one-key layout or a normal order
 * layout, fills the car, people, places, time, duration and label views, and attaches click
 * handlers. Confirming a task sends a request whose reply comes back to this adapter's onResult;
 * selectedPosition, set on the confirm tap, tells that callback which row to mark as confirmed.
 * Executing a task goes through handleExecute, then one of two optional dialogs, then executeTask,
 * which either opens the executed-task screen, asks the server whether the task may start, or
 * shows a "too early" toast.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.adapter;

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
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity.RentSiDaoTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.activity.FaceDetectionActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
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
 * Acts as its own RequestCallback, so every confirm request created in getView reports back to the
 * single onResult below.
 */
public class SiDaoTaskAdapter extends BaseAdapter implements RequestTask.RequestCallback {

    private Context context;
    private LayoutInflater inflater;
    private List<DriverTaskBean> tasks;
    /**
     * Row index of the most recent confirm tap; starts at 0 and is read by onResult to decide
     * which task to mark as confirmed.
     */
    private int selectedPosition = 0;
    /**
     * Holds the constructor's formType argument and is passed unchanged to the executed-task and
     * face-check screens.
     */
    private String tabType;
    private RequestManager imageLoader;
    /**
     * Passed to DriverTaskChecker both to test the start window and to pick which "too early"
     * message to show.
     */
    private String dutyMode;
    private DriverTaskBean currentTask;
    private String orderFilter;
    /**
     * Shared by every row: it is cleared and rebuilt on each bind, so it never holds labels from
     * an earlier row.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        // Same lookup as getTask, so a null list gives null and an index outside the list follows
        // the List.get contract.
        return getTask(position);
    }

    /**
     * The Context is used to show dialogs and, in onResult, is cast to Activity, so the adapter
     * must be built with an Activity for the failure path to work.
     */
    public SiDaoTaskAdapter(Context context, List<DriverTaskBean> tasks, String closeFaceRecogStr, String liveFaceRecogOn, String dutyMode, String formType, String orderFilter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;
        this.dutyMode = dutyMode;
        this.tabType = formType;
        this.orderFilter = orderFilter;
        imageLoader = Glide.with(context);
        // Field initializers run before the constructor body, so this stored preference, or "NO"
        // when it is missing, replaces the default set below. Any value other than "NO" skips the
        // face check after a task starts.
        closeFaceRecog = CommonUtils.getSharedPreferences(context, "user_info_car").getString("isCloseDriverFaceRecog", "NO");
    }

    private String closeFaceRecog = "NO";


    @Override
    public int getCount() {
        // A null list is treated as empty. As a result, getView never runs while the list is null,
        // and its direct tasks.get calls are reached only when the list exists.
        return tasks != null ? tasks.size() : 0;
    }

    public DriverTaskBean getTask(int position) {
        return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow a task if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only once, when a row is first inflated. A recycled row reuses the
        // cached holder, so every branch below must reset the visibility, text and listeners it
        // changes.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_driver_current_task_item, parent, false);
            holder.itemRoot = convertView.findViewById(R.id.item_root_ll);
            holder.snName = (TextView) convertView.findViewById(R.id.sn_name);
            holder.labelView = convertView.findViewById(R.id.labelView);
            holder.carImage = (ImageView) convertView.findViewById(R.id.carimg);
            holder.carNoName = (TextView) convertView.findViewById(R.id.carno_name);
            holder.useCarTime = (TextView) convertView.findViewById(R.id.usercartime);
            holder.applyPerson = (DrawableTextView) convertView.findViewById(R.id.apply_car_person);
            holder.usePerson = (DrawableTextView) convertView.findViewById(R.id.use_car_person);
            holder.usePersonLayout = convertView.findViewById(R.id.use_car_person_ll);
            holder.upPlace = (TextView) convertView.findViewById(R.id.upplace);
            holder.downPlace = (TextView) convertView.findViewById(R.id.downplace);
            holder.useCarDay = (TextView) convertView.findViewById(R.id.usercarday);
            holder.confirmButton = (TextView) convertView.findViewById(R.id.confirm_button);
            holder.executeButton = (TextView) convertView.findViewById(R.id.execute_button);
            holder.personNum = (TextView) convertView.findViewById(R.id.userpersonnum);
            holder.oneKeyLayout = convertView.findViewById(R.id.one_key_rl);
            holder.oneKeyCarNo = convertView.findViewById(R.id.one_key_carno_name);
            holder.oneKeyApplyNames = convertView.findViewById(R.id.one_key_applynames);
            holder.normalLayout = convertView.findViewById(R.id.normal_ll);
            holder.normalLayout1 = convertView.findViewById(R.id.normal_ll_1);
            holder.useCarDuration = convertView.findViewById(R.id.use_car_duration);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position is supplied by the list view and is always below getCount.
        DriverTaskBean task = tasks.get(position);

        DriverTaskBean.OrderBaseDTOBean orderBaseDTOBean = task.getOrderBaseDTO();
        String orderEntry = null;
        String reason = null;
        if(task.getOrderBaseDTO() != null){
            orderEntry = task.getOrderBaseDTO().getOrderEntry();
            reason = task.getOrderBaseDTO().getReason();
        }
        //ONEKEY_CAR
        if ("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry)) {
            // One-key orders show only the car number and the reason. The empty listener replaces
            // any detail-screen listener left on a recycled row, so tapping these rows does
            // nothing.
            holder.oneKeyLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
            holder.normalLayout1.setVisibility(View.GONE);
            holder.useCarDuration.setVisibility(View.GONE);
            holder.oneKeyCarNo.setText(StringDefaults.orDash(task.getCarNo()));
            holder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note, StringDefaults.orDash(reason)));
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //什么都不做
                }
            });
        } else {
            //普通工单
            holder.oneKeyLayout.setVisibility(View.GONE);
            // Normal orders open the detail screen on tap with the fixed "SIDAO" source flag.
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.normalLayout1.setVisibility(View.VISIBLE);
            holder.useCarDuration.setVisibility(View.GONE);
            //判断工单开始时间，距开始超过15分钟时显示提醒图标。
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           RentOrderDetailActivity.start(context, task, true, false, "SIDAO", false);
                       }
                   }
            );
            // A task without an order base has no start time, so the alarm icon stays hidden.
            String startTime = orderBaseDTOBean != null ? orderBaseDTOBean.getStartTime() : "";
            // The current time is formatted in the same pattern as the start time before the two
            // are compared, and the difference is divided into whole minutes. Integer division
            // truncates, so a gap of 15 minutes 59 seconds becomes 15 and keeps the icon hidden.
            if (!JsonUtils.isEmpty(startTime)) {
                String dataStr = DateUtils2.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
                long diff = DateUtils2.diffMillis(dataStr, startTime) / (60 * 1000);
                if (diff <= 15) {
                    holder.alarmIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.alarmIcon.setVisibility(View.VISIBLE);
                    // The start time is converted once while the row is bound, and the click
                    // handler captures that value for the calendar entry.
                    final long startMillis = DateUtils2.toMillis(startTime);
                    holder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reminder is written only after WRITE_CALENDAR is granted; a
                            // refusal shows a toast and adds nothing.
                            PermissionHelper.requestPermissions(context, 1, new String[]{"android.permission.WRITE_CALENDAR"}, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    CommonUtils.addCalendarReminder(context, startMillis);
                                }

                                @Override
                                public void onDenied() {
                                    CommonUtils.showToast(context, context.getString(R.string.permission_forbidden_remind));
                                }
                            });

                        }
                    });

                }
            } else {
                holder.alarmIcon.setVisibility(View.INVISIBLE);
            }
        }
        labelList.clear();
        // At most one usage label comes from the order entry. A null from CarStatusLabels leaves
        // the list empty, and the label view is then hidden.
        LabelViewGroup.LabelItem usageLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (usageLabel != null) {
            labelList.add(usageLabel);
        }
        if (labelList.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labelList);
        }


        String applyPersonStr = "";
        String applyPersonPhone = "";
        String upPlaceStr = "";
        String downPlaceStr = "";
        String usercarTimeStr = "";
        String usercarDayStr = "";
        String userpersonnumStr = "";
        String endTime = "";
        String snName = "";

        // Every display string starts empty and is filled only when an order base exists. A task
        // without one still binds, and most fields fall back to a dash.
        if (orderBaseDTOBean != null) {

            // Only the first rider in the user list is shown and callable; the rider row is hidden
            // when the list is null, empty or starts with null.
            if (orderBaseDTOBean.getOrderUserList() != null && orderBaseDTOBean.getOrderUserList().size() > 0 && orderBaseDTOBean.getOrderUserList().get(0) != null) {
                final DriverTaskBean.OrderBaseDTOBean.OrderUserBean orderUserBean = orderBaseDTOBean.getOrderUserList().get(0);
                holder.usePerson.setText(StringDefaults.orDash(orderUserBean.getUserRealName()));
                holder.usePerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.callPhone(StringDefaults.orEmpty(orderUserBean.getUserPhone()), context);
                    }
                });
                holder.usePersonLayout.setVisibility(View.VISIBLE);
            } else {
                holder.usePerson.setText(StringDefaults.orDash(""));
                holder.usePersonLayout.setVisibility(View.GONE);
            }

            usercarTimeStr = orderBaseDTOBean.getStartTime();
            endTime = orderBaseDTOBean.getEndTime();
            applyPersonStr = orderBaseDTOBean.getApplyUserRealName();
            applyPersonPhone = orderBaseDTOBean.getApplyUserPhone();
            String upPlace = "";
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean  upOrderAddressDTO = orderBaseDTOBean.getUpOrderAddressDTO();
            // A missing address object or a null address both leave the place empty, so orDash
            // shows a dash.
            if(upOrderAddressDTO != null && upOrderAddressDTO.getAddress()!=null){
                upPlace = upOrderAddressDTO.getAddress();
            }
            upPlaceStr = upPlace;

            String downPlace = "";
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean  downOrderAddressDTO = orderBaseDTOBean.getDownOrderAddressDTO();

            if(downOrderAddressDTO != null && downOrderAddressDTO.getAddress()!=null){
                downPlace = downOrderAddressDTO.getAddress();
            }
            downPlaceStr = downPlace;

            userpersonnumStr = orderBaseDTOBean.getNum()+"";
            usercarDayStr = orderBaseDTOBean.getTimes();
            snName = orderBaseDTOBean.getOrderSn();
        }


        final String orderCarStatus = task.getOrderCarStatus();
        final String carId = task.getOrderCarId();
        // Only WAITSTART and START change the button label; any other status leaves the label text
        // unchanged.
        if ("WAITSTART".equals(orderCarStatus)) {
            holder.executeButton.setText(R.string.execute);
        } else if ("START".equals(orderCarStatus)) {
            holder.executeButton.setText(R.string.executenow);
        }

        holder.snName.setText(StringDefaults.orDash(snName));
        String imgUrl = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTO = task.getCarBaseDTO();
        if(carBaseDTO != null && carBaseDTO.getImgUrl() != null){
            imgUrl = carBaseDTO.getImgUrl();
        }
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
            imageLoader.load(imgUrl.replace("https", "http")).into(holder.carImage);
        } else {
            holder.carImage.setImageResource(R.mipmap.car_easy_driver_caricon);
        }
        holder.carNoName.setText(StringDefaults.orDash(task.getCarNo()));

        if (!JsonUtils.isEmpty(usercarTimeStr)) {
            String useCarTimeText = DateUtils2.formatDisplayTime(usercarTimeStr);
            holder.useCarTime.setText(useCarTimeText);
        }else{
            holder.useCarTime.setText("");
        }

        holder.applyPerson.setText(StringDefaults.orDash(applyPersonStr));
        // Captured as final because the anonymous click handler cannot read the non-final local
        // that was assigned inside the branch above.
        final String finalApplyPersonPhone = applyPersonPhone;
        holder.applyPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.callPhone(StringDefaults.orEmpty(finalApplyPersonPhone), context);
            }
        });
        holder.upPlace.setText(StringDefaults.orDash(upPlaceStr));
        holder.downPlace.setText(StringDefaults.orDash(downPlaceStr));

        holder.personNum.setText(userpersonnumStr);
        String dataStr;
        // A computed duration is shown only when both the start and end times are present;
        // otherwise the server's times string is shown, or a dash if that is empty too.
        if(!TextUtils.isEmpty(StringDefaults.orEmpty(usercarTimeStr))&&!TextUtils.isEmpty(StringDefaults.orEmpty(endTime))) {
            dataStr = DateUtils2.formatDuration(context, usercarTimeStr, endTime);
        }else{
            dataStr = usercarDayStr;
        }
        holder.useCarDay.setText(StringDefaults.orDash(dataStr));


        // The confirm button is hidden first, and its text, colour, enabled state and listener are
        // then set for either case.
        holder.confirmButton.setVisibility(View.GONE);
        // String concatenation turns a null flag into "null", which is not "YES", so an unset flag
        // counts as not confirmed.
        String isDriverConfirm = task.getIsDriverConfirm() + "";
        if (TextUtils.isEmpty(isDriverConfirm) || !"YES".equals(isDriverConfirm)) {
            holder.confirmButton.setText(R.string.plsconfirm);
            holder.confirmButton.setTextColor(context.getResources().getColor(R.color.c8));
            holder.confirmButton.setEnabled(true);
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the dialog opens, because onResult receives only the server
                    // reply and uses this index to find the row.
                    selectedPosition = position;
                    View logoutView = View.inflate(context, R.layout.car_easy_logout, null);
                    final Dialog dialog = CommonUtils.showDialog(context, logoutView);
                    TextView tvShow = (TextView) dialog.findViewById(R.id.tv_show);
                    Button btConfirm = (Button) dialog.findViewById(R.id.bt_confirm);
                    Button btSwitch = (Button) dialog.findViewById(R.id.bt_switch);
                    btSwitch.setText(context.getString(R.string.cancel));
                    tvShow.setText(context.getString(R.string.confirm_driver_task_tip));
                    btConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Map<String, Object> map = new HashMap<>();
                            map.put("orderCarId", carId);
                            // The request reports to this adapter, so its reply reaches onResult,
                            // which updates the row at selectedPosition.
                            RequestTask task = new RequestTask(context, null);
                            task.setProgressMode(0);
                            task.setCallback(SiDaoTaskAdapter.this);
                            task.execute(CarEasyApiConstants.doDriverConfirmTaskV2Url, map);
                        }
                    });

                    btSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            holder.confirmButton.setText(R.string.plsconfirmhas);
            holder.confirmButton.setTextColor(context.getResources().getColor(R.color.gray));
            // The listener is cleared and the button disabled so a recycled row cannot send a
            // second confirm.
            holder.confirmButton.setOnClickListener(null);
            holder.confirmButton.setEnabled(false);
        }

        final String finalUsercarTimeStr = usercarTimeStr;

        holder.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExecute(finalUsercarTimeStr, position, task);
            }
        });
        CommonUtils.copy(context,StringDefaults.orDash(snName),holder.copyIcon);

        return convertView;
    }

    /**
     * 处理执行按钮
     */
    private void handleExecute(String startTime, final int position, final DriverTaskBean task) {
        // An order other than this one, as reported by DriverTaskChecker from this task and
        // currentTask, takes priority. The user is offered that order instead, and the tapped task
        // is not checked further.
        DriverTaskBean otherOrder = DriverTaskChecker.getOtherOrder(task, currentTask);
        if (otherOrder != null) {
            showStopOtherTaskDialog(position, otherOrder);
        } else {
            // Computed at tap time and captured for the dialog, so confirming later uses the
            // window check from the moment of the tap.
            final boolean isStarted = DriverTaskChecker.isWithinAllowedWindow(dutyMode, startTime);
            boolean isConflict = DriverTaskChecker.hasConflictingOrder(task, tasks, startTime);
            // When hasConflictingOrder returns true the task proceeds at once. Otherwise the user
            // is warned first and can still proceed from the dialog.
            if (isConflict) {
                executeTask(position, task, isStarted);
            } else {
                showTaskUnavailableDialog(position, task, isStarted);
            }
        }
    }

    /**
     * 任务当前不可执行时弹窗提示，确认后继续执行
     */
    private void showTaskUnavailableDialog(final int position, final DriverTaskBean task, final boolean isStarted) {
        // Both dialog buttons dismiss it, and only the confirm button continues to executeTask
        // with the values computed by handleExecute.
        View logoutView = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showSizedDialog(context, logoutView, 1.0f, 0.5f);
        TextView tvContent = (TextView) logoutView.findViewById(R.id.tv_content);
        Button btCancle = (Button) logoutView.findViewById(R.id.bt_cancle);
        Button btSure = (Button) logoutView.findViewById(R.id.bt_sure);
        tvContent.setText(R.string.taskcannotexecute);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                executeTask(position, task, isStarted);
            }
        });
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }



    /**
     * A task already in START goes straight to the executed-task screen without a server check. A
     * waiting task inside its start window is checked by the server, and one outside the window
     * only gets a toast.
     */
    private void executeTask(int position, DriverTaskBean task, boolean isStarted) {
        if ("START".equals(task.getOrderCarStatus())) {
            RentSiDaoTaskExecutedActivity.launch(context, position, task, tabType);
        } else if (isStarted) {
            startTask(task, position);
        } else {
            // The toast depends on the duty mode's minute window: 30, 60, 120 and 180 each have
            // their own message, and any other value shows nothing.
            int i = DriverTaskChecker.toMinutes(dutyMode);
            if (i == 30) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early));
            } else if (i == 60) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early1));
            } else if (i == 120) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early2));
            } else if (i == 180) {
                CommonUtils.showToast(context, context.getString(R.string.start_too_early3));
            }
        }
    }

    private void startTask(DriverTaskBean task, int position) {
        requestExecuteTask(task, position);
    }

    /**
     * 开始执行任务
     */
    private void requestExecuteTask(final DriverTaskBean task, final int position) {
        // A null task does nothing. Otherwise the order id and order-car id are sent to the start
        // check, and the outcome is handled in the inline callback rather than in the adapter's
        // onResult.
        if (task != null) {
            final String orderCarId = task.getOrderCarId();
            final String orderId = task.getOrderId();
            Map<String, Object> params = new HashMap<>();
            RequestTask requestTask = new RequestTask(context, null);
            params.put("orderId", orderId);
            params.put("orderCarId", orderCarId);
            requestTask.setProgressMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String,String> headers) {
                    String rc = (String) result.get("result");
                    String message = (String) result.get("message");
                    // On success, an ONLINECAR order with face recognition enabled ("NO" in the
                    // stored flag) goes through the two-step face check first; every other order
                    // opens the executed-task screen directly. A "fail" reply shows the server
                    // message, and any other result does nothing.
                    if ("success".equals(rc)) {
                        if("ONLINECAR".equals(task.getOrderBaseDTO().getOrderType())&&"NO".equals(closeFaceRecog)){
                            FaceDetectionActivity.launchTwoStepFaceCheck(context,position,task,tabType,"1",null);
                        }else{
                            RentSiDaoTaskExecutedActivity.launch(context, position, task, tabType);
                        }

                    } else if ("fail".equals(rc)) {
                        CommonUtils.showToast(context, message);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.judgeIsCanStartTaskUrl, params);
        }
    }

    /**
     * 是否有其他在开始task
     */
    private void showStopOtherTaskDialog(final int position, final DriverTaskBean task) {
        View logoutView = View.inflate(context, R.layout.car_easy_common_dialog, null);
        // The dialog takes the full width and half the height, and its confirm button is
        // relabelled as a stop action.
        final Dialog dialog = CommonUtils.showSizedDialog(context, logoutView, 1.0f, 0.5f);
        TextView tvContent = (TextView) logoutView.findViewById(R.id.tv_content);
        Button btCancle = (Button) logoutView.findViewById(R.id.bt_cancle);
        Button btSure = (Button) logoutView.findViewById(R.id.bt_sure);
        btSure.setText(R.string.to_stop);
        tvContent.setText(R.string.othertaskexecute_stop);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the other order's own start time, so the window check applies to the order
                // being resumed rather than to the row that was tapped.
                String startTime = task.getStartTime();
                final boolean isStarted = DriverTaskChecker.isWithinAllowedWindow(dutyMode, startTime);
                executeTask(position, task, isStarted);
            }
        });
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String,String> headers) {
        // Handles only replies to the confirm request sent from getView. On "success" the row at
        // selectedPosition is marked "YES" and the list is redrawn, so its button turns grey and
        // disabled.
        String rc = (String) result.get("result");
        String message = (String) result.get("message");
        if ("success".equals(rc)) {
            CommonUtils.showToast(context, message);
            DriverTaskBean task = tasks.get(selectedPosition);
            task.setIsDriverConfirm("YES");
            tasks.set(selectedPosition, task);
            notifyDataSetChanged();
        } else if ("fail".equals(rc)) {
            String title = CommonUtils.getResString(context, R.string.app_name_tip);
            String btnOk = CommonUtils.getResString(context, R.string.dialog_ok);
            // A failure is shown in an alert titled with the app tip string; this cast is why the
            // adapter's Context must be an Activity.
            CommonUtils.showAlertDialog((Activity) context, title, null, btnOk, message, 3);
        }
    }

    /**
     * Caches the row's child views on the row's tag, so the view lookups run only once per
     * inflated row.
     */
    private static class ViewHolder {
        private LinearLayout itemRoot;
        private TextView snName;
        private LabelViewGroup labelView;
        private ImageView carImage;
        private TextView carNoName;
        private TextView useCarTime;
        private DrawableTextView applyPerson;
        private DrawableTextView usePerson;
        private LinearLayout usePersonLayout;
        private TextView upPlace;
        private TextView downPlace;
        private TextView useCarDay;
        private TextView confirmButton;
        private TextView executeButton;
        private TextView personNum;
        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNo;
        private TextView oneKeyApplyNames;
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private LinearLayout useCarDuration;
        public ImageView alarmIcon;
        private ImageView copyIcon;
    }
}
