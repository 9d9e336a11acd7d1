/*
 * Shows a paged list of orders with status END, fetched from the check page list endpoint, with
 * search by order number, sorting by end time, and saved search history. Pull-to-refresh, search,
 * sort taps, list-item callbacks and three app broadcasts all go through onRefresh or reloadData.
 * These reset pageOffset, set requestType to 2 and call requestData on the UI thread. Load-more
 * sets requestType to 1 and moves the offset by 10. onResult uses requestType to decide whether to
 * replace or append the shared dataList and which indicator to stop.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter.Callback2;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter.JiaoCheCheckAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh, load-more, click and network callback, so each request reports back to
 * onResult here.
 */
public class JiaocarWaitVerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;

    //listview范围
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button loadAgainButton;
    private Button loadAgainNetButton;
    /**
     * Row offset sent to the server, stepped by 10 per page: 0, 10, 20 and so on.
     */
    private int pageOffset;

    private List<JiaoCheBean> dataList;
    private JiaoCheCheckAdapter adapter;

    //广播接收器
    private FinishReceiver finishReceiver;

    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private SharedPreferences historyPrefs;
    private LinearLayout filterLayout;
    private LinearLayout applyTimeLayout;
    private ImageView applyTimeIcon;

    /**
     * 2 means a full reload from offset 0, 1 means appending the next page, and -1 means nothing
     * has been requested yet. onResult and hideRefreshing read it, so it must be set before
     * requestData runs.
     */
    private int requestType = -1;

    private boolean keyboardListening = false;

    /**
     * Lets a failed load-more show its error message only once, until a non-empty successful reply
     * sets it back to true.
     */
    private boolean showErrorToast = true;

    //列表项操作后重新加载
    private Callback2 reloadListener = new Callback2() {

        @Override
        public void call() {
            // An action on a list item reloads the first page so the list matches the server.
            reloadData();
        }
    };

    private String searchKeyword = "";

    /**
     * An empty string sends no sort order; these values go into the endTimeSort parameter as they
     * are.
     */
    private final String SORT_NONE = "";

    private final String SORT_ASC = "ASC";

    private final String SORT_DESC = "DESC";

    //排序
    private String sortOrder = SORT_NONE;

    /**
     * Counts taps on the apply-time header and starts at -1, so the first tap makes it 0, which
     * selects ascending.
     */
    private int sortIndex = -1;


    //是否查询
    private boolean searching = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);
        //广播接收
        if (finishReceiver == null) {
            // Registers only once per fragment instance, so a recreated view does not add a second
            // receiver; onDestroy removes it.
            registerReceivers();
        }
        return view;
    }


    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasyapp.jiaochefinish");
        filter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        filter.addAction("com.zkml.careasyapp.feidanfinish");
        finishReceiver = new FinishReceiver();
        getActivity().registerReceiver(finishReceiver, filter);
    }

    /**
     * 处理订单接收类
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            // Each of the three actions leads to the same full reload from the first page.
            if (action.equals("com.zkml.careasyapp.jiaochefinish")
                    || action.equals("com.zkml.careasyapp.deletehaipaichecarfinish")
                    || action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadSearchHistory();
        initData12();//加载数据, 设置listview
        setListeners();
    }

    private void loadSearchHistory() {
        // History is one comma-separated string stored under "historykey", and each saved key ends
        // with a comma.
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String historystr = historyPrefs.getString("historykey", "");

        setupHistoryAdapter(historystr);
    }

    private void setupHistoryAdapter(String history) {
        // A trailing comma gives no empty last entry, because String.split drops trailing empty
        // strings, so "a,b," becomes ["a","b"].
        String[] historyarrs = history.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, historyarrs);

        // Only the last 10 entries are offered. New keys are appended at the end, so these are
        // the latest saved ones.
        if (historyarrs.length > 10) {
            String[] latestArrs = new String[10];
            // For example, with 12 entries, the copy starts at index 2 and keeps entries 2 to 11.
            System.arraycopy(historyarrs, historyarrs.length - 10, latestArrs, 0, 10);
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, latestArrs);
        }
        searchInput.setAdapter(adapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                performSearch();
            }
        });
    }


    /**
     * Searches only with a non-blank keyword, and a blank one just shows a toast. Setting
     * searching blocks loadMore until onResult or a no-network path clears it.
     */
    private void performSearch() {
        searchKeyword = searchInput.getText().toString().trim();
        if(TextUtils.isEmpty(searchKeyword)){
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        }else {
            // The search starts from the first page with an emptied list, so rows from the earlier
            // query never mix with the new ones.
            pageOffset = 0;
            searching = true;
            saveSearchHistory();
            if(dataList != null) {
                dataList.clear();
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    /**
     * Appends the key to the stored string only if it is not already present.
     */
    private void saveSearchHistory() {
        String searchkey = searchInput.getText().toString().trim();
        String historystr = historyPrefs.getString("historykey", "");
        StringBuilder builder = new StringBuilder(historystr);
        if (!TextUtils.isEmpty(searchkey)) {
            builder.append(searchkey).append(",");
            // A comma is put on both sides so that only whole entries match. With history "a,b,",
            // the key "b" finds ",b," in ",a,b," and is not saved again, while the key "ab" does
            // not match and is saved.
            if(!("," + historystr).contains("," + searchkey + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", builder.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View view) {
        // The keyboard listener only logs and drops focus from the search box when the keyboard
        // hides.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.debug("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.debug("mzkml", "键盘隐藏 高度" + height);
                searchInput.clearFocus();
            }
        });
        keyboardListening = true;

        //刷新等
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        //设置空列表时显示的空view
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        //设置网络异常时显示的view
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        //无网络状态再次加载数据
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);
        //下拉页头
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        //重新加载
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchInput.setHint(R.string.hint_input_key_ds);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchBtn = (Button) view.findViewById(R.id.search);
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        applyTimeLayout = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        applyTimeIcon = (ImageView) view.findViewById(R.id.rank_apply_time_image);

        filterLayout.setVisibility(View.VISIBLE);
        applyTimeLayout.setVisibility(View.VISIBLE);

        applyTimeLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchBtn.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button is hidden, so searches start from the IME search action or from
        // picking a history item.
        searchBtn.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or by the clear button, drops the keyword and
                // reloads the unfiltered list.
                if(TextUtils.isEmpty(s.toString())) {
                    searchKeyword = "";
                    onRefresh();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent event) {
                if(id == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.search_clear) {
            // Setting empty text fires afterTextChanged, and that does the reload.
            searchInput.setText("");

        } else if(id == R.id.search) {
            performSearch();

        } else if(id == R.id.rank_apply_time_ll) {
            // Each tap moves one step through the cycle ascending, none, descending and back to
            // ascending, then reloads at once.
            sortIndex++;
            updateSortOrder();

            onRefresh();
        }
    }

    private void updateSortOrder() {
        // With sortIndex 0, 1, 2, 3, 4 the order is ASC, none, DESC, ASC, none.
        switch (sortIndex % 3) {
            case 0:
                sortOrder = SORT_ASC;
                break;
            case 1:
                sortOrder = SORT_NONE;
                break;
            case 2:
                sortOrder = SORT_DESC;
                break;
            default:
                sortOrder = SORT_NONE;
                break;
        }
    }

    private void updateSortIcon() {
        // Runs only after a successful reply, so the arrow shows the order the current list was
        // fetched with.
        switch (sortOrder) {
            case SORT_ASC:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case SORT_NONE:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case SORT_DESC:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
    }

    private void initData12() {
        dataList = new ArrayList<>();
        // Adds the pull header only if the list has no header yet.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        Log.e("gac", "initData");
        // The first load is a full reload.
        requestType = 2;
        onRefresh();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();

            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadData();

            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
    }

    /**
     * Like onRefresh, but it does not clear the load-more indicator.
     */
    private void reloadData() {
        requestType = 2;
        pageOffset = 0;
        // The Thread is only used as a Runnable, and post runs its run on the UI thread without
        // starting a new thread. Waiting for the posted run also makes sure the layout can show
        // the spinner.
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    /**
     * 下拉刷新数据的请求数据
     */
    @Override
    public void onRefresh() {
        requestType = 2;
        pageOffset = 0;
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Stops any load-more spinner, because a full reload replaces the page that was
                // being appended.
                refreshLayout.setLoading(false);
                requestData();
            }
        }));
    }

    //请求后台方法
    private void requestData() {
        // Without a network no request is sent. The no-network view, or a tap on it, leads back
        // through reloadData.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);

            Map<String, String> requestParam = new HashMap<String, String>();
            // orderSn is empty when no search is active, and endTimeSort is empty when no sort is
            // chosen.
            requestParam.put("offset", "" + pageOffset);
            requestParam.put("orderCarStatus", "END");
            requestParam.put("orderSn", searchKeyword);
            requestParam.put("endTimeSort", sortOrder);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setLoadingMode(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.checkPageListUrl, requestParam);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            searching = false;
            // Undoes the +10 from loadMore so the next attempt asks for the same page again.
            if (requestType == 1) {
                pageOffset = pageOffset - 10;
            }
            hideRefreshing();
        }
    }

    @Override
    public void loadMore() {
        // Paging is skipped while a search request is pending, so a load-more cannot append to a
        // list the search has just emptied.
        if(!searching) {
            requestType = 1;
            pageOffset = pageOffset + 10;
            requestData();
        }
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {

        try {
            searching = false;
            // searching is cleared first, so a reply that arrives after the fragment is detached
            // still unblocks paging before it returns without touching views.
            if(!isAdded()) {
                return;
            }
            keyboardListening = false;
            Log.e("JiaocarWaitVerFragment", "resultMAP:" + resultMap);
            String result = (String) resultMap.get("result");
            // The model is a JSON string whose "list" holds the rows and whose "scopeMap" is
            // passed to the adapter.
            if (result.equals("success")) {
                Map<String, Object> map = JsonUtils.toMap(resultMap.get("model").toString());
                String messageStr = map.get("list").toString();
                String scopeMap = (String) map.get("scopeMap");

                List<JiaoCheBean> arrayList = JsonUtils.fromJson(messageStr,
                        new TypeToken<List<JiaoCheBean>>() {
                        });
                refreshLayout.setRefreshing(false);
                // An empty full reload empties the list. An empty load-more page keeps the rows
                // and only shows a no-data toast.
                if (arrayList == null || arrayList.size() == 0) {
                    //这次请求为空
                    if (requestType == 2) {
                        dataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (requestType == 2) {
                        dataList.clear();
                        dataList.addAll(arrayList);
                    } else if (requestType == 1) {
                        dataList.addAll(arrayList);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter is built on the first non-empty reply and wraps dataList
                        // itself. Later replies change that list in place, and their scopeMap is
                        // not passed on.
                        adapter = new JiaoCheCheckAdapter(getActivity(), dataList, this, reloadListener, scopeMap);
                        listView.setAdapter(adapter);

                    }
                    showErrorToast = true;
                }
                // This switches to the empty view after an empty full reload, or when nothing has
                // loaded yet.
                if (dataList == null || dataList.size() == 0) {
                    setEmptyState(true);
                }
                hideRefreshing();
                updateSortIcon();
            } else {
                // A failed full reload shows the empty view and its message. A failed load-more
                // keeps the list and shows its message only while showErrorToast is true.
                if(requestType != 1) {
                    setEmptyState(true);
                    CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                } else if(showErrorToast){
                    CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                    showErrorToast = false;
                }
                // Rolls back the offset of a failed page so it is fetched again later.
                if(requestType == 1) {
                    pageOffset = pageOffset - 10;
                }
                hideRefreshing();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }

    }

    /**
     * The empty view takes the place of the refresh layout as well as the list, so reloading from
     * this state comes from tapping the empty view.
     */
    private void setEmptyState(boolean showEmpty) {
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
    }

    private void hideRefreshing() {
        // Stops only the indicator that matches the request kind, the pull spinner for 2 or the
        // load-more footer for 1.
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that registerReceivers added, pairing the two calls for each
        // fragment instance.
        super.onDestroy();
        //销毁广播接收器
        getActivity().unregisterReceiver(finishReceiver);
    }
}
