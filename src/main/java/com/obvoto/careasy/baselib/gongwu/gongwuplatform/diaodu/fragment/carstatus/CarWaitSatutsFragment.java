/*
 * Shows the cars in STANDBY status for the user's organisation, with pull-to-refresh, paging and a
 * car-number search that keeps a comma-separated keyword history in SharedPreferences.
 * onViewCreated sets up views and user settings; the first load runs when setUserVisibleHint
 * reports the page visible. Each refresh, reload, search or load-more reaches loadData, which
 * picks the keyword search or the plain list request. Both requests return to onResult, which uses
 * the shared loadType and offset fields to replace or append rows, stop the right indicator and
 * roll back the page offset. Tapping a car fetches its tasks and shows them in a dialog.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.carstatus;

import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.OrderTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.CarStatusBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.CarDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//该Fragment为公务用车调度界面待用车Fragment

public class CarWaitSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private ExtendedListView listView;
    private CarStatusAdapter adapter;
    /**
     * Backing list shared with the adapter; onResult clears or extends it in place and then
     * notifies the adapter, so it must not be swapped for a new list object.
     */
    private List<CarStatusBean.CarBaseDTOListBean> carList;
    private View headerView;
    private RefreshLayout refreshLayout;
    /**
     * Used as the log tag in this fragment.
     */
    public static String CLASS_NAME = CarWaitSatutsFragment.class.getName();

    /**
     * Values used: -1 before any request, 2 for a refresh or new search (rows replaced, offset 0),
     * 1 for load-more (rows appended); onResult and updateRefreshState branch on it, so it must be
     * set before loadData runs.
     */
    private int loadType = -1;  // 用来标志刷新还是加载
    /**
     * True from initData5 until the first response arrives while attached, so only the first
     * visible call of setUserVisibleHint triggers onRefresh.
     */
    private boolean needRefresh = false;

    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;//没有网络view
    private Button reloadButton, reloadNetButton;

    /**
     * Row offset sent with each list request; it moves in steps of 10, e.g. 0, 10, 20 on
     * successive load-mores, and each failed or empty load-more subtracts 10 again so the same
     * page is asked for next time.
     */
    private int offset = 0;

    private AutoCompleteTextView searchInput;
    private ImageButton searchClearButton;
    private Button searchButton;
    private SharedPreferences historyPrefs;
    private ArrayAdapter<String> historyAdapter;
    /**
     * Set by refreshSearch from the trimmed input; isSearching is true only when that keyword is
     * non-empty, and loadData uses it to choose between searchByCarNo and requestCarList.
     */
    private String searchKeyword = "";
    private boolean isSearching = false;

    String roleType;
    String areaId;
    String isMajor;
    /**
     * Read from the stored login JSON in initData5 and sent with both list requests; stays empty
     * when no login info is stored.
     */
    private String organId = "";
    String isDispatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_carstatus_wait, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews finds the views that initData5 fills and bindListeners attaches
        // listeners to.
        initViews(view);
        initData5();
        bindListeners();
    }

    private void initViews(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) v.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);

        networkErrorLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) v.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) v.findViewById(R.id.loadagain);

        searchInput = (AutoCompleteTextView) v.findViewById(R.id.query);
        searchClearButton = (ImageButton) v.findViewById(R.id.search_clear);
        searchButton = (Button) v.findViewById(R.id.search);

        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);

        // Clearing the text reloads the unfiltered list through SearchTextWatcher.
        searchInput.addTextChangedListener(new SearchTextWatcher());
    }

    private void initData5() {
        // History lives in its own preferences file under KEY as one comma-separated string.
        historyPrefs = getActivity().getSharedPreferences(SHARED_KEY, getActivity().MODE_PRIVATE);
        initSearchHistory(historyPrefs.getString(KEY, ""));


        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = preferences.getString("role_type", "");
        areaId = preferences.getString("areaid", "");
        isMajor = preferences.getString("ismajor", "");
        isDispatch = preferences.getString("isdiaodu", "");
        String userLoginInfo = preferences.getString("str_gongwu", "");
        if (!TextUtils.isEmpty(userLoginInfo)) {
            Map<String, Object> userLoginMap = JsonUtils.toMap(userLoginInfo);
            if (userLoginMap != null) {
                // A login map without organId leaves this null rather than empty.
                organId = (String) userLoginMap.get("organId");
            }
        }

        carList = new ArrayList<>();

        listView.getHeaderViewsCount();

        // itemClickListener is handed to the adapter and expects each clicked row view to carry
        // its position as a tag.
        adapter = new CarStatusAdapter(getActivity(), carList, roleType,areaId,isMajor,isDispatch,itemClickListener);


        listView.setAdapter(adapter);
        Log.e("CarWait", "initData");
        // No request is sent here; these two flags only arm the first refresh in
        // setUserVisibleHint.
        loadType = 2;
        needRefresh = true;

    }

    private void loadData(){

        // Single entry point for every fetch; isSearching is set by saveSearchHistory, so a new
        // keyword must pass through refreshSearch before it takes effect here.
        if(isSearching){
            Log.e(CLASS_NAME, "searchWithParms");
            searchByCarNo(searchKeyword);
        }else{
            Log.e(CLASS_NAME, "search no params");
            requestCarList();
        }


    }


    /**
     * 初始化查询历史列表
     * @param history 历史关键字
     */
    private void initSearchHistory(String history) {

        // Keywords are appended to the end of the stored string, so the last ten entries kept
        // below are the newest ones.
        String[] mostRecentDecl = history.split(",");
        // String.split drops trailing empty strings, so "a,b," gives two entries, while an empty
        // history gives one empty entry.
        historyAdapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_dropdown_item_1line, mostRecentDecl);


        if(mostRecentDecl.length > 10){
            String[] recentTen = new String[10];
            // Example: with 13 stored keywords this copies indices 3 to 12.
            System.arraycopy(mostRecentDecl, mostRecentDecl.length - 10, recentTen, 0, 10);
            historyAdapter =  new ArrayAdapter<String>(
                    getActivity(),
                    android.R.layout.simple_dropdown_item_1line, recentTen);
        }




        searchInput.setAdapter(historyAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
                // AutoCompleteTextView fills the input with the chosen entry before this listener
                // runs, so refreshSearch reads that keyword.
                refreshSearch();
            }
        });
    }

    /**
     * Starts a new first page for the current input: the keyword is saved, which also sets
     * isSearching, and old rows are dropped at once so stale cars do not stay on screen while the
     * request runs.
     */
    private void refreshSearch() {
        offset = 0;
        searchKeyword = searchInput.getText().toString().trim();
        saveSearchHistory();
        if (carList != null) {
            carList.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
        // post only calls the Thread's run() on the UI thread; no separate thread is started, so
        // setRefreshing and the view changes in the request path happen on the UI thread.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadType = 2;
                refreshLayout.setRefreshing(true);

                loadData();

            }
        }));
    }



    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text means the search was cleared, so refreshSearch sets isSearching to false
            // and reloads the full list.
            if (s.length() == 0) {
                searchClearButton.setVisibility(View.GONE);
                refreshSearch();
            } else {
                searchClearButton.setVisibility(View.VISIBLE);

            }
        }

    }

    private static final String KEY = "historykey";
    private static final String SHARED_KEY = "key_search_history.xml";

    private void searchByCarNo(String carNo) {
        // Same request as requestCarList plus carNo, sent to the same URL and answered by this
        // fragment's onResult, so paging and loadType handling are shared.
        setListVisible(false);
        Map<String, String> map = new HashMap<>();
        map.put("offset", "" + offset);
        map.put("status",  "STANDBY");
        map.put("carNo", carNo);
        map.put("organId", organId);
        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestType(2);


        task.setCallback(this);
        task.execute(CarEasyApiConstants.doCarStatusUrl, map);
    }

    /**
     * 保存查询记录
     */
    private void saveSearchHistory() {

        String keyword = searchInput.getText().toString().trim();
        String history = historyPrefs.getString(KEY, "");
        StringBuilder builder = new StringBuilder(history);
        if(!TextUtils.isEmpty(keyword)){
            // isSearching depends only on whether the keyword is empty, not on whether it was new
            // to the history.
            isSearching = true;
            builder.append(keyword + ",");
            // The leading comma lets the first entry match too: with history "abc,def," and
            // keyword "def", ",abc,def," contains ",def,", so nothing is written; with "de" it
            // does not, and "abc,def,de," is committed.
            if (!("," + history).contains("," + keyword + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString(KEY, builder.toString());
                editor.commit();
            }
        }else{
            isSearching = false;
        }


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called when the page's visibility changes; only a visible call made before any response
        // arrives loads data.
        if (isVisibleToUser && needRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void bindListeners() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The network error layout, the empty view and both reload buttons all restart from the
        // first page through reload.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reload();
            }

        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reload();
            }
        });

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reload();
            }
        });

    }
    //adapter的点击事件
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_car_message) {
                // The position is read from the tag stored on the clicked view under the
                // rl_car_message id and indexes carList, so it must match the rows currently in
                // the adapter.
                int position= (int) v.getTag(R.id.rl_car_message);
                String carId=carList.get(position).getCarId();
                if(!JsonUtils.isEmpty(carId)){

                    queryCarTaskStatus(carId);
                }
            }

        }
    };

    /**
     * 点击行车数据弹出对话框需要的数据
     * @param carId 车辆id
     */
    private void queryCarTaskStatus(String carId) {
        com.obvoto.careasy.baselib.library.utils.LogUtils.debug("RentCarWaitSatutsFragment","id:"+carId);
        Map<String, String> map = new HashMap<>();
        map.put("carId", ""+carId);
        map.put("status","STANDBY");
        RequestTask task=new RequestTask(getActivity(),null);
        task.setRequestType(0);
        com.obvoto.careasy.baselib.library.utils.LogUtils.debug("RentCarWaitSatutsFragment",map.toString());
        // Uses its own callback instead of this fragment's onResult, so the task lookup never
        // touches loadType, offset or the car list.
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {
                // Returns silently when the fragment is detached or the response carries no model.
                if (!isAdded() || resultMap.get("model") == null) {
                    return;
                }
                String model=resultMap.get("model").toString();
                Map<String,Object> mMap=JsonUtils.toMap(model);
                // The tasks are parsed with the rent platform's order bean.
                String mList=mMap.get("orderBaseDTOList").toString();
                List<CarDetailBean.OrderCarDTOListBean> orderCarArray
                        =
                        JsonUtils.fromJson(mList,
                                new TypeToken<List<CarDetailBean.OrderCarDTOListBean>>() {
                                });
                // An empty task list only shows a toast; the dialog opens only when at least one
                // task exists.
                if(orderCarArray==null||orderCarArray.size()==0){
                    //都为空就是没有任务数据
                    showToast(getString(R.string.oncartaks));

                }else{
                    showTaskDialog(orderCarArray);
                }
            }
        });
        task.execute(CarEasyApiConstants.carTaskByCarIdAndStatusUrl,map);

    }

    /**
     *弹出的dialog对话框实现
     * @param orderCarboList 车辆当前的任务列表
     */

    private void showTaskDialog(List<CarDetailBean.OrderCarDTOListBean>orderCarboList){
        View contentView = View.inflate(getActivity(), R.layout.car_easy_show_driver_task_dialog, null);
        final Dialog dialog = CommonUtils.createDialog((Context) getActivity(), contentView);
        TextView textView = (TextView) dialog.findViewById(R.id.title);
        // The title uses the first task's car number and keeps the layout's default text when that
        // number is empty.
        if(!JsonUtils.isEmpty(orderCarboList.get(0).getCarNo())) {
            textView.setText("车辆" + orderCarboList.get(0).getCarNo() +"当前任务状态");
        }

        ListView listView = (ListView) contentView.findViewById(R.id.driverlistView);
        TextView textViewshow = (TextView) contentView.findViewById(R.id.drivertextViewshow);
        TextView dialogCancel = (TextView) contentView.findViewById(R.id.dialogCancel);
        TextView dialogSubmit = (TextView) contentView.findViewById(R.id.dialogSubmit);
        if (orderCarboList == null || orderCarboList.size() == 0) {

            textViewshow.setText(R.string.oncartaks);
            textViewshow.setVisibility(View.VISIBLE);
        } else {
            OrderTaskAdapter adapter = new OrderTaskAdapter(getActivity(), orderCarboList);
            listView.setAdapter(adapter);

        }

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Both buttons only dismiss; the dialog changes no data.
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void reload() {
        // Same reset as onRefresh: first page, refresh indicator on, then loadData, so an active
        // keyword search is repeated rather than dropped.
        loadType = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

                loadData();

            }
        }));
    }



    private void requestCarList(){
        // Without a network no request is sent. The indicator is stopped and the error layout is
        // shown; its click calls reload().
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // Shows the list area and hides both error views before sending, so an earlier empty
            // or error state is cleared while the request runs.
            setListVisible(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);


            Map<String, String> map = new HashMap<>();
            map.put("offset", "" + offset);
            map.put("status", "STANDBY");
            map.put("organId", organId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            // Answered by this fragment's onResult.
            requestTask.setRequestType(2);
            Log.e("CarWait", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.doCarStatusUrl, map);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            updateRefreshState();
        }

    }

    //控制listview的显示状态
    private void setListVisible(boolean visibility) {
        // true shows the empty view and hides the list and refresh layout; false does the reverse.
        emptyView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        listView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onLoadMore() {
        loadType = 1;
        // Example: after two pages offset is 10; this makes it 20 and the next rows are appended.
        offset += 10;
        Log.e(CLASS_NAME, "onLoad");
        loadData();
    }

    //加载数据请求数据的回调方法

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {
        //判断该Fragment是否还与Activity绑定
        if (isAdded()) {
            // Any response received while attached, success or not, stops later visibility changes
            // from refreshing again.
            needRefresh = false;
            Log.e(CLASS_NAME, "ResultMap:" + resultMap.toString());
            String resultStr = (String) resultMap.get("result");
            if (!TextUtils.isEmpty(resultStr)) {
                if (!resultStr.equals("success")) {
                    //如果请求的服务器返回的数据不为success,判断是刷新还是加载更多
                    if (loadType == 1) {
                        offset -= 10;
                        CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                        updateRefreshState();
                        setListVisible(false);

                    } else {
                        CommonUtils.showToast(getActivity(), resultMap.get("message").toString());
                        updateRefreshState();
                        setListVisible(true);
                    }

                } else {

                    String reqResultStr = resultMap.get("model").toString();
                    Log.e(CLASS_NAME, "reqResultStr:" + reqResultStr);
                    Map<String, Object> infoMap = JsonUtils.toMap(reqResultStr);
                    String carInfoListStr = infoMap.get("carBaseDTOList").toString();

                    List<CarStatusBean.CarBaseDTOListBean> infoList = JsonUtils.fromJson(carInfoListStr, new TypeToken<List<CarStatusBean.CarBaseDTOListBean>>() {
                    });
                    if (infoList != null && infoList.size() != 0) {
                        // A refresh replaces the rows; a load-more appends them.
                        if (loadType == 2) {
                            carList.clear();
                            carList.addAll(infoList);
                            LogUtils.debug("Text1111","mList的大小"+carList.size());
                        } else if (loadType == 1) {
                            carList.addAll(infoList);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // An empty refresh clears the list, which then shows the empty view below;
                        // an empty load-more keeps the rows and rolls the offset back.
                        if (loadType == 2) {
                            Log.e(CLASS_NAME, "refresh clear");
                            carList.clear();

                        } else {
                            Log.e(CLASS_NAME, "onload no data");
                            offset -= 10;
                            showToast(getString(R.string.no_data));

                        }

                    }
                    // A non-empty list keeps the visibility that was set when the request was
                    // sent.
                    if (carList == null || carList.size() == 0) {
                        setListVisible(true);

                    }
                    updateRefreshState();

                }

            } else {
                // A response with no result string is treated as a system error, with the same
                // offset rollback for load-more.
                if (loadType == 1) {
                    offset -= 10;
                }
                CommonUtils.showToast(getActivity(), getString(R.string.systemerror));
                updateRefreshState();
                setListVisible(true);
            }

        }

    }


    private void updateRefreshState() {
        // Stops only the indicator that the current loadType started; with -1 neither is touched.
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }

        if (loadType == 1) {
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
    public void onRefresh() {
        // Called by the swipe gesture and by setUserVisibleHint; resets to the first page and
        // repeats the current search if one is active.
        loadType = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

                loadData();

            }
        }));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.search_clear) {
            // Clearing the text fires afterTextChanged, which hides this button and reloads the
            // unfiltered list.
            searchInput.setText("");

        } else if (vid == R.id.search) {
            // Runs the search for whatever the input holds; an empty input reloads the plain list.
            refreshSearch();

        }

    }
}
