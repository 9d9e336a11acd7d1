/*
 * Lets the user adjust how a rental fee is split over periods and sends the split for
 * recalculation. The rows, order id, bill standard id, manual-mileage flag and total mileage
 * arrive as Intent extras, and FeeSplitAdapter shows the rows and collects the edits. On submit,
 * buildSplitJson folds the edited rows back into feeLogs and serialises them, and submitFeeLog
 * posts them. A successful reply is passed back through setResult and also redrawn as the new
 * rows. The activity registers itself on FeeSplitAdapter's class-level listener so the adapter can
 * call onLastSplitMile and onSplitRefresh; onDestroy clears that registration.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.FeeSplitListener;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.FeeSplitAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheFeeLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交车费用录入信息
 */
public class RentJiaocheFeeLogActivity extends BaseActivity implements View.OnClickListener, FeeSplitListener {

    private ListView listView;
    private BigButton submitButton;
    private FeeSplitAdapter adapter;
    private List<JiaocheFeeLogBean> feeLogs;

    private TextView alertView;

    private String orderId;
    private String billStandardId;
    private String handModifyMile;
    private String totalMils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        statusBarColor = R.color.color_5E9BEB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_jiaoche_feelog);
        onSaved();
        // initViews must come before readIntentExtras, because setupAdapter and the alert
        // visibility use the listView and alertView it looks up.
        initViews();
        readIntentExtras();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_taskdetails_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.jiaoche_feelog));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing here returns whatever setResult last stored, so after a successful
                    // submit the caller gets code 10 with the recalculated data.
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The list is kept as feeLogs and changed in place by buildSplitJson, so its indexes must
        // line up with the rows the adapter shows.
        feeLogs = (List<JiaocheFeeLogBean>) intent.getSerializableExtra("mJiaocheFeeLogBeanList");
        orderId = intent.getStringExtra("mOrderId");
        billStandardId = intent.getStringExtra("mSelectbillStandardId");
        handModifyMile = intent.getStringExtra("isHandModifyMile");
        totalMils = intent.getStringExtra("totalMils");
        setupAdapter(feeLogs);
        // Only the exact value "YES" shows the alert; null, empty or any other value hides it.
        if (!TextUtils.isEmpty(handModifyMile) && "YES".equals(handModifyMile)) {
            alertView.setVisibility(View.VISIBLE);
        } else {
            alertView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        submitButton = (BigButton) findViewById(R.id.submit);
        alertView = (TextView) findViewById(R.id.alertView);
        submitButton.setOnClickListener(this);
        // Called on the class rather than on an adapter instance, so the registration does not
        // depend on which adapter is current and survives setupAdapter replacing it.
        FeeSplitAdapter.setListener(this);
    }

    private void setupAdapter(List<JiaocheFeeLogBean> feeLogs) {
        adapter = new FeeSplitAdapter(feeLogs, this, totalMils);
        listView.setAdapter(adapter);
    }

    /**
     * Returns the rows as a JSON array string, or null if a JSONException occurs. Each key from
     * getEditedBeans is used as a row index, so it must be below feeLogs.size(); the edited bean
     * replaces that row in feeLogs itself.
     */
    private String buildSplitJson() {
        HashMap<Integer, JiaocheFeeLogBean> map = adapter.getEditedBeans();
        for (Integer key : map.keySet()) {
            JiaocheFeeLogBean bean = map.get(key);
            feeLogs.set(key, bean);
        }
        String result = null;
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < feeLogs.size(); i++) {
                JiaocheFeeLogBean bean = feeLogs.get(i);
                JSONObject object = new JSONObject();
                // A null row adds nothing at its index, and JSONArray.put(index, ...) pads any gap
                // with nulls. So rows [A, null, C] become [A, null, C], while [A, B, null] becomes
                // just [A, B].
                if (bean != null) {
                    object.put("startDate", bean.getStartDate());
                    object.put("endDate", bean.getEndDate());
                    // An empty split time or the literal text "null" is sent as "0"; the mileage
                    // below follows the same rule, so a blank field yields "splitMile":"0".
                    if (TextUtils.isEmpty(bean.getSplitTime()) || "null".equals(bean.getSplitTime())) {
                        object.put("splitTime", "0");
                    } else {
                        object.put("splitTime", bean.getSplitTime());
                    }
                    if (TextUtils.isEmpty(bean.getSplitMile()) || "null".equals(bean.getSplitMile())) {
                        object.put("splitMile", "0");
                    }  else {
                        object.put("splitMile", bean.getSplitMile());
                    }
                    object.put("isNight", bean.getIsNight());
                    array.put(i, object);
                }
            }
            result = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 提交录入信息
     */
    private void submitFeeLog() {
        String input = buildSplitJson();
        LogUtils.log("devlog", "getInputFeeLogJson: " + input);

        RequestTask mTask = new RequestTask(this, null);
        mTask.setMode(0);
        Map<String, String> body = new HashMap<>(12);
        body.put("orderId", orderId);
        body.put("billStandardId", billStandardId);
        body.put("splitJson", input);
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> rst, Map<String, String> head) {
                try {
                    // The server message is toasted whether or not the call succeeded. A missing
                    // result or message key makes toString throw, which drops into the catch
                    // below.
                    String result = rst.get("result").toString();
                    String message = rst.get("message").toString();
                    showToast(message);
                    if ("success".equals(result)) {
                        // model arrives as a JSON string and is parsed to a map. splitFeeList is
                        // turned back into text and deserialised with Gson into rows. The fee
                        // fields are cast straight to String, so a non-string value throws
                        // ClassCastException and reaches the catch before setResult is called.
                        Map rstMap = JsonUtils.toMap((String) rst.get("model"));
                        String feeLogListStr = rstMap.get("splitFeeList").toString();
                        String feeJsonStr = (String) rstMap.get("feeJson");
                        String baseFee = (String) rstMap.get("baseFee");
                        String overHourFee = (String) rstMap.get("overHourFee");
                        String overMileFee = (String) rstMap.get("overMileFee");
                        String totalMileStr = (String) rstMap.get("totalMile");
                        String runFeeStr = (String) rstMap.get("runFee");
                        List<JiaocheFeeLogBean> listResult = JsonUtils.fromJson(
                                feeLogListStr, new TypeToken<List<JiaocheFeeLogBean>>(){}
                        );
                        Intent intent = new Intent();
                        intent.putExtra("mJiaocheFeeLogBeanList", (Serializable) listResult);
                        intent.putExtra("feeJson", feeJsonStr);
                        intent.putExtra("baseFee", baseFee);
                        intent.putExtra("overHourFee", overHourFee);
                        intent.putExtra("overMileFee", overMileFee);
                        intent.putExtra("totalMile", totalMileStr);
                        intent.putExtra("runFee", runFeeStr);
                        // Result code 10 carries the recalculated rows and fee strings back to the
                        // launching screen once this activity finishes.
                        setResult(10, intent);
                        // The displayed rows and feeLogs are both replaced with the new list.
                        feeLogs = listResult;
                        // The new adapter still receives totalMils from the launching Intent; the
                        // returned totalMile goes only into the result Intent.
                        setupAdapter(listResult);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        };
        mTask.setCallback(callback);
        mTask.execute(CarEasyApiConstants.whollyRentFeeBySplitUrl, body);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            submitFeeLog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the class-level listener so the adapter no longer calls back into this finished
        // activity.
        FeeSplitAdapter.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onLastSplitMile(String newMile) {
        LogUtils.log("devlog", "lastSplitMile: " + newMile);
        // Targets the last row, so with an empty feeLogs the index is -1; newMile itself is only
        // logged.
        int pos = feeLogs.size() - 1;
        adapter.getViewAt(pos, listView);
        adapter.bindLastRow(listView);
    }

    @Override
    public void onSplitRefresh() {
        adapter.findLastRowInput(listView);
    }
}
