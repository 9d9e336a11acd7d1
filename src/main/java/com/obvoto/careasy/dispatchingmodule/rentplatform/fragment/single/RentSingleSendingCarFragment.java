/*
 * Shows a paged, pull-to-refresh list of new dispatch orders for person customers, with search by
 * order number, filtering by source organization and sorting by creation or start time. Each user
 * action changes shared state (keyword, offset, sort strings, selected organs) and then calls
 * onRefresh or onLoad. Those set requestMode and call requestOrderList, and the reply comes back
 * through onResult, which reads requestMode to decide whether to replace orderList or append to
 * it. When a request does not succeed, finishFailedRequest stops the indicator and undoes the
 * offset step. initViews must run before loadPreferences, because the search history adapter is
 * attached to the search field that initViews binds.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.DiaoduOrderFiltrateActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentPaicheAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The fragment itself is the refresh, load-more, click and network-result listener, so every flow
 * reads and writes the same instance fields.
 */
public class RentSingleSendingCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private View headerView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorView;
    private TextView reloadView;
    private TextView reloadTextView;
    private RentPaicheAdapter orderAdapter;
    /**
     * -1 before any request, 1 while loading more and 2 while refreshing; onResult and
     * finishFailedRequest branch on this value.
     */
    private int requestMode = -1;
    /**
     * Start index of the page to request; it moves in steps of 10, matching the short-page check
     * in onResult.
     */
    private int offset = 0;
    /**
     * The adapter is built over this same list, so it is only cleared or extended in place and
     * then the adapter is notified.
     */
    private List<RentPaicheListBean> orderList = new ArrayList<>();
    /**
     * Sent as orderSn when non-empty; an empty string means no search filter.
     */
    private String keyword = "";
    /**
     * Read from the fragment arguments that newInstance sets, so each instance keeps its own.
     */
    private boolean sendingMode = false;
    private String userId;
    private String roleType;
    private String organId;

    /**搜索**/
    private AutoCompleteTextView searchInput;
    private SharedPreferences searchPrefs;
    public static String fragmentClassName = RentSingleSendingCarFragment.class.getName();

    private TextView filterMoreTextView;
    /**
     * Filled from the first successful response and handed to the filter screen; it stays null
     * until then.
     */
    private ArrayList<FromOrganBean> customerOrganList;
    /**
     * Null means no organization filter; once the filter screen returns, its list is sent with
     * every request.
     */
    private List<FromOrganBean> selectedOrganList;

    /**
     * Given to the adapter so actions inside a row can reload the whole list from the first page.
     */
    private Refreshable refreshCallback = new Refreshable() {
        @Override
        public void refresh() {
            onRefresh();
        }
    };


    private LinearLayout rankApplyTimeLayout;
    private ImageView rankApplyTimeImage;

    private LinearLayout rankUseTimeLayout;
    private ImageView rankUseTimeImage;

    private final String defaultDateSort = "";
    private final String ascSort = "ASC";
    private final String descSort = "DESC";

    private String dateCreatedSort = "";
    /**
     * Click counter whose value mod 3 picks the creation-time sort; -1 means no sort column has
     * been clicked yet.
     */
    private int dateCreatedSortIndex = -1;

    private final String defaultStartTimeSort = "";
    private final String ascStartTimeSort = "ASC";
    private final String descStartTimeSort = "DESC";

    private String startTimeSort = "";
    /**
     * Same counter scheme as dateCreatedSortIndex, for the start-time sort.
     */
    private int startTimeSortIndex = -1;

    /**
     * Makes onResult read customerOrganList only from the first successful response.
     */
    private boolean firstLoad = true;
    private List<String> filterList = new ArrayList<>();
    /**
     * Whatever list the loader passes in is kept and pushed to the adapter on the next successful
     * result.
     */
    private ReasonListCallback filterCallback = new ReasonListCallback() {
        @Override
        public void onReasonListLoaded(List<String> list) {
            filterList = list;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The flag is stored in the arguments before the fragment exists, because it must be read when
     * the adapter is built in onCreateView.
     */
    public static RentSingleSendingCarFragment newInstance(boolean b) {
        RentSingleSendingCarFragment fragment = new RentSingleSendingCarFragment();
        Bundle args = new Bundle();
        args.putBoolean("sendingMode", b);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dispatching_scheduled_notcar, parent, false);
        // Binds the views before loadPreferences, which attaches the history adapter to
        // searchInput.
        initViews(contentView);
        registerFilterCallback();

        // Must come before the adapter is built, since roleType, organId and userId are passed
        // into it.
        loadPreferences();
        // The header is added before setAdapter and is not selectable because isSelectable is
        // false.
        listView.addHeaderView(headerView, null, false);
        if (getArguments() != null) {
            sendingMode = getArguments().getBoolean("sendingMode");
        }
        orderAdapter = new RentPaicheAdapter(getActivity(), orderList, refreshCallback, roleType, organId, userId, true, sendingMode);
        listView.setAdapter(orderAdapter);

        setListeners();


        ViewGroup parentViewGroup = (ViewGroup) contentView.getParent();
        // Clear any parent still holding the inflated view
        if (parentViewGroup != null) {
            parentViewGroup.removeAllViewsInLayout();

        }
        // Loads the first page as soon as the view is built, starting with offset 0 and refresh
        // mode.
        onRefresh();

        return contentView;
    }

    private void registerFilterCallback() {
        CommonUtils.loadReasonList(getActivity(), filterCallback);

    }

    private void initViews(View contentView) {

        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                LogUtils.log("mzkml","键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                LogUtils.log("mzkml","键盘隐藏 高度" + height);
                // Hiding the keyboard drops focus from the search field.
                searchInput.clearFocus();
            }
        });

        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) contentView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) contentView.findViewById(R.id.empty_view);
        networkErrorView = (LinearLayout) contentView.findViewById(R.id.linearLayout3);
        reloadView = (TextView) contentView.findViewById(R.id.textViewshow2);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadTextView = (TextView) contentView.findViewById(R.id.textViewshow);

        searchInput = (AutoCompleteTextView) contentView.findViewById(R.id.query);
        ImageButton clearSearchButton = (ImageButton) contentView.findViewById(R.id.search_clear);
        Button searchButton = (Button) contentView.findViewById(R.id.search);
        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field, by typing or through the clear button, drops the keyword and
                // reloads the unfiltered list; the text "null" is treated the same way.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    keyword = "";
                    onRefresh();
                }
            }
        });

        filterMoreTextView = (TextView) contentView.findViewById(R.id.filter_more_text_view);

        rankApplyTimeLayout = (LinearLayout) contentView.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) contentView.findViewById(R.id.rank_apply_time_image);
        rankUseTimeLayout = (LinearLayout) contentView.findViewById(R.id.rank_use_time_ll);
        rankUseTimeImage = (ImageView) contentView.findViewById(R.id.rank_use_time_image);

        filterMoreTextView.setOnClickListener(this);
        rankApplyTimeLayout.setOnClickListener(this);
        rankUseTimeLayout.setOnClickListener(this);


    }


    private void loadPreferences() {
        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = preferences.getString("role_type", "");
        organId = preferences.getString("organid", "");
        userId = preferences.getString("id", "");

        // The search history is kept in its own preferences file, apart from the user info.
        searchPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String keyText = searchPrefs.getString("historykey", "");
        setupSearchHistory(keyText);

    }


    private void setupSearchHistory(String keys) {
        // History is stored as entries that each end with a comma, so "a,b," splits into
        // ["a","b"]; an empty history splits into a single empty entry.
        String[] keyArray = keys.split(",");
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, keyArray);
        // New keys are appended at the end, so keeping the last ten shows the ten newest entries.
        if (keyArray.length > 10) {
            // 只取最近十条
            String[] destKeyArray = new String[10];
            System.arraycopy(keyArray, keyArray.length - 10, destKeyArray, 0, 10);
            arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, destKeyArray);
        }
        searchInput.setAdapter(arrayAdapter);
        // Picking a suggestion runs a search with the text now in the field.
        searchInput.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        performSearch();
                    }
                });

    }


    private void performSearch() {
        // The trimmed text becomes the keyword; blank input only shows a toast and sends no
        // request.
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            offset = 0;
            saveSearchHistory();
            // Old results are removed and the adapter notified so they disappear before the new
            // reply arrives.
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
        // The dropdown adapter is built only in loadPreferences, so keys saved here show up the
        // next time the view is created.
        String text = searchInput.getText().toString().trim();
        String old_text = searchPrefs.getString("historykey", "");
        StringBuilder builder = new StringBuilder(old_text);
        if (!TextUtils.isEmpty(text)) {
            // Prefixing a comma makes the match whole-entry: with old_text "ab,b," and text "b",
            // ",ab,b," contains ",b," so nothing is added, while "a" is appended because ",a," is
            // not found.
            if (!("," + old_text).contains("," + text + ",")) {
                builder.append(text + ",");
                // 保存
                SharedPreferences.Editor editor = searchPrefs.edit();
                editor.putString("historykey", builder.toString());
                editor.apply();
            }
        }

    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Both reload views in the network error area retry from the first page.
        reloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onRefresh();
            }
        });
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onRefresh();
            }
        });

    }

    /**
     * Builds the query from the current keyword, sort and organization state and sends it; the
     * reply arrives in onResult.
     */
    private void requestOrderList() {
        // When offline, the error view is shown and the indicator set by the caller is cleared.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            networkErrorView.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");
            map.put("orderStatus", "NEWORDER");
            map.put("customerType", "PERSON");
            if (!TextUtils.isEmpty(keyword)) {
                map.put("orderSn", keyword);
            }

            if (!TextUtils.isEmpty(dateCreatedSort)) {
                map.put("dateCreatedSort", dateCreatedSort);
            }
            if (!TextUtils.isEmpty(startTimeSort)) {
                map.put("startTimeSort", startTimeSort);
            }

            // An empty but non-null selection still sends "[]".
            if (selectedOrganList != null) {
                JSONArray array = new JSONArray();
                for (FromOrganBean bean : selectedOrganList) {
                    array.put(bean.getFromOrganId());
                }
                map.put("fromOrganIdListJson", array.toString());
            }
            RequestTask task = new RequestTask(getActivity(), null);
            task.setMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.reqDispatchOrderListUrl, map);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
            finishFailedRequest();
        }
    }

    /**
     * Undoes whatever onLoad or onRefresh started: load mode stops the footer and steps offset
     * back by 10 so the same page is asked for again; refresh mode only stops the spinner; with
     * mode -1 nothing changes.
     */
    private void finishFailedRequest() {
        if (requestMode == 1) {
            refreshLayout.setLoading(false);
            offset -= 10;
        } else if (requestMode == 2) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear) {
            // Setting empty text triggers the watcher, which clears the keyword and refreshes.
            searchInput.setText("");
        } else if (id == R.id.search) {
            performSearch();
        } else if (id == R.id.filter_more_text_view) {

            // The filter screen gets the organizations from the first response; when it reports a
            // choice, the list reloads from the first page with that filter.
            DiaoduOrderFiltrateActivity.start(getActivity(), customerOrganList, new FilterResultListener() {
                @Override
                public void onFilterResult(List<FromOrganBean> organList) {
                    selectedOrganList = organList;
                    onRefresh();
                }
            });

        } else if (id == R.id.rank_apply_time_ll) {
            // Clicking creation time resets start time to its default sort (1 mod 3) and steps the
            // creation counter: from -1 it goes 0 ASC, 1 default, 2 DESC, 3 ASC again.
            startTimeSortIndex = 1;
            dateCreatedSortIndex++;
            updateSortState();
            onRefresh();
        } else if (id == R.id.rank_use_time_ll) {
            // The mirror of the branch above: creation time returns to default while the
            // start-time counter steps.
            dateCreatedSortIndex = 1;
            startTimeSortIndex++;
            updateSortState();
            onRefresh();

        }

    }

    /**
     * Maps both counters to the sort strings sent with the next request; only requestOrderList and
     * updateSortIcons read the results.
     */
    private void updateSortState() {
        // Java's % keeps the sign, so the starting -1 gives -1 and falls to default, the unsorted
        // value.
        int commonIndex = dateCreatedSortIndex % 3;
        switch (commonIndex) {
            case 0:
                dateCreatedSort = ascSort;
                break;
            case 1:
                dateCreatedSort = defaultDateSort;
                break;
            case 2:
                dateCreatedSort = descSort;
                break;
            default:
                dateCreatedSort = defaultDateSort;
                break;
        }

        int startCommonIndex = startTimeSortIndex % 3;
        switch (startCommonIndex) {
            case 0:
                startTimeSort = ascStartTimeSort;
                break;
            case 1:
                startTimeSort = defaultStartTimeSort;
                break;
            case 2:
                startTimeSort = descStartTimeSort;
                break;
            default:
                startTimeSort = defaultStartTimeSort;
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

        // Sets load mode and moves to the next page before requesting; a failed or empty reply
        // steps offset back.
        requestMode = 1;
        offset += 10;
        refreshLayout.setLoading(true);
        requestOrderList();
    }

    @Override
    public void onRefresh() {
        // Refresh mode always restarts at offset 0 and hides the empty view so the spinner is
        // visible.
        requestMode = 2;
        offset = 0;
        showEmptyView(false);
        refreshLayout.setRefreshing(true);
        requestOrderList();

    }


    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headers) {
        try {
            // Replies that arrive after the fragment is detached are ignored and leave every field
            // unchanged.
            if (isAdded()) {
                // Only a result string ending in "success" is parsed; otherwise the server message
                // is shown and the request wound back.
                if (map.get("result").toString().endsWith("success")) {
                    // The model payload replaces map, so the reads below use keys from inside the
                    // model.
                    map = JsonUtils.jsonToMap(map.get("model").toString());
                    if (firstLoad) {
                        customerOrganList = JsonUtils.fromJson(map.get("customerOrganList").toString(), new TypeToken<ArrayList<FromOrganBean>>() {
                        });
                        firstLoad = false;
                    }
                    List<RentPaicheListBean> list = JsonUtils.fromJson(map.get("orderList").toString(), new TypeToken<List<RentPaicheListBean>>() {
                    });
                    // An empty page means different things by mode: when loading more, offset
                    // steps back and the user is told there is no more; when refreshing, the list
                    // is emptied and the empty view shown.
                    if (list == null || list.size() == 0) {
                        if (requestMode == 1) {   // load
                            refreshLayout.setLoading(false);
                            offset -= 10;
                            showToast(getString(R.string.notdatemore));
                        } else if (requestMode == 2) {    // refresh
                            orderList.clear();
                            refreshLayout.setRefreshing(false);
                            showEmptyView(true);
                        }

                    } else {
                        if (requestMode == 2) {   // refresh
                            orderList.clear();
                            orderList.addAll(list);
                        } else if (requestMode == 1) {
                            // Appends at the current end, so earlier pages stay in order.
                            orderList.addAll(orderList.size(), list);
                            // A page shorter than 10 is taken as the last one, though the footer
                            // still loads again if the user pulls.
                            if (list.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }

                        if (requestMode == 2) {
                            refreshLayout.setRefreshing(false);
                        } else if (requestMode == 1) {
                            refreshLayout.setLoading(false);
                        }
                    }


                    // Reasons are only pushed once the loader has returned a non-empty list.
                    if (filterList != null && filterList.size() != 0) {
                        orderAdapter.setRejectReasons(filterList);
                    }
                    orderAdapter.notifyDataSetChanged();
                    // Icons are updated only after a successful reply, so they match the sort the
                    // shown data was fetched with.
                    updateSortIcons();

                } else {
                    showToast(map.get("message").toString());
                    finishFailedRequest();
                }
            }

        } catch (Exception e) {
            Log.e(fragmentClassName, "postFormComplete: ", e);
            finishFailedRequest();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * Switching on the String fields works because they are final and initialized with literals,
     * which makes them compile-time constants.
     */
    private void updateSortIcons() {

        switch (dateCreatedSort) {
            // ascSort and defaultDateSort differ ("ASC" and ""), so the case labels do not clash.
            case ascSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case defaultDateSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case descSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

        switch (startTimeSort) {
            case ascStartTimeSort:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case defaultStartTimeSort:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case descStartTimeSort:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }


    }


    /**
     * The empty view replaces both the list and the refresh layout, so pull-to-refresh is
     * unavailable while it is shown; onRefresh hides it again.
     */
    private void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);

    }

}
