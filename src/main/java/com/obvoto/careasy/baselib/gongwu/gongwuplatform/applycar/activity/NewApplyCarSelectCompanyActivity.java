/*
 * Fetches the list of service organisations from serviceOrganListUrl through a RequestTask, with
 * this activity as the callback, and shows the result in a NoScrollListView through
 * RentCompanyAdapter. The "luoexAir" and "isAir" launch flags are read in initViews and handed
 * unchanged to the adapter. Without a network connection only the loading view is shown. Tapping
 * it, the empty view or the retry button runs loadCompanies again. onResult reads the "model"
 * map's "list" entry and shows the empty view when no companies come back.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.RentCompanyAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的选择服务机构
 */
public class NewApplyCarSelectCompanyActivity extends BaseActivity implements RequestTask.RequestCallback {

    private NoScrollListView companyList;
    private LinearLayout emptyView;
    private LinearLayout loadingView;
    private Button retryButton;

    private boolean isLuoexAir;
    private boolean isAir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_car_easy_applycar_rentcompany);

        initViews();
        onSaved();
        bindListeners();

        loadCompanies();
    }

    private void onSaved() {
        ActionBar actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView centerView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        centerView.setText(getResources().getString(R.string.leacompanystr));
        Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        companyList = (NoScrollListView) findViewById(R.id.elv_check);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        loadingView = (LinearLayout) findViewById(R.id.linearLayout3);
        retryButton = (Button) findViewById(R.id.loadagainnet);

        // Read here, before loadCompanies, so the adapter built in showCompanies receives them.
        isLuoexAir = getIntent().getBooleanExtra("luoexAir", false);
        isAir = getIntent().getBooleanExtra("isAir", false);
    }

    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three views retry in the same way, by running loadCompanies again.
                reload();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    private void reload() {
        loadCompanies();
    }

    private void loadCompanies() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            // Shows the list and hides the empty view, then hides the loading view before the
            // request starts.
            setLoadingState(false);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            // Sends an empty parameter map; the response comes back through onResult.
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.serviceOrganListUrl, params);
        } else {
            // Only the loading view is changed, so the list and empty view keep their previous
            // visibility.
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows the empty view and hides the list; false does the opposite. The only call passes
     * false.
     */
    private void setLoadingState(boolean isLoading) {
        emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        companyList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> errorMap) {
        try {
            // A missing "model" throws here; the exception is caught and a system_error toast is
            // shown, with the views unchanged. A null result from checkEmptyMap is replaced with a
            // map whose "list" is an empty string.
            Map modelMap = JsonUtils.checkEmptyMap(map.get("model").toString());
            Log.d("lyyo", "modelMap: "+ modelMap);
            if(modelMap == null){
                modelMap = new HashMap();
                modelMap.put("list", "");
            }

            List<RentCompanyBean> rentCompanyList = JsonUtils.parseList(modelMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>() {});

            showCompanies(rentCompanyList);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void showCompanies(List<RentCompanyBean> taskPOJOList) {
        // For a null or empty list the previous adapter, if any, stays in place and the empty view
        // is shown over it.
        if(taskPOJOList == null || taskPOJOList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        Log.d("mzkml", taskPOJOList.size()+"taskPOJOList.size()");
        // Each successful load installs a new adapter, replacing the list shown before.
        RentCompanyAdapter rentCompanyAdapter = new RentCompanyAdapter(this, taskPOJOList, isLuoexAir, isAir);
        companyList.setAdapter(rentCompanyAdapter);
    }
}
