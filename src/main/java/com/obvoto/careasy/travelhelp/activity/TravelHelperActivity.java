/*
 * Shows the travel helper list and reloads it from the server. onCreate binds the views, attaches
 * the adapter to the travelHelpers list and wires the retry targets, then starts a refresh.
 * onRefresh and reloadData set pageMode to 2, show the spinner and call requestData. requestData
 * checks the network and sends a RequestTask whose response arrives in onResult. onResult replaces
 * or appends list items depending on pageMode, then updates the adapter and the empty view and
 * stops the indicator. pageMode is shared state: it decides both how results merge and which
 * indicator stopRefreshing clears.
 */
package com.obvoto.careasy.travelhelp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.travelhelp.R;
import com.obvoto.careasy.travelhelp.adapter.TravelHelpAdapter;
import com.obvoto.careasy.travelhelp.bean.TravelHelperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ARouter path under which other modules can open this screen.
 */
@Route(path = "/travelhelpmodule/TravelHelperActivity")
public class TravelHelperActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkLayout;
    private View headerView;
    private Button retryButton;

    // If 1, load more data, if 2, refresh list
    private int pageMode = -1;
    private TravelHelpAdapter adapter;
    /**
     * Passed to the adapter in initAdapter; onResult edits this list in place and then calls
     * notifyDataSetChanged rather than assigning a new list.
     */
    private List<TravelHelperBean> travelHelpers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarColor = R.color.c3;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travelhelp_main);
        // Order matters: onSaved finds the views, initAdapter needs listView and headerView,
        // initListeners needs refreshLayout and the retry views, and onRefresh needs all of them.
        onSaved();
        initAdapter();
        initListeners();
        onRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        OrganSwitchManager.getInstance().refresh(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onSaved() {
        TextView tv = (TextView)findViewById(R.id.actionbar_title);
        tv.setText(getResources().getString(R.string.travelhelper_title));
        Button back = (Button)findViewById(R.id.btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) findViewById(R.id.elv_check);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        noNetworkLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        retryButton = (Button) findViewById(R.id.loadagainnet);
        // Init header view
        headerView = getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
    }

    private void initAdapter() {
        // The header is added hidden and with isSelectable false, so it takes no space and taps on
        // it do not count as item clicks; it is added before setAdapter.
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView, null, false);
        adapter = new TravelHelpAdapter(this, travelHelpers);
        listView.setAdapter(adapter);
        // Makes the first response, from the refresh started in onCreate, replace the list rather
        // than append to it.
        pageMode = 2;
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoading(false);
        // The no-network layout, the empty view and the retry button all lead to the same
        // reloadData call.
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
    }

    /**
     * Unlike onRefresh, requestData runs right away on the calling thread here and only the
     * spinner is posted. The Thread passed to post is used only as a Runnable, so its run executes
     * on the UI thread and no thread is started.
     */
    private void reloadData() {
        pageMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestData();
    }

    /**
     *  执行请求参数
     */
    private void requestData() {
        // With no network the request is skipped and the refresh spinner is stopped.
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            // The list is made visible before the request, so an earlier empty state does not stay
            // up while loading.
            setEmptyState(false);
            noNetworkLayout.setVisibility(View.GONE);
            String url = CarEasyApiConstants.travelAssistantUrl;
            // 参数
            java.util.Map<String, Object> map = new HashMap<>();
            String authId = StringDefaults.orEmpty(CommonUtils.getPreferences(this, "user_info_car").getString("auth_id", ""));
            // With no auth_id the error is only logged and the request is still sent, just without
            // the authId parameter.
            if (!TextUtils.isEmpty(authId)) {
                map.put("authId", authId);
            } else {
                Log.e("TravelHelperActivity", "requestData: ", new IllegalArgumentException("auth_id is error:" + authId));
            }
            // 请求
            RequestTask task = new RequestTask(this, null);
            task.setRequestMode(2);
            // The response comes back through onResult on this activity.
            task.setCallback(this);
            task.execute(url, map);
        } else {
            // The list is not hidden here. stopRefreshing is posted so that it queues behind the
            // setRefreshing(true) that reloadData posted just before, and the spinner ends up off.
            noNetworkLayout.setVisibility(View.VISIBLE);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                }
            });
        }
    }

    /**
     * One flag drives all three views. For example, true shows emptyView and hides both listView
     * and refreshLayout, and false does the reverse.
     */
    private void setEmptyState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears only the indicator that matches pageMode. With the initial -1 neither is touched.
     */
    private void stopRefreshing() {
        if (pageMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (pageMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    // Refresh listener
    @Override
    public void onRefresh() {
        // Inside the runnable the spinner is turned on first and the request is then made on the
        // UI thread.
        pageMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    // don't implement yet.
    @Override
    public void onLoadMore() {

    }

    // network callback when the request completes
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> param) {
        // Any exception below, such as a failed cast or bad JSON, falls into the catch, so the
        // indicator is still stopped.
        try {
            String resultStr = (String) result.get("result");
            String message = (String) result.get("message");
            // Any result other than "success", including a missing one, counts as a failure. The
            // server message is shown unless it is empty or the literal text "null".
            if (!"success".equals(resultStr)) {
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showMessage(this, message);
                }
                stopRefreshing();
                setEmptyState(true);
            } else {
                // Get model field
                String modelStr = (String) result.get("model");
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(modelStr))) {
                    Map<String, Object> model = JsonUtils.jsonToMap(modelStr);
                    String cacheKey = (String) model.get("carPropertiesMap");
                    // cacheKey is handed to the adapter below, and the "list" string is parsed
                    // into beans.
                    List<TravelHelperBean> beanList = JsonUtils.fromJson((String) model.get("list"), new TypeToken<List<TravelHelperBean>>() {});
                    // Example with 3 items held: 5 new items in mode 2 leave 5, and in mode 1
                    // leave 8. An empty reply clears the list in mode 2 but only shows a toast in
                    // mode 1.
                    if (beanList == null || beanList.size() == 0) {
                        if (pageMode == 2) {
                            travelHelpers.clear();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else if (pageMode == 2) {
                        travelHelpers.clear();
                        travelHelpers.addAll(beanList);
                    } else if (pageMode == 1) {
                        travelHelpers.addAll(beanList);
                    }
                    adapter.setCacheKey(cacheKey);
                    adapter.notifyDataSetChanged();
                    // The list is only ever switched to empty here; requestData already made it
                    // visible before the request.
                    if (travelHelpers == null || travelHelpers.size() == 0) {
                        setEmptyState(true);
                    }
                    stopRefreshing();
                } else if (pageMode == 2) {
                    setEmptyState(true);
                    travelHelpers.clear();
                    adapter.notifyDataSetChanged();
                    stopRefreshing();
                }
            }
        } catch (Exception e) {
            Log.e("TravelHelperActivity", "postFormComplete: ", e);
            showToast(getString(R.string.system_error));
            stopRefreshing();
            // After an error the list is cleared only for a refresh, so items already loaded stay
            // after a failed load-more.
            if (pageMode == 2) {
                setEmptyState(true);
                travelHelpers.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

}
