/*
 * Shows a paged, pull-to-refresh list of cancelled orders for the GOV_COM customer type, loaded
 * from the dispatch order list endpoint. requestOrderList is called only from onRefresh, which
 * resets the offset to 0, and from onLoadMore, which advances it by 10. Its reply arrives in
 * onResult, and loadMode records which of the two started the request so that the reply or a
 * failure is handled for that mode. The search term, both sort columns and the organ filter are
 * kept in fields that requestOrderList reads on each call, so changing any of them only needs a
 * fresh onRefresh. Searched words are also saved as a comma-joined history in shared preferences
 * and offered as autocomplete suggestions.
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
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.status.OrderStatusManager;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.DiaoduOrderFiltrateActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentDiaoduOrderAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Serves as its own listener for pull-to-refresh, load-more, view clicks and request replies, so
 * each of these entry points is a method of this class.
 */
public class RentEnterpriseRevokeCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private LinearLayout contentLayout;
    private LinearLayout emptyView;
    private ExtendedListView listView;
    private View headerView;
    private LinearLayout listFooterLayout;
    private TextView filterMoreTextView;
    private LinearLayout rankApplyTimeLayout;
    private ImageView rankApplyTimeImage;
    private LinearLayout rankUseTimeLayout;
    private ImageView rankUseTimeImage;
    public static String TAG = RentEnterpriseRevokeCarFragment.class.getName();

    /**
     * Read in loadPreferences and handed to the list adapter; each is an empty string when the
     * preference is missing.
     */
    private String roleType;
    private String organId;
    private String userId;
    private SharedPreferences searchHistoryPrefs;
    private RentDiaoduOrderAdapter orderAdapter;
    /**
     * These constants are both the sort parameter values and the case labels in updateSortIcons,
     * so they must stay compile-time constants. A blank value means the column is unsorted and no
     * parameter is sent for it.
     */
    private final String blankDateSort = "";
    private final String ascDateSort = "ASC";
    private final String descDateSort = "DESC";
    private final String blankStartSort = "";
    private final String ascStartSort = "ASC";
    private final String descStartSort = "DESC";
    private TextView textViewShow;
    private TextView textViewShow2;
    /**
     * Set to 1 while a load-more request is out, to 2 while a refresh is out, and -1 before any
     * request; onResult and stopLoadingAfterFailure branch on it.
     */
    private int loadMode = -1;
    /**
     * Start index of the requested page, moved in steps of 10 that match the page size checked in
     * onResult.
     */
    private int offset = 0;
    private List<RentPaicheListBean> orderList = new ArrayList<>();
    /**
     * True only from initViews until a reply is handled, so setUserVisibleHint refreshes only once
     * the views exist.
     */
    private boolean dataLoaded = false;

    private String orderSn = "";
    private AutoCompleteTextView queryEdit;
    private ImageButton searchClearButton;
    private String dateCreatedSort = "";
    /**
     * Each click counter picks its column's sort through updateSortOrder; -1 means the column was
     * never tapped.
     */
    private int dateCreatedClicks = -1;
    private String startTimeSort = "";
    private int startTimeClicks = -1;

    /**
     * Null means no organ filter and no fromOrganIdListJson parameter; it is set by the filter
     * screen's callback.
     */
    private List<FromOrganBean> selectedOrgans;
    /**
     * Filled from the first successful reply and passed to the filter screen, so it is still null
     * if the filter is opened before that reply.
     */
    private ArrayList<FromOrganBean> customerOrganList;
    /**
     * Guards the one-time parsing of the status map and the customer organ list in onResult.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dispatching_rent_revoke_car, viewGroup, false);
        // initViews must run before loadPreferences, because setupSearchHistory attaches its
        // adapter to queryEdit. loadPreferences must run before the adapter is built, because the
        // adapter takes roleType, organId and userId.
        initViews(view);
        loadPreferences();
        // The header is added before setAdapter, which is the order ListView requires on older
        // Android versions; passing false makes the header not selectable.
        listView.addHeaderView(headerView, null, false);
        orderAdapter = new RentDiaoduOrderAdapter(this.getActivity(), orderList, null, roleType, organId, userId, false);
        listView.setAdapter(orderAdapter);
        setListeners();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView, while dataLoaded is still false, so onRefresh,
        // which touches the views, is skipped then. dataLoaded becomes false again once a reply is
        // handled, so later visibility changes do not reload.
        if (isVisibleToUser && dataLoaded) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                LogUtils.debug("mzkml","键盘显示 高度"+height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                LogUtils.debug("mzkml","键盘隐藏 高度"+height);
                queryEdit.clearFocus(); //键盘弹开后,点击其他地方弹下键盘,失去焦点
            }
        });
        // Marks the views as ready for setUserVisibleHint; onResult resets it.
        dataLoaded = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        contentLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        textViewShow2 = (TextView) view.findViewById(R.id.textViewshow2);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        textViewShow = (TextView) view.findViewById(R.id.textViewshow);
        queryEdit = (AutoCompleteTextView) view.findViewById(R.id.query);
        queryEdit.setHint(R.string.hint_input_key_ddsyc);
        searchClearButton = (ImageButton) view.findViewById(R.id.search_clear);
        final Button searchButton = (Button) view.findViewById(R.id.search);
        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // With the button hidden, a search starts from the keyboard's search action or from a
        // history suggestion; its case in onClick is not reached while it stays hidden.
        searchButton.setVisibility(View.GONE);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, by typing or with the clear button, drops the search term
                // and reloads the full list; text that is exactly "null" is treated the same way.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    orderSn = "";
                    onRefresh();
                }
            }
        });
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        filterMoreTextView = (TextView) view.findViewById(R.id.filter_more_text_view);
        rankApplyTimeLayout = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) view.findViewById(R.id.rank_apply_time_image);
        rankUseTimeLayout = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
        rankUseTimeImage = (ImageView) view.findViewById(R.id.rank_use_time_image);

        filterMoreTextView.setOnClickListener(this);
        rankApplyTimeLayout.setOnClickListener(this);
        rankUseTimeLayout.setOnClickListener(this);

    }


    private void loadPreferences() {
        // The "user_info_car" preferences supply the user fields passed to the adapter.
        SharedPreferences userInfoPrefs = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        roleType = userInfoPrefs.getString("role_type", "");
        organId = userInfoPrefs.getString("organid", "");
        userId = userInfoPrefs.getString("id", "");
        searchHistoryPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String searchWordJson = searchHistoryPrefs.getString("historykey", "");
        setupSearchHistory(searchWordJson);
    }

    private void setupSearchHistory(String json) {
        // History is stored as a comma-joined string, and the dropdown offers at most its last 10
        // entries, the newest. An empty history splits into a single "" entry.
        String[] data = json.split(",");
        // Java's split drops trailing empty strings, so a stored "ab,cd," gives two entries, not
        // three.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, data);
        // Example: with 13 entries the copy starts at index 3 and keeps entries 3 to 12.
        if (data.length > 10) {
            String[] newData = new String[10];
            System.arraycopy(data, data.length - 10, newData, 0, 10);
            adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_dropdown_item_1line, newData);
        }
        queryEdit.setAdapter(adapter);
        // Picking a suggestion puts its text into the field before this listener runs, so
        // performSearch reads the chosen word.
        queryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                performSearch();
            }
        });
    }

    private void performSearch() {
        orderSn = queryEdit.getText().toString().trim();
        // Input made only of spaces trims to empty and is rejected with a toast, and no request is
        // made.
        if (TextUtils.isEmpty(orderSn)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            // The list is cleared at once so old rows do not stay on screen while the search
            // request is out; onRefresh then resets the offset again and shows the refresh
            // spinner.
            offset = 0;
            saveSearchHistory();
            if (orderList != null) {
                orderList.clear();
            }
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
                orderAdapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    private void saveSearchHistory() {
        String word = queryEdit.getText().toString().trim();
        String history = searchHistoryPrefs.getString("historykey", "");
        StringBuilder historyBuilder = new StringBuilder(history);
        if (!TextUtils.isEmpty(word)) {
            historyBuilder.append(word).append(",");
            // The leading comma makes the check match whole entries. With history "ab,cd," and
            // word "cd", ",ab,cd," contains ",cd,", so nothing is written; the word "c" is not
            // found and is appended.
            if (!("," + history).contains("," + word + ",")) {
                SharedPreferences.Editor editor = searchHistoryPrefs.edit();
                editor.putString("historykey", historyBuilder.toString());
                editor.apply();
            }
        }
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);


        // Tapping either label reloads the list from the first page.
        textViewShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onRefresh();
            }
        });
        textViewShow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

    }

    private void requestOrderList() {
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (isNetworkConnected) {
            // contentLayout is shown only while offline and is hidden as soon as a request can be
            // sent.
            contentLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            // Fixed filters: only cancelled orders for the GOV_COM customer type are requested.
            params.put("orderStatus", "CANCEL");
            params.put("customerType", "GOV_COM");
            if (!TextUtils.isEmpty(orderSn)) {
                params.put("orderSn", orderSn);
            }

            if (!TextUtils.isEmpty(dateCreatedSort)) {
                params.put("dateCreatedSort", dateCreatedSort);
            }
            if (!TextUtils.isEmpty(startTimeSort)) {
                params.put("startTimeSort", startTimeSort);
            }
            // An empty selection still sends "[]", whereas null sends no organ parameter at all.
            if (selectedOrgans != null) {
                JSONArray fromOrganIds = new JSONArray();
                for (FromOrganBean bean : selectedOrgans) {
                    fromOrganIds.put(bean.getFromOrganId());
                }
                params.put("fromOrganIdListJson", fromOrganIds.toString());
            }
            // The reply is delivered to onResult on this fragment.
            RequestTask mTask = new RequestTask(getActivity(), null);
            mTask.setMode(2);
            mTask.setCallback(this);
            mTask.execute(CarEasyApiConstants.reqDispatchOrderListUrl, params);
        } else {
            // When offline, no request is made and the loading indicator for the current mode is
            // stopped at once.
            contentLayout.setVisibility(View.VISIBLE);
            stopLoadingAfterFailure();
        }
    }

    /**
     * Undoes the loading state set by onLoadMore or onRefresh after a request that gave no usable
     * data.
     */
    private void stopLoadingAfterFailure() {
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            // Rolls back the step made in onLoadMore so that the next attempt asks for the same
            // page: an offset of 20 becomes 30 on load-more and returns to 20 here.
            offset = offset - 10;
        } else {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            queryEdit.setText("");
        } else if (i == R.id.search) {
            performSearch();
        } else if (i == R.id.filter_more_text_view) {
            // customerOrganList is passed as it is; the chosen organs replace selectedOrgans and
            // the list reloads with the new filter.
            DiaoduOrderFiltrateActivity.start(getActivity(), customerOrganList, new FilterResultListener() {
                @Override
                public void onFilterResult(List<FromOrganBean> fromOrgansList) {
                    selectedOrgans = fromOrgansList;
                    onRefresh();
                }
            });
        } else if (i == R.id.rank_apply_time_ll) {
            // Tapping one column sets the other counter to 1, which maps to blank, so only one
            // column sorts at a time. From -1, taps on the same column give 0 (ASC), then 1
            // (blank), then 2 (DESC), then 3 (ASC again). After the other column was tapped, this
            // counter sits at 1, so the next tap here gives 2, DESC.
            startTimeClicks = 1;
            dateCreatedClicks++;
            updateSortOrder();
            onRefresh();
        } else if (i == R.id.rank_use_time_ll) {
            dateCreatedClicks = 1;
            startTimeClicks++;
            updateSortOrder();
            onRefresh();
        }
    }

    private void updateSortOrder() {
        // Both counters are at least 0 by the time this runs; a value of -1 would give -1 % 3 = -1
        // in Java and fall through to the default, blank.
        switch (dateCreatedClicks % 3) {
            case 0:
                dateCreatedSort = ascDateSort;
                break;
            case 1:
                dateCreatedSort = blankDateSort;
                break;
            case 2:
                dateCreatedSort = descDateSort;
                break;
            default:
                dateCreatedSort = blankDateSort;
                break;
        }
        switch (startTimeClicks % 3) {
            case 0:
                startTimeSort = ascStartSort;
                break;
            case 1:
                startTimeSort = blankStartSort;
                break;
            case 2:
                startTimeSort = descStartSort;
                break;
            default:
                startTimeSort = blankStartSort;
                break;
        }
    }

    private void updateSortIcons() {
        // Called only from onResult after a successful reply, so the icons show the sort of the
        // last list that actually loaded, even if a later request failed.
        switch (dateCreatedSort) {
            case ascDateSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case blankDateSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case descDateSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
        switch (startTimeSort) {
            case ascStartSort:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case blankStartSort:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case descStartSort:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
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
    public void onLoadMore() {
        // Moves to the next page of 10 before the request; the failure paths step it back.
        loadMode = 1;
        offset = offset + 10;
        refreshLayout.setLoading(true);
        requestOrderList();
    }

    @Override
    public void onRefresh() {
        // Shows the list views again in case a previous empty result hid them.
        setViewState(false);
        loadMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        requestOrderList();
    }

    @Override
    public void onResult(Map<String, Object> mapObject, Map<String, String> map) {
        try {
            // Replies that arrive after the fragment is detached are ignored, because getString
            // and showToast need an attached fragment.
            if (isAdded()) {
                // Any handled reply, whether it succeeds or not, stops later visibility changes
                // from reloading.
                dataLoaded = false;
                String result = mapObject.get("result").toString();
                // The reply counts as success when its result ends with "success".
                if (result.endsWith("success")) {
                    String modelJson = mapObject.get("model").toString();
                    Map<String, Object> modelMap = JsonUtils.parseToMap(modelJson);
                    // The status map and the customer organ list are read only from the first
                    // successful reply, and the status map goes into the shared
                    // OrderStatusManager. A missing key makes toString throw, which ends in the
                    // catch below.
                    if (firstLoad) {
                        String json = modelMap.get("orderCarStatusEnumMap").toString();
                        if (!TextUtils.isEmpty(StringDefaults.emptyIfNull(json))) {
                            Map<String, Object> jsonMap = JsonUtils.parseToMap(json);
                            OrderStatusManager.getInstance().setStatusMap(jsonMap);
                        }
                        customerOrganList = JsonUtils.fromJson(modelMap.get("customerOrganList").toString(), new TypeToken<ArrayList<FromOrganBean>>() {
                        });
                        firstLoad = false;
                    }
                    List<RentPaicheListBean> addList = JsonUtils.fromJson(modelMap.get("orderList").toString(), new TypeToken<List<RentPaicheListBean>>() {
                    });
                    // An empty or missing orderList means there is no further page for a
                    // load-more, or there are no orders at all for a refresh.
                    if (addList != null && addList.size() != 0) {
                        if (loadMode == 2) {
                            orderList.clear();
                            orderList.addAll(addList);
                        } else if (loadMode == 1) {
                            // Appends the page after the rows already shown; fewer than 10 new
                            // rows means this was the last page, and the user is told so at once.
                            orderList.addAll(orderList.size(), addList);
                            if (addList.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                        if (loadMode == 2) {
                            refreshLayout.setRefreshing(false);
                        } else if (loadMode == 1) {
                            refreshLayout.setLoading(false);
                        }
                    } else {
                        if (loadMode == 1) {
                            refreshLayout.setLoading(false);
                            // The offset steps back by 10 so that a later load-more asks for this
                            // same page again instead of skipping past it.
                            offset = offset - 10;
                            showToast(getString(R.string.notdatemore));
                        } else if (loadMode == 2) {
                            // A refresh with no rows clears the list and swaps the list views for
                            // the empty view.
                            orderList.clear();
                            refreshLayout.setRefreshing(false);
                            setViewState(true);
                        }
                    }
                    // Runs for both modes and for the empty cases too, so the adapter always sees
                    // the cleared or extended list.
                    orderAdapter.notifyDataSetChanged();
                    updateSortIcons();
                } else {//不成功提示错误信息
                    // Shows the server's message and rolls back the loading state in the same way
                    // as a network failure.
                    showToast(mapObject.get("message").toString());
                    stopLoadingAfterFailure();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "postFormComplete: ", e);
            // The refresh spinner is stopped here. If a load-more reply fails, the loading
            // footer is stopped and the offset stepped back as well.
            stopLoadingAfterFailure();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * Passing true shows the empty view and hides both the list and refreshLayout, so
     * pull-to-refresh is unavailable until onRefresh calls this with false.
     */
    private void setViewState(boolean isListEmpty) {
        emptyView.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
    }
}
