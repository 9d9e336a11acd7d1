/*
 * Shows voided (WASTE) handover orders in a pull-to-refresh list, with paging in steps of 10, a
 * keyword search backed by a stored history dropdown, and a three-state sort on confirm end time.
 * Every load goes through requestData, which builds the request from the shared fields pageOffset,
 * searchKeyword and sortOrder. onResult then replaces or appends items depending on requestType: 2
 * is a fresh load from offset 0 and 1 appends the next page. Reloads are started by a pull, tab
 * visibility, a search, a sort click, the retry views and a broadcast receiver. That receiver is
 * registered when the view is created and unregistered in onDestroy.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter.JiaoCheCheckAdapter2;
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

// 已作废(WASTE)的交车订单列表
public class JiaocarWasteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private ExtendedListView listView;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    /**
     * -1 until initData13 runs; then 2 means a full reload from offset 0 and 1 means appending the
     * next page, and onResult and stopRefreshing branch on it.
     */
    private int requestType = -1;
    private List<JiaoCheBean> items;
    private JiaoCheCheckAdapter2 adapter;
    /**
     * Set true in initViews and back to false by the first handled result, so setUserVisibleHint
     * reloads only while it is still true.
     */
    private boolean viewInitialized = false;
    private View headerView;
    private Button loadAgainButton;
    /**
     * Lets a failed load-more show its message once; a non-empty successful result sets it true
     * again.
     */
    private boolean canShowMessage = true;
    private LinearLayout networkErrorLayout;
    private Button loadAgainNetButton;
    private SharedPreferences preferences;
    private AutoCompleteTextView searchInput;
    private ImageButton searchClearButton;
    /**
     * Sent as orderSn; empty means the list is not filtered by keyword.
     */
    private String searchKeyword = "";
    /**
     * Row offset sent to the server; it moves in steps of 10 and is stepped back when a load-more
     * finds nothing, fails or has no network.
     */
    private int pageOffset;
    private FinishReceiver finishReceiver;
    // 排序布局
    private LinearLayout filterLayout;
    private static final String sortNone = "";
    private static final String sortAsc = "ASC";
    private static final String sortDesc = "DESC";
    /**
     * Starts at -1 so the first click makes it 0, which updateSortOrder maps to ASC.
     */
    private int sortClickCount = -1;
    private String sortOrder = sortNone;
    private LinearLayout rankUseTimeLayout;
    private ImageView sortImage;
    /**
     * True from doSearch until the next result or a no-network failure; onLoadMore does nothing
     * meanwhile, so a page append cannot mix with the search reload.
     */
    private boolean searching = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);
        // The null check keeps one receiver per instance even when the view is recreated.
        if (finishReceiver == null) {
            registerFinishReceiver();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads only while viewInitialized is true; it turns false after the first result, so
        // later tab switches do not reload by themselves.
        if (isVisibleToUser && viewInitialized) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 注册刷新列表的广播
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasyapp.jiaochefinish");
        filter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        // 被作废
        filter.addAction("com.zkml.careasyapp.feidanfinish");
        finishReceiver = new FinishReceiver();
        // Registered on the activity, so onDestroy must unregister it from that same activity.
        getActivity().registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadSearchHistory needs searchInput from initViews, and bindListeners
        // needs refreshLayout and the retry views found there.
        initViews(view);
        loadSearchHistory();
        initData13();
        bindListeners();
    }

    private void loadSearchHistory() {
        // History is one comma-joined string under the key historykey in this private preferences
        // file.
        preferences = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        //获取存取search历史记录的history Key的值
        String searchHistory = preferences.getString("historykey", "");
        //根据,分割后存到数组中
        setHistoryAdapter(searchHistory);
    }

    private void setHistoryAdapter(String searchHistory) {
        // An empty stored string splits into one empty entry, so the dropdown then has a single
        // blank item.
        String[] historys = searchHistory.split(",");
        ArrayAdapter<String> hintAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, historys);
        // Only the last 10 stored entries are offered; new keywords are appended at the end, so
        // the newest ones show.
        if (historys.length > 10) {
            //定义一个数组，用来显示在searchInput控件中
            String[] newHistorys = new String[10];
            //将数组中最后10个元素放进新数组中
            System.arraycopy(historys, historys.length - 10, newHistorys, 0,
                    10);
            hintAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, newHistorys);
        }
        searchInput.setAdapter(hintAdapter);
        // Choosing a suggestion puts its text in the field before this listener runs, so doSearch
        // reads the chosen keyword.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doSearch();
            }
        });
    }

    private void doSearch() {
        // An empty keyword only shows a toast; otherwise the list is emptied at once and a reload
        // from offset 0 is queued with the keyword.
        searchKeyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            pageOffset = 0;
            searching = true;
            saveSearchHistory();
            if (items != null) {
                items.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    private void saveSearchHistory() {
        String text = searchInput.getText().toString().trim();
        //先获取原来的历史记录的数据
        String longhistory = preferences.getString("historykey", "");
        StringBuilder sb = new StringBuilder(longhistory);
        //如果不含有该数据就直接添加该数据
        if (!TextUtils.isEmpty(text)) {
            // The "text," suffix keeps the delimiter, and the check below wraps the keyword in
            // delimiters so it matches whole entries only.
            sb.append(text + ",");
            // Example: stored "a,b," and text "b" gives ",a,b," which contains ",b,", so nothing
            // is saved; text "c" is saved as "a,b,c,".
            if (!("," + longhistory).contains("," + text + ",")) {
                //获取存数据的实例
                SharedPreferences.Editor edit = preferences.edit();
                //保存新的历史记录
                edit.putString("historykey", sb.toString());
                //提交记录的更改
                edit.apply();
            }
        }
    }

    private void initViews(View view) {
        // When the keyboard hides, focus is taken from the search field; the heights are only
        // logged.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                //软键盘显示 获取键盘高度
                LogUtils.log("KeyboardLog", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                //软键盘隐藏 获取键盘高度
                LogUtils.log("KeyboardLog", "键盘隐藏 高度" + keyboardHeight);
                searchInput.clearFocus();
            }
        });
        viewInitialized = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);
        // Inflated without a parent and added to the list once in initData13.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchInput.setHint(R.string.hint_input_key_ds);
        searchClearButton = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchButton = (Button) view.findViewById(R.id.search);

        // 排序view
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        rankUseTimeLayout = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
        sortImage = (ImageView) view.findViewById(R.id.rank_use_time_image);
        filterLayout.setVisibility(View.VISIBLE);
        rankUseTimeLayout.setVisibility(View.VISIBLE);
        rankUseTimeLayout.setOnClickListener(this);

        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The button is hidden, so searches start from the keyboard search action or a picked
        // history entry.
        searchButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field drops the keyword and reloads the unfiltered list.
                if (TextUtils.isEmpty(s.toString())) {
                    searchKeyword = "";
                    JiaocarWasteFragment.this.onRefresh();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_clear) {
            // Setting empty text fires afterTextChanged, which resets the keyword and reloads.
            searchInput.setText("");
        } else if (viewId == R.id.search) {
            doSearch();
        } else if (viewId == R.id.rank_use_time_ll) {
            // Each click moves the order on and reloads; the icon changes only when the result
            // arrives.
            sortClickCount++;
            updateSortOrder();
            onRefresh();
        }
    }

    private void updateSortOrder() {
        // The count is at least 0 here, so clicks 0, 1, 2, 3 give ASC, none, DESC, ASC and the
        // default case is not reached.
        switch (sortClickCount % 3) {
            case 0:
                sortOrder = sortAsc;
                break;
            case 1:
                sortOrder = sortNone;
                break;
            case 2:
                sortOrder = sortDesc;
                break;
            default:
                sortOrder = sortNone;
        }
    }

    private void updateSortIcon() {
        // Called only after a successful result, so the icon matches the order the shown list was
        // loaded with.
        switch (sortOrder) {
            case sortNone:
                sortImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case sortAsc:
                sortImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case sortDesc:
                sortImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                sortImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
        }
    }

    /**
     * Prepares the empty list and marks the first load as a full reload; it does not itself
     * request data.
     */
    private void initData13() {
        items = new ArrayList<>();
        // The check stops a second header from being added when the view is recreated.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        Log.e("gac", "initData");
        requestType = 2;
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
    }

    /**
     * Same reload as onRefresh but does not clear the load-more indicator; the retry views use it.
     */
    private void startRefresh() {
        requestType = 2;
        pageOffset = 0;
        // The Thread is only used as a Runnable and is never started; post runs it on the main
        // thread's queue.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    private void requestData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> mapParams = new HashMap<>();
            // The server filters by WASTE status, the orderSn keyword and the paging offset, and
            // sorts on confirmEndTimeSort, which is empty for no sort.
            mapParams.put("offset", "" + pageOffset);
            mapParams.put("orderCarStatus", "WASTE");
            mapParams.put("orderSn", searchKeyword);
            // 排序
            mapParams.put("confirmEndTimeSort", sortOrder);
            // The result comes back through onResult, since this fragment is set as the callback.
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.checkPageListUrl, mapParams);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            searching = false;
            // Offline, a load-more rolls its offset back, e.g. 20 back to 10, so the next scroll
            // asks for the same page again.
            if (requestType == 1) {
                pageOffset -= 10;
            }
            stopRefreshing();
        }
    }

    @Override
    public void onLoadMore() {
        if (!searching) {
            requestType = 1;
            // Example: items from offsets 0 and 10 are shown, so this asks for offset 20.
            pageOffset += 10;
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        requestType = 2;
        pageOffset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Clears any load-more indicator so only the refresh spinner shows.
                refreshLayout.setLoading(false);
                requestData();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> resultMAP, Map<String, String> codeMap) {
        try {
            // A result that arrives after the fragment is detached is ignored, because getActivity
            // and getString need it attached.
            if (isAdded()) {
                viewInitialized = false;
                searching = false;
                Log.e("JiaocarWasteFragment", "resultMAP:" + resultMAP);
                // A missing result, model or list key throws here; the catch below shows a system
                // error toast.
                String result = (String) resultMAP.get("result");
                if (result.equals("success")) {
                    String resultJsonString = resultMAP.get("model").toString();
                    Map<String, String> modelMAP = JsonUtils.jsonToMap(resultJsonString);
                    String resultList = modelMAP.get("list").toString();
                    // scopeMap reaches the adapter only when the adapter is first created; later
                    // results do not update it.
                    String scopeMap = modelMAP.get("scopeMap");
                    List<JiaoCheBean> resultArray = JsonUtils.fromJson(resultList, new TypeToken<List<JiaoCheBean>>() {
                    });
                    refreshLayout.setRefreshing(false);
                    if (resultArray != null && resultArray.size() != 0) {
                        if (requestType == 2) {
                            items.clear();
                            items.addAll(resultArray);
                        } else if (requestType == 1) {
                            items.addAll(resultArray);
                        }
                        // The adapter holds the same items list, so a notify is enough to show the
                        // new rows.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new JiaoCheCheckAdapter2(getActivity(), items, scopeMap);
                            listView.setAdapter(adapter);

                        }
                        canShowMessage = true;
                    } else {
                        if (requestType == 2) {
                            items.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Example: offset 20 returns nothing, so it goes back to 10 and the
                            // next scroll asks for 20 again.
                            pageOffset -= 10;
                            showToast(getString(R.string.no_data));
                        }
                    }
                    // A full reload with no rows swaps the list for the empty view.
                    if (items == null || items.size() == 0) {
                        showEmptyState(true);
                    }
                    stopRefreshing();

                    // 修改排序icon
                    updateSortIcon();
                } else {
                    // A failed full reload shows the empty view and the server message each time;
                    // a failed load-more shows the message only while canShowMessage is true.
                    if (requestType != 1) {
                        showEmptyState(true);
                        CommonUtils.showMessage(getActivity(), resultMAP.get("message").toString());
                    } else if (canShowMessage) {
                        CommonUtils.showMessage(getActivity(), resultMAP.get("message").toString());
                        canShowMessage = false;
                    }
                    if (requestType == 1) {
                        pageOffset -= 10;
                    }
                    stopRefreshing();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }

    }

    /**
     * Hides the whole refresh layout as well, so pulling is not possible; tapping the empty view
     * starts a reload instead.
     */
    private void showEmptyState(boolean b) {
        emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
        listView.setVisibility(b ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator that matches requestType; while it is still -1, neither is stopped.
     */
    private void stopRefreshing() {
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All three actions lead to the same full reload from offset 0.
            if (action.equals("com.zkml.careasyapp.jiaochefinish") || action.equals("com.zkml.careasyapp.deletehaipaichecarfinish") || action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreateView; a recreated view does not register a second
        // receiver, so one unregister here is enough.
        getActivity().unregisterReceiver(finishReceiver);
    }


}
