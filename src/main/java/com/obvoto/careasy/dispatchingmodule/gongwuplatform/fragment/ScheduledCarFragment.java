/*
 * Shows a paged list of orders requested with status "DISPACHED". The screen offers
 * pull-to-refresh, scroll-to-load-more, an order-number search box with a comma-separated keyword
 * history, and two three-state sort toggles. Each reload path goes through onRefresh, which resets
 * the offset and calls requestOrderList: swiping, tapping either tip text, searching, clicking a
 * sort column, clearing the search box, the adapter callback and a RefreshEvent. onLoadMore
 * instead advances the offset by 10. onResult replaces or appends to orderList depending on
 * loadType, which records the path that started the request. stopLoading undoes the offset step
 * and ends the spinner when a request fails.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.OrderListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.RefreshEvent;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.status.OrderStatusManager;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.RefreshCallback;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, load, click and request callback, so UI events and the network reply
 * all land in methods of this one instance and share the paging fields below.
 */
public class ScheduledCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Marks which request is in flight: 1 for load-more, 2 for refresh, -1 before either has run.
     * onResult and stopLoading branch on it, and with -1 neither branch runs.
     */
    private int loadType = -1;
    /**
     * Offset sent to the server, stepped in units of 10. After two load-mores it is 20, and a
     * failed or empty third load returns it from 30 to 20.
     */
    private int pageOffset = 0;

    private String roleType, organId, userId;
    private OrderListAdapter adapter;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private List<OrderListBean> orderList =  new ArrayList<>();
    /**
     * Set true once the views are built and cleared when a response is handled. setUserVisibleHint
     * refreshes only while it is true, and a parse failure sets it true again so the next
     * visibility change retries.
     */
    private boolean dataLoaded = false;

    /**
     * Order number filter sent as orderSn. Only search() sets it to the trimmed input, and the
     * text watcher resets it to empty.
     */
    private String searchKey = "";

    private AutoCompleteTextView searchEditText;
    private SharedPreferences searchHistoryPrefs;
    private ImageButton searchClearButton;
    private TextView tipTextView;
    private TextView tipTextView2;
    private LinearLayout loadingLayout;
    private LinearLayout emptyView;
    private View headerView;

    /**
     * Handed to the adapter so item actions can reload the whole list through onRefresh.
     */
    private RefreshCallback refreshCallback = new RefreshCallback() {
        @Override
        public void refresh() {
            onRefresh();
        }
    };

    private LinearLayout rankApplyTimeLayout; //申请时间
    private ImageView rankApplyTimeImage;

    /**
     * These must be compile-time constants because updateSortIcons uses them as switch case
     * labels.
     */
    private final String sortNone = "";
    private final String sortAsc = "ASC";
    private final String sortDesc = "DESC";
    private String dateCreatedSort = "";
    /**
     * Click counter whose value mod 3 selects the sort: 1 gives none, 2 gives DESC and 0 gives
     * ASC. Starting at 1 means unsorted.
     */
    private int applyTimeClickCount = 1;

    private LinearLayout rankUseTimeLayout; //用车时间
    private ImageView rankUseTimeImage;

    private final String useSortNone = "";
    private final String useSortAsc = "ASC";
    private final String useSortDesc = "DESC";
    private String startTimeSort = "";
    private int useTimeClickCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View curView = inflater.inflate(R.layout.dispatching_gongwu_schedule_car, container, false);
        // onCreateView can run again for the same fragment instance when its view is recreated, so
        // registration is guarded to avoid registering twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initViews must come first because loadPreferences fills the search box's history
        // adapter. loadPreferences must in turn precede the adapter constructor, which takes the
        // role, organ and user ids it reads.
        initViews(curView);
        loadPreferences();

        // The header is added before setAdapter because older Android versions reject
        // addHeaderView afterwards. Passing false keeps the header unselectable.
        listView.addHeaderView(headerView, null, false);
        adapter = new OrderListAdapter(getActivity(), orderList, refreshCallback, roleType, organId, userId);
        listView.setAdapter(adapter);

        bindListeners();

        // detach the inflated view from any previous parent
        ViewGroup parent = (ViewGroup) curView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        return curView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls made before onCreateView do nothing, since dataLoaded is still false then.
        if (isVisibleToUser && dataLoaded) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View curView) {

        // When the soft keyboard hides, the search box loses focus.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + keyboardHeight);

                searchEditText.clearFocus();
            }
        });

        dataLoaded = true;

        refreshLayout = (RefreshLayout) curView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) curView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) curView.findViewById(R.id.empty_view);
        loadingLayout = (LinearLayout)curView.findViewById(R.id.linearLayout3);
        tipTextView2 = (TextView)curView.findViewById(R.id.textViewshow2);

        searchEditText = (AutoCompleteTextView) curView.findViewById(R.id.query);
        searchEditText.setHint(R.string.hint_input_key_ds);
        searchClearButton = (ImageButton) curView.findViewById(R.id.search_clear);
        Button searchButton = (Button) curView.findViewById(R.id.search);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

        tipTextView = (TextView)curView.findViewById(R.id.textViewshow);

        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button stays hidden, so searches start from the keyboard's search action or a
        // picked history entry. The click handler still routes R.id.search to search().
        searchButton.setVisibility(View.GONE);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                String sentence = s.toString();
                if(TextUtils.isEmpty(sentence)){
                    searchKey = "";
                    onRefresh();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action so it is not handled further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索后进行相应的搜索
                    search();
                    return true;
                }
                return false;
            }
        });

        rankApplyTimeLayout = (LinearLayout) curView.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) curView.findViewById(R.id.rank_apply_time_image);

        rankUseTimeLayout = (LinearLayout) curView.findViewById(R.id.rank_use_time_ll);
        rankUseTimeImage = (ImageView) curView.findViewById(R.id.rank_use_time_image);

        rankApplyTimeLayout.setOnClickListener(this);
        rankUseTimeLayout.setOnClickListener(this);
    }

    private void loadPreferences() {

        SharedPreferences sp = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = sp.getString("role_type", "");
        organId = sp.getString("organid", "");
        userId = sp.getString("id", "");

        // History is one comma-joined string under "historykey". It is read only here, so keywords
        // saved later appear in the dropdown only after the view is created again.
        searchHistoryPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String historyKeywords = searchHistoryPrefs.getString("historykey", "");
        loadSearchHistory(historyKeywords);
    }

    private void bindListeners() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        tipTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

    }


    private void loadSearchHistory(String historyKeywords) {

        // split drops trailing empty strings, so the history "abc,def," yields two entries.
        String[] keywordModels = historyKeywords.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, keywordModels);

        // show at most 10 history entries
        if (keywordModels.length > 10) {
            String[] tempKeywordArray = new String[10];
            System.arraycopy(keywordModels, keywordModels.length - 10, tempKeywordArray, 0, 10);
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, tempKeywordArray);
        }

        searchEditText.setAdapter(adapter);
        // AutoCompleteTextView puts the picked entry into the box before this listener runs, so
        // search() reads that text.
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search();
            }
        });
    }

    private void search() {
        searchKey = searchEditText.getText().toString().trim();
        // An empty input only shows a toast and leaves the current list unchanged.
        if (TextUtils.isEmpty(searchKey)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            pageOffset = 0;

            // The keyword is saved before reloading, whether or not the server finds matches.
            saveSearchHistory();
            onRefresh();
        }
    }

    private void saveSearchHistory() {

        String keyword = searchEditText.getText().toString().trim();
        String historyKeywords = searchHistoryPrefs.getString("historykey", "");
        StringBuilder builder = new StringBuilder(historyKeywords);
        builder.append(keyword).append(",");
        //判断是否重复
        if (!("," + historyKeywords).contains("," + keyword + ",")) {
            SharedPreferences.Editor editor = searchHistoryPrefs.edit();
            editor.putString("historykey", builder.toString());
            editor.apply();
        }
    }

    private void requestOrderList() {

        // Without a network, only the offline tip is shown and no request is made. The refresh or
        // load indicator set by the caller is stopped.
        if(NetworkUtil.isNetworkAvailable((Context) getActivity())){
            loadingLayout.setVisibility(View.GONE);

            String url = CarEasyApiConstants.dispatchOrderListUrl;
            Map<String, String> map = new HashMap<>();
            // Each sort value is one of "", ASC or DESC, and orderSn carries the current
            // searchKey.
            map.put("offset", "" + pageOffset);
            map.put("orderStatus", "DISPACHED");
            map.put("orderSn", searchKey);
            map.put("dateCreatedSort", dateCreatedSort);
            map.put("startTimeSort", startTimeSort);
            // The reply arrives in onResult because of setCallback(this).
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestType(2);
            task.setCallback(this);
            task.execute(url, map);
        }else {
            loadingLayout.setVisibility(View.VISIBLE);
            stopLoading();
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        // The offset is advanced before the request, and stopLoading or an empty reply steps it
        // back by 10.
        this.loadType = 1;
        pageOffset += 10;
        this.refreshLayout.setLoading(true);
        requestOrderList();
    }

    @Override
    public void onRefresh() {
        this.loadType = 2;
        // Starting from offset 0 makes the reply replace the list instead of appending to it.
        pageOffset = 0;
        // Restores the list and refresh layout hidden by an earlier empty reply.
        showEmptyView(false);
        this.refreshLayout.setRefreshing(true);
        requestOrderList();
    }


    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {

        try {
            // Cleared first so later visibility changes no longer refresh; the catch block sets it
            // again.
            dataLoaded = false;

            // A reply that arrives after the fragment is detached is dropped without touching the
            // views.
            if (!isAdded()) return;

            // Any result other than "success" ends the indicator through stopLoading, which rolls
            // back a load-more offset, and then shows the server message.
            if (!"success".equals(result.get("result").toString())) {
                stopLoading();
                showToast(result.get("message").toString());
                return;
            }

            // The model is itself a JSON string. A missing key makes toString throw, and the catch
            // block turns that into the system error toast.
            Map<String, Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
            if (modelMap == null) {
                throw new IllegalStateException("modelMap is null");
            }

            String orderCarStatusEnumMap = modelMap.get("orderCarStatusEnumMap").toString();
             // The status map is stored in the OrderStatusManager singleton only when non-empty;
             // otherwise the previous map stays.
             if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderCarStatusEnumMap))) {
                Map<String, String> eventMap = JsonUtils.jsonToMap(orderCarStatusEnumMap);
                OrderStatusManager.getInstance().setStatusList(eventMap);
             }

             String orderListStr = modelMap.get("orderList").toString();
            List<OrderListBean> orderListBeses = JsonUtils.jsonToObject(orderListStr, new TypeToken<List<OrderListBean>>() {
              });

             // An empty page on load-more keeps the list and rolls back the offset. An empty page
             // on refresh clears the list and shows the empty view.
             if (null == orderListBeses || orderListBeses.size() == 0) {
                 if(loadType == 1){
                     pageOffset = pageOffset - 10;
                     refreshLayout.setLoading(false);
                     showToast(getString(R.string.notdatemore));
                 }else if(loadType == 2){
                     orderList.clear();
                     refreshLayout.setRefreshing(false);
                     showEmptyView(true);
                 }
              } else {
                  if(loadType == 2){
                      orderList.clear();
                      orderList.addAll(orderListBeses);
                  }else if(loadType == 1){
                      // A short page, for example 7 items, triggers the no-more-data toast. The
                      // offset stays advanced, so the next load-more asks beyond it.
                      orderList.addAll(orderList.size(), orderListBeses);
                      if(orderListBeses.size() < 10){
                          showToast(getString(R.string.notdatemore));
                      }
                  }
                 
                 if(loadType == 2){
                     refreshLayout.setRefreshing(false);
                 }else if(loadType == 1){
                     refreshLayout.setLoading(false);
                 }
              }
             // Runs for both empty and filled pages. The sort icons are redrawn only here, so they
             // change once a reply is parsed rather than on click.
             adapter.notifyDataSetChanged();
             updateSortIcons();
        } catch (Exception e) {
             // Reset so that the next visibility change retries the load.
             dataLoaded = true;
             stopLoading();
             e.printStackTrace();
             showToast(getString(R.string.system_error));
        }
    }

    private void showEmptyView(boolean isShow){
        // The empty view and the list swap places. refreshLayout is hidden too, so pull-to-refresh
        // is unavailable until onRefresh restores it through showEmptyView(false).
        emptyView.setVisibility(isShow?View.VISIBLE: View.GONE);
        listView.setVisibility(isShow?View.GONE:View.VISIBLE);
        refreshLayout.setVisibility(isShow?View.GONE:View.VISIBLE);
    }

    private void stopLoading() {
        // With loadType -1, neither the offset nor any indicator is changed.
        if (loadType == 1) {
            pageOffset = pageOffset - 10;
            refreshLayout.setLoading(false);
        } else if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.search_clear) {

            // Setting empty text fires afterTextChanged, which clears searchKey and refreshes.
            searchEditText.setText("");

        } else if (id == R.id.search) {

            search();

        }else if(id == R.id.rank_apply_time_ll){

            // Clicking one column resets the other to unsorted, so only one sort is active at a
            // time. For example, the first apply-time click moves the count from 1 to 2, giving
            // DESC.
            useTimeClickCount = 1;
            applyTimeClickCount = applyTimeClickCount + 1;
            updateSortState();
            onRefresh();

        }else if(id == R.id.rank_use_time_ll){

            applyTimeClickCount = 1;
            useTimeClickCount = useTimeClickCount + 1;
            updateSortState();
            onRefresh();
        }
    }

    private void updateSortState(){

        switch (applyTimeClickCount % 3){
            case 0:
                dateCreatedSort = sortAsc;
                break;
            case 1:
                dateCreatedSort = sortNone;
                break;
            case 2:
                dateCreatedSort = sortDesc;
                break;
            default:
                dateCreatedSort = sortNone;
                break;
        }

        switch (useTimeClickCount % 3){
            case 0:
                startTimeSort = sortAsc;
                break;
            case 1:
                startTimeSort = sortNone;
                break;
            case 2:
                startTimeSort = sortDesc;
                break;
            default:
                startTimeSort = sortNone;
                break;
        }
    }

    private void updateSortIcons(){

        // A switch on a null String would throw, but both sort strings are only ever assigned the
        // constants.
        switch (dateCreatedSort){
            case sortAsc:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case sortNone:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case sortDesc:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

        switch (startTimeSort){
            case useSortAsc:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case useSortNone:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case useSortDesc:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

    }

    /**
     * Delivered on the main thread because onRefresh touches views. Any RefreshEvent posted on the
     * default bus reloads this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent refreshEvent){
        onRefresh();
    }

}
