/*
 * Shows a car's task records in a paged list with pull-to-refresh and load-more. onRefresh() and
 * onLoadMore() set loadMode (2 refresh, 1 load more) and offset, then loadTasks() checks the
 * network and sends a request with offset and carId. onResult() parses the reply, replaces or
 * appends rows in taskList and switches between the list and the empty view. offset, loadMode and
 * taskList are shared across these calls, and a failed load-more rolls offset back by 10 so the
 * next attempt asks for the same page.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.NewCarTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewCarDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCarTaskDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private String carId;
    private String carNo;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorView;
    /**
     * offset
     */
    private int offset;
    /**
     * 工作模式：1:上拉加载更多，2:下拉刷新
     */
    private int loadMode = -1;

    /**
     * 数据集合对象
     */
    private List<NewCarDetailBean> taskList = new ArrayList<>();
    private NewCarTaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);

        // Runs before initActionBar() because the title embeds carNo.
        initIntentExtras();
        initActionBar();
        initViews();
        initListeners();
        // The first load goes through the same refresh path as a pull-down.
        onRefresh();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The adapter wraps taskList itself, so onResult() edits that list in place and calls
        // notifyDataSetChanged() instead of building a new adapter.
        adapter = new NewCarTaskAdapter(this, taskList);
        listView.setAdapter(adapter);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadFromStart();
            }
        });

        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadFromStart();
            }
        });
    }

    /**
     * Used by taps on the empty and error views: resets to refresh mode at offset 0 without
     * starting the spinner that onRefresh() shows.
     */
    private void reloadFromStart() {
        loadMode = 2;
        offset = 0;
        loadTasks();
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_common);
        listView = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // Network error panel; loadTasks() shows it when no connection is available and hides it
        // before each request.
        networkErrorView = (LinearLayout) findViewById(R.id.linearLayout3);

        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);

        TextView textView = (TextView) findViewById(R.id.textViewshow);
        textView.setText(getResources().getString(R.string.notasknowzulincompany));

        Drawable drawable = getResources().getDrawable(R.mipmap.car_easy_empty_img_cl_normal);
        // setCompoundDrawables() draws with whatever bounds the drawable already has, so its
        // minimum size is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null); // 设置顶部图标
    }

    private void loadTasks() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Shows the list again before the request, so an empty view left by an earlier failure
            // does not stay up while loading.
            updateViewState(false);

            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            params.put("carId", carId);
            RequestTask requestTask = new RequestTask(NewCarTaskDetailActivity.this, null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(NewCarTaskDetailActivity.this);
            // The endpoint depends on CommonUtils.isNewVersion(); onResult() checks the same flag
            // to read the matching reply shape.
            if(CommonUtils.isNewVersion()) {
                requestTask.execute(CarEasyApiConstants.carTaskByCarIdAndStatusV2Url,params);
            }else {
                requestTask.execute(CarEasyApiConstants.obtCarOrderDetailListInTaskUrl,params);
            }
        } else {
            // With no network, the spinner or loading flag started by the caller is cleared here.
            if (loadMode == 1) {
                // Undoes the 10 added in onLoadMore(); for example 20 goes back to 10.
                offset = offset - 10;
            }
            stopRefreshing();
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows the empty view and hides both the list and the refresh container; false does the
     * opposite.
     */
    private void updateViewState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void initIntentExtras() {
        carId = getIntent().getStringExtra("carId");
        carNo = getIntent().getStringExtra("carNo");
    }

    public static void start(Context context, String carId, String carNo) {
        Intent intent = new Intent(context, NewCarTaskDetailActivity.class);
        intent.putExtra("carId", carId);
        intent.putExtra("carNo", carNo);
        context.startActivity(intent);
    }

    private void initActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleText.setText(getResources().getString(R.string.cars) + carNo + getResources().getString(R.string.renwuDetails));

            // 返回按钮点击事件
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;
        // post() queues the Runnable on the UI thread; the Thread object only serves as a Runnable
        // and is never started, so setRefreshing() and loadTasks() run on the main thread.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadTasks();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        // The "result" key holds "success" or a failure code; an empty value is handled as a
        // system error.
        String errorCode = (String) result.get("result");
        List<NewCarDetailBean> beanList = null;
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("success")) {
               if(CommonUtils.isNewVersion()) {
                   // New-version replies wrap the list: model is a JSON object whose
                   // carOrderTaskVOList entry is itself read as a JSON string.
                   Map<String ,Object> resultMap = JsonUtils.parseToMap(result.get("model").toString());
                   beanList = JsonUtils.fromJson((String) resultMap.get("carOrderTaskVOList"),new TypeToken<List<NewCarDetailBean>>() {});
               }else {
                   beanList = JsonUtils.fromJson(result.get("model").toString(), new TypeToken<List<NewCarDetailBean>>() {
                   });
               }
            } else {
                // A failed load-more keeps the rows already shown and rolls offset back; a failed
                // refresh shows the server message and the empty view.
                if (loadMode == 1) {
                    offset = offset - 10;
                    CommonUtils.showToast(NewCarTaskDetailActivity.this, getString(R.string.nomorecars));
                    stopRefreshing();
                    updateViewState(false);
                } else {
                    CommonUtils.showToast(NewCarTaskDetailActivity.this, result.get("message").toString());
                    stopRefreshing();
                    updateViewState(true);
                }
                return;
            }
        } else {
            if (loadMode == 1) {
                offset = offset - 10;
            }
            CommonUtils.showToast(NewCarTaskDetailActivity.this, getString(R.string.system_error));
            stopRefreshing();
            updateViewState(true);
            return;
        }
        if (beanList == null || beanList.size() == 0) {
            // An empty refresh clears old rows and notifies the adapter; the empty view hides the
            // list.
            if (loadMode == 2) {
                taskList.clear();
                adapter.notifyDataSetChanged();
            } else {
                showToast(getString(R.string.no_data));
            }

        } else {
            // Refresh replaces the rows and load-more appends; with loadMode -1 nothing is added,
            // though the adapter is still notified.
            if (loadMode == 2) {
                taskList.clear();
                taskList.addAll(beanList);
            } else if (loadMode == 1) {
                taskList.addAll(beanList);
            }
            adapter.notifyDataSetChanged();
        }

        // Checks the merged list, so a load-more that returns nothing keeps the earlier rows
        // visible.
        if (taskList == null || taskList.size() == 0) {
            updateViewState(true);
        }

        stopRefreshing();
    }

    /**
     * Clears only the indicator for the current mode: the refresh spinner for 2, the loading
     * footer for 1; with -1 neither is touched.
     */
    private void stopRefreshing() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }

        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        // Advances before the request is sent. Example: offset 0 becomes 10. A failed page rolls
        // offset back.
        offset = offset + 10;
        loadTasks();
    }
}
