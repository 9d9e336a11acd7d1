/*
 * Shows a pull-to-refresh, paged list of orders in the DISPACHED and USECARSTART states, which can
 * be narrowed by an order-number search, a source-unit filter and sorting by apply time or use
 * time. Every reload goes through onRefresh or onLoadMore, which set mode and loadOffset and then
 * call searchRequest. The server reply comes back to onResult, which replaces or appends rows in
 * orderList according to mode and redraws the sort icons. Search terms are kept as a comma-joined
 * history in a SharedPreferences file and offered in the search field's dropdown. EventBus events
 * and the adapter's Refreshable callback also trigger reloads.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.RefreshEvent;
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
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.DiaoduOrderFiltrateActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentDiaoduOrderAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as its own listener for pull-to-refresh, load-more, clicks and network results, so all of
 * these share the mode, loadOffset, query, sort and filter fields below.
 */
public class RentEnterpriseSentCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private ImageButton search_clear;

    private AutoCompleteTextView search_edit ;

    private Button search_btn;

    private ExtendedListView listView;

    private LinearLayout empty_view;

    /**
     * Shown by searchRequest when no network is available and hidden before each request; both
     * retry texts wired in listener() reload from offset 0.
     */
    private LinearLayout networkerrorLayout;
    private TextView bottomLoadAgain;
    private TextView topLoadAgainText;

    private RefreshLayout refreshLayout;

    /**
     * Views and user data are set up before the adapter is built, because the adapter takes
     * role_type, organId and userId, which getUserInfo fills. No request is sent from here; the
     * first load comes from setUserVisibleHint, an event or user input.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dispatching_schedule_car,container,false);
        // Registered here and unregistered in onDestroy. A second onCreateView on the same
        // instance keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(rootView);
        getUserInfo();

        // The header is added before setAdapter, with no data object and not selectable.
        listView.addHeaderView(headerView,null,false);

        // onResult edits orderList in place and then calls notifyDataSetChanged, rather than
        // building a new adapter.
        adapter = new RentDiaoduOrderAdapter(getActivity(),orderList,refreshListener, role_type, organId, userId, true);
        listView.setAdapter(adapter);
        listener();

        // rootView was inflated with attachToRoot false, so it normally has no parent here; if it
        // has one, that parent's children are removed from its layout.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    /** 用户角色类型 */
    private String role_type;

    /** 单位id */
    private String organId;

    /** 用户id */
    private String userId;

    /** 单位调度员搜索历史文件 */
    private SharedPreferences historySP;

    /**
     * Directions sent as dateCreatedSort. They are final String constants, so the switch in
     * onResult can use them as case labels.
     */
    private final String applyTimeAsc = "ASC" ;   //升序
    private final String applyTimeDesc = "DESC";   //降序
    private final String applyTimeNone = "" ;

    private final String useTimeAsc = "ASC" ;   //升序
    private final String useTimeDesc = "DESC";   //降序
    private final String useTimeNone = "" ;

    /**
     * Current apply-time sort; when unset, searchRequest sends no sort parameter for it.
     * applyTimeCount picks the state by its value modulo 3 in settingTimeState, and it starts at
     * -1 so the first tap on the apply-time header makes it 0, which is ascending.
     */
    private String applyTimeState = "";
    private int applyTimeCount = -1;
    /**
     * Same scheme for use time, sent as startTimeSort.
     */
    private String useTimeState = "";
    private int useTimeCount = -1;

    /**
     * Reloads from offset 0 each time the fragment becomes visible, but only once init has set
     * viewLoaded, since onRefresh touches views that exist only after onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && viewLoaded){
            Log.i("RentEnterpriseSent","RentEnterpriseSentCarFragment");
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Request type passed to RequestTask in searchRequest.
     */
    private static final int REQUEST_POST_FORM = 2;

    /**
     * 1 LoadMore
     */
    private static final int LOAD_MORE = 1;
    /**
     * 2 Refresh
     */
    private static final int REFRESH = 2;
    /**
     * 模式
     */
    private int mode = -1;
    /** 搜索加载的offset */
    private int loadOffset = 0;

    /** 搜索ListView适配器 */
    private RentDiaoduOrderAdapter adapter;

    /** list数据 */
    private List<RentPaicheListBean> orderList = new ArrayList<>();

    /**搜索添加的header*/
    private View headerView;

    /**判断页面是否加载完成*/
    private boolean viewLoaded = false;

    /** 搜索参数设置 */
    private TextView filterMoreTextView;

    /** 申请时间排序布局*/
    private LinearLayout rankApplyLayout;

    /** 申请时间排序图标*/
    private ImageView rankApplyImage;

    /** 用车时间排序布局*/
    private LinearLayout rankUseTimeLayout;

    /** 用车时间排序图标*/
    private ImageView rankUseTimeImage;

    /** 搜索关键字 */
    private String query = "";

    /** 客户单位列表 */
    private ArrayList<FromOrganBean> organsBeanArrayList;

    /**
     * Units picked in the filter screen. While null no unit filter is sent; a non-null list, even
     * an empty one, is sent as a JSON array.
     */
    private List<FromOrganBean> fromOrganBeans;

    /** 是否还需要加载状态和客户单位信息 **/
    private boolean isLoadInfo = true;

    /**
     * Must run before listener() and the adapter setup in onCreateView, which use the views
     * assigned here. Setting viewLoaded here lets later visibility changes reload.
     */
    private void init(View view) {
        KeyboardUtils.setKeyboardListener( getActivity(), new KeyboardUtils.KeyboardListener(){
            @Override
            public void onKeyboardShow( int height ){
                LogUtils.log( "mzkml" , "键盘显示 高度" +height);
            }
            @Override
            public void onKeyboardHide( int height ){
                LogUtils.log( "mzkml" , "键盘隐藏 高度" +height);
                // Dropping focus when the soft keyboard hides leaves the search field unfocused.
                search_edit.clearFocus();
            }
        } );

        viewLoaded = true;

        refreshLayout = (RefreshLayout) view
                .findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3
        );

        listView = (ExtendedListView) view
                .findViewById(R.id.elv_check);

        empty_view = (LinearLayout) view.findViewById(
                R.id.empty_view);


        networkerrorLayout = (LinearLayout) view.findViewById(
                R.id.linearLayout3);

        bottomLoadAgain = (TextView) view.findViewById(
                R.id.textViewshow2);

        //搜索控件
        search_edit = (AutoCompleteTextView) view.findViewById(
                R.id.query);
        search_edit.setHint(R.string.hint_input_key_ddsyc);

        search_clear = (ImageButton) view.findViewById(
                R.id.search_clear);

        search_btn = (Button) view.findViewById(
                R.id.search);

        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.header,
                null);
        topLoadAgainText = (TextView) view.findViewById(
                R.id.textViewshow);

        search_clear.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        search_btn.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The button is hidden, so searches start from the keyboard's search action or a dropdown
        // pick.
        search_btn.setVisibility(View.GONE);

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field, by typing or through search_clear, drops the order-number
                // filter and reloads. The literal text "null" counts as empty. Non-empty text
                // starts a search only through startSearch.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    query = "";

                    onRefresh();
                }
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so their default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        //筛选
        filterMoreTextView = (TextView) view.findViewById(
                R.id.filter_more_text_view);

        rankApplyLayout = (LinearLayout) view.findViewById(
                R.id.rank_apply_time_ll);
        rankApplyImage = (ImageView) view.findViewById(
                R.id.rank_apply_time_image);
        rankUseTimeLayout = (LinearLayout) view.findViewById(
                R.id.rank_use_time_ll);
        rankUseTimeImage = (ImageView) view.findViewById(
                R.id.rank_use_time_image);
        filterMoreTextView.setOnClickListener(this);
        rankApplyLayout.setOnClickListener(this);
        rankUseTimeLayout.setOnClickListener(this);
    }

    /**
     * 获得用户信息
     */
    private void getUserInfo() {
        // Missing user values default to empty strings and are passed to the adapter like that.
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        role_type = sp.getString("role_type", "");
        organId = sp.getString("organid", "");
        userId = sp.getString("id", "");

        // The dropdown is built once, here, so terms saved later by saveSearchHistory appear only
        // when the view is next created.
        historySP = getActivity().getSharedPreferences("key_search_history.xml",  Context.MODE_PRIVATE);
        //设置搜索联想数据
        setSearchOfflineData(historySP.getString("historykey", ""));
    }


    /**
     * Handed to the adapter so it can ask for a reload from offset 0.
     */
    private Refreshable refreshListener = new Refreshable() {
        @Override
        public void refresh() {
            onRefresh();
        }

    };
    private void listener() {

        //设置刷新和更多的监听事件
        refreshLayout.setOnRefreshListener(this);
        // Pull-down calls onRefresh and reaching the bottom calls onLoadMore.
        refreshLayout.setOnLoadListener(this);

        topLoadAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        bottomLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /** 设置搜索联想数据 */
    private void setSearchOfflineData(String string) {
        // split drops trailing empty strings, so a stored "A12,B7," gives two entries.
        String[] queryList = string.split(",");
        ArrayAdapter<String> historyAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                queryList);

        // Only the last 10 history entries are offered. New entries are appended at the end, so
        // these are the newest 10. An empty history splits into a single empty entry.
        if(queryList.length > 10) {
            String[] mQueryList = new String[10];
            // Example: with 12 entries, indices 2 to 11 are copied into the 10 slots.
            System.arraycopy(queryList, queryList.length - 10, mQueryList, 0, 10);
            historyAdapter = new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_dropdown_item_1line,
                    mQueryList);
        }
        search_edit.setAdapter(historyAdapter);
        // When a suggestion is picked, startSearch reads the field, which now holds the chosen
        // text.
        search_edit.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view,
                                            int i,
                                            long l) {
                        startSearch();
                    }
                });
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        // query is overwritten even when the input is blank; in that case only the toast appears
        // and no request is sent, but later reloads run without an order-number filter.
        query = search_edit.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
            return;
        }
        loadOffset = 0;

        // History is saved before the request, so a term is kept even if the search fails or finds
        // nothing.
        saveSearchHistory();
        onRefresh();
    }

    /** 保存搜索内容 */
    private void saveSearchHistory() {
        // Re-reads the field instead of query; both hold the same trimmed text when called from
        // startSearch.
        String text = search_edit.getText().toString().trim();

        String longhistory = historySP.getString("historykey", "");
        StringBuilder stringBuilder = new StringBuilder(longhistory);

        if (!TextUtils.isEmpty(text)) {
            stringBuilder.append(text);
            stringBuilder.append(",");

            // Wrapping both sides in commas matches whole entries only. Example: history "A12,B7,"
            // becomes ",A12,B7,", which contains ",B7," so B7 is not saved again, while "B" is
            // saved.
            if (!(","+longhistory).contains(","+text+",")) {
                SharedPreferences.Editor editor = historySP.edit();
                editor.putString("historykey", stringBuilder.toString());
                editor.apply();
            }
        }
    }

    /**
     * Reads the sort, filter, query and offset fields as they are at send time, so callers set
     * them before calling.
     */
    private void searchRequest() {
        // With no network, no request is sent and the error layout is shown. The refresh or
        // loading indicator already started by the caller is stopped.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            networkerrorLayout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("offset", loadOffset + "");
            // Status and customer type are fixed; only offset and the optional parameters below
            // change between requests.
            map.put("orderStatus", "DISPACHED");
            map.put("customerType", "GOV_COM");

            if (!TextUtils.isEmpty(query)) {
                map.put("orderSn", query);
            }


            //申请时间排序
            if (!TextUtils.isEmpty(applyTimeState)) {
                map.put("dateCreatedSort", applyTimeState);
            }

            //用车时间排序
            if (!TextUtils.isEmpty(useTimeState)) {
                map.put("startTimeSort", useTimeState);
            }

            //来源单位筛选
            if (fromOrganBeans != null) {
                // Each selected bean's getFromOrganId value becomes one element of the JSON array.
                JSONArray jsonArray = new JSONArray();
                for (FromOrganBean organBean : fromOrganBeans) {
                    jsonArray.put(organBean.getFromOrganId());
                }
                map.put("fromOrganIdListJson", jsonArray.toString());
            }

            //订单状态
            JSONArray jsonArray = new JSONArray();
            // The status list is sent on every request, alongside the single orderStatus value.
            jsonArray.put("DISPACHED");
            jsonArray.put("USECARSTART");
            map.put("orderStatusListJson", jsonArray.toString());


            // The reply arrives in onResult because this fragment is set as the callback.
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(REQUEST_POST_FORM);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.reqDispatchOrderListUrl, map);

        } else {
            networkerrorLayout.setVisibility(View.VISIBLE);
            // Stops the indicator started by the caller; for a load-more this also takes the
            // offset back.
            stopLoading();
        }
    }

    /** 停止刷新或加载，加载更多时回退offset */
    private void stopLoading() {
        // Undoes onLoadMore's offset step so the same page is asked for again. Example: a failed
        // load-more at offset 20 puts it back to 10. While mode is still -1, nothing happens.
        if (mode == LOAD_MORE) {
            loadOffset -= 10;
            refreshLayout.setLoading(false);
        } else if (mode == REFRESH) {
            refreshLayout.setRefreshing(false);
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
        // Matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The offset moves forward by one page of 10 before sending; mode must be set first because
     * onResult and stopLoading read it.
     */
    @Override
    public void onLoadMore() {
        mode = LOAD_MORE;
        loadOffset += 10;
        refreshLayout.setLoading(true);
        searchRequest();
    }

    /**
     * Every reload path ends here. The empty view is hidden first so the list and refresh layout
     * come back if an earlier refresh had hidden them.
     */
    @Override
    public void onRefresh() {
        mode = REFRESH;
        loadOffset = 0;
        showOrHideEmpty(false);
        refreshLayout.setRefreshing(true);
        searchRequest();
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> extra) {

        try {
            // Replies that arrive after the fragment is detached are ignored.
            if (isAdded()) {
                String result = resultMap.get("result").toString();
                // Success is judged by the end of the result string.
                if (result.endsWith("success")) {

                    Map<String, Object> map = JsonUtils.jsonToMap(resultMap.get("model").toString());

                    // 在这里初始化判断信息
                    if (isLoadInfo){

                        // isLoadInfo makes the status map and customer list load from the first
                        // successful reply only; later replies skip those fields.
                        String orderCarStatusEnumMapStr = map.get("orderCarStatusEnumMap").toString();
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderCarStatusEnumMapStr))){
                            OrderStatusManager
                                    .getInstance().setStatusMap(JsonUtils.jsonToMap(orderCarStatusEnumMapStr));
                        }

                        // Kept for the filter screen, which gets null until this reply has
                        // arrived.
                        organsBeanArrayList = JsonUtils.fromJson(
                                map.get("customerOrganList").toString(),
                                new TypeToken<ArrayList<FromOrganBean>>(){}
                        );
                        isLoadInfo = false;
                    }

                    List<RentPaicheListBean> orderBeanList =JsonUtils.fromJson(map.get("orderList").toString(),
                                    new TypeToken<List<RentPaicheListBean>>() {
                                    });
                    // A non-empty page replaces the list on refresh and is appended on load-more.
                    if (orderBeanList != null && orderBeanList.size() != 0) {
                        if (mode == REFRESH) {
                            orderList.clear();
                            orderList.addAll(orderBeanList);
                        } else if (mode == LOAD_MORE) {
                            orderList.addAll(orderList.size(), orderBeanList);
                            //提示“暂无更多数据”
                            if (orderBeanList.size()<10){
                                showToast(getString(R.string.notdatemore));
                            }
                        }

                        if (mode == REFRESH) {
                            refreshLayout.setRefreshing(false);
                        } else if (mode == LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    } else if (mode == LOAD_MORE) {
                        // An empty load-more steps the offset back, e.g. 20 to 10, so the next
                        // load-more asks for the same page.
                        loadOffset -= 10;
                        refreshLayout.setLoading(false);
                        //提示“暂无更多数据”
                        showToast(getString(R.string.notdatemore));
                    } else if (mode == REFRESH) {
                        // An empty refresh clears old rows and swaps the list for the empty view.
                        orderList.clear();
                        refreshLayout.setRefreshing(false);
                        showOrHideEmpty(true);
                    }
                    // Runs for every successful branch, including the empty ones.
                    adapter.notifyDataSetChanged();

                    //申请时间排序图标
                    switch (applyTimeState) {
                        // Icons follow the sort state sent with this request; they change only on
                        // success, and any other value shows the normal icon.
                        case applyTimeAsc:
                            rankApplyImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                            break;
                        case applyTimeNone:
                            rankApplyImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                            break;
                        case applyTimeDesc:
                            rankApplyImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                            break;
                        default:
                            rankApplyImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                            break;
                    }

                    //用车时间排序图标
                    switch (useTimeState) {
                        case useTimeAsc:
                            rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                            break;
                        case useTimeNone:
                            rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                            break;
                        case useTimeDesc:
                            rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                            break;
                        default:
                            rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                            break;
                    }

                } else {
                    // On a failed result the server's message is shown and the indicator is
                    // stopped.
                    showToast(resultMap.get("message").toString());
                    stopLoading();
                }
            }
        } catch (Exception e) {
            // Any parse error, such as a missing key whose toString throws, ends here; the
            // indicator is stopped as on failure.
            Log.e("RentEnterpriseSentCarFr", "postFormComplete: ", e);
            stopLoading();
            showToast(getString(R.string.data_exception));
        }

    }

    /**
     * 显示或隐藏Empty
     * @param isShow 是否显示
     */
    private void showOrHideEmpty(boolean isShow) {
        // Shows exactly one of the empty view or the list with its refresh layout.
        empty_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear) {
            // Setting empty text fires the TextWatcher, which clears query and reloads.
            search_edit.setText("");

        } else if (id == R.id.search) {
            startSearch();

        }else if (id == R.id.filter_more_text_view) {
            // Opens the filter screen with the customer list; the chosen units replace the filter
            // and trigger a reload.
            DiaoduOrderFiltrateActivity.start(
                    getActivity(),
                    organsBeanArrayList,
                    new FilterResultListener() {
                        @Override
                        public void onFilterResult(List<FromOrganBean> beans) {
                            fromOrganBeans = beans;
                            onRefresh();
                        }
                    });

        }else if (id == R.id.rank_apply_time_ll) {
            // Setting the other count to 1 turns that sort off, so only one sort is active. Trace
            // from the start: applyTimeCount -1 becomes 0, which is ascending; a second tap gives
            // 1, which is none; a third gives 2, which is descending.
            useTimeCount = 1;
            applyTimeCount+=1;
            settingTimeState();
            onRefresh();

        }else if (id == R.id.rank_use_time_ll) {
            // Mirror of the apply-time case. After an apply-time tap useTimeCount is 1, so the
            // next use-time tap makes it 2 and starts with descending.
            applyTimeCount = 1;
            useTimeCount+=1;
            settingTimeState();
            onRefresh();

        }
    }

    /** 设置时间排序选项 */
    private void settingTimeState() {
        // Maps count modulo 3 to ascending, none or descending. A negative count gives a negative
        // remainder in Java and falls to the default, which is none.
        switch (applyTimeCount % 3) {
            case 0:
                applyTimeState = applyTimeAsc;
                break;
            case 1:
                applyTimeState = applyTimeNone;
                break;
            case 2:
                applyTimeState = applyTimeDesc;
                break;
            default:
                applyTimeState = applyTimeNone;
        }

        switch (useTimeCount % 3) {
            case 0:
                useTimeState = useTimeAsc;
                break;
            case 1:
                useTimeState = useTimeNone;
                break;
            case 2:
                useTimeState = useTimeDesc;
                break;
            default:
                useTimeState = useTimeNone;
        }

    }

    /**
     * Any posted RefreshEvent reloads from offset 0 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent myOrderEvent) {
        onRefresh();
    }
}
