/*
 * Shows a pull-to-refresh list of leasing companies fetched from the server and hands back the
 * company the user taps. refreshData starts the spinner and calls loadCompanies. loadCompanies
 * either shows the network-error view or sends a RequestTask whose onResult refills the companies
 * list, which the adapter reads. Tapping a row posts a SelectRentCompanyFinishEvent with that
 * company's id and name on the default EventBus, then finishes the activity. Clicking the empty
 * view or the error view runs refreshData again.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.adapter.RentCompanyAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean.SelectRentCompanyFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RentCompanyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener, RequestTask.RequestCallback {

    private LinearLayout netErrorView;  //网络错误提示
    private LinearLayout emptyView;  //空页面提示
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * refreshData assigns 2 here, and it is the only assignment in this class; onResult branches
     * on this value.
     */
    private int loadType;
    private RentCompanyAdapter adapter;
    /**
     * The adapter holds this same list object, so onResult clears and refills it in place instead
     * of reassigning it. The new rows appear after notifyDataSetChanged.
     */
    private List<RentCompanyBean> companies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_company);
        initActionBar();
        // initViews must run before initAdapter and refreshData, because both of those use
        // listView and refreshLayout.
        initViews();
        initAdapter();
        refreshData();
        onSaved();
    }

    private void onSaved() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap with no loaded companies does nothing and leaves the picker open.
                if (companies != null) {
                    if (companies.size() == 0) {
                        return;
                    }
                    SelectRentCompanyFinishEvent event = new SelectRentCompanyFinishEvent();
                    // position indexes the same list the adapter draws from, so the tapped row and
                    // the bean it reads always match.
                    event.setServiceOrganId(companies.get(position).getServiceOrganId());
                    event.setServiceOrganName(companies.get(position).getServiceOrganName());
                    // Whoever subscribes to this event receives the choice; the picker then closes
                    // itself.
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textView = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(R.string.leacompanystr));
            Button backButton = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button behaves like the system back key rather than calling finish
                    // directly.
                    onBackPressed();
                }
            });
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        netErrorView = (LinearLayout) findViewById(R.id.net_error);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        netErrorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void loadCompanies() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Before the request is sent, the empty view is hidden and the list is shown again, so
            // a retry after a failure clears the empty state.
            setLoadingState(false);
            netErrorView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            // The request carries an empty parameter map, and the server response arrives in
            // onResult through setCallback(this).
            RequestTask task = new RequestTask(this, null);
            task.setMode(0);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.RENT_COMPANY_LIST_URL, params);
        } else {
            // With no network, only the error view is shown, and tapping it calls refreshData
            // again.
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing true swaps the list for the empty view, which onResult does on failure; passing
     * false shows the list and hides the empty view.
     */
    private void setLoadingState(boolean isLoading) {
        emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    private void initAdapter() {
        adapter = new RentCompanyAdapter(this, companies);
        listView.setAdapter(adapter);
    }

    private void refreshData() {
        // 2: refresh mode
        loadType = 2;
        // Posting defers the spinner and the request to the view's message queue until after
        // onCreate returns, so setRefreshing(true) runs once the layout is in place.
        refreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        loadCompanies();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.empty_view) {
            refreshData();
        } else if (id == R.id.net_error) {
            refreshData();
        }
    }

    @Override
    public void onResult(Map<String, Object> resultObj, Map<String, String> params) {
        // Any parse or cast failure lands in the catch, which shows a toast, stops the spinner and
        // shows the empty view.
        try {
            String result = (String) resultObj.get("result");
            String message = (String) resultObj.get("message");
            // The response map carries "result", "message" and "model". "model" is a JSON string,
            // and its "list" field is itself a JSON string holding the company array.
            if ("success".equals(result)) {
                String listStr = (String) resultObj.get("model");
                Map<String, Object> modelMap = JsonUtils.jsonToMap(listStr);
                String resultListStr = (String) modelMap.get("list");
                List<RentCompanyBean> infos = JsonUtils.fromJson(resultListStr, new TypeToken<List<RentCompanyBean>>() {
                });
                // An empty or missing list stops the spinner and shows the empty view, and
                // companies keeps whatever it held before.
                if (infos == null || infos.size() == 0) {
                    if (loadType == 2) {
                        refreshLayout.setRefreshing(false);
                        if (loadType == 2) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                if (2 == loadType) {
                    // The previous rows are dropped and the new ones copied in, so the adapter
                    // shows exactly the latest response.
                    companies.clear();
                    companies.addAll(infos);
                }
                adapter.notifyDataSetChanged();
                if (0 == loadType || 2 == loadType) {
                    refreshLayout.setRefreshing(false);
                }
            } else {
                // A message is shown as a toast only when it is non-empty and is not the literal
                // text "null".
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    showToast(message);
                }
                if (loadType == 2) {
                    refreshLayout.setRefreshing(false);
                }
                // A failed result shows the empty view, which retries the load when clicked.
                setLoadingState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.data_exception));
            refreshLayout.setRefreshing(false);
            setLoadingState(true);
        }
    }
}
