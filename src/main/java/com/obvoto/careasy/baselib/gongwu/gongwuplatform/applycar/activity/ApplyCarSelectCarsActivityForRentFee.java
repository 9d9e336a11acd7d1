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
import com.obvoto.careasy.baselib.base.ui.button.SmallButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeAdapter2;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeAdapter3;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil3;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按租车费用预估选择车辆的页面
 */
public class ApplyCarSelectCarsActivityForRentFee extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnGetRoutePlanResultListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    /**
     * Launch inputs are held in static fields set by launch() before startActivity, so the screen
     * depends on launch() having run in the same process; a restarted process starts with these
     * nulls and false.
     */
    private static String serviceOrganId;
    // 已经选择了的车辆列表
    private static List<CarTypeBean> selectedCars;
    // 确认选车回调 Callback for car selection completion
    private static SelectCarUtil3.SelectCarTypeInterface selectCallback;
    //起始点 Start point
    private static PlanNode startNode, endNode;
    private static List<StopoverBean> stopovers;
    private static String startTime, startDate, endDate;
    private static boolean roundTrip;
    // 控制是否车型分组显示
    private static boolean isGrouped;
    // 记录上一次是刷新还是加载更多  1是加载更多，2是刷新
    private int requestType;
    private String filterText;
    private AutoCompleteTextView searchInput;
    private Dialog loadingDialog;
    private AnimationDrawable loadingAnimation;
    private StickyListHeadersListView groupedListView;
    private ListView plainListView;
    private TextView feeText, feeTypeText;
    private RelativeLayout topLayout;
    private LinearLayout emptyView;
    private RefreshLayout refreshLayout;
    private CarTypeAdapter2 carAdapter;
    private CarTypeAdapter3 brandAdapter;

    private List<CarTypeBean> loadedCars = new ArrayList<>();
    private List<CarTypeBean> carTypes = new ArrayList<>();
    private List<CarTypeBean.brandModelListBean> brandModels = new ArrayList<>();
    private int pageNum = 0;
    private RoutePlanSearch routeSearch = null;
    private String distance = "0";

    private CarSelectionListener selectionListener = new CarSelectionListener() {
        @Override
        public void onSelectionChanged() {
            // In grouped mode, every brand model is copied into the list, and showBrandModelFee
            // keeps only the selected ones when it sums the fee.
            if (isGrouped) {
                ArrayList<CarTypeBean.brandModelListBean> selectedModels = new ArrayList<>();
                if (brandModels == null || brandModels.size() == 0) {
                    return;
                }
                showBrandModelFee(selectedModels);
            } else {
                List<CarTypeBean> selectedTypes = new ArrayList<>();
                if (carTypes == null || carTypes.size() == 0) {
                    return;
                }
                if (selectedTypes == null) {
                    selectedTypes = new ArrayList<>();
                } else {
                    selectedTypes.clear();
                }
                // Only selected car types are collected, so unselected types add nothing to the
                // displayed fee.
                for (int i = 0; i < carTypes.size(); i++) {
                    CarTypeBean carTypeBean = carTypes.get(i);
                    if (carTypeBean.isSelected()) {
                        selectedTypes.add(carTypeBean);
                    }
                }
                showCarTypeFee(selectedTypes);
            }
        }
    };

    /**
     * The fee is the sum of selectedCount * estimateFee over the selected models, doubled for a
     * round trip. For example, 2 cars at 150 give 300, or 600 for a round trip. Empty fees and the
     * literal "null" are skipped.
     */
    private void showBrandModelFee(List<CarTypeBean.brandModelListBean> selectedModels) {
        selectedModels.addAll(brandModels);
        double sumFee = 0.0d;
        for (int i = 0; i < selectedModels.size(); i++) {
            CarTypeBean.brandModelListBean carTypeBean = selectedModels.get(i);
            EstimateFeeDTO estimateFeeDTO = carTypeBean.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();
                if (selectedModels.get(i).isSelected()) {
                    if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                        sumFee += carTypeBean.getSelectedCount() * Double.valueOf(fee);
                    }
                }
            }
        }
        if (roundTrip) {
            feeText.setText(ScoreUtils.formatNumber(sumFee * 2));
        } else {
            feeText.setText(ScoreUtils.formatNumber(sumFee));
        }
        if (selectedModels != null) {
            // The list is cleared after use so the caller's temporary list holds nothing between
            // calls.
            selectedModels.clear();
        }
    }

    /**
     * Callers pass only the selected types, so this sums selectedCount * estimateFee with no
     * selection check of its own. A round trip doubles the total.
     */
    private void showCarTypeFee(List<CarTypeBean> selectedTypes) {
        double sumFee = 0.0d;
        for (int i = 0; i < selectedTypes.size(); i++) {
            CarTypeBean carTypeBean = selectedTypes.get(i);
            EstimateFeeDTO estimateFeeDTO = carTypeBean.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();

                if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                    double selectCount = carTypeBean.getSelectedCount();
                    sumFee += selectCount * Double.valueOf(fee);
                }
            }
        }
        if (roundTrip) {
            feeText.setText(ScoreUtils.formatNumber(sumFee * 2));
        } else {
            feeText.setText(ScoreUtils.formatNumber(sumFee));
        }
        if (selectedTypes != null) {
            selectedTypes.clear();
        }
    }

    /**
     * 行人路线搜索
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    /**
     * 路线搜索获取结果
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult != null) {
            Log.d("selectcar", "result" + drivingRouteResult);
        }
        // drivingRouteResult is dereferenced here even though the null check above only guards the
        // log line. PERMISSION_UNFINISHED re-runs the route search, which opens another loading
        // dialog in place of the last one.
        if (drivingRouteResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            searchDrivingRoute();
        } else {
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.d("selectcar", "抱歉，未找到结果");
                dismissLoadingDialog();
                startReload();
            }
            // Any other result closes the loading dialog and requests the fee with distance "0".
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                //取得最优路线
                if (drivingRouteResult.getRouteLines().size() >= 1) {
                    int tag = 0;
                    //获取路径规划数据,(以返回的第一条数据为例)
                    DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(tag);
                    // getDistance() is in metres; dividing by 1000 and formatting with "0.00"
                    // gives kilometres, for example 12345 becomes "12.35". This string is sent as
                    // estimateMile.
                    int distanceLong = routeLine.getDistance();
                    java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
                    distance = df.format(((float) distanceLong) / 1000);
                    //关闭进度dialog
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                    startReload();
                    Log.d("selectcar", "distancee" + distance);
                } else {
                    Log.d("selectcar route result", "结果数<0");
                    dismissLoadingDialog();
                    startReload();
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
     * 路线搜索
     */
    private void searchDrivingRoute() {
        // Stopovers whose lat or lng is empty or the literal "null" are skipped rather than
        // failing Double.valueOf, so only stopovers with both coordinates become pass-by nodes.
        List<PlanNode> stopList = new ArrayList<>();
        if (stopovers != null && stopovers.size() != 0) {
            for (int i = 0; i < stopovers.size(); i++) {
                if (TextUtils.isEmpty(stopovers.get(i).getLat()) || TextUtils.equals("null", stopovers.get(i).getLat())
                        || TextUtils.isEmpty(stopovers.get(i).getLng()) || TextUtils.equals("null", stopovers.get(i).getLng())) {
                    continue;
                }
                PlanNode node = PlanNode.withLocation(new LatLng
                        (Double.valueOf(stopovers.get(i).getLat()),
                                Double.valueOf(stopovers.get(i).getLng())));
                stopList.add(node);
            }
        }
        // Without both endpoints no route can be planned, so the fee request goes out at once with
        // distance still "0".
        if (startNode == null || endNode == null) {
            startReload();
            return;
        }
        Log.d("selectcar", "gifDialog");
        //加一个Gif动画加载  Add a Gif animation
        View parent1 = View.inflate(this, R.layout.car_easy_common_gif_dialog, null);
        dismissLoadingDialog();
        loadingDialog = com.obvoto.careasy.baselib.library.utils.CommonUtils.createDialog(this, parent1);
        ImageView im = (ImageView) parent1.findViewById(R.id.iv_gif);
        loadingAnimation = (AnimationDrawable) im.getBackground();
        loadingAnimation.start();
        // The result arrives in onGetDrivingRouteResult, which dismisses this dialog and starts
        // the fee request.
        routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(stopList));
    }

    /**
     * All arguments are stored in static fields, which the new activity reads in onCreate; they
     * must be assigned before startActivity.
     */
    public static void launch(Context context, List<CarTypeBean> selected, SelectCarUtil3.SelectCarTypeInterface callback, String organId, PlanNode startNode1, PlanNode endNode1, List<StopoverBean> stopovers1, String startTime1, String startDate1, String endDate1, boolean roundTrip1, boolean isGroup) {
        serviceOrganId = organId;
        selectedCars = selected;
        selectCallback = callback;
        startNode = startNode1;
        endNode = endNode1;
        stopovers = stopovers1;
        startTime = startTime1;
        startDate = startDate1;
        endDate = endDate1;
        roundTrip = roundTrip1;
        isGrouped = isGroup;
        Intent intent = new Intent(context, ApplyCarSelectCarsActivityForRentFee.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_apply_car_selecte_cars_fee);
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        initData();
        initActionBar();
        initViews();
        // Order matters: searchDrivingRoute may call startReload synchronously, which uses
        // refreshLayout and feeText, so initViews must run first. Fee estimation waits for the
        // route distance.
        searchDrivingRoute();
        //路线搜索在所有网络请求前面，首先进行路线规划，再进行计费预估
        initAdapter();
    }

    /**
     * 重新计算并刷新预计费用显示
     */
    private void refreshCarTypeFee() {
        // This sums over all car types without checking isSelected; it relies on unselected types
        // having a selectedCount of 0.
        double sumFee = 0.0d;
        for (int i = 0; i < carTypes.size(); i++) {
            CarTypeBean carTypeBean = carTypes.get(i);

            EstimateFeeDTO estimateFeeDTO = carTypeBean.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();
                if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                    double selectCount = carTypeBean.getSelectedCount();
                    sumFee += selectCount * Double.valueOf(fee);
                }
            }
        }
        if (roundTrip) {
            feeText.setText(ScoreUtils.formatNumber(sumFee * 2));
        } else {
            feeText.setText(ScoreUtils.formatNumber(sumFee));
        }
    }

    /**
     * 重新计算并刷新预计费用显示
     */
    private void refreshBrandModelFee() {
        // Like refreshCarTypeFee, this sums every model and depends on selectedCount being 0 for
        // unselected ones.
        double sumFee = 0.0d;
        for (int i = 0; i < brandModels.size(); i++) {
            CarTypeBean.brandModelListBean carTypeBean = brandModels.get(i);
            EstimateFeeDTO estimateFeeDTO = carTypeBean.getEstimateFeeDTO();
            if (estimateFeeDTO != null) {
                String fee = estimateFeeDTO.getEstimateFee();
                if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                    double selectCount = carTypeBean.getSelectedCount();
                    sumFee += selectCount * Double.valueOf(fee);
                }
            }
        }
        if (roundTrip) {
            feeText.setText(ScoreUtils.formatNumber(sumFee * 2));
        } else {
            feeText.setText(ScoreUtils.formatNumber(sumFee));
        }
    }

    private void initData() {

    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.selectcar));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 所有的View初始化
     */
    private void initViews() {
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                com.obvoto.careasy.baselib.library.utils.LogUtils.log("selectcar", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                com.obvoto.careasy.baselib.library.utils.LogUtils.log("selectcar", "键盘隐藏 高度" + keyboardHeight);
                searchInput.clearFocus();
            }
        });
        TextView cancelText = (TextView) findViewById(R.id.text_cancel);
        SmallButton confirmText = (SmallButton) findViewById(R.id.text_sure);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        feeText = (TextView) findViewById(R.id.tv_fee);
        feeTypeText = (TextView) findViewById(R.id.tv_fee_type);
        groupedListView = (StickyListHeadersListView) findViewById(R.id.list);
        plainListView = (ListView) findViewById(R.id.list1);
        if (isGrouped) {
            groupedListView.setVisibility(View.VISIBLE);
            plainListView.setVisibility(View.GONE);
        } else {
            plainListView.setVisibility(View.VISIBLE);
            groupedListView.setVisibility(View.GONE);
        }
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);

        searchInput = (AutoCompleteTextView) findViewById(R.id.query);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        if (roundTrip) {
            feeTypeText.setText(getString(R.string.fee_estimate_double));
        } else {
            feeTypeText.setText(getString(R.string.fee_estimate_dan));
        }
        // 如果是分组显示
        groupedListView.setSwipeIsVaildListenr(new StickyListHeadersListView.SwipeValidityListener() {
            @Override
            public void onSwipeValid() {
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onSwipeInvalid() {
                refreshLayout.setEnabled(false);
            }
        });

        // 如果是不分组显示 Scroll listener
        plainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Pull-to-refresh is allowed only when the first row is fully at the top.
                // Otherwise an upward scroll would start a refresh.
                if (plainListView != null && plainListView.getChildCount() > 0) {
                    enable = (plainListView.getFirstVisiblePosition() == 0) && (plainListView.getChildAt(0).getTop() == 0);
                }
                refreshLayout.setEnabled(enable);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        if (isGrouped) {
            brandAdapter = new CarTypeAdapter3(this, brandModels, selectionListener, feeText, topLayout, serviceOrganId);
            groupedListView.setAdapter(brandAdapter);
        } else {
            carAdapter = new CarTypeAdapter2(this, carTypes, selectedCars, selectionListener, feeText, topLayout);
            plainListView.setAdapter(carAdapter);
        }
    }

    /**
     * request the fee estimate
     * 根据是否分组显示向不同的API接口请求
     */
    private void requestFeeEstimate() {
        Map<String, String> param = new HashMap<>();
        // The estimated mileage comes from the route distance in kilometres. The grouped and
        // ungrouped modes use different endpoints with the same parameters.
        param.put("serviceOrganId", serviceOrganId);
        param.put("isConfigureEstimateFee", "YES");
        param.put("feeComputeType", "SHORTRENT");
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        param.put("estimateMile", distance);
        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(2);
        task.setCallback(this);
        if (isGrouped) {
            task.execute(com.obvoto.careasy.baselib.constant.CarEasyApiConstants.carTypeListUrl, param);
        } else {
            task.execute(com.obvoto.careasy.baselib.constant.CarEasyApiConstants.rentCarTypeListUrl, param);
        }

    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> payload) {
        try {
            // A missing "result" or "message" key throws a NullPointerException here, which the
            // catch below turns into the data_exception toast.
            String result = resultMap.get("result").toString();
            String msg = resultMap.get("message").toString();
            if ("success".equals(result)) {
                Map<String, Object> msg2 = JsonUtils.parseToMap(resultMap.get("model").toString());
                // An unparsable model is replaced by an empty list, which leads to the empty
                // branch instead of an exception.
                if (msg2 == null) {
                    msg2 = new HashMap<>();
                    msg2.put("list", "");
                }
                List<CarTypeBean> carTypeBeans = JsonUtils.fromJson(msg2.get("list").toString(), new TypeToken<List<CarTypeBean>>() {
                });
                if (carTypeBeans == null || carTypeBeans.size() == 0) {
                    // requestType 2 is a refresh and replaces the whole list, while 1 is load-more
                    // and appends to it. A refresh that returns nothing clears the data and shows
                    // the empty view.
                    if (requestType == 2) {
                        loadedCars.clear();
                        setEmptyState(true);
                        showToast(msg);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (requestType == 2) {
                        loadedCars.clear();
                        loadedCars.addAll(carTypeBeans);
                    } else if (requestType == 1) {
                        loadedCars.addAll(carTypeBeans);
                    }
                }

                if (isGrouped) {
                    // The fee is recomputed before the new data is merged, so it reflects the
                    // previous models. restoreBrandModelSelection recomputes it after selections
                    // are reapplied, but only on the first load.
                    refreshBrandModelFee();
                    copyLoadedToBrandModels();
                    filterBrandAdapter();
                    restoreBrandModelSelection();
                    brandAdapter.notifyDataSetChanged();
                } else {
                    refreshCarTypeFee();
                    // carTypes is cleared and refilled from loadedCars, so a refresh replaces the
                    // rows.
                    carTypes.clear();
                    carTypes.addAll(loadedCars);
                    filterCarAdapter();
                    restoreCarTypeSelection();
                    carAdapter.notifyDataSetChanged();
                }
                finishRefresh();

            } else {
                finishRefresh();
                setEmptyState(true);
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishRefresh();
            showToast(getString(R.string.data_exception));
        }

    }

    private void copyLoadedToBrandModels() {
        CommonUtils.fillBrandModels(brandModels, loadedCars);
    }

    /**
     * 搜索过滤车辆数据列表 filter adapter data
     */
    private void filterCarAdapter() {
        if (carAdapter != null && carAdapter.getFilter() != null) {
            carAdapter.getFilter().filter(filterText);
        }
    }

    private void filterBrandAdapter() {
        if (brandAdapter != null && brandAdapter.getFilter() != null) {
            brandAdapter.getFilter().filter(filterText);
        }
    }

    /**
     * 遍历所有车型 设置是否选中和选中数量
     */
    private void restoreCarTypeSelection() {
        // Earlier selections are matched to the fresh list by carTypeId, and the first match takes
        // the saved count. The fee is recomputed only once, on the first load.
        if (selectedCars != null) {
            for (int i = 0; i < selectedCars.size(); i++) {
                CarTypeBean carTypeBean = selectedCars.get(i);
                String typeId = carTypeBean.getCarTypeId();
                int selectCount = carTypeBean.getSelectedCount();
                for (int j = 0; j < carTypes.size(); j++) {
                    CarTypeBean bean = carTypes.get(j);
                    if (bean.getCarTypeId().equals(typeId)) {
                        bean.setSelected(true);
                        bean.setSelectedCount(selectCount);
                        break;
                    }
                }
            }
        } else {
            Log.i("ApplyCarSelectCarsActiv", "mListDataSelected is null");
        }
        // firstLoad is shared by both modes, so the initial fee refresh runs only once per
        // activity.
        if (firstLoad) {
            refreshCarTypeFee();
            firstLoad = false;
        }
    }

    private boolean firstLoad = true;

    private void restoreBrandModelSelection() {
        if (selectedCars != null) {
            for (int i = 0; i < selectedCars.size(); i++) {
                CarTypeBean carTypeBean = selectedCars.get(i);
                List<CarTypeBean.brandModelListBean> models = carTypeBean.getBrandModelList();
                String typeId = carTypeBean.getCarTypeId();
                if (models == null || models.size() == 0) {
                    continue;
                }
                for (int j = 0; j < models.size(); j++) {
                    CarTypeBean.brandModelListBean model = models.get(j);
                    String brand = model.getBrandName();
                    String name = model.getModelName();
                    int count = model.getSelectedCount();
                    // A model matches only when its cartypeId, brand name and model name all equal
                    // the saved entry, so the same brand and model under another car type is left
                    // unchanged.
                    for (int k = 0; k < brandModels.size(); k++) {
                        CarTypeBean.brandModelListBean model2 = brandModels.get(k);
                        if (!TextUtils.equals(typeId, model2.getCartypeId())) {
                            continue;
                        }
                        if (TextUtils.equals(brand, model2.getBrandName()) && TextUtils.equals(name, model2.getModelName())) {
                            model2.setSelected(true);
                            model2.setSelectedCount(count);
                            break;
                        }
                    }

                }
            }
        } else {
            Log.i("ApplyCarSelectCarsActiv", "mListDataSelected is null");
        }
        if (firstLoad) {
            refreshBrandModelFee();
            firstLoad = false;
        }
    }

    // 切换空数据视图的显示
    private void setEmptyState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isGrouped) {
            groupedListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        } else {
            plainListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        // The refresh container is hidden together with the list, so pull-to-refresh is
        // unavailable while the empty view is shown.
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void finishRefresh() {
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * Reload always restarts from page 0 as a refresh. The spinner is posted to the view's queue,
     * but the request is sent at once.
     */
    private void startReload() {
        requestType = 2;
        pageNum = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestFeeEstimate();
    }

    @Override
    public void onRefresh() {
        requestType = 2;//下拉刷新
        pageNum = 0;
        // Unlike startReload, here the request is sent from inside the posted runnable, after the
        // spinner is shown.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestFeeEstimate();
            }
        }));
    }


    @Override
    public void onLoadMore() {
    }


    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.text_cancel) {
            cancelSelection();
        } else if (vId == R.id.text_sure) {
            confirmSelection();
        }
    }

    // 点击取消
    private void cancelSelection() {
        finish();
    }

    // 点击确定 提交数据回去
    private void confirmSelection() {
        // The list passed to launch is cleared and refilled in place, so the caller's list object
        // receives the new selection.
        if (isGrouped && (brandModels == null || brandModels.size() == 0)) {
            finish();
            return;
        }
        if (selectedCars == null) {
            selectedCars = new ArrayList<>();
        } else {
            selectedCars.clear();
        }
        if (isGrouped) {
            if (brandModels != null && brandModels.size() != 0) {
                // The callback fires only when brandModels has entries. With no data, the screen
                // closes without reporting a choice.
                CommonUtils.fillCarTypes(brandModels, selectedCars);
                selectCallback.onCarTypesChosen(selectedCars);
                // brandModels is set to null after submitting, and finish() follows, so this
                // screen must not handle any further selection events afterward.
                brandModels = null;
            }
        } else {
            for (int i = 0; i < carTypes.size(); i++) {
                CarTypeBean carTypeBean = carTypes.get(i);
                // 如果被选中就添加到集合中
                if (carTypeBean.isSelected()) {
                    selectedCars.add(carTypeBean);
                }
            }
            // carTypes is nulled after the callback, so code that runs later and touches carTypes
            // would throw.
            selectCallback.onCarTypesChosen(selectedCars);
            // 提交完数据就清空列表数据 Commit data and empty the list data
            carTypes = null;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
        if (loadingAnimation != null) loadingAnimation.stop();
    }

    // 车辆模糊搜索输入监听 Search input listener
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // listview 过滤数据
            if (isGrouped) {
                if (brandAdapter != null && brandAdapter.getFilter() != null) {
                    // filterText is saved so the same filter is reapplied after each network
                    // reload.
                    filterText = s.toString();
                    brandAdapter.getFilter().filter(s.toString());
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

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }
}
