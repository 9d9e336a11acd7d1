/*
 * Shows a pull-to-refresh, pageable list of cancelled orders for person customers. It offers an
 * order-number search with saved history, two three-state date sorts and an organisation filter.
 * Pulls, searches, clearing the box, sort taps, filter results, retry taps and becoming visible
 * all go through onRefresh. The layout's load callback goes through onLoadMore. Both set
 * loadingStatus and the offset before getNetData builds the request. onResult reads loadingStatus
 * to decide whether to replace or append rows and which spinner to stop. stopLoading undoes a
 * load-more offset step on failure. The first successful reply also fills the shared status map
 * and the organisation list the filter screen offers.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.status.OrderStatusManager;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.DiaoduOrderFiltrateActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentPaicheListAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RentSingleRevokeCarFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    //搜索关键字
    private String searchKey = "";

    //搜索框
    private AutoCompleteTextView mSearch;

    //搜索历史
    private SharedPreferences instance;


    //筛选
    //更多
    private TextView moreTV;

    //申请日期
    private LinearLayout applyDateLL;

    private ImageView applyDateIM;

    //用车时间
    private LinearLayout deadDateLL;

    private ImageView deadDateIM;

    /**
     * Organisations from the first successful reply, handed to the filter screen as its choices.
     * Null until that reply arrives.
     */
    private ArrayList<FromOrganBean> organList;
    /**
     * Organisations picked on the filter screen. Null sends no organisation filter, while an empty
     * list sends an empty JSON array.
     */
    private List<FromOrganBean> organBeanList;


    /**
     * Inflated with no parent and added to the list as a non-selectable header row.
     */
    private View headView;

    private RefreshLayout mPullRefreshListView;

    // adpater
    private RentPaicheListAdapter adapter;
    // listview
    private ExtendedListView check_list;
    //空view
    private LinearLayout empty;
    //网络异常
    private LinearLayout mReload;

    //获取网络
    private TextView textViewshow;
    //获取网络
    private TextView textViewshow2;

    //======网络请求
    private int loadingStatus = -1; //1 是加载更多 2 是下拉刷新
    //分页偏移量
    private int off = 0;
    /**
     * Backs the adapter. It is only cleared and appended in place, each time followed by
     * notifyDataSetChanged.
     */
    private List<RentPaicheListBean> orderHistoryBeanList = new ArrayList<>();
    /**
     * True from findView until the first reply of any kind.
     */
    private boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dispatching_rent_single_revoke_car, container, false);
        findView(v);
        SharedPreferences userInfo = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        roleType = userInfo.getString("role_type", "");
        organId = userInfo.getString("organid","");
        userId = userInfo.getString("id","");
        // History is one string under historykey, with every entry followed by a comma, for
        // example "a,b,".
        instance = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = instance.getString("historykey", "");
        addHistory(history);
        // The header goes in before setAdapter, as older ListView versions require.
        check_list.addHeaderView(headView, null, false);
        adapter = new RentPaicheListAdapter(getActivity(), orderHistoryBeanList, null, roleType, organId, userId,false);
        check_list.setAdapter(adapter);
        addListener();

        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) parent.removeAllViewsInLayout();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView, while isRefresh is still false, so onRefresh
        // never runs against unbound views. Becoming visible after the views exist but before any
        // reply triggers a load.
        if (isVisibleToUser && isRefresh){
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void findView(View v) {
        // Hiding the keyboard takes focus away from the search box.
        KeyboardUtils.addKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                LogUtils.info("keyboard", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                LogUtils.info("keyboard", "键盘隐藏 高度" + keyboardHeight);
                mSearch.clearFocus();

            }
        });
        isRefresh = true;
        mPullRefreshListView = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        mPullRefreshListView.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        check_list = (ExtendedListView) v.findViewById(R.id.elv_check);

        //空view 显示
        empty = (LinearLayout) v.findViewById(R.id.empty_view);

        //网络异常 显示
        mReload = (LinearLayout) v.findViewById(R.id.linearLayout3);
        textViewshow2 = (TextView) v.findViewById(R.id.textViewshow2);
        mSearch = (AutoCompleteTextView) v.findViewById(R.id.query);
        ImageButton searchClearButton = (ImageButton)
                v.findViewById(R.id.search_clear);
        Button searchButton = (Button) v.findViewById(R.id.search);
        headView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        textViewshow = (TextView) v.findViewById(R.id.textViewshow);

        searchClearButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);

//获取文本框输入的内容

        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, or leaving the literal text "null" in it, drops the search key
                // and reloads the unfiltered list. Non-empty edits do not search until submitted.
                if(TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())){
                    searchKey = "";
                    onRefresh();
                }
            }


        });
        //更多
        moreTV = (TextView) v.findViewById(R.id.filter_more_text_view);

        //申请日期
        applyDateLL = (LinearLayout) v.findViewById(R.id.rank_apply_time_ll);
        applyDateIM = (ImageView) v.findViewById(R.id.rank_apply_time_image);

        //用车时间
        deadDateLL = (LinearLayout) v.findViewById(R.id.rank_use_time_ll);
        deadDateIM = (ImageView) v.findViewById(R.id.rank_use_time_image);

        moreTV.setOnClickListener(this);
        applyDateLL.setOnClickListener(this);
        deadDateLL.setOnClickListener(this);

    }


    private void addListener() {
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLoadListener(this);
        textViewshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        textViewshow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

    }

    private void addHistory(String history) {
        // With no saved history, the split yields one empty string, so the dropdown still gets a
        // single item.
        String[] after = history.split(",");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, after);
        // Only the last ten entries are offered; new searches are appended at the end, so the
        // newest ten are shown.
        if (after.length > 10) {
            String[] history10 = new String[10];
            // Copies the tail. For example, with 13 entries it takes indexes 3 to 12.
            System.arraycopy(after, after.length - 10, history10, 0, 10);
            adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, history10);
        }
        mSearch.setAdapter(adapter);
        // Picking a suggestion puts it in the box and runs the same submit path as the search
        // button.
        mSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSubmit();

            }
        });
    }

    /**
     * Empty input only shows a toast and sends nothing. Otherwise the key is stored in history and
     * the first page is reloaded.
     */
    private void onSubmit() {
        //框内输入值
        searchKey = mSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            off = 0;
            save2SharedPreference();
            onRefresh();
        }
    }

    // 保存至SharedPreference
    private void save2SharedPreference() {
        //框内输入值
        String searchKeyValue = mSearch.getText().toString().trim();
        // Writes only when the key is not already a whole entry. With history "a,b," and key "b",
        // ",a,b," contains ",b," so nothing is saved. Key "ab" is saved because ",ab," is absent.
        String key = instance.getString("historykey", "");
        StringBuilder key2 = new StringBuilder(key);
        if (!TextUtils.isEmpty(searchKeyValue)) {
            key2.append(searchKeyValue).append(",");
            if (!("," + key).contains("," + searchKeyValue + ",")) {
                SharedPreferences.Editor editor = instance.edit();
                editor.putString("historykey", key2.toString());
                editor.apply();
            }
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

    /**
     * 获取网络数据
     */
    private void getNetData() {
        // Without a connection the retry layout shows and the current spinner stops, which also
        // rolls back a load-more offset.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            mReload.setVisibility(View.GONE);
            Map<String, String> headerMaps = new HashMap<>();
            // The offset is sent as text. Optional filters are added only when non-empty, so a
            // cleared key or a neutral sort leaves its parameter out.
            headerMaps.put("offset", off + "");
            // Fixed filters: only CANCEL orders of PERSON customers are requested.
            headerMaps.put("orderStatus", "CANCEL");
            headerMaps.put("customerType", "PERSON");
            if(!TextUtils.isEmpty(searchKey)){
                headerMaps.put("orderSn", searchKey);
            }
            if(!TextUtils.isEmpty(applySort)){
                headerMaps.put("dateCreatedSort",applySort);
            }
            if(!TextUtils.isEmpty(deadSort)){
                headerMaps.put("startTimeSort",deadSort);
            }
            if(organBeanList != null){
                // The selected organisations are sent as a JSON array of their ids.
                JSONArray jsonArray = new JSONArray();
                for(FromOrganBean bean : organBeanList){
                    jsonArray.put(bean.getFromOrganId());
                }
                headerMaps.put("fromOrganIdListJson",jsonArray.toString());
            }
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.reqDispatchOrderListUrl, headerMaps);
        } else {
            mReload.setVisibility(View.VISIBLE);
            stopLoading();
        }
    }


    @Override
    public void onLoadMore() {
        // Advances by one page of 10 before asking. For example, offset 20 becomes 30, and an
        // empty or failed reply returns it to 20.
        loadingStatus = 1;
        off += 10;
        mPullRefreshListView.setLoading(true);
        getNetData();
    }

    private boolean isFirst = true;
    private String roleType;
    private String organId;
    private String userId;

    @Override
    public void onRefresh() {
        // Goes back to the first page and hides the empty view, so the list can show while the
        // reply is pending.
        loadingStatus = 2;
        off = 0;
        showEmptyView(false);
        mPullRefreshListView.setRefreshing(true);
        getNetData();
    }

    @Override
    public void onResult(Map<String, Object> objectMap, Map<String, String> msgMap) {
        try {
            // Cleared on any reply, so later visibility changes no longer reload by themselves.
            isRefresh = false;
            // A reply that arrives after the fragment is detached is ignored, including its
            // spinner.
            if (isAdded()) {
                //返回数据进去数据处理
                String result = objectMap.get("result").toString();
                // The reply counts as success when its result ends with "success".
                if (result.endsWith("success")) {
                    //返回的成功
                    Map listMap = JsonUtils.toMap(objectMap.get("model").toString());
                    // Status names and organisation choices are read once, from the first
                    // successful reply only. The status map goes into the OrderStatusManager
                    // singleton.
                    if (isFirst) {
                        String orderCarStatusEnumMap = listMap.get("orderCarStatusEnumMap").toString();
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderCarStatusEnumMap))) {
                            Map stringMap = JsonUtils.toMap(orderCarStatusEnumMap);
                            OrderStatusManager.getInstance().setStatusMap(stringMap);
                        }
                        organList = JsonUtils.fromJson(listMap.get("customerOrganList").toString(), new TypeToken<ArrayList<FromOrganBean>>() {
                        });
                        isFirst = false;
                    }
                    List<RentPaicheListBean> historyList = JsonUtils.fromJson(listMap.get("orderList").toString(), new TypeToken<List<RentPaicheListBean>>() {
                    });
                    // On an empty page, load more undoes its offset step and keeps the rows. A
                    // refresh clears the rows and swaps the list for the empty view.
                    if (historyList == null || historyList.size() == 0) {
                        if (loadingStatus == 1) {
                            off -= 10;
                            mPullRefreshListView.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                        } else if (loadingStatus == 2) {
                            orderHistoryBeanList.clear();
                            mPullRefreshListView.setRefreshing(false);
                            showEmptyView(true);

                        }

                    } else {
                        if (loadingStatus == 2) {
                            orderHistoryBeanList.clear();
                            orderHistoryBeanList.addAll(historyList);
                        } else if (loadingStatus == 1) {
                            // Appends at the end. A page shorter than 10 rows is taken as the last
                            // one.
                            orderHistoryBeanList.addAll(orderHistoryBeanList.size(), historyList);
                            if (historyList.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                        if (loadingStatus == 2) {
                            mPullRefreshListView.setRefreshing(false);
                        } else if (loadingStatus == 1) {
                            mPullRefreshListView.setLoading(false);
                        }
                    }
                    // Sort icons change only here, after a successful reply, not at the moment a
                    // column is tapped.
                    adapter.notifyDataSetChanged();
                    iconUpdate();
                    return;
                }
                // A non-success reply shows the server's message and stops the spinner, undoing
                // any load-more step.
                String message = objectMap.get("message").toString();
                showToast(message);
                stopLoading();

            }
        } catch (Exception e) {
            // Lands here on parse errors, such as a missing key making toString fail on null.
            Log.e("RentSingleRevokeCarFrag", "postFormComplete: ", e);
            showToast(getString(R.string.data_exception));
            stopLoading();
        }


    }

    /**
     * 结束刷新或加载，加载更多时退回偏移量
     */
    private void stopLoading() {
        // The initial value -1, before any load, matches neither branch, so nothing changes.
        if (loadingStatus == 1) {
            off -= 10;
            mPullRefreshListView.setLoading(false);
        } else if (loadingStatus == 2) {
            mPullRefreshListView.setRefreshing(false);
        }
    }

    /**
     * 无数据时显示空view，隐藏列表
     */
    private void showEmptyView(boolean isEmpty) {
        // Shows either the empty layout or the list. The refresh layout is hidden along with the
        // list.
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        check_list.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mPullRefreshListView.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Emptying the box fires afterTextChanged, which clears the key and refreshes.
            mSearch.setText("");
        } else if (v.getId() == R.id.search) {
            onSubmit();
        }else if(v.getId() == R.id.filter_more_text_view){
            // organList may still be null if no reply has succeeded yet. The callback stores the
            // picked organisations and reloads from the first page.
            DiaoduOrderFiltrateActivity.start(getActivity(), organList, new FilterResultListener() {
                @Override
                public void onFilterResult(List<FromOrganBean> beanList) {
                    RentSingleRevokeCarFragment.this.organBeanList = beanList;
                    //接数据源
                    onRefresh();
                }
            });
        }else if(v.getId() == R.id.rank_apply_time_ll){

            // Stepping this column and resetting the other to 1, which maps to no sort, means only
            // one date column sorts at a time.
            deadDateSort = 1;
            dateSort ++;
            changeSortStatus();
            onRefresh();
        }else if(v.getId() == R.id.rank_use_time_ll){

            dateSort = 1;
            deadDateSort ++;
            changeSortStatus();
            onRefresh();

        }

    }

    /**
     * 升序：ASC    降序：DESC   默认：空
     */
    private String applySort = "";
    /**
     * Cycles through % 3. From -1, the first tap gives 0 (ASC), then 1 (none), then 2 (DESC), then
     * 3, which is back to ASC.
     */
    private int dateSort = -1;
    /**
     * Compile-time constants, which is what lets iconUpdate use them as switch case labels.
     */
    private final String none = "";
    private final String asc = "ASC";
    private final String desc = "DESC";

    private String deadSort = "";
    /**
     * Follows the same counter rules as the apply-date pair.
     */
    private int deadDateSort = -1;

    /**
     * 更改排序状态
     */
    private void changeSortStatus(){
        switch (dateSort % 3){
            case 0 :
                applySort = asc;
                break;
            case 1 :
                applySort = none;
                break;
            case 2 :
                applySort = desc;
                break;
            default:
                applySort = none;
                break;
        }
        switch (deadDateSort % 3){
            case 0 :
                deadSort = asc;
                break;
            case 1 :
                deadSort = none;
                break;
            case 2 :
                deadSort = desc;
                break;
            default:
                deadSort = none;
                break;
        }
    }


    private void iconUpdate(){
        int temp = -1;
        // Maps the sort string to 0 for up, 1 for neutral and 2 for down, then picks the icon. The
        // same mapping repeats for the use-time column.
        switch (applySort){
            case none :
                temp = 1;
                break;
            case asc :
                temp = 0;
                break;
            case desc :
                temp = 2;
                break;
        }
        switch (temp){
            case 0:
                applyDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case 1:
                applyDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case 2:
                applyDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

        switch (deadSort){
            case none :
                temp = 1;
                break;
            case asc :
                temp = 0;
                break;
            case desc :
                temp = 2;
                break;
        }
        switch (temp){
            case 0:
                deadDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case 1:
                deadDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case 2:
                deadDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                deadDateIM.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
    }


}
