/*
 * Shows the service companies a car can be requested from. onCreate sets up the views, the action
 * bar and three retry targets, and reads three boolean flags from the launching intent. It then
 * calls loadData. When the network is available, loadData starts a RequestTask to the service list
 * URL with no parameters; otherwise it shows the network error layout. The task reports to
 * onResult, which parses the model's list into RentCompanyBean objects and passes them to
 * showServiceCompanies. That method either shows the empty view or builds the adapter with the
 * three flags, and tapping the error layout, the empty view or the reload button repeats the same
 * load.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.RentCompanyGroupAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择租车公司的界面
 */

public class NewApplyCarSelectServiceCompanyActivity extends BaseActivity implements RequestTask.RequestCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because onSaved, initListeners and loadData all use the views
        // it looks up.
        setContentView(R.layout.re_car_easy_applycar_rentcompany);
        initViews();
        onSaved();
        initListeners();
        loadData();
    }

    /**
     * Puts a custom title view in the action bar; its back button closes the activity.
     */
    private void onSaved(){
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView titleTv = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTv.setText(getResources().getString(R.string.inapplycarother));
        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Shown inside the empty view with a fixed "no service company" text set in initViews.
     */
    private TextView emptyText;

    private NoScrollListView listView;

    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;

    /**
     * Flags taken from the launching intent and handed unchanged to the adapter; each is false
     * when its extra is absent.
     */
    private boolean isLuoexAir = false;
    private boolean isAir = false;
    private boolean showServiceCenterTip = false;

    private void initViews() {
        emptyText = (TextView) findViewById(R.id.textViewshow);
        emptyText.setText(getResources().getString(R.string.nodatanowzulinservicecompany));
        listView = (NoScrollListView) findViewById(R.id.elv_check);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        reloadButton = (Button) findViewById(R.id.loadagainnet);
    }

    private void initListeners() {
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // The flags are read here, before onCreate calls loadData, so they are already set when a
        // response builds the adapter.
        isLuoexAir = getIntent().getBooleanExtra("luoexAir", false);
        isAir = getIntent().getBooleanExtra("isAir", false);
        showServiceCenterTip = getIntent().getBooleanExtra("showServiceCenterTip", false);
    }

    private void reload() {
        loadData();
    }

    private void loadData() {
        // Without a network no request is made; only the error layout is made visible, and the
        // empty view and list keep their current state.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // showLoading(false) hides the empty view and shows the list, so a retry clears an
            // earlier empty state before the new request returns.
            showLoading(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            // The request carries an empty parameter map and reports back through onResult on this
            // activity.
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.serviceListUrl, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty view and the list always get opposite visibility: true shows the empty view and
     * hides the list, false does the reverse.
     */
    private void showLoading(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        listView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> headers) {
        try {
            // A missing model makes toString throw; that and any other parse failure are caught
            // below, which prints the trace and shows the system error toast without changing the
            // views.
            Map<String, Object> modelMap = JsonUtils.toMap(response.get("model").toString());
            Log.d("lyyo", "modelMap: " + modelMap);
            // If the model text does not give a map, a map holding an empty-string list is used so
            // the lookup below has a value to convert.
            if (modelMap == null) {
                modelMap = new HashMap<>();
                modelMap.put("list", "");
            }
            List<RentCompanyBean> rentCompanyBeen =
                    JsonUtils.fromJson(modelMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>() {
                    });
            showServiceCompanies(rentCompanyBeen);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void showServiceCompanies(List<RentCompanyBean> taskPOJOList) {
        // A null or empty list shows the empty view, which is also a tap target for reloading; the
        // list keeps whatever adapter it already had.
        if (taskPOJOList == null || taskPOJOList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            Log.d("mzkml", taskPOJOList.size() + "taskPOJOList.size()");
            RentCompanyGroupAdapter adapter = new RentCompanyGroupAdapter(this, taskPOJOList, isLuoexAir, isAir, showServiceCenterTip);
            listView.setAdapter(adapter);
        }
    }
}
