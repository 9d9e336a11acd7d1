/*
 * Shows the cars of the user's organization grouped by car type in an expandable list, lets the
 * user search them, and hands the tapped car back to the caller. onCreate sets up the action bar,
 * reads the cars already assigned from the intent, builds the views and then starts a refresh. The
 * refresh posts a request with the organ id from shared preferences. A successful JSON car list is
 * grouped by type name, cars whose plate number matches an assigned car are dropped, and a new
 * adapter is bound and re-filtered with the last search text. While a query is present the filter
 * callback expands every matching group; otherwise it restores the expanded states recorded from
 * group clicks, which are keyed by type name.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DiaoDuSelectCarNewAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.ExpandableCarList;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车辆页面
 */
public class SelectCarActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener{

    private ExpandableListView carListView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private AutoCompleteTextView queryInput;
    /**
     * Only onRefresh assigns this, always to 2. That value is what lets a response rebuild the
     * groups, show the empty state and stop the refresh indicator.
     */
    private int loadMode;
    private int pageIndex = 0;
    /**
     * Last text typed into the search box. It is reapplied after every reload so a refresh keeps
     * the current search, and it stays null until the user types after the first load.
     */
    private String queryText;

    private DiaoDuSelectCarNewAdapter carAdapter;
    /**
     * Current grouped car list passed to the adapter. It is replaced on each non-empty reload and
     * cleared on an empty one.
     */
    private List<ExpandableCarList> carTypeGroups = new ArrayList<>();
    /**
     * Keyed by car type name rather than position, because filtering changes group indices while a
     * type name stays stable. Types never clicked have no entry and are treated as collapsed.
     */
    private Map<String, Boolean> groupExpandedStates = new HashMap<>();

    /**
     * Cars already assigned, whose plate numbers are excluded from the list. It becomes null if
     * the intent lacks the extra, which removeAssignedCars accepts.
     */
    private List<HasPaiCarModel> assignedCars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_diaodu_selectcars_new);

        // Order matters here: assignedCars must be read before the first request groups the
        // response, and initViews must run before onRefresh uses swipeRefresh.
        onSaved();
        readIntent();
        initViews();
        onRefresh();
    }

    /**
     * Replaces the action bar with a custom title and a back button that finishes the activity.
     * Nothing happens when the theme provides no action bar.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.selectcar));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the caller's list; a missing extra yields null here.
            assignedCars = (List<HasPaiCarModel>) intent.getSerializableExtra("mHasPaiCarListData");
        }
    }

    private void initViews() {
        carListView = (ExpandableListView) findViewById(R.id.list);
        carListView.setOnChildClickListener(this);
        // A fully transparent selector hides the pressed highlight on rows.
        carListView.setSelector(new ColorDrawable(0x00000000));
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_check_container);
        swipeRefresh.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        swipeRefresh.setOnRefreshListener(this);

        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.car_easy_search_bar_with_selsect_car, null);
        // The search bar is added as a list header here, before setupAdapter ever sets an adapter.
        carListView.addHeaderView(header);
        queryInput = (AutoCompleteTextView) header.findViewById(R.id.query);
        queryInput.addTextChangedListener(new SearchTextWatcher());
        queryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("DiaoDuSelect", "hasFocus: " + hasFocus);
            }
        });
        // Keeps search-box focus in step with the soft keyboard, giving it focus when the keyboard
        // shows and clearing it when the keyboard hides.
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                queryInput.requestFocus();
            }

            @Override
            public void onKeyboardHidden(int height) {
                queryInput.clearFocus();
            }
        });
    }

    /**
     * A new adapter is built on every reload, so the filter callback and group-click listener are
     * attached again each time.
     */
    private void setupAdapter(List<ExpandableCarList> mCarTypeGroups) {
        carAdapter = new DiaoDuSelectCarNewAdapter(this, mCarTypeGroups, true);
        carAdapter.setFilterCallback(new DiaoDuSelectCarNewAdapter.FilterCallback() {
            @Override
            public void onFiltered(CharSequence query, List<ExpandableCarList> filteredGroups) {
                if (filteredGroups != null) {
                    if (!TextUtils.isEmpty(query)) {
                        // With a non-empty query, every filtered group is expanded so the matches
                        // are visible without extra taps.
                        for (int i = 0; i < filteredGroups.size(); i++) {
                            carListView.expandGroup(i);
                        }
                    }else {
                        // 恢复展开状态
                        for (int i = 0; i < filteredGroups.size(); i++) {
                            // Indices here are positions in the filtered list, and the stored
                            // state is looked up by that group's type name. A null entry counts as
                            // collapsed.
                            if (groupExpandedStates.get(filteredGroups.get(i).getCarTypeName()) != null && groupExpandedStates.get(filteredGroups.get(i).getCarTypeName())) {
                                carListView.expandGroup(i);
                            } else {
                                carListView.collapseGroup(i);
                            }
                        }
                    }
                }
            }
        });
        carListView.setAdapter(carAdapter);
        carListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 点击group时自己处理逻辑
                String carTypeName = carAdapter.getGroup(groupPosition).getCarTypeName();
                // This runs before the list toggles the group, so the stored value is the state
                // after the click. For example, tapping a collapsed group stores true. Returning
                // false lets the list perform the toggle itself.
                if (parent.isGroupExpanded(groupPosition)) {
                    groupExpandedStates.put(carTypeName, false);
                }else {
                    groupExpandedStates.put(carTypeName, true);
                }
                return false;
            }
        });
    }

    /**
     * For each assigned car, this removes from every group each car with the same non-empty plate
     * number. For example, assigned [A1] and group Sedan [A1, B2] leave Sedan [B2]. The group
     * lists are changed in place, and a group emptied this way is kept.
     */
    private List<ExpandableCarList> removeAssignedCars(List<HasPaiCarModel> pAssignedCars ,List<ExpandableCarList> mCarTypeGroups){
        if (pAssignedCars != null && pAssignedCars.size() != 0) {
            for (HasPaiCarModel hasPaiCar : pAssignedCars) {
                if (mCarTypeGroups != null && !mCarTypeGroups.isEmpty()) {
                    for (ExpandableCarList carlist : mCarTypeGroups) {
                        if (carlist.getCarList() != null) {
                            Iterator<StartCarListBean> iterator = carlist.getCarList().iterator();
                            while(iterator.hasNext()){
                                StartCarListBean car = iterator.next();
                                if (!JsonUtils.isEmpty(hasPaiCar.getCarNo()) && !JsonUtils.isEmpty(car.getCarNo())) {
                                    if (hasPaiCar.getCarNo().equals(car.getCarNo())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }else {
                    // A null or empty group list makes the whole result null once there is at
                    // least one assigned car.
                    mCarTypeGroups = null;
                    break;
                }
            }
        }
        return mCarTypeGroups;
    }

    /**
     * Groups cars in order of first appearance. For example, types [Van, Sedan, Van] give Van with
     * two cars, then Sedan with one. It returns null for a null or empty input.
     */
    private List<ExpandableCarList> groupByCarType(List<StartCarListBean> mCarNosListPrimary){
        if (mCarNosListPrimary != null && !mCarNosListPrimary.isEmpty()) {
            // 根据carTypeName对车辆数据进行分组
            Map<String, List<StartCarListBean>> carTypeMap = new LinkedHashMap<>();  // LinkedHashMap保持插入顺序
            for (StartCarListBean car : mCarNosListPrimary) {
                // 车辆类型可能为空
                if (JsonUtils.isEmpty(car.getCartypeName())) {
                    // 手动指定类型
                    car.setCartypeName(getString(R.string.unknown_car_type));
                }

                if (!carTypeMap.containsKey(car.getCartypeName())) {
                    List<StartCarListBean> carList = new ArrayList<>();
                    carList.add(car);
                    carTypeMap.put(car.getCartypeName(), carList);
                }else {
                    List<StartCarListBean> carList = carTypeMap.get(car.getCartypeName());
                    if (carList != null) {
                        carList.add(car);
                    }

                }
            }
            List<ExpandableCarList> carTypeList = new ArrayList<>();
            for (Map.Entry<String, List<StartCarListBean>> entry : carTypeMap.entrySet()) {
                ExpandableCarList carType = new ExpandableCarList();
                carType.setCarTypeName(entry.getKey());
                carType.setCarList(entry.getValue());
                carTypeList.add(carType);
            }
            // Assigned cars are removed only after grouping, so a type whose cars are all assigned
            // still appears as an empty group.
            carTypeList = removeAssignedCars(assignedCars, carTypeList);
            return carTypeList;
        }else {
            return null;
        }
    }

    private void requestCarList() {

        // A missing organ id is sent as an empty string.
        SharedPreferences spfCar = CommonUtils.getSharedPreferences(this, "user_info_car");
        String organId = spfCar.getString("organid", "");

        Map<String, String> map =new HashMap<>();
        RequestTask task = new RequestTask(this, null);
        map.put("organId" , organId);
        task.setRequestMode(2);

        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> mapp, Map<String, String> headmap) {
                try {
                    // A response without the "result" key, or later without "model", throws here,
                    // and the catch below turns that into the data-error toast.
                    if("success".equals(mapp.get("result").toString())) {
                        String modelMap = mapp.get("model").toString();
                        // A null from JsonUtils.toMap leads to the exception below, which is
                        // reported the same way as any other parse failure.
                        if (JsonUtils.toMap(modelMap) != null) {
                            List<StartCarListBean> cars =
                                    JsonUtils.fromJson(modelMap, new com.google.gson.reflect.TypeToken<List<StartCarListBean>>() {});
                            LogUtils.log("zkml", "mCarNosListPrimary: " + carTypeGroups);
                            if (cars != null && cars.size() != 0) {
                                // A non-empty list rebuilds the groups only in mode 2; otherwise
                                // carTypeGroups keeps its previous contents.
                                if (loadMode == 2) {
                                    carTypeGroups = groupByCarType(cars);
                                }
                            } else {
                                if (loadMode == 2) {
                                    /*加载初始数据时的空状态*/
                                    carTypeGroups.clear();
                                    setEmptyState(true);
                                }else {
                                    showToast(getString(R.string.no_data));
                                }
                            }
                            // The adapter is rebound even for an empty result, and the saved query
                            // is then reapplied so the visible rows match the search box.
                            setupAdapter(carTypeGroups);
                            applyFilter();
                            stopRefreshing();
                        } else {
                            throw new IllegalStateException("modelMap is null");
                        }
                    } else {
                        // On a non-success result, the server message is shown and the refresh
                        // indicator is stopped.
                        stopRefreshing();
                        String message = mapp.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    LogUtils.log("zkml", "e--->" + e);
                    showToast(getString(R.string.data_exception));
                    stopRefreshing();
                }
            }
        });
        task.execute(DriverReimbursementUrls.obtCarInfoByOrganIdUrl, map);

    }

    /**
     * Switches between the empty view and the list together with its refresh container.
     */
    private void setEmptyState(boolean state) {
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
        carListView.setVisibility(state ? View.GONE : View.VISIBLE);
        swipeRefresh.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    private void stopRefreshing() {
        // The indicator is stopped only for refresh-mode loads, which are the only loads that show
        // it.
        if (loadMode == 2) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void applyFilter() {
        // Passes the saved query, which may be null before the user has typed.
        if (carAdapter != null && carAdapter.getFilter() != null) {
            carAdapter.getFilter().filter(queryText);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (carAdapter != null) {
            // Returns the tapped car with result code 3 under the "mStartCarListBean" key and
            // closes the page. Returning true marks the click as handled.
            StartCarListBean bean = carAdapter.getChild(groupPosition, childPosition);
            if (bean != null) {
                Intent intent = new Intent();
                intent.putExtra("mStartCarListBean", bean);
                setResult(3, intent);
                finish();
            }
        }
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public void onRefresh() {
        // Runs both on first creation and on each pull-to-refresh gesture.
        loadMode = 2 ;
        pageIndex = 0 ;
        // The posted Thread serves only as a Runnable, so its run method executes on the UI thread
        // without a new thread starting. Posting lets the indicator show after the layout is
        // attached.
        swipeRefresh.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                requestCarList();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * The query is saved only once an adapter exists, so text typed before the first load
         * finishes is not reapplied by applyFilter.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (carAdapter != null && carAdapter.getFilter() != null) {
                queryText = s.toString();
                carAdapter.getFilter().filter(s.toString());
            }
        }
    }
}
