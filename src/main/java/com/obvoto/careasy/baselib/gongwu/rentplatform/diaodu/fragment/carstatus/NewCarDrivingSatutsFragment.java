/*
 * Shows a searchable, pull-to-refresh list of cars in one status, loaded from the server page by
 * page. Setup in onViewCreated builds the views, reads saved search history and user preferences,
 * picks the adapter's busy mode from the status, then wires listeners. Search actions, the clear
 * button, history picks and retry taps go through refreshSearch or reload, which reset offset and
 * post doSearch to the UI queue. searchCarList sends the request with this fragment as callback,
 * and onResult fills carList, which the adapter displays. loadType, set before each request, tells
 * onResult and stopRefreshing whether results replace or extend the list.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus;

import android.content.SharedPreferences;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewCarStatusBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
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

public class NewCarDrivingSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,RequestTask.RequestCallback {

    /***
     * 汽车状态
     */
    //全部车辆
    private static String status, statusAll = "", statusFree = "FREE", statusStandby = "STANDBY", statusUse = "USE";
    /**
     * Static like status, so one value is shared by every instance of this fragment;
     * initStatusData sets it only for the four known statuses, and any other status leaves the
     * earlier value in place.
     */
    private static boolean isBusyMode;
    private static String TAG = "NewCarDrivingSatutsFragment";
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView,networkErrorLayout;
    private Button loadAgainNetButton,loadAgainButton;
    private View headerView;
    private AutoCompleteTextView queryEdit;
    private ImageButton searchClearButton;
    private Button searchButton;
    private SharedPreferences historyPrefs;
    private String searchKeyword = "";
    private CarStatusAdapter adapter;
    /**
     * Paging position sent as the offset parameter; every refresh, reload and new search resets it
     * to 0.
     */
    private int offset;
    private ArrayAdapter<String> historyAdapter;
    String roleType, areaId, isMajor,isDiaodu;
    private String organId = "";
    /**
     * 2 means the next result replaces the list and stops the pull spinner; 1 means it is appended
     * and stops the load-more footer.
     */
    private int loadType = -1;
    /**
     * Set only by saveSearchHistory: true when the trimmed field text was non-empty at the last
     * search.
     */
    private boolean hasSearchParams = false;
    /**
     * Passed to the adapter; later steps change it in place and then notify the adapter.
     */
    private List<NewCarStatusBean> carList = new ArrayList<>();

    /**
     * 创建Fragment的构造方法
     * @param statusA 车辆状态
     */
    public static NewCarDrivingSatutsFragment newInstance(final String statusA) {
        // status is static, so each call overwrites it for every instance, including ones already
        // created; it is read later in initStatusData and on every request.
        status = statusA;
        return new NewCarDrivingSatutsFragment();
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
        initView(view);
        initStatusData();
        initListeners();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // dataLoaded is false until initStatusData runs, so onRefresh never touches views that do
        // not exist yet, and onResult sets it back to false, so becoming visible refreshes only
        // between setup and the first result.
        if (isVisibleToUser && dataLoaded) {
            onRefresh();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private boolean dataLoaded = false;

    /**
     * 初始化数据,初始化adapter
     */
    private void initStatusData() {
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", getActivity().MODE_PRIVATE);
        // History is stored as comma-terminated entries, for example "ab,cd,"; an empty default
        // yields no history.
        String history = historyPrefs.getString("historykey", "");
        initHistoryAdapter(history);

        SharedPreferences userPre = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = userPre.getString("role_type", "");
        areaId = userPre.getString("areaid", "");
        isMajor = userPre.getString("ismajor", "");
        isDiaodu = userPre.getString("isdiaodu", "");
        organId = userPre.getString("organid", "");

        // All and FREE give the adapter normal mode; STANDBY and USE give busy mode.
        if (status.equals(statusAll)){
            isBusyMode = false;
        }else if(status.equals(statusFree)){
            isBusyMode = false;
        }else if(status.equals(statusStandby)){
            isBusyMode = true;
        }else if(status.equals(statusUse)){
            isBusyMode = true;
        }

        adapter = new CarStatusAdapter(getActivity(), carList,isBusyMode);
        listView.setAdapter(adapter);
        if (CommonUtils.isUserVersion()) {
            adapter.setType("user");
        } else {
            adapter.setType("rent");
        }
        // Marks the first load as a refresh so the first result replaces the list.
        loadType = 2;
        dataLoaded = true;
    }

    private void initListeners() {
        // Pull-down calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);//设置下来刷新监听
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

    }
    /**
     * Retry taps restart from page one as a refresh, reusing whatever text is in the search field.
     */
    private void reload(){
        loadType = 2;
        offset = 0;
        refreshSearch();
    }

    /**
     * 输入历史记录
     *
     * @param history 以逗号分隔的搜索历史
     */
    private void initHistoryAdapter(String history) {
        // split drops trailing empty strings, so "ab,cd," gives two entries, while an empty
        // history gives one empty entry.
        final String[] histories = history.split(",");
        historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, histories);
        // Only ten entries are shown. New keywords are appended at the end, so the last ten,
        // the newest, are kept.
        if (histories.length > 10) {
            String[] newHistories = new String[10];
            // With 12 entries the copy starts at index 2, keeping entries 2 to 11.
            System.arraycopy(histories, histories.length - 10, newHistories, 0, 10);
            historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, newHistories);
        }
        queryEdit.setAdapter(historyAdapter);
        queryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen entry is already in the field when this runs, so refreshSearch
                // searches for it.
                refreshSearch();
            }
        });
    }


    private void initView(View view) {
        /**
         * 监听搜索输入框的键盘的弹出和隐藏
         */
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.info("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.info("mzkml", "键盘隐藏 高度" + height);
                // Dropping focus when the keyboard hides keeps the dropdown from staying attached
                // to the field.
                queryEdit.clearFocus();
            }
        });

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);
        queryEdit = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchClearButton = (ImageButton) view.findViewById(R.id.search_clear);
        // The clear button appears only while the field has text; SearchTextWatcher toggles it.
        searchClearButton.setVisibility(View.GONE);
        searchButton = (Button) view.findViewById(R.id.search);
        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button starts hidden, so searching is done from the keyboard's search action
        // or a history pick.
        searchButton.setVisibility(View.GONE);
        queryEdit.addTextChangedListener(new SearchTextWatcher());
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshSearch();
                    return true;
                }
                return false;
            }
        });
    }


    private void saveSearchHistory() {
        // Besides saving, this sets hasSearchParams, which doSearch reads later, so it must run
        // before each search.
        final String searchStr = queryEdit.getText().toString().trim();
        String history = historyPrefs.getString("historykey", "");
        StringBuilder stringBuilder = new StringBuilder(history);
        if (!TextUtils.isEmpty(searchStr)) {
            hasSearchParams = true;
            // The builder is appended to before the duplicate check, but it is written back only
            // when the keyword is new.
            stringBuilder.append(searchStr + ",");
            // The check runs on the old stored string, so a keyword is stored once; it matches
            // whole entries only, so a keyword that is the tail of a longer stored entry is stored.
            if (!("," + history).contains("," + searchStr + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", stringBuilder.toString());
                // commit writes synchronously, so the next read of historykey already sees the new
                // entry.
                editor.commit();
            }
        } else {
            hasSearchParams = false;
        }
    }


    /**
     * 当输入款中的文字发生改变时进行操作
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied field, whether by typing or by the clear button, reloads the unfiltered
            // list at once.
            if (editable.length() == 0) {
                searchClearButton.setVisibility(View.GONE);
                refreshSearch();
            } else {
                searchClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按输入框内容重新搜索并刷新列表
     */
    private void refreshSearch() {
        // Resets paging and captures the trimmed keyword before the request is posted, so the
        // posted doSearch uses this snapshot.
        offset = 0;
        searchKeyword = queryEdit.getText().toString().trim();
        saveSearchHistory();
        if (carList!=null){
            carList.clear();
        }
        if (adapter!=null){
            adapter.notifyDataSetChanged();
            // The list is emptied and the adapter notified right away, so old rows vanish while
            // the request runs.
            adapter.notifyDataSetInvalidated();
        }

        // The Thread is never started; post runs its run method on the UI thread, which sets
        // loadType and shows the spinner before the request.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadType = 2;
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_clear) {
            //点击清除键
            //状态重置为搜索
            queryEdit.setText("");
            // setText("") already fired the text watcher, which reset the keyword and reloaded the
            // list.
            searchKeyword = "";
        } else if (id == R.id.search) {
            //点击搜索按钮
            refreshSearch();
        }
    }

    /**
     * 车辆列表搜索
     *
     * @param carNo
     */
    private void searchCarList(String carNo) {
        // Without a network connection no request is sent and only the network error layout is
        // shown.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyView(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            // Offset is sent as a decimal string, "0" after any refresh or new search.
            params.put("offset", offset + "");
            params.put("status", status);
            // Every request asks only for cars whose motion status is MOTION, combined with the
            // fragment's status.
            params.put("motionStatus","MOTION");
            // An empty carNo is sent when there is no keyword, so the filter is always present.
            params .put("carNo",carNo);
            params.put("organId",organId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            if (CommonUtils.isUserVersion()){
                // The user build and the rental build query different endpoints with the same
                // parameters.
                requestTask.execute(CarEasyApiConstants.doCarStatusV2Url,params);
            }else {
                requestTask.execute(CarEasyApiConstants.obtCarStatusByMotionStateUrl,params);

            }
        }else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * @param isError    是否显示空数据界面 true--显示  false--不显示
     */
    private void showEmptyView(boolean isError){
        // true shows only the empty view; false hides it and shows the list and its refresh
        // layout.
        emptyView.setVisibility(isError ? View.VISIBLE : View.GONE);
        listView.setVisibility(isError ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    /**
     * 车辆搜索请求
     * 判断现在是否有输入条件：searchKeyWord为空或不空
     */
    private void doSearch() {
        // onRefresh reuses the last searched keyword, since neither hasSearchParams nor
        // searchKeyword changes there.
        if (hasSearchParams) {
            LogUtils.debug(TAG,"searchWithParms");
            searchCarList(searchKeyword);
        } else {
            LogUtils.debug(TAG,"search no params");
            searchCarList("");
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page one and replaces the list, without rereading the
        // search field.
        loadType = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));
    }

    private void stopRefreshing(){
        // Only the indicator matching the current load type is cleared; other loadType values stop
        // neither.
        if (loadType == 2){
            refreshLayout.setRefreshing(false);

        }
        if (loadType == 1){
            refreshLayout.setLoading(false);
        }
    }

    /**
     * @param result  返回的结果
     * @param message 网络访问标示
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> message) {
        // Results arriving after the fragment is detached are ignored, since getString and
        // getActivity need an attached fragment.
        if (isAdded()){
            dataLoaded = false;
            String resultStr = ((String) result.get("result"));
            if (!TextUtils.isEmpty(resultStr)) {
                if (resultStr.equals("success")) {
                    // The model is parsed to a map, and its carBaseDTOList entry is parsed again
                    // into car beans.
                    String tempResult = result.get("model").toString();
                    Map<String,String> tempMap = JsonUtils.toMap(tempResult);
                    String newCarListStrs = tempMap.get("carBaseDTOList").toString();
                    final List<NewCarStatusBean> beans = JsonUtils.fromJson(newCarListStrs, new TypeToken<List<NewCarStatusBean>>(){});
                    if (beans == null || beans.size() == 0) {
                        // An empty page on refresh clears the list; an empty page while loading
                        // more keeps the list and shows a no-data toast.
                        if (loadType == 2) {
                            //刷新操作，清除数据
                            LogUtils.debug(TAG,"refresh clear");
                            carList.clear();
                        } else {
                            LogUtils.debug(TAG,"onload no data");
                            showToast(getString(R.string.no_data));
                        }

                    } else {
                        // Refresh replaces the rows, load-more appends them, and the adapter is
                        // notified either way.
                        if (loadType == 2){
                            carList.clear();
                            carList.addAll(beans);
                        }else if (loadType == 1){
                            carList.addAll(beans);
                        }
                        adapter.notifyDataSetChanged();

                    }

                    //是否有数据
                    if (carList == null || carList.size() == 0) {
                        showEmptyView(true);
                    }
                    stopRefreshing();
                } else {
                    // A failed load-more keeps the current rows with a no-more-cars toast; a
                    // failed refresh shows the server message and the empty view.
                    if (loadType == 1) {
                        CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                        stopRefreshing();
                        showEmptyView(false);
                    } else {
                        CommonUtils.showToast(getActivity(), result.get("message").toString());
                        stopRefreshing();
                        showEmptyView(true);
                    }
                }
            } else {
                // A missing or empty result field is treated as a system error and shows the empty
                // view.
                CommonUtils.showToast(getActivity(), getString(R.string.system_error));
                stopRefreshing();
                showEmptyView(true);
            }
        }

    }




}
