/*
 * Shows a paged list of already-checked applications, fetched with hasCheck=YES, with a search
 * box, two sort toggles that exclude each other, pull-to-refresh and load-more. onRefresh and
 * onLoad set loadMode and offset and then call requestList, which builds the query from searchKey,
 * applySort and timeSort. onResult reads loadMode to decide whether to replace or append rows in
 * applyList, which the adapter shares. Search terms are kept as one comma-joined string in
 * SharedPreferences and offered as dropdown suggestions. needsLoad decides whether becoming
 * visible or resuming triggers a reload.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.check.adapter.HasVerifyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已经审核派车的
 */

public class RentUseCarCheckedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    /**
     * Created on the first non-empty response and holding a reference to applyList, so later
     * changes to applyList need only notifyDataSetChanged.
     */
    private HasVerifyAdapter adapter;
    private LinearLayout networkErrorLayout;
    private int loadMode = -1;// 表示当前的作用，0 第一次 1上拉 2下拉
    /**
     * Number of rows the server is asked to skip. It moves in steps of 10 and is reset to 0 by
     * every refresh or search.
     */
    private int offset = 0;
    /**
     * Shared with the adapter once that exists, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ApplyBaseBean> applyList = new ArrayList<>();
    private View headerView;
    /**
     * Starts false and is set by initViews. It is cleared when a response is handled and set again
     * if handling throws. setUserVisibleHint and onResume reload only while it is true.
     */
    private boolean needsLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);

        // initViews must run first, because loadSearchHistory sets an adapter on mSearchView and
        // bindRefreshListeners uses refreshLayout, and both views are found there.
        initViews(rootView);
        loadSearchHistory();
        bindRefreshListeners();

        // inflate with attachToRoot false returns a root without a parent, so this branch only
        // acts if the root was attached elsewhere.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    private SharedPreferences prefs;
    private ImageButton ibtn_searh;//清除历史按钮
    private AutoCompleteTextView mSearchView;
    private Button search;
    private ImageView applyTimeImage;//申请时间的排序
    private LinearLayout applyTimeLayout;//申请时间排序
    private ImageView useTimeImage;//启程时间的排序
    private LinearLayout useTimeLayout;//启程时间排序

    /**
     * Sent as applySn when not empty. It is taken from the trimmed box text in performSearch and
     * reset to empty when the box is cleared.
     */
    private String searchKey = "";
    //按申请时间排序，值ASC、DESC、""
    private final String noSortValue = "";
    private final String ascSortValue = "ASC";
    private final String descSortValue = "DESC";
    private String applySort = noSortValue;
    /**
     * Starts at -1, so the first click increments it to 0 (ascending). The values in the comment
     * are the flag modulo 3.
     */
    private int applySortFlag = -1;  //0 正序 1不排序 2逆序
    //按启程时间排序，值ASC、DESC、""
    private final String noTimeSortValue = "";
    private final String ascTimeSortValue = "ASC";
    private final String descTimeSortValue = "DESC";
    private String timeSort = noTimeSortValue;
    private int timeSortFlag = -1;  //0 正序 1不排序 2逆序


    /**
     * 申请时间排序按钮
     */
    private boolean applyStatus = false;
    /**
     * 启程时间排序按钮
     */
    private boolean timeStatus = false;

    private void loadSearchHistory() {
        // History is stored under historykey as entries that are each followed by a comma, for
        // example abc,def, .
        prefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = prefs.getString("historykey", "");
        setupSearchHistory(history);
    }

    //搜索记录设置
    private void setupSearchHistory(String history) {
        //保存的搜索记录
        String[] contacts = history.split(",");
        //创建一个ArrayAdapter,用于在当search view获得焦点时做下接的提示
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, contacts);
        //保存的搜索项超过10个时,只取最近10个
        if (contacts.length > 10) {
            // With more than 10 entries, only the last 10, which are the most recently appended,
            // are offered. For 12 entries, indices 2 to 11 are copied.
            String[] newData = new String[10];
            System.arraycopy(contacts, contacts.length - 10, newData, 0, 10);
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, newData);
        }
        // The suggestion adapter is built only here, from history read in onCreateView. Terms
        // saved later appear as suggestions only once the view is created again.
        mSearchView.setAdapter(adapter);
        mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion starts the search straight away with the text in the box.
                performSearch();
            }
        });
    }

    /**
     * 进行搜索操作的方法，在您需要的时候调用该方法
     */
    private void performSearch() {
        // searchKey is overwritten even when the box is blank. In that case only a toast is shown
        // and no request is made, but the blank key applies to the next refresh.
        searchKey = mSearchView.getText().toString().trim();
        if (!TextUtils.isEmpty(searchKey)) {
            // Rows are dropped and the adapter is told before the request, so the old results
            // vanish while the new search loads.
            offset = 0;
            saveSearchHistory();//保存搜索记录
            if (applyList!=null){
                applyList.clear();
            }
            if (adapter!=null){
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }

            onRefresh();
        } else {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        }
    }

    /**
     * 往SharedPreferences中添加数据
     */
    private void saveSearchHistory() {
        String searchString = mSearchView.getText().toString().trim();
        SharedPreferences.Editor editor;
        String oldText = prefs.getString("historykey", "");
        StringBuilder builder = new StringBuilder(oldText);
        if (!TextUtils.isEmpty(searchString)) {
            // The builder is appended to before the duplicate check but written only for a new
            // term, so a repeated term leaves the stored string unchanged.
            builder.append(searchString + ",");
            //判断输入的字符串在保存的字符串中是否存在
            if (!("," + oldText).contains("," + searchString + ",")) {
                editor = prefs.edit();
                editor.putString("historykey", builder.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View rootView) {
        KeyboardUtils.observeKeyboard(getActivity(), new KeyboardUtils.KeyboardListener() { //监听键盘显示与隐藏
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.debug("kbdev", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHide(int height) {
                //隐藏键盘做的事
                LogUtils.debug("kbdev", "键盘隐藏 高度" + height);
                // Hiding the keyboard takes focus away from the search box.
                mSearchView.clearFocus();// 搜索框失去焦点
            }
        });

        //需要刷新数据
        needsLoad = true;

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        networkErrorLayout.setOnClickListener(this);
        rootView.findViewById(R.id.loadagainnet).setOnClickListener(this);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        // Only an initial marker. Every request is started through onRefresh,
        // startRefreshWithLoading or onLoad, which set loadMode to 2 or 1 first.
        loadMode = 0;


        //搜索
        LinearLayout searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setVisibility(View.VISIBLE);
        mSearchView = (AutoCompleteTextView) rootView.findViewById(R.id.query);
        mSearchView.setHint(R.string.diaodu_search_hint);
        ibtn_searh = (ImageButton) rootView.findViewById(R.id.search_clear);
        search = (Button) rootView.findViewById(R.id.search);
        ibtn_searh.setOnClickListener(this);
        search.setOnClickListener(this);
        search.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // With the button hidden, searches start from the keyboard search action or from tapping a
        // suggestion.
        search.setVisibility(View.GONE);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box resets the key and reloads the unfiltered list. The literal
                // text null is treated as empty as well.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    searchKey = "";
                    onRefresh();
                }
            }
        });
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Returning true only for the search action consumes it. Other actions keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    flag = true;
                }
                return flag;

            }

        });
        //排序
        LinearLayout filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_filter);
        filterLayout.setVisibility(View.VISIBLE);

        applyTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_apply_time_ll);
        applyTimeImage = (ImageView) rootView.findViewById(R.id.rank_apply_time_image);
        useTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_use_time_ll);
        useTimeImage = (ImageView) rootView.findViewById(R.id.rank_use_time_image);

        applyTimeLayout.setOnClickListener(this);
        useTimeLayout.setOnClickListener(this);

        if (listView.getHeaderViewsCount() == 0) {
        }
    }

    private void bindRefreshListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    private void startRefreshWithLoading() {
        // Same steps as onRefresh, used by taps on the empty and network-error views. post defers
        // the spinner and the request to a later pass of the main thread.
        loadMode = 2;
        offset = 0;
        //启动手动刷新
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                //显示刷新进度动画
                refreshLayout.setRefreshing(true);
                //设置去执行我们的数据加载
                requestList();
            }
        });
    }

    /**
     * 请求列表数据
     */
    private void requestList() {
        // Without a network, only the error layout is shown, and stopLoading closes the spinners
        // and steps offset back for a load-more.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // The empty and error views are hidden before each request. onResult shows the empty
            // view again if no rows remain.
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            //请求网络
            Map<String, String> map = new HashMap<>();
            // Optional parameters are left out when empty, so by default the server gets no search
            // and no sort. At most one sort key is non-empty, because updateSortState clears the
            // other.
            map.put("offset", offset + "");
            map.put("hasCheck", "YES");
            if (!TextUtils.isEmpty(searchKey)) {
                map.put("applySn", searchKey);
            }
            if (!TextUtils.isEmpty(applySort)) {
                map.put("dateCreatedSort", applySort);
            }
            if (!TextUtils.isEmpty(timeSort)) {
                map.put("startTimeSort", timeSort);
            }
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            // The response comes back through onResult.
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myCheckListV2Url, map);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the empty view, the error layout or its reload button restarts from offset 0.
        if (id == R.id.empty_view) {
            startRefreshWithLoading();
        } else if (id == R.id.loadagainnet) {
            startRefreshWithLoading();
        } else if (id == R.id.linearLayout3) {
            startRefreshWithLoading();
        } else if (id == R.id.search_clear) {
            mSearchView.setText("");
            searchKey = "";
            onRefresh();
        } else if (id == R.id.search) {
            performSearch();
        } else if (id == R.id.rank_apply_time_ll) // 申请时间排序
        {
            applyStatus = true;
            timeStatus = false;

            // Each click advances the flag, and updateSortState maps it modulo 3 to ASC, none or
            // DESC.
            applySortFlag++;
            updateSortState();

            // The reload resets offset to 0. The icons change only when the response arrives, in
            // onResult.
            onRefresh();

        } else if (id == R.id.rank_use_time_ll) // 启程时间排序
        {
            applyStatus = false;
            timeStatus = true;

            timeSortFlag++;
            updateSortState();

            onRefresh();
        }
    }

    /**
     * 更新排序状态
     */
    private void updateSortState() {
        // Only the sort clicked last has its status set, so only its flag is read, while the other
        // flag is reset to -1 and its value emptied. Trace: one apply-time click gives flag 0 and
        // ASC. A use-time click then gives timeSort ASC, an empty applySort and applySortFlag -1,
        // so the next apply-time click starts again at ASC.
        if (applyStatus) {
            // A flag of 3 wraps to 0, so a fourth click returns to ASC.
            switch (applySortFlag % 3) {
                case 0:
                    applySort = ascSortValue;
                    break;
                case 1:
                    applySort = noSortValue;
                    break;
                case 2:
                    applySort = descSortValue;
                    break;
                default:
                    applySort = noSortValue;
                    break;
            }
            timeSortFlag = -1;  //不可能两个都同时排序,置空另一个排序
        } else {
            applySort = "";
        }

        if (timeStatus) {
            switch (timeSortFlag % 3) {
                case 0:
                    timeSort = ascTimeSortValue;
                    break;
                case 1:
                    timeSort = noTimeSortValue;
                    break;
                case 2:
                    timeSort = descTimeSortValue;
                    break;
                default:
                    timeSort = noTimeSortValue;
                    break;
            }
            applySortFlag = -1;   //置空不同的 排序
        } else {
            timeSort = "";
        }
    }

    /**
     * 更新图标
     */
    private void updateSortIcons() {
        // Switches on final String fields, which are compile-time constants. It runs only after a
        // successful response, so the icons follow the sort that the shown rows were fetched with.
        switch (applySort) {
            case ascSortValue:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case noSortValue:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
            case descSortValue:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
        }

        switch (timeSort) {
            case ascTimeSortValue:
                useTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case noTimeSortValue:
                useTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
            case descTimeSortValue:
                useTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                useTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
        }
    }

    //-------------- 刷新加载 ---------------------------------
    @Override
    public void onLoad() {
        loadMode = 1;
        // Advances by one page of 10; if the request fails or returns no rows, it is stepped back.
        offset = offset + 10;
        requestList();
    }

    @Override
    public void onRefresh() {
        // Rows are not cleared here. onResult replaces them only on a successful response, so the
        // old rows stay visible during the request and after a failure.
        loadMode = 2;
        offset =0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestList();
            }
        });
    }

    private boolean hasBeenVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // needsLoad is false until initViews runs, so a hint that arrives before the view exists
        // skips onRefresh, which needs refreshLayout.
        if (isVisibleToUser) {
            if (needsLoad) {
                onRefresh();
            }

            hasBeenVisible = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasBeenVisible keeps a page that was never shown from loading on resume. The page
        // reloads only while no response has been handled yet or the last handling threw.
        if (hasBeenVisible && needsLoad) {
            onRefresh();
        }
    }

    //------------------- 获取结束回来 ----------------------------------------------
    @Override
    public void onResult(Map<String, Object> map,
                  Map<String, String> headers) {
        try {
            // Cleared first so that later visibility changes do not reload. The catch sets it back
            // when handling fails.
            needsLoad = false;
            // If the fragment is detached, all handling is skipped, including stopping the
            // spinners.
            if (isAdded()) {
                Map<String, Object> modelMap = null;
                String result = (String) map.get("result");
                // Checks whether result ends with "success"; an empty result does not pass.
                if (result.endsWith("success")) {
                    modelMap = JsonUtils.jsonToMap(map.get("model").toString());
                    // A null parse result is replaced with a map holding an empty checkList, so
                    // the lookup of that key below still works.
                    if (modelMap == null) {
                        modelMap = new HashMap<>();
                        modelMap.put("checkList", "");
                    }
                    String mapStr = (String) modelMap.get("typeEnumMap");
                    String isUseApplyUploadAttach = (String) modelMap.get("isUseApplyUploadAttach");
                    Boolean isUseApplyUploadAttachBol = false;

                    // Only the exact value YES turns the flag on.
                    if (!TextUtils.isEmpty(isUseApplyUploadAttach)
                            && !TextUtils.equals("null", isUseApplyUploadAttach)
                            && TextUtils.equals(isUseApplyUploadAttach, "YES")) {
                        isUseApplyUploadAttachBol = true;
                    }
                    //解析出list
                    List<ApplyBaseBean> applyBaseBeanList = JsonUtils.fromJson(modelMap.get("checkList").toString(), new TypeToken<List<ApplyBaseBean>>() {
                    });

                    refreshLayout.setRefreshing(false);
                    if (applyBaseBeanList == null || applyBaseBeanList.size() == 0) {
                        // An empty refresh clears old rows, while an empty load-more keeps the
                        // rows and shows "no data". The adapter is notified when old rows are cleared.
                        if (loadMode == 2) {
                            applyList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (loadMode == 1) {
                                offset = offset - 10;
                            }
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        // A refresh replaces all rows and a load-more appends the next page. The
                        // list object stays the same either way.
                        if (loadMode == 2) {
                            applyList.clear();
                            applyList.addAll(applyBaseBeanList);
                        } else if (loadMode == 1) {
                            applyList.addAll(applyBaseBeanList);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // The adapter is built once, so mapStr and the attachment flag come
                            // from the first non-empty response. Later responses only change the
                            // rows.
                            adapter = new HasVerifyAdapter(getActivity(), applyList, mapStr, isUseApplyUploadAttachBol);
                            listView.setAdapter(adapter);
                        }
                    }

                    // With no rows, the empty view replaces both the list and the refresh layout.
                    // Pull-to-refresh is then unavailable, and a tap on the empty view reloads.
                    if (applyList == null || applyList.size() == 0) {
                        setEmptyState(true);
                    }
                    if(loadMode == 2){
                        refreshLayout.setRefreshing(false);
                    }
                    if(loadMode == 1){
                        refreshLayout.setLoading(false);
                    }
                    updateSortIcons();// 更新排序图标
                } else {
                    // A result that does not end with success shows the server message.
                    // stopLoading undoes the offset step for a load-more.
                    showToast((String) map.get("message"));
                    stopLoading();
                }
            }
        } catch (Exception e) {
            // Also reached when result is null, since endsWith is called on it. needsLoad is set
            // again so the next resume or visibility change reloads.
            needsLoad = true;
            Log.e("RentUseCarCheckedFragme", "postFormComplete: ", e);
            showToast(getString(R.string.system_error));
            stopLoading();
        }
    }

    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        // Example: a failed load-more at offset 20 returns it to 10, so the next pull-up asks for
        // the same page again.
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            offset = offset - 10;
        }
    }

    private void setEmptyState(boolean isEmpty) {
        // requestList calls this with false before every request, which brings the list and
        // refresh layout back after an empty result.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

}
