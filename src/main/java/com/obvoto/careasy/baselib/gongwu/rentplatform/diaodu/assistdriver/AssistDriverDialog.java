/*
 * Shows a bottom sheet for finishing one assist-driver order: the user sets a start and an end
 * time, enters fees and submits, and the result updates the shared row list. show() must run
 * first, because it fills the fields that the pickers and the submit path read: context, params,
 * list, adapter, startTime, currentTime, minDate and dateCreated. The two pickers share the
 * selected* fields, and each checks a new pick against the other time and clears it on conflict.
 * Submit checks both times, and the end against the moment show() ran, then posts to one of two
 * endpoints chosen by platform mode. On success, AssistDriverListManager marks the entry END and
 * the adapter is refreshed.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimePickerDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.AssistDriverFinishBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistDriverDialog implements View.OnClickListener{

    private Context context;
    private EditText transitFeeInput;
    private EditText roadFeeInput;
    private EditText stopFeeInput;
    private EditText remarkInput;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView closeButton;
    private MiddleButton submitButton;
    private MiddleButton confirmSubmitButton;

    private Dialog dialog;
    /**
     * Held as yyyy-MM-dd HH:mm; submit appends the seconds.
     */
    private String startTime;
    private String endTime;
    private String dateCreated;
    private Map<String,Object> extraParams;
    /**
     * Captured when this object is created; before a first pick, both pickers open at this moment.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Last picked date and time, shared by both pickers; year, month and day all at zero means
     * nothing has been picked yet. Month is one-based, matching the MONTH + 1 passed to
     * setDateTime.
     */
    private int selectedYear = 0, selectedMonth = 0,
            selectedDay = 0, selectedMinute = 0, selectedHour = 0;
    /**
     * The picker's first callback value, passed back to it when a picker reopens.
     */
    private int pickerRange;
    /**
     * Set once in show(); end times later than this are refused at submit.
     */
    private Date currentTime;
    /**
     * Lower bound handed to both pickers: one year before opening outside platform mode, the
     * order's dateCreated inside it.
     */
    private Date minDate;
    private List<AssistDriverFinishBean> assistDrivers;
    private AssistDriverAdapter adapter;
    /**
     * Text shown in the start field; differs from startTime only in format.
     */
    private String showStartTime;
    private String showEndTime;

    private AssistDriverDialog(){

    }

    /**
     * Returns a fresh dialog on each call, so no picks or times carry over between openings.
     */
    public static AssistDriverDialog getInstance(){
        return new AssistDriverDialog();
    }

    /**
     * status chooses where the start time comes from and whether it can be edited; outtime is used
     * only for START, and only when it is not empty. extraParams is read for startTime and
     * dateCreated here.
     */
    public void show(Context context, final List<AssistDriverFinishBean> assistDrivers, final String orderId, final String orderCarId, final String carNo, Map<String,Object> extraParams, final AssistDriverAdapter adapter, final String status, final String outtime){
        this.context = context;
        this.extraParams = extraParams;
        this.assistDrivers = assistDrivers;
        final View view = View.inflate(this.context, R.layout.car_easy_diaodu_assist_driver_finish_dialog,null);
        dialog = new AlertDialog.Builder(this.context, R.style.quick_option_dialog).setView(view).create();
        // Views are looked up before the listeners below are attached to them.
        initViews(view);
        dialog.show();
        // The window is configured only after show(), with full width, wrap-content height, bottom
        // gravity and the bottom animation style.
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        if(window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimationBottomDialog);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a waiting order lets the user change its start; a started order keeps the
                // time it was given.
                if ("WAITSTART".equals(status)){
                    showStartTimePicker();
                }
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndTimePicker();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit(orderId, orderCarId,carNo,false);
            }
        });

        confirmSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit(orderId, orderCarId,carNo,true);
            }
        });

        // Fixed for the life of the dialog; validateAndSubmit compares the end time against it.
        currentTime = Calendar.getInstance().getTime();
        // Date.getYear counts from 1900, and startTimeDate.getYear below uses the same scale, so
        // the comparison still matches calendar years.
        int year = currentTime.getYear();
        //设置初始时间
        if ("WAITSTART".equals(status)){
            startTime = (String) AssistDriverDialog.this.extraParams.get("startTime");
        }else if ("START".equals(status)){
            if (!JsonUtils.isEmpty(outtime)){
                startTime = outtime;
            }else {
                startTime = (String) AssistDriverDialog.this.extraParams.get("startTime");
            }
        }
        //给startTime格式化
        startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(startTime));
        Date startTimeDate = DateUtils2.stringToDate(startTime);
        SimpleDateFormat dateFormat_after = new SimpleDateFormat("MM月dd日 EEE HH:mm");
        // Within the current year the start is shown as month, day, weekday and time; in any other
        // year the full yyyy-MM-dd HH:mm string is shown.
        if (startTimeDate.getYear() == year){
            showStartTime = dateFormat_after.format(startTimeDate);
        }else {
            showStartTime = startTime;
        }
        startTimeView.setText(showStartTime);
        LogUtils.log("mzkml", "startTime" + startTime + "showStartTime" + showStartTime);
        dateCreated = (String) AssistDriverDialog.this.extraParams.get("dateCreated");
        if (!CommonUtils.isPlatformMode()){
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -1);
            minDate = calendar.getTime();
        }else {
            minDate = DateUtils2.stringToDate(dateCreated);
        }

        this.adapter = adapter;
    }

    /**
     * Checks, in order, that a start is set, that an end is set and that the end is not after the
     * moment show() ran; it toasts the first failure and stops. Fee fields are sent as trimmed
     * text, even when empty. For example, if the dialog opened at 10:00, an end of 10:05 is
     * refused even when submitted at 10:10.
     */
    private void validateAndSubmit(String orderId, String orderCarId,String carNo,boolean isConfirmSubmit) {
        String start = startTime;
        String end = endTime;
        String stopFee = stopFeeInput.getText().toString().trim();
        String roadFee = roadFeeInput.getText().toString().trim();

        if (TextUtils.isEmpty(start)) {
            CommonUtils.showToast(context, context.getResources().getString(R.string.diaodu_assist_select_start_time));
            return;
        }

        if (TextUtils.isEmpty(end)) {
            CommonUtils.showToast(context, context.getResources().getString(R.string.diaodu_assist_select_end_time));
            return;

        }
        Date date = DateUtils2.stringToDate(end);

        if (date.after(currentTime)) {
            CommonUtils.showToast(context, context.getResources().getString(R.string.diaodu_assist_end_time_msg));
            return;
        }

        submitRequest(orderId, orderCarId,carNo,start,end, stopFee, roadFee,isConfirmSubmit);
    }

    private void submitRequest(String orderId, final String orderCarId, final String carNo, String start, String end, String stopFee, String roadFee, final boolean isConfirmSubmit) {
        // number of assist drivers still waiting or running
        int count = 0;
        // The count includes the entry being finished, since the adapter opens this dialog only
        // for WAITSTART or START. A count of 1 therefore means this entry is the list's last open
        // one.
        if (assistDrivers != null && assistDrivers.size() != 0){
            for (int i = 0; i < assistDrivers.size() ; i++){
                if (TextUtils.equals("WAITSTART",assistDrivers.get(i).getOrderCarBean().getOrderCarStatus()) ||
                        TextUtils.equals("START",assistDrivers.get(i).getOrderCarBean().getOrderCarStatus())){
                    count ++;
                }
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderCarId", orderCarId);
        // Times are held to the minute, so start gets second 00 and end second 01; for example,
        // 10:30 to 11:45 is sent as …10:30:00 and …11:45:01.
        params.put("startTime", start + ":00");
        params.put("endTime", end + ":01");
        params.put("stopFee", stopFee);
        params.put("roadFee", roadFee);
        RequestTask requestTask = new RequestTask(this.context, null);
        requestTask.setRequestType(0);
        // Copied into a final local so the callback can read it.
        final int finalCount = count;
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                // A null result does nothing: no toast and no dismiss. The message toast and the
                // refresh event follow any non-null result, success or not.
                if (result != null) {
                    Log.i("zlx",result.toString());
                    if (TextUtils.equals("success",(String) result.get("result"))){
                        // On success the shared list entry is set to END and the adapter
                        // refreshed, which greys that row's button.
                        dialog.dismiss();
                        AssistDriverListManager.getInstance().updateOrderStatus(assistDrivers,orderCarId,adapter);
                        if (CommonUtils.isPlatformMode() && isConfirmSubmit){
                            // In platform mode the confirm button goes on to
                            // JiaocheLiChengActivity; context must be an Activity here, or the
                            // cast throws.
                            JiaocheLiChengActivity.start((Activity) context,carNo,orderCarId,null);
                        }
                    }
                    CommonUtils.showToast(context, (String) result.get("message"));
                    if (finalCount == 1){
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                }
            }
        });
        // The endpoint depends on platform mode; both get the same params.
        if (CommonUtils.isPlatformMode()){
            requestTask.execute(CarEasyApiConstants.doAssistExecutionUrl, params);
        }else {
            requestTask.execute(CarEasyApiConstants.dispatcherAssistOrderCarExecuteUrl, params);
        }
    }

    /**
     * Opens the date-time picker bounded by minDate and stores a pick as the start only if it is
     * before the current endTime and, in platform mode, not before dateCreated. Any exception
     * raised while setting up the picker is caught and printed, and the start stays unchanged.
     */
    private void showStartTimePicker() {
        try {
            // endTime is parsed once, when the picker opens; the listener compares picks against
            // this snapshot.
            final Date endTimeDate = DateUtils2.stringToDate(endTime);
            final DateTimePickerDialog timeDialog = new DateTimePickerDialog(context, true,minDate);
            timeDialog.limitType = 100;
            timeDialog.setTitleText(this.context.getString(R.string.diaodu_task_start_time));
            // Before any pick, the picker starts at the moment this object was created; its first
            // argument is 365 outside platform mode and 0 inside it.
            if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
                if (!CommonUtils.isPlatformMode()){
                    timeDialog.setDateTime(365,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE));
                }else {
                    timeDialog.setDateTime(0,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE));
                }
            } else {
                // After a pick, both pickers reopen at the last picked value, whichever picker
                // made it.
                timeDialog.setDateTime(pickerRange, selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
            }

            timeDialog.setSelectMode(1);
            timeDialog.show();
            timeDialog.setOnDateTimeSelectListener(new DateTimePickerDialog.DateTimeSelectListener() {
                @Override
                public void onClick(int isCurrent, int year, int month, int day, String h, String m) {
                    // Picked values are saved before validation, so even a rejected pick becomes
                    // the next starting point of both pickers.
                    AssistDriverDialog.this.pickerRange = isCurrent;
                    AssistDriverDialog.this.selectedYear = year;
                    AssistDriverDialog.this.selectedMonth = month;
                    AssistDriverDialog.this.selectedDay = day;
                    AssistDriverDialog.this.selectedHour = Integer.parseInt(h);
                    AssistDriverDialog.this.selectedMinute = Integer.parseInt(m);
                    // Parts are joined without padding, e.g. month 3, day 5, hour 9 and minute 7
                    // give year-3-5 9:7; the stored start is re-formatted through DateUtils2 to
                    // yyyy-MM-dd HH:mm.
                    String time = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute;
                    Date selectDate = DateUtils2.stringToDate(time);

                    // With an end set, a pick at or after it clears the start and shows a toast; a
                    // pick before it is kept only if dateCreated is present.
                    if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, null)){
                        if (selectDate.after(endTimeDate)) {
                            startTime = "";
                            showStartTime = "";
                            startTimeView.setText(showStartTime);
                            ToastHelper.getInstance().show(context,context.getString(R.string.start_time_msg));
                        } else if (selectDate.equals(endTimeDate)) {
                            startTime = "";
                            showStartTime = "";
                            startTimeView.setText(showStartTime);
                            ToastHelper.getInstance().show(context,context.getString(R.string.equal_time_msg));
                        } else {
                            // When dateCreated is empty, a valid pick is dropped without a message
                            // and the previous start stays.
                            if (!TextUtils.isEmpty(dateCreated) && !TextUtils.equals(dateCreated,null)){
                                Date dateCreatedDate = DateUtils2.stringToDate(dateCreated);
                                // Only platform mode rejects picks earlier than dateCreated.
                                if (CommonUtils.isPlatformMode() && selectDate.before(dateCreatedDate)){
                                    ToastHelper.getInstance().show(context,context.getString(R.string.diaodu_assist_select_datacreated_time));
                                }else {
                                    startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                    showStartTime = DateUtils2.toDisplayTime(time);
                                    startTimeView.setText(showStartTime);
                                }
                            }
                        }
                    }else {
                        // With no end set, only the dateCreated rule applies.
                        if (!TextUtils.isEmpty(dateCreated) && !TextUtils.equals(dateCreated,null)){
                            Date dateCreatedDate = DateUtils2.stringToDate(dateCreated);
                            Log.e("mzkml","dateCreatedDate: " + dateCreatedDate);
                            if (CommonUtils.isPlatformMode() && selectDate.before(dateCreatedDate)){
                                ToastHelper.getInstance().show(context,context.getString(R.string.diaodu_assist_select_datacreated_time));
                            }else {
                                startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                showStartTime = DateUtils2.toDisplayTime(time);
                                startTimeView.setText(showStartTime);
                            }
                        }

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the start picker for the end time. A pick is kept when it is after startTime, with
     * no dateCreated check. The platform-mode dateCreated rule applies only when the start is
     * empty.
     */
    private void showEndTimePicker() {
        try {
            // startTime is parsed once, when the picker opens; it is normally the value set by
            // show().
            final Date startTimeDate = DateUtils2.stringToDate(startTime);
            final DateTimePickerDialog timeDialog = new DateTimePickerDialog(context, true,minDate);
            timeDialog.limitType = 100;
            timeDialog.setTitleText(this.context.getString(R.string.diaodu_task_end_time));
            if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
                if (!CommonUtils.isPlatformMode()){
                    timeDialog.setDateTime(365,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE));
                }else {
                    timeDialog.setDateTime(0,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE));
                }
            } else {
                timeDialog.setDateTime(pickerRange, selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
            }
            timeDialog.setSelectMode(1);
            timeDialog.show();
            timeDialog.setOnDateTimeSelectListener(new DateTimePickerDialog.DateTimeSelectListener() {
                @Override
                public void onClick(int isCurrent, int year, int month, int day, String h, String m) {
                    AssistDriverDialog.this.pickerRange = isCurrent;
                    AssistDriverDialog.this.selectedYear = year;
                    AssistDriverDialog.this.selectedMonth = month;
                    AssistDriverDialog.this.selectedDay = day;
                    AssistDriverDialog.this.selectedHour = Integer.parseInt(h);
                    AssistDriverDialog.this.selectedMinute = Integer.parseInt(m);

                    String time = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute;
                    Date selectDate = DateUtils2.stringToDate(time);

                    if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)){
                        // A pick equal to the start minute is refused like an earlier one, so a
                        // stored end is always at least one minute after the start.
                        if (startTimeDate.after(selectDate)) {
                            endTime = "";
                            showEndTime = "";
                            endTimeView.setText(showEndTime);
                            ToastHelper.getInstance().show(context,context.getString(R.string.end_time_msg));
                        } else if (startTimeDate.equals(selectDate)) {
                            endTime = "";
                            showEndTime = "";
                            endTimeView.setText(showEndTime);
                            ToastHelper.getInstance().show(context,context.getString(R.string.equal_time_msg));
                        } else {
                            endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                            showEndTime = DateUtils2.toDisplayTime(time);
                            endTimeView.setText(showEndTime);
                        }
                    }else {
                        // Reached when the start is empty, e.g. after a conflicting start pick
                        // cleared it.
                        if (!TextUtils.isEmpty(dateCreated) && !TextUtils.equals(dateCreated,null)){
                            Date dateCreatedDate = DateUtils2.stringToDate(dateCreated);
                            if (CommonUtils.isPlatformMode() && selectDate.before(dateCreatedDate)){
                                ToastHelper.getInstance().show(context,context.getString(R.string.diaodu_assist_select_datacreated_time2));
                            }else {
                                endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                showEndTime = DateUtils2.toDisplayTime(time);
                                endTimeView.setText(showEndTime);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the dialog's views and sets up the buttons by mode: platform mode shows the confirm
     * button and labels submit with the sure string; other modes hide the confirm button and use
     * the submit-now label.
     */
    private void initViews(View view) {
        startTimeView = view.findViewById(R.id.start_time);
        endTimeView = view.findViewById(R.id.end_time);
        remarkInput = view.findViewById(R.id.remark);
        transitFeeInput = view.findViewById(R.id.transit_fee);
        submitButton = view.findViewById(R.id.submit);
        confirmSubmitButton = view.findViewById(R.id.confirmsubmit);
        closeButton = view.findViewById(R.id.iv_close);

        roadFeeInput = view.findViewById(R.id.parking_fee);
        stopFeeInput = view.findViewById(R.id.transit_fee);
        confirmSubmitButton.setSituation(4);
        submitButton.setSituation(2);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        confirmSubmitButton.setOnClickListener(this);
        if (CommonUtils.isPlatformMode()){
            confirmSubmitButton.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.sure);
        }else {
            confirmSubmitButton.setVisibility(View.GONE);
            submitButton.setText(R.string.submitnow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_time) {
            onStartTimeClick();
        } else if (id == R.id.end_time) {
            onEndTimeClick();
        } else if (id == R.id.submit) {
            onSubmitClick();
        }
    }

    private void onStartTimeClick() {

    }

    private void onEndTimeClick() {

    }

    private void onSubmitClick() {

    }

}
