/*
 * A confirmation screen shown after a help request is created; from it the user can dial the help
 * number or confirm the alarm with the server. onCreate builds the action bar, findViews reads
 * alarmId and orderAlarmId, and onSaved binds the two taps. The save tap opens a bottom dialog
 * whose confirm button calls saveAlarm, and onResult shows a toast and finishes on success.
 */
package com.obvoto.careasy.personaltravel.alarm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.personaltravel.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener for its views and the call dialog, and it is the callback
 * for the confirm request.
 */
public class OnlineTravelScussActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private ImageView askForHelpButton;
    private TextView askForAlarmView, descView;
    private Dialog callDialog;
    private String logTag = OnlineTravelScussActivity.class.getSimpleName();
    /**
     * orderAlarmId is what saveAlarm sends to the server, under the key alarmId.
     */
    private String alarmId, orderAlarmId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_online_for_help_scuss_activity);
        setupActionBar();
        findViews();
        // Must follow findViews, because it binds listeners on the views found there.
        onSaved();
    }

    /**
     * Both extras are put as given, even when null.
     */
    public static void launch(Context context, String alarmId, String orderAlarmId) {
        Intent intent = new Intent(context, OnlineTravelScussActivity.class);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("orderAlarmId", orderAlarmId);
        context.startActivity(intent);
    }

    private void onSaved() {
        askForHelpButton.setOnClickListener(this);
        askForAlarmView.setOnClickListener(this);
    }


    private void findViews() {
        askForHelpButton = (ImageView) findViewById(R.id.iv_ask_for_help);
        askForAlarmView = (TextView) findViewById(R.id.tv_ask_for_alarm);
        descView = (TextView) findViewById(R.id.tv_desc_scuss);

        // The extras are read here rather than in onCreate, so findViews must run before saveAlarm
        // can send orderAlarmId.
        alarmId = getIntent().getStringExtra("alarmId");
        orderAlarmId = getIntent().getStringExtra("orderAlarmId");


    }


    private void setupActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionbarTextViewTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);


            actionbarTextViewTitle.setText(getString(R.string.message_for_help));

            Button actionbarBtnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            actionbarBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // ll_call_help and iv_cancle_call come from the call dialog's views, which register this
        // activity as their listener.
        if (id == R.id.iv_ask_for_help) {
            showSaveConfirmDialog();
        } else if (id == R.id.tv_ask_for_alarm) {
            showCallWarnDialog();
        } else if (id == R.id.ll_call_help) {
            if (callDialog != null) {
                callDialog.dismiss();
                dialHelpNumber();
            }
        } else if (id == R.id.iv_cancle_call) {
            if (callDialog != null)
                callDialog.dismiss();
        }
    }

    private void dialHelpNumber() {
        // ACTION_DIAL pre-fills the number in the dialer without placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.call_phone)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private void showCallWarnDialog() {
        View dialog = View.inflate(this, R.layout.car_easy_call_warn_dialog, null);
        // The dialog is kept in callDialog so the onClick branches for its two buttons can dismiss
        // it.
        callDialog = CommonUtils.showCenterDialog(this, dialog, 1, 0.5f);
        callDialog.setCancelable(true);
        callDialog.setCanceledOnTouchOutside(true);
        LinearLayout callHelp = (LinearLayout) dialog.findViewById(R.id.ll_call_help);
        ImageView cancle = (ImageView) dialog.findViewById(R.id.iv_cancle_call);

        callHelp.setOnClickListener(this);
        cancle.setOnClickListener(this);


    }

    private void showSaveConfirmDialog() {
        View saveDialog = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showBottomDialog(this, saveDialog, 1, 0.5f);
        // This local descView belongs to the dialog layout and shadows the activity's field of the
        // same name.
        TextView descView = (TextView) saveDialog.findViewById(R.id.tv_content);
        Button cancleBtn = (Button) saveDialog.findViewById(R.id.bt_cancle);
        Button saveBtn = (Button) saveDialog.findViewById(R.id.bt_sure);
        descView.setText(R.string.isSave);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The request is only sent after the user confirms, and the dialog is dismissed
                // first.
                saveAlarm();

            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



    }

    private void saveAlarm() {
        SharedPreferences saf = CommonUtils.getSharedPrefs(OnlineTravelScussActivity.this, "user_info_car");
        String authId = saf.getString("auth_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("authId", authId);
        // Sends orderAlarmId under the key alarmId; alarmId itself is not part of this request.
        map.put("alarmId", orderAlarmId);
        RequestTask httpAsyncTask = new RequestTask(OnlineTravelScussActivity.this, null);
        httpAsyncTask.setDialogMode(0);
        httpAsyncTask.setCallback(OnlineTravelScussActivity.this);
        httpAsyncTask.execute(CarEasyApiConstants.onlineCarPassengerConfirmSecurityUrl, map);
    }


    @Override
    public void onResult(Map<String, Object> resultObj, Map<String, String> errorMap) {
        try {
            if (resultObj != null) {
                String result = (String) resultObj.get("result");
                String message = (String) resultObj.get("message");
                LogUtils.debug(logTag, resultObj.toString());
                if (JsonUtils.isEmpty(result) || !"success".equals(result)) {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(this, message);
                        return;
                    } else {
                        CommonUtils.showToast(this, getString(R.string.system_error));
                        return;
                    }
                }

                CommonUtils.showToast(this, message);


                finish();

            } else {
                CommonUtils.showToast(this, getString(R.string.system_error));
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.system_error));
        }
    }
}
