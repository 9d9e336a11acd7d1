/*
 * Shows the cars a dispatcher can pick and returns the chosen one to the calling screen. onCreate
 * reads the already-dispatched cars and the reimbursement flag from the intent, then onRefresh
 * starts loadCarData. The response handler groups the cars by type name, removes dispatched cars,
 * rebuilds the expandable adapter and re-runs the current search keyword through the adapter's
 * filter. The filter callback expands every group while a keyword is set. When the keyword is
 * empty it restores the open or closed state the user chose, kept in expandedStates by type name,
 * so tapped groups keep their state across reloads.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.ApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DiaoDuSelectCarNewAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.ExpandableCarList;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 调度选择车辆页面
 */
public class DiaoDuSelectCarActivityNew extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * 刷新布局
     */
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView carListView;
    private AutoCompleteTextView searchInput;
    private LinearLayout emptyView;

    /**
     * 适配器
     */
    private DiaoDuSelectCarNewAdapter adapter;

    /**
     * 请求类型
     */
    private int loadType;
    private int page = 0;

    /**
     * Read from the intent. When true, the request goes to carInfoByOrganIdUrl and carries the
     * organId parameter; otherwise it goes to carListToSendCarUrl with no parameters.
     */
    private boolean reimbursement;

    //分组后的车辆列表
    private List<ExpandableCarList> groupedCars = new ArrayList<>();
    //已派车的model
    private List<HasPaiCarModel> hasPaiCars = new ArrayList<>();
    //搜索关键字
    private String searchKeyword;
    //分组列表展开状态
    private Map<String, Boolean> expandedStates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_diaodu_selectcars_new);
        // The order matters: the intent extras must be read before onRefresh, because grouping
        // uses hasPaiCars and the request uses reimbursement. The views must exist before
        // onRefresh, because it posts to refreshLayout.
        onSaved();
        readIntentExtras();
        initViews();
        onRefresh();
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

    /**
     * 布局
     */
    private void onSaved(){
        // When the activity has no action bar, the custom title and back button are skipped and
        // nothing else changes.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView mTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            mTitle.setText(getResources().getString(R.string.selectcar));
            Button btn_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 获取其他页面传来的数据
     */
    private void readIntentExtras(){
        Intent intent = this.getIntent();
        if(null!=intent){
            // getSerializableExtra returns null when the extra is absent, which replaces the
            // initial empty list; removeHasPaiCars treats null as "nothing dispatched".
            hasPaiCars = (List<HasPaiCarModel>) intent.getSerializableExtra("mHasPaiCarListData");
            reimbursement = intent.getBooleanExtra("isReimbursement",false);
        }
    }

    private void initViews() {
        carListView = (ExpandableListView) findViewById(R.id.list);
        carListView.setOnChildClickListener(this); // 设置子项点击监听器
        carListView.setSelector(new ColorDrawable(0)); // 设置透明色
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        // 设置下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);

        // 设置搜索框
        View headView = getLayoutInflater().inflate(R.layout.car_easy_search_bar_with_selsect_car, null);
        carListView.addHeaderView(headView);
        searchInput = (AutoCompleteTextView) headView.findViewById(R.id.query);
        searchInput.addTextChangedListener(new CarSearchWatcher());

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("DiaoDuSelect", "hasFocus: " + hasFocus);
            }
        });
        // Ties the search box's focus to the keyboard: it gains focus when the keyboard opens and
        // loses it when the keyboard closes.
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                searchInput.requestFocus();
            }

            @Override
            public void onKeyboardHidden(int height) {
                searchInput.clearFocus();
            }
        });
    }

    /**
     * 设置分组适配器
     */
    private void setupAdapter(List<ExpandableCarList> primary) {
        // A new adapter replaces the old one on every load, so any state held by the previous
        // adapter is dropped.
        adapter = new DiaoDuSelectCarNewAdapter(this, primary);
        adapter.setFilterCallback(new DiaoDuSelectCarNewAdapter.FilterCallback() {
            @Override
            public void onFiltered(CharSequence constraint, List<ExpandableCarList> results) {
                // 过滤完成后的处理
                if (results != null) {
                    // TextUtils.isEmpty also treats a null constraint as empty, so the first
                    // applyFilter call, made while searchKeyword is still null, takes the restore
                    // branch.
                    if (!TextUtils.isEmpty(constraint)) {
                        // 有搜索词时，展开所有结果
                        for (int i = 0; i < results.size(); i++) {
                            // Expanding for search results does not write to expandedStates, so
                            // clearing the keyword brings back the groups the user had chosen to
                            // open.
                            carListView.expandGroup(i);
                        }
                    } else {
                        // 没有搜索词时，恢复折叠状态
                        for (int i = 0; i < results.size(); i++) {
                            // The null check is needed because unboxing a missing entry would
                            // throw. A type name the user never tapped therefore stays collapsed.
                            if(expandedStates.get(results.get(i).getCarTypeName())!=null&&expandedStates.get(results.get(i).getCarTypeName())) {
                                carListView.expandGroup(i); // 展开之前展开的组
                            }else {
                                carListView.collapseGroup(i); // 折叠其他组
                            }
                        }
                    }
                }
            }
        });
        carListView.setAdapter(adapter);
        carListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String carTypeName = adapter.getGroup(groupPosition).getCarTypeName();
                // The listener runs before the toggle, so an expanded group is about to close and
                // is stored as false. Returning false lets ExpandableListView perform its normal
                // expand or collapse.
                if(parent.isGroupExpanded(groupPosition)) {
                    expandedStates.put(carTypeName, false);
                }else{
                    expandedStates.put(carTypeName, true);
                }
                return false;
            }
        });
    }

    /**
     * 剔除已经派车的车辆
     */
    private List<ExpandableCarList> removeHasPaiCars(List<HasPaiCarModel> hasPaiCars,List<ExpandableCarList> response){
        // When nothing is dispatched, the response is returned as is, null included.
        if (hasPaiCars == null || hasPaiCars.size() == 0) {
            return response;
        }
        for (HasPaiCarModel hasPaiCarModel : hasPaiCars) {
            // This check only runs inside the loop, i.e. when there are dispatched cars; an empty
            // or null response then yields null.
            if (response == null || response.isEmpty()) {
                return null;
            }
            for(ExpandableCarList expandableCarList:response){
                if(expandableCarList.getCarList()!=null) {
                    // Cars are removed in place from each group's own list, and a group that loses
                    // all its cars stays in the result as an empty group. Example: dispatched car
                    // ids {A} with group Sedan [A, B] leaves Sedan [B].
                    Iterator<StartCarListBean> iterator = expandableCarList.getCarList().iterator();
                    while (iterator.hasNext()) {
                        StartCarListBean startCarListBean = iterator.next();
                        if (hasPaiCarModel.getCarId().equals(startCarListBean.getCarId())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Returns null for a null or empty input. Otherwise, the LinkedHashMap keeps groups in the
     * order their type name first appears, so [Sedan1, Van1, Sedan2] becomes Sedan [Sedan1,
     * Sedan2] followed by Van [Van1]. The result is then passed through removeHasPaiCars.
     */
    private List<ExpandableCarList> groupCarsByType(List<StartCarListBean> cars){
        if (cars == null||cars.isEmpty()) {
            return null;
        }else{
            //根据车辆类型名通过map分组
            Map<String, List<StartCarListBean>> groupedCarsMap = new LinkedHashMap<>();
            for(StartCarListBean carListBean:cars){
                //如果车型名为空，则显示未知车型
                if(JsonUtils.isEmpty(carListBean.getCartypeName())){
                    // This overwrites the bean's own type name, so a car with an empty type name
                    // is grouped and shown under the unknown-type label.
                    carListBean.setCartypeName(getString(R.string.unknown_car_type));
                }
                if(!groupedCarsMap.containsKey(carListBean.getCartypeName())) {
                    List<StartCarListBean> sameTypeCars = new ArrayList<>();
                    sameTypeCars.add(carListBean);
                    groupedCarsMap.put(carListBean.getCartypeName(), sameTypeCars);
                }else{
                    List<StartCarListBean> sameTypeCars = groupedCarsMap.get(carListBean.getCartypeName());
                    if(sameTypeCars!=null) {
                        sameTypeCars.add(carListBean);
                    }
                }
            }
            List<ExpandableCarList> carList = new ArrayList<>();
            for(Map.Entry<String,List<StartCarListBean>> entry:groupedCarsMap.entrySet()) {
                ExpandableCarList expandableCarList = new ExpandableCarList();
                expandableCarList.setCarTypeName(entry.getKey());
                expandableCarList.setCarList(entry.getValue());
                carList.add(expandableCarList);
            }
            return removeHasPaiCars(hasPaiCars, carList);
        }
    }

    private void loadCarData(){
        // Falls back to an empty organId when the preference is missing; it is only sent in
        // reimbursement mode.
        String organId = CommonUtils.getSharedPreferences(DiaoDuSelectCarActivityNew.this, "user_info_car").getString("organid", "");
        Map<String, String> params = new HashMap<>();
        RequestTask task = new RequestTask(DiaoDuSelectCarActivityNew.this, null);
        //报销时传入单位id
        if(reimbursement){
            params.put("organId",organId);
        }
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> header) {
                try {
                    // A missing result, model or carList key, or an unparsable model, throws
                    // inside this try and ends in the catch below, which shows the data-exception
                    // toast.
                    if ("success".equals(map.get("result").toString())) {
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(map.get("model").toString());

                        if (null == modelMap) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        List<StartCarListBean> response = JsonUtils.fromJson(modelMap.get("carList").toString(), new TypeToken<List<StartCarListBean>>(){});
                        LogUtils.log("zkml", "mCarNosListPrimary: " + groupedCars);
                        if(response!=null && response.size() !=0) {
                            if (loadType == 2) {
                                // The response is non-empty here, so grouping yields at least one
                                // group and never null. Even so, every group may be empty after
                                // dispatched cars are removed, and the list still stays visible.
                                groupedCars = groupCarsByType(response);
                                showEmptyState(false);
                            }
                        }else{
                            // 无数据
                            if (loadType == 2) {
                                // Clears the list in place, so setupAdapter below binds an empty
                                // list and the previous cars disappear.
                                groupedCars.clear();
                                // The empty view is shown here and hidden again by a later load
                                // that has data.
                                showEmptyState(true);
                            }else{
                                showToast(getString(R.string.no_data));
                            }
                        }
                        // The adapter is rebuilt even when there is no data. applyFilter then
                        // re-runs the saved keyword, and the filter callback re-expands or
                        // restores the groups.
                        setupAdapter(groupedCars);
                        applyFilter();
                        // The spinner stops on success here; failure and exception paths stop it
                        // too.
                        stopRefreshing();
                    } else {
                        stopRefreshing();
                        String errorMsg = map.get("message").toString();
                        showToast(errorMsg);
                    }
                }
                catch (Exception e) {
                    stopRefreshing();
                    LogUtils.log("zkml", "e--->" + e);
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        // The same params map is sent to either endpoint; it is empty unless reimbursement is
        // true.
        if(reimbursement) {
            task.execute(ApiConstants.carInfoByOrganIdUrl, params);
        }else{
            task.execute(ApiConstants.carListToSendCarUrl, params);
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing(){
        // onRefresh is the only place that sets loadType, and it sets it to 2, so every load
        // started there stops its own spinner.
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示空值
     * @param show 是否显示空值
     */
    private void showEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        carListView.setVisibility(show ? View.GONE : View.VISIBLE);
        // The refresh layout stays visible in both states, so pull-to-refresh still works on the
        // empty view.
        refreshLayout.setVisibility(View.VISIBLE);
    }

    //车辆点击事件
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (adapter != null) {
            StartCarListBean carDicBean = adapter.getChild(groupPosition, childPosition);
            // A car under repair only produces a warning toast; the car is still returned and the
            // screen closes.
            if (carDicBean.getCarBusinessDTO() != null && "REPAIR".equals(carDicBean.getCarBusinessDTO().getStatus())) {
                CommonUtils.showToast(this, R.string.car_status_repair);
            }
            if (carDicBean != null) {
                Intent intent = new Intent();
                intent.putExtra("mStartCarListBean", carDicBean);
                // The caller reads the car from the "mStartCarListBean" extra under result code 3.
                setResult(3, intent);
                finish();
            }
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    private class CarSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text typed before the first adapter exists is neither filtered nor saved into
            // searchKeyword, so the filter run after the first load does not use it.
            if (adapter != null && adapter.getFilter() != null) {
                searchKeyword = s.toString();
                adapter.getFilter().filter(s.toString());
            }
        }
    }

    /**
     * 过滤列表
     */
    private void applyFilter() {
        if (adapter != null && adapter.getFilter() != null) {
            // searchKeyword is null until the user types, and the filter callback treats null as
            // an empty keyword.
            adapter.getFilter().filter(searchKeyword);
        }
    }

    @Override
    public void onRefresh() {
        // Set before loading so the response handler takes the refresh branches: empty state
        // rather than toast, and the spinner stopped.
        loadType = 2;
        page = 0;
        // post runs the wrapped Runnable on the main thread through Thread.run(); no separate
        // thread is started. The spinner is turned on there, and then the request is sent.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadCarData();
            }
        }));
    }

}
