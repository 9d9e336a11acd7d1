/*
 * Shows a paged list of transfer orders in a pull-to-refresh list, with order-number search, two
 * three-state date sorts and an organization filter. Every reload goes through onRefresh (offset
 * reset) or onLoad (offset advanced by 10). Both call requestOrders, which turns the current
 * keyword, sort and filter fields into request parameters. onResult then replaces or appends rows
 * according to requestMode, and finishFailedRequest undoes the paging step when a request fails.
 * Search keywords are kept as one comma-separated string in private preferences and offered as
 * autocomplete suggestions.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice;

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
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.TransferAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RentEnterpriseTransferFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener{
    public static String logTag = RentEnterpriseTransferFragment.class.getName();
    private TransferAdapter orderListAdapter;
    /**
     * Which kind of request is in flight: 1 for load-more, 2 for refresh, -1 before the first
     * request. onResult and finishFailedRequest branch on this value.
     */
    private int requestMode = -1;
    /**
     * Offset sent to the server, moved in steps of 10. It is incremented before a load-more
     * request and decremented again when that request returns nothing or fails.
     */
    private int pageOffset = 0;
    /**
     * Backing list handed to TransferAdapter. It is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RentPaicheListBean> orders = new ArrayList<>();
    /**本地缓存*/
    private SharedPreferences historyPrefs;
    private AutoCompleteTextView searchInput;
    private ImageButton clearSearchButton;
    private String userId;
    private String organId;
    private String userRoleType;
    private RefreshLayout refreshLayout;
    private TextView emptyHintText;
    private LinearLayout emptyView;
    private ExtendedListView listView;
    private LinearLayout offlineLayout;
    private TextView networkHintText;
    private TextView filterMoreText;
    private LinearLayout applyTimeLayout;
    private ImageView applyTimeIcon;
    private LinearLayout useTimeLayout;
    private ImageView useTimeIcon;
    /**
     * Order number filter sent as orderSn. An empty value leaves the parameter out of the request.
     */
    private String searchKeyword = "";

    /**申请时间排序字段**/
    private final String noSortValue="";
    private final String ascSortValue="ASC";
    private final String desSortValue="DESC";
    private String applyTimeSort = noSortValue;
    /**
     * Click counter whose value mod 3 selects the apply-time sort (0 ascending, 1 none, 2
     * descending). It starts at -1, so the first click lands on 0.
     */
    private int applyTimeClicks = -1;
    /**用车时间排序字段**/
    private final String noUseSortValue="";
    private final String ascUseSortValue="ASC";
    private final String desUseSortValue="DESC";
    private String useTimeSort = noUseSortValue;
    /**
     * Same counter scheme as applyTimeClicks, but for the use-time sort.
     */
    private int useTimeClicks = -1;

    /**
     * Organization choices passed to the filter screen, parsed only from the first successful
     * response.
     */
    private ArrayList<FromOrganBean> customerOrgans;
    /**
     * Organizations chosen on the filter screen. While null, no organization filter parameter is
     * sent.
     */
    private List<FromOrganBean> selectedOrgans;
    /**
     * Stays true until one successful response has filled customerOrgans, so later pages do not
     * parse the list again.
     */
    private boolean customerListPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * True until the first response arrives, so the first visible showing triggers exactly one
     * automatic load. initViews sets it back to true whenever the view is rebuilt.
     */
    private boolean pendingInitialLoad = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A refresh starts here only once the view exists; if the fragment becomes visible before
        // that, onCreateView starts the load instead.
        if (isVisibleToUser && pendingInitialLoad && refreshLayout != null) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Refreshable whose refresh simply delegates to onRefresh.
     */
    private Refreshable refreshCallback = new Refreshable() {
        @Override
        public void refresh() {
            onRefresh();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dispatching_scheduled_notcar, container, false);
        initViews(v);
        loadUserPrefs();
        // The header is added before setAdapter and is marked not selectable.
        listView.addHeaderView(headerView, null, false);
        orderListAdapter = new TransferAdapter(getActivity(), orders, this);
        listView.setAdapter(orderListAdapter);
        bindListeners();
        // Covers the case where the fragment was already visible before its view was created.
        if (pendingInitialLoad && getUserVisibleHint()) {
            onRefresh();
        }

        // If the inflated view somehow already has a parent, that parent's children are removed
        // without a layout pass before the view is returned.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return v;
    }

    private View headerView;
    private void initViews(View v) {
        // 处理手机键盘
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                LogUtils.log("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + height);
                // When the soft keyboard hides, the search field loses focus.
                searchInput.clearFocus();
            }
        });
        pendingInitialLoad = true;
        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) v.findViewById(R.id.elv_check);
        emptyView = (LinearLayout)v.findViewById(R.id.empty_view);
        offlineLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        networkHintText = (TextView) v.findViewById(R.id.textViewshow2);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header,null);
        emptyHintText = (TextView) v.findViewById(R.id.textViewshow);
        searchInput = (AutoCompleteTextView) v.findViewById(R.id.query);
        clearSearchButton = (ImageButton) v.findViewById(R.id.search_clear);
        Button searchConfirmButton = (Button) v.findViewById(R.id.search);
        clearSearchButton.setOnClickListener(this);
        searchConfirmButton.setOnClickListener(this);
        searchConfirmButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchConfirmButton.setVisibility(View.VISIBLE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // Clearing the field, whether by typing or by the clear button setting "", or
                // typing the literal text "null", drops the keyword and reloads the unfiltered
                // list. Non-empty edits trigger nothing until a search is submitted.
                if(TextUtils.isEmpty(arg0.toString()) || "null".equals(arg0.toString())){
                    searchKeyword = "";
                    onRefresh();
                }
            }
        });
        filterMoreText = (TextView) v.findViewById(R.id.filter_more_text_view);
        applyTimeLayout = (LinearLayout) v.findViewById(R.id.rank_apply_time_ll);
        applyTimeIcon = (ImageView) v.findViewById(R.id.rank_apply_time_image);
        useTimeLayout = (LinearLayout) v.findViewById(R.id.rank_use_time_ll);
        useTimeIcon = (ImageView) v.findViewById(R.id.rank_use_time_image);
        filterMoreText.setOnClickListener(this);
        applyTimeLayout.setOnClickListener(this);
        useTimeLayout.setOnClickListener(this);
    }

    private void loadUserPrefs() {
        // Role, organization and user id default to empty strings when the preferences lack them.
        SharedPreferences dispatchPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
        userRoleType = dispatchPrefs.getString("role_type", "");
        organId = dispatchPrefs.getString("organid", "");
        userId = dispatchPrefs.getString("id", "");
        historyPrefs = getActivity().getSharedPreferences(
                "key_search_history.xml", Context.MODE_PRIVATE);
        // History is read once, when the view is created, so keywords saved later appear in the
        // dropdown only after the view is rebuilt.
        String historyKeywords = historyPrefs.getString("historykey", "");
        setupSearchHistory(historyKeywords);
    }

    private void setupSearchHistory(String historiesString) {
        // split drops trailing empty strings, so "a,b," gives [a, b]; an empty history gives a
        // single empty entry.
        String[] historiesStrings = historiesString.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                historiesStrings);
        // Only the 10 most recent entries are offered. For example, 12 stored keywords are copied
        // from index 2 onward.
        if (historiesStrings.length > 10) {
            String[] newString = new String[10];
            System.arraycopy(historiesStrings, historiesStrings.length - 10, newString, 0, 10);
            adapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_dropdown_item_1line,
                    newString);
        }
        searchInput.setAdapter(adapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion fills the field and then searches at once.
                submitSearch();
            }
        });
    }

    private void submitSearch(){
        // The keyword is trimmed before use, so a field containing only spaces counts as empty and
        // only shows a toast.
        searchKeyword = searchInput.getText().toString().trim();
        if(TextUtils.isEmpty(searchKeyword)){
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        }else{
            // A new search restarts paging and empties the list immediately, so stale rows are not
            // shown while the request runs.
            pageOffset = 0;
            saveSearchHistory();
            if(orders != null)
                orders.clear();
            if(orderListAdapter != null){
                orderListAdapter.notifyDataSetChanged();
                orderListAdapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    /**
     * Appends the trimmed field text plus a trailing comma to the stored history string, skipping
     * keywords already present.
     */
    private void saveSearchHistory() {
        String newhistorie = searchInput.getText().toString().trim();
        String historiesString = historyPrefs.getString("historykey", "");
        StringBuilder stringBuilder = new StringBuilder(historiesString);

        if (!TextUtils.isEmpty(newhistorie)) {
            stringBuilder.append(newhistorie).append(",");
            // Wrapping both sides in commas matches whole entries only. With history "ab,b," and
            // keyword "b", ",ab,b," contains ",b,", so nothing is written; keyword "a" is not
            // found and gets appended.
            if((","+historiesString).contains(","+newhistorie+",")){
                return;
            }
            SharedPreferences.Editor editor = historyPrefs.edit();
            editor.putString("historykey",stringBuilder.toString());
            editor.apply();
        }
    }

    /** 绑定监听事件 */
    private void bindListeners() {
        // The same fragment handles pull-to-refresh through onRefresh and bottom loading through
        // onLoad.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        emptyHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        networkHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Builds the request from the current paging, search, sort and filter state. The response
     * arrives through onResult because this fragment is registered as the callback.
     */
    private void requestOrders() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            offlineLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            // Offset is always sent. The other filters are added only when they hold a value, so
            // empty sort states send no sort parameter.
            params.put("offset", pageOffset + "");
            if(!TextUtils.isEmpty(searchKeyword)){
                params.put("orderSn",searchKeyword);
            }
            if(!TextUtils.isEmpty(applyTimeSort)){
                params.put("dateCreatedSort", applyTimeSort);
            }
            if(!TextUtils.isEmpty(useTimeSort)){
                params.put("startTimeSort", useTimeSort);
            }
            // An empty selection still sends the parameter, as "[]", which differs from sending
            // nothing while the selection is null.
            if (selectedOrgans != null) {
                JSONArray organIds = new JSONArray();
                for (FromOrganBean selectedOrgan : selectedOrgans) {
                    organIds.put(selectedOrgan.getFromOrganId());
                }
                params.put("fromOrganIdListJson", organIds.toString());
            }
            RequestTask pageCarInfoTask = new RequestTask(getActivity(), null);
            pageCarInfoTask.setRequestType(2);
            pageCarInfoTask.setCallback(this);
            pageCarInfoTask.execute(CarEasyApiConstants.pageTransferOrderUrl, params);
        } else {
            offlineLayout.setVisibility(View.VISIBLE);
            // Without a network no request is made; the offline hint is shown and the pending
            // refresh or load-more is closed as failed.
            finishFailedRequest();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_clear) {
            // The TextWatcher sees the empty text and triggers the reload.
            searchInput.setText("");
        } else if (id == R.id.search) {
            submitSearch();
        } else if (id == R.id.filter_more_text_view) {
            // The filter result replaces the whole organization selection and reloads from the
            // first page.
            DiaoduOrderFiltrateActivity.start(getActivity(), customerOrgans, new FilterResultListener() {
                @Override
                public void onFilterResult(List<FromOrganBean> selecyedOrgans) {
                    RentEnterpriseTransferFragment.this.selectedOrgans = selecyedOrgans;
                    onRefresh();
                }
            });
        } else if (id == R.id.rank_apply_time_ll) {
            // Clicking one sort column sets the other column's counter to 1, the "none" state. The
            // second sort is therefore switched off and at most one sort parameter is sent.
            useTimeClicks = 1;
            applyTimeClicks++;
            updateSortStates();
            onRefresh();
        } else if (id == R.id.rank_use_time_ll) {
            // Mirror of the apply-time branch. A column that was just reset to 1 moves to 2
            // (descending) on its next click, not back to ascending.
            applyTimeClicks = 1;
            useTimeClicks++;
            updateSortStates();
            onRefresh();
        }
    }

    /**
     * Maps each click counter to its sort string. In Java a negative remainder, such as -1 % 3 =
     * -1, falls to default and means no sort.
     */
    private void updateSortStates() {
        // 申请时间排序状态
        switch(applyTimeClicks % 3) {
            case 0:
                applyTimeSort = ascSortValue;
                break;
            case 1:
                applyTimeSort = noSortValue;
                break;
            case 2:
                applyTimeSort = desSortValue;
                break;
            default:
                applyTimeSort = noSortValue;
                break;
        }

        // 用车时间排序状态
        switch(useTimeClicks % 3) {
            case 0:
                useTimeSort = ascUseSortValue;
                break;
            case 1:
                useTimeSort = noUseSortValue;
                break;
            case 2:
                useTimeSort = desUseSortValue;
                break;
            default:
                useTimeSort = noUseSortValue;
                break;
        }
    }

    /**
     * Sets each arrow icon from the current sort string. It runs only after a successful response,
     * so icons change when the new order arrives, not at click time.
     */
    private void refreshSortIcons() {
        // 申请时间排序图标更新
        switch(applyTimeSort) {
            case ascSortValue:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case noSortValue:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case desSortValue:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

        // 用车时间排序图标更新
        switch(useTimeSort) {
            case ascUseSortValue:
                useTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case noUseSortValue:
                useTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case desUseSortValue:
                useTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                useTimeIcon.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoad() {
        // Load-more advances by one page of 10 before the request; a failed or empty response
        // subtracts it again.
        requestMode = 1;
        pageOffset += 10;
        refreshLayout.setLoading(true);
        requestOrders();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at offset 0 and hides the empty state so the list and the
        // spinner are visible during the request.
        requestMode = 2;
        pageOffset = 0;
        toggleEmptyState(false);
        refreshLayout.setRefreshing(true);
        requestOrders();
    }

    private OrderStatusCallback orderStatusCallback;
    /**
     * Returns this so the callback can be set in a chain right after construction.
     */
    public RentEnterpriseTransferFragment setOrderStatusCallback(OrderStatusCallback callback) {
        this.orderStatusCallback = callback;
        return this;
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> map) {
        try {
            // Cleared before the isAdded check, so even a response that arrives after detaching
            // counts as the initial load.
            pendingInitialLoad = false;
            if (!isAdded()) {
                return;
            } else {
                // Success is decided by the "result" value ending in "success". A missing key or
                // model field throws, and the catch below handles it as a failure.
                if (result.get("result").toString().endsWith("success")) {
                    Map<String, Object> resultModel = JsonUtils.jsonToMap(result.get("model").toString());

                    // The customer organization list is taken from the first successful page only.
                    if (customerListPending) {
                        customerOrgans = JsonUtils.fromJson(resultModel.get("customerOrganList").toString(),
                                new TypeToken<ArrayList<FromOrganBean>>() {});
                        customerListPending = false;
                    }
                    String order_list = resultModel.get("orderList").toString();
                    // The cast requires the status map to arrive as a string; anything else throws
                    // into the catch block.
                    String enumMap = (String) resultModel.get("orderStatusEnumMap");
                    if (orderStatusCallback != null)
                        orderStatusCallback.onOrderStatus(enumMap);
                    List<RentPaicheListBean> dingdanlist = JsonUtils.fromJson(order_list,
                            new TypeToken<List<RentPaicheListBean>>() {
                            });
                    // Empty page handling depends on the mode: load-more undoes its offset step
                    // and reports no more data, while refresh clears the rows and shows the empty
                    // view.
                    if (dingdanlist== null || dingdanlist.size() == 0) {
                        if (requestMode == 1) {
                            // 没有更多数据
                            refreshLayout.setLoading(false);
                            pageOffset -=10;
                            showToast(getString(R.string.notdatemore));
                        } else if (requestMode == 2) {
                            // 没有相关数据
                            orders.clear();
                            refreshLayout.setRefreshing(false);
                            toggleEmptyState(true);
                        }

                    } else {
                        if (requestMode == 2) {
                            // 刷新数据
                            orders.clear();
                            orders.addAll(dingdanlist);
                        } else if (requestMode == 1) {
                            // 加载更多数据
                            orders.addAll(orders.size(), dingdanlist);
                            // A page shorter than 10 rows means the end was reached; the rows are
                            // still appended and a toast is shown.
                            if (dingdanlist.size() < 10)
                                showToast(getString(R.string.notdatemore));
                        }
                        //刷新完成
                        if (requestMode == 2) {
                            refreshLayout.setRefreshing(false);
                        } else if (requestMode == 1) {
                            // 加载完成
                            refreshLayout.setLoading(false);
                        }
                    }
                    // Runs for both empty and non-empty pages, so a refresh that cleared the list
                    // also redraws it as empty.
                    orderListAdapter.notifyDataSetChanged();
                    refreshSortIcons();
                } else {
                    // 失败
                    showToast(result.get("message").toString());
                    finishFailedRequest();
                }
            }
        } catch (Exception e) {
            // Any parsing or casting error closes the pending spinner and shows a generic data
            // error.
            Log.e(logTag, "postFormComplete: ", e);
            finishFailedRequest();
            showToast(getString(R.string.data_exception));
        }
    }

    private void finishFailedRequest() {
        // Undoes the load-more offset step so retrying asks for the same page. Before any request
        // (mode -1) it does nothing.
        if (requestMode == 1) {
            refreshLayout.setLoading(false);
            pageOffset -= 10;
        } else if (requestMode == 2) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Swaps the list for the empty view. The refresh layout is hidden too, so pull-to-refresh is
     * unavailable while the empty view shows; the tap handler bound on emptyHintText is the
     * remaining way to reload from that state.
     */
    private void toggleEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the orderStatusEnumMap string from every successful response, only while a callback
     * has been set.
     */
    public interface OrderStatusCallback {
        void onOrderStatus(String extractedOrderStatusJson);
    }
}
