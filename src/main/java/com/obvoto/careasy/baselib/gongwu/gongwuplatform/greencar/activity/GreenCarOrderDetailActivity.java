/*
 * Loads one self-driving car application by its applyId and fills a detail screen with it.
 * onCreate finds the views, builds the action bar and reads applyId and a mileage flag from the
 * Intent. It then sends the detail request, and the callback unwraps the response and passes the
 * record to showOrderDetail. The content layout stays hidden until showOrderDetail has filled
 * every view, so a failed request or a parse error leaves the screen blank apart from a toast.
 * Most fields show empty text for both an empty value and the literal text "null", and several
 * fall back from one key to another.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;

import java.util.HashMap;
import java.util.Map;

public class GreenCarOrderDetailActivity extends BaseActivity {

    private TextView applySnView;

    private TextView orderStatusView;

    private TextView refuseView;

    private TextView carNoView;

    private TextView carTypeView;

    private TextView takeCarPointView;

    private TextView returnCarPointView;

    private TextView takeCarTimeView;

    private TextView returnCarTimeView;

    private TextView totalTimeView;

    private TextView mileView;

    private TextView useCarNumView;

    private TextView scopeView;

    private TextView reasonView;

    private RelativeLayout refuseLayout;

    private RelativeLayout mileLayout;

    private View mileDivider;

    private LinearLayout contentLayout;

    /**
     * Set from the "isNeedShowMile" extra; only "1" allows the mileage row, and then only for a
     * finished order.
     */
    private String showMileFlag = "";

    /**
     * Set from the "applyId" extra and sent as the only request parameter.
     */
    private String applyId = "";

    private Intent intent;

    private Bundle extras;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.car_easy_myorder_detail_new_energy);
        initViews();
        onSaved();
        // Must run before loadOrderDetail, which reads applyId.
        readIntentExtras();
        loadOrderDetail();
    }

    private void onSaved() {
        // init action bar
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_back_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources()
                .getString(R.string.orderdetails));
        Button btn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        applySnView = (TextView) findViewById(R.id.idNo);
        orderStatusView = (TextView) findViewById(R.id.order_status);
        refuseView = (TextView) findViewById(R.id.refuse);
        carNoView = (TextView) findViewById(R.id.carInfo);
        carTypeView = (TextView) findViewById(R.id.carType);
        takeCarPointView = (TextView) findViewById(R.id.takecarpoint);
        returnCarPointView = (TextView) findViewById(R.id.returncarpoint);
        takeCarTimeView = (TextView) findViewById(R.id.tv_take_car_time);
        returnCarTimeView = (TextView) findViewById(R.id.tv_return_car_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        mileView = (TextView) findViewById(R.id.mile);
        useCarNumView = (TextView) findViewById(R.id.usecarnum);
        scopeView = (TextView) findViewById(R.id.scope);
        reasonView = (TextView) findViewById(R.id.reason);
        refuseLayout = (RelativeLayout) findViewById(R.id.rl_refuse);
        mileLayout = (RelativeLayout) findViewById(R.id.rl_mile);
        mileDivider = findViewById(R.id.mile_divide);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all);
        // Hidden here and shown only as the last step of showOrderDetail.
        contentLayout.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                // getString returns null when an extra is absent, so both fields can become null;
                // the TextUtils checks in showOrderDetail treat null like empty.
                showMileFlag = extras.getString("isNeedShowMile");
                applyId = extras.getString("applyId");
            }
        }
    }

    /**
     * The result arrives through the callback, which reads "result", "message" and "model" from
     * the first map it is given.
     */
    private void loadOrderDetail() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("applyId", applyId);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringMap) {
                // Any result other than "success" shows the server's message, and the screen stays
                // hidden.
                if (!((String) map.get("result")).equals("success")) {
                    GreenCarOrderDetailActivity.this.showToast(map.get("message").toString());
                } else {
                    // The "model" value is itself JSON, and its "selfDrivingApply" entry is parsed
                    // a second time to get the flat record map.
                    Map<String, Object> resultMap = JsonUtils.jsonToMap(JsonUtils.jsonToMap(map.get("model")
                            .toString()).get("selfDrivingApply").toString());
                    showOrderDetail(resultMap);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.selfDrivingApplyDetailUrl, params);
    }

    /**
     * Values go through toString, so each check compares the text "null" as well as the empty
     * string. A lookup of a missing required key throws; the catch shows the system-error toast
     * and the content layout stays hidden.
     */
    private void showOrderDetail(Map<String, Object> resultMap) {
        try {
            String applySn = resultMap.get("applySn").toString();
            applySnView.setText(applySn);
            String orderStatusDesc = resultMap.get("orderStatusDesc").toString();
            // The status text prefers orderStatusDesc and falls back to flowStatusDesc; when both
            // are empty or "null", the view is cleared.
            if (!TextUtils.isEmpty(orderStatusDesc) && !TextUtils.equals("null", orderStatusDesc)) {
                orderStatusView.setText(orderStatusDesc);
            } else {
                String flowStatusDesc = resultMap.get("flowStatusDesc").toString();
                if (!TextUtils.isEmpty(flowStatusDesc) && !TextUtils.equals("null", flowStatusDesc)) {
                    orderStatusView.setText(flowStatusDesc);
                } else {
                    orderStatusView.setText("");
                }
            }
            String checkRemark = resultMap.get("checkRemark").toString();
            if (!TextUtils.isEmpty(checkRemark) && !TextUtils.equals("null", checkRemark)) {
                refuseView.setText(checkRemark);
            } else {
                refuseView.setText("");
            }
            String flowStatus = resultMap.get("flowStatus").toString();
            // The refusal row holding checkRemark is shown only when flowStatus is exactly
            // "REJECT".
            if (!TextUtils.isEmpty(flowStatus) && TextUtils.equals("REJECT", flowStatus)) {
                refuseLayout.setVisibility(View.VISIBLE);
            } else {
                refuseLayout.setVisibility(View.GONE);
            }
            String selectCarNo = resultMap.get("selectCarNo").toString();
            carNoView.setText(selectCarNo);
            String cartypeName = resultMap.get("cartypeName").toString();
            // Only the "null" text is filtered here; an empty name is shown as is, which gives the
            // same empty text.
            if (!TextUtils.equals("null", cartypeName)) {
                carTypeView.setText(cartypeName);
            } else {
                carTypeView.setText("");
            }
            String startBranchName = resultMap.get("startBranchName").toString();
            if (!TextUtils.isEmpty(startBranchName) && !TextUtils.equals("null", startBranchName)) {
                takeCarPointView.setText(startBranchName);
            } else {
                takeCarPointView.setText("");
            }
            String endBranchName = resultMap.get("endBranchName").toString();
            if (!TextUtils.isEmpty(endBranchName) && !TextUtils.equals("null", endBranchName)) {
                returnCarPointView.setText(endBranchName);
            } else {
                returnCarPointView.setText("");
            }
            // The actual pick-up time wins, and startTime is used when actualStartTime is absent,
            // empty or "null". Example: actualStartTime "null" with a startTime present shows
            // startTime.
            String takeCarTime = "";
            if (resultMap.get("actualStartTime") != null) {
                takeCarTime = resultMap.get("actualStartTime").toString();
                if (TextUtils.isEmpty(takeCarTime) || TextUtils.equals("null", takeCarTime)) {
                    if (resultMap.get("startTime") != null) {
                        takeCarTime = resultMap.get("startTime").toString();
                    }
                }
            } else {
                if (resultMap.get("startTime") != null) {
                    takeCarTime = resultMap.get("startTime").toString();
                }
            }
            if (!TextUtils.isEmpty(takeCarTime) && !TextUtils.equals("null", takeCarTime)) {
                takeCarTimeView.setText(takeCarTime);
            } else {
                takeCarTimeView.setText("");
            }
            // The return time uses the same fallback: actualEndTime first, then endTime.
            String returnCarTime = "";
            if (resultMap.get("actualEndTime") != null) {
                returnCarTime = resultMap.get("actualEndTime").toString();
                if (TextUtils.isEmpty(returnCarTime) || TextUtils.equals("null", returnCarTime)) {
                    if (resultMap.get("endTime") != null) {
                        returnCarTime = resultMap.get("endTime").toString();
                    }
                }
            } else {
                if (resultMap.get("endTime") != null) {
                    returnCarTime = resultMap.get("endTime").toString();
                }
            }
            if (!TextUtils.isEmpty(returnCarTime) && !TextUtils.equals("null", returnCarTime)) {
                returnCarTimeView.setText(returnCarTime);
            } else {
                returnCarTimeView.setText("");
            }
            // The duration uses the chosen times as they are, even when either is empty or "null".
            String totalTime = DateUtils2.formatDuration(this, takeCarTime, returnCarTime);
            totalTimeView.setText(totalTime);
            String mile = resultMap.get("totalMile").toString();
            if (!TextUtils.isEmpty(mile) && !TextUtils.equals("null", mile)) {
                mileView.setText(mile);
            } else {
                mileView.setText("");
            }
            // Status for the mileage rule: orderStatus, falling back to flowStatus when
            // orderStatus is absent, empty or "null".
            String status = "";
            if (resultMap.get("orderStatus") != null) {
                status = resultMap.get("orderStatus").toString();
                if (TextUtils.isEmpty(status) || TextUtils.equals("null", status)) {
                    if (resultMap.get("flowStatus") != null) {
                        status = resultMap.get("flowStatus").toString();
                    }
                }
            } else {
                if (resultMap.get("flowStatus") != null) {
                    status = resultMap.get("flowStatus").toString();
                }
            }
            // The mileage row and its divider show only when showMileFlag is "1" and the status is
            // "USECAR_FINISH". Example: flag "1", orderStatus "null" and flowStatus
            // "USECAR_FINISH" make them visible; a null or "0" flag hides them whatever the
            // status.
            if (TextUtils.isEmpty(showMileFlag) || TextUtils.equals("null", showMileFlag) || !TextUtils.equals("1",
                    showMileFlag)) {
                mileLayout.setVisibility(View.GONE);
                mileDivider.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status) && TextUtils.equals("USECAR_FINISH",
                        status)) {
                    mileLayout.setVisibility(View.VISIBLE);
                    mileDivider.setVisibility(View.VISIBLE);
                } else {
                    mileLayout.setVisibility(View.GONE);
                    mileDivider.setVisibility(View.GONE);
                }
            }
            // These fields are optional: a missing key leaves the view with empty text instead of
            // throwing.
            String num = "";
            if (resultMap.get("num") != null) {
                num = resultMap.get("num").toString();
            }
            useCarNumView.setText(num);
            String scope = "";
            if (resultMap.get("scopeDesc") != null) {
                scope = resultMap.get("scopeDesc").toString();
            }
            scopeView.setText(scope);
            String reason = "";
            if (resultMap.get("reason") != null) {
                reason = resultMap.get("reason").toString();
            }
            reasonView.setText(reason);
            // Reached only if no lookup above threw, so the screen appears only when fully
            // populated.
            contentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * These lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
