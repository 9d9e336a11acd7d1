/*
 * Shows a paged list of records that the server returns for orderCarStatus CANCEL, with
 * pull-to-refresh, load-more, keyword search with saved history, and a three-state sort on one
 * time column. Refresh, search, sort, clearing the input, becoming visible and three broadcasts
 * all end in onRefresh, which resets the paging state and posts requestData. requestData sends the
 * offset, keyword and sort order, and the response arrives in onResult. onResult replaces or
 * extends dataList according to requestType, then switches between the list, empty and
 * network-error views. onViewCreated must run initViews first, because the later setup steps use
 * the views it binds.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaocheCheckAdapter;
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
 * Acts as its own listener for refresh, load-more, clicks and request results, so every path
 * shares the paging fields below.
 */
public class RentJiaocarCancleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorView;
    private Button reloadButton;
    private Button reloadNetButton;
    /**
     * Row offset sent with each request, moved in steps of 10. For example, two load-mores give
     * 20, and it drops back to 10 if the second request fails or finds no network.
     */
    private int offset;
    // 2 = refresh from the first page, 1 = load the next page
    private int requestType = -1;
    private List<JiaoCheBean> dataList;
    private JiaocheCheckAdapter adapter;
    private JiaocheFinishReceiver receiver;

    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private SharedPreferences historyPrefs;
    /**
     * Set in initViews and cleared by every response, so only visibility changes before the first
     * response trigger a refresh from setUserVisibleHint.
     */
    private boolean viewReady = false;
    /**
     * Limits the load-more failure message to one showing until a non-empty page arrives again.
     */
    private boolean shouldShowError = true;
    private LinearLayout filterLayout;
    private LinearLayout applyTimeLayout;
    private ImageView applyTimeImage;
    /**
     * Sent as the keyword parameter of every request; set by performSearch and reset when the
     * input becomes empty.
     */
    private String keyword = "";
    /**
     * These three are final fields with literal initializers, so they are constant expressions and
     * updateSortIcon can use them as switch labels.
     */
    private final String noSort = "";
    private final String sortAsc = "ASC";
    private final String sortDesc = "DESC";
    private String sortOrder = "";
    /**
     * Starts at -1 so that the first click makes it 0, which selects ascending order.
     */
    private int applyTimeClicks = -1;
    /**
     * Set by performSearch and cleared by the next response; while it is set, onLoadMore does
     * nothing.
     */
    private boolean isSearching = false;


    public RentJiaocarCancleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);
        // The receiver is registered once per fragment and unregistered in onDestroy, so
        // recreating the view without destroying the fragment keeps the same receiver.
        registerReceivers();
        return view;
    }

    /**
     * The null check keeps a second call from registering a duplicate receiver.
     */
    private void registerReceivers() {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasyapp.jiaochefinish");
        filter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        filter.addAction("com.zkml.careasyapp.feidanfinish");
        receiver = new JiaocheFinishReceiver();
        // Registered on the activity, so broadcasts reach this fragment until onDestroy
        // unregisters the receiver.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadSearchHistory();
        initPageData();
        setListeners();
    }

    private void loadSearchHistory() {
        // Mode 0 is Context.MODE_PRIVATE; history is a single comma-terminated string under one
        // key.
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", 0);
        String history = historyPrefs.getString("historykey", "");
        setupHistoryAdapter(history);
    }

    private void setupHistoryAdapter(String history) {
        // An empty history gives an array with one empty string, so the dropdown is never built
        // from a zero-length array. Only the last 10 entries are offered, in order of insertion,
        // so the newest searches appear and older ones are cut off.
        String[] historyArray = history.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_dropdown_item_1line, historyArray);

        // For example, 12 entries copy indices 2 to 11, keeping the 10 most recently appended.
        if (historyArray.length > 10) {
            String[] trimmedArray = new String[10];
            System.arraycopy(historyArray, historyArray.length - 10, trimmedArray, 0, 10);
            adapter = new ArrayAdapter<>(
                    getActivity(), android.R.layout.simple_dropdown_item_1line, trimmedArray);
        }

        searchInput.setAdapter(adapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // performSearch reads whatever text is in the input when the suggestion is chosen.
                performSearch();
            }
        });
    }

    private void performSearch() {
        // The trimmed text becomes the keyword, so surrounding spaces are never sent or stored.
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            offset = 0;
            isSearching = true;
            saveSearchHistory();

            // Clears the old rows before the request so they are not shown as search results while
            // it runs.
            if (dataList != null) {
                dataList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }

            onRefresh();
        }
    }

    private void saveSearchHistory() {
        // Reads the input again rather than using keyword, but both are the same trimmed text
        // because performSearch calls this right after setting keyword.
        String searchText = searchInput.getText().toString().trim();
        String history = historyPrefs.getString("historykey", "");
        // Every entry, including the last, ends with a comma, e.g. "abc,def,". The contains check
        // relies on that terminator. A term that is a suffix of an existing entry, such as "bc"
        // after "abc,", is not a duplicate and is saved.
        StringBuilder sb = new StringBuilder(history);

        if (!TextUtils.isEmpty(searchText)) {
            sb.append(searchText).append(",");
            // For example, history "abc,def," and a search for "def" gives ",abc,def,", which
            // contains ",def,", so nothing is written.
            if (!("," + history).contains("," + searchText + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", sb.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View view) {
        // When the keyboard hides, the search input loses focus; the other callback only logs the
        // keyboard height.
        KeyboardUtils.registerKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int i) {
                LogUtils.log("mzkml", "键盘显示 高度" + i);
            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + height);
                searchInput.clearFocus();
            }
        });

        viewReady = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3
        );

        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        // Inflated with no parent; initPageData adds it to the list as a header once.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchInput.setHint(R.string.hint_input_key_ddsy);

        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchButton = (Button) view.findViewById(R.id.search);
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        applyTimeLayout = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        applyTimeImage = (ImageView) view.findViewById(R.id.rank_apply_time_image);

        filterLayout.setVisibility(View.VISIBLE);
        applyTimeLayout.setVisibility(View.VISIBLE);
        applyTimeLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The button is hidden, so searches start from the keyboard search action or a history
        // suggestion; the click branch remains for the button's id.
        searchButton.setVisibility(View.GONE);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires both for the clear button and for deleting text by hand, restoring the
                // unfiltered list.
                if (TextUtils.isEmpty(s.toString())) {
                    keyword = "";
                    onRefresh();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    // Returning true consumes the search action; other actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Only clears the text; the TextWatcher then resets keyword and refreshes.
            searchInput.setText("");
        } else if (v.getId() == R.id.search) {
            performSearch();
        } else if (v.getId() == R.id.rank_apply_time_ll) {
            // Each click advances the sort cycle and reloads from the first page.
            applyTimeClicks++;
            updateSortOrder();
            onRefresh();
        }
    }

    private void updateSortOrder() {
        // The cycle is ascending, none, descending, then ascending again: clicks 1, 2, 3, 4 give
        // counts 0, 1, 2, 3, and 3 % 3 is 0.
        switch (applyTimeClicks % 3) {
            case 0:
                sortOrder = sortAsc;
                break;
            case 1:
                sortOrder = noSort;
                break;
            case 2:
                sortOrder = sortDesc;
                break;
            default:
                sortOrder = noSort;
                break;
        }
    }

    /**
     * Called only after a successful response, so the icon follows the order of the list that
     * actually loaded.
     */
    private void updateSortIcon() {
        switch (sortOrder) {
            case sortAsc:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case noSort:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
            case sortDesc:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
        }
    }

    private void initPageData() {
        dataList = new ArrayList<>();
        // The count check stops the header from being added twice when the view is recreated on
        // the same list view.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        Log.e("gac", "initData");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes when the fragment becomes visible in its container, but only after the views
        // have been bound.
        if (isVisibleToUser && viewReady) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The network-error view, the empty view and the reload button all run the same first-page
        // reload.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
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

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Matches onRefresh except that it does not clear the load-more state.
     */
    private void reloadData() {
        requestType = 2;
        offset = 0;
        // post only calls run() on the UI thread once the layout is attached, so the Thread
        // wrapper is never started and the request is started from the UI thread.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    private void requestData() {
        // Without a network the error view is shown and the indicator started by the caller is
        // stopped.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Hides both the empty view and the error view and shows the list before the request,
            // so a retry starts from a clean screen.
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            params.put("orderCarStatus", "CANCEL");
            params.put("customerType", "GOV_COM");
            params.put("keyword", keyword);
            params.put("endTimeSort", sortOrder);

            // The response is delivered to onResult through the callback set below.
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            Log.e("gac", "Request Message");
            task.setCallback(this);
            task.execute(CarEasyApiConstants.pageReviewUrl, params);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
            // Undoes the step onLoadMore added, so the next load-more asks for the same page
            // again.
            if (requestType == 1) {
                offset -= 10;
            }
            stopRefreshing();
        }
    }

    @Override
    public void onLoadMore() {
        // Blocked during a search so that no page is appended to results that are still being
        // replaced.
        if (!isSearching) {
            requestType = 1;
            offset += 10;
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        requestType = 2;
        offset = 0;

        // Posted so the refresh indicator starts after layout; setLoading(false) ends any
        // load-more in progress, because the refresh replaces the list.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                refreshLayout.setLoading(false);
                requestData();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> resultHeaders) {
        try {
            // Returns if the fragment is no longer attached, since the code below needs the
            // activity and string resources.
            if (!isAdded()) {
                return;
            }

            viewReady = false;
            isSearching = false;
            Log.e("RentJiaocarCancleFragme", "resultMAP:" + resultMap);

            if (((String) resultMap.get("result")).equals("success")) {
                // The model is parsed again into a map; its list becomes beans, and scopeMap is
                // passed to the adapter.
                Map<String, Object> data = JsonUtils.toMap(resultMap.get("model").toString());
                String listJson = data.get("list").toString();
                String scopeMap = (String) data.get("scopeMap");
                List<JiaoCheBean> newList = JsonUtils.fromJson(
                        listJson, new TypeToken<List<JiaoCheBean>>(){}
                );

                refreshLayout.setRefreshing(false);
                if (newList != null && newList.size() != 0) {
                    // A refresh replaces the rows and a load-more appends them; with requestType
                    // -1 the rows are dropped but the adapter is still notified.
                    if (requestType == 2) {
                        dataList.clear();
                        dataList.addAll(newList);
                    } else if (requestType == 1) {
                        dataList.addAll(newList);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter is built from the first non-empty page, and later pages only
                        // notify it, so only that first page's scopeMap reaches the adapter.
                        adapter = new JiaocheCheckAdapter(getActivity(), dataList, scopeMap);
                        listView.setAdapter(adapter);
                    }
                    shouldShowError = true;
                } else {
                    // An empty refresh clears the list; an empty load-more keeps the rows and its
                    // advanced offset and only shows a toast.
                    if (requestType == 2) {
                        dataList.clear();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                }

                // Covers both an empty first page and a refresh that cleared the list.
                if (dataList == null || dataList.size() == 0) {
                    showEmptyState(true);
                }
                stopRefreshing();
                updateSortIcon();
            } else {
                // A failed refresh shows the empty view with the server message; a failed
                // load-more keeps the list and shows the message once.
                if (requestType != 1) {
                    showEmptyState(true);
                    CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                } else if (shouldShowError) {
                    CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                    shouldShowError = false;
                }
                if (requestType == 1) {
                    offset -= 10;
                }
                stopRefreshing();
            }
        } catch (Exception e) {
            // Any cast or parsing failure, such as a missing model or list, lands here with a
            // generic toast, and the refresh indicator is not stopped.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void showEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        // Hides the refresh layout as well, so the empty view's click handler is the way back to a
        // reload.
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void stopRefreshing() {
        // Stops only the indicator that requestType started; with -1 neither is stopped.
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * Reloads the first page when any of the three registered broadcasts arrives.
     */
    private class JiaocheFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter delivers only these three actions, so the check matches every intent that
            // reaches this receiver.
            if (action.equals("com.zkml.careasyapp.jiaochefinish") ||
                    action.equals("com.zkml.careasyapp.deletehaipaichecarfinish") ||
                    action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerReceivers for the fragment's lifetime.
        getActivity().unregisterReceiver(receiver);
    }
}
