/*
 * Lists the current user's past feedback with pull-to-refresh and load-more paging by offset steps
 * of ten. refreshData and onLoadMore set two shared fields, offset and requestMode, and then call
 * requestHistory, which posts the offset and auth id to the feedback-list endpoint when the
 * network is available. onResult reads requestMode to decide whether the returned FeedBackBean
 * entries replace or extend the list, which spinner to stop, and whether a failed load-more must
 * give back its offset step. Both fields are assumed to still describe the request whose reply is
 * being handled.
 */
package com.obvoto.careasy.baselib.base.feedback;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obvoto.careasy.baselib.base.feedback.bean.FeedBackBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFeedBackHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private LinearLayout netErrorLayout,emptyLayout;
    private RefreshLayout refreshLayout;
    private NoScrollListView listView;
    /**
     * Set to 2 for a refresh from offset 0 and to 1 for a load-more, just before each request. It
     * is read in onResult and in the offline branch of requestHistory.
     */
    private int requestMode;
    private FeedBackHistoryAdapter adapter;
    private SharedPreferences sharedPreferences;
    private String authId;
    /**
     * The adapter is given this same list instance, so the list is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<FeedBackBean> list = new ArrayList<>();
    /**
     * Index of the first entry requested. It is 0 after a refresh, plus 10 for each load-more that
     * has not been rolled back.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.car_easy_feedback_history);
        this.initActionBar();
        // initViews also calls onSaved, so the auth id is loaded before refreshData sends the
        // first request.
        this.initViews();
        this.initAdapter();
        this.refreshData();
    }

    /**
     * The auth id falls back to an empty string when the preferences have none, and is then sent
     * as that empty string.
     */
    private void onSaved() {
        this.sharedPreferences = CommonUtils.getSharedPrefs(this, "user_info_car");
        this.authId = this.sharedPreferences.getString("auth_id", "");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NewFeedBackHistoryActivity.class);
        context.startActivity(intent);
    }

    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        // Without an action bar, the title and back button are skipped and the rest of the screen
        // still works.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(this.getResources().getString(R.string.feedback_history));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewFeedBackHistoryActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    private void initViews() {
        this.netErrorLayout = (LinearLayout) this.findViewById(R.id.net_error);
        this.emptyLayout = (LinearLayout) this.findViewById(R.id.empty_view);
        this.listView = (NoScrollListView) this.findViewById(R.id.list);
        this.refreshLayout = (RefreshLayout) this.findViewById(R.id.swipe_check_container);
        this.refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadListener(this);
        this.netErrorLayout.setOnClickListener(this);
        this.emptyLayout.setOnClickListener(this);
        this.onSaved();
    }

    @Override
    public void onRefresh() {
        this.refreshData();
    }

    /**
     * Leaves any earlier error state before sending, showing the list and refresh layout again
     * while the request runs.
     */
    private void requestHistory() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            this.setStateVisibility(false);
            this.netErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap();
            params.put("offset", this.offset + "");
            params.put("authId", this.authId);
            RequestTask rt = new RequestTask(this, null);
            rt.setMode(2);
            rt.setCallback(this);
            rt.execute(CarEasyApiConstants.feedbackListUrl, params);
        } else {
            // With no network the refresh and load-more spinners are stopped.
            this.netErrorLayout.setVisibility(View.VISIBLE);
            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.setLoading(false);
            // Only a load-more moved the offset, so only a load-more is undone. A load-more that
            // raised the offset from 10 to 20 while offline leaves it at 10 again.
            if (this.requestMode == 1) {
                this.offset -= 10;
            }
        }

    }

    /**
     * Passing true shows the empty view and hides both the list and the refresh layout; false does
     * the reverse. Because the refresh layout is hidden in the error state, pull-to-refresh is
     * unavailable until the empty view is tapped, which calls refreshData.
     */
    private void setStateVisibility(boolean isError) {
        this.emptyLayout.setVisibility(isError ? View.VISIBLE : View.GONE);
        this.listView.setVisibility(isError ? View.GONE : View.VISIBLE);
        this.refreshLayout.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    private void initAdapter() {
        this.adapter = new FeedBackHistoryAdapter(this, this.list);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Resets paging to the first page. The spinner and the request are posted to the refresh
     * layout, so they run later on the main thread rather than during onCreate.
     */
    private void refreshData() {
        this.offset = 0;
        this.requestMode = 2;
        this.refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                NewFeedBackHistoryActivity.this.refreshLayout.setRefreshing(true);
                NewFeedBackHistoryActivity.this.requestHistory();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the empty view and the network-error view retry with a full refresh from offset 0.
        int id = v.getId();
        if (id == R.id.empty_view) {
            this.refreshData();
        } else if (id == R.id.net_error) {
            this.refreshData();
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> tokenMap) {
        // Every step sits inside the try, so a null result, a missing model or list field, or a
        // parse failure all end in the catch below.
        try {
            String showStatus = (String) result.get("result");
            final String message = (String) result.get("message");
            if ("success".equals(showStatus)) {
                // model holds a JSON object whose list field is the array of FeedBackBean entries.
                Map<String, String> info = JsonUtils.jsonToMap(result.get("model").toString());
                String dating = info.get("list").toString();
                List resultJson = (List) JsonUtils.fromJson(dating, new TypeToken<List<FeedBackBean>>() {
                });
                if (resultJson != null && resultJson.size() != 0) {
                    if (this.requestMode == 2) {
                        this.list.clear();
                        this.list.addAll(resultJson);
                    } else if (this.requestMode == 1 && this.list != null) {
                        this.list.addAll(resultJson);
                    }

                    this.adapter.notifyDataSetChanged();
                    if (this.requestMode == 0 || this.requestMode == 2) {
                        this.refreshLayout.setRefreshing(false);
                    } else if (this.requestMode == 1) {
                        this.refreshLayout.setLoading(false);
                    }
                } else if (this.requestMode == 1 || this.requestMode == 2) {
                    this.refreshLayout.setLoading(false);
                    this.refreshLayout.setRefreshing(false);
                    if (this.requestMode == 1) {
                        this.showToast(this.getString(R.string.notdatemore));
                    }

                    if (this.requestMode == 2) {
                        this.list.clear();
                        this.adapter.notifyDataSetChanged();
                        this.emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Messages that are empty or the literal text null are not shown.
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    this.showToast(message);
                }

                if (this.requestMode == 2) {
                    this.refreshLayout.setRefreshing(false);
                }

                if (this.requestMode == 1) {
                    this.refreshLayout.setLoading(false);
                    this.offset -= 10;
                }

                // Any failed reply switches to the error state, whichever mode sent the request.
                this.setStateVisibility(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.setLoading(false);
            if (this.requestMode == 1) {
                this.offset -= 10;
            }
            this.showToast(this.getString(R.string.data_exception));
        }

    }

    /**
     * Marks the request so onResult appends the page instead of replacing the list. The first
     * load-more after a refresh asks for offset 10.
     */
    @Override
    public void onLoadMore() {
        this.requestMode = 1;
        // The offset moves forward before the request and is rolled back if the request fails,
        // so the next load-more asks for that page again.
        this.offset += 10;
        this.requestHistory();
    }
}
