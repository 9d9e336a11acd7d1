/*
 * Shows a list of standby drivers for the user's organization, with pull-to-refresh, loading by
 * page, and a search box that filters by driver name and keeps a comma-separated search history.
 * When the view is created, views are found, stored user settings are read and the adapter is
 * built, then retry listeners are bound. A first refresh runs at once only when the page mode
 * given to newInstance is 2, or later when the fragment becomes visible. Every load goes through
 * requestData and queryDrivers into one request, and its answer comes back in onResult. loadType
 * and offset are shared by all these paths: loadType tells onResult and finishRefreshing whether
 * to replace or append rows and which indicator to stop, and offset is the paging start, moved in
 * steps of ten.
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
 * 待用碎片fragment
 */
public class NewDriverWaitStatusFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Start index sent to the server: 0 for a fresh list, raised by 10 on each load more (0, 10,
     * 20) and lowered by 10 again when that load more fails or finds no network.
     */
    private int offset;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout retryLayout;
    private Button reloadButton;
    private Button reloadNetButton;
    private DriverStatusAdapter taskAdapter;
    private static String statusArg;
    private String searchKeyword = "";
    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private Button searchButton;
    private ArrayAdapter<String> historyAdapter;
    private SharedPreferences historyPrefs;
    /**
     * 1 means load more (append rows, stop the footer). 2 means refresh or new search (replace
     * rows, stop the pull spinner). -1 holds only until loadPreferences sets 2, which happens
     * before any request.
     */
    private int loadType = -1;
    private View headerView;
    String roleType;
    String areaId;
    String isMajor;
    String isDiaodu;
    private static String emptyValue = "";
    /**
     * Set by saveSearchHistory from the trimmed text at the last search; refresh and load more
     * reuse it, so they keep the last searched keyword even if the field was edited since.
     */
    private boolean hasKeyword = false;
    private String organId= "";
    private static String freeStatus = "FREE";
    private static String standbyStatus = "STANDBY";
    private static String workingStatus = "WORKING";
    /**
     * Handed to the adapter once, then only cleared and refilled in place and never reassigned, so
     * notifyDataSetChanged picks up the new rows.
     */
    private List<NewDriverTaskDetailBean> driverList = new ArrayList<>();
    /**
     * True from the end of loadPreferences until the first response arrives; only while it is true
     * does becoming visible start a refresh.
     */
    private boolean isLoaded= false;
    private static String logTag = "NewDriverWaitStatusFragment";
    /**
     * Static like statusArg, so the latest newInstance call sets the mode for every instance. A
     * value of 2 loads at once when the view is ready.
     */
    private static int initialMode = 0;
    private static boolean showFlag = true;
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
        initViews(view);
        loadPreferences();
        bindListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isLoaded stays false until loadPreferences has run, so a visibility change before the
        // view exists never reaches onRefresh and the still-null refreshLayout.
        if (isVisibleToUser&&isLoaded) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadPreferences() {
        // History is one comma-joined string under historykey, read once here to build the
        // dropdown.
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        initSearchHistory(historyPrefs.getString("historykey",""));
        SharedPreferences userInfo = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = userInfo.getString("role_type","");
        areaId = userInfo.getString("areaid","");
        isMajor = userInfo.getString("ismajor","");
        isDiaodu = userInfo.getString("isdiaodu","");
        organId = userInfo.getString("organid","");
        taskAdapter = new DriverStatusAdapter(getActivity(), driverList, null, showFlag);
        listView.setAdapter(taskAdapter);
        // The same platform check picks the request URL in queryDrivers, so the adapter filter and
        // the endpoint match.
        if(CommonUtils.isUserPlatform()){
            taskAdapter.setStatusFilter("user");
        }else{
            taskAdapter.setStatusFilter("rent");
        }
        //获取数据
        loadType = 2;
        isLoaded = true;
        if(initialMode == 2){
            onRefresh();
        }
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // Every retry target restarts from the first page with the current field text. The empty
        // layout needs its own listener because setContentVisible(true) hides the refresh layout,
        // which leaves no pull gesture.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartSearch();
            }
        });

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartSearch();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartSearch();
            }
        });

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartSearch();
            }
        });
    }

    /**
     * doSearch sets loadType and offset again itself, so this gives the same result as calling
     * doSearch directly.
     */
    private void restartSearch() {
        loadType = 2;
        offset = 0;
        doSearch();
    }

    /**
     * Arguments go into static fields, not a Bundle, so they are shared by every instance and the
     * values from the latest call apply.
     */
    public static NewDriverWaitStatusFragment newInstance(String pz, int pageMode) {
        statusArg = pz;
        initialMode = pageMode;
        return new NewDriverWaitStatusFragment();
    }

    /**
     * 初始化搜索建议
     */
    private void initSearchHistory(String strHistory){
        // Splitting an empty history still gives a one-element array, so the dropdown is built
        // even with no saved searches. Entries are appended at the end, so the last ten shown are
        // the latest saved.
        String[] mStrings = strHistory.split(",");
        historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, mStrings);
        if (mStrings.length>10) {
            String[] strings=new String[10];
            // With 13 entries the copy starts at index 3 and keeps indexes 3 to 12. The trailing
            // comma that saveSearchHistory writes adds no empty entry, since split drops trailing
            // empty strings.
            System.arraycopy(mStrings,mStrings.length-10,strings,0,10);
            historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, strings);
        }
        searchInput.setAdapter(historyAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // AutoCompleteTextView puts the chosen entry into the field before this listener
                // runs, so doSearch reads the picked keyword.
                doSearch();
            }
        });
    }


    /**
     * 初始化布局
     */
    private void initViews(View view) {
        KeyboardUtils.addKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                //处理键盘弹出
                LogUtils.info("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                //处理键盘消失
                LogUtils.info("mzkml", "键盘隐藏 高度" + keyboardHeight);
                // Drops focus from the search field once the keyboard is gone.
                searchInput.clearFocus();
            }
        });
        emptyText = (TextView) view.findViewById(R.id.textViewshow);
        emptyText.setText(getString(R.string.nodatanowdriver));
        Drawable pd = getResources().getDrawable(R.drawable.car_easy_empty_img_sj_normal);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with unset bounds the icon would not show.
        pd.setBounds(0, 0, pd.getMinimumWidth(), pd.getMinimumHeight());
        emptyText.setCompoundDrawables(null, pd, null, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_view);
        retryLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        clearButton.setVisibility(View.GONE);
        searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // With the button hidden, a search starts from the keyboard search key, a picked history
        // entry, or emptying the field.
        searchButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Other editor actions return false, so the field handles them as usual.
                if ((i == EditorInfo.IME_ACTION_SEARCH)){
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });

    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Emptying the field, by typing or by the clear button, reloads the full list, because
            // saveSearchHistory then sets hasKeyword false. Typing text only shows the clear
            // button and does not search.
            if (editable.length() == 0) {
                clearButton.setVisibility(View.GONE);
                doSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void saveSearchHistory(){
        String canshu=searchInput.getText().toString().trim();
        String strHistory=historyPrefs.getString("historykey","");
        StringBuilder builder=new StringBuilder(strHistory);
        // An empty keyword writes nothing and switches later loads to the query without a driver
        // name.
        if(!TextUtils.isEmpty(canshu)){
            hasKeyword = true;
            builder.append(canshu+",");
            // The leading comma makes the check match whole entries only. With history "ab,b," and
            // keyword "b", ",ab,b," contains ",b,", so nothing is written. With keyword "a" there
            // is no ",a,", so "ab,b,a," is saved.
            if(!(","+strHistory).contains(","+canshu+",")){
                SharedPreferences.Editor editor=historyPrefs.edit();
                editor.putString("historykey",builder.toString());
                editor.commit();
            }
        }else{
            hasKeyword = false;
        }

    }

    private void doSearch() {
        offset = 0;
        searchKeyword = searchInput.getText().toString().trim();
        saveSearchHistory();
        if (driverList != null) {
            // The rows are emptied at once, so old results vanish while the new request runs.
            driverList.clear();
        }
        if(taskAdapter != null){
            taskAdapter.notifyDataSetChanged();
            taskAdapter.notifyDataSetInvalidated();
        }

        // The Thread object is used only as a Runnable: post runs its run() on the UI thread and
        // no new thread is started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadType = 2;
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    private void setContentVisible(boolean flag) {
        // true shows the empty layout and hides both the list and the refresh layout; false does
        // the reverse.
        emptyLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        listView.setVisibility(flag ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    /**
     * 查询司机列表
     */
    private void queryDrivers(String paramsValue) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The list is made visible before the request goes out, so onResult only has to switch
            // to the empty layout.
            setContentVisible(false);
            emptyLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            // Status is fixed to STANDBY, and the keyword, or an empty string, goes in driverName.
            params.put("status", standbyStatus);
            params.put("organId", organId);
            params.put("driverName", paramsValue);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);

            if (CommonUtils.isUserPlatform()) {
                requestTask.execute(CarEasyApiConstants.doDriverStatusV2Url, params);
            } else {
                requestTask.execute(CarEasyApiConstants.obtDriverStatusListUrl, params);
            }
        } else {
            // Without a network only the retry layout is shown, and no request is made. Any
            // spinner already started is stopped, and a load more gives back its page offset.
            retryLayout.setVisibility(View.VISIBLE);
            if (loadType == 1) {
                offset -= 10;
            }
            finishRefreshing();
        }

    }

    @Override
    public void onClick(View view) {
        final int vId = view.getId();

        if (vId == (R.id.search_clear)) {
            // Setting empty text fires afterTextChanged, which hides this button and runs
            // doSearch, so clearing also reloads the full list.
            searchInput.setText("");
            searchKeyword = "";
        }else if(vId == R.id.search){
            doSearch();
        }
    }

    private void requestData(){
        // Both branches call queryDrivers; without a keyword the driver name is sent as an empty
        // string.
        if(hasKeyword){
            LogUtils.debug(logTag, "searchWithParms");
            searchDataWithParms();
        }else{
            LogUtils.debug(logTag, "search no params");
            searchDataNoParms();
        }
    }
    /**
     * 有搜索关键字传入，
     */
    private void searchDataWithParms(){
        queryDrivers(searchKeyword);
    }

    /**
     * 无搜索关键字时加载
     */
    private void searchDataNoParms(){
        queryDrivers("");
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadType = 2;
        offset = 0;
        // Unlike doSearch, the list is not cleared first, so old rows stay until the response
        // replaces them, and the keyword from the last search is kept.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }
    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        loadType = 1;
        // After two load mores offset is 20, so the server is asked for the rows from 20 on.
        // finishRefreshing ends this load with setLoading(false).
        offset += 10;
        requestData();
    }

    private void finishRefreshing() {
        // Only the indicator that matches the current kind of load is stopped; with loadType -1
        // neither is.
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> m) {
        // The response can arrive after the fragment is detached, when getActivity and getString
        // cannot be used, so it is dropped.
        if (!isAdded()){
            return;
        }
        // Any response, success or not, clears isLoaded, so later visibility changes no longer
        // call onRefresh.
        isLoaded = false;
        String result = (String) response.get("result");
        if (TextUtils.isEmpty(result)) {
            CommonUtils.showToast(getActivity(), getString(R.string.system_error));
            // A failed load more gives back its 10, so the next try asks for the same page.
            if (loadType == 1) {
                offset -= 10;
            }
            finishRefreshing();
            setContentVisible(true);
            return;
        } else {
            if (!result.equals("success")) {
                // A non-success answer on load more is taken as the end of the list: the rows stay
                // shown and the offset is rolled back. On a refresh the server message is shown
                // along with the empty layout.
                if (loadType == 1) {
                    CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                    offset -= 10;
                    finishRefreshing();
                    setContentVisible(false);
                } else {
                    CommonUtils.showToast(getActivity(), response.get("message").toString());
                    finishRefreshing();
                    setContentVisible(true);
                }
                return;
            }

            Object model = response.get("model");
            // The model is turned into a string and parsed to reach driverInfoVOList, which is
            // turned back into JSON text for Gson to read into the bean list.
            String strResult = model.toString();
            Map<String, Object> jsonResult = JsonUtils.toJsonObject(strResult);
            List<NewDriverTaskDetailBean> aList = JsonUtils.fromJson(jsonResult.get("driverInfoVOList").toString(),
                    new TypeToken<List<NewDriverTaskDetailBean>>() {
                    });
            if (aList == null || aList.size() == 0) {
                // An empty page on refresh empties the list, and the check below then shows the
                // empty layout; on load more the rows already shown stay.
                if (loadType == 2) {
                    LogUtils.debug(logTag, "refresh clear");
                    driverList.clear();
                } else {
                    LogUtils.debug(logTag, "onload no data");
                    showToast(getString(R.string.no_data));
                }
            } else {
                // A refresh replaces the rows and a load more appends them.
                if (loadType == 2) {
                    driverList.clear();
                    driverList.addAll(aList);
                } else if (loadType == 1) {
                    driverList.addAll(aList);
                }
                taskAdapter.notifyDataSetChanged();
            }
            // Only the empty case switches layouts; queryDrivers already made the list visible.
            if (null == driverList || driverList.size() == 0) {
                setContentVisible(true);
            }

            finishRefreshing();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int vId = v.getId();
            if(vId == R.id.rl_message){
                Integer value = (Integer) v.getTag(R.id.rl_message);
                if (!JsonUtils.isEmpty(driverList.get(value).getAuthId())) {

                }
            }
        }
    };

}
