/*
 * Shows a paged list of records that the server returns for orderCarStatus WASTE and customerType
 * PERSON, filtered by a keyword typed in a search box with a saved history. onRefresh, reload and
 * onLoadMore set the shared requestType and offset, then requestData sends the page request and
 * onResult merges the returned list into dataList and switches between the list, the empty view
 * and the error view. The keyword field is shared by the search box and every request. Three
 * finish broadcasts and the fragment becoming visible also trigger a refresh. The views found in
 * onViewCreated must exist before any refresh runs.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaoCheCheckAdapter2;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonJiaocarWasteFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    /**
     * Tells onResult and finishRefreshing how to treat the next response: 2 for a full refresh
     * that replaces the list, 1 for load-more that appends. It starts at -1, so finishRefreshing
     * stops neither spinner until a request has set it.
     */
    private int requestType = -1;
    private ExtendedListView listView;
    private int offset; // 查询开始位置
    private List<JiaoCheBean> dataList;
    private JiaoCheCheckAdapter2 adapter;
    private LinearLayout emptyView;
    private LinearLayout errorLayout;
    private RefreshLayout refreshLayout;
    private Button reloadButton;
    private View headerView;
    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    /**
     * Set once the views are bound, so setUserVisibleHint can refresh only when the list exists.
     * onResult sets it back to false, so after the first handled response, later visibility
     * changes no longer start a refresh.
     */
    private boolean viewReady = false;
    private SharedPreferences historyPrefs;
    /**
     * Sent as the "keyword" parameter with every request. An empty string is sent when the box is
     * cleared.
     */
    private String keyword = "";
    /**
     * Limits load-more failure messages to one until a later response delivers rows, which sets it
     * back to true.
     */
    private boolean errorToastPending = true;
    private Button networkRetryButton;
    private FinishReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe,
                container, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasyapp.jiaochefinish");
        intentFilter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        intentFilter.addAction("com.zkml.careasyapp.feidanfinish");
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new FinishReceiver();
        // Registered in onCreateView and unregistered in onDestroy; a recreated view first
        // unregisters the earlier receiver before registering a new one.
        getActivity().registerReceiver(receiver, intentFilter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadSearchHistory();
        initList();
        bindListeners();
    }

    /**
     * The history is one comma-separated string under "historykey". A fresh install reads "",
     * which split gives as a single empty entry in the dropdown.
     */
    private void loadSearchHistory() {
        historyPrefs = getActivity()
                .getSharedPreferences(
                        "key_search_history.xml",
                        Context.MODE_PRIVATE);
        showSearchHistory(historyPrefs.getString(
                "historykey", ""));
    }

    /**
     * Entries are appended in order, so the last ten are the newest. With 12 saved entries, the
     * copy starts at index 2 and keeps entries 2 to 11. Choosing a dropdown item fills the box and
     * runs performSearch.
     */
    private void showSearchHistory(String historyString) {
        String[] his = historyString.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, his);
        // 最多显示10条记录
        if (his.length > 10) {
            String[] newHis = new String[10];
            System.arraycopy(his, his.length - 10, newHis, 0, 10);
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, newHis);
        }
        searchInput.setAdapter(adapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                performSearch();
            }
        });
    }

    /**
     * A blank keyword only shows a toast, and the list and history stay as they were. Otherwise
     * the list is emptied right away, so stale rows are not shown while the new search loads from
     * offset 0.
     */
    private void performSearch() {
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
            return;
        }
        offset = 0;
        saveSearchHistory();
        if (dataList != null) {
            dataList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
        onRefresh();
    }

    /**
     * The text is read again from the box rather than from keyword. The candidate string is the
     * old history plus "text,", so every entry ends with a comma and the next append needs no
     * separator.
     */
    private void saveSearchHistory() {
        StringBuilder tmpString = new StringBuilder();
        String text = searchInput.getText().toString().trim();
        String history = historyPrefs.getString(
                "historykey", "");
        tmpString.append(history);

        if (!TextUtils.isEmpty(text)) {
            tmpString.append(text).append(",");
            // The entry is saved only when "text," is not already in the history. New entries go
            // at the end, so the newest ten are the ones kept for display.
            if (!("," + history).contains("," + text + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey",
                        tmpString.toString());
                editor.apply();
            }

        }
    }

    /**
     * Binds the views and the search box behaviour. Hiding the soft keyboard clears focus from the
     * search box.
     */
    private void initViews(View view) {
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.log("keyboard", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.log("keyboard", "键盘隐藏 高度" + keyboardHeight);
                searchInput.clearFocus();
            }
        });
        // Marked ready before the views below are looked up. Nothing here refreshes in between, so
        // no refresh can start before the lookups finish.
        viewReady = true;
        refreshLayout = (RefreshLayout) view
                .findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) view
                .findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view
                .findViewById(R.id.empty_view);
        errorLayout = (LinearLayout) view
                .findViewById(R.id.linearLayout3);

        networkRetryButton = (Button) view
                .findViewById(R.id.loadagainnet);

        // The header is inflated with no parent here and attached once to the list in initList.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header,
                null);
        reloadButton = (Button) view
                .findViewById(R.id.loadagain);
        searchInput = (AutoCompleteTextView) view
                .findViewById(R.id.query);
        searchInput.setHint(R.string.hint_input_key_ds);
        clearButton = (ImageButton) view
                .findViewById(R.id.search_clear);
        Button button = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button is hidden, so a search is started only from the keyboard's search
        // action or the history dropdown, though a click on it would still be handled in onClick.
        button.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    keyword = "";
                    onRefresh();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed. Other editor actions return false and
                // keep their default handling.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.search_clear) {
            // Setting empty text fires afterTextChanged, which resets the keyword and refreshes.
            searchInput.setText("");
        } else if (resId == R.id.search) {
            performSearch();
        }

    }

    /**
     * dataList is created here and later handed to the adapter, so onResult changes this same list
     * in place. The header check keeps a recreated view from getting a second header.
     */
    private void initList() {
        dataList = new ArrayList<>();
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes each time the fragment becomes visible in its pager, but only once the views
        // are bound.
        if (isVisibleToUser && viewReady) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The error layout, the empty view and the network retry button all call reload, which
     * restarts from offset 0 with the current keyword.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        networkRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

    }

    private void reload() {
        requestType = 2;
        offset = 0;
        // post runs run() later on the UI thread through the view's queue. The Thread object is
        // only used as the Runnable and is never started. Deferring the call lets the spinner show
        // even if the layout has not been drawn yet.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    // 请求数据
    private void requestData() {
        // 网络错误 提示
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // Without a network, no request is sent. The error layout is shown, and
            // finishRefreshing stops whichever spinner the current requestType started.
            errorLayout.setVisibility(View.VISIBLE);
            if (requestType == 1) {
                offset -= 10;
            }
            finishRefreshing();
        } else {
            // 隐藏掉提示
            setListVisible(false);
            emptyView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            // 起始位置
            params.put("offset", offset + "");
            params.put("orderCarStatus", "WASTE");
            params.put("customerType", "PERSON");
            params.put("keyword", keyword);

            // Every request carries the same status and customer filters. Only offset and keyword
            // change between calls, and onResult receives the response.
            RequestTask task = new RequestTask(getActivity(), null);
            task.setType(2);
            Log.e("gac", "Request Message");
            task.setCallback(this);
            task.execute(CarEasyApiConstants.pageReviewUrl, params);
        }
    }

    @Override
    public void onLoadMore() {
        requestType = 1;
        // Pages advance in steps of 10, so the third page is requested with offset 20. The offset
        // is rolled back if the request fails or cannot be sent, so the next load-more retries
        // that page.
        offset += 10;
        requestData();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at offset 0 and replaces the whole list when the response
        // arrives.
        requestType = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));

    }

    @Override
    public void onResult(Map<String, Object> resultMap,
                                Map<String, String> exceptionMap) {
        try {
            // Responses that arrive after the fragment is detached are ignored.
            if (isAdded()) {
                viewReady = false;
                Log.e("PersonJiaocarWasteFragm", "resultMAP:" + resultMap);
                String states = (String) resultMap.get("result");
                // Any result other than "success" is a failure. A failed refresh shows the empty
                // view and the server message each time. A failed load-more moves the offset back
                // by 10 and shows the message only while errorToastPending is set.
                if (!states.equals("success")) {
                    if (requestType != 1) {
                        setListVisible(true);
                        CommonUtils.showMessage(getActivity(),
                                resultMap.get("message").toString());
                    } else {
                        offset -= 10;
                        if (errorToastPending) {
                            CommonUtils.showMessage(getActivity(),
                                    resultMap.get("message").toString());
                            errorToastPending = false;
                        }
                    }
                    finishRefreshing();

                } else {
                    // The rows come from model.list in the response, which is parsed first to a
                    // map and then to a JiaoCheBean list.
                    String data = resultMap.get("model").toString();
                    Map<String, Object> jsonData = JsonUtils.toMap(data);
                    String listData = jsonData.get("list").toString();
                    List<JiaoCheBean> searchresult = JsonUtils.fromJson(listData,
                            new TypeToken<List<JiaoCheBean>>() {
                            });
                    refreshLayout.setRefreshing(false);
                    // An empty page clears the list on refresh, for example a search with no
                    // matches. On load-more, it only shows a "no data" toast and keeps the offset
                    // that was advanced.
                    if (searchresult == null || searchresult.size() == 0) {
                        if (requestType == 2) {
                            dataList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        // Refresh replaces the rows and load-more appends them. The adapter is
                        // created on the first non-empty page and only notified after that.
                        if (requestType == 2) {
                            dataList.clear();
                            dataList.addAll(searchresult);
                        } else if (requestType == 1) {
                            dataList.addAll(searchresult);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new JiaoCheCheckAdapter2(getActivity(),
                                    dataList);
                            listView.setAdapter(adapter);
                        }
                        errorToastPending = true;
                    }
                    // After any successful response, an empty list switches to the empty view,
                    // which can be tapped to reload.
                    if (dataList == null || dataList.size() == 0) {
                        setListVisible(true);
                    }
                    finishRefreshing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * true shows the empty view and hides both the list and the refresh layout. false does the
     * opposite.
     */
    private void setListVisible(boolean isLoadEmpty) {
        emptyView.setVisibility(isLoadEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isLoadEmpty ? View.GONE : View.VISIBLE);
        refreshLayout
                .setVisibility(isLoadEmpty ? View.GONE : View.VISIBLE);
    }

    // 数据加载完毕后的操作
    private void finishRefreshing() {

        // Refresh and load-more use separate indicators, so only the one that matches the current
        // request is stopped.
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreateView is released here, at the end of the fragment's
        // life.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Any of the three finish broadcasts reloads the list from the first page with the current
     * keyword.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zkml.careasyapp.jiaochefinish") || action.equals("com.zkml.careasyapp.deletehaipaichecarfinish") || action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh(); // 收到相关广播后刷新界面
            }
        }
    }

}
