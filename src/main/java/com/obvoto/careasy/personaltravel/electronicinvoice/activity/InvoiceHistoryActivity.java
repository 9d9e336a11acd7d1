/*
 * Shows a paged list of past invoice applications, ten per page, with pull-to-refresh and
 * load-more. onRefresh resets offset to 0 with refreshMode 2, and onLoad advances offset by 10
 * with refreshMode 1. loadHistory checks the network and sends the request, and onResult replaces
 * or extends historyList, the list shared with the adapter. finishRefreshing stops whichever
 * indicator matches refreshMode, and a failed load-more steps offset back. Tapping a row opens its
 * detail by applyId, and tapping the empty or retry view starts a fresh refresh.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.electronicinvoice.adapter.InvoiceHistoryAdapter;
import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceHistoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private TextView titleView;
    private ExtendedListView listView;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private LinearLayout retryView;
    private InvoiceHistoryAdapter adapter;
    // 2：下拉刷新，1：加载更多
    private int refreshMode = -1;
    /**
     * Number of items to skip on the server. It moves only in steps of 10 from 0, so it stays a
     * multiple of the page size.
     */
    private int offset;

    /**
     * The adapter is built on this same list instance, so clear, addAll and notifyDataSetChanged
     * are enough to update the rows.
     */
    private List<InvoiceHistoryBean> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_invoice_history_activity);
        setupActionBar();
        bindViews();
        bindListeners();
        initData();
    }


    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        emptyView.setOnClickListener(this);
        retryView.setOnClickListener(this);
    }

    private void initData() {
        // onRefresh only posts its work, so the adapter and click listener below are set before
        // loadHistory runs.
        onRefresh();
        adapter = new InvoiceHistoryAdapter(this, historyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void bindViews() {
        listView = (ExtendedListView) findViewById(R.id.listView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        retryView = (LinearLayout) findViewById(R.id.linearLayout3);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
    }

    private void setupActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.ticket_history));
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(InvoiceHistoryActivity.this, InvoiceHistoryDetailActivity.class);
        intent.putExtra("applyId", historyList.get(position).getApplyId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        refreshMode = 2;
        offset = 0;
        // post queues the runnable on the main thread, so setRefreshing and loadHistory run after
        // onCreate returns.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadHistory();
            }
        }));
    }

    /**
     * 加载开票历史数据
     */
    private void loadHistory() {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable((Context) this);
        String userInfo = CommonUtils.getSharedPrefs(this, "user_info_car").getString("auth_id", "");

        if (isNetworkAvailable) {
            // The list is shown before each request; without a network the retry view appears
            // and the spinner is stopped.
            setListState(false);
            emptyView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            Map<String, Object> params = new HashMap<String, Object>();
            // The page size of 10 matches the offset steps; for example, after two load-mores
            // offset is 20 and the request asks for items 20 to 29.
            params.put("offset", offset + "");
            params.put("max", "10");
            params.put("authId", userInfo);
            RequestTask rt = new RequestTask(this, null);
            rt.setMode(2);
            rt.setCallback(this);
            rt.execute(CarEasyApiConstants.historyApplyInvoiceWithPageUrl, params);

        } else {
            // With no network the retry view appears; a load-more also undoes its step, so offset
            // 10 returns to 0 and the same page is asked for next time.
            retryView.setVisibility(View.VISIBLE);
            if (refreshMode == 1) {
                offset -= 10;
            }
            finishRefreshing();
        }
    }

    /**
     * true shows the empty view and hides both the list and the refresh layout; false does the
     * reverse.
     */
    private void setListState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void finishRefreshing() {
        if (refreshMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        // A non-success load-more undoes the offset step, shows the no-more toast and keeps the
        // list. A non-success refresh shows the server message or the generic error, then the
        // empty view.
        String code = (String) result.get("result");
        if (!TextUtils.isEmpty(code)) {
            if (!code.equals("success")) {
                if (refreshMode == 1) {
                    offset -= 10;
                    CommonUtils.toast(this, getString(R.string.nomorecars));
                    finishRefreshing();
                    setListState(false);
                } else {
                    CommonUtils.toast(this, result.get("message") != null ? result.get("message").toString() : getString(R.string.system_error));
                    finishRefreshing();
                    setListState(true);
                }
            } else {
                // model is a JSON string whose list entry is parsed again as JSON into
                // InvoiceHistoryBean objects.
                String modelJson = JsonUtils.toMap(result.get("model").toString()).get("list").toString();
                List<InvoiceHistoryBean> _list = JsonUtils.fromJson(modelJson, new TypeToken<List<InvoiceHistoryBean>>() {
                });
                // An empty page on refresh clears the list; on load-more it only shows a toast and
                // keeps the rows already loaded.
                if (_list == null || _list.size() == 0) {
                    //没有新数据了
                    if (refreshMode == 2) {
                        historyList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (refreshMode == 2) {
                        historyList.clear();
                        historyList.addAll(_list);
                    } else if (refreshMode == 1) {
                        historyList.addAll(_list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The empty view appears whenever the list ends up with no rows, whether the
                // refresh was empty or the list was already empty.
                if (historyList == null || historyList.size() == 0) {
                    setListState(true);
                }
                finishRefreshing();
            }

        } else {
            // A reply with no result code is treated as a failure; a load-more also steps offset
            // back by 10.
            if (refreshMode == 1) {
                offset -= 10;
            }
            CommonUtils.toast(this, getString(R.string.system_error));
            finishRefreshing();
            setListState(true);
        }

    }

    //加载更多
    @Override
    public void onLoad() {
        // Marks a load-more so onResult appends and finishRefreshing stops the loading footer
        // rather than the refresh spinner.
        refreshMode = 1;
        // Offset goes up before the request and is undone on failure, so the next load-more
        // asks for that page again.
        offset += 10;
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        // Both the empty view and the retry view restart from the first page.
        if (v.getId() == R.id.empty_view) {
            onRefresh();
        } else if (v.getId() == R.id.linearLayout3) {
            onRefresh();
        }
    }
}
