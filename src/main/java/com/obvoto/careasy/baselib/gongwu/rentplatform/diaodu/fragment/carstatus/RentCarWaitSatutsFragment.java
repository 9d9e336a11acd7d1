/*
 * Shows a paged, pull-to-refresh list of vehicles with status STANDBY for the organisation stored
 * in the rent preferences, with a car-number search box that keeps a search history. Refresh,
 * search and reload set loadMode to 2 and offset to 0, and load-more sets loadMode to 1 and moves
 * offset forward by 10. loadData then sends either the plain STANDBY request or the car-number
 * search. Both answers arrive in onResult, which replaces or appends to carStatusList and stops
 * whichever indicator loadMode names. Tapping a row asks for that car's WAITSTART orders and shows
 * them in a dialog.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus;

import android.app.Dialog;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DriverTaskAdapter2;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.CarStatusBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.carstatus.CarWaitSatutsFragment;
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

/**
 * 租赁车待命库车辆
 */
public class RentCarWaitSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    public static String TAG = CarWaitSatutsFragment.class.getName();

    /**
     * 2 means a full refresh that replaces the list, and 1 means load-more that appends to it. -1
     * is the value before initListData runs; stopRefreshing stops neither indicator for it.
     */
    private int loadMode = -1;
    /**
     * True from the end of initListData until the first onResult clears it. Only while it is true
     * does becoming visible trigger a refresh.
     */
    private boolean initialized = false;

    private RefreshLayout refreshLayout;

    private ExtendedListView listView;
    private CarStatusAdapter adapter;
    private List<CarStatusBean.CarBaseDTOListBean> carStatusList;

    private LinearLayout emptyView;
    private LinearLayout reloadLayout;
    private Button reloadButton;
    private Button reloadNetButton;

    private View headerView;

    /**
     * Paging offset sent to the server, moved in steps of 10. It is rolled back by 10 whenever a
     * load-more fails or returns nothing.
     */
    private int offset;
    private String searchText = "";
    /**
     * Set by saveSearchHistory from whether the query text is non-empty. loadData reads it to
     * choose between the search request and the plain request.
     */
    private boolean searchMode = false;

    String roleType;
    String areaId;
    String isMajor;
    String isDiaodu;

    private AutoCompleteTextView queryInput;
    private ImageButton clearButton;
    /**
     * 搜索
     */
    private Button searchButton;

    private SharedPreferences historyPrefs;
    private ArrayAdapter<String> historyAdapter;

    /**
     * Stays empty unless the "str_rent" preference holds JSON with an organId entry. It is sent as
     * the organId parameter on both list requests.
     */
    private String organId = "";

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
        // initViews must run first, because initListData hands queryInput and listView the
        // adapters and bindListeners uses the views found there.
        initViews(view);
        initListData();
        bindListeners();
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);

        reloadLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton  = (Button) view.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);

        queryInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        //设置搜索按钮
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        queryInput.addTextChangedListener(new SearchTextWatcher());
    }


    /**
     * Reads the search history and the user's role, area and dispatch flags from preferences, then
     * builds the list adapter over carStatusList. It does not send a request itself; the first
     * load comes from setUserVisibleHint, refresh, search or reload.
     */
    private void initListData() {
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", 0);

        setupSearchHistory(historyPrefs.getString("historykey", ""));

        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = preferences.getString("role_type", "");
        areaId = preferences.getString("areaid", "");
        isMajor = preferences.getString("ismajor", "");
        //是否有调度权限
        isDiaodu = preferences.getString("isdiaodu","");

        String str_rent = preferences.getString( "str_rent", "" );

        // The organId value is cast straight to String, so the JSON must store it as a string.
        if( !TextUtils.isEmpty( str_rent ) ){
            Map<String, Object> map = JsonUtils.toMap( str_rent );

            if( map != null ){
                organId = (String) map.get( "organId" );
            }
        }

        carStatusList = new ArrayList<>();

        listView.getHeaderViewsCount();//获取headerview的数量

        adapter = new CarStatusAdapter(getActivity(), carStatusList, roleType, areaId, isMajor,isDiaodu,itemClickListener);
        listView.setAdapter(adapter);
        //租车为
        adapter.setPlatform("rent");
        Log.e("gac", "initData");
        // Primes refresh mode so that a first response before any user action replaces the list
        // instead of appending.
        loadMode = 2;
        initialized = true;
    }

    /**
     * Chooses the request by searchMode, not by the current box text, so a refresh repeats the
     * last submitted search until the box is cleared.
     */
    private void loadData() {
        if (searchMode) {
            Log.e(TAG, "searchWithParms");
            searchByCarNo(searchText);
        } else {
            Log.e(TAG, "search no params");
            requestStandbyCars();
        }
    }

    /**
     * The history string is split on commas and at most the last 10 entries are offered; an empty
     * history yields one empty suggestion.
     */
    private void setupSearchHistory(String historyStr) {
        String[] historyItems = historyStr.split(",");
        historyAdapter =new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, historyItems);
        // With 12 stored entries, arraycopy starts at index 2 and keeps entries 2 to 11, the 10
        // most recent. The first adapter is then replaced.
        if (historyItems.length > 10){
            String[] recentItems = new String[10];
            System.arraycopy(historyItems, historyItems.length - 10, recentItems, 0, 10);

            historyAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, recentItems);

        }

        // The history is only read here, from initListData, so entries saved later appear in the
        // drop-down only after the view is created again.
        queryInput.setAdapter(historyAdapter);
        // Picking a suggestion fills the box and runs the search at once.
        queryInput.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        startSearch();
                    }
                });
    }

    /**
     * Resets paging, saves the query, which also sets searchMode, and empties the visible list
     * before asking for the first page.
     */
    private void startSearch() {
        offset = 0;
        searchText = queryInput.getText().toString().trim();
        saveSearchHistory();

        if (carStatusList != null) {
            carStatusList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }

        // View.post runs the object's run on the UI thread; the Thread is only used as a Runnable
        // and no new thread is started. loadMode is set inside run, just before loadData.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadMode = 2;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));

    }

    private void searchByCarNo(String queryStr) {
        Map<String, String> map = new HashMap<>();
        map.put("offset", offset + "");
        map.put("status", "STANDBY");
        // Search request mirrors requestStandbyCars plus carNo. It skips the network check done
        // there.
        map.put("carNo", queryStr);
        map.put("organId", organId);
        // Brings the list back into view in case a previous empty result had swapped in the empty
        // view.
        toggleEmptyView(false);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.obtCarStatusUrl, map);
    }

    /**
     * Appends the query with a trailing comma to the stored comma-separated history and decides
     * searchMode. An empty query turns search off so the full standby list is loaded.
     */
    private void saveSearchHistory() {
        String text = queryInput.getText().toString().trim();
        String history= historyPrefs.getString("historykey", "");
        StringBuilder builderAppend = new StringBuilder(history);

        if (!TextUtils.isEmpty(text)) {
            searchMode=true;
            builderAppend.append(text + ",");
            // Wrapping the history in a leading comma makes the check match whole entries. With
            // history "A,B," the query "B" finds ",B," and nothing is saved; "C" saves "A,B,C,".
            if (!("," + history).contains("," + text + ",")) {
                SharedPreferences.Editor ed = historyPrefs.edit();
                ed.putString("historykey",builderAppend.toString());
                ed.commit();
            }
        } else {
            searchMode=false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes on becoming visible only while initialized is still true, that is before any
        // response has arrived. Later visits keep the current list.
        if (isVisibleToUser && initialized) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The reload layout, empty view and both reload buttons all restart from the first page in
        // refresh mode.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });


        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
    }

    /**
     * 查询订单状态
     */
    private void queryOrderByCar(String id) {
        LogUtils.debug("RentCarWaitSatutsFragment","id:"+id);
        Map<String, String> mapV = new HashMap<>();
        mapV.put("carId", "" + id);
        // Asks only for orders in WAITSTART status for this car.
        mapV.put("orderStatus","WAITSTART");
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        LogUtils.debug("RentCarWaitSatutsFragment",mapV.toString());
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> errorMap) {
                // Drops the answer if the fragment has been detached or the server sent no model.
                if (!isAdded() || resultMap.get("model") == null) {
                    return;
                }
                //解析result 可对具体业务需求进行修改
                Map<String, Object> modelMap = JsonUtils.toMap(resultMap.get("model").toString());

                // The model JSON must contain an orderCarDTOList array; it is parsed into order
                // beans for the dialog.
                List<CarDetailBean.OrderCarDTOListBean> OrderCarDTOListBean = JsonUtils.fromJson(modelMap.get("orderCarDTOList").toString(), new TypeToken<List<CarDetailBean.OrderCarDTOListBean>>() {
                });

                // No pending orders gives a toast instead of a dialog, so the dialog is only built
                // with at least one order.
                if(OrderCarDTOListBean==null||OrderCarDTOListBean.size()==0){
                   showToast(getString(R.string.oncartaks));
                }else{
                showDriverTaskDialog(OrderCarDTOListBean);}
            }
        });
        requestTask.execute(CarEasyApiConstants.carOrderDetailListUrl, mapV);
    }

    /**
     * Fills the task dialog from the order list. The title uses the car number of the first order,
     * and each order becomes a row of DriverTaskAdapter2.
     */
    private void showDriverTaskDialog(List<CarDetailBean.OrderCarDTOListBean> OrderCarDTOListBean) {
        View view = View.inflate(getActivity(), R.layout.car_easy_show_driver_task_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), view);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        // The title keeps its layout text when the first order has no car number.
        if (!JsonUtils.isEmpty(OrderCarDTOListBean.get(0).getCarNo()))
            title.setText("车辆" + OrderCarDTOListBean.get(0).getCarNo() + "当前任务状态");
        ListView driverlistView = (ListView) view.findViewById(R.id.driverlistView);
        TextView tdriveronlyshow = (TextView) view.findViewById(R.id.drivertextViewshow);
        TextView cancel = (TextView) view.findViewById(R.id.dialogCancel);
        TextView submit = (TextView) view.findViewById(R.id.dialogSubmit);
        if (OrderCarDTOListBean == null || OrderCarDTOListBean.size() == 0) {
            tdriveronlyshow.setText(R.string.oncartaks);
            tdriveronlyshow.setVisibility(View.VISIBLE);
        } else {
            DriverTaskAdapter2 driverListsAdapter = new DriverTaskAdapter2(getActivity(), OrderCarDTOListBean);
            driverlistView.setAdapter(driverListsAdapter);
        }
        // Cancel and submit both just dismiss the dialog; neither sends anything.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does the same as onRefresh and is used by the reload and empty-view taps.
     */
    private void reloadData() {
        loadMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
    }

    private void requestStandbyCars() {
        // Without a network only the reload layout is shown and no request is sent; any spinner
        // that was started is stopped here.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            reloadLayout.setVisibility(View.VISIBLE);
            // Undoes onLoad's step so the next attempt asks for the same page. For example, offset
            // 20 goes back to 10.
            if (loadMode == 1) {
                offset -= 10;
            }
            stopRefreshing();
        } else {
            // Restores the list, and hides both the empty view and the no-network layout, before
            // the request goes out.
            toggleEmptyView(false);
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");
            map.put("status", "STANDBY");
            //增加组织参数客户端补充
            map.put( "organId", organId );
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.obtCarStatusUrl, map);
        }
    }

    /**
     * Showing the empty view also hides the refresh layout, so pull-to-refresh is unavailable
     * then. A tap on the empty view reloads instead.
     */
    private void toggleEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoad() {
        // Moves to the next page of 10 and keeps the current search mode. onResult appends what
        // comes back.
        loadMode = 1;
        offset += 10;
        Log.e(TAG, "onLoad");
        loadData();
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> errorMap) {
        // Ignores answers that arrive after the fragment is detached, since the views and
        // getActivity may no longer be usable.
        if(!this.isAdded()){
            return;
        }
        // Any response, successful or not, ends the visibility-triggered refresh window.
        initialized = false;
        Log.e(TAG, "ResultMap:" + resultMap.toString());
        String reqResult = (String) resultMap.get("result");
        if (!TextUtils.isEmpty(reqResult)) {
            if (reqResult.equals("success")) {
                String reqResultStr = resultMap.get("model").toString();
                Log.e(TAG, "reqResultStr:" + reqResultStr);
                Map<String, Object> map = JsonUtils.toMap(reqResultStr);
                // A success model must contain carBaseDTOList, or the toString call on the missing
                // entry fails.
                List<CarStatusBean.CarBaseDTOListBean> carBaseDTOListBe = JsonUtils.fromJson(map.get("carBaseDTOList").toString(), new TypeToken<List<CarStatusBean.CarBaseDTOListBean>>() {});
                if (carBaseDTOListBe != null && carBaseDTOListBe.size() != 0) {
                    // Refresh replaces the list with this page, while load-more appends it after
                    // the pages already shown.
                    if (loadMode == 2) {
                        carStatusList.clear();
                        carStatusList.addAll(carBaseDTOListBe);
                        LogUtils.debug("Text1111","mList的大小"+carStatusList.size());
                    } else if (loadMode == 1) {
                        carStatusList.addAll(carBaseDTOListBe);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page on refresh clears the list, and the check below then shows the
                    // empty view. On load-more it means no further page, so the offset step is
                    // undone and a no-data toast is shown.
                    if (loadMode == 2) {
                        Log.e(TAG, "refresh clear");
                        carStatusList.clear();
                    } else {
                        Log.e(TAG, "onload no data");
                        offset -= 10;
                        showToast(getString(R.string.no_data));
                    }
                }

                // Runs for both modes, so a load-more onto an already empty list also ends on the
                // empty view.
                if (carStatusList == null || carStatusList.size() == 0) {
                    toggleEmptyView(true);
                }
                stopRefreshing();

            } else {
                // A non-success answer during load-more is treated as having no more cars: the
                // offset is rolled back and the existing list stays visible. On refresh the
                // server's message is shown with the empty view.
                if (loadMode == 1) {
                    offset -= 10;
                    CommonUtils.showMessage(getActivity(), getString(R.string.nomorecars));
                    stopRefreshing();
                    toggleEmptyView(false);
                } else {
                    CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                    stopRefreshing();
                    toggleEmptyView(true);
                }
            }
        } else {
            // A missing result field counts as a system error. The offset is rolled back for
            // load-more, and the empty view is shown in both modes.
            if (loadMode == 1) {
                offset -= 10;
            }
            CommonUtils.showMessage(getActivity(), getString(R.string.system_error));
            stopRefreshing();
            toggleEmptyView(true);
        }
    }

    /**
     * Only the indicator that belongs to the current mode is stopped: the pull spinner for refresh
     * and the footer loader for load-more.
     */
    private void stopRefreshing() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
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

    /**
     * Starts again from the first page. Unlike startSearch, it neither clears the list first nor
     * rereads the query box.
     */
    @Override
    public void onRefresh() {
        loadMode = 2;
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
        int id=v.getId();
        if (id== R.id.search_clear) {
            // Emptying the box fires SearchTextWatcher, which starts a search with empty text and
            // so reloads the unfiltered list.
            queryInput.setText("");
        } else if (id== R.id.search) {
            startSearch();
        }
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
            // An emptied box reruns the search automatically. Typing only shows the clear button;
            // a search then needs the button or a history pick.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                startSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击车辆信息查询当前任务
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_car_message) {
                // Reads the row position stored as a view tag under the same id and uses it to
                // index carStatusList. Rows whose car id is empty are ignored.
                int index = (int) v.getTag(R.id.rl_car_message);
                String id = carStatusList.get(index).getCarId();
                if (!JsonUtils.isEmpty(id)) {
                    queryOrderByCar(id);
                }
            }
        }
    };
}
