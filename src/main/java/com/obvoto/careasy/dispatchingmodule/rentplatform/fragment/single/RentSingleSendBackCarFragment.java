/*
 * Shows a paged, pull-to-refresh list of rejected dispatch orders for personal customers, fetched
 * ten rows at a time. onRefresh and onLoadMore set loadMode and offset, then requestData builds
 * the query from shared fields (keyword, two sort orders, selected organs). The network callback
 * onResult merges each page into dataList, which the adapter displays. A search box with
 * comma-separated history in SharedPreferences, two three-state sort toggles and an organ filter
 * screen each change that shared state and then start a refresh. stopIndicators and the empty view
 * cover failures and empty results.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.single;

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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.DiaoduOrderFiltrateActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentPaicheAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The fragment is its own refresh, load-more, click and network-result listener, so all of these
 * events arrive on the same instance and share its fields.
 */
public class RentSingleSendBackCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private View headerView;

    private String userId, organId, roleType;
    private LinearLayout noNetworkView, emptyView;
    private TextView emptyRetryText, noNetworkRetryText;
    /**
     * loadMode is -1 before any request, 2 for a refresh from onRefresh and 1 for a page append
     * from onLoadMore. onResult and stopIndicators read it to pick which spinner to stop and
     * whether rows are replaced or appended. It is not reset after a response, so it always
     * describes the last request started.
     */
    private int loadMode = -1;

    /**
     * Row offset sent to the server. It is reset to 0 on refresh, raised by 10 per load-more, and
     * lowered by 10 again when a load-more returns nothing or fails.
     */
    private int offset = 0;
    /**
     * This is the one list instance handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<RentPaicheListBean> dataList = new ArrayList<>();
    /**
     * Organs offered by the filter screen. It stays null until the first successful response fills
     * it from customerOrganList.
     */
    private ArrayList<FromOrganBean> organList;

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;

    private RentPaicheAdapter adapter;
    private AutoCompleteTextView searchInput;
    private SharedPreferences searchHistorySpf;
    /**
     * Set true once the views are built and false after any response arrives while the fragment is
     * attached. setUserVisibleHint reloads only while it is true.
     */
    private boolean needsRefresh = false;

    /**
     * Order-number filter. When it is empty, no orderSn parameter is sent.
     */
    private String keyword = "";

    public static String logTag = RentSingleSendingCarFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dispatching_rent_single_send_back_car, container, false);
        initViews(rootView);                    //初始化控件
        loadPreferences();
        // The header is added before setAdapter and passed as not selectable.
        listView.addHeaderView(headerView, null, false);
        // The adapter takes the role, organ and user IDs read by loadPreferences, so
        // loadPreferences must run before this line.
        adapter = new RentPaicheAdapter(getActivity(), dataList, null, roleType, organId, userId, false);
        listView.setAdapter(adapter);
        bindListeners();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        // The first page is requested as soon as the view is built.
        onRefresh();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreateView. needsRefresh is still false then, so no refresh
        // touches views that do not exist yet. If the page becomes visible after the views exist
        // but before the first response, a second refresh starts.
        if (isVisibleToUser && needsRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化非请求数据
     */
    private void initViews(View rootView) {
        // Hiding the soft keyboard clears focus from the search box. Otherwise both handlers only
        // log the keyboard height.
        KeyboardUtils.setOnKeyboardChangeListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + keyboardHeight);
                searchInput.clearFocus();
            }
        });

        // Marks the data as not yet loaded. onResult clears the flag.
        needsRefresh = true;
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        noNetworkRetryText = (TextView) rootView.findViewById(R.id.textViewshow2);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        emptyRetryText = (TextView) rootView.findViewById(R.id.textViewshow);

        searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.query);
        ImageButton cancelBtn = (ImageButton) rootView.findViewById(R.id.search_clear);
        Button searchBtn = (Button) rootView.findViewById(R.id.search);

        cancelBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchBtn.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchBtn.setVisibility(View.VISIBLE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box becomes empty (for example through the clear button, which sets the
                // text to "") or holds the literal text "null", the keyword is dropped and the
                // unfiltered list reloads. Other typing does nothing until a search is started.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    keyword = "";
                    onRefresh();
                }
            }
        });

        // The filter link and both sort headers are routed to onClick.
        filterMoreText = (TextView) rootView.findViewById(R.id.filter_more_text_view);
        applyTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_apply_time_ll);
        applyTimeImage = (ImageView) rootView.findViewById(R.id.rank_apply_time_image);
        useTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_use_time_ll);
        useTimeImage = (ImageView) rootView.findViewById(R.id.rank_use_time_image);

        filterMoreText.setOnClickListener(this);
        applyTimeLayout.setOnClickListener(this);
        useTimeLayout.setOnClickListener(this);
    }

    private LinearLayout applyTimeLayout, useTimeLayout;
    private TextView filterMoreText;
    private ImageView applyTimeImage, useTimeImage;

    /**
     * These are compile-time constant strings, so updateSortIcons can use them as case labels. The
     * empty value means no dateCreatedSort parameter is sent.
     */
    private final String noSort = "";
    private final String ascSort = "ASC";
    private final String descSort = "DESC";
    private String createdSortOrder = noSort;
    /**
     * The counter modulo 3 picks the created-time order: 0 gives ASC, 1 gives none and 2 gives
     * DESC. It starts at -1, so the first click gives 0, which is ascending.
     */
    private int applyTimeClicks = -1;

    /**
     * These play the same role for the start-time order, which is sent as startTimeSort.
     */
    private final String blankSort = "";
    private final String ascOrder = "ASC";
    private final String descOrder = "DESC";
    private String useTimeSortOrder = blankSort;
    private int useTimeClicks = -1;

    private void loadPreferences() {
        // Role, organ and user ID come from the "user_info_car" preferences. Missing keys give
        // empty strings.
        SharedPreferences spf = CommonUtils.getSharedPreferences(getActivity(),
                "user_info_car");
        roleType = spf.getString("role_type", "");
        organId = spf.getString("organid", "");
        userId = spf.getString("id", "");

        // The search history is one comma-separated string stored under "historykey".
        searchHistorySpf = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = searchHistorySpf.getString("historykey", "");
        setupSearchHistory(history);
    }

    private void setupSearchHistory(String history) {
        final String[] autoCompleteSource;
        // split drops the trailing empty piece, so a stored "A1,B2," gives the two entries A1 and
        // B2.
        String[] historySource = history.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, historySource);
        // At most the last 10 entries are offered. Since new keys are appended at the end, these
        // are the newest ones.
        if (historySource.length > 10) {
            autoCompleteSource = new String[10];
            System.arraycopy(historySource, historySource.length - 10, autoCompleteSource, 0, 10);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, autoCompleteSource);
        }
        searchInput.setAdapter(adapter);
        // Picking a suggestion fills the box, then runs the same search as the search button.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performSearch();
            }
        });
    }

    /**
     * The search text is trimmed first. An empty search only shows a toast and leaves the list as
     * it is. Otherwise the rows are cleared and the adapter notified, so old results disappear
     * before the new response arrives.
     */
    private void performSearch() {
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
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

    }

    private void saveSearchHistory() {
        // The key is read from the box again rather than taken from keyword. Both are trimmed text
        // of the same box, so they match when called from performSearch.
        String searchKey = searchInput.getText().toString().trim();
        String oldHistory = searchHistorySpf.getString("historykey", "");
        StringBuilder newHistoryBuilder = new StringBuilder(oldHistory);

        if (!TextUtils.isEmpty(searchKey)) {
            // Each entry carries its own trailing comma, so saving C3 turns "A1,B2," into
            // "A1,B2,C3,". The suggestion list is built once in loadPreferences, so it does not
            // change when an entry is saved here.
            newHistoryBuilder.append(searchKey).append(",");
            // Duplicates are found by searching for the key followed by a comma, so a new key is
            // only written once. Only whole entries match, so a key that ends another stored
            // entry, such as "12" inside "A12,", is still saved.
            if (!("," + oldHistory).contains("," + searchKey + ",")) {
                SharedPreferences.Editor editor = searchHistorySpf.edit();
                editor.putString("historykey", newHistoryBuilder.toString());
                editor.apply();
            }
        }

    }

    /**
     * Both retry texts run a full refresh, which also hides the empty view.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        emptyRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        noNetworkRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    private void requestData() {
        // Without a network, the no-network view is shown and stopIndicators ends the spinner. For
        // a load-more, that also takes back the offset step.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            noNetworkView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset", "" + offset);
            // Order status REJECT and customer type PERSON are fixed. Only the keyword, sort
            // orders and organ filter vary between requests.
            params.put("orderStatus", "REJECT");
            params.put("customerType", "PERSON");
            if (!TextUtils.isEmpty(keyword)) {
                params.put("orderSn", keyword);
            }
            if (!TextUtils.isEmpty(createdSortOrder)) {
                params.put("dateCreatedSort", createdSortOrder);
            }
            if (!TextUtils.isEmpty(useTimeSortOrder)) {
                params.put("startTimeSort", useTimeSortOrder);
            }

            // filterOrgans is null until the filter screen returns. After that, the selected organ
            // IDs are sent as a JSON array, and an empty selection sends "[]".
            if (filterOrgans != null) {
                JSONArray organIdArray = new JSONArray();
                for (FromOrganBean fromOrgan : filterOrgans) {
                    organIdArray.put(fromOrgan.getFromOrganId());
                }
                params.put("fromOrganIdListJson", organIdArray.toString());
            }

            // The response comes back through onResult because of setCallback(this).
            RequestTask reqTask = new RequestTask(getActivity(), null);
            reqTask.setRequestMode(2);
            reqTask.setCallback(this);
            reqTask.execute(CarEasyApiConstants.reqDispatchOrderListUrl, params);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            stopIndicators();
        }
    }

    @Override
    public void onClick(View v) {
        final int clickId = v.getId();
        if (clickId == R.id.search_clear) {
            searchInput.setText("");
        } else if (clickId == R.id.search) {
            performSearch();
        } else if (clickId == R.id.filter_more_text_view) {
            // The filter screen gets organList, which is still null before the first successful
            // response. The returned selection replaces filterOrgans and reloads from offset 0.
            DiaoduOrderFiltrateActivity.start(getActivity(), organList, new FilterResultListener() {
                @Override
                public void onFilterSelected(List<FromOrganBean> selectedList) {
                    filterOrgans = selectedList;
                    onRefresh();
                }
            });
        } else if (clickId == R.id.rank_apply_time_ll) {
            // Each sort header moves its own counter forward and sets the other counter to 1,
            // which means no order, so only one sort is active at a time. Example: a first
            // apply-time click gives -1 to 0 (ASC) with use-time off. A following use-time click
            // gives 1 to 2 (DESC) with apply-time off.
            useTimeClicks = 1;
            applyTimeClicks++;
            updateSortOrders();
            onRefresh();
        } else if (clickId == R.id.rank_use_time_ll) {
            applyTimeClicks = 1;
            useTimeClicks++;
            updateSortOrders();
            onRefresh();
        }
    }

    private void updateSortOrders() {
        // The cycle repeats every three clicks: counter 3 gives ASC again, 4 gives none, 5 gives
        // DESC.
        switch (applyTimeClicks % 3) {
            case 0:
                createdSortOrder = ascSort;
                break;
            case 1:
                createdSortOrder = noSort;
                break;
            case 2:
                createdSortOrder = descSort;
                break;
            default:
                createdSortOrder = noSort;
                break;
        }

        final int currentClickTime = useTimeClicks % 3;
        switch (currentClickTime) {
            case 0:
                useTimeSortOrder = ascOrder;
                break;
            case 1:
                useTimeSortOrder = blankSort;
                break;
            case 2:
                useTimeSortOrder = descOrder;
                break;
            default:
                useTimeSortOrder = blankSort;
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Assumes a page size of 10. After two load-mores from a fresh list, the offset is 20.
        loadMode = 1;
        offset += 10;
        refreshLayout.setLoading(true);
        requestData();
    }

    @Override
    public void onRefresh() {
        // The empty view is hidden first, so the list and its refresh spinner are visible while
        // the request runs.
        loadMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        showEmptyState(false);
        requestData();
    }

    private List<FromOrganBean> filterOrgans;

    private boolean firstLoad = true;

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> map1) {
        try {
            // A response that arrives after the fragment is detached is ignored completely,
            // including its spinner.
            if (isAdded()) {
                needsRefresh = false;
                // Success is decided by the result string ending in "success".
                if (resultMap.get("result").toString().endsWith("success")) {
                    Map<String, Object> resultModel = JsonUtils.jsonToMap(resultMap.get("model").toString());
                    // The organ list is parsed only from the first successful response. Later
                    // responses ignore customerOrganList.
                    if (firstLoad) {
                        organList = JsonUtils.fromJson(resultModel.get("customerOrganList").toString(),
                                new TypeToken<ArrayList<FromOrganBean>>() {
                                });
                        firstLoad = false;
                    }
                    List<RentPaicheListBean> ret = JsonUtils.fromJson(resultModel.get("orderList").toString(),
                            new TypeToken<List<RentPaicheListBean>>() {
                            });
                    // An empty page has two outcomes. For a load-more, the offset step is undone
                    // and a "no more data" toast is shown. For a refresh, the rows are cleared and
                    // the empty view replaces the list.
                    if (ret == null || ret.size() == 0) {
                        if (loadMode == 1) {
                            refreshLayout.setLoading(false);
                            offset -= 10;
                            showToast(getString(R.string.notdatemore));
                        } else if (loadMode == 2) {
                            dataList.clear();
                            refreshLayout.setRefreshing(false);
                            showEmptyState(true);
                        }
                    } else {
                        if (loadMode == 2) {
                            dataList.clear();
                            dataList.addAll(ret);
                        } else if (loadMode == 1) {
                            dataList.addAll(dataList.size(), ret);
                            // A page shorter than 10 rows signals the end, but the offset is kept.
                            // The next load-more then gets an empty page and takes the step back.
                            if (ret.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                        if (loadMode == 2) {
                            refreshLayout.setRefreshing(false);
                        } else if (loadMode == 1) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    // The icons are updated only after a successful response, so they always match
                    // the orders the shown rows were fetched with.
                    adapter.notifyDataSetChanged();
                    updateSortIcons();

                } else {
                    // A server-side failure shows the server's message and stops the spinner.
                    showToast(resultMap.get("message").toString());
                    stopIndicators();
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "postFormComplete: ", e);
            // On failure the spinner of the action that started the request is stopped. If the
            // failed request was a load-more, the offset step taken in onLoadMore is undone.
            stopIndicators();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * Called on missing network, server failure and parse exceptions. It relies on loadMode still
     * holding the mode of the request that failed.
     */
    private void stopIndicators() {
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            offset -= 10;
        } else if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void updateSortIcons() {
        // ASC shows the up arrow, DESC the down arrow, and an empty or unknown value shows the
        // normal icon. The start-time switch below maps values the same way.
        switch (createdSortOrder) {
            case noSort:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case ascSort:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case descSort:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

        switch (useTimeSortOrder) {
            case ascOrder:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case descOrder:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            case blankSort:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            default:
                useTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

    }

    /**
     * true hides both the list and the refresh layout, so pull-to-refresh is not available while
     * the list is empty. The retry text, via onRefresh, is the way back.
     */
    private void showEmptyState(boolean state) {
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
        listView.setVisibility(state ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    /**
     * These lifecycle overrides only call the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
