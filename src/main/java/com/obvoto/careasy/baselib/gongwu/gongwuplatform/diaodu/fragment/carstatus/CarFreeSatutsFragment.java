/*
 * Shows a paged list of cars with status FREE for the user's organization, with pull-to-refresh,
 * load-more and a search box that keeps a comma-separated history. After bindViews, loadData reads
 * stored user info and history, builds the adapter and starts onRefresh. onRefresh, search and
 * reloadData reset offset to 0 and set requestType to 2; onLoad adds 10 to offset and sets
 * requestType to 1. doSearch then sends either a keyword search or the plain list request to the
 * same status URL, and onResult replaces or appends rows according to requestType. The shared
 * fields requestType, offset and searching must be set before a request, because the response
 * handling and stopRefreshing read them afterwards.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.carstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆状态（空闲）
 */
public class CarFreeSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    public static String TAG = CarFreeSatutsFragment.class.getName();

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout retryLayout;
    private Button loadAgainButton;
    private Button loadAgainNetButton;
    private View headerView;
    private AutoCompleteTextView queryInput;
    private ImageButton clearButton;
    private Button searchButton;
    private CarStatusAdapter adapter;
    private List<CarStatusBean.CarBaseDTOListBean> carList;
    private SharedPreferences historyPrefs;
    private ArrayAdapter<String> suggestAdapter;
    /**
     * 2 marks a refresh whose result replaces the list and 1 a load-more whose result is appended;
     * -1 holds only until loadData sets 2. onResult and stopRefreshing read this value when a
     * response arrives, not when its request was sent.
     */
    private int requestType = -1;
    String isMajor;
    String isDispatch;
    /**
     * Trimmed query text captured by search(); doSearch sends it as carNo while searching is true.
     */
    private String keyword = "";
    /**
     * Set by saveSearchHistory: true when the query is non-empty. It decides which request
     * doSearch sends, and onRefresh and onLoad keep whatever mode the last search left.
     */
    private boolean searching = false;
    /**
     * Taken from the stored "str_gongwu" JSON; stays "" when that string is empty or cannot be
     * parsed into a map.
     */
    private String organId = "";
    String roleType;
    String areaId;
    /**
     * Paging offset sent with every request: 0 for a refresh, raised by 10 for each load-more, and
     * lowered by 10 again when a load-more fails.
     */
    private int offset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_carstatus_free, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because loadData uses queryInput and listView and its
        // onRefresh call uses refreshLayout.
        bindViews(view);
        loadData();
        Log.i("xyz", "from rentpaltform");
        setListeners();
    }

    private void bindViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        retryLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);

        //搜索框
        queryInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        searchButton = (Button) view.findViewById(R.id.search);

        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);

        // When the text becomes empty, the watcher runs search(), which brings back the unfiltered
        // list.
        queryInput.addTextChangedListener(new SearchTextWatcher());
    }

    private void loadData() {
        // History is kept as a single comma-separated string under "historykey".
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String searchHistory = historyPrefs.getString("historykey", "");
        setupSearchHistory(searchHistory);
        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        roleType = preferences.getString("role_type", "");
        areaId = preferences.getString("areaid", "");
        isMajor = preferences.getString("ismajor", "");
        isDispatch = preferences.getString("isdiaodu", "");

        String str_gongwu = preferences.getString("str_gongwu", "");
        if (!TextUtils.isEmpty(str_gongwu)) {
            Map<String, Object> baseinfo = JsonUtils.jsonToMap(str_gongwu);
            if (baseinfo != null) {
                organId = (String) baseinfo.get("organId");
            }
        }
        carList = new ArrayList<>();
        listView.getHeaderViewsCount();
        // onResult changes carList in place and then notifies this adapter, so the field is never
        // replaced after this point.
        adapter = new CarStatusAdapter(getActivity(), carList, roleType, areaId, isMajor, isDispatch, itemClickListener);
        listView.setAdapter(adapter);
        Log.e("abc", "initData");
        // The first load is handled as a refresh, so its result replaces the empty list.
        requestType = 2;
        onRefresh();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The retry area, the empty view and both reload buttons all route to reloadData.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    private void reloadData() {
        // reloadData goes through search(), so it also re-reads the current query and may add it
        // to the history.
        requestType = 2;
        offset = 0;
        search();
    }

    private void doSearch() {
        // searching reflects the most recent saveSearchHistory call, not the text currently in the
        // box.
        if (searching) {
            Log.e(TAG, "searchWithParms");
            searchCar(keyword);
        } else {
            Log.e(TAG, "search no params");
            loadCarList();
        }
    }

    private void setupSearchHistory(String s) {
        // String.split drops trailing empty strings, so "a,b," gives two entries; an empty history
        // gives one empty entry.
        String[] array = s.split(",");
        suggestAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, array);
        //最多显示10条
        if (array.length > 10) {
            String[] subarray = new String[10];
            // Keeps the last 10 entries, which are the most recently added ones. With 12 entries,
            // indices 2 to 11 are copied.
            System.arraycopy(array, array.length - 10, subarray, 0, 10);
            suggestAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, subarray);
        }

        queryInput.setAdapter(suggestAdapter);
        queryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // search() reads the input text itself rather than the clicked item.
                search();
            }
        });
    }

    private void search() {
        // search() resets paging, captures the keyword and sets searching through
        // saveSearchHistory. It then clears the displayed rows so old results disappear before the
        // response arrives.
        offset = 0;
        keyword = queryInput.getText().toString().trim();
        saveSearchHistory();

        if (carList != null) {
            carList.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }

        // The Thread is used only as a Runnable: View.post runs its run() on the main thread
        // later, and no new thread is started. Posting lets setRefreshing take effect after the
        // layout is ready.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                // requestType is set again here because onLoad may have changed it between posting
                // and running.
                requestType = 2;
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));
    }

    /**
     * 带参数查询车辆
     *
     * @param carNo
     */
    private void searchCar(String carNo) {
        Map<String, String> map = new HashMap<>();
        map.put("offset", "" + offset);
        // Same endpoint and fields as loadCarList, plus carNo holding the search keyword.
        map.put("status", "FREE");
        map.put("carNo", carNo);
        map.put("organId", organId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.doCarStatusUrl, map);
    }

    private void saveSearchHistory() {
        String s = queryInput.getText().toString().trim();
        String historyCollection = historyPrefs.getString("historykey", "");
        // The updated history string is built in advance but saved only when the entry is new.
        StringBuilder temp = new StringBuilder(historyCollection);
        if (!TextUtils.isEmpty(s)) {
            searching = true;
            // Each entry is stored followed by a comma. The duplicate check looks for ",text," in
            // the stored text with a leading comma added, so only whole entries match.
            temp.append(s + ",");
            if (!("," + historyCollection).contains("," + s + ",")) {
                //有新纪录
                SharedPreferences.Editor ed = historyPrefs.edit();
                // Example: with stored "a,bc," and input "b", ",a,bc," does not contain ",b,", so
                // the string saved is "a,bc,b,". Input "bc" would match and nothing would be
                // saved.
                ed.putString("historykey", temp.toString());
                ed.commit();
            }
        } else {
            // An empty query switches doSearch back to the unfiltered list request.
            searching = false;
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
            // This also fires when the clear button sets empty text, so clearing reloads the full
            // list.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                search();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_car_message) {
                // The adapter stores each row's position as a tag keyed by this same id.
                int position = (Integer) v.getTag(R.id.rl_car_message);
                onCarItemClick(position);
            }
        }
    };

    private void onCarItemClick(int position) {
        // Opens the location screen for the tapped car, passing its carNo and the platform value
        // "user".
        CarStatusBean.CarBaseDTOListBean carBaseDTOListBean = adapter.getCar(position);

        Intent intent = new Intent(getActivity(), PublicCarLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("carNo", carBaseDTOListBean.getCarNo());
        bundle.putString("platform", "user");
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void loadCarList() {
        // Without a network connection, the retry layout is shown and a load-more returns offset
        // to its previous value, so the next attempt asks for the same page.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // false here shows the list and hides the empty view; see setListVisible.
            setListVisible(false);
            emptyView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("offset", "" + offset);
            map.put("status", "FREE");
            map.put("organId", organId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            Log.e("abc", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.doCarStatusUrl, map);
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            if (requestType == 1) {
                offset -= 10;
            }
            stopRefreshing();
        }
    }

    /**
     * true shows the empty view and hides both the list and the refresh layout; false does the
     * opposite.
     */
    private void setListVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoad() {
        // requestType 1 makes onResult append the returned page instead of replacing the list.
        requestType = 1;
        // Assumes a page size of 10. The offset is advanced before the request and is rolled
        // back if the request fails.
        offset += 10;
        Log.e(TAG, "onLoad");
        doSearch();
    }

    @Override
    public void onResult(Map<String, Object> baseinfo, Map<String, String> stringStringMap) {
        // Responses that arrive after the fragment is detached are dropped, because getString and
        // getActivity need an attached fragment.
        if (!isAdded())
            return;
        Log.e(TAG, "ResultMap:" + baseinfo.toString());
        String result = (String) baseinfo.get("result");
        if (!TextUtils.isEmpty(result)) {
            if (result.equals("success")) {
                // "model" holds JSON whose "carBaseDTOList" entry is the array of cars for this
                // page.
                String reqResultStr = baseinfo.get("model").toString();
                Log.e(TAG, "reqResultStr:" + reqResultStr);
                Map<String, Object> map = JsonUtils.jsonToMap(reqResultStr);
                // This local carList shadows the field; this.carList is the list the adapter
                // displays.
                List<CarStatusBean.CarBaseDTOListBean> carList = JsonUtils.fromJson(map.get("carBaseDTOList").toString(), new TypeToken<List<CarStatusBean.CarBaseDTOListBean>>() {
                });
                // A non-empty page replaces the rows on a refresh and is appended on a load-more.
                if (carList != null && carList.size() != 0) {
                    if (requestType == 2) {
                        this.carList.clear();
                        this.carList.addAll(carList);
                    } else if (requestType == 1) {
                        this.carList.addAll(carList);
                    }
                    adapter.notifyDataSetChanged();
                    setListVisible(false);
                } else {
                    // An empty refresh clears the rows, and the empty view is then shown below. An
                    // empty load-more keeps the existing rows, shows a toast and leaves offset
                    // advanced.
                    if (requestType == 2) {
                        Log.e(TAG, "refresh clear");
                        this.carList.clear();
                    } else {
                        Log.e(TAG, "onload no data");
                        showToast(getString(R.string.no_data));
                    }
                }

                // The empty view is shown whenever the displayed list ends up empty, whatever the
                // request type.
                if (this.carList == null || this.carList.size() == 0) {
                    setListVisible(true);
                }

                stopRefreshing();
            } else {
                // A non-success load-more lowers offset by 10 and keeps the list shown. A
                // non-success refresh shows the server's message and the empty view but leaves the
                // previous rows in carList.
                if (requestType == 1) {
                    offset -= 10;
                    CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                    stopRefreshing();
                    setListVisible(false);
                } else {
                    CommonUtils.showToast(getActivity(), baseinfo.get("message").toString());
                    stopRefreshing();
                    setListVisible(true);
                }
            }
        } else {
            // A response with no "result" is treated as a system error; a load-more also lowers
            // offset by 10 here.
            if (requestType == 1) {
                offset -= 10;
            }
            CommonUtils.showToast(getActivity(), getString(R.string.systemerror));
            stopRefreshing();
            setListVisible(true);
        }
    }

    /**
     * 停止刷新动画
     */
    private void stopRefreshing() {
        // Only the indicator of the current request type is stopped; while requestType is -1,
        // neither is.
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
    public void onRefresh() {
        // Pull-to-refresh does not re-read the input, so it repeats the last search mode and
        // keyword from page 0.
        requestType = 2;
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
        int viewID = v.getId();
        if (viewID == R.id.search_clear) {
            // Setting empty text triggers SearchTextWatcher, which hides this button and runs
            // search().
            queryInput.setText("");
        } else if (viewID == R.id.search) {
            search();
        }
    }
}
