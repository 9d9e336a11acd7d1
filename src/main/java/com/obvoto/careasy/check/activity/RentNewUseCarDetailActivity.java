/*
 * Shows the cars of one application. applyId and idenNo are read from the launching intent's
 * extras, and applyId is posted to the apply-detail endpoint. The reply's "orderCarDTOList" is
 * turned into UseCarDetailBean items and shown in a non-scrolling list. When offline, the retry
 * layout appears, and tapping it runs the same load again. A failed reply hides the list and
 * toasts the server message.
 */
package com.obvoto.careasy.check.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.adapter.UseCarDetailAdapter;
import com.obvoto.careasy.check.bean.UseCarDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用车详情界面
 */
public class RentNewUseCarDetailActivity extends BaseActivity implements RequestTask.RequestCallback {
    /**
     * idenNo is handed to the adapter and applyId is sent as the request parameter. Both stay null
     * when the intent has no extras.
     */
    private String idenNo;
    private String applyId;

    private TextView titleText;
    private Button backButton;
    private NoScrollListView listView;
    private LinearLayout retryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarColor = R.color.color_5E9BEB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_car_easy_travel_log_search);

        initViews();
        setListeners();

        onSaved();
    }

    /**
     * Without extras no request is made and the list stays as the layout defines it.
     */
    private void onSaved() {
        Intent it = getIntent();
        if (it != null) {
            Bundle data = it.getExtras();
            if (data != null) {
                applyId = data.getString("applyId");
                idenNo = data.getString("idenNo");
                reload();
            }
        }
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_title_back);
        listView = findViewById(R.id.elv_check);
        retryLayout = findViewById(R.id.linearLayout3);
        titleText.setText(getString(R.string.ycxq));
    }

    private void setListeners() {

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentNewUseCarDetailActivity.this.onBackPressed();
            }
        });
    }

    private void reload() {
        loadUseCarDetails();
    }

    private void loadUseCarDetails() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            // The parameter means "gone", so false makes the list visible before the request
            // starts.
            setListVisible(false);
            retryLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("applyId", applyId);
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            // Mode 0 with this activity as callback, so the reply arrives in onResult below.
            requestTask.execute(CarEasyApiConstants.reqApplyDetailUrl, params);
        } else {
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setListVisible(boolean gone) {
        listView.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResult(Map<String, Object> content, Map<String, String> map) {
        try {
            // "model" is parsed before result is checked. An unparseable model therefore throws,
            // and the catch shows system_error even on a failed result.
            String result = (String) content.get("result");
            String message = (String) content.get("message");
            Map<String, Object> data = JsonUtils.parseToMap((String) content.get("model"));
            // Only an exact "success" counts. Any other value hides the list.
            if (!JsonUtils.isEmpty(result) && TextUtils.equals("success", result)) {
                // The car list is expected as a JSON string inside the model. A missing model map
                // or a non-string value throws and ends in the system_error toast.
                String carJson = (String) data.get("orderCarDTOList");
                List<UseCarDetailBean> datas = JsonUtils.fromJson(carJson, new TypeToken<List<UseCarDetailBean>>() {
                });
                showUseCarList(datas);
            } else {
                // true means gone, so a failed reply hides the list.
                setListVisible(true);
                // A failed reply with an empty message hides the list without any toast.
                if (!JsonUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * A null or empty list is replaced by one blank UseCarDetailBean, so the adapter always gets
     * at least one row.
     */
    private void showUseCarList(List<UseCarDetailBean> datas) {
        List<UseCarDetailBean> beans = datas;
        if (datas == null || datas.size() == 0) {
            beans = new ArrayList<>();
            beans.add(new UseCarDetailBean());
        }
        UseCarDetailAdapter adapter = new UseCarDetailAdapter(this, beans, false, idenNo, "");
        listView.setAdapter(adapter);
    }
}
