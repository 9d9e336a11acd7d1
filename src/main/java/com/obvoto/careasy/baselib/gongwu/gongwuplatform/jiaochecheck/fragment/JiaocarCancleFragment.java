/*
 * Shows a paged list of CANCEL-status orders fetched from checkPageListUrl, with an order-number
 * search and an end-time sort, inside a pull-to-refresh layout that also loads more rows at the
 * bottom. onViewCreated wires the views, the search history and the listeners. Every reload path
 * (swipe, becoming visible, search, sort click, clearing the box, the reload buttons, broadcasts)
 * goes through onRefresh or reloadData, which reset offset and call requestList. requestList sends
 * the request asynchronously, and onResult merges the returned page into mList according to
 * loadMode, then shows either the list or the empty view. loadMode, offset and isSearch are set
 * before each request and read when its result arrives, so they must be set before requestList
 * runs.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter.JiaoCheAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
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
 * 取消
 */
public class JiaocarCancleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    //---------------------------------------------------------------------------------------------
    // 组件
    //---------------------------------------------------------------------------------------------
    private RefreshLayout refreshLF;
    //    listview
    private ExtendedListView refreshLV;
    //空的
    private LinearLayout emptyRootLL;
    //网络错误
    private LinearLayout netErrorLayout;
    //刷新按钮
    private Button reloadButton;
    //网络错误重新刷新
    private Button reloadBtnNET;
    /**
     * Inflated without a parent in initViews and added as the list header at most once in
     * initPageData.
     */
    private View headerView;
    // 2：刷新；1：加载更多
    private int loadMode = -1;
    //分页查询的偏移量，也就是当前页
    private int offset;
    /**
     * Backing list handed to the adapter. A refresh replaces its contents and a load-more appends
     * to them, so it must stay the same instance the adapter holds.
     */
    private List<JiaoCheBean> mList;
    private JiaoCheAdapter adapter;
    /**
     * Becomes true once initViews has run, so setUserVisibleHint only refreshes when the views
     * exist. onResult sets it back to false, so after the first result, becoming visible again no
     * longer triggers a refresh.
     */
    private boolean pageReady = false;
    private FinishReceiver finishReceiver;
    private AutoCompleteTextView querySearchACT;
    private ImageButton searchClearBtn;
    private SharedPreferences mSharedPreferences;
    /**
     * Limits load-more error toasts to one until a non-empty page arrives and sets it back to
     * true.
     */
    private boolean firstDialog = true;
    private LinearLayout filterLayout;
    private ImageView rankApplyTimeImage;
    /**
     * Current trimmed search text, sent as the "orderSn" parameter; an empty string means no
     * search filter.
     */
    private String SGPeopleChildMsgWillDispatchOrderInfoInquery = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);
        // Registered only while finishReceiver is null, so a recreated view does not add a second
        // receiver; it stays registered until onDestroy.
        if (finishReceiver == null) {
            registerFinishReceiver();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls onRefresh before the superclass records the new hint.
        if (isVisibleToUser && pageReady) {
                /*
                只有可见并且页面加载完毕了才加载数据
                如果在initData()里面加载数据，打开页面时，当前页并没有显示，但是会加载数据，执行任务，造成数据的浪费
                 */
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //广播监听 接收审核过的数据 并重新初始化
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        // Any of these three actions makes FinishReceiver call onRefresh.
        filter.addAction("com.zkml.careasyapp.jiaochefinish");
        filter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        filter.addAction("com.zkml.careasyapp.feidanfinish");
        finishReceiver = new FinishReceiver();
        getActivity().registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because the later steps use querySearchACT, refreshLV,
        // headerView and refreshLF, which it assigns.
        initViews(view);
        initSearchHistory();
        initPageData();
        initClick();
    }

    private void initSearchHistory() {
        //        初始化搜索框的历史搜索记录
        mSharedPreferences = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String search_history = mSharedPreferences.getString("historykey", "");
        searchHistory(search_history);
    }

    /**
     * Splitting an empty history gives one empty entry. Only the last 10 stored entries are
     * offered, in insertion order.
     */
    private void searchHistory(String search_history) {
        String[] array = search_history.split(",");
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, array);
        // Example: with 13 stored entries the copy starts at index 3, so entries 3 through 12 are
        // shown.
        if (array.length > 10) {
            String[] array1 = new String[10];
            System.arraycopy(array, array.length - 10, array1, 0, 10);
            adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, array1);
        }
        querySearchACT.setAdapter(adapter);
        // Picking a suggestion fills the box and then runs the same search path as the keyboard
        // search action.
        querySearchACT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSearchKey();
            }
        });
    }

    private void getSearchKey() {
        SGPeopleChildMsgWillDispatchOrderInfoInquery = querySearchACT.getText().toString().trim();
        // A blank query only shows a toast; the list and the paging state stay untouched.
        if (TextUtils.isEmpty(SGPeopleChildMsgWillDispatchOrderInfoInquery)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            offset = 0;
            isSearch = true;
            saveSearchHistory();
            // The list is emptied and the adapter notified before the posted request runs, so old
            // rows disappear while the search loads.
            if (null != mList) {
                mList.clear();
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    /**
     * True from a search until its result arrives. onLoad ignores load-more while it is set, so a
     * search result page is not extended.
     */
    private boolean isSearch = false;

    /**
     * Appends "key," to the stored history only when that exact entry is not already present.
     */
    private void saveSearchHistory() {
        /*
         * 搜索历史，利用SharedPreferences保存搜索过的字符串
         * 输入完成后，点击虚拟键盘上的搜索按钮就保存该历史
         */
        String history = querySearchACT.getText().toString().trim();
        String search_history = mSharedPreferences.getString("historykey", "");
        StringBuilder historyStr = new StringBuilder(search_history);
        SharedPreferences.Editor editor;
        if (!TextUtils.isEmpty(history)) {
            historyStr.append(history).append(",");
            // The comma wrapping matches whole entries only. Example: stored "ab,b," becomes
            // ",ab,b,", which contains ",b,", so "b" is not appended again; "a" is appended
            // because ",a," is not found.
            if (!("," + search_history).contains("," + history + ",")) {
                editor = mSharedPreferences.edit();
                editor.putString("historykey", historyStr.toString());
                editor.apply();
            }
        }
    }

    private LinearLayout llRankApplyTimeUpOrDwon;

    private void initViews(View view) {
        // Hiding the soft keyboard clears focus from the search box.
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                LogUtils.print("keyboard", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                LogUtils.print("keyboard", "键盘隐藏 高度" + height);
                querySearchACT.clearFocus();
            }
        });
        pageReady = true;
        refreshLF = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLF.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLV = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyRootLL = (LinearLayout) view.findViewById(R.id.empty_view);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadBtnNET = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);
        querySearchACT = (AutoCompleteTextView) view.findViewById(R.id.query);
        querySearchACT.setHint(R.string.hint_input_key_ds);
        searchClearBtn = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchBtn = (Button) view.findViewById(R.id.search);
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        llRankApplyTimeUpOrDwon = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) view.findViewById(R.id.rank_apply_time_image);


        filterLayout.setVisibility(View.VISIBLE);
        llRankApplyTimeUpOrDwon.setVisibility(View.VISIBLE);
        llRankApplyTimeUpOrDwon.setOnClickListener(this);
        searchClearBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchBtn.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The button is hidden, so searches start from the keyboard's search action or from a
        // suggestion pick.
        searchBtn.setVisibility(View.GONE);
        // 监听输入框输入状态
        querySearchACT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {//当监听到文本变化时，该方法就会被调用
                if (TextUtils.isEmpty(editable.toString())) {//当editable为空值的时候，说明手动将输入框中的字符清空了
                    SGPeopleChildMsgWillDispatchOrderInfoInquery = "";
                    // Also runs when the clear button empties the box, so clearing reloads the
                    // unfiltered first page.
                    onRefresh();
                }
            }
        });
        querySearchACT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchKey();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            querySearchACT.setText("");

        } else if (i == R.id.search) {
            getSearchKey();

        } else if (i == R.id.rank_apply_time_ll) {
            // The counter starts at -1, so clicks cycle ASC, none, DESC. The first click gives 0
            // (ASC), the second 1 (none), the third 2 (DESC) and the fourth 3 (ASC again).
            ++_clickTimeUpOrDown;
            if ((_clickTimeUpOrDown % 3) == 0) {
                endTimeSortKey = sortAsc;
            } else if ((_clickTimeUpOrDown % 3) == 1) {
                endTimeSortKey = sortNone;
            } else if ((_clickTimeUpOrDown % 3) == 2) {
                endTimeSortKey = sortDesc;
            } else {
                endTimeSortKey = sortNone;
            }
            onRefresh();
        }
    }

    // 排序取值：不排序、升序、降序
    private final String sortNone = "";
    private final String sortAsc = "ASC";
    private final String sortDesc = "DESC";
    // 排序按钮点击次数
    private int _clickTimeUpOrDown = -1;
    // 默认不排序
    private String endTimeSortKey = sortNone;

    /**
     * Called from onResult only after a successful response, so the arrow icon reflects the sort
     * of the last completed request rather than the click itself.
     */
    private void setTimeUpOrDownBtnTitle(String type) {
        if (sortAsc.equals(type)) {
            rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
        } else if (sortNone.equals(type)) {
            rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
        } else if (sortDesc.equals(type)) {
            rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
        } else {
            rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
        }
    }

    /**
     * loadMode 2 here means the first result is treated as a refresh and replaces the list.
     */
    private void initPageData() {
        mList = new ArrayList<JiaoCheBean>();
        //添加 header
        if (refreshLV.getHeaderViewsCount() == 0) {
            refreshLV.addHeaderView(headerView);
        }
        Log.e("gac", "initData");
        loadMode = 2;
    }

    private void initClick() {
        refreshLF.setOnRefreshListener(this);
        refreshLF.setOnLoadListener(this);
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        emptyRootLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        reloadBtnNET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Does the same reset as onRefresh and is used by the error and empty views, but it does not
     * clear the load-more indicator.
     */
    private void reloadData() {
        loadMode = 2;
        offset = 0;
        // Posting runs the runnable on the UI thread through the layout's message queue.
        refreshLF.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLF.setRefreshing(true);
                requestList();
            }
        }));
    }

    /**
     * With no network, the error layout is shown and the refresh spinner is stopped.
     */
    private void requestList() {
        // When online, the empty and error views are hidden first so the list is visible while the
        // request runs.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            setEmptyVisible(false);
            emptyRootLL.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            // The offset advances in steps of 10 per page: 0, 10, 20 and so on.
            params.put("offset", offset + "");
            params.put("orderCarStatus", "CANCEL");
            //搜索，输入单号
            params.put("orderSn", SGPeopleChildMsgWillDispatchOrderInfoInquery);
            //时间排序
            params.put("endTimeSort", endTimeSortKey);
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            Log.e("gac", "Request Message");
            task.setCallback(this);
            task.execute(CarEasyApiConstants.checkPageListUrl, params);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                // Undoes the step made by onLoad. Example: onLoad raised offset from 10 to 20;
                // with no network it returns to 10, so the next load-more asks for the same page.
                offset -= 10;
            }
            stopRefreshing();
        }
    }

    @Override
    public void onLoad() {
        // Each load-more asks for the next page of 10 after the current offset.
        if (!isSearch) {
            loadMode = 1;
            offset += 10;
            requestList();
        }
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;
        refreshLF.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLF.setRefreshing(true);
                // Clears any load-more indicator so only the refresh spinner shows.
                refreshLF.setLoading(false);
                requestList();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> paramsMap) {
        try {
            // Results that arrive after the fragment is detached are dropped without touching the
            // views.
            if (isAdded()) {

                pageReady = false;
                isSearch = false;
                Log.e("JiaocarCancleFragment", "resultMAP:" + result);
                // The response carries "result". On success it also carries a "model" whose JSON
                // holds "list" (the page rows) and "scopeMap".
                if (((String) result.get("result")).equals("success")) {
                    Map<String, Object> m = JsonUtils.jsonToMap(result.get("model").toString());
                    String model = m.get("list").toString();
                    String scopeMap = (String) m.get("scopeMap");
                    List<JiaoCheBean> tmpList = JsonUtils.fromJson(model,
                            new TypeToken<List<JiaoCheBean>>() {
                            });
                    refreshLF.setRefreshing(false);
                    // An empty page on refresh empties the list. On load-more it only shows a
                    // no-data toast and leaves the offset advanced.
                    if (null == tmpList || tmpList.size() == 0) {
                        if (loadMode == 2) {
                            mList.clear();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        if (loadMode == 2) {
                            mList.clear();
                            mList.addAll(tmpList);
                        } else if (loadMode == 1) {
                            mList.addAll(tmpList);
                        }
                        // The adapter is created on the first non-empty page and keeps the
                        // scopeMap of that response; later pages only notify it.
                        if (null != adapter) {
                            //                    更新显示数据列表
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new JiaoCheAdapter(getActivity(), mList, scopeMap);
                            refreshLV.setAdapter(adapter);
                        }
                        firstDialog = true;
                    }
                    // An empty list switches to the empty view, which also hides the refresh
                    // layout itself; tapping the empty view reloads through reloadData.
                    if (null == mList || mList.size() == 0) {
                        setEmptyVisible(true);
                    }
                    stopRefreshing();
                    setTimeUpOrDownBtnTitle(endTimeSortKey);
                } else {
                    // On failure, a load-more toasts at most once while firstDialog is set,
                    // whereas a refresh shows the empty view and always toasts the server message.
                    if (loadMode == 1) {
                        if (firstDialog) {
                            CommonUtils.showToast(getActivity(), result.get("message").toString());
                            firstDialog = false;
                        }
                    } else {
                        setEmptyVisible(true);
                        CommonUtils.showToast(getActivity(), result.get("message").toString());
                    }
                    // Rolls back the page step from onLoad so a retry asks for the same page.
                    if (loadMode == 1) {
                        offset -= 10;
                    }
                    stopRefreshing();
                }
            }
        } catch (Exception e) {
            // Any parse or cast error ends here with a system-error toast; stopRefreshing is not
            // called on this path.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * Shows the empty view in place of both the list and its refresh layout, or the reverse.
     */
    private void setEmptyVisible(boolean visible) {
        emptyRootLL.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshLV.setVisibility(visible ? View.GONE : View.VISIBLE);
        refreshLF.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void stopRefreshing() {
        // Which indicator stops depends on loadMode, so loadMode must still match the request that
        // just finished.
        if (loadMode == 2) {
            refreshLF.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLF.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //        销毁广播
        getActivity().unregisterReceiver(finishReceiver);
    }

    /**
     * 接收到广播后更新数据
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any of the three actions triggers a first-page reload with the current search and
            // sort.
            if (action.equals("com.zkml.careasyapp.jiaochefinish")
                    || action.equals("com.zkml.careasyapp.deletehaipaichecarfinish")
                    || action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }
        }
    }

}
