/*
 * Shows a paged list of cars with status FREE, fetched from the car-status endpoint and filtered
 * by the organId stored in the user's rent info and, when the search box holds text, by car
 * number. startSearch, onRefresh and onLoad each post or call search(), which sends a RequestTask
 * whose reply comes back in onResult. requestType (1 for load-more, 2 for refresh) and offset are
 * shared state: onResult reads them to decide whether to append to or replace carList, and
 * finishRefresh reads requestType to know which indicator to stop. Typed keywords are saved as a
 * comma-separated history that feeds the search box dropdown, and tapping a row opens the location
 * screen for that car.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.PublicCarLocationActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.CarStatusBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh, load-more, click and request callback, so every reply lands in onResult
 * on this instance.
 */
public class RentCarFreeSatutsFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,RequestTask.RequestCallback,RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private View headerView;
    private LinearLayout networkTipLayout;
    private Button loadAgainButton,loadAgainNetButton;
    public static String TAG = RentCarFreeSatutsFragment.class.getName();
    /**
     * onResult and finishRefresh read this when the reply arrives, not when the request was sent,
     * so the latest caller's value decides how the reply is merged.
     */
    private int requestType = -1;//1=onload 2=onRefresh
    /**
     * Paging position sent as "offset": reset to 0 by refresh, reload and search, raised by 10 per
     * load-more, and lowered by 10 again when a load-more finds no network.
     */
    private int offset;
    private List<CarStatusBean.CarBaseDTOListBean> carList;
    private CarStatusAdapter carAdapter;
    private ArrayAdapter<String> historyAdapter;
    private SharedPreferences historyPrefs;
    private AutoCompleteTextView searchEdit;
    /**
     * Trimmed search text captured by startSearch; search() sends it only when hasKeyword is true.
     */
    private String keyword = "";

    private ImageButton searchClearButton;
    private Button searchButton;
    /**
     * Set by saveSearchHistory on each startSearch, so it follows the box text as it was at the
     * last search.
     */
    private boolean hasKeyword = false;
    String roleType;
    String areaId;
    String isMajor,isDiaodu;

    /**
     * Sent with every request; it stays empty when no rent info is stored.
     */
    private String organId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = inflater.inflate(R.layout.car_easy_carstatus_free, container, false);

        return layout;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: initListData sets the dropdown adapter on searchEdit and the
        // list adapter on listView, and ends by starting the first refresh.
        initViews(view);
        initListData();
        Log.i("zlx", "from rentpaltform");
        bindListeners();
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkTipLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);
        this.headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);
        searchEdit = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchClearButton = (ImageButton) view.findViewById(R.id.search_clear);
        searchButton = (Button)view.findViewById(R.id.search);

        // Both buttons route to onClick below, which tells them apart by view id.
        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        // Emptying the box restarts the search without a keyword; see SearchTextWatcher.
        searchEdit.addTextChangedListener(new SearchTextWatcher());
    }

    private void initListData() {
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String searchHistoryStr = historyPrefs.getString("historykey", "");
        // The stored history is one comma-separated string written by saveSearchHistory.
        this.initSearchHistory(searchHistoryStr);
        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(),"user_info_car");
        roleType = preferences.getString("role_type", "");
        areaId = preferences.getString("areaid", "");
        isMajor = preferences.getString("ismajor", "");
        isDiaodu = preferences.getString("isdiaodu", "");

        // The rent info is stored as a JSON string; only its organId entry is used here.
        String rentmap = preferences.getString("str_rent", "");
        if(!TextUtils.isEmpty(rentmap)) {
            Map<String, Object> map = JsonUtils.jsonToMap(rentmap);
            if (map != null) {
                organId = (String) map.get("organId");
            }
        }
        carList = new ArrayList<>();

        listView.getHeaderViewsCount();
        // The adapter holds this same carList, so onResult changes it in place and then notifies
        // the adapter rather than passing a new list.
        carAdapter = new CarStatusAdapter(getActivity(), carList,roleType,areaId,isMajor,isDiaodu,itemClickListener);
        listView.setAdapter(carAdapter);
        carAdapter.setPlatform("rent");
        Log.e("gac","initData");
        requestType = 2;
        // First load: onRefresh sets offset to 0 and posts the search, which runs after
        // onViewCreated has also bound the listeners.
        onRefresh();
    }

    private void bindListeners(){
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The network tip, the empty view and both retry buttons all restart from the first page
        // through reloadList.
        networkTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
    }
    private void reloadList() {
        this.requestType = 2;
        this.offset = 0;
        // startSearch sets offset to 0 again and re-reads the box, so a reload repeats whatever
        // search is currently typed.
        this.startSearch();
    }
    /**
     * 按条件搜索
     */
    private void search(){
        if(hasKeyword) {
            Log.e(TAG, "searchWithParms");
            // Car-number searches go through requestCarByNo, which sends a request without any
            // network check.
            requestCarByNo(keyword);
        } else {
            Log.e(TAG, "search no params");
            requestAllCars();
        }
    }

    /**
     * 初始化搜索框并加载搜索历史
     */
    private void initSearchHistory(String searchHistoryStr) {
        // The stored string ends with a comma, and split drops trailing empty entries, so "A1,B2,"
        // gives two entries; an empty history gives one empty entry.
        String[] searchHistoryArr = searchHistoryStr.split(",");
        historyAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, searchHistoryArr);
        // Only the last 10 entries, the newest, are offered. With 15 stored keywords, entries 5 to
        // 14 are copied into a new adapter, which replaces the one built just above.
        if(searchHistoryArr.length > 10) {
            String[]  newSearchHistoryArr = new String[10];
            System.arraycopy(searchHistoryArr, searchHistoryArr.length - 10,newSearchHistoryArr, 0, 10);
            historyAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, newSearchHistoryArr);
        }
        searchEdit.setAdapter(historyAdapter);
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry starts a search with the box's current text.
                startSearch();
            }
        });
    }

    private void startSearch() {
        offset = 0;
        // Clearing the list and notifying the adapter first means old rows disappear before the
        // reply arrives.
        keyword = searchEdit.getText().toString().trim();
        // Must run before search() is reached, because it sets hasKeyword for the current box
        // text.
        saveSearchHistory();
        if(carList!=null) {
            carList.clear();
        }
        if(carAdapter!=null) {
            carAdapter.notifyDataSetChanged();
            carAdapter.notifyDataSetInvalidated();
        }
        // The Thread is only used as a Runnable given to post, so run() executes on the UI thread,
        // where the indicator can be changed.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                requestType = 2;
                refreshLayout.setRefreshing(true);
                search();
            }
        }));
    }

    /**
     * Searching by car number skips the network check and leaves the network-tip view as it was,
     * unlike requestAllCars().
     */
    private void requestCarByNo(String carNumber) {
        this.toggleEmptyState(false);
        Map<String, String> params = new HashMap<>();
        params.put("offset",""+offset);
        params.put("status","FREE");
        params.put("carNo",carNumber);
        params.put("organId",organId);
        // The reply is delivered to onResult through setCallback(this); both request paths use the
        // same endpoint and status.
        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestMode(2);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.obtCarStatusUrl, params);
    }

    //保存搜索记录到SharedPreferences
    private void saveSearchHistory() {
        // Re-reads the box instead of using the keyword field, giving the same trimmed text that
        // startSearch just stored.
        String keyword = searchEdit.getText().toString().trim();
        String searchrUserInputHistoryStr = this.historyPrefs.getString("historykey", "");
        StringBuilder stringBuilder = new StringBuilder(searchrUserInputHistoryStr);
        if (!TextUtils.isEmpty(keyword)) {
            hasKeyword = true;
            // The builder already holds the full old history, so the new keyword goes at the end.
            // The list grows oldest first, and the dropdown shows the last 10 entries.
            stringBuilder.append(keyword + ",");
            // The keyword is added only if "keyword," is not already in the stored string, so
            // repeated searches are not saved twice. It matches whole entries, so "A1" is still saved
            // when "BA1," is already stored. hasKeyword is set here and decides whether search()
            // filters by car number.
            if (!("," + searchrUserInputHistoryStr).contains("," + keyword + ",")) {
                SharedPreferences.Editor ed = this.historyPrefs.edit();
                ed.putString("historykey", stringBuilder.toString());
                ed.commit();
            }
        } else {
            // With no keyword, search() lists all free cars for the organisation.
            hasKeyword = false;
        }
    }

    /**
     * Given to the adapter; each row view carries its list position as a tag stored under
     * R.id.rl_car_message, and casting a missing tag to int would throw a NullPointerException on
     * unboxing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_car_message) {
                int pos = (int) v.getTag(R.id.rl_car_message);
                openCarLocation(pos);
            }
        }
    };

    private void openCarLocation(int pos) {
        // Only the car number and the platform value "rent" are passed to the location screen.
        CarStatusBean.CarBaseDTOListBean cardto = carAdapter.getCar(pos);
        Intent intent = new Intent(getActivity(), PublicCarLocationActivity.class);
        Bundle bdl = new Bundle();
        bdl.putString("platform", "rent");
        bdl.putString("carNo", cardto.getCarNo());
        intent.putExtras(bdl);
        getActivity().startActivity(intent);
    }


    /**
     * 获取车辆列表主数据
     */
    private void requestAllCars(){
        // Without a network only the tip layout is shown. No request is sent, so the indicator is
        // stopped here and a load-more offset step is taken back.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            this.toggleEmptyState(false);
            // The empty view and network tip are hidden before sending, so a retry from either
            // leaves only the list shown while waiting.
            emptyView.setVisibility(View.GONE);
            networkTipLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset",""+offset);
            params.put("status","FREE");
            params.put("organId",organId);
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            Log.e("gac","Request Message");
            task.setCallback(this);
            task.execute(CarEasyApiConstants.obtCarStatusUrl, params);
        } else {
            networkTipLayout.setVisibility(View.VISIBLE);
            if (requestType == 1) {
                // Example: at offset 20 a load-more raises it to 30; with no network it returns to
                // 20, so the next load-more asks for 30 again.
                offset = offset - 10;
            }
            finishRefresh();

        }
    }
    /**
     * true shows only the empty view, which is tappable to reload; false shows the list and its
     * refresh layout.
     */
    private void toggleEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
    @Override
    public void onRefresh() {
        // Unlike startSearch, this does not re-read the box, so it reuses the keyword and
        // hasKeyword left by the last search.
        requestType = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                search();
            }
        }));
    }

    /**
     * 监控EditText输入文本，展示删除按钮，车辆查询
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Runs both when the user deletes the text and when the clear button empties the box.
            if (s.length() == 0) {
                searchClearButton.setVisibility(View.GONE);
                startSearch();
            } else {
                searchClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoad() {
        this.requestType = 1;
        // Load-more has no guard against overlapping calls; each call raises offset by another 10
        // before search() runs.
        this.offset = offset + 10;
        Log.e(TAG, "onLoad");
        search();
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> paramsMap) {
        // A reply can arrive after the fragment is detached; then getActivity and getString cannot
        // be used, so the reply is ignored.
        if (isAdded()) {
            Log.e(TAG, "ResultMap:" + resultMap.toString());
            String reqResult = (String) resultMap.get("result");
            // A missing result is treated as a system error, and the empty view, which can reload,
            // replaces the list.
            if(TextUtils.isEmpty(reqResult)) {
                CommonUtils.showToast(getActivity(), getString(R.string.system_error));
                this.finishRefresh();
                this.toggleEmptyState(true);
            } else if(!reqResult.equals("success")) {
                // A non-success reply to a load-more is shown as no more cars and the existing
                // list stays visible; on a refresh the server's message is shown with the empty
                // view.
                if(requestType==1){
                    CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                    this.finishRefresh();
                    this.toggleEmptyState(false);
                }else {
                    CommonUtils.showToast(getActivity(), resultMap.get("message").toString());
                    this.finishRefresh();
                    this.toggleEmptyState(true);
                }
            } else {
                // "model" holds a JSON string; its carBaseDTOList part is parsed again, through a
                // Gson TypeToken, into a list of beans.
                String reqResultStr = resultMap.get("model").toString();
                Log.e(TAG, "reqResultStr:"+reqResultStr);
                Map<String, Object> reqResultMap = JsonUtils.jsonToMap(reqResultStr);
                String car_listStr = reqResultMap.get("carBaseDTOList").toString();
                List<CarStatusBean.CarBaseDTOListBean> car_list = JsonUtils.fromJson(car_listStr, new TypeToken<List<CarStatusBean.CarBaseDTOListBean>>() {
                });

                if (car_list == null || car_list.size() == 0) {
                    // An empty refresh clears the list, and the check below then swaps in the
                    // empty view; an empty load-more keeps the rows and only shows a toast.
                    if (this.requestType == 2) {//onRefresh
                        Log.e(TAG, "refresh clear");
                        carList.clear();
                    } else {
                        Log.e(TAG, "onload no data");
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (this.requestType == 1) {//onLoadMore
                        carList.addAll(car_list);
                    } else if (this.requestType == 2) {
                        carList.clear();
                        carList.addAll(car_list);

                    }
                    carAdapter.notifyDataSetChanged();
                }
                // Example: a refresh that returns no cars leaves carList at size 0, so the empty
                // view is shown; a load-more adding 10 to 20 rows leaves the list visible.
                if(carList==null || carList.size()==0) {
                    this.toggleEmptyState(true);
                }
                finishRefresh();
            }
        }
    }

    private void finishRefresh(){
        // Refresh and load-more use separate indicators, so only the one matching requestType is
        // stopped; with requestType still -1 neither is.
        if (this.requestType== 2) {
            refreshLayout.setRefreshing(false);
        }
        if (this.requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            // Setting empty text fires SearchTextWatcher.afterTextChanged, which hides this button
            // and restarts the search without a keyword.
            this.searchEdit.setText("");

        } else if (i == R.id.search) {
            // The search button runs the same path as a dropdown pick: save history, clear the
            // list and reload from offset 0.
            startSearch();
        }
    }
}
