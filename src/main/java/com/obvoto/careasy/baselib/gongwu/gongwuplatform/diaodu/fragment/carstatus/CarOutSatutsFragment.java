/*
 * Shows a paged, searchable list of cars in the "USE" dispatch status for the user's organization,
 * and opens a dialog of a car's current tasks when its row is tapped. onViewCreated binds the
 * views, reads search history and user info from shared preferences, builds the adapter, and then
 * wires the refresh, load-more and reload handlers. Every list request goes through loadData,
 * which picks the keyword search or the plain listing from isSearching, and every list response
 * comes back to onResult. The requestType and offset fields are shared state: 2 means a first page
 * that replaces the list and 1 means an appended page, and onResult and finishRefresh branch on
 * it, so it must be set before each request.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.OrderCarAdapter;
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

/**
 * 车辆调度状态
 */
public class CarOutSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    public static String TAG = CarOutSatutsFragment.class.getName();
    private ExtendedListView listView;
    private View headerView;
    private LinearLayout emptyView, noNetLayout;
    private Button reloadButton, reloadNetButton;
    private RefreshLayout refreshLayout;
    /**
     * Read from the "user_info_car" preferences in initData4 and passed straight to
     * CarStatusAdapter.
     */
    String roleType, areaId, isMajor, isDiaodu;
    private SharedPreferences historyPrefs;
    private AutoCompleteTextView searchEdit;
    private ImageButton clearButton;
    private Button searchButton;
    /**
     * Stays -1 until initData4 sets it to 2. After that it is 2 for a first page and 1 for a
     * load-more, and while it is -1 finishRefresh stops neither indicator.
     */
    private int requestType = -1;
    private ArrayAdapter<String> historyAdapter;
    private CarStatusAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing or adding to it and then
     * notifying the adapter changes the rows; itemClickListener also indexes into it by row
     * position.
     */
    private List<CarStatusBean.CarBaseDTOListBean> carList;
    /**
     * Paging position sent to the server. It is reset to 0 on refresh, grows by 10 on each
     * load-more and goes back by 10 when a load-more fails; for example, after two load-mores it
     * is 20, and a failing third load-more turns 30 back into 20.
     */
    private int offset;
    /**
     * Set in initData4 and cleared by the first response of any kind, so becoming visible triggers
     * a load only until something has come back.
     */
    private boolean shouldRefresh = false;
    /**
     * The trimmed text captured by searchFromInput, kept so that load-more and refresh page
     * through the same search.
     */
    private String keyword = "";
    /**
     * Set by saveSearchHistory: true only when the last captured keyword was non-empty.
     */
    private boolean isSearching = false;
    /**
     * Taken from the "organId" entry of the stored str_gongwu JSON; it stays empty when that value
     * is empty or does not parse to a map.
     */
    private String organId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.car_easy_carstatus_out, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData4 and initListeners both use the views bound by initViews, so this order must
        // hold.
        initViews(view);
        initData4();
        initListeners();
    }

    /**
     * 初始化views
     */
    private void initViews(View v) {

        refreshLayout = (RefreshLayout) v.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) v.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        noNetLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) v.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) v.findViewById(R.id.loadagain);

        searchEdit = (AutoCompleteTextView) v.findViewById(R.id.query);
        clearButton = (ImageButton) v.findViewById(R.id.search_clear);
        searchButton = (Button) v.findViewById(R.id.search);

        // Both buttons are routed to this fragment's onClick.
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);


        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);

        // Emptying the field, by typing or by the clear button, reruns the search so the full list
        // returns.
        searchEdit.addTextChangedListener(new SearchTextWatcher());
    }

    /**
     * 初始化搜索历史、用户信息和listView
     */
    private void initData4() {
        // The history is one comma-separated string stored under "historykey", with each entry
        // followed by a comma.
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = historyPrefs.getString("historykey", "");
        setupSearchHistory(history);

        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = preferences.getString("role_type", "");
        areaId = preferences.getString("areaid", "");
        isMajor = preferences.getString("ismajor", "");
        isDiaodu = preferences.getString("isdiaodu", "");
        String str_gongwu = preferences.getString("str_gongwu", "");

        if (!TextUtils.isEmpty(str_gongwu)) {
            Map<String, Object> organMap = JsonUtils.toMap(str_gongwu);
            if (organMap != null) {
                organId = (String) organMap.get("organId");
            }
        }

        carList = new ArrayList<CarStatusBean.CarBaseDTOListBean>();
        int hasHeader = listView.getHeaderViewsCount();

        adapter = new CarStatusAdapter(getActivity(), carList, roleType, areaId, isMajor, isDiaodu, itemClickListener);

        listView.setAdapter(adapter);

        Log.e("gac", "initData");
        // No request is sent here; the first load starts from setUserVisibleHint while
        // shouldRefresh is true, or from a pull-to-refresh.
        requestType = 2;
        shouldRefresh = true;
    }

    /**
     * Both paths send the current offset, and the result arrives in onResult either way.
     */
    private void loadData() {
        if (isSearching) {
            Log.e(TAG, "searchWithParms");
            searchByCarNo(keyword);
        } else {
            Log.e(TAG, "search no params");
            loadListData();
        }
    }

    private void setupSearchHistory(String history) {
        // String.split drops trailing empty strings, so "a,b," gives two entries, while an empty
        // history gives a single empty entry.
        String[] historyArray = history.split(",");
        historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, historyArray);
        // Only the last 10 entries are offered; these are the newest, since new searches are
        // appended to the end.
        if (historyArray.length > 10) {
            String[] current10Histories = new String[10];
            // With 13 entries this copies indices 3 to 12.
            System.arraycopy(historyArray, historyArray.length - 10, current10Histories, 0, 10);
            historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, current10Histories);
        }
        searchEdit.setAdapter(historyAdapter);
        // Choosing a suggestion runs a new search with the text in the field.
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchFromInput();
            }
        });
    }

    /**
     * Resets paging, captures the keyword, saves history (which also sets isSearching), empties
     * the list and then posts the request. The Thread object is used only as a Runnable: post runs
     * its run() on the UI thread and never starts it.
     */
    private void searchFromInput() {
        offset = 0;
        keyword = searchEdit.getText().toString().trim();
        saveSearchHistory();
        if (carList != null) {
            carList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                // The type is set inside the posted runnable, so it is in place when loadData
                // sends the request.
                requestType = 2;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
    }

    /**
     * 根据查询关键字查询数据
     */
    private void searchByCarNo(String str) {
        // These are the same parameters as the plain listing plus carNo, with the same method and
        // callback, so onResult handles both responses alike.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("offset", offset + "");
        mapParams.put("status", "USE");//调度状态：USE(已发车中)
        mapParams.put("carNo", str);
        mapParams.put("organId", organId);
        RequestTask rt = new RequestTask(getActivity(), null);
        rt.setMethod(2);
        rt.setCallback(this);
        rt.execute(CarEasyApiConstants.doCarStatusUrl, mapParams);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field hides the clear button and searches with an empty keyword, which sets
            // isSearching to false and reloads the unfiltered list.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                searchFromInput();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Appends the trimmed input plus a comma and commits synchronously. Empty input saves nothing,
     * but it still sets isSearching to false. The dropdown adapter is not rebuilt here.
     */
    private void saveSearchHistory() {
        String str = searchEdit.getText().toString().trim();
        String history = historyPrefs.getString("historykey", "");
        StringBuilder sb = new StringBuilder(history);
        if (!TextUtils.isEmpty(str)) {
            isSearching = true;
            sb.append(str + ",");
            // The check matches the whole entry ",str," so a keyword that only ends another
            // stored entry, such as "12" after "A12", is still saved.
            if (!("," + history).contains("," + str + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", sb.toString());
                editor.commit();
            }
        } else {
            isSearching = false;
        }
    }

    /**
     * 用户可见时刷新
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The refresh is started before the call to super. It only fires while no response has yet
        // come back.
        if (isVisibleToUser && shouldRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // The fragment itself handles both pull-to-refresh and load-more.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reloadFromStart();
            }
        });
    }

    /**
     * The no-network layout, the empty view and both reload buttons all lead here. The current
     * search text is kept, and searchFromInput resets offset and requestType again.
     */
    private void reloadFromStart() {
        requestType = 2;
        offset = 0;
        searchFromInput();
    }

    /**
     * item点击
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Each row view carries its position as an Integer tag under R.id.rl_car_message, which is
        // used as an index into carList.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_car_message) {
                int index = (Integer) v.getTag(R.id.rl_car_message);
                String carId = carList.get(index).getCarId();
                if (!JsonUtils.isEmpty(carId)) {
                    loadCarTaskInfo(carId);
                }
            }

        }
    };

    /**
     * 获取车辆当前任务
     */
    private void loadCarTaskInfo(String id) {
        // This request uses method 0 and its own callback rather than onResult, so it leaves
        // requestType, offset and the list untouched.
        LogUtils.debug("RentCarWaitSatutsFragment", "id:" + id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("carId", "" + id);
        map.put("status", "USE");
        RequestTask rt = new RequestTask(getActivity(), null);
        rt.setMethod(0);
        LogUtils.debug("RentCarWaitSatutsFragment", map.toString());
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> reqResult, Map<String, String> error) {

                // The response is dropped when the fragment is detached or "model" is missing.
                if (!isAdded() || reqResult == null || reqResult.get("model") == null) {
                    return;
                }
                // The "model" value is parsed to a map. A missing orderBaseDTOList or an empty
                // list shows the oncartaks toast instead of the dialog.
                Map<String, Object> result = JsonUtils.toMap(reqResult.get("model").toString());
                if (result == null || result.get("orderBaseDTOList") == null) {
                    showToast(getString(R.string.oncartaks));
                    return;
                }
                List<CarDetailBean.OrderCarDTOListBean> drivers = null;
                drivers = JsonUtils.fromJson(result.get("orderBaseDTOList").toString(),
                        new TypeToken<List<CarDetailBean.OrderCarDTOListBean>>() {
                        });

                if (drivers == null || drivers.size() == 0) {

                    showToast(getString(R.string.oncartaks));
                    return;
                }

                showTaskDialog(drivers);
            }
        });
        rt.execute(CarEasyApiConstants.carTaskByCarIdAndStatusUrl, map);
    }

    /**
     * 显示车辆任务对话框
     */
    private void showTaskDialog(List<CarDetailBean.OrderCarDTOListBean> drivers) {
        // The title is taken from the first entry's carNo, which needs a non-empty list; the only
        // caller checks for that. Both buttons only dismiss the dialog.
        View view = View.inflate(getActivity(), R.layout.car_easy_show_driver_task_dialog, null);

        final Dialog dialog = CommonUtils.createDialog(getActivity(), view);
        TextView titleShown = (TextView) dialog.findViewById(R.id.title);
        if (!JsonUtils.isEmpty(drivers.get(0).getCarNo())) {
            titleShown.setText("车辆" + drivers.get(0).getCarNo() + "当前任务状态");
        }
        ListView listView = (ListView) view.findViewById(R.id.driverlistView);
        TextView contentView = (TextView) view.findViewById(R.id.drivertextViewshow);

        TextView cancel = (TextView) view.findViewById(R.id.dialogCancel);
        TextView submit = (TextView) view.findViewById(R.id.dialogSubmit);

        if (drivers == null || drivers.size() == 0) {

            contentView.setText(R.string.oncartaks);
            contentView.setVisibility(View.VISIBLE);
        } else {
            OrderCarAdapter detailAdapter = new OrderCarAdapter(getActivity(), drivers);
            listView.setAdapter(detailAdapter);
        }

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
     * The request path hides the empty and no-network layouts first, so a stale message does not
     * cover the list while it loads.
     */
    private void loadListData() {
        // Without a network no request is sent and no callback comes back, so the refresh spinner
        // started by the caller is stopped here.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("offset", offset + "");
            mapParams.put("status", "USE");//调度状态：USE(已发车中)
            mapParams.put("organId", organId);
            RequestTask rt = new RequestTask(getActivity(), null);
            rt.setMethod(2);
            Log.e("gac", "Request Message");
            rt.setCallback(this);
            rt.execute(CarEasyApiConstants.doCarStatusUrl, mapParams);
        } else {

            noNetLayout.setVisibility(View.VISIBLE);
            finishRefresh();
        }
    }

    /**
     * Shows either the empty view or the list together with its refresh layout, never both.
     * Tapping the empty view reloads.
     */
    private void showEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // If a search is active, loadData reloads the first page of that search rather than the
        // full list.
        requestType = 2;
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
    public void onLoadMore() {
        // The offset moves forward by 10 before the request, which matches the page size the
        // failure branches roll back; for example, 0 becomes 10.
        requestType = 1;
        offset = offset + 10;
        Log.e(TAG, "onLoad");
        loadData();
    }

    @Override
    public void onResult(Map<String, Object> reqResult, Map<String, String> error) {
        // Responses that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        shouldRefresh = false;
        Log.e(TAG, "ResultMap:" + reqResult.toString());
        // There are three outcomes. A missing or empty "result" gives a system-error toast. Any
        // value other than "success" is handled per request type. "success" parses
        // model.carBaseDTOList.
        String res = (String) reqResult.get("result");
        if (!TextUtils.isEmpty(res)) {
            if (!res.equals("success")) {
                // A failed load-more keeps the rows already shown and toasts that there are no
                // more cars. A failed refresh shows the server's "message" and the empty state.
                if (requestType == 1) {
                    offset = offset - 10;
                    CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                    finishRefresh();
                    showEmptyState(false);
                } else {

                    CommonUtils.showToast(getActivity(), reqResult.get("message").toString());
                    finishRefresh();
                    showEmptyState(true);
                }
            } else {
                String reqResultStr = reqResult.get("model").toString();
                Log.e(TAG, "reqResultStr:" + reqResultStr);
                List<CarStatusBean.CarBaseDTOListBean> drivers = null;
                // The "model" string is parsed to a map, and its carBaseDTOList entry is turned
                // back into a string and parsed as a typed list.
                drivers = JsonUtils.fromJson(JsonUtils.toMap(reqResultStr).get("carBaseDTOList").toString(),
                        new TypeToken<List<CarStatusBean.CarBaseDTOListBean>>() {
                        });

                // An empty page clears the list on refresh; on load-more it keeps the list and
                // shows a no-data toast.
                if (drivers == null || drivers.size() == 0) {
                    if (requestType == 2) {
                        Log.e(TAG, "refresh clear");
                        carList.clear();
                    } else {
                        Log.e(TAG, "onload no data");
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (requestType == 2) {
                        carList.clear();
                        carList.addAll(drivers);
                    } else if (requestType == 1) {
                        carList.addAll(drivers);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The empty state follows the final list size in both the empty and non-empty
                // branches.
                showEmptyState(carList == null || carList.size() == 0);
                finishRefresh();
            }
        } else {
            if (requestType == 1) {
                offset = offset - 10;
            }
            CommonUtils.showToast(getActivity(), getString(R.string.systemerror));
            finishRefresh();
            showEmptyState(true);
        }
    }

    /**
     * Stops whichever indicator the current request type started: the pull spinner for 2, the
     * footer loading state for 1.
     */
    private void finishRefresh() {
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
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
            // Setting empty text fires SearchTextWatcher, which runs the search, so no extra call
            // is needed here.
            searchEdit.setText("");

        } else if (i == R.id.search) {
            searchFromInput();
        }
    }
}
