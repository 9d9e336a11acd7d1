/*
 * Shows a paged list of orders requested from CarEasyApiConstants.pageReviewUrl with
 * orderCarStatus RETURN and customerType GOV_COM, with pull-to-refresh, load-more in steps of 10,
 * keyword search with a stored history, and a three-state sort sent as confirmEndTimeSort. Every
 * load path sets currentListRequestType and pageOffset first, then loadCurrentPage or loadOrders
 * sends the request through RequestTask with this fragment as callback. onResult reads
 * currentListRequestType to decide whether the returned page replaces dataList (2) or is appended
 * to it (1), and it takes pageOffset back when a load-more fails. Refreshes are also started by
 * the "com.zkml.careasyapp.feidanfinish" broadcast, by finishPage through the callback handed to
 * RentJiaocheBudanLiChengActivity, and by becoming visible while hasInitialized is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.PageFinisher;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheBudanLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaocheOrderAdapter;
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
 * Acts as its own refresh, load-more, click and request listener, so all of these callbacks share
 * the paging fields below.
 */
public class RentJiaoCarHasVerifyFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, PageFinisher,
        RequestTask.RequestCallback,
        RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView, reloadLayout,topLayout;
    private Button reloadButton,reloadNetButton;
    /**
     * Offset of the page sent as "offset". Refreshes and searches reset it to 0, each load-more
     * adds 10, and a load-more that fails or finds no network takes the 10 back.
     */
    private int pageOffset;
    private List<JiaoCheBean> dataList;
    private SharedPreferences searchHistorySharedPreferences;
    private String keyword ="";
    /**
     * Set by saveSearchHistory when the trimmed text is not empty, and cleared only by
     * saveSearchHistory when it is empty. loadCurrentPage uses it to choose loadSearchResults over
     * loadOrders.
     */
    private boolean searching = false;
    private  View headerView;
    /**
     * Set by initViews and cleared by every onResult that runs while the fragment is added, so
     * setUserVisibleHint refreshes on becoming visible only until the first response is handled.
     */
    private boolean hasInitialized = false;

    private AutoCompleteTextView auto;
    private JiaocheOrderAdapter adapter;
    /**
     * True while a load-more failure may still show its toast. The first such failure toasts and
     * clears it, and the next non-empty page sets it again, so repeated failed load-mores toast
     * once.
     */
    private boolean isLoadFailure = true;



    private RefreshReceiver refreshReceiver;//刷新广播

    private LinearLayout ll_filter;//筛选区域
    private LinearLayout rank_use_time_ll;//按归还时间排序区域
    private ImageView rank_use_time_image;//归还时间排序icon
    /**
     * -1 until the first request, 1 for load-more (append, take the offset back on failure) and 2
     * for refresh or a new search (replace the list). While it is -1, stopRefreshAnimation stops
     * nothing.
     */
    private int currentListRequestType = -1;
    private final String SORT_NORMAL = "";//没有排序条件
    private final String SORT_ASC = "ASC";//以归还时间升序排序
    private final String SORT_DESC = "DESC";//以归还时间降序排序
    private String currentSort = SORT_NORMAL ;//当前排序条件
    /**
     * Starts at -1 so the first tap on the sort area makes it 0, which updateSortOrder maps to
     * ascending.
     */
    private int sortChangeClickCount = -1;//点击次数
    /**
     * True from performSearch until its response reaches onResult; onLoad ignores load-more
     * requests during that time.
     */
    private boolean searchMode = false;//是否为搜索模式

    private ImageButton search_clear;
    private Button search;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_hasjiaoche, container, false);
        // The null check keeps the receiver from being registered twice when the view is created
        // again for the same fragment instance; it is unregistered only in onDestroy.
        if (refreshReceiver == null) {
            registerRefreshBroadcastReceiver();
        }
        return view;

    }


    /**
     * 注册刷新广播接收器
     */
    private void registerRefreshBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasyapp.feidanfinish");
        refreshReceiver = new RefreshReceiver();
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void finishPage() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; both go through the hosting activity.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPageData();
        bindListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // hasInitialized keeps this from reaching views that initViews has not yet looked up,
        // since a visibility hint can arrive before the view exists.
        if(isVisibleToUser && hasInitialized){
            onRefresh();
        }

        super.setUserVisibleHint(isVisibleToUser);

    }

    private void initViews(View view) {

        // Hiding the keyboard takes focus off the search field; showing it only logs the height.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.log("mzkml","键盘显示 高度"+keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.log("mzkml","键盘隐藏 高度"+keyboardHeight);
                auto.clearFocus();
            }
        });

        // Set as soon as the views exist; from here on setUserVisibleHint may call onRefresh.
        hasInitialized = true;
        refreshLayout = view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,R.color.color_bule2, R.color.color_bule3);
        listView = view.findViewById(R.id.lv_common);
        emptyView = view.findViewById(R.id.empty_view);
        reloadLayout = view.findViewById(R.id.linearLayout3);
        topLayout = view.findViewById(R.id.top);
        reloadNetButton = view.findViewById(R.id.loadagainnet);

        // Inflated without a parent; initPageData adds it as the list header only when the list
        // has none yet.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

        reloadButton = view.findViewById(R.id.loadagain);

        auto = view.findViewById(R.id.query);
        auto.setHint(R.string.hint_input_key_ddsy);
        search_clear = view.findViewById(R.id.search_clear);
        search = view.findViewById(R.id.search);


        search_clear.setOnClickListener(this);
        search.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        search.setVisibility(View.GONE);
        search.setOnClickListener(this);
        auto.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Only an emptied field triggers work. Clearing the text, including through the clear
            // button, resets keyword and reloads page 0. Typing alone never searches; that waits
            // for the search key, the search button or a history pick.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {

                    keyword = "";
                    onRefresh();//为空时刷新数据

                }
            }

        });
        auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; other editor actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                  RentJiaoCarHasVerifyFragment.this.performSearch();
                    return true;
                }
                return false;
            }
        });

        //排序相关控件初始化
        ll_filter = view.findViewById(R.id.ll_filter);
        rank_use_time_ll = view.findViewById(R.id.rank_use_time_ll);
        rank_use_time_image = (ImageView) view.findViewById(R.id.rank_use_time_image);
        ll_filter.setVisibility(View.VISIBLE);
        rank_use_time_ll.setVisibility(View.VISIBLE);
        rank_use_time_ll.setOnClickListener(this);

        // Registers this fragment as the PageFinisher of RentJiaocheBudanLiChengActivity, whose
        // finishPage call leads to onRefresh.
        RentJiaocheBudanLiChengActivity.setRefreshCallback(this);

    }

    private void initPageData() {
        searchHistorySharedPreferences = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);

        // Suggestions are built only here, so keys saved later do not appear until this runs
        // again.
        setSearchedHistory(searchHistorySharedPreferences.getString("historykey", ""));
        dataList = new ArrayList<>();
        // Cleared so the first result after the views are rebuilt creates a new adapter and
        // attaches it to the new listView, instead of only notifying an adapter tied to the old
        // one.
        adapter = null;

        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        Log.e("gac", "initData");

    }


    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The reload and empty views are the way back from an error, because showEmptyState(true)
        // hides the refresh layout and with it pull-to-refresh.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLoading();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLoading();
            }
        });

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentJiaoCarHasVerifyFragment.this.restartLoading();
            }
        });
    }

    /**
     * Same reset as onRefresh, but it always calls loadOrders whatever the searching flag, and it
     * leaves the load-more indicator alone.
     */
    private void restartLoading() {

        currentListRequestType = 2;
        pageOffset = 0;
        // post runs the Thread's run method on the main thread. The Thread is never started; it
        // only wraps the Runnable.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadOrders();
            }
        }));
    }

    /**
     * Builds the same parameters as loadOrders but takes the keyword from its argument.
     * loadCurrentPage passes the keyword field, so both routes send the same request.
     */
    private void loadSearchResults(String keyword) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("offset", "" + pageOffset);
            maps.put("orderCarStatus", "RETURN");
            maps.put("customerType", "GOV_COM");
            maps.put("keyword", keyword);
            maps.put("confirmEndTimeSort", currentSort);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            String url = CarEasyApiConstants.pageReviewUrl;
            requestTask.execute(url, maps);
        } else {
            // With no network the request is not sent and the reload layout is shown. Any refresh
            // indicator already started is stopped.
            reloadLayout.setVisibility(View.VISIBLE);
            if (currentListRequestType == 1) {
                pageOffset -= 10;
            }
            stopRefreshAnimation();
        }
    }

    /**
     * Requests the page at pageOffset with the current keyword and sort; the answer arrives in
     * onResult. The empty and reload views are hidden first so an earlier error state does not
     * stay over the list.
     */
    private void loadOrders() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("offset", "" + pageOffset);
            maps.put("orderCarStatus", "RETURN");
            maps.put("customerType", "GOV_COM");
            maps.put("keyword", this.keyword);
            maps.put("confirmEndTimeSort", currentSort);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            String url = CarEasyApiConstants.pageReviewUrl;
            requestTask.execute(url, maps);
        } else {
            reloadLayout.setVisibility(View.VISIBLE);
            if (currentListRequestType == 1) {
                pageOffset -= 10;
            }
            stopRefreshAnimation();
        }
    }


    @Override
    public void onLoad() {
        if(!this.searchMode){
            currentListRequestType = 1;
            // The offset is raised before the request and rolled back when the request fails, so
            // the next load-more asks for the same page again.
            pageOffset += 10;
            loadCurrentPage();
        }

    }

    @Override
    public void onRefresh() {

        currentListRequestType = 2;
        pageOffset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Clears any load-more indicator, since once the type is 2 stopRefreshAnimation
                // stops only the refresh indicator.
                refreshLayout.setLoading(false);
                loadCurrentPage();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> opjResult, Map<String, String> header) {
        try {
            if (isAdded()) {
                hasInitialized = false;
                this.searchMode =false;
                // The "5" branch handles the list response; the "6" branch below shows the empty
                // view with a no-more-data toast.
                if (CarEasyApiConstants.defaultStatusFive == "5") {
                    // A response without "result" throws here and ends in the system error toast
                    // in the catch block.
                    if (((String) opjResult.get("result")).equals("success")) {
                        Map<String, Object> model = JsonUtils.jsonToMap(opjResult.get("model").toString());
                        // scopeMap reaches only a newly created adapter, so it is taken from the
                        // first non-empty page after initPageData.
                        final String list = model.get("list").toString();
                        String scopeMap = (String) model.get("scopeMap");

                        final List<JiaoCheBean> perList = JsonUtils.fromJson(list, new TypeToken<List<JiaoCheBean>>() {
                        });


                        refreshLayout.setRefreshing(false);
                        // Example: after a refresh that returned 10 rows, a load-more at offset 10
                        // returning 4 rows appends them for 14; a later refresh returning 3
                        // replaces all 14 with 3.
                        if (perList != null && perList.size() != 0) {
                            if (currentListRequestType == 2) {
                                dataList.clear();
                                dataList.addAll(perList);
                            } else if (currentListRequestType == 1) {
                                dataList.addAll(perList);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new JiaocheOrderAdapter(getActivity(), dataList, scopeMap);
                                listView.setAdapter(adapter);
                            }
                            this.isLoadFailure = true;
                        } else {
                            //没有数据
                            if (currentListRequestType == 2) {
                                dataList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page on load-more keeps the current rows and shows only
                                // the no-data toast.
                                showToast(getString(R.string.no_data));
                            }
                        }
                        // Shows the empty view whenever nothing is left to list, which also hides
                        // the list and the refresh layout.
                        if (dataList == null || dataList.size() == 0) {
                            showEmptyState(true);
                        }
                        stopRefreshAnimation();
                    } else {
                        // 加载更多失败时只提示一次
                        if (currentListRequestType != 1) {
                            showEmptyState(true);
                            CommonUtils.showToast(getActivity(), opjResult.get("message").toString());
                        } else if (this.isLoadFailure) {
                            CommonUtils.showToast(getActivity(), opjResult.get("message").toString());
                            this.isLoadFailure = false;
                        }
                        if (currentListRequestType == 1) {
                            pageOffset -= 10;
                        }
                        stopRefreshAnimation();
                        // Returning here skips updateSortIcon, so the icon keeps its previous
                        // state after a failed response.
                        return;
                    }
                }

                if (CarEasyApiConstants.defaultStatusFive == "6") {

                    // For refresh and load-more both indicators are stopped before the empty view
                    // is shown.
                    if (this.currentListRequestType == 1 || this.currentListRequestType == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        showToast(getString(R.string.notdatemore));
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                // The sort icon follows currentSort only once a response is handled, not at the
                // moment of the tap.
                updateSortIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }


    /**
     * The empty view and the list swap places, and the refresh layout is hidden together with the
     * list.
     */
    private  void showEmptyState(boolean showEmpty){
        emptyView.setVisibility(showEmpty ? View.VISIBLE:View.GONE);
        listView.setVisibility(showEmpty? View.GONE:View.VISIBLE);
        refreshLayout.setVisibility(!showEmpty? View.VISIBLE:View.GONE);
    }

    /**
     * Stops only the indicator that matches the current request type, so each request clears what
     * its own starter turned on.
     */
    private void stopRefreshAnimation(){
        if (currentListRequestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (currentListRequestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    private void loadCurrentPage() {
        if (searching)
            loadSearchResults(keyword);
        else
            loadOrders();
    }

    /**
     * History is stored as comma-terminated entries. Splitting drops the trailing empty piece, and
     * an empty store yields a single empty suggestion. Only the last 10 entries are offered, and
     * since new keys are appended, these are the newest ones.
     */
    private void setSearchedHistory(String historyValues) {
        String[] saveHistory = historyValues.split(",");
        ArrayAdapter adapter = new ArrayAdapter(
                getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                saveHistory);
        // Example: 13 stored keys put indexes 3 to 12 in the dropdown.
        if (saveHistory.length > 10) {
            String[] tempSave = new String[10];
            System.arraycopy(saveHistory, saveHistory.length - 10, tempSave, 0, 10);
            adapter = new ArrayAdapter(
                    getActivity(),
                    android.R.layout.simple_dropdown_item_1line,
                    tempSave);
        }
        auto.setAdapter(adapter);
        // Picking a suggestion searches at once; the field already holds the picked text when the
        // listener runs, so performSearch reads it.
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RentJiaoCarHasVerifyFragment.this.performSearch();
            }

        });

    }

    /**
     * The flag that picks search requests is set from the current text even when the key is
     * already stored. The key is written only when it is not already a stored entry.
     */
    private void saveSearchHistory() {
        String searchKey = auto.getText().toString().trim();
        String historyValues = searchHistorySharedPreferences.getString("historykey", "");
        StringBuilder sb = new StringBuilder(historyValues);
        if (!TextUtils.isEmpty(searchKey)) {
            searching = true;
            sb.append(searchKey + ",");
            // Prefixing a comma makes the match whole-entry: with "a,b," stored, "b" finds ",b,"
            // and is not written again, while "ab" is not found and the store becomes "a,b,ab,".
            if (!("," + historyValues).contains("," + searchKey + ",")) {
                SharedPreferences.Editor editor = searchHistorySharedPreferences.edit();
                editor.putString("historykey", sb.toString());
                editor.commit();
            }
        } else {
            searching = false;
        }
    }



    private void performSearch() {

        keyword = auto.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            // Page 0, refresh type and search mode are set before the request, so onResult
            // replaces the list and load-more waits.
            pageOffset = 0;
            this.searchMode =true;
            currentListRequestType = 2;
            saveSearchHistory();
            if (dataList != null) {
                dataList.clear();
            }
            // The list is emptied and the adapter told at once, so old rows vanish while the
            // search is pending.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            refreshLayout.post(new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refreshLayout.setLoading(false);
                    loadCurrentPage();
                }
            }));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.search_clear) {
            // Emptying the text fires afterTextChanged, which resets keyword and refreshes;
            // nothing is requested here directly.
            auto.setText("");
        } else if (id == R.id.search) {
            performSearch();
        } else if (id == R.id.rank_use_time_ll) {
            // Advances the sort state, then reloads from page 0 with it.
            sortChangeClickCount++;
            updateSortOrder();
            onRefresh();
        }
    }

    //根据当前排序条件改变排序
    private void updateSortOrder() {
        // Taps cycle ascending, none, descending: counts 0, 1 and 2 map to those, and count 3
        // gives 3 % 3 = 0, ascending again.
        int currentFilterStatus = sortChangeClickCount % 3;

        switch (currentFilterStatus) {
            case 0:
                currentSort = SORT_ASC;
                break;
            case 1:
                currentSort = SORT_NORMAL;
                break;
            case 2:
                currentSort = SORT_DESC;
                break;
            // Reached only for a negative remainder, which needs the counter to wrap past
            // Integer.MAX_VALUE.
            default:
                currentSort = SORT_NORMAL;
                break;
        }
    }

    //更新排序icon
    private void updateSortIcon() {
        // Picks the arrow for currentSort; any other value shows the neutral icon.
        switch (currentSort) {

            case SORT_ASC:
                rank_use_time_image.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case SORT_NORMAL:
                rank_use_time_image.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
            case SORT_DESC:
                rank_use_time_image.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                rank_use_time_image.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
        }

    }


    /**
     * 接收刷新广播并执行刷新
     */
    private class RefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in registerRefreshBroadcastReceiver reloads page 0
            // through onRefresh.
            if (intent.getAction().equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }
        }
    }


    @Override
    public void onResume(){
        super.onResume();
    }


    @Override
    public void onPause(){
        super.onPause();
    }


}
