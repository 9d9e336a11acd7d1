/*
 * Shows a pageable list of cars whose status is RUNNING for the organId kept in preferences, with
 * pull-to-refresh, load-more, a keyword search and a saved search history. After the view is
 * created, initViews wires the widgets, initListData reads preferences and binds the adapter to
 * carList, and bindListeners attaches the refresh, load and retry handlers. Refresh, search and
 * load-more all set requestMode and offset, then call doSearch, which sends either requestCarList
 * or requestCarsByNo to the same endpoint with this fragment as callback. onResult replaces
 * carList when requestMode is 2 and appends to it when requestMode is 1. Tapping a car row fetches
 * that car's START orders and shows them in a dialog.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.OrderCarListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.CarStatusBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.CarDetailBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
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
 * 租车调度--车辆状态--用车中
 */
public class RentCarOutSatutsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,RequestTask.RequestCallback,RefreshLayout.OnLoadListener{

    public static String TAG = RentCarOutSatutsFragment.class.getName();

    private ExtendedListView listView;//显示明细

    private LinearLayout emptyView;

    private LinearLayout errorLayout;

    private RefreshLayout refreshLayout;

    private Button reloadNetButton;

    private Button reloadButton;

    private CarStatusAdapter adapter;
    //请求模式
    private int requestMode = -1;
    /**
     * Set true only at the end of initListData, so setUserVisibleHint cannot call onRefresh before
     * the views and the adapter exist.
     */
    private boolean dataLoaded = false;

    /**
     * Paging offset sent to the server: reset to 0 by refresh and search, and raised by 10 on each
     * load-more.
     */
    private int offset;
    /**
     * Trimmed query text taken in startSearch; doSearch sends it only while isSearching is true.
     */
    private String searchKey = "";
    /**
     * Set by saveSearchHistory from whether the query is non-empty. It is not reset by onLoad or
     * onRefresh, so paging and refresh keep the last search mode.
     */
    private boolean isSearching = false;
    private AutoCompleteTextView queryEdit;
    private ImageButton clearButton;
    private Button searchButton;

    /**
     * Holds the history as one comma-joined string under "historykey", each entry followed by a
     * comma.
     */
    private SharedPreferences historyPrefs;
    private ArrayAdapter<String> historyAdapter;

    //item 监听事件
    private View.OnClickListener itemClickListener;

    private View headerView;

    //认证信息
    String roleType;
    String areaId;
    String major;
    String dispatchFlag;

    /**
     * The same list instance is handed to the adapter, so it is mutated in place and then followed
     * by a notify call rather than replaced.
     */
    private List<CarStatusBean.CarBaseDTOListBean> carList;

    /**
     * Stays empty when no "str_rent" JSON is stored; sent as organId in every car list request.
     */
    private String organId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handed to the adapter. The clicked view's R.id.rl_car_message tag holds the row's
        // position in carList, which is used to look up the carId.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_car_message) {//车辆处理
                    // The cast expects the adapter to have stored an Integer position under this
                    // tag key.
                    int carId = (Integer) v.getTag(R.id.rl_car_message);
                    String id = carList.get(carId).getCarId();
                    if (!JsonUtils.isEmpty(id)) {
                        loadCarOrderStatus(id);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_carstatus_out,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initListData uses listView and queryEdit. Listeners are
        // bound last, after the adapter exists.
        initViews(view);
        initListData();
        bindListeners();
    }



    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);

        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        errorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater()
                .inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);


        queryEdit = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        // The watcher starts an unfiltered search whenever the field becomes empty.
        queryEdit.addTextChangedListener(new SearchTextWatcher());
    }

    private void initListData() {
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String historyStr = historyPrefs.getString("historykey", "");
        // Fills the dropdown before any search runs, so earlier terms are offered at once.
        initSearchHistory(historyStr);

        SharedPreferences sharedPreferences = CommonUtils.getPreferences(getActivity(),
                "user_info_car");
        roleType = sharedPreferences.getString(
                "role_type", "");
        areaId = sharedPreferences.getString(
                "areaid", "");
        major = sharedPreferences.getString(
                "ismajor", "");
        dispatchFlag = sharedPreferences.getString("isdiaodu", "");
        //获取机构编号
        String str = sharedPreferences.getString("str_rent", "");
        // organId is read from the "organId" key of the JSON object saved under "str_rent".
        if (!TextUtils.isEmpty(str)) {
            Map<String, Object> map = JsonUtils.toMap(str);
            if (map != null) {
                organId = (String) map.get("organId");
            }
        }
        carList = new ArrayList<>();
        int headerCount = listView.getHeaderViewsCount();
        adapter = new CarStatusAdapter(getActivity(), carList,roleType,areaId,major,dispatchFlag,itemClickListener);
        listView.setAdapter(adapter);
        adapter.setPlatform("rent");
        Log.e("gac", "initData");
        // Mode 2 makes the first reply replace the list, and dataLoaded lets the first visible
        // hint trigger onRefresh.
        requestMode=2;
        dataLoaded=true;
    }

    /**
     * Both branches send the current offset, and the reply is read using the current requestMode,
     * so callers set both before calling.
     */
    private void doSearch() {
        if (isSearching) {
            Log.e(TAG, "searchWithParms");
            requestCarsByNo(searchKey);
        } else {
            Log.e(TAG, "search no params");
            requestCarList();
        }
    }

    private void initSearchHistory(String historyStr) {
        // Because String.split drops trailing empty strings, a stored "A1,B2," gives {"A1","B2"}.
        String[] history = historyStr.split(",");
        historyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, history);
        // The dropdown shows only the last 10 entries, which are the newest ones because new
        // entries are appended to the end.
        if (history.length > 10) {
            // With 13 entries, indices 3 to 12 are copied, which keeps the newest 10.
            String[] subHistory = new String[10];
            System.arraycopy(history, history.length - 10, subHistory, 0, 10);
            historyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, subHistory);
        }
        queryEdit.setAdapter(historyAdapter);
        queryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking an item puts its text into the field first, so startSearch reads the
                // chosen entry.
                startSearch();
            }
        });
    }

    private void startSearch() {
        // The list is cleared and the adapter notified before the request, so old rows disappear
        // while the new results load.
        offset = 0;
        searchKey = queryEdit.getText().toString().trim();
        // This must run before doSearch because it sets isSearching from the new text.
        saveSearchHistory();
        if (carList != null)
            carList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
        // post queues the Runnable on the UI thread so that setRefreshing takes effect on the
        // laid-out view. The Thread object is only used as a Runnable: its run is called, and it
        // is never started.
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                requestMode = 2;
                refreshLayout.setRefreshing(true);
                doSearch();

            }
        }));
    }



    /**
     * This sends the same parameters as requestCarList plus carNo, but it skips the network check
     * and does not reset the empty or error views; a reply with cars shows the list again.
     */
    private void requestCarsByNo(String carNo) {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("offset", offset + "");
        mapParam.put("status","RUNNING");
        mapParam.put("carNo", carNo);
        mapParam.put("organId", organId);
        RequestTask requestTask = new RequestTask(getActivity(),null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.obtCarStatusUrl, mapParam);
    }

    private void saveSearchHistory() {
        String text = queryEdit.getText().toString().trim();
        // Example: stored "A12," and text "B3". The check ",A12,".contains(",B3,") is false, so
        // "A12,B3," is written.
        StringBuilder builder = new StringBuilder(historyPrefs.getString("historykey", ""));
        if (!TextUtils.isEmpty(text)) {
            // The search mode is set even when the entry already exists and nothing is written.
            isSearching = true;
            builder.append(text + ",");
            // An entry is saved only if "text" is not already a whole entry of the stored string.
            // So a term that is the tail of an earlier entry, such as "12" after "A12", is added.
            if (!("," + historyPrefs.getString("historykey", "")).contains("," + text + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", builder.toString());
                editor.commit();
            }
        } else {
            isSearching = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible reloads only once initListData has finished. Before the view exists, this
        // call does nothing.
        if (isVisibleToUser && dataLoaded)
            onRefresh();
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // All four retry targets go through resetAndSearch, which reads the query field again, so
        // a retry repeats the current search.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
    }

    /**
     * describe ：查询车辆当前进行中的订单
     */
    private void loadCarOrderStatus(String carId) {
        // Asks for the orders with status START on this car; the reply goes to the inline
        // callback, not to onResult.
        LogUtils.log("RentCarWaitSatutsFragment", "id:" + carId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("carId", carId + "");
        map.put("orderStatus", "START");
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        LogUtils.log("RentCarWaitSatutsFragment", map.toString());
        requestTask.setCallback(new RequestTask.RequestCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> paramebers) {
                // A reply with no "model" is dropped without any message. The isAdded check avoids
                // getString and dialogs on a detached fragment.
                if (!isAdded() || map.get("model") == null) {
                    return;
                }
                Map<String, Object> result = JsonUtils.toMap(map.get("model").toString());
                List<CarDetailBean.OrderCarDTOListBean> orderCarDTOListBeen = JsonUtils.fromJson(result.get("orderCarDTOList").toString(), new
                        TypeToken<List<CarDetailBean.OrderCarDTOListBean>>() {
                        });
                // An empty or unparsable order list shows the oncartaks toast instead of the
                // dialog.
                if (orderCarDTOListBeen != null && orderCarDTOListBeen.size() != 0) {
                    showOrderDialog(orderCarDTOListBeen);
                } else {
                    showToast(getString(R.string.oncartaks));
                }
            }
        });

        requestTask.execute(CarEasyApiConstants.carOrderDetailListUrl, map);
    }

    /**
     * describe ：弹出正在执行任务
     */
    private void showOrderDialog(List<CarDetailBean.OrderCarDTOListBean> beenList) {
        View dialogView = View.inflate(getActivity(), R.layout.car_easy_show_driver_task_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), dialogView);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        // The title uses the first order's carNo. loadCarOrderStatus calls this method only with a
        // non-empty list.
        if (!JsonUtils.isEmpty(beenList.get(0).getCarNo())) {
            String msg = "车辆" + beenList.get(0).getCarNo() + "当前任务状态";
            tvTitle.setText(msg);
        }
        final ListView listView = (ListView) dialogView.findViewById(R.id.driverlistView);
        final TextView tvDriverTextViewShow = (TextView) dialogView.findViewById(R.id.drivertextViewshow);
        final TextView tvDialogCancel = (TextView) dialogView.findViewById(R.id.dialogCancel);
        final TextView tvDialogSubmit = (TextView) dialogView.findViewById(R.id.dialogSubmit);
        if (beenList == null || beenList.size() == 0) {
            tvDriverTextViewShow.setText(R.string.oncartaks);
            tvDriverTextViewShow.setVisibility(View.VISIBLE);
        } else {
            //加载数据
            listView.setAdapter(new OrderCarListAdapter(getActivity(), beenList));
        }
        // Cancel and submit both just close the dialog; nothing is sent.
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void resetAndSearch() {
        requestMode = 2;
        offset = 0;
        startSearch();
    }

    //发送网络请求，获取车辆状态监控首页信息列表信息
    private void requestCarList() {

        // With no network, only the error layout is shown. The refresh spinner started by the
        // caller is stopped here.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // Hides any stale empty or error view before sending, so the list is visible while the
            // reply is awaited.
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

            Map<String, String> mapParam = new HashMap<>();
            mapParam.put("offset",offset+"");
            mapParam.put("status","RUNNING");
            mapParam.put("organId", organId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            // Uses the same request type and endpoint as requestCarsByNo; only the carNo parameter
            // is absent.
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.obtCarStatusUrl, mapParam);

        } else {
            errorLayout.setVisibility(View.VISIBLE);
            updateRefreshState();
        }
    }

    /**
     * true hides both the list and the refresh layout, so pull-to-refresh is unavailable until the
     * empty view is tapped, which calls resetAndSearch.
     */
    private void showEmptyState(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        listView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoad() {
        // Mode 1 makes onResult append the page. With pages of 10, the first load-more sends
        // offset 10 and the next sends 20, in the current search mode.
        requestMode = 1;
        offset += 10;
        Log.e(TAG, "onLoad");
        doSearch();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> params) {
        if (!isAdded())
            return;
        // Clearing dataLoaded here means only the first setUserVisibleHint after initListData
        // triggers an automatic refresh; later visibility changes do not reload until dataLoaded
        // is set true again.
        dataLoaded = false;
        Log.e(TAG, "ResultMap:" + map.toString());
        // Only the exact "success" string counts as success. A missing result string falls to the
        // system error branch.
        String reqResultStr = (String) map.get("result");
        if (!TextUtils.isEmpty(reqResultStr)) {
            if (!reqResultStr.equals("success")) {
                // A failed load-more is reported as no more cars and keeps the list shown. A
                // failed refresh or search shows the server message and the empty view.
                if (requestMode == 1) {
                    CommonUtils.showMessage(getActivity(), getString(R.string.nomorecars));
                    updateRefreshState();
                    showEmptyState(false);
                } else {
                    // Expects a "message" entry in every failed reply that is not a load-more.
                    CommonUtils.showMessage(getActivity(), map.get("message").toString());
                    updateRefreshState();
                    showEmptyState(true);
                }
            } else {
                reqResultStr = map.get("model").toString();
                Log.e(TAG, "reqResultStr:" + reqResultStr);
                Map<String, Object> resultMap = JsonUtils.toMap(reqResultStr);
                List<CarStatusBean.CarBaseDTOListBean> list = JsonUtils.fromJson(resultMap.get("carBaseDTOList").toString(), new
                        TypeToken<List<CarStatusBean.CarBaseDTOListBean>>() {
                        });
                // An empty page clears the list on refresh, and the check below then shows the
                // empty view. On load-more it only shows a toast and keeps the rows.
                if (list == null || list.size() == 0) {
                    if (requestMode == 2) {
                        Log.e(TAG, "refresh clear");
                        carList.clear();
                    } else {
                        Log.e(TAG, "onload no data");
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (requestMode == 2) {
                        carList.clear();
                        carList.addAll(list);
                    } else if (requestMode == 1) {
                        carList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    showEmptyState(false);
                }
                // Also runs after a non-empty merge, so the empty view appears only when the final
                // list has no cars.
                if (carList == null || carList.size() == 0) {
                    showEmptyState(true);
                }
                updateRefreshState();
            }
        } else {
            CommonUtils.showMessage(getActivity(), getString(R.string.system_error));
            updateRefreshState();
            showEmptyState(true);
        }
    }


    /**
     * Stops only the indicator that belongs to the current mode; mode -1 stops neither.
     */
    private void updateRefreshState() {
        if (requestMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestMode == 1) {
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
        requestMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear) {
            // Clearing the text fires afterTextChanged with an empty field, which starts an
            // unfiltered search.
            queryEdit.setText("");
        } else if (id == R.id.search) {
            startSearch();
        }
    }


    /**
     * Only afterTextChanged acts: it toggles the clear button and runs a search when the field
     * empties.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: deleting the last character gives length 0, so the clear button hides and
            // startSearch runs with empty text. isSearching then becomes false and requestCarList
            // is sent.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                startSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

    }
}
