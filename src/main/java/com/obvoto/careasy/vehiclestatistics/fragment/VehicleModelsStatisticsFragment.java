/*
 * Shows a per-model ranking of car usage for one month, with name search and an ascending or
 * descending sort. Every reload goes through onRefresh. onRefresh marks the load as a
 * pull-to-refresh, shows the spinner and calls loadData. loadData picks one of two requests by
 * CommonUtils.isOfflineMode(); both send the month key, the sort order and any search text, and
 * register this fragment as the callback. onResult parses the reply into carModelList, updates the
 * sort icon and stops the spinner. The first load waits until the fragment is first shown; after
 * that, month picks, sort clicks, the search button and the keyboard's search action each start a
 * new load.
 */
package com.obvoto.careasy.vehiclestatistics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.dialog.YearMonthPickerDialog;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.adapter.CarModelAdapter;
import com.obvoto.careasy.vehiclestatistics.api.ApiUrls;
import com.obvoto.careasy.vehiclestatistics.bean.CarModelBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车型统计
 * Use the {@link VehicleModelsStatisticsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VehicleModelsStatisticsFragment extends LazyBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback {

    //页面控件
    private AutoCompleteTextView queryEdit; //搜索框
    private ImageButton clearButton; //清除
    private Button searchButton; //搜索按钮
    private LinearLayout searchLayout; //搜索栏
    private View blankView; //空白栏
    private TextView monthText; //选择月份
    private TextView carModelText; //车型
    private TextView carNumText; //使用次数
    private TextView rankNumText; //排名
    private ImageView rankImage; //排名图标
    private TextView rateText; //占比
    private ExtendedListView carModelListView; //车型列表
    private RefreshLayout refreshLayout;//刷新加载

    //数据
    private Calendar calendar; //日历
    /**
     * year and month hold the selected period, with month counted from 1. yearIndex is that year's
     * position in the picker, counted from 1999.
     */
    private int year = 0;
    private int month = 0;
    private int yearIndex = 0;
    /**
     * The label is shown in monthText, while the key is sent as the "month" request parameter.
     * Both are rebuilt together whenever the period changes.
     */
    private String yearMonthLabel;  //显示时间
    private String yearMonthKey;    //查询时间
    private CarModelAdapter carModelAdapter;
    /**
     * Handed to the adapter in setupAdapter. onResult edits this list in place and then notifies
     * the adapter, and never reassigns it.
     */
    private List<CarModelBean> carModelList = new ArrayList<>();

    //加载模式 1:加载更多 2:下拉刷新
    private int loadMode = 2;
    //下面几个属性是分页加载需要用到的
    protected boolean errorShown = true;

    private String searchText;
    private String sortOrder = "DESC";
    /**
     * Starts at -1 so that the first sort click yields 0, which gives ASC. Until then sortOrder
     * keeps its initial DESC.
     */
    private int sortClickCount = -1;

    /**
     * The keyboard's search action reloads and hides the keyboard. It returns true to consume that
     * action; any other action returns false, so the view handles it as usual.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    onRefresh();
                    hideSoftKeyboard();
                    result = true;
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    /**
     * Passes an empty argument bundle, and onCreate reads nothing from it.
     */
    public static VehicleModelsStatisticsFragment newInstance() {
        VehicleModelsStatisticsFragment fragment = new VehicleModelsStatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }

        // Calendar.MONTH counts from zero, hence the +1 below. yearIndex counts from 1999, the
        // picker's first year, so 1999 gives index 0.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;

        yearMonthLabel = getString(R.string.statistics_YM, year, month);
        yearMonthKey = getString(R.string.statistics_ym, year, month);
        yearIndex = year - 1999;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.statistics_vehicle_models_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onFirstVisible() {
        // The first load is deferred until the fragment first becomes visible, not done when its
        // view is created.
        onRefresh();
    }

    private void bindViews(View view) {
        queryEdit = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        searchButton = (Button) view.findViewById(R.id.search);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        blankView = view.findViewById(R.id.blank_view);

        monthText = (TextView) view.findViewById(R.id.select_month_tv);
        carModelText = (TextView) view.findViewById(R.id.car_model_tv);
        carNumText = (TextView) view.findViewById(R.id.car_num_tv);
        rankNumText = (TextView) view.findViewById(R.id.rank_num_tv);
        rankImage = (ImageView) view.findViewById(R.id.rank_num_image);
        rateText = (TextView) view.findViewById(R.id.rate_tv);
        carModelListView = (ExtendedListView) view.findViewById(R.id.car_model_list_view);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.refresh_common);

        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);

        // The rank label and the rank icon both toggle the sort order.
        monthText.setOnClickListener(this);
        rankNumText.setOnClickListener(this);
        rankImage.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        queryEdit.setHint(R.string.statistics_car_model_hint);
        queryEdit.setOnEditorActionListener(editorActionListener);

        //默认加载当前月份
        monthText.setText(yearMonthLabel);
    }

    private void setupAdapter() {
        // Must run after bindViews, because carModelListView is assigned there.
        carModelAdapter = new CarModelAdapter(getContext(), carModelList);
        carModelListView.setAdapter(carModelAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_month_tv) { //选择月份
            showMonthPicker();
        }else if (v.getId() == R.id.rank_num_tv){
            // Each click advances the count, updateSortOrder turns it into ASC or DESC, and the
            // list is reloaded with that order.
            sortClickCount ++;
            updateSortOrder();
            onRefresh();
        }else if (v.getId() == R.id.rank_num_image){
            sortClickCount ++;
            updateSortOrder();
            onRefresh();
        }else if (v.getId() == R.id.search){
            onRefresh();
        }else if (v.getId() == R.id.search_clear){
            // Only clears the text and does not reload. The next load reads the empty field and
            // sends no name filter.
            queryEdit.setText("");
        }
    }

    private void showMonthPicker() {
        String title = getContext().getString(R.string.select_time);
        // The 1999 start year is what yearIndex is counted from.
        YearMonthPickerDialog mYearMonthPickerDialog = new YearMonthPickerDialog(getActivity(), 1999, title);
        // Falls back to today's date only when both fields are still zero. onCreate normally sets
        // them, so the stored selection is used.
        if (year == 0 && month == 0) {
            mYearMonthPickerDialog.setSelection(yearIndex, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        } else {
            mYearMonthPickerDialog.setSelection(yearIndex, year, month);
        }
        mYearMonthPickerDialog.setMode(1);
        mYearMonthPickerDialog.show();

        mYearMonthPickerDialog.setOnYearMonthSelectedListener(new YearMonthPickerDialog.OnYearMonthSelectedListener() {
            // The parameters shadow the fields of the same names, so the qualified this is needed
            // to store them.
            @Override
            public void onClick(int index, int year, int month) {
                yearIndex = index;
                VehicleModelsStatisticsFragment.this.year = year;
                VehicleModelsStatisticsFragment.this.month = month;

                yearMonthLabel = getString(R.string.statistics_YM, VehicleModelsStatisticsFragment.this.year, VehicleModelsStatisticsFragment.this.month);
                yearMonthKey = getString(R.string.statistics_ym, VehicleModelsStatisticsFragment.this.year, VehicleModelsStatisticsFragment.this.month);
                monthText.setText(yearMonthLabel);

                // Reloads at once for the new month, using the freshly rebuilt yearMonthKey.
                VehicleModelsStatisticsFragment.this.onRefresh();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (CommonUtils.isOfflineMode()) {
            loadFromCache();
        } else {
            loadFromServer();
        }
    }

    /*
     * 从服务器获取车辆统计数据(按类型名查询)
     * **/
    private void loadFromServer() {
        // The search text is read when the request is built. If it is empty, typeName is left out
        // and the results are not filtered by name.
        searchText = queryEdit.getText().toString();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(searchText)) {
            params.put("typeName", searchText); // 查询类型字符串
        }
        params.put("month", yearMonthKey); // 时间
        params.put("orderTypeStr", sortOrder); // 排序  DESC 降序、ASC 升序
        RequestTask task = new RequestTask(getContext(), null);
        task.setRequestType(2);
        task.execute(ApiUrls.dispatcherCarStatsUrl, params);
        task.setCallback(this);
    }

    /*
     * 从服务器获取车辆统计数据(按车型名查询)
     * **/
    private void loadFromCache() {
        // Differs from loadFromServer only in the name parameter, carTypeName, the request type 0
        // and the URL.
        searchText = queryEdit.getText().toString();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(searchText)) {
            params.put("carTypeName", searchText); // 查询类型字符串
        }
        params.put("month", yearMonthKey); // 时间
        params.put("orderTypeStr", sortOrder); // 排序  DESC 降序、ASC 升序
        RequestTask task = new RequestTask(getContext(), null);
        task.setRequestType(0);
        task.execute(ApiUrls.dispatcherCarStatsByCarTypeUrl, params);
        task.setCallback(this);
    }

    /**
     * 下拉刷新处理
     */
    @Override
    public void onRefresh() {
        // Every reload counts as a pull-to-refresh, so onResult replaces the whole list. Any
        // load-more indicator is switched off.
        loadMode = 2;
        refreshLayout.setRefreshing(true);
        refreshLayout.setLoading(false);
        loadData();
    }

    /**
     * 停止刷新
     */
    protected void stopRefreshing() {
        // Stops only the indicator that matches the current loadMode.
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    private void updateSortOrder(){
        // For example, counts 0, 1 and 2 give ASC, DESC and ASC in turn. A negative count such as
        // -1 gives a remainder of -1 in Java, which falls to the default case, DESC.
        final int mod = sortClickCount % 2;
        switch (mod){
            case 0:
                sortOrder = "ASC"; //升序
                break;
            case 1:
                sortOrder = "DESC"; //降序
                break;
            default:
                sortOrder = "DESC";
                break;
        }
    }

    /**
     * Called only after a successful reply, so the icon follows the order of the last successful
     * load.
     */
    private void updateSortIcon(){
        switch (sortOrder){
            case "ASC":
                rankImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case "DESC":
                rankImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
        }
    }

    /**
     * 回调
     * */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headSet) {
        // A missing "result", "message" or "model" entry makes get return null. The toString call
        // then throws, and that lands in the catch below.
        try{
            String resultString = result.get("result").toString();
            String message = result.get("message").toString();
            if (resultString.equals("success")) { // 表示数据拿到成功
                Map<String, String> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                if (modelMap == null) {
                    // Thrown on purpose so that a malformed model ends up in the same catch path.
                    throw new IllegalStateException("modelMap is null");
                }
                // The TypeToken keeps the generic element type, so the JSON array is parsed into
                // CarModelBean objects.
                List<CarModelBean> newData = JsonUtils.fromJson(modelMap.get("carStatsInfoList").toString(),
                        new TypeToken<List<CarModelBean>>(){});

                //成功获取数据
                if (newData == null || newData.isEmpty()) {
                    // An empty refresh clears the list so old rows from another month or filter
                    // disappear. In load-more mode, existing rows stay and only a toast is shown.
                    if (loadMode == 2) {
                        carModelList.clear();
                        if (carModelAdapter != null) carModelAdapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (loadMode == 2) { // 下拉刷新
                        carModelList.clear();
                        carModelList.addAll(newData);
                    } else if (loadMode == 1) { // 加载更多
                        carModelList.addAll(newData);
                    }
                    if (carModelAdapter != null) carModelAdapter.notifyDataSetChanged();
                    // A good load re-enables the single failure message for load-more mode.
                    errorShown = true;
                }
                updateSortIcon();
                stopRefreshing();
            } else {// 表示数据拿到失败
                // A failed refresh empties the list and always shows the server message. A failed
                // load-more keeps the rows and reports only the first failure.
                if (loadMode != 1) {
                    carModelList.clear();
                    if (carModelAdapter != null) carModelAdapter.notifyDataSetChanged();
                    CommonUtils.showMessage(getActivity(), message);
                } else {
                    if (errorShown){
                        CommonUtils.showMessage(getActivity(), message);
                        errorShown = false;
                    }
                }
                stopRefreshing();
            }
        }catch (Exception e) {
            // The check avoids getString on a detached fragment, where it would throw. The refresh
            // spinner is stopped on this path as well.
            if (isAdded()){
                CommonUtils.showMessage(getContext(), getString(R.string.data_exception));
            }
            stopRefreshing();
        }
    }

}
