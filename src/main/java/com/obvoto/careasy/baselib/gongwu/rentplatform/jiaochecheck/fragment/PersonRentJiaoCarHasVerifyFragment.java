/*
 * Shows a paged, searchable list of person-customer orders with status RETURN, fetched from the
 * page-review endpoint with an offset that moves in steps of 10. Pull-to-refresh, retry taps,
 * search and a broadcast all reset offset to 0 and set lodeMode to 2. Load-more advances offset by
 * 10 and sets lodeMode to 1. onResult then replaces or appends records according to lodeMode and
 * stops the matching indicator. Search text is trimmed into quedyWord, saved to a comma-joined
 * history in SharedPreferences and offered back through the auto-complete box. The first load
 * waits until the view exists and the fragment is visible, tracked by waitingForData.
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
import android.view.inputmethod.EditorInfo;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaoCheListAdapter2;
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

/**
 * 个人租车交车已审核列表
 */
public class PersonRentJiaoCarHasVerifyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {



    /**
     * A single header view is added to this list in initListData, and only when it has none yet.
     */
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private View headerView;
    private Button reloadNetButton;
    private Button reloadButton;
    private RefreshLayout refreshLayout;
    private LinearLayout topLayout;
    /**
     * The adapter is built on this same list, so it is only cleared or appended in place and then
     * notified. It is never reassigned once created, and it outlives view recreation.
     */
    private List<JiaoCheBean> records;
    /**
     * Starts false, so a setUserVisibleHint call that arrives before the views exist cannot
     * trigger a load. initViews sets it true, and the first response in onResult clears it.
     */
    private boolean waitingForData = false;
    /**
     * Stays null until the first non-empty page arrives in onResult.
     */
    private JiaoCheListAdapter2 adapter;
    /**
     * 加载模式：-1 初始，1 加载更多，2 下拉刷新
     */
    private int lodeMode = -1;
    /**
     * Page position sent to the server. Two load-mores from a fresh refresh give 0, then 10, then
     * 20; refresh, retry and search set it back to 0.
     */
    private int offset;


    //搜索
    private AutoCompleteTextView query;
    /**
     * Opened in initListData; the history is stored under the key "historykey".
     */
    private SharedPreferences sp;
    private ImageButton clearButton;
    private Button search;
    /**
     * 搜索关键字
     */
    private String quedyWord = "";

    /**
     * 是否搜索
     */
    private boolean isSearch = false;

    /**
     * 加载更多失败时是否提示
     */
    private boolean isShowMessage = true;
    /**
     * Null until registerReceiver runs; the null check there stops a second registration.
     */
    private FinishReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_hasjiaoche, container, false);
        registerReceiver();
        return rootView;
    }

    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy. The two calls must
     * stay paired, and a view recreated without a matching destroy keeps the receiver already
     * registered.
     */
    private void registerReceiver(){
        if (receiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasyapp.feidanfinish");
        receiver = new FinishReceiver();
        getActivity().registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Order matters: initViews finds the views and sets waitingForData, initListData needs
     * listView and query, and bindLinsenter needs refreshLayout. If the fragment is already
     * visible, the first load starts here; otherwise setUserVisibleHint starts it later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initViews(view);
        initListData();
        bindLinsenter();
        if (getUserVisibleHint() && waitingForData) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onViewCreated has run, waitingForData is still false, so this only loads once the
        // views exist and no response has arrived yet.
        if (isVisibleToUser && waitingForData) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        /*监听键盘显示与隐藏，隐藏时清除搜索框焦点*/
        KeyboardUtils.addKeyboardListener(getActivity(),new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyBoardHeight) {
                LogUtils.log("mzkml","键盘显示 高度"+keyBoardHeight);
            }

            @Override
            public void onKeyboardHide(int keyBoardHeight) {
                LogUtils.log("mzkml","键盘隐藏 高度"+keyBoardHeight);
                query.clearFocus();
            }
        });
        // Set before onViewCreated checks visibility, so the first visible moment triggers the
        // initial onRefresh.
        waitingForData = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        topLayout = (LinearLayout) view.findViewById(R.id.top);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        // Inflated without a parent. initListData attaches it only when the list has no header, so
        // a recreated view still gets exactly one.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);
        query = (AutoCompleteTextView) view.findViewById(R.id.query);
        query.setHint(R.string.hint_input_key_ds);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        search = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        search.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button is hidden, so a search normally starts from the keyboard's search
        // action, a history suggestion, or emptying the box.
        search.setVisibility(View.GONE);
        search.setOnClickListener(this);
        query.addTextChangedListener(new SearchTextWatcher());
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void initListData() {
        sp = getActivity().getSharedPreferences("key_search_history.xml",getActivity().MODE_PRIVATE);
        String spHistory = sp.getString("historykey", "");
        // 设置自动补全
        setupAutoComplete(spHistory);
        // 设置列表显示
        if (records == null) {
            records = new ArrayList<JiaoCheBean>();
        }
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    private void bindLinsenter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error layout, the empty view and the reload button all lead to the same
                // first-page reload.
                retry();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
    }



    /**
     * Like onRefresh, but it calls requestData directly. That still sends the current quedyWord,
     * so a retry keeps an active search filter.
     */
    private void retry() {
        lodeMode = 2;
        offset = 0;
        // post runs the runnable later on the main thread, so the spinner and request start once
        // the layout has a chance to process it.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    /**
     * Sends the page request for the current offset using quedyWord as the keyword. With no
     * network it shows the error layout and stops any spinner already started by onRefresh, retry
     * or onLoad.
     */
    private void requestData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            //请求数据
            Map<String, String> params = new HashMap<>();
            // The offset is sent as text, for example offset 20 becomes "20"; the server filter
            // values are fixed.
            params.put("offset",offset+"");
            params.put("orderCarStatus","RETURN");
            params.put("customerType","PERSON");
            params.put("keyword",quedyWord);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac","Request Message");
            // The response comes back through onResult, which reads lodeMode to decide whether to
            // replace or append.
            requestTask.setCallback(PersonRentJiaoCarHasVerifyFragment.this);
            requestTask.execute(CarEasyApiConstants.pageReviewUrl, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // Undoes the advance made in onLoad. For example, offset 10 goes back to 0, so the
            // next load-more asks for the same page again.
            if (lodeMode == 1) {
                offset -= 10;
            }
            // Stops whichever indicator lodeMode says is running, so the error layout is not left
            // under a spinning refresh.
            stopRefreshing();
        }
    }

    /**
     * Same request as requestData, except the keyword is passed in. loadData and performSearch
     * both pass quedyWord, so the two paths currently send identical parameters.
     */
    private void requestDateDanhao(String keyword) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            //请求数据
            Map<String, String> params = new HashMap<String, String>();
            params.put("offset",offset+"");
            params.put("orderCarStatus","RETURN");
            params.put("customerType","PERSON");
            params.put("keyword",keyword);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac","Request Message");
            requestTask.setCallback(PersonRentJiaoCarHasVerifyFragment.this);
            requestTask.execute(CarEasyApiConstants.pageReviewUrl, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            if (lodeMode == 1) {
                offset -= 10;
            }
            stopRefreshing();
        }
    }

    @Override
    public void onLoad() {
        // The offset is advanced before the request; requestData, requestDateDanhao and a failed
        // response roll it back by 10.
        lodeMode = 1;
        offset += 10;
        loadData();

    }

    @Override
    public void onRefresh() {
        // Also reached from the first visible load and from FinishReceiver, so each of these
        // reloads the first page.
        lodeMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> outMap, Map<String, String> inMap) {
        try {
            // The callback can arrive after the fragment is detached; views and getString are only
            // touched while it is still added.
            if (isAdded()) {
                // Cleared on any response, so later visibility changes do not reload the list
                // again.
                waitingForData = false;
                if (CarEasyApiConstants.defaultStatusFive == "5") {
                    if (((String) outMap.get("result")).equals("success")) {
                        Object model = outMap.get("model");
                        // The model is turned into a map, and its "list" entry is deserialized as
                        // a list of JiaoCheBean.
                        Map<String, Object> map = JsonUtils.toMap(model.toString());
                        List<JiaoCheBean> newDatas = JsonUtils.fromJson(map.get("list").toString(), new TypeToken<List<JiaoCheBean>>() {
                        });
                        refreshLayout.setRefreshing(false);
                        if (newDatas == null || newDatas.size() == 0) {
                            // An empty first page clears the list. An empty load-more keeps the
                            // current rows and only shows the no-data toast.
                            if (lodeMode == 2) {
                                records.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(getString(R.string.no_data));
                            }
                        } else {

                            // lodeMode is never -1 here, because every path that sends a request
                            // first sets it to 1 or 2.
                            if (lodeMode == 2) {
                                records.clear();
                                records.addAll(newDatas);
                            } else if (lodeMode == 1) {
                                records.addAll(newDatas);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                // The first non-empty page creates the adapter over records, so
                                // later pages only need a notify.
                                adapter = new JiaoCheListAdapter2(getActivity(), records);
                                listView.setAdapter(adapter);
                            }
                            // Allows the next load-more failure to show its message again, once.
                            isShowMessage = true;
                        }
                        // If the list is empty after this response, the empty view replaces the
                        // list, and tapping it retries.
                        if (records == null || records.size()==0) {
                            showEmptyState(true);
                        }
                        stopRefreshing();
                    } else {
                        // On a failed load-more, the offset is rolled back, for example from 20 to
                        // 10, so the same page is asked for again.
                        if (lodeMode == 1) {
                            offset -= 10;
                        }
                        // Failures outside load-more always show the empty state and the message.
                        // Load-more failures show the message only once until a page succeeds.
                        if (lodeMode != 1) {
                            showEmptyState(true);
                            CommonUtils.showMessage(getActivity(), outMap.get("message").toString());
                        } else if(isShowMessage) {
                            CommonUtils.showMessage(getActivity(), outMap.get("message").toString());
                            isShowMessage = false;
                        }
                        stopRefreshing();
                    }
                }
                // A separate branch for when the constant equals "6". In modes 1 and 2 it stops
                // both indicators, shows the no-more-data toast, and reveals the empty view.
                if (CarEasyApiConstants.defaultStatusFive == "6") {
                    if (lodeMode != 1 && lodeMode != 2) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        showToast(getString(R.string.notdatemore));
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            // Any error from casting or parsing, such as a missing "model" or "list" entry, ends
            // here and shows the system-error toast.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * 显示空视图
     */
    private void showEmptyState(boolean b) {
        // true hides the whole refresh layout along with the list, so pull-to-refresh is
        // unavailable until a retry from the empty view succeeds.
        emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
        listView.setVisibility(b ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(!b ? View.VISIBLE : View.GONE);
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Picks the indicator from lodeMode: 2 stops the pull spinner and 1 stops the load-more
        // footer.
        if (lodeMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (lodeMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * 根据是否搜索选择请求方式
     */
    private void loadData() {
        if(isSearch){
            requestDateDanhao(quedyWord);
        }else{
            requestData();
        }
    }

    /**
     * 搜索自动补全设置
     */
    private void setupAutoComplete(String spHistory) {
        // History is a comma-joined string, so splitting an empty history gives a single empty
        // suggestion. Only the last 10 entries, the newest ones, are offered.
        String[] autoCompleteArr = spHistory.split(",");
        ArrayAdapter<String> adapterFilter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, autoCompleteArr);
        if (autoCompleteArr.length > 10) {
            String[] arr = new String[10];
            // With 13 stored entries, copying starts at index 3 and takes entries 3 through 12.
            System.arraycopy(autoCompleteArr, autoCompleteArr.length - 10, arr, 0, 10);
            adapterFilter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, arr);
        }
        query.setAdapter(adapterFilter);
        query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // performSearch reads the box text, which by now holds the chosen suggestion.
                performSearch();
            }
        });
    }

    /**
     * 搜索历史保存
     */
    private void saveHistory() {
        // isSearch is set from the trimmed query text, so clearing the box switches refresh and
        // load-more back to requestData. A key already stored as "key," is not appended again; a
        // key that ends another entry (such as "b" inside "ab,") is still appended.
        String key = query.getText().toString().trim();
        String history = sp.getString("historykey", "");
        StringBuilder sb = new StringBuilder(history);
        if (!TextUtils.isEmpty(key)) {
            isSearch = true;
            sb.append(key + ",");
            if (("," + history).contains("," + key + ",")) {
                return;
            }
            // commit writes the history synchronously before the search request is sent.
            SharedPreferences.Editor et = sp.edit();
            et.putString("historykey", sb.toString());
            et.commit();
        }else{
            isSearch = false;
        }
    }

    /**
     * TextView设置文本改变监听
     */
    private class SearchTextWatcher implements TextWatcher {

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
            // Emptying the box re-runs the search with an empty keyword, which resets the list to
            // the unfiltered first page. Non-empty text shows the clear button.
            int len = s.length();
            if (0 == len) {
                clearButton.setVisibility(View.GONE);
                performSearch();
            } else if (len > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 搜索方法
     */
    private void performSearch() {
        // saveHistory reads the same trimmed text and sets isSearch, so later refreshes and
        // load-mores keep this keyword.
        quedyWord = query.getText().toString().trim();
        //轉換模式
        lodeMode = 2;
        saveHistory();
        offset = 0;
        // The old rows are cleared and the adapter notified before the request, so stale results
        // are not shown while the search loads.
        if (records != null) {
            records.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
        requestDateDanhao(quedyWord);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.search_clear){
            // Emptying the box fires afterTextChanged with length 0, which runs performSearch. So
            // the clear button also reloads the unfiltered first page.
            query.setText("");
        }else if(id == R.id.search){
            performSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Registered without a handler, so onReceive runs on the main thread, where onRefresh can
     * touch the views.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.zkml.careasyapp.feidanfinish")){
                // Each broadcast with this action reloads the first page with the current keyword.
                onRefresh();
            }
        }
    }


}
