/*
 * Lets the user pick car types, or brand-and-model entries in brand mode, for a service center and
 * shows a running estimated fee, which is doubled for round trips. The caller passes every input
 * through static fields in startSelect, because the Intent carries no extras. onCreate registers
 * the route listener, builds the views and starts a Baidu driving-route search. When the search
 * returns, its distance and duration feed requestFee, and onResult fills the list, restores the
 * caller's earlier picks and updates the total. Adapters report each change through
 * selectChangeListener, and confirmSelect writes the picks back into the caller's list before
 * finishing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeAdapter2;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeAdapter3;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil2;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil4;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 申请用车选择车型，带费用
 */
public class ApplyCarSelectCarsActivityForServiceCenterFee extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnGetRoutePlanResultListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    /**
     * Receives the picks when launched through the first startSelect overload; each overload sets
     * one receiver and nulls the other, so confirmSelect notifies only the one given at the latest
     * launch.
     */
    private static SelectCarUtil4.SelectCarTypeInterface carSelectCallback;//当前选中的车型回传
    private static SelectCarUtil2.CarTypeListener carSelectListener;
    /**
     * The caller's own list object: restore methods read earlier picks from it, and confirmSelect
     * clears it in place and refills it, so the caller's reference sees the new selection.
     */
    private static List<CarTypeBean> selectedCarTypes;//当前选中的车辆类型和数量
    private RelativeLayout topLayout;
    private ListView listView;
    private StickyListHeadersListView stickyList;
    private LinearLayout emptyView;
    private TextView feeText;//当前的费用
    private TextView feeTypeText;//费用类型
    private RefreshLayout refreshLayout;
    /**
     * Accumulates the rows parsed from the server: a refresh (loadType 2) replaces them and
     * loadType 1 appends. carTypeList below is the copy the plain-mode adapter displays.
     */
    private List<CarTypeBean> carTypeData = new ArrayList<>();//车型数据
    private List<CarTypeBean> carTypeList = new ArrayList<>();//车型数据
    private List<CarTypeBean.brandModelListBean> brandModelList = new ArrayList<>();//品牌车型数据
    /**
     * Read by onResult and finishRefresh to choose between replace and append, and between
     * stopping the refresh spinner and the load-more indicator; startRefresh and onRefresh set it
     * to 2.
     */
    private int loadType;//加载类型，1-上拉加载，2-下拉刷新
    private Dialog gifDialog;
    private AnimationDrawable gifAnimation;
    private AutoCompleteTextView queryInput;
    private CarTypeAdapter2 carAdapter;
    private CarTypeAdapter3 brandModelAdapter;
    private String filterText;
    //请求费用参数
    private static String serviceOrganId;
    /**
     * The driving search runs only when both endpoints are non-null; otherwise the fee is
     * requested at once with the default distance.
     */
    private static PlanNode startNode;//距离开始地址
    private static PlanNode endNode;//距离结束地址
    private static List<StopoverBean> stopovers;//经停点
    private int pageNum = 0;
    private static String startAddress;
    private static String startDate;
    private static String endDate;
    private static boolean isRoundTrip;
    private static boolean isBrandModelMode;//是否切换到品牌车型模式
    private RoutePlanSearch routeSearch = null;
    /**
     * Route length in kilometres, formatted with two decimals, sent as estimateMile; it stays "0"
     * when no route is found.
     */
    private String distance = "0";
    /**
     * Taken from the first driving route line, and used by requestFee to derive the end date when
     * endDate holds only a day count.
     */
    private int duration;
    /**
     * Makes the restore methods compute the total only after the first successful load, so
     * preselected counts show a fee at once; later changes are totalled through
     * selectChangeListener.
     */
    private boolean firstLoad = true;//第一次请求

    /**
     * 拉起
     */
    public static void startSelect(Context context, List<CarTypeBean> selectedCarTypes, SelectCarUtil4.SelectCarTypeInterface carSelectCallback, String serviceOrganId, PlanNode startNode, PlanNode endNode, List<StopoverBean> stopovers, String startAddress, String startDate, String endDate, boolean isRoundTrip, boolean isBrandModelMode) {
        // Every field is static and must be assigned before startActivity, because onCreate,
        // initViews and requestFee read them with no other source. A second launch overwrites the
        // values of the first.
        ApplyCarSelectCarsActivityForServiceCenterFee.serviceOrganId = serviceOrganId;
        ApplyCarSelectCarsActivityForServiceCenterFee.selectedCarTypes = selectedCarTypes;
        ApplyCarSelectCarsActivityForServiceCenterFee.carSelectCallback = carSelectCallback;
        ApplyCarSelectCarsActivityForServiceCenterFee.carSelectListener = null;
        ApplyCarSelectCarsActivityForServiceCenterFee.startNode = startNode;
        ApplyCarSelectCarsActivityForServiceCenterFee.endNode = endNode;
        ApplyCarSelectCarsActivityForServiceCenterFee.stopovers = stopovers;
        ApplyCarSelectCarsActivityForServiceCenterFee.startAddress = startAddress;
        ApplyCarSelectCarsActivityForServiceCenterFee.startDate = startDate;
        ApplyCarSelectCarsActivityForServiceCenterFee.endDate = endDate;
        ApplyCarSelectCarsActivityForServiceCenterFee.isRoundTrip = isRoundTrip;
        ApplyCarSelectCarsActivityForServiceCenterFee.isBrandModelMode = isBrandModelMode;
        Intent intent = new Intent(context, ApplyCarSelectCarsActivityForServiceCenterFee.class);
        context.startActivity(intent);
    }

    /**
     * This overload matches the one above but keeps a SelectCarUtil2 listener. The callback left
     * from an earlier launch is cleared, so confirmSelect notifies only this listener.
     */
    public static void startSelect(Context context, List<CarTypeBean> selectedCarTypes, SelectCarUtil2.CarTypeListener carSelectListener, String serviceOrganId, PlanNode startNode, PlanNode endNode, List<StopoverBean> stopovers, String startAddress, String startDate, String endDate, boolean isRoundTrip, boolean isBrandModelMode) {
        ApplyCarSelectCarsActivityForServiceCenterFee.serviceOrganId = serviceOrganId;
        ApplyCarSelectCarsActivityForServiceCenterFee.selectedCarTypes = selectedCarTypes;
        ApplyCarSelectCarsActivityForServiceCenterFee.carSelectListener = carSelectListener;
        ApplyCarSelectCarsActivityForServiceCenterFee.carSelectCallback = null;
        ApplyCarSelectCarsActivityForServiceCenterFee.startNode = startNode;
        ApplyCarSelectCarsActivityForServiceCenterFee.endNode = endNode;
        ApplyCarSelectCarsActivityForServiceCenterFee.stopovers = stopovers;
        ApplyCarSelectCarsActivityForServiceCenterFee.startAddress = startAddress;
        ApplyCarSelectCarsActivityForServiceCenterFee.startDate = startDate;
        ApplyCarSelectCarsActivityForServiceCenterFee.endDate = endDate;
        ApplyCarSelectCarsActivityForServiceCenterFee.isRoundTrip = isRoundTrip;
        ApplyCarSelectCarsActivityForServiceCenterFee.isBrandModelMode = isBrandModelMode;
        Intent intent = new Intent(context, ApplyCarSelectCarsActivityForServiceCenterFee.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_car_select_cars_for_service_center_fee);
        // The listener must be registered before searchRoute runs below, or the driving result
        // would have no receiver.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        initExtras();
        initActionBar();
        // 初始化界面元素
        initViews();
        // 初始化距离
        searchRoute();
        // 初始化车型Adapter，设置统计费用监听
        initAdapter();
    }

    /**
     * 更新车型总费用
     */
    private void updateCarTypeTotal() {
        // Sums fee times selected count over every row of carTypeList; rows without a fee DTO, or
        // whose fee is empty or the literal "null", add nothing. Example: fee "120.5" with count 2
        // gives 241, shown as 482 on a round trip.
        double totalFee = 0;
        // 遍历车型计算费用
        for (int i = 0; i < carTypeList.size(); i++) {
            CarTypeBean carModel = carTypeList.get(i);
            EstimateFeeDTO estimateFeeDTO = carModel.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();
                // The literal "null" check covers a server value serialized as text; either case
                // would make Double.valueOf throw.
                if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                    double count =carModel.getSelectedCount();
                    totalFee += Double.valueOf(fee) * count;
                }
            }
        }
        // 根据单双程设置最终费用
        if (isRoundTrip) {
            feeText.setText(ScoreUtils.format(totalFee * 2));
        } else {
            feeText.setText(ScoreUtils.format(totalFee));
        }
    }

    /**
     * 更新品牌车型总费用
     */
    private void updateBrandModelTotal() {
        // The same computation as updateCarTypeTotal, run over brand-and-model rows instead of car
        // types.
        double totalFee = 0;
        // 遍历品牌车型计算费用
        for (int i = 0; i < brandModelList.size(); i++) {
            CarTypeBean.brandModelListBean brandModel = brandModelList.get(i);
            EstimateFeeDTO estimateFeeDTO = brandModel.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();
                if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                    double count = brandModel.getSelectedCount();
                    totalFee += Double.valueOf(fee) * count;
                }
            }
        }
        // 根据单双程设置最终费用
        if (isRoundTrip) {
            feeText.setText(ScoreUtils.format(totalFee * 2));
        } else {
            feeText.setText(ScoreUtils.format(totalFee));
        }
    }

    private void initExtras() {
    }

    /*
     * 动态设置ActionBar
     */
    private void initActionBar() {
        // Returns quietly when the theme has no action bar, so the custom title and back button
        // are then absent.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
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

        // Shows only the custom view, which replaces the default title and home areas.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        // 监听键盘显示和隐藏
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                LogUtils.debug("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                LogUtils.debug("mzkml", "键盘隐藏 高度" + height);
                queryInput.clearFocus();
            }
        });
        TextView cancelBtn = (TextView) findViewById(R.id.text_cancel);
        BigButton sureBtn = (BigButton) findViewById(R.id.text_sure);
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        feeText = (TextView) findViewById(R.id.tv_fee);
        feeTypeText = (TextView) findViewById(R.id.tv_fee_type);
        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        listView = (ListView) findViewById(R.id.list1);

        // 根据模式设置显示状态
        if (isBrandModelMode) {
            stickyList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            stickyList.setVisibility(View.GONE);
        }

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);

        queryInput = (AutoCompleteTextView) findViewById(R.id.query);
        queryInput.addTextChangedListener(new SearchTextWatcher());

        // 设置费用类型
        if (isRoundTrip) {
            feeTypeText.setText(getString(R.string.fee_estimate_double));
        } else {
            feeTypeText.setText(getString(R.string.fee_estimate_dan));
        }

        // The sticky list decides on its own when a downward swipe should start a refresh, and
        // toggles the refresh layout to match.
        stickyList.setSwipeIsVaildListenr(new StickyListHeadersListView.SwipeValidityListener() {
            @Override
            public void onSwipeValid() {
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onSwipeInvalid() {
                refreshLayout.setEnabled(false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh is enabled only when the first row sits at the very top;
                // otherwise an upward scroll in the list would be taken as a refresh gesture. An
                // empty list leaves it disabled.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
    }

    /**
     * 初始化Adapter，根据模式初始化对应的Adapter
     */
    private void initAdapter() {
        // The adapters receive the activity's list objects themselves, so onResult mutating
        // brandModelList or carTypeList and calling notifyDataSetChanged updates the screen.
        // feeText and topLayout are also handed over for the adapters to use.
        if (isBrandModelMode) {
            // 使用品牌车型Adapter
            brandModelAdapter = new CarTypeAdapter3(this, brandModelList, selectChangeListener, feeText, topLayout, serviceOrganId);
            stickyList.setAdapter(brandModelAdapter);
        } else {
            // 使用普通车型Adapter
            carAdapter = new CarTypeAdapter2(this, carTypeList, selectedCarTypes, selectChangeListener, feeText, topLayout);
            listView.setAdapter(carAdapter);
        }
    }

    /**
     * 数据监听
     */
    private CarSelectionListener selectChangeListener = new CarSelectionListener() {
        @Override
        public void onSelectionChanged() {
            // 根据当前模式调用对应的费用统计方法
            if (isBrandModelMode) {
                ArrayList<CarTypeBean.brandModelListBean> tempList = new ArrayList<>();
                if (brandModelList != null && brandModelList.size() != 0) {
                    sumBrandModelFee(tempList);
                    return;
                }
            } else {
                // Collects only selected rows, which sumCarTypeFee then totals and clears.
                List<CarTypeBean> list = new ArrayList<>();
                if (carTypeList != null && carTypeList.size() != 0) {
                    if (list == null) list = new ArrayList<>();
                    else list.clear();
                    for (int i = 0; i < carTypeList.size(); i++) {
                        CarTypeBean item = carTypeList.get(i);
                        if (item.isSelected()) {
                            list.add(item);
                        }
                    }
                    sumCarTypeFee(list);
                    return;
                }
            }
        }
    };

    /**
     * 计算品牌车型费用
     */
    private void sumBrandModelFee(List<CarTypeBean.brandModelListBean> list) {
        // Copies every brand row into the temporary list and counts only selected ones. Example: a
        // selected row at fee "300" with count 1 plus an unselected row gives 300, or 600 on a
        // round trip.
        list.addAll(brandModelList);
        double totalFee = 0;
        // 计算费用乘车型选中数量
        for (int i = 0; i < list.size(); i++) {
            CarTypeBean.brandModelListBean carModel = list.get(i);
            EstimateFeeDTO estimateFeeDTO = carModel.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();
                // 只统计选中的车型
                if (list.get(i).isSelected() && !TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                    double count = carModel.getSelectedCount();
                    totalFee += Double.valueOf(fee) * count;
                }
            }
        }
        // 根据单双程设置最终费用
        if (isRoundTrip) {
            feeText.setText(ScoreUtils.format(totalFee * 2));
        } else {
            feeText.setText(ScoreUtils.format(totalFee));
        }
        // 清空临时列表
        if (list != null) list.clear();
    }

    /**
     * 计算普通车型费用
     */
    private void sumCarTypeFee(List<CarTypeBean> list) {
        // Expects the caller to pass only selected rows; the list is cleared afterwards, so the
        // caller's temporary list comes back empty.
        double totalFee = 0;
        // 计算费用乘车型选中数量
        for (int i = 0; i < list.size(); i++) {
            CarTypeBean carModel = list.get(i);
            EstimateFeeDTO estimateFeeDTO = carModel.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();
                if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                    double count = carModel.getSelectedCount();
                    totalFee += Double.valueOf(fee) * count;
                }
            }
        }
        // 根据单双程设置最终费用
        if (isRoundTrip) {
            feeText.setText(ScoreUtils.format(totalFee * 2));
        } else {
            feeText.setText(ScoreUtils.format(totalFee));
        }
        // 清空临时列表
        if (list != null) list.clear();
    }

    /**
     * 搜索框输入监听，按输入内容过滤列表
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 根据当前模式过滤对应的Adapter
            if (isBrandModelMode) {
                if (brandModelAdapter != null && brandModelAdapter.getFilter() != null) {
                    // Remembered so filterCarTypeAdapter and filterBrandModelAdapter can apply the
                    // same query again after a reload; it stays null until the user types.
                    filterText = s.toString();
                    brandModelAdapter.getFilter().filter(s.toString());
                }
            } else {
                if (carAdapter != null && carAdapter.getFilter() != null) {
                    filterText = s.toString();
                    carAdapter.getFilter().filter(s.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }


    /**
     * 请求车型列表和费用
     */
    private void requestFee() {
        // Builds the short-rental fee query; the server returns car types with an estimated fee
        // for this organ, time span and mileage.
        Map<String, String> map = new HashMap<String, String>();
        map.put("serviceOrganId", serviceOrganId);
        map.put("isConfigureEstimateFee", "YES");
        map.put("feeComputeType", "SHORTRENT");
        map.put("startDate", startDate);
        // When endDate holds only a day count, the end time is computed from startDate and the
        // route duration; if that throws, endDate is left out of the query.
        if (JsonUtils.isDaysOnly(endDate)) {
            try {
                //根据duration计算结束时间
                map.put("endDate", DateUtils2.calculateEndDate(startDate, duration));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            map.put("endDate", endDate);
        }
        map.put("estimateMile", distance);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        // Brand mode and plain mode read different endpoints; both replies are parsed as a list of
        // CarTypeBean.
        if (isBrandModelMode) {
            requestTask.execute(CarEasyApiConstants.carTypeListUrl, map);
        } else {
            requestTask.execute(CarEasyApiConstants.rentCarTypeListUrl, map);
        }
    }

    /**
     * 请求结果回调
     */
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> failHead) {
        try {
            // A reply missing result or message throws here and ends in the catch below, which
            // stops the spinner and shows a data error.
            String result = map.get("result").toString();
            final String message = map.get("message").toString();

            if ("success".equals(result)) {
                Map<String, Object> model = JsonUtils.toMap(map.get("model").toString());
                // A null model becomes a map whose list is an empty string, so fromJson receives
                // text instead of a null.
                if (model == null) {
                    model = new HashMap<>();
                    model.put("list", "");
                }
                List<CarTypeBean> dataList = JsonUtils.fromJson(model.get("list").toString(), new TypeToken<List<CarTypeBean>>() {
                });
                // With rows present, a refresh replaces carTypeData and loadType 1 appends to it;
                // any other loadType value leaves it unchanged.
                if (dataList != null && dataList.size() != 0) {
                    if (loadType == 2) {
                        carTypeData.clear();
                        carTypeData.addAll(dataList);
                    } else if (loadType == 1) {
                        carTypeData.addAll(dataList);
                    }
                } else {
                    // An empty reply on refresh clears the data and shows the empty view with the
                    // server's message; otherwise only a no-data toast appears and the rows stay.
                    if (loadType == 2) {
                        carTypeData.clear();
                        setEmptyState(true);
                        showToast(message);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                }
                // 根据当前模式更新对应的列表
                if (isBrandModelMode) {
                    updateBrandModelTotal();
                    mergeBrandModels();
                    filterBrandModelAdapter();
                    restoreBrandModelSelection();
                    brandModelAdapter.notifyDataSetChanged();
                } else {
                    updateCarTypeTotal();
                    // carTypeList is cleared and refilled from carTypeData, so a refresh replaces
                    // the rows.
                    carTypeList.clear();
                    carTypeList.addAll(carTypeData);
                    filterCarTypeAdapter();
                    restoreCarTypeSelection();
                    carAdapter.notifyDataSetChanged();
                }
                // Runs on success whether or not rows came back, so the spinner always stops.
                finishRefresh();
            } else {
                finishRefresh();
                setEmptyState(true);
                showToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishRefresh();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * 合并品牌车型列表
     */
    private void mergeBrandModels() {
        // 使用CommonUtils中的工具方法
        CommonUtils.mergeBrandModelList(brandModelList, carTypeData);
    }

    /**
     * 刷新搜索结果
     */
    private void filterCarTypeAdapter() {
        // Applies the remembered query again to the reloaded rows.
        if (carAdapter == null) return;
        if (carAdapter.getFilter() != null) {
            carAdapter.getFilter().filter(filterText);
        }
    }

    /**
     * 刷新搜索结果
     */
    private void filterBrandModelAdapter() {
        if (brandModelAdapter == null) return;
        if (brandModelAdapter.getFilter() != null) {
            brandModelAdapter.getFilter().filter(filterText);
        }
    }


    /**
     * 改变默认选中的车型
     */
    private void restoreCarTypeSelection() {
        // Matches earlier picks to rows by carTypeId and copies the selected count onto the first
        // match. Example: an earlier pick of id "A" with count 3 marks row "A" selected with 3;
        // picks with no matching row are skipped.
        if (selectedCarTypes != null) {
            for (int i = 0; i < selectedCarTypes.size(); i++) {
                CarTypeBean selectedCar = selectedCarTypes.get(i);
                String carTypeId = selectedCar.getCarTypeId();
                int selectedCount = selectedCar.getSelectedCount();
                // 遍历列表找到匹配的车型并设置选中状态
                for (int j = 0; j < carTypeList.size(); j++) {
                    CarTypeBean tempCar = carTypeList.get(j);
                    if (tempCar.getCarTypeId().equals(carTypeId)) {
                        tempCar.setSelected(true);
                        tempCar.setSelectedCount(selectedCount);
                        break;
                    }
                }
            }
        } else {
            Log.i("ApplyCarSelectCarsActiv", "mListDataSelected is null");
        }
        // firstLoad is cleared here, so a later refresh does not recompute the total through this
        // path.
        if (firstLoad) {
            updateCarTypeTotal();
            firstLoad = false;
        }
    }

    /**
     * 改变默认选中的品牌车型
     */
    private void restoreBrandModelSelection() {
        // Matches a brand row only when car type id, brand name and model name all agree;
        // TextUtils.equals treats two nulls as equal. Car types with no brand-model list are
        // skipped.
        if (selectedCarTypes != null) {
            for (int i = 0; i < selectedCarTypes.size(); i++) {
                CarTypeBean selectedCar = selectedCarTypes.get(i);
                List<CarTypeBean.brandModelListBean> carBrandModelList = selectedCar.getBrandModelList();
                String carTypeId = selectedCar.getCarTypeId();
                if (carBrandModelList == null || carBrandModelList.size() == 0) continue;
                for (int j = 0; j < carBrandModelList.size(); j++) {
                    CarTypeBean.brandModelListBean brandModel = carBrandModelList.get(j);
                    String brandName = brandModel.getBrandName();
                    String modelName = brandModel.getModelName();
                    int selectedCount = brandModel.getSelectedCount();
                    // 遍历列表找到匹配的品牌车型并设置选中状态
                    for (int k = 0; k < brandModelList.size(); k++) {
                        CarTypeBean.brandModelListBean tempBrandModel = brandModelList.get(k);
                        if (TextUtils.equals(carTypeId, tempBrandModel.getCartypeId()) && TextUtils.equals(brandName, tempBrandModel.getBrandName()) && TextUtils.equals(modelName, tempBrandModel.getModelName())) {
                            tempBrandModel.setSelected(true);
                            tempBrandModel.setSelectedCount(selectedCount);
                            break;
                        }
                    }
                }
            }
        } else {
            Log.i("ApplyCarSelectCarsActiv", "mListDataSelected is null");
        }
        if (firstLoad) {
            updateBrandModelTotal();
            firstLoad = false;
        }
    }

    /**
     * 设置空数据显示状态
     */
    private void setEmptyState(boolean isEmpty) {
        // Shows either the empty view or the active list, and hides the refresh layout while the
        // list is empty.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // 根据当前模式设置对应列表的显示状态
        if (isBrandModelMode) {
            stickyList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        } else {
            listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        refreshLayout.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理刷新效果
     */
    private void finishRefresh() {
        // Stops only the indicator for the current load kind: the refresh spinner for 2 and the
        // load-more indicator for 1.
        if (loadType == 2) {//加载刷新
            refreshLayout.setRefreshing(false);
        }

        if (loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * 开始加载数据
     */
    private void startRefresh() {
        // Shows the spinner through post so it appears after layout, then sends the request
        // straight away, before that posted call runs.
        loadType = 2;
        pageNum = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestFee();
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // post runs only the Thread's run method, on the UI thread; no new thread starts, so
        // requestFee is issued from the UI thread after the spinner is shown.
        loadType = 2;
        pageNum = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestFee();
            }
        }));
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View v) {
        // Cancel closes the screen without touching the caller's list; confirm writes it back
        // first.
        int vId = v.getId();
        if (vId == R.id.text_cancel) {
            cancelSelect();
        } else if (vId == R.id.text_sure) {
            confirmSelect();
        }
    }

    private void cancelSelect() {
        finish();
    }

    private void confirmSelect() {
        // In brand mode with nothing loaded, the screen closes without clearing selectedCarTypes
        // or calling any receiver.
        if (isBrandModelMode && (brandModelList == null || brandModelList.size() == 0)) {
            finish();
            return;
        }
        // Cleared in place rather than replaced when the caller supplied a list, so the caller's
        // reference receives the new selection.
        if (selectedCarTypes == null) selectedCarTypes = new ArrayList<>();
        else selectedCarTypes.clear();

        // 根据当前模式处理选中的车型
        if (isBrandModelMode) {
            if (brandModelList != null && brandModelList.size() != 0) {
                // 使用CommonUtils中的工具方法收集选中的品牌车型
                CommonUtils.copyBrandModelSelection(brandModelList, selectedCarTypes);
                // 执行回调
                if (carSelectCallback != null) {
                    carSelectCallback.onCarTypesChanged(selectedCarTypes);
                }
                if (carSelectListener != null) {
                    carSelectListener.onCarTypesSelected(selectedCarTypes);
                }
                // The lists are dropped only after the receivers have run, right before finish.
                brandModelList = null;
            }
        } else {
            // 收集选中的普通车型
            for (int i = 0; i < carTypeList.size(); i++) {
                CarTypeBean carType = carTypeList.get(i);
                if (carType.isSelected()) {
                    selectedCarTypes.add(carType);
                }
            }
            // 执行回调
            if (carSelectCallback != null) {
                carSelectCallback.onCarTypesChanged(selectedCarTypes);
            }
            if (carSelectListener != null) {
                carSelectListener.onCarTypesSelected(selectedCarTypes);
            }
            carTypeList = null;
        }

        finish();
    }

    /**
     * 查询距离
     */
    private void searchRoute() {
        // Only stopovers whose latitude and longitude are both non-empty and not the text "null"
        // become waypoints; the rest are skipped without notice.
        List<PlanNode> passBy = new ArrayList<>();
        if (stopovers == null || stopovers.size() == 0) {
        } else {
            for (int i = 0; i < stopovers.size(); i++) {
                if (!TextUtils.isEmpty(stopovers.get(i).getLat()) && !TextUtils.equals("null", stopovers.get(i).getLat()) && !TextUtils.isEmpty(stopovers.get(i).getLng()) && !TextUtils.equals("null", stopovers.get(i).getLng())) {
                    passBy.add(PlanNode.withLocation(new LatLng(Double.valueOf(stopovers.get(i).getLat()), Double.valueOf(stopovers.get(i).getLng()))));
                }
            }
        }

        // With both endpoints known, a loading animation covers the screen until
        // onGetDrivingRouteResult closes it; otherwise the fee is requested at once with distance
        // "0".
        if (startNode != null && endNode != null) {
            Log.d("mzkml", "gifDialog");
            View dialogView = View.inflate(this, R.layout.car_easy_common_gif_dialog, null);
            // Closes any dialog still open, since the retry path in onGetDrivingRouteResult calls
            // this method again.
            dismissGifDialog();
            gifDialog = CommonUtils.showCenterDialog(this, dialogView);
            ImageView img = (ImageView) dialogView.findViewById(R.id.iv_gif);
            // The layout's image background must be an AnimationDrawable, or the cast throws.
            gifAnimation = (AnimationDrawable) img.getBackground();
            gifAnimation.start();
            routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(passBy));
        } else {
            startRefresh();
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result != null)
            Log.d("mzkml", "result" + result);
        // Only a route search still marked unfinished is retried, by calling searchRoute again,
        // which shows a new loading dialog; every other error closes the dialog and requests the
        // fee with the default distance.
        if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            // 检索尚未完成，重新发起检索
            searchRoute();
        } else {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.d("mzkml", "抱歉，未找到结果");
                dismissGifDialog();
                startRefresh();
            }
            // Uses only the first route line. Example: 12340 metres becomes 12340 / 1000f = 12.34,
            // formatted as "12.34"; with no route lines, the fee is requested with the default
            // distance.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // 取第一条驾车路线的距离和时长，然后请求费用
                if (result.getRouteLines().size() >= 1) {
                    DrivingRouteLine routeLine = result.getRouteLines().get(0);
                    int route = routeLine.getDistance();
                    DecimalFormat df = new DecimalFormat("0.00");
                    distance = df.format(route / 1000f);
                    if (gifDialog != null) {
                        gifDialog.dismiss();
                    }
                    if (gifAnimation != null) {
                        gifAnimation.stop();
                    }
                    // Stored before startRefresh so requestFee can use it when endDate is a day
                    // count.
                    duration = routeLine.getDuration();
                    startRefresh();
                    Log.d("mzkml", "distancee" + distance);
                } else {
                    Log.d("mzkml route result", "结果数<0");
                    dismissGifDialog();
                    startRefresh();
                }
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Releases the route search and closes the loading dialog so neither outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (routeSearch != null) routeSearch.destroy();
        dismissGifDialog();
    }

    /**
     * Can be called when nothing is shown, because both fields are null-checked; the fields keep
     * their references after dismissal.
     */
    private void dismissGifDialog() {
        if (gifDialog != null) gifDialog.dismiss();
        if (gifAnimation != null) gifAnimation.stop();
    }
}
