/*
 * Lists the user's groups with pull-to-refresh. onCreate binds the views, builds the footer and
 * refresh layout, attaches the adapter and then starts a refresh. Each refresh sets requestType to
 * 2, shows the spinner and requests the group list for authId, with this activity as the callback.
 * onResult replaces the shared groups list that the adapter reads, updates the footer count,
 * toggles the empty view and stops the spinner. The empty view also serves as a retry button.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageGroupAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyGroupBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择群组
 */
public class MessageAddFriendsFromGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback {

    @BindView(R.id.tv_choose_city)
    ListView list;
    @BindView(R.id.actionbar_time)
    LinearLayout emptyView;

    private View footerView;
    private TextView countView;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * reassigned, so notifyDataSetChanged sees the changes.
     */
    private List<MessageMyGroupBean>  groups = new ArrayList<>();
    private MessageGroupAdapter groupAdapter;

    private RefreshLayout refreshLayout;
    private SharedPreferences userPrefs;
    /**
     * Read from preferences in onCreate; it is an empty string if the key is absent.
     */
    private String authId = "";
    // 2: 下拉刷新, 1: 加载更多
    private int requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_from_group);
        ButterKnife.bind(this);
        userPrefs = CommonUtils.getSharedPreferences(this, "user_info_car");
        authId = userPrefs.getString("auth_id", "");
        initActionBar();
        // initViews must come before onSaved and refreshGroups, because it creates footerView and
        // refreshLayout, which they use.
        initViews();
        onSaved();

        refreshGroups();
    }

    private void onSaved() {
        groupAdapter = new MessageGroupAdapter(this, groups);
        list.setAdapter(groupAdapter);
        // The footer holds the group-count text and sits below the list rows.
        list.addFooterView(footerView);
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> header) {
        try {
            String result = map.get("result").toString();
            if ("success".equals(result)) {
                Map<String, Object> mapmodel = JsonUtils.toMap(map.get("model").toString());
                // The size comes back as a string and is shown as it is, ahead of the count label,
                // e.g. "3" followed by the label.
                String businesssize = (String) mapmodel.get("size");
                countView.setText(businesssize + getString(R.string.message_my_group_num));

                List<MessageMyGroupBean> groupList = JsonUtils.fromJson((String) mapmodel.get("groupList"), new TypeToken<List<MessageMyGroupBean>>() {
                });
                // On a refresh, an empty result clears the list and shows the empty view; on any
                // other request type it only toasts "no data". A non-empty refresh replaces the
                // list contents rather than appending to them.
                if (groupList == null || groupList.size() == 0) {
                    if (requestType == 2) {
                        groups.clear();
                        showEmptyView(true);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (requestType == 2) {
                        groups.clear();
                        groups.addAll(groupList);
                        showEmptyView(false);
                    }
                }
                groupAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.data_exception));
        }
        // This call sits outside the try, so the spinner stops even after a parse failure or a
        // non-success result.
        finishRefresh();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getString(R.string.message_my_group));

        actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
        Button btn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        footerView = LayoutInflater.from(this).inflate(R.layout.car_easy_bottom_num, null);
        countView = (TextView) footerView.findViewById(R.id.tv_count);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list is scrolled fully to the top,
                // meaning the first position is 0 and the first child's top is at 0. Otherwise an
                // upward swipe in mid-list would trigger a refresh. With no children, it stays
                // disabled.
                boolean enable = false;
                if (list != null && list.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = list.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = list.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

        // The empty view acts as a retry that runs a full refresh.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshGroups();
            }
        });
    }

    private void refreshGroups() {
        requestType = 2;
        // post() runs the Runnable on the UI thread after the current layout pass, so the spinner
        // shows even during onCreate. Wrapping it in a Thread starts no thread, because
        // Thread.run() just calls the inner Runnable.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        // The request starts right away, not inside the posted runnable as it does in onRefresh.
        loadGroups();
    }

    @Override
    public void onRefresh() {
        // Same refresh path as refreshGroups, except that the load is issued from inside the
        // posted runnable.
        requestType = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadGroups();
            }
        }));
    }

    private void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        list.setVisibility(show ? View.GONE : View.VISIBLE);
        // Hiding the refresh layout along with the list leaves the empty view as the only visible
        // content.
        refreshLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    private void finishRefresh() {
        // requestType selects which indicator to stop: 2 stops the refresh spinner and 1 stops the
        // load-more indicator.
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    private void loadGroups() {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("authId", authId);
        RequestTask requestTask = new RequestTask(MessageAddFriendsFromGroupActivity.this, null);
        requestTask.setMode(2);
        // Results arrive in this activity's onResult.
        requestTask.setCallback(MessageAddFriendsFromGroupActivity.this);
        requestTask.execute(CarEasyApiConstants.MY_GROUP_LIST_URL, mapParam);
    }
}
