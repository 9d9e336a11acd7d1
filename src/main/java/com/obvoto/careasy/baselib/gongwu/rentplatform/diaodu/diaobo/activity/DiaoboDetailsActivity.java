/*
 * Read-only detail view of one allocation order. It fetches the order by the orderId extra, fills
 * the text fields, and shows summaries of the applied-for cars, the allocated cars and the
 * allocated drivers. The diaoboStatus extra only decides whether the allocated section is visible.
 * onCreate reads the extras, binds the views and sets up the action bar, then starts the request,
 * whose callback writes into the bound views. Missing fields in the response fall back to null or
 * an empty JSON array through stringOf, so a partial order still renders instead of failing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.DiaoboSummaries;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboDriverBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaoboDetailsActivity extends BaseActivity {

    private TextView startDateText;
    private TextView cooperationText, applyUnitText, applyPhoneText, personNumText, useTimesText, placeText, remarkText;
    private LinearLayout hasDiaoboLayout;
    private AlwaysMarqueeTextView snoText, carTypeText, diaoboCarsText, diaoboDriversText;
    private String orderId;
    /**
     * Read from the intent with false as the default. It controls only whether hasDiaoboLayout is
     * visible.
     */
    private boolean diaoboStatus;

    /**
     * The extra keys must match the ones read in readIntentExtras.
     */
    public static void start(Context context, String orderId, boolean diaoboStatus) {
        Intent intent = new Intent(context, DiaoboDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("diaoboStatus", diaoboStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_diaobo_details);
        // Must run before onSaved, which reads diaoboStatus to toggle the allocated section.
        readIntentExtras();
        onSaved();
        initActionBar();
        // Runs last so that the views the response fills are already bound.
        loadOrderDetail(orderId);
    }

    /**
     * Binds every view the response callback writes to, and shows or hides the block of allocated
     * cars and drivers.
     */
    private void onSaved() {

        snoText = (AlwaysMarqueeTextView) findViewById(R.id.sno);
        startDateText = (TextView) findViewById(R.id.startDate);
        cooperationText = (TextView) findViewById(R.id.diaobo_hezuozl);
        applyUnitText = (TextView) findViewById(R.id.diaobo_applydanwei);
        applyPhoneText = (TextView) findViewById(R.id.diaobo_applypersonphone);
        carTypeText = (AlwaysMarqueeTextView) findViewById(R.id.diaobo_applycartype);
        personNumText = (TextView) findViewById(R.id.diaobo_applypersonnum);
        useTimesText = (TextView) findViewById(R.id.diaobo_applyusetimes);
        placeText = (TextView) findViewById(R.id.diaobo_upplace);
        remarkText = (TextView) findViewById(R.id.diaobo_beizhu);

        hasDiaoboLayout = (LinearLayout) findViewById(R.id.isShowHasDiaobo);
        diaoboCarsText = (AlwaysMarqueeTextView) findViewById(R.id.diaobo_diaobocars);
        diaoboDriversText = (AlwaysMarqueeTextView) findViewById(R.id.diaobo_diaobodrivers);

        // With diaoboStatus false the block is hidden, but its texts are still filled from the
        // response.
        if (diaoboStatus) {
            hasDiaoboLayout.setVisibility(View.VISIBLE);
        } else {
            hasDiaoboLayout.setVisibility(View.GONE);
        }
    }

    /** 修改actionbar */
    private void initActionBar() {

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);

            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getString(R.string.orderdetails));
            View viewById = actionBar.getCustomView().findViewById(R.id.divider);
            viewById.setVisibility(View.GONE);
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        diaoboStatus = getIntent().getBooleanExtra("diaoboStatus", false);
    }

    private void loadOrderDetail(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> responseData, Map<String, String> failDatas) {
                // Any exception while parsing, such as a missing orderDetail entry or a model that
                // is not JSON, is caught below and shown as the system error toast.
                try {
                    String result = (String) responseData.get("result");
                    // Only the literal success counts; anything else shows the server's message.
                    if (!result.equals("success")) {
                        showToast(responseData.get("message").toString());
                    } else {
                        // Two-step parse: model is JSON, and its orderDetail entry is JSON again,
                        // holding the order fields.
                        Map<String, Object> map = JsonUtils.jsonToMap(JsonUtils.jsonToMap(responseData.get("model").toString()).get("orderDetail").toString());
                        // Scalar fields default to null and are passed through
                        // StringDefaults.orEmpty before setText.
                        String orderId = stringOf(map, "orderId", null);
                        String orderSn = stringOf(map, "orderSn", null);
                        String applyOrganName = stringOf(map, "applyOrganName", null);
                        String applyUserPhone = stringOf(map, "applyUserPhone", null);
                        String applyUserRealName = stringOf(map, "applyUserRealName", null);
                        String applyUserDuty = stringOf(map, "applyUserDuty", null);
                        String fromOrganName = stringOf(map, "fromOrganName", null);
                        String startTime = stringOf(map, "startTime", null);
                        String endTime = stringOf(map, "endTime", null);
                        String times = stringOf(map, "times", null);
                        String personNum = stringOf(map, "personNum", null);
                        String orderStatus = stringOf(map, "orderStatus", null);
                        String address = stringOf(map, "address", null);
                        String deployRemark = stringOf(map, "deployRemark", null);
                        // List fields default to the JSON text [] so that fromJson parses an empty
                        // array. For example, an order with no orderDriverList key yields an empty
                        // driver list for the summary.
                        String orderApplyCarJson = stringOf(map, "orderApplyCarList", "[]");
                        String orderCarJson = stringOf(map, "orderCarList", "[]");
                        String orderDriverJson = stringOf(map, "orderDriverList", "[]");

                        snoText.setText(StringDefaults.orEmpty(orderSn));
                        startDateText.setText(DateUtils2.formatDate(StringDefaults.orEmpty(startTime)));
                        cooperationText.setText(StringDefaults.orEmpty(fromOrganName));
                        applyUnitText.setText(StringDefaults.orEmpty(applyOrganName));
                        applyPhoneText.setText(StringDefaults.orEmpty(applyUserPhone));
                        placeText.setText(StringDefaults.orEmpty(address));
                        useTimesText.setText(StringDefaults.orEmpty(times));
                        personNumText.setText(StringDefaults.orEmpty(personNum));
                        remarkText.setText(StringDefaults.orEmpty(deployRemark));

                        List<DiaoboCarBean> applyCars = JsonUtils.fromJson(orderApplyCarJson, new TypeToken<List<DiaoboCarBean>>() {});
                        carTypeText.setText(DiaoboSummaries.carTypeSummary(applyCars, DiaoboDetailsActivity.this));

                        // Allocated cars are summarised by car number and drivers by name, while
                        // the applied-for cars get a car type summary.
                        List<DiaoboCarBean> orderCars = JsonUtils.fromJson(orderCarJson, new TypeToken<List<DiaoboCarBean>>() {});
                        diaoboCarsText.setText(DiaoboSummaries.carNoSummary(orderCars));

                        List<DiaoboDriverBean> orderDrivers = JsonUtils.fromJson(orderDriverJson, new TypeToken<List<DiaoboDriverBean>>() {});
                        diaoboDriversText.setText(DiaoboSummaries.driverNameSummary(orderDrivers));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.allocationOrderDetailUrl, params);
    }

    /**
     * Returns the value's toString, or fallback when the key is absent or maps to null. For
     * example, stringOf(map, "orderCarList", "[]") gives "[]" when the key is missing.
     */
    private static String stringOf(Map<String, Object> map, String key, String fallback) {
        Object value = map.get(key);
        return value == null ? fallback : value.toString();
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
        super.onDestroy();
    }

}
