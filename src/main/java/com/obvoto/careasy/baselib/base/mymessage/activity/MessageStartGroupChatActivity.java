/*
 * Shows the groups returned by queryGroupsOfUserUrl for the auth_id stored in the "user_info_car"
 * prefs, and filters them locally by the text typed into query. A load starts from onCreate, from
 * pull-to-refresh, from a tap on the empty view and from EventBus GroupChangeEvent or
 * GroupNameChangeEvent; each sets refreshMode to 2 and calls requestGroups, and the response
 * returns through onResult. onResult rewrites the groups list that the adapter was built with,
 * updates the footer count, toggles the empty state and then stops the refresh indicator. Tapping
 * the establish view opens MessageEstablishMainActivity.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MyGroupAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupNameChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyGroupBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 我的群组
 */
public class MessageStartGroupChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback {

    @BindView(R.id.tv_address)
    AutoCompleteTextView query;
    @BindView(R.id.tv_choose_city)
    ListView list;
    @BindView(R.id.bottom_bar)
    RelativeLayout rlGroup;
    @BindView(R.id.actionbar_time)
    LinearLayout emptyView;
    @BindView(R.id.tv_applyer_num)
    LinearLayout llEstablishGroupChat;

    private RefreshLayout refreshLayout;
    private MyGroupAdapter groupAdapter;
    private View footerView;
    private TextView groupCountView;
    //列表刷新模式：2 下拉刷新，1 上拉加载
    private int refreshMode;
    /**
     * This is the same instance passed to MyGroupAdapter, so onResult mutates it in place and then
     * notifies the adapter; reassigning the field would disconnect it from the list.
     */
    private List<MessageMyGroupBean> groups = new ArrayList<>();
    //缓存sp
    private SharedPreferences userInfoPrefs;
    /**
     * Falls back to "" when the pref is missing, and that value is still sent as the request
     * parameter.
     */
    private String authId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_group_chat_main);

        //事件订阅注册
        EventBus.getDefault().register(this);

        // Views must be bound before the init calls below, which use query, list and emptyView.
        ButterKnife.bind(this);

        userInfoPrefs = CommonUtils.getPrefs(this, "user_info_car");
        authId = userInfoPrefs.getString("auth_id", "");

        // Order matters: initViews creates footerView and refreshLayout, initAdapter adds that
        // footer, and refreshData drives refreshLayout.
        initActionBar();
        initViews();
        initAdapter();
        refreshData();
    }

    //事件订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GroupChangeEvent message) {
        // Any non-null group event triggers a full reload rather than a local update.
        if (message != null) {
            refreshData();
        }
    }

    //事件订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GroupNameChangeEvent message) {
        if (message != null) {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so events stop reaching a
        // destroyed activity.
        super.onDestroy();
        //事件订阅 反注册
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        groupAdapter = new MyGroupAdapter(MessageStartGroupChatActivity.this, groups);
        list.setAdapter(groupAdapter);
        // The footer holds groupCountView, the count text that onResult sets.
        list.addFooterView(footerView);
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> para) {
        try {
            //请求成功
            String result = resultMap.get("result").toString();
            if ("success".equals(result)) {
                Map<String, Object> modelMap = JsonUtils.jsonToMap(resultMap.get("model").toString());
                String size = (String) modelMap.get("size");
                // For example, a model with "size" "3" shows "3" followed by the
                // message_my_group_num text.
                groupCountView.setText(size + getString(R.string.message_my_group_num));
                List<MessageMyGroupBean> messageMyGroupBeans = (ArrayList<MessageMyGroupBean>) JsonUtils.fromJson((String) modelMap.get("groupList"), new TypeToken<List<MessageMyGroupBean>>() {
                }
                );
                // An empty or null result in mode 2 clears the list and switches to the empty
                // view; in any other mode it only toasts no_data. Non-empty results are applied
                // only when refreshMode is 2.
                if (messageMyGroupBeans == null || messageMyGroupBeans.size() == 0) {
                    if (refreshMode == 2) {
                        groups.clear();
                        showEmptyState(true);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    //刷新
                    if (refreshMode == 2) {
                        groups.clear();
                        groups.addAll(messageMyGroupBeans);
                        showEmptyState(false);
                    }
                }
                // Runs in both branches, so the list redraws after being cleared or refilled.
                groupAdapter.notifyDataSetChanged();
            } else {
                showToast(getString(R.string.data_exception));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.data_exception));
        }
        finishRefresh();
    }

    /**
     * Opens the screen for creating a group; this list does not reload here but through the group
     * events it subscribes to.
     */
    @OnClick(2131755646)
    public void onClick() {
        startActivity(new Intent(this, MessageEstablishMainActivity.class));
    }


    /**
     * 初始化顶部标题栏
     */
    private void initActionBar() {

        //初始化标题栏
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(getString(R.string.message_start_group));
        View view = actionBar.getCustomView().findViewById(R.id.divider);
        view.setVisibility(View.GONE);
        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        // Inflated with no parent because ListView.addFooterView attaches it later.
        footerView = LayoutInflater.from(this).inflate(R.layout.car_easy_bottom_num, null);
        groupCountView = (TextView) footerView.findViewById(R.id.tv_count);
        query.setHint(getString(R.string.message_search_group_name));

        // When the keyboard hides, the search box drops focus; the show callback only logs.
        KeyboardUtils.setKeyboardListener(MessageStartGroupChatActivity.this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.log("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + height);
                query.clearFocus();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);

        query.addTextChangedListener(new QueryTextWatcher());

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                boolean enable = false;
                // Pull-to-refresh is enabled only when the list sits exactly at its top. If the
                // first row is scrolled 10px up, its top is -10 and refresh is disabled; a list
                // with no children also disables it.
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

        // In the empty state refreshLayout is hidden, so tapping emptyView is the only way to
        // reload.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    /**
     * Forces mode 2 so onResult replaces the list. The Thread object is used only as a Runnable;
     * post runs its run() on the UI thread and no new thread is started. The request goes out
     * immediately, not inside the posted runnable.
     */
    private void refreshData() {
        refreshMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestGroups();
    }

    /**
     * Called by the refresh layout on a pull; the request is sent from inside the posted runnable,
     * after the indicator is set.
     */
    @Override
    public void onRefresh() {
        refreshMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestGroups();
            }
        }));
    }


    /**
     * Toggles four views together; the empty state also hides refreshLayout, which disables the
     * pull gesture.
     */
    private void showEmptyState(boolean show) {
        // emptyView is shown only in the empty state.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        rlGroup.setVisibility(show ? View.GONE : View.VISIBLE);
        list.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Mode 2 stops the pull spinner and mode 1 stops the load-more indicator; any other value
     * leaves both untouched.
     */
    private void finishRefresh() {
        if (refreshMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * 请求我的群组 接口
     */
    private void requestGroups() {
        // authId is the only parameter sent. The result arrives through this activity's onResult,
        // and dialog type 0 is passed to RequestTask.
        Map<String, String> mapParameter = new HashMap<>();
        mapParameter.put("authId", authId);
        RequestTask requestTask = new RequestTask(MessageStartGroupChatActivity.this, null);
        requestTask.setDialogType(0);
        requestTask.setCallback(MessageStartGroupChatActivity.this);
        requestTask.execute(CarEasyApiConstants.queryGroupsOfUserUrl, mapParameter);
    }

    /**
     * Filters on the adapter's current data at each edit and sends no new request; the null checks
     * skip filtering when the adapter or its filter is absent.
     */
    private class QueryTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (groupAdapter != null && groupAdapter.getGroupFilter() != null) {
                groupAdapter.getGroupFilter().filter(s.toString());
            }
        }
    }
}
