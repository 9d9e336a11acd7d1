/*
 * Shows a searchable, paged list of orders fetched with status "REJECTED" from the allocation page
 * endpoint. Swipe refresh restarts at offset 0, and load-more appends the next offset. Search
 * terms go to the same preference file and key that NoDiaoBoFragment uses, so both dropdowns draw
 * on one history. The first load waits until the page is visible. The fragment is its own request
 * callback with no serial check, so each reply is merged according to whatever refreshMode holds
 * when it arrives.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.adapter.RefuelDiaoboOrderAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboOrderBean;
import com.obvoto.careasy.baselib.library.cache.JsonHelper;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefuseDiaoboFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, HttpRequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Values of refreshMode: reset replaces the list and stops the swipe indicator, and load
     * appends and stops the footer. The starting -1 matches neither.
     */
    private static final int MODE_RESET = 2;
    private static final int MODE_LOAD = 1;

    private static String TAG = "RefuseDiaoboFragment";
    private Button loadAgainButton;
    private Button loadAgainNetButton;
    private RefreshLayout refreshLayout;
    private AutoCompleteTextView queryEditText;
    private ImageButton searchClearButton;
    private Button searchButton;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private View headerView;

    /**
     * Paging offset sent with each request; it is zeroed by any reset and moved by 10 per
     * load-more.
     */
    private int offset;
    /**
     * Sent as orderStatus on every request and never reassigned in this class.
     */
    private String orderStatus = "REJECTED";
    private String keyword = "";
    private int refreshMode = -1;
    /**
     * Set by saveSearchHistory; doSearch sends keyword only while this is true.
     */
    private boolean hasKeyword = false;

    private SharedPreferences historyPrefs;
    private ArrayAdapter<String> suggestAdapter;
    /**
     * Passed to orderAdapter, so it is cleared and filled in place rather than replaced.
     */
    private List<DiaoboOrderBean> orders = new ArrayList<>();
    private RefuelDiaoboOrderAdapter orderAdapter;
    /**
     * Set in initPageData and cleared by the first reply that onResult handles while attached.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.car_easy_diaobo_layout, container, false);
    }

    public static RefuseDiaoboFragment newInstance() {
        return new RefuseDiaoboFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first, because initPageData uses the views it looks up and may post
        // the first load. bindListeners runs after that.
        initViews(view);
        initPageData();
        bindListeners();
    }

    /**
     * Checked before the superclass records the hint. While pendingRefresh stays true, each time
     * the page becomes visible it triggers a full reload, and that repeats until a response is
     * handled. If the hint arrives before the views exist, pendingRefresh is still false, so
     * nothing runs here; initPageData starts the load once the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && pendingRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The network error layout, the empty view and both load-again buttons each reload from offset
     * 0 with the current box text. No adapter or activity callback is registered here.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
    }

    /**
     * startSearch zeroes offset again, and its posted task sets MODE_RESET, so these settings
     * matter only until that task runs.
     */
    private void resetAndSearch() {
        refreshMode = MODE_RESET;
        offset = 0;
        startSearch();
    }

    private void initPageData() {
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = historyPrefs.getString("historykey", "");
        // The dropdown is built only here, so terms saved later in this view's life are not
        // offered.
        setupHistoryDropdown(history);

        orderAdapter = new RefuelDiaoboOrderAdapter(getActivity(), orders);
        listView.setAdapter(orderAdapter);
        refreshMode = MODE_RESET;
        // The first load runs once the page becomes visible
        pendingRefresh = true;
        // A fragment's user visible hint defaults to true, so if nothing sets it to false, the
        // load starts straight away.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    /**
     * History is one comma-joined string split into dropdown entries, capped at the last 10. For
     * example, 12 stored terms show terms 3 to 12, and an empty history gives a single empty
     * entry.
     */
    private void setupHistoryDropdown(String history) {
        String[] suggestlist = history.split(",");
        suggestAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, suggestlist);
        if (suggestlist.length > 10) {
            String[] newsuggestlist = new String[10];
            System.arraycopy(suggestlist, suggestlist.length - 10, newsuggestlist, 0, 10);
            suggestAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, newsuggestlist);
        }
        queryEditText.setAdapter(suggestAdapter);
        queryEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startSearch();
            }
        });
    }

    private void initViews(View rootView) {
        // Hiding the keyboard clears focus from the query box; showing it only logs.
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.i("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.i("mzkml", "键盘隐藏 高度" + keyboardHeight);
                queryEditText.clearFocus();
            }
        });
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) rootView.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) rootView.findViewById(R.id.loadagain);
        queryEditText = (AutoCompleteTextView) rootView.findViewById(R.id.query);
        searchClearButton = (ImageButton) rootView.findViewById(R.id.search_clear);
        searchButton = (Button) rootView.findViewById(R.id.search);

        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        queryEditText.addTextChangedListener(new RefuseDiaoboSearchWatcher());
    }

    private class RefuseDiaoboSearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box, whether by typing or with the clear button, reloads the full list.
            // Other text waits for the search button or a dropdown pick.
            if (s.length() == 0) {
                searchClearButton.setVisibility(View.GONE);
                startSearch();
            } else {
                searchClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 保存查询历史
     */
    private void saveSearchHistory() {
        // Sets hasKeyword for doSearch. It appends the term unless it is already a whole entry
        // in the stored string, so a term that is a suffix of a stored one is still added.
        String newHistory = queryEditText.getText().toString().trim();
        String oldHistory = historyPrefs.getString("historykey", "");
        StringBuilder historyBuild = new StringBuilder(oldHistory);
        if (!TextUtils.isEmpty(newHistory)) {
            hasKeyword = true;
            historyBuild = historyBuild.append(newHistory + ",");
            if (!("," + oldHistory).contains("," + newHistory + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey",
                        historyBuild.toString());
                editor.commit();
            }
        } else {
            hasKeyword = false;
        }
    }

    /**
     * Reads the trimmed box text into keyword, and saveSearchHistory sets hasKeyword from the same
     * text. The rows are emptied at once, before the reply arrives.
     */
    private void startSearch() {
        offset = 0;
        keyword = queryEditText.getText().toString().trim();
        saveSearchHistory();
        if (orders != null) {
            orders.clear();
        }
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
            orderAdapter.notifyDataSetInvalidated();
        }
        // The Thread is only used as a Runnable, so run() executes on the UI thread. MODE_RESET is
        // set inside the task, right before the request is sent.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshMode = MODE_RESET;
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_clear) {
            // Empty text triggers the watcher, which calls startSearch.
            queryEditText.setText("");
        } else if (viewId == R.id.search) {
            startSearch();
        }
    }

    /**
     * Swipe refresh and load-more reuse the keyword from the last startSearch, not the current box
     * text.
     */
    private void doSearch() {
        if (hasKeyword) {
            LogUtils.d(TAG, "searchWithParms");
            requestOrders(keyword);
        } else {
            LogUtils.d(TAG, "search no params");
            requestOrders("");
        }
    }

    /**
     * Offline, the error layout is shown, the current indicator is cleared and a paging offset
     * is stepped back.
     */
    private void requestOrders(String word) {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            toggleEmptyView(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("offset", "" + offset);
            params.put("orderStatus", orderStatus);
            params.put("keyword", word);
            HttpRequestTask cancleOrderTask = new HttpRequestTask(getActivity(), null);
            cancleOrderTask.setSendType(2);
            // Replies go straight to this fragment's onResult with no staleness check, so every
            // reply is applied in arrival order.
            cancleOrderTask.setCallback(this);
            cancleOrderTask.execute(CarEasyApiConstants.allocationPageOrderUrl, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            updateRefreshState();
            if (refreshMode == MODE_LOAD) {
                // Example: a load-more at 30 with no network steps back to 20, so a retry asks for
                // the same page.
                offset -= 10;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Also called from setUserVisibleHint while the first load is pending; each call posts a
        // new request. The shown rows stay until the reply replaces them.
        refreshMode = MODE_RESET;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));
    }

    /**
     * Pages advance by 10: 0, 10, 20. A failed or empty reply keeps the advanced offset.
     */
    @Override
    public void onLoadMore() {
        refreshMode = MODE_LOAD;
        offset += 10;
        doSearch();
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> resultMap) {
        // Replies after detachment are ignored and leave pendingRefresh set.
        if (!isAdded()) {
            return;
        }
        // Cleared before the result is checked, so a failure reply also ends the retries on
        // visibility.
        pendingRefresh = false;
        // "success" carries a page in "model"; another non-empty value is a failure, and an empty
        // or missing value is a system error.
        String result = (String) map.get("result");
        if (!TextUtils.isEmpty(result)) {
            if (!result.equals("success")) {
                // A failed load keeps the rows and toasts no more data. A failed reset toasts the
                // server message and shows the empty view.
                if (refreshMode == MODE_LOAD) {
                    CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                    updateRefreshState();
                    toggleEmptyView(false);
                } else {
                    CommonUtils.showToast(getActivity(), map.get("message").toString());
                    updateRefreshState();
                    toggleEmptyView(true);
                }
            } else {
                // The model is parsed as a map, and its "list" entry is turned back into text so
                // that Gson can build typed beans through the TypeToken.
                String orderListJson = JsonHelper.toMap(map.get("model").toString()).get("list").toString();
                List<DiaoboOrderBean> models = JsonHelper.fromJson(orderListJson,
                        new TypeToken<List<DiaoboOrderBean>>() {
                        });
                // A non-empty page replaces the list on reset and appends on load. An empty reset
                // clears the list, and an empty load only shows a toast.
                if (models != null && models.size() != 0) {
                    if (refreshMode == MODE_RESET) {
                        orders.clear();
                        orders.addAll(models);
                    } else if (refreshMode == MODE_LOAD) {
                        orders.addAll(models);
                    }
                    orderAdapter.notifyDataSetChanged();
                } else if (refreshMode == MODE_RESET) {
                    LogUtils.d(TAG, "refresh clear");
                    orders.clear();
                } else {
                    LogUtils.d(TAG, "onload no data");
                    showToast(getString(R.string.no_data));
                }
                // Example: a reset that returns zero orders shows the empty view; otherwise the
                // list stays visible as requestOrders set it.
                if (orders == null || orders.size() == 0) {
                    toggleEmptyView(true);
                }
                updateRefreshState();
            }
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.system_error));
            updateRefreshState();
            toggleEmptyView(true);
        }
    }

    /**
     * Stops the indicator that belongs to refreshMode; with -1, neither is stopped.
     */
    private void updateRefreshState() {
        if (refreshMode == MODE_RESET) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshMode == MODE_LOAD) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * The empty view and the list are exclusive, and the refresh layout hides along with the list.
     * While the list is empty, a reload comes from tapping the empty view.
     */
    private void toggleEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
