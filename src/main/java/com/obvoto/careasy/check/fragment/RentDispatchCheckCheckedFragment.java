/*
 * Shows a paged list of orders from the dispatch-check order endpoint, requested with an empty
 * dispatchCheckStatus, with an order-number search, a saved search history and two three-state
 * sort headers. Every load goes through requestOrders, which sends the offset, search key and
 * active sort field; onResult then replaces or extends the shared orders list according to
 * loadMode, which onRefresh (2) or onLoad (1) sets just before the request. mPage is an item
 * offset that moves in steps of 10 and is stepped back when a load-more fails or returns nothing.
 * The first load waits until the fragment has been shown and its views exist, coordinated through
 * dataLoaded, pendingRefresh, setUserVisibleHint and onResume.
 */
package com.obvoto.careasy.check.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.check.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 派车审核：已审核订单列表
 */
public class RentDispatchCheckCheckedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private View headerView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkLayout;
    private ExtendedListView listView;
    private RefreshLayout refreshLayout;
    private AutoCompleteTextView searchEt;
    private ImageButton searchClear;
    /**
     * Search history store; all entries sit in one string under historykey, each entry followed by
     * a comma.
     */
    private SharedPreferences historys;
    /**
     * True from view setup until a response is handled, and again after handling fails; visibility
     * and resume refreshes run only while it is true.
     */
    private boolean dataLoaded = false;
    /**
     * Set once the fragment has been shown, so onResume can run the refresh that
     * setUserVisibleHint could not run before the views existed.
     */
    private boolean pendingRefresh = false;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the same object.
     */
    private List<OrderBaseBean> orders = new ArrayList<>();
    /**
     * Created on the first non-empty response and reused for every later one.
     */
    private OrderAdapter adapter;
    /**
     * 0 after view setup, 1 for load-more, 2 for refresh; onResult and stopLoading branch on the
     * mode of the latest request.
     */
    private int loadMode = -1;
    /**
     * Item offset sent as offset; load-more adds 10 and refresh resets it to 0.
     */
    private int mPage = 0;

    /**
     * Order number filter, sent as applySn only when non-empty.
     */
    private String searchKey = "";

    //申请时间排序
    private final String dateOrderDefault = "";
    private final String dateOrderASC = "ASC";
    private final String dateOrderDESC = "DESC";
    /**
     * Current apply-time order, sent as dateCreatedSort only when non-empty, so the empty default
     * sends no sort for this column.
     */
    private String dateOrderby = dateOrderDefault;
    private LinearLayout applyTimeLL;
    private ImageView applyTimeImage;
    /**
     * Apply-time click counter; -1 means no clicks since the last reset, and its value mod 3 picks
     * the order in refreshApplyTimeIcon.
     */
    private int clickTimes = -1;
    /**
     * True when the apply-time header was the last sort header clicked.
     */
    private boolean isClick = false;
    //用车时间排序
    private final String timeOrderDefault = "";
    private final String timeOrderASC = "ASC";
    private final String timeOrderDESC = "DESC";
    /**
     * Current use-time order, sent as startTimeSort only when non-empty.
     */
    private String timeOrderby = timeOrderDefault;
    private LinearLayout useTimeLL;
    private ImageView useTimeImage;
    /**
     * Same counter scheme as clickTimes, for the use-time header.
     */
    private int useTimeClickTimes = -1;
    private boolean isUseTimeClick = false;


    public RentDispatchCheckCheckedFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);
        initViews(view);
        initSearchHistory();
        bindListeners();

        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return view;
    }

    private void initSearchHistory() {
        historys = getActivity().getSharedPreferences("key_search_history.xml", Context
                .MODE_PRIVATE);
        //如果sp中已有数据就把查询历史做成一个下拉列表
        String historyStr = historys.getString("historykey", "");
        showSearchHistory(historyStr);
    }

    private void showSearchHistory(String history) {
        // String.split drops trailing empty strings, so the comma after the last entry adds no
        // blank suggestion, e.g. "a,b,c," gives three entries.
        String[] autoCompletes = history.split(",");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout
                .simple_dropdown_item_1line, autoCompletes);
        // Only the last 10 entries are offered, and these are the newest ones because new terms
        // are appended at the end.
        if (autoCompletes.length > 10) {
            String[] newStr = new String[10];
            System.arraycopy(autoCompletes, autoCompletes.length - 10, newStr, 0, 10);
            arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout
                    .simple_dropdown_item_1line, newStr);
        }
        searchEt.setAdapter(arrayAdapter);
        // Choosing a suggestion runs search on the completed text straight away.
        searchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                search();
            }
        });
    }

    /**
     * An empty key only shows a toast and loads nothing; otherwise the key is saved to history,
     * the list is emptied and a refresh starts from offset 0.
     */
    private void search() {//搜索查询数据
        searchKey = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            mPage = 0;
            saveSearchHistory();
            if(orders!=null){

                // Emptied before the request so old rows are not shown while the filtered page
                // loads.
                orders.clear();

            }
            if(adapter!=null){
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }

            onRefresh();
        }
    }

    private void saveSearchHistory() {
        String text = searchEt.getText().toString().trim();
        String oldText = historys.getString("historykey", "");
        StringBuilder builder = new StringBuilder(oldText);
        // The term is added only when the stored string does not already contain "term,". Whole
        // entries match, so "12," is not found inside "312,".
        if (!TextUtils.isEmpty(text)) {//不重复保存相同的历史记录
            builder.append(text).append(",");
            // The leading comma makes the match cover whole entries: for stored "ab,cd," the key
            // "cd" is found as ",cd," and nothing is written, while the key "c" is saved.
            if (!("," + oldText).contains("," + text + ",")) {
                SharedPreferences.Editor editor = historys.edit();
                editor.putString("historykey", builder.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View view) {
        // When the soft keyboard hides, the search box gives up focus.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int i) {
                LogUtils.log("mzkml", "键盘显示 高度" + i);
            }

            @Override
            public void onKeyboardHide(int i) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + i);
                searchEt.clearFocus();
            }
        });
        // Marks the views as ready, so a refresh left pending by setUserVisibleHint can run from
        // onResume.
        dataLoaded = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color
                .color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        noNetworkLayout.setOnClickListener(this);
        view.findViewById(R.id.loadagainnet).setOnClickListener(this);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        // Starting mode only; every request path here sets 1 or 2 before requesting.
        loadMode = 0;
        LinearLayout searchLL = (LinearLayout) view.findViewById(R.id.ll_search);
        searchLL.setVisibility(View.GONE);
        searchEt = (AutoCompleteTextView) view.findViewById(R.id.query);
        
        searchEt.setHint(R.string.diaodu_search_hint);
        searchClear = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchExit = (Button) view.findViewById(R.id.search);
        searchClear.setOnClickListener(this);
        searchExit.setOnClickListener(this);
        searchExit.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchExit.setVisibility(View.VISIBLE);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box, including through the clear button, drops the filter and
                // reloads the unfiltered list from offset 0.
                if (TextUtils.isEmpty(editable.toString()) || "null".equals(editable.toString())) {
                    searchKey = "";
                    onRefresh();
                }
            }
        });
        LinearLayout filterLL = (LinearLayout) view.findViewById(R.id.ll_filter);
        filterLL.setVisibility(View.GONE);
        applyTimeLL = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        applyTimeImage = (ImageView) view.findViewById(R.id.rank_apply_time_image);

        useTimeLL = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
        useTimeImage = (ImageView) view.findViewById(R.id.rank_use_time_image);
        // Both sort headers are handled in onClick, which updates the sort fields and refreshes.
        applyTimeLL.setOnClickListener(this);
        useTimeLL.setOnClickListener(this);


        if (listView.getHeaderViewsCount() == 0) {
        }
    }

    private void bindListeners() {
        // The pull-down gesture calls onRefresh and the layout's load listener calls onLoad.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }


    /**
     * Same steps as onRefresh: refresh mode from offset 0, with the spinner and the request queued
     * together on the UI thread through post.
     */
    private void startRefresh() {
        loadMode = 2;
        mPage = 0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        });
    }

    /**
     * Sends the query built from mPage, searchKey and the sort fields; the reply arrives in
     * onResult. Without a network it shows the no-network panel and stopLoading undoes a pending
     * load-more step.
     */
    private void requestOrders() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            setLoadingState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            Map<String, String> requestMap = new HashMap<>();
            // The offset counts items, e.g. the third page asks for offset 20.
            requestMap.put("offset", "" + mPage);
            requestMap.put("dispatchCheckStatus", "");

            if (!TextUtils.isEmpty(searchKey)) {
                requestMap.put("applySn", searchKey);
            }
            // At most one of the two sort fields is non-empty, because refreshApplyTimeIcon resets
            // the header that was not clicked.
            if (!TextUtils.isEmpty(dateOrderby)) {
                requestMap.put("dateCreatedSort", dateOrderby);
            }
            if (!TextUtils.isEmpty(timeOrderby)) {
                requestMap.put("startTimeSort", timeOrderby);
            }
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.pageOrder4DispatchCheckUrl, requestMap);

        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The empty view and both no-network controls retry with a fresh refresh; search_clear
        // empties the box, which makes afterTextChanged reload.
        int id = v.getId();
        if (id == R.id.empty_view) {
            startRefresh();
        } else if (id == R.id.loadagainnet) {
            startRefresh();
        } else if (id == R.id.linearLayout3) {
            startRefresh();
        } else if (id == R.id.search_clear) {
            searchEt.setText("");
        } else if (id == R.id.search) {
            search();
        } else if (id == R.id.rank_apply_time_ll) {
            // Marks apply-time as the active header, steps its counter and refreshes with the new
            // order; the icons change only once that response succeeds.
            isClick = true;
            isUseTimeClick = false;
            clickTimes++;
            refreshApplyTimeIcon();
            onRefresh();
        } else if (id == R.id.rank_use_time_ll) {
            isClick = false;
            isUseTimeClick = true;
            useTimeClickTimes++;
            refreshApplyTimeIcon();
            onRefresh();

        }
    }

    // 根据点击次数计算申请时间和用车时间的排序方式
    private void refreshApplyTimeIcon() {
        if (isClick) {
            // Successive clicks give clickTimes 0, 1, 2, 3, which yields ASC, no order, DESC, and
            // then ASC again because 3 % 3 is 0.
            switch (clickTimes % 3) {
                case 0:
                    dateOrderby = dateOrderASC;
                    break;
                case 1:
                    dateOrderby = dateOrderDefault;
                    break;
                case 2:
                    dateOrderby = dateOrderDESC;
                    break;
                default:
                    dateOrderby = dateOrderDefault;
                    break;
            }
            // Resets the other counter, so the next use-time click starts again at ASC.
            useTimeClickTimes = -1;
        } else {
            // The header not clicked loses its order, so only one sort is sent at a time.
            dateOrderby = dateOrderDefault;
        }

        if (isUseTimeClick) {
            switch (useTimeClickTimes % 3) {
                case 0:
                    timeOrderby = timeOrderASC;
                    break;
                case 1:
                    timeOrderby = timeOrderDefault;
                    break;
                case 2:
                    timeOrderby = timeOrderDESC;
                    break;
                default:
                    timeOrderby = timeOrderDefault;
                    break;
            }

            clickTimes = -1;
        } else {
            timeOrderby = timeOrderDefault;
        }

    }

    // 按当前排序方式刷新两个排序图标
    private void refreshUseTimeIcon() {
        // The final String fields have constant initializers, which lets them serve as case
        // labels; any value matching no case shows the neutral icon.
        switch (dateOrderby) {
            case dateOrderASC:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case dateOrderDefault:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case dateOrderDESC:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
        switch (timeOrderby) {
            case timeOrderASC:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case timeOrderDefault:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case timeOrderDESC:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
    }

    @Override
    public void onLoad() {
        // Advances the offset by one page of 10 before requesting; onResult or stopLoading
        // subtract it again if the page is empty or the request fails.
        loadMode = 1;
        mPage = mPage + 10;
        requestOrders();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        mPage = 0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible it refreshes if the views are ready, and it
        // always sets pendingRefresh so onResume can load later.
        if (isVisibleToUser) {
            if (dataLoaded) {
                onRefresh();
            }
            pendingRefresh = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the fragment became visible before onCreateView, dataLoaded was still false and only
        // pendingRefresh was set; this check then runs the first load.
        if (pendingRefresh && dataLoaded) {
            onRefresh();
        }
    }

    @Override
    public void onResult(Map<String, Object> responseMap, Map<String, String> headerMap) {
        try {
            // Cleared before parsing, so later visibility changes and resumes stop refreshing
            // unless this handler ends in the catch.
            dataLoaded = false;
            if (isAdded()) {
                String result = (String) responseMap.get("result");
                // Tests whether the result text ends with "success". A null result throws and is
                // handled by the catch.
                if (result.endsWith("success")) {
                    String model = responseMap.get("model").toString();
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                    // A model that does not parse to a map is treated as having an empty list.
                    if (modelMap == null) {
                        modelMap = new HashMap<>();
                        modelMap.put("list", "");
                    }
                    String statusName = (String) modelMap.get("typeEnumMap");
                    String dataList = modelMap.get("list").toString();
                    List<OrderBaseBean> datas = JsonUtils.fromJson(dataList, new TypeToken<List<OrderBaseBean>>() {
                    });
                    refreshLayout.setRefreshing(false);
                    // Empty page: refresh empties the list, while load-more steps the offset back
                    // so the next attempt asks for the same page.
                    if (datas == null || datas.size() == 0) {
                        if (loadMode == 2) {
                            orders.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (loadMode == 1) {
                                mPage = mPage - 10;
                            }
                            showToast(getString(R.string.no_data));
                        }

                    } else {
                        // Refresh replaces the rows and load-more appends them, both in the list
                        // object the adapter already holds.
                        if (loadMode == 2) {
                            orders.clear();
                            orders.addAll(datas);
                        } else if (loadMode == 1) {
                            orders.addAll(datas);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {

                            // The adapter receives the typeEnumMap value only here, from the first
                            // non-empty response.
                            adapter = new OrderAdapter(getActivity(), orders, statusName);
                            listView.setAdapter(adapter);
                        }
                    }
                    // With no rows left the empty view is shown and the list and refresh layout
                    // are hidden, until a click on the empty view refreshes again.
                    if (orders == null || orders.size() == 0) {
                        setLoadingState(true);
                    }
                    if (loadMode == 2) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                    }
                    // The sort icons follow the sort fields only after a successful response.
                    refreshUseTimeIcon();

                } else {
                    String message = (String) responseMap.get("message");
                    stopLoading();
                    showToast(message);
                }
            }
        } catch (Exception e) {
            // A parse or cast failure re-enables the visibility and resume refreshes, stops the
            // spinners and undoes a load-more step.
            dataLoaded = true;
            stopLoading();
            Log.e("RentUseCarCheckedFragme", "postFormComplete: ", e);
            showToast(getString(R.string.system_error));
        }

    }


    /**
     * Always stops the refresh spinner; for load-more it also stops loading and subtracts the 10
     * added by onLoad, e.g. offset 30 goes back to 20.
     */
    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            mPage = mPage - 10;
        }
    }

    /**
     * true shows only the empty view; false hides it and shows the list and refresh layout.
     */
    private void setLoadingState(boolean status) {
        emptyView.setVisibility(status ? View.VISIBLE : View.GONE);
        listView.setVisibility(status ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(status ? View.GONE : View.VISIBLE);
    }
}
