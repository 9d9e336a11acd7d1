/*
 * Shows a paginated, searchable list of customer organisations loaded from the server. Every full
 * reload goes through refreshData, which resets offset to 0, sets loadMode to 2 and posts the
 * request. That path is used at startup, on pull-to-refresh, on taps on the empty or network-error
 * view, and on the keyboard search action. onLoadMore instead sets loadMode to 1 and moves offset
 * ahead by 10 before requesting. onResult reads loadMode to choose between replacing and appending
 * rows, which indicator to stop, and whether to roll offset back. customerName holds the search
 * filter sent with each request; clearing the text resets it without reloading.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CustomOrganAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CustomOrganBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.AddCustomUnitDialog;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomOrganActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private ContainsEmojiEditText searchEditText;
    private ImageButton searchClearButton;
    private LinearLayout netErrorView; //网络错误提示

    private LinearLayout emptyView; //空页面提示

    private ListView listView;//列表控件

    private RefreshLayout refreshLayout;//下拉刷新控件

    private CustomOrganAdapter organAdapter;
    private List<CustomOrganBean> organList = new ArrayList<>();
    /**
     * Written before every request and read in onResult; refreshData sets it to 2 before the first
     * request from onCreate, so the default 0 is replaced before any response arrives.
     */
    private int loadMode; //2 刷新，1 加载更多

    /**
     * Row index of the requested page, in steps of 10. Example: after two load-mores it is 20; a
     * third that fails moves it to 30 and back to 20.
     */
    private int offset = 0;
    /**
     * Sent as customerName only when non-empty, so an empty value requests the unfiltered list.
     */
    private String customerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_custom_company);
        initActionBar();
        initViews();
        initAdapter();
        refreshData();
        // The search listeners are attached after refreshData has posted the first load, which
        // runs only once the refresh layout processes its queue.
        onSaved();
    }

    private void onSaved() {
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                // Only the filter is cleared; the rows shown stay as they are until the next
                // refresh.
                customerName = "";
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The filter changes only on the IME search action, so typing alone never
                    // alters what the next refresh or load-more sends.
                    customerName = StringDefaults.orEmpty(searchEditText.getText().toString().trim());

                    // An empty search shows a hint instead of reloading; clearing through the
                    // button or text watcher is the way back to the unfiltered list.
                    if (TextUtils.isEmpty(customerName)) {
                        showToast(R.string.bus_search_null_hint);
                    } else {
                        refreshData();
                    }
                    // Returning true consumes the search action; other actions return false and
                    // keep their default handling.
                    return true;
                }

                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text, and emptying the field by
                // any means also drops the filter.
                if (TextUtils.isEmpty(s.toString())) {
                    searchClearButton.setVisibility(View.GONE);
                    customerName = "";
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private void initActionBar(){
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_title);
            TextView titleTextView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getResources().getString(R.string.custom_organ));
            Button backButton = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomOrganActivity.this.onBackPressed();
                }
            });
            TextView rightTextView = (TextView)  bar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTextView.setTextColor(getResources().getColor(R.color.c7));
            rightTextView.setText(R.string.newadd);
            rightTextView.setTextSize(16);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCustomUnitDialog dialog = AddCustomUnitDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), "add_unit");
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        searchEditText = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        searchClearButton = (ImageButton) findViewById(R.id.search_clear);
        netErrorView = (LinearLayout) findViewById(R.id.net_error);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        netErrorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        // When the keyboard hides, the search field loses focus.
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyboardShown(int height) {
                LogUtils.log("mzkml","键盘显示 高度" + height);

            }

            @Override
            public void keyboardHidden(int height) {
                LogUtils.log("mzkml","键盘隐藏 高度" + height);
                searchEditText.clearFocus();
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void requestOrganList() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            // Hides the empty view and shows the list before the response arrives; a failed
            // refresh can switch back to the empty view in onResult.
            setViewState(false);
            netErrorView.setVisibility(View.GONE);
            //网络可连接时请求数据
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            if (!JsonUtils.isEmpty(customerName)) {
                params.put("customerName", customerName);
            }
            // The response is delivered to onResult on this activity through setOnResultListener.
            HttpRequestTask task = new HttpRequestTask(this, null);
            task.setRequestType(2);
            task.setOnResultListener(this);
            task.execute(CarEasyApiConstants.pageCustomerOrganUrl, params);
        } else {
            // Offline, the refresh spinner or loading indicator is stopped, and a load-more step of
            // offset is undone.
            netErrorView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (loadMode == 1) {
                offset = offset - 10;
            }
        }
    }

    /**
     * Switches between the empty view and the list. The refresh layout is hidden too, so in the
     * empty state a tap on the empty view is the way to reload.
     */
    private void setViewState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void initAdapter() {
        // The adapter is given organList itself, so the list must be changed in place and followed
        // by notifyDataSetChanged, never reassigned.
        organAdapter = new CustomOrganAdapter(this, organList);
        listView.setAdapter(organAdapter);
    }

    private void refreshData() {
        offset = 0;
        loadMode = 2;
        // Posting to the refresh layout lets the spinner show even on the first call from
        // onCreate, before layout has run.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestOrganList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both the empty view and the network-error view start over from offset 0 with the current
        // filter.
        if (view.getId() == R.id.empty_view) {
            refreshData();
        } else if (view.getId() == R.id.net_error) {
            refreshData();
        }
    }

    /**
     * 处理请求返回数据
     * 刷新adapter
     * @param jsonMap
     * @param errorMap Map<String, String>
     */
    @Override
    public void onResult(Map<String, Object> jsonMap, Map<String, String> errorMap) {
        try {
            // A value that is not a String throws ClassCastException, which the catch below
            // handles as a data exception.
            String result = (String) jsonMap.get("result");
            String msg = (String) jsonMap.get("message");

            if ("success".equals(result)) {
                // A missing "model" key makes toString throw, which also lands in the catch and
                // undoes a load-more step.
                List<CustomOrganBean> json = JsonUtils.fromJson(jsonMap.get("model").toString(), new TypeToken<List<CustomOrganBean>>() {});
                if (json != null && json.size() != 0) {
                    // A refresh replaces every row, so rows from an earlier filter or deeper page
                    // disappear.
                    if (loadMode == 2) {
                        organList.clear();
                        organList.addAll(json);
                    } else if (loadMode == 1) {
                        if (organList != null) {
                            organList.addAll(organList.size(), json);
                            // A page shorter than 10, the same step used for offset, is taken as
                            // the last page.
                            if (json.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                    }
                    organAdapter.notifyDataSetChanged();
                    if (loadMode == 0 || loadMode == 2) {
                        refreshLayout.setRefreshing(false);
                    } else if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                        // Scrolls to the first appended row. Example: 20 rows after appending 10
                        // selects position 10.
                        listView.setSelection(organList.size() - json.size());
                    }
                } else {
                    // An empty page on load-more only ends loading. On refresh it clears the
                    // previous rows and shows the empty view.
                    if (loadMode == 1 || loadMode == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadMode == 1) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadMode == 2) {
                            organList.clear();
                            organAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The server message is shown unless it is empty or the literal text "null".
                if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                    showToast(msg);
                }
                if (loadMode == 2) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadMode == 1) {
                    refreshLayout.setLoading(false);
                    offset = offset - 10;
                }
                // A non-success result on refresh replaces the list with the empty view; on
                // load-more the loaded rows stay and offset is rolled back.
                if (loadMode == 2) {
                    setViewState(true);
                }
            }
        } catch (Exception e) {
            // Any exception, including parse failures, stops both indicators so neither stays
            // spinning.
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (loadMode == 1) {
                offset = offset - 10;
            }
            showToast(getString(R.string.data_exception));
        }
    }

    @Override
    public void onLoadMore() {
        // The mode must be set before the request so that onResult appends rather than replaces.
        loadMode = 1;
        // offset moves ahead before the response arrives; a failed request moves it back.
        offset = offset + 10;
        requestOrganList();
    }
}
