/*
 * Lets the user reassign an order to a partner organisation. onCreate reads the order id, sets up
 * the toolbar and views, attaches listeners, then requests the partner list; the response arrives
 * in onResult and fills the list. The adapter reports the row picked through companySelectListener
 * into selectedCompany. Confirm sends that company's fields with the order id to the transfer
 * endpoint, and on success notifies the static listener, broadcasts a finish action and shows the
 * result. Tapping the error view, the empty view or the reload button repeats the list request.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.TransferCompanyAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.TransferCompanyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：改派
 */

public class TransferActivity extends BaseAppCompatActivity implements RequestTask.RequestCallback {
    private Button reloadButton;
    private LinearLayout emptyView;
    private LinearLayout networkErrorView;
    private NoScrollListView companyListView;
    private MiddleButton cancelButton;
    private MiddleButton confirmButton;
    private TransferCompanyAdapter companyAdapter;
    /**
     * Every non-empty list that loads is appended here, but the adapter is built from the list
     * passed to showCompanies, not from this field.
     */
    private List<TransferCompanyBean> companies = new ArrayList<>();
    private String keyword = "";
    private String note = "";
    private String orderId = "";
    private String deploySign = "";
    private String settleUnitFlag = "YES";
    /**
     * Stays null until the adapter reports a choice; confirm refuses to send while it is null.
     */
    private TransferCompanyBean selectedCompany;
    /**
     * Because this is static, all instances share it and it stays set after this screen finishes,
     * until setTransferListener replaces it.
     */
    private static OnTransferListener transferListener;

    private CompanySelectListener companySelectListener = new CompanySelectListener() {
        @Override
        public void onCompanySelected(TransferCompanyBean company) {
            selectedCompany = company;
        }
    };

    public static void setTransferListener(OnTransferListener refreshListener) {
        transferListener = refreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_diaodu_transfer);
        // readIntent runs first so orderId is set before confirm can use it, and initViews must
        // come before bindListeners, which attaches to those views.
        readIntent();
        initToolbar();
        initViews();
        bindListeners();
        loadCompanies();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent this sets orderId to null, replacing the empty default.
            orderId = intent.getStringExtra("orderId");
        }
    }

    private void initViews() {
        companyListView = (NoScrollListView) findViewById(R.id.elv_check);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        networkErrorView = (LinearLayout) findViewById(R.id.linearLayout3);
        reloadButton = (Button) findViewById(R.id.loadagainnet);
        cancelButton = (MiddleButton) findViewById(R.id.text_cancel);
        cancelButton.setSituation(4);
        confirmButton = (MiddleButton) findViewById(R.id.text_sure);
    }

    private void bindListeners() {
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every request value comes from the selected company except orderId, which came
                // from the intent.
                if (null != selectedCompany) {
                    Map<String, String> params = new HashMap<>();
                    params.put("partnerOrganId", selectedCompany.getOrganId());
                    params.put("orderId", orderId);
                    params.put("partnerOrganName", selectedCompany.getOrganName());
                    params.put("note", selectedCompany.getBeiZhu());
                    params.put("deploySign", selectedCompany.getDeploySign());
                    params.put("settleTransferOutOrgan", selectedCompany.getIsSettleUnit());
                    RequestTask transferTask = new RequestTask(TransferActivity.this, null);
                    transferTask.setRequestType(0);
                    transferTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> responseBodyMap, Map<String, String> map) {
                            // Responses that arrive after the screen has started finishing, or
                            // that have no body, are dropped without any message.
                            if (responseBodyMap != null && !isFinishing()) {
                                String result = (String) responseBodyMap.get("result");
                                String message = (String) responseBodyMap.get("message");
                                // Only the exact string "success" counts as success; any other
                                // value, including a missing result, shows the server message as a
                                // failure.
                                if ("success".equals(result)) {
                                    if (transferListener != null) {
                                        transferListener.onTransferred();
                                    }
                                    // The broadcast lets other screens react to a completed
                                    // transfer without holding a reference to this activity.
                                    Intent intent = new Intent("com.zkml.careasyapp.transferfinish");
                                    sendBroadcast(intent);
                                    CommonUtils.showResult(TransferActivity.this, true, message, true);
                                } else {
                                    CommonUtils.showResult(TransferActivity.this, false, message, true);
                                }
                            }
                        }
                    });
                    transferTask.execute(CarEasyApiConstants.doTransferOrderUrl, params);
                } else {
                    ToastHelper.getInstance().show(TransferActivity.this, getString(R.string.selectleacompany));
                }
            }
        });
    }

    private void retry() {
        loadCompanies();
    }

    private void loadCompanies() {
        // When offline, only the network error view is shown and nothing is requested; tapping it
        // calls this again.
        if (NetworkUtil.isNetworkAvailable(this)) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(this);
            // The response is delivered to this activity's own onResult, which parses the "model"
            // entry.
            requestTask.execute(CarEasyApiConstants.partnerOrganListUrl, params);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        companyListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResult(Map<String, Object> responseBodyMap, Map<String, String> map) {
        try {
            // A null body or a missing "model" key throws here and falls through to the system
            // error toast.
            String model = responseBodyMap.get("model").toString();
            Map<String, String> modelMap = JsonUtils.jsonToMap(model);
            Log.d("lyyo", "modelMap: " + modelMap);
            // A null result from parsing is replaced with an empty organList so the next step gets
            // a string; if the key is absent from a parsed map, toString throws and the catch
            // handles it.
            if (modelMap == null) {
                modelMap = new HashMap<>();
                modelMap.put("organList", "");
            }
            List<TransferCompanyBean> companies = JsonUtils.fromJson(modelMap.get("organList").toString(), new TypeToken<List<TransferCompanyBean>>() {
            });
            showCompanies(companies);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().show(this, getString(R.string.system_error));
        }
    }

    private void showCompanies(List<TransferCompanyBean> companies) {
        // For a null or empty list, only the empty view is made visible; the list view keeps its
        // current visibility.
        if (companies != null && companies.size() != 0) {
            this.companies.addAll(companies);
            // A fresh adapter is created on each successful load, so any previously shown rows are
            // replaced rather than merged.
            companyAdapter = new TransferCompanyAdapter(this, companies, companySelectListener);
            companyListView.setAdapter(companyAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Implemented by whoever passes itself to setTransferListener; onTransferred runs only after
     * the server reports success.
     */
    public interface OnTransferListener {
        void onTransferred();
    }
}
