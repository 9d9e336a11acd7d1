/*
 * Lists the orders that belong to one invoice application. onCreate reads the applyId extra and
 * sends it with the stored auth id to the order-list endpoint once. onResult parses the model JSON
 * and reads its orderList JSON string into InvoiceDetailBean objects, which back a new adapter on
 * the list view. A missing reply, a non-success reply or a parse failure ends in a toast.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.electronicinvoice.adapter.InvoiceDetailAdapter;
import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceDetailListActivity extends BaseActivity implements RequestTask.RequestCallback {

    private String applyId;
    private TextView titleView;
    private ListView orderListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_invoice_detail_list_activity);
        loadIntentExtras();
        setupActionBar();
        // Must run before requestDetails so orderListView is assigned when the reply arrives.
        bindViews();
        requestDetails();
    }

    /**
     * 获取参数
     */
    private void loadIntentExtras() {
        // getStringExtra returns null when the extra is absent, and that null is put into the
        // request parameters as is.
        applyId = getIntent().getStringExtra("applyId");
    }

    private void requestDetails() {
        // The auth id falls back to an empty string when none is stored.
        String userInfo = CommonUtils.getSharedPrefs(this, "user_info_car").getString("auth_id", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("authId", userInfo);
        params.put("applyId", applyId);
        RequestTask rt = new RequestTask(this, null);
        rt.setMode(0);
        rt.setCallback(this);
        rt.execute(CarEasyApiConstants.onlineCarOrderListByApplyIdUrl, params);
    }

    private void bindViews() {
        orderListView = (ListView) findViewById(R.id.lv_1ist);
    }

    private void setupActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.electronic_billing_details));
            Button backButton = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        // The model arrives as a JSON string whose orderList entry is itself a JSON string, so it
        // is parsed twice. Any cast or parse failure along the way is caught and shown as the
        // generic error.
        try {
            if (result != null) {
                String code = (String) result.get("result");
                String msg = (String) result.get("message");
                if (!JsonUtils.isEmpty(code) && "success".equals(code)) {
                    Map<String, Object> model = JsonUtils.toMap((String) result.get("model"));
                    String invoiceOrderList = (String) model.get("orderList");
                    List<InvoiceDetailBean> invoiceOrderBeanList = JsonUtils.fromJson(invoiceOrderList, new TypeToken<List<InvoiceDetailBean>>() {
                    });
                    InvoiceDetailAdapter adapter = new InvoiceDetailAdapter(this, invoiceOrderBeanList);
                    // A new adapter is installed for each successful reply, replacing whatever the
                    // list showed before.
                    orderListView.setAdapter(adapter);
                } else if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                    CommonUtils.toast(this, msg);
                } else {
                    showToast(getString(R.string.system_error));
                }
            } else {
                showToast(getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }
}
