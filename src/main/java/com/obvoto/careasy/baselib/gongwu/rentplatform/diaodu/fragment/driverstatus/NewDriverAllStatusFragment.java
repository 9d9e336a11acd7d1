/*
 * Shows a paged, searchable list of drivers and their status, loaded from one of two endpoints
 * chosen by CommonUtils.isUserMode(). Refresh, retry taps, search actions and load-more all end in
 * fetchData, which sends offset, organId and the keyword through a RequestTask whose reply arrives
 * in onResult. The field loadType links a request to its callback: 2 replaces the list and stops
 * the pull-to-refresh spinner, and 1 appends and stops the load-more indicator. Search terms are
 * stored in SharedPreferences as one comma-joined string and offered as autocomplete suggestions.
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

public class NewDriverAllStatusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private TextView emptyTextView;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private ExtendedListView listView;
    private LinearLayout retryLayout;
    private Button loadAgainNetButton;
    private Button loadAgainButton;
    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private Button searchButton;
    /**
     * Start index sent to the server. A refresh resets it to 0 and each load-more adds 10, so two
     * load-mores after a refresh send 10 and then 20.
     */
    private int offset;
    private View headerView;
    private DriverStatusAdapter driverAdapter;
    private SharedPreferences historyPreferences;
    private ArrayAdapter<String> suggestionAdapter;
    /**
     * Trimmed input captured by the last doSearch. Load-more reuses it even if the text box has
     * been edited since.
     */
    private String searchKeyword = "";
    /**
     * Starts at -1 until first set. 2 means refresh and 1 means load more; onResult and
     * finishRefresh branch on it.
     */
    private int loadType = -1;
    /**
     * Set only by saveSearchHistory; decides whether fetchData sends searchKeyword or an empty
     * name.
     */
    private boolean hasKeyword = false;
    private static String emptyText = "";
    private static String FREE_STATUS = "FREE";
    private static String STANDBY_STATUS = "STANDBY";
    private static String WORKING_STATUS = "WORKING";
    private static String sTitle;
    private static String TAG = "NewDriverAllStatusFragment";
    /**
     * Static, so newInstance overwrites it for every instance; the last call decides which page
     * loads at creation.
     */
    private static int sPosition = 0;
    String roleType;
    String areaId;
    String isMajor;
    String isDiaodu;
    private String organId = "";
    private static boolean sFlag = false;
    /**
     * The same list object is handed to the adapter, so it is cleared and filled in place rather
     * than replaced.
     */
    private List<NewDriverTaskDetailBean> taskList = new ArrayList<>();
    /**
     * True once initUserData has run, so setUserVisibleHint can refresh without touching views
     * that are not yet built. onResult sets it back to false and only initUserData sets it true
     * again.
     */
    private boolean isReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_carstatus_free, container, false);
    }

    /**
     * Title and position go into static fields, not arguments, so every instance sees the values
     * from the most recent call.
     */
    public static NewDriverAllStatusFragment newInstance(String title, int position) {
        sTitle = title;
        sPosition = position;
        return new NewDriverAllStatusFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initUserData and bindListeners use the views it looks
        // up.
        initViews(view);
        initUserData();
        bindListeners();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        retryLayout.setOnClickListener(new View.OnClickListener() {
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
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Every retry and empty-view tap comes here; doSearch resets offset and loadType again before
     * fetching.
     */
    private void reloadData() {
        loadType = 2;
        offset = 0;
        doSearch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // This hint can arrive before onViewCreated; without the isReady check onRefresh would
            // post to a null refreshLayout.
            if (isReady) {
                onRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initUserData() {
        historyPreferences = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        // History is read from the "historykey" entry, the same entry saveSearchHistory writes.
        setupSearchHistory(historyPreferences.getString("historykey", ""));
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        roleType = sharedPreferences.getString("role_type", "");
        areaId = sharedPreferences.getString("areaid", "");
        isMajor = sharedPreferences.getString("ismajor", "");
        isDiaodu = sharedPreferences.getString("isdiaodu", "");
        organId = sharedPreferences.getString("organid", "");

        // The adapter keeps taskList, so the later clear and addAll calls in onResult change what
        // it shows.
        driverAdapter = new DriverStatusAdapter(getActivity(), taskList, null, sFlag);

        listView.setAdapter(driverAdapter);
        if (CommonUtils.isUserMode()) {
            driverAdapter.setStatusFilter("user");
        } else {
            driverAdapter.setStatusFilter("rent");
        }
        //主动调用下拉刷新
        loadType = 2;

        isReady = true;

        // Only the page at position 0 loads at creation; the others wait for setUserVisibleHint to
        // report them visible.
        if (sPosition == 0) {
            onRefresh();
        }
    }


    /**
     * History is one comma-joined string. At most the last 10 entries are offered as suggestions;
     * for example, 12 stored entries show only entries 2 to 11.
     */
    private void setupSearchHistory(String history) {
        // String.split drops trailing empty strings, so "a,b," gives two entries, while an empty
        // stored string gives one empty entry.
        String[] temps=history.split(",");
        suggestionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, temps);

        if (temps.length > 10){
            String[] newTemps=new String[10];
            // Copies the final 10 entries; with 12 stored, indexes 2 to 11 are kept.
            System.arraycopy(temps,temps.length-10,newTemps,0,10);

            suggestionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, newTemps);
        }
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion fills the box first, so doSearch reads the chosen text.
                doSearch();
            }
        });
    }

    private void initViews(View view) {

        // Hiding the soft keyboard clears focus from the search box; the showing callback only
        // logs the height.
        KeyboardUtils.addKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.debug("mzkml","键盘显示 高度"+height);
            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.debug("mzkml","键盘隐藏 高度"+height);
                searchInput.clearFocus();
            }
        });

        emptyTextView = (TextView) view.findViewById(R.id.textViewshow);
        emptyTextView.setText(getString(R.string.nodatanowdriver));
        Drawable d = getResources().getDrawable(R.drawable.car_easy_empty_img_sj_normal);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        emptyTextView.setCompoundDrawables(null, d, null, null);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);

        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        // 加载失败时的界面
        retryLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        // Both buttons start hidden. The clear button appears once text is typed, and a search
        // then starts from the keyboard action or a suggestion.
        clearButton.setVisibility(View.GONE);
        searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.GONE);

        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and is consumed; other actions return
                // false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box, including through the clear button, searches at once. With no
            // keyword, hasKeyword becomes false and all drivers are requested.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                doSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void saveSearchHistory() {
        String text = searchInput.getText().toString().trim();
        String history = historyPreferences.getString("historykey", "");
        // The new term is appended to the builder before the duplicate check, but the builder is
        // written back only when the term is new.
        StringBuilder sb=new StringBuilder(history);
        if (!TextUtils.isEmpty(text)) {
            hasKeyword = true;
            //判断搜索历史中是否已经存在此项
            sb.append(text+",");
            // A comma is added before the history so the first entry can match too. For history
            // "a,b," and text "b", ",a,b," contains ",b," and nothing is stored; text "c" would
            // store "a,b,c,".
            if (!(","+history).contains(","+text+",")) {
                SharedPreferences.Editor sharedata = historyPreferences.edit();
                sharedata.putString("historykey", sb.toString());
                sharedata.commit();
            }
        } else {
            // Blank input stores nothing and makes the next fetch ask for all drivers.
            hasKeyword = false;
        }
    }

    private void doSearch() {
        offset = 0;
        searchKeyword = searchInput.getText().toString().trim();
        //搜索记录
        saveSearchHistory();
        // Old rows are removed and the adapter notified before the request, so stale results do
        // not stay on screen while loading.
        if (taskList != null) {
            taskList.clear();
        }
        if (driverAdapter != null) {
            driverAdapter.notifyDataSetChanged();
            driverAdapter.notifyDataSetInvalidated();
        }
        // View.post runs the Thread's run() on the main thread, which calls the inner Runnable; no
        // new thread is started. Posting lets setRefreshing run after the layout is ready.
        refreshLayout.post(new Thread(new Runnable() {

            public void run() {
                loadType = 2;
                refreshLayout.setRefreshing(true);
                fetchData();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear) {
            // Setting empty text fires SearchTextWatcher, which runs the search, so this branch
            // does not call doSearch itself.
            searchInput.setText("");
            searchKeyword = "";
        } else if (id == R.id.search) {
            doSearch();
        }
    }

    // 请求列表数据
    private void fetchData() {

        // hasKeyword reflects the last saveSearchHistory call, so load-more keeps the filter of
        // the search that produced the current list.
        if (hasKeyword) {
            LogUtils.info(TAG, "searchWithParms");
            requestDriverList(searchKeyword);
        } else {
            LogUtils.info(TAG, "search no params");
            requestDriverList("");
        }
    }

    /**
     * An empty driverName asks for all drivers. Without a network connection, no request is sent,
     * the retry layout is shown and the indicator is stopped.
     */
    private void requestDriverList(String text) {

        // Without a network no request is made; the retry layout shows and finishRefresh stops
        // whichever indicator loadType names.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The list is shown and the empty and retry layouts hidden before the request, so a
            // reply starts from a visible list.
            updateVisibility(false);
            emptyView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("offset", "" + offset);
            map.put("organId", organId);
            // The status filter is always empty here, so drivers of every status are requested.
            map.put("status", "");
            map.put("driverName", text);

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            // User mode and rental mode use different endpoints with the same parameters.
            if (CommonUtils.isUserMode()) {
                requestTask.execute(CarEasyApiConstants.doDriverStatusV2Url, map);
            } else {
                requestTask.execute(CarEasyApiConstants.obtDriverStatusListUrl, map);
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            finishRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadType = 2;
        offset = 0;
        // Posted like doSearch, so the spinner is set on the main thread even when called from
        // setUserVisibleHint.
        refreshLayout.post(new Thread(new Runnable() {

            public void run() {
                refreshLayout.setRefreshing(true);
                fetchData();
            }
        }));
    }

    @Override
    public void onLoadMore() {
        loadType = 1;
        // The offset grows before the request, so the next page starts 10 rows on; a further
        // load-more adds 10 again.
        offset += 10;
        fetchData();
    }

    @Override
    public void onResult(Map<String, Object> outputs, Map<String, String> outInputs) {

        // The reply can arrive after the fragment has been detached, when getActivity() is null
        // and getString would throw; such replies are dropped.
        if (!isAdded()) {
            return;
        }
        isReady = false;
        String result = (String) outputs.get("result");
        // An empty result is treated as a system error and the empty view replaces the list.
        if (TextUtils.isEmpty(result)) {
            CommonUtils.showToast(getActivity(), getString(R.string.system_error));
            finishRefresh();
            updateVisibility(true);
        } else if (!result.equals("success")) {
            // During load-more a failure is read as no more data: a toast is shown and the rows
            // already loaded stay visible.
            if (loadType == 1) {
                CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                finishRefresh();
                updateVisibility(false);
            } else {
                CommonUtils.showToast(getActivity(), outputs.get("message").toString());
                finishRefresh();
                updateVisibility(true);
            }
        } else {
            List<NewDriverTaskDetailBean> tmpList;
            // Rows are read from the driverInfoVOList entry inside the JSON in "model".
            Map<String, Object> tmpMap=JsonUtils.jsonToMap(outputs.get("model").toString());
            tmpList=JsonUtils.fromJson(tmpMap.get("driverInfoVOList").toString(),new TypeToken<List<NewDriverTaskDetailBean>>(){});
            if (tmpList == null || tmpList.size() == 0) {
                // An empty refresh clears the list, and the size check below then shows the empty
                // view. An empty load-more keeps the list and only shows a toast.
                if (loadType == 2) {
                    LogUtils.info(TAG, "refresh clear");
                    taskList.clear();
                } else {
                    LogUtils.info(TAG, "onload no data");
                    showToast(getString(R.string.no_data));
                }
            } else {

                // Refresh replaces the contents and load-more appends; loadType -1 adds nothing.
                if (loadType == 2) {
                    taskList.clear();
                    taskList.addAll(tmpList);
                } else if (loadType == 1) {
                    taskList.addAll(tmpList);
                }
                driverAdapter.notifyDataSetChanged();
            }
            // This check runs after merging, so a refresh that returns nothing, or a list that was
            // already empty, shows the empty view.
            if (taskList == null || taskList.size() == 0) {
                updateVisibility(true);
            }
            finishRefresh();
        }
    }

    private void finishRefresh() {
        // Only the indicator that matches loadType is stopped; with -1 neither is touched.
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * true shows the empty view and hides both the list and the refresh layout, which also removes
     * pull-to-refresh; a tap on the empty view then reloads through reloadData. false does the
     * reverse.
     */
    private void updateVisibility(boolean flag){
        emptyView.setVisibility(flag ? View.VISIBLE : View.GONE);
        listView.setVisibility(flag ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
    }
}
