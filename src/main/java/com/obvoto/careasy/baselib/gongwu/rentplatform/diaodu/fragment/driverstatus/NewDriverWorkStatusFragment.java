/*
 * Lists the drivers whose status is WORKING for the current organization and loads them page by
 * page from an endpoint chosen by platform type. A search box filters the list by driver name, and
 * past searches are kept as a comma-joined string in SharedPreferences for autocomplete.
 * onViewCreated calls bindViews, then initStatusData (which reads user preferences and attaches
 * the adapter), then setListeners. Refresh, reload and search reset requestOffset to 0 with
 * loadMode 2, while onLoad sets loadMode 1 and adds 10. Both paths go through searchByStatus to
 * loadDrivers, and onResult either replaces or appends driverInfoList depending on loadMode.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.DriverStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDriverTaskDetailBean;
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
 * Fragment for displaying and filtering driver work status
 * Shows driver information for working drivers with search capability
 */
public class NewDriverWorkStatusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    // Constants
    private static final String DEFAULT_SEARCH_KEYWORD = "";
    private static final String DRIVER_STATUS_FREE = "FREE";
    private static final String DRIVER_STATUS_STANDBY = "STANDBY";
    private static final String DRIVER_STATUS_WORKING = "WORKING";
    private static final String TAG = "NewDriverWorkStatusFragment";
    /**
     * loadMode value meaning a full reload that replaces the list; onLoad uses the literal 1 for a
     * page that is appended instead.
     */
    private static final int MESSAGE_TYPE_FORCE_REFRESH = 2;

    // Data lists and state
    private List<NewDriverTaskDetailBean> driverInfoList = new ArrayList<>();
    /**
     * Set to true at the end of initStatusData and back to false by every onResult, so the tab
     * becoming visible triggers onRefresh only between view setup and the first server reply.
     */
    private boolean isDataLoaded = false;
    /**
     * Static, so it is shared by every instance and overwritten by each newInstance call.
     */
    private static String sourceTag;

    // UI Components
    private ExtendedListView driverListView;
    private TextView emptyStateTextView;
    private View headerView;

    // Adapters
    private ArrayAdapter<String> searchHistoryAdapter;
    private DriverStatusAdapter driverStatusAdapter;

    // Search state
    private String currentSearchKeyword = DEFAULT_SEARCH_KEYWORD;
    /**
     * Starts at -1 until initStatusData sets it to 2; stopRefreshAndLoading and onResult branch on
     * 2 (refresh) versus 1 (next page).
     */
    private int loadMode = -1;
    /**
     * Sent as the "offset" parameter and moved in steps of 10: 0 for the first page, 10 for the
     * second, and so on.
     */
    private int requestOffset = 0;
    /**
     * Set by saveSearchHistory; while false, searchByStatus sends an empty driverName even if
     * currentSearchKeyword holds text.
     */
    private boolean hasSearchKeyword = false;

    // Refresh and loading
    private RefreshLayout swipeRefreshLayout;

    // Empty state and error views
    private LinearLayout emptyStateLayout;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;
    private Button networkReloadButton;

    // Search UI components
    private AutoCompleteTextView searchInputField;
    private SharedPreferences searchHistoryPreferences;
    private ImageButton clearSearchButton;
    private Button searchButton;

    // Basic user info
    String roleType;
    String areaId;
    String majorFlag;
    String diaoduFlag;
    /**
     * Stays empty when the "organid" preference is missing; it is sent unchanged as the organId
     * request parameter.
     */
    private String organId = "";

    // Static initialization parameters
    private static int INITIALIZATION_MODE = 0;
    /**
     * Passed as the last argument to the DriverStatusAdapter constructor in initStatusData.
     */
    private static boolean ISSELECT = true;

    /**
     * Factory method to create a new instance of NewDriverWorkStatusFragment
     * @param sourceTag The source activity tag
     * @param initializationMode The initialization mode (3 refreshes right after setup)
     * @return New instance of NewDriverWorkStatusFragment
     */
    public static NewDriverWorkStatusFragment newInstance(String sourceTag, int initializationMode) {
        // Both values go into static fields before the instance exists, so a later newInstance
        // call changes what any instance reads in initStatusData.
        NewDriverWorkStatusFragment.sourceTag = sourceTag;
        INITIALIZATION_MODE = initializationMode;
        return new NewDriverWorkStatusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_carstatus_free, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initStatusData uses driverListView and searchInputField bound here, and
        // setListeners needs the layouts and buttons found by bindViews.
        bindViews(view);
        initStatusData();
        setListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isDataLoaded is still false before onViewCreated has run, so a visibility hint that
        // arrives early does not reach onRefresh, which needs swipeRefreshLayout.
        if (isVisibleToUser && isDataLoaded) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Initialize view data and setup adapters
     */
    private void initStatusData() {
        // Setup search history
        searchHistoryPreferences = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String historyKeywords = searchHistoryPreferences.getString("historykey", "");
        setupSearchHistory(historyKeywords);

        // Initialize user info
        SharedPreferences userPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        roleType = userPreferences.getString("role_type", "");
        areaId = userPreferences.getString("areaid", "");
        majorFlag = userPreferences.getString("ismajor", "");
        diaoduFlag = userPreferences.getString("isdiaodu", "");
        organId = userPreferences.getString("organid", "");

        // Initialize adapter
        driverStatusAdapter = new DriverStatusAdapter(getActivity(), driverInfoList, null, ISSELECT);
        driverListView.setAdapter(driverStatusAdapter);

        // Set driver filter based on user type
        if (CommonUtils.isUserPlatform()) {
            driverStatusAdapter.setStatusFilter("user");
        } else {
            driverStatusAdapter.setStatusFilter("rent");
        }

        // Set before the optional refresh so that stopRefreshAndLoading stops the refresh
        // indicator and not the load-more one.
        loadMode = MESSAGE_TYPE_FORCE_REFRESH;

        isDataLoaded = true;

        // With any other mode, the first load waits for a visibility hint, a pull-to-refresh, a
        // search or a reload click.
        if (INITIALIZATION_MODE == 3) {
            onRefresh();
        }
    }

    /**
     * Set up event listeners
     */
    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);

        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        emptyStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        networkReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Goes through performSearch, so a reload keeps the text in the search field as the filter and
     * clears the shown list before the request.
     */
    private void reloadData() {
        loadMode = MESSAGE_TYPE_FORCE_REFRESH;
        requestOffset = 0;
        performSearch();
    }

    /**
     * Setup search history autocomplete
     * @param historyString Comma-separated search history
     */
    private void setupSearchHistory(String historyString) {
        // Example: the stored string "bob,amy," splits into two items, because String.split drops
        // the trailing empty field.
        String[] historyItems = historyString.split(",");
        searchHistoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, historyItems);

        // Limit to the last 10 items, the newest
        if (historyItems.length > 10) {
            String[] limitedItems = new String[10];
            System.arraycopy(historyItems, historyItems.length - 10, limitedItems, 0, 10);
            searchHistoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, limitedItems);
        }

        searchInputField.setAdapter(searchHistoryAdapter);
        // Choosing a suggestion runs a search with the field's current text.
        searchInputField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performSearch();
            }
        });
    }

    /**
     * Bind views and initialize UI components
     * @param rootView The root view of the fragment
     */
    private void bindViews(View rootView) {
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                LogUtils.info("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                LogUtils.info("mzkml", "键盘隐藏 高度" + height);
                // Hiding the keyboard also drops focus from the search field.
                searchInputField.clearFocus();
            }
        });

        // Empty state text view
        emptyStateTextView = (TextView) rootView.findViewById(R.id.textViewshow);
        emptyStateTextView.setText(getString(R.string.nodatanowdriver));
        // Bounds are set by hand because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws the drawable using its own bounds.
        Drawable emptyDrawable = getResources().getDrawable(R.mipmap.car_easy_empty_img_sj_normal);
        emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
        emptyStateTextView.setCompoundDrawables(null, emptyDrawable, null, null);

        // Refresh layout and list view
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_common);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        driverListView = (ExtendedListView) rootView.findViewById(R.id.lv_common);

        // Empty state and error views
        emptyStateLayout = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        networkReloadButton = (Button) rootView.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) rootView.findViewById(R.id.loadagain);

        // Search UI components
        searchInputField = (AutoCompleteTextView) rootView.findViewById(R.id.query);
        clearSearchButton = (ImageButton) rootView.findViewById(R.id.search_clear);
        // Starts hidden; SearchTextWatcher shows it once the field has text and hides it again
        // when the field is emptied.
        clearSearchButton.setVisibility(View.GONE);
        searchButton = (Button) rootView.findViewById(R.id.search);

        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // With the button hidden, a search starts from the keyboard's search action, a chosen
        // suggestion, or an emptied field.
        searchButton.setVisibility(View.GONE);

        searchInputField.addTextChangedListener(new SearchTextWatcher());
        searchInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action so the keyboard does not handle it
                // further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Save search history to preferences
     */
    private void saveSearchHistory() {
        // The new keyword is appended with a trailing comma, and the result is written only when
        // ",keyword," is not already in ",history". Example: history "bob,amy," plus keyword "amy"
        // gives ",bob,amy,", which contains ",amy,", so nothing is written.
        String keyword = searchInputField.getText().toString().trim();
        String existingHistory = searchHistoryPreferences.getString("historykey", "");
        StringBuilder historyBuilder = new StringBuilder(existingHistory);

        if (!TextUtils.isEmpty(keyword)) {
            // This flag, not currentSearchKeyword, decides in searchByStatus whether the name
            // filter is sent.
            hasSearchKeyword = true;
            historyBuilder.append(keyword + ",");

            // Only add if not already in history
            if (!("," + existingHistory).contains("," + keyword + ",")) {
                SharedPreferences.Editor editor = searchHistoryPreferences.edit();
                editor.putString("historykey", historyBuilder.toString());
                // commit writes synchronously, so the history is stored before the search request
                // is posted.
                editor.commit();
            }
        } else {
            hasSearchKeyword = false;
        }
    }

    /**
     * Perform search with current keyword
     */
    private void performSearch() {
        // The keyword is read and the history saved before the list is cleared; the request itself
        // is posted to run later.
        requestOffset = 0;
        currentSearchKeyword = searchInputField.getText().toString().trim();
        saveSearchHistory();

        // Clearing the list and notifying the adapter empties the screen while the new request is
        // in flight.
        if (driverInfoList != null) {
            driverInfoList.clear();
        }
        if (driverStatusAdapter != null) {
            driverStatusAdapter.notifyDataSetChanged();
            driverStatusAdapter.notifyDataSetInvalidated();
        }

        // View.post runs only this Thread's run method on the UI thread; no new thread is started.
        swipeRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadMode = MESSAGE_TYPE_FORCE_REFRESH;
                swipeRefreshLayout.setRefreshing(true);
                searchByStatus();
            }
        }));
    }

    /**
     * Set empty state visibility
     * @param isEmpty true to show empty state, false to show list
     */
    private void setEmptyState(boolean isEmpty) {
        // GONE removes these views from layout, so the empty view takes their place.
        emptyStateLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        driverListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        swipeRefreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Load driver data from server
     * @param keyword Search keyword
     */
    private void loadDrivers(String keyword) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Hides any earlier empty or error view before a new request; when offline the error
            // view is shown and the indicator is stopped.
            setEmptyState(false);
            emptyStateLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("offset", "" + requestOffset);
            params.put("organId", organId);
            params.put("status", DRIVER_STATUS_WORKING);
            // An empty string here means no name filter.
            params.put("driverName", keyword);

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(2);
            requestTask.setCallback(this);

            if (CommonUtils.isUserPlatform()) {
                requestTask.execute(CarEasyApiConstants.USER_WORKING_DRIVER_URL, params);
            } else {
                requestTask.execute(CarEasyApiConstants.RENT_WORKING_DRIVER_URL, params);
            }
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            stopRefreshAndLoading();
            // Undoes the +10 from onLoad so the next scroll asks for the same page again.
            if (loadMode == 1) {
                requestOffset -= 10;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_clear) {
            // Clearing the text fires SearchTextWatcher with length 0, which hides this button and
            // runs performSearch, so clearing reloads the unfiltered list.
            searchInputField.setText("");
            currentSearchKeyword = "";
        } else if (viewId == R.id.search) {
            performSearch();
        }
    }

    /**
     * Execute search with current parameters
     */
    private void searchByStatus() {
        if (hasSearchKeyword) {
            LogUtils.debug(TAG, "searchWithParms");
            loadDrivers(currentSearchKeyword);
        } else {
            LogUtils.debug(TAG, "search no params");
            loadDrivers("");
        }
    }

    @Override
    public void onRefresh() {
        // Unlike performSearch, this keeps the current rows on screen until onResult replaces
        // them.
        loadMode = MESSAGE_TYPE_FORCE_REFRESH;
        requestOffset = 0;
        swipeRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                searchByStatus();
            }
        }));
    }

    @Override
    public void onLoad() {
        // loadMode 1 makes onResult append the page and stopRefreshAndLoading stop the load-more
        // indicator.
        loadMode = 1;
        // The offset goes up before the request; it is rolled back if the page fails, but not if
        // it comes back empty.
        requestOffset += 10;
        searchByStatus();
    }

    /**
     * Stop refresh and loading animations
     */
    private void stopRefreshAndLoading() {
        // Each mode stops only its own indicator, so loadMode must still hold the mode of the
        // request being finished.
        if (loadMode == MESSAGE_TYPE_FORCE_REFRESH) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            swipeRefreshLayout.setLoading(false);
        }
    }

    /**
     * Handle server response with driver data
     * @param resultMap Response data map
     * @param additionalData Additional response data
     */
    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> additionalData) {
        // A reply can arrive after the fragment is detached; getString and getActivity used below
        // need it attached.
        if (!isAdded()) {
            return;
        }

        // From here on, becoming visible no longer triggers onRefresh through setUserVisibleHint.
        isDataLoaded = false;
        String resultStatus = (String) resultMap.get("result");

        // A missing or empty "result" goes to the system-error branch at the end.
        if (!TextUtils.isEmpty(resultStatus)) {
            if (!resultStatus.equals("success")) {
                // A failed next page rolls back the offset and keeps the list shown; a failed
                // refresh shows the server message and the empty view.
                if (loadMode == 1) {
                    requestOffset -= 10;
                    CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                    stopRefreshAndLoading();
                    setEmptyState(false);
                } else {
                    CommonUtils.showToast(getActivity(), resultMap.get("message").toString());
                    stopRefreshAndLoading();
                    setEmptyState(true);
                }
            } else {
                // The "model" value is turned into a map, and its driverInfoVOList entry is
                // serialized back to a string and parsed into beans.
                List<NewDriverTaskDetailBean> newDriverInfos = JsonUtils.fromJson(
                        JsonUtils.toMap(resultMap.get("model").toString()).get("driverInfoVOList")
                                .toString(),
                        new TypeToken<List<NewDriverTaskDetailBean>>() {
                        });

                // An empty page clears the list on refresh; during load-more the rows stay and a
                // toast says there is no more data.
                if (newDriverInfos == null || newDriverInfos.size() == 0) {
                    if (loadMode == MESSAGE_TYPE_FORCE_REFRESH) {
                        LogUtils.debug(TAG, "refresh clear");
                        driverInfoList.clear();
                    } else {
                        LogUtils.debug(TAG, "onload no data");
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (loadMode == MESSAGE_TYPE_FORCE_REFRESH) {
                        driverInfoList.clear();
                        driverInfoList.addAll(newDriverInfos);
                    } else if (loadMode == 1) {
                        driverInfoList.addAll(newDriverInfos);
                    }
                    driverStatusAdapter.notifyDataSetChanged();
                }

                // The empty view is only switched on here; loadDrivers switches it off before the
                // next request.
                if (driverInfoList == null || driverInfoList.size() == 0) {
                    setEmptyState(true);
                }
                stopRefreshAndLoading();
            }
        } else {
            // Rolls back the load-more increment so the same page can be asked for again.
            if (loadMode == 1) {
                requestOffset -= 10;
            }
            CommonUtils.showToast(getActivity(), getString(R.string.system_error));
            stopRefreshAndLoading();
            setEmptyState(true);
        }
    }

    /**
     * Text watcher for search input
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                clearSearchButton.setVisibility(View.GONE);
                performSearch();
            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Click listener for driver list items
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == (R.id.rl_message)) {
                // Reads the row position stored as a view tag under R.id.rl_message and uses it to
                // index driverInfoList.
                int position = (Integer) view.getTag(R.id.rl_message);
                if (!JsonUtils.isEmpty(driverInfoList.get(position).getAuthId())) {
                }
            }
        }
    };
}
