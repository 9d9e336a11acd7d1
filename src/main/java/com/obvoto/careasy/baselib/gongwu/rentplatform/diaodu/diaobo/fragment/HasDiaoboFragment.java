/*
 * Lists orders with status CONFIRMED in a pull-to-refresh list with paged loading and keyword
 * search. Each trigger (pull down, list end, search button, history pick, clearing the input,
 * reload views, a confirm callback from DiaoboCarsActivity) sets loadMode and offset, then goes
 * through requestOrders to searchWithParms, whose asynchronous request answers in onResult.
 * onResult reads loadMode again to choose between replacing and extending orders and which spinner
 * to stop, so a trigger fired before an answer arrives changes how that answer is applied.
 * Searched keywords are kept in SharedPreferences as one comma-joined string that feeds the
 * input's dropdown.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.ConfirmCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboCarsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.adapter.HasDiaoboOrderAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboOrderBean;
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
 * 调派订单
 */
public class HasDiaoboFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,ConfirmCallback,RequestTask.RequestCallback,RefreshLayout.OnLoadListener {

    /**
     * Shown by setEmptyState(true), which also hides the refresh container, so tapping this view
     * or its reload button is the way back to a fresh first page.
     */
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button reloadButton;
    private Button reloadNetButton;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private HasDiaoboOrderAdapter orderAdapter;
    // 1为加载更多，2为刷新，-1为初始状态
    private int loadMode = -1;
    private SharedPreferences historyPrefs;
    private String keyword = "";
    private View headerView;

    private AutoCompleteTextView searchInput;
    private ImageButton clearSearchButton;
    private Button searchButton;
    /**
     * Set by saveSearchHistory from the trimmed input; onRefresh and onLoad reuse the value from
     * the last search, so paging keeps the current filter, and requestOrders sends an empty
     * keyword while it is false.
     */
    private boolean hasKeyword = false;
    private ArrayAdapter<String> historyAdapter;
    /**
     * Changed only in place (clear, addAll) after being handed to the adapter in initListData, and
     * each change is followed by a notify call or by setEmptyState(true).
     */
    private List<DiaoboOrderBean> orders = new ArrayList<DiaoboOrderBean>();
    // 订单状态是"已调度"
    private String orderStatus = "CONFIRMED";

    private static String logTag = "HasDiaoboFragment";
    /**
     * Index of the first order requested; every refresh or search resets it to 0 and each onLoad
     * raises it by 10.
     */
    private int offset;
    /**
     * True only from initListData until the first onResult, so setUserVisibleHint triggers a
     * refresh only while the view exists and no answer has yet arrived.
     */
    private boolean ready= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_diaobo_layout,container,false);
    }

    public static HasDiaoboFragment newInstance() {
        return new HasDiaoboFragment();
    }

    /**
     * initViews must run first, because initListData and bindListeners use the views it looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListData();
        bindListeners();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Hands this fragment to DiaoboCarsActivity through a static setter as its
        // ConfirmCallback; onConfirm then reloads from the first page.
        DiaoboCarsActivity.setDiaoboRefreshCallback(this);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromStart();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromStart();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refreshFromStart();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refreshFromStart();

            }
        });
    }

    /**
     * Before the view is created ready is false, so becoming visible then touches no view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            //执行看得见的代码
           if( ready ){
               onRefresh();
           }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * searchOrders rereads the search input, so a reload keeps whatever filter is typed there.
     */
    private void refreshFromStart() {
        loadMode = 2;
        offset = 0;
        searchOrders();
    }

    private void initListData() {
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", 0);
        String history = historyPrefs.getString("historykey", "");
        setupHistoryDropdown(history);
        orderAdapter =  new HasDiaoboOrderAdapter(getActivity(), orders);
        listView.setAdapter(orderAdapter);
        // No request is sent here; the first page comes from a later trigger such as onRefresh via
        // setUserVisibleHint, or a search or reload.
        loadMode = 2;
        ready = true;
    }
    // 显示下拉历史记录
    private void setupHistoryDropdown(String history) {
        // An empty history splits into one empty entry. Only the last 10 entries are offered;
        // with 12 stored, the first 2 are left out.
        String[] historykeys = history.split(",");
        // Every stored keyword ends with a comma, so split drops the trailing empty piece:
        // "ab,cd," gives two entries.
        historyAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line,historykeys);
        if(historykeys.length > 10){
            String[] temp = new String[10];
            //暂不处理多余10条的数据
            System.arraycopy(historykeys,historykeys.length-10,temp,0,10);
            historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, temp);
        }
        searchInput.setAdapter(historyAdapter);
        // AutoCompleteTextView puts the chosen entry into the input before this listener runs, so
        // searchOrders searches for it.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                searchOrders();
            }
        });
    }

    private void initViews(View v) {
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.info("mzkml","键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.info("mzkml","键盘隐藏 高度" + keyboardHeight);
                searchInput.clearFocus();
            }
        });
        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,R.color.color_bule,R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) v.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) v.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) v.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) v.findViewById(R.id.loadagain);
        searchInput = (AutoCompleteTextView)v.findViewById(R.id.query);
        clearSearchButton = (ImageButton)v.findViewById(R.id.search_clear);
        searchButton = (Button)v.findViewById(R.id.search);
        clearSearchButton.setOnClickListener(this);
         searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        SearchTextWatcher textWatcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(textWatcher);
    }

    /**
     * History is one comma-joined string. A keyword is appended only if it is not already stored
     * as a whole entry, so repeats are not stored twice, but the string is never trimmed.
     */
    private void saveSearchHistory() {
        //保存关键字
        String oldText = searchInput.getText().toString().trim();
        String history = historyPrefs.getString("historykey", "");
        StringBuilder buf = new StringBuilder(history);
        if (!TextUtils.isEmpty(oldText)) {
            hasKeyword = true;
            buf.append(oldText + ",");
            // Wrapping both sides in commas matches whole entries only: with history "ab,cd," the
            // keyword "cd" is found in ",ab,cd," and nothing is written, while "c" is not found
            // and the history becomes "ab,cd,c,".
            if(!(","+history).contains(","+oldText+",")){
                SharedPreferences.Editor historykeyEditor = historyPrefs.edit();
                historykeyEditor.putString("historykey", buf.toString());
                historykeyEditor.commit();
            }
        } else {
            hasKeyword = false;
        }
    }
    // 搜索
    private void searchOrders() {
        // Takes the first page and the keyword from the current input, then empties the shown list
        // before the request returns, so old results do not stay on screen during the search.
        offset = 0;
        keyword = searchInput.getText().toString().trim();
        saveSearchHistory();
        if (orders != null) {
            orders.clear();
        }
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
            orderAdapter.notifyDataSetInvalidated();
        }
        // View.post runs the Thread's run method on the UI thread; no new thread is started, so
        // setRefreshing and the request both start from the main thread.
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                loadMode = 2;
                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        }));
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            searchInput.setText("");
        } else if (i == R.id.search) {
            searchOrders();
        }

    }
    //根据是否有关键字发送请求
    private void requestOrders(){
        if(hasKeyword){
            LogUtils.debug(logTag,"searchWithParms");
            searchWithParms(keyword);
        }else {
            LogUtils.debug(logTag,"search no params");
            searchWithParms("");
        }
    }
    // 请求调派订单列表
    private void searchWithParms(String keyword) {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset", "" + offset);
            params.put("orderStatus", orderStatus);
            params.put("keyword", keyword);
            // setCallback(this) routes the answer to onResult.
            RequestTask task = new RequestTask(getActivity(),null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.allocationPageOrderUrl,params);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            stopRefreshing();
        }

    }

    /**
     * Reloads from the first page with the keyword of the last search, without rereading the
     * input.
     */
    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {

                refreshLayout.setRefreshing(true);
                requestOrders();
            }
        }));
    }

    /**
     * Asks for the next 10 orders: from offset 0 the first call requests offset 10, the next 20;
     * onResult appends them.
     */
    @Override
    public void onLoad() {

        loadMode = 1;
        offset += 10;
        requestOrders();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        // Returns early when the fragment is detached, since getString and getActivity below need
        // a host activity.
        if(!isAdded()){
            return;
        }
        ready = false;
        String resultFlag = (String) result.get("result");
        if (!TextUtils.isEmpty(resultFlag)) {
            if (resultFlag.equals("success")) {
                // The success payload is read from model.list as a JSON array of DiaoboOrderBean.
                Map<String, Object> model = JsonUtils.parseMap(result.get("model").toString());
                String list = model.get("list").toString();
                List<DiaoboOrderBean> values = JsonUtils.fromJson(list, new TypeToken<List<DiaoboOrderBean>>() {});

                // An empty page clears the list on a refresh, leaving the empty view to replace it
                // below, but on load-more only shows a toast and keeps the loaded orders.
                if (values == null || values.size() == 0) {
                    if (loadMode == 2) {
                        LogUtils.debug(logTag,"refresh clear");
                        orders.clear();
                    } else {
                        LogUtils.debug(logTag,"onload no data");
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (loadMode == 2) {
                        orders.clear();
                        orders.addAll(values);
                    } else if (loadMode == 1) {
                        orders.addAll(values);
                    }
                    orderAdapter.notifyDataSetChanged();
                }
                if (orders == null || orders.size() == 0) {

                    setEmptyState(true);
                }
                stopRefreshing();
            } else {
                // A failed load-more is reported as no more data and keeps the list visible; a
                // failed refresh shows the server's message and the empty view.
                if (loadMode == 1) {
                    CommonUtils.showShortToast(getActivity(), getString(R.string.nomorecars));
                    stopRefreshing();
                    setEmptyState(false);
                } else {
                    CommonUtils.showShortToast(getActivity(), result.get("message").toString());
                    stopRefreshing();
                    setEmptyState(true);
                }
            }
        } else {
            // A missing or empty result flag is shown as a system error.
            CommonUtils.showShortToast(getActivity(), getString(R.string.system_error));
            stopRefreshing();
            setEmptyState(true);
        }
    }
    // 停止加载
    private void stopRefreshing() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if(loadMode == 1){
            refreshLayout.setLoading(false);
        }
    }
    private void setEmptyState(boolean b) {
        emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
        listView.setVisibility(b ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(b ? View.GONE : View.VISIBLE);
    }
    /**
     * The order id is only logged; the list reloads from the first page with the input's text as
     * filter.
     */
    @Override
    public void onConfirm(String orderId) {

        LogUtils.info("zkml", "--------: "+orderId);
        refreshFromStart();

    }
    /**
     * Only afterTextChanged acts: it shows the clear button while there is text and reruns the
     * search once the input becomes empty.
     */
    private class SearchTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int delta = s.length();
            if(delta == 0){
                clearSearchButton.setVisibility(View.GONE);
                //输入框清空后重新搜索全部订单
                searchOrders();
            }else{
                clearSearchButton.setVisibility(View.VISIBLE);
            }
        }

    }

}
