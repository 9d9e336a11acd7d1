/*
 * Lists holiday-travel warnings from a single supervision endpoint, with no mode switch. The
 * request carries organisation ids, belongSource, paging, an optional plate, a holiday category
 * and a date range. onResult replaces or appends the "holidayList" rows depending on pageMode.
 * Tapping a row opens HolidayTravelActivity with its id and the organisation context. The plate
 * picker always receives organisation ids and is_rent set to false.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.CarNoSelectorActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.HolidayTravelActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.HolidayListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.HolidayBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 节假出行预警内容页面
 */
public class HolidayFragment extends WarnInfoBaseFragment implements RequestTask.RequestCallback {
    private static final String TAG = HolidayFragment.class.getSimpleName();
    /**
     * Built in initView over dataList, so onItemClick can read rows from the first load onward.
     */
    private HolidayListAdapter adapter;

    private List<HolidayBean> dataList = new ArrayList<>();
    /**
     * 查询参数，接口中需要
     */
    private String type = "supervise";
    /**
     * 查询参数，接口中需要
     */
    private String parentId = "";

    /**
     * 监督页面参数 组织ID
     */
    private String areaId;

    /**
     * 监督页面参数 组织类型
     */
    private String organType;

    /**
     * 监督页面参数 从属
     */
    private String belongSource;
    /**
     * 参数省份
     */
    private String province;
    /**
     * 传给车牌选择页面的is_rent参数
     */
    private boolean isRent = false;

    public HolidayFragment() {
        this.logTag = HolidayFragment.class.getSimpleName();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the organisation fields stay null and are sent as
        // null map values.
        if (getArguments() != null) {
            areaId = getArguments().getString("area_id");
            organType = getArguments().getString("organ_type");
            belongSource = getArguments().getString("belong_source");
            province = getArguments().getString("province");
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        super.initView();
        // Each id is sent as holidayType when its label is picked.
        if (filterPopupWindow != null) {
            List<FilterType> types = new ArrayList<>();
            types.add(new FilterType("1", getString(R.string.warning_weekend)));
            types.add(new FilterType("2", getString(R.string.warning_holiday)));
            filterPopupWindow.setTypeName(getString(R.string.warning_type));
            filterPopupWindow.setFilterTypes(types);
        }
        adapter = new HolidayListAdapter(context, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * 页面数据请求方法
     */
    @Override
    public void loadData() {
        // 检测网络
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            netExpLayout.setVisibility(View.GONE);


            // Pages are 10 rows from the base class's offset. The dates below go out without a
            // time suffix, unlike the rent and gov requests in EleFenceFragment.
            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            params.put("areaId", areaId);
            params.put("parentId", parentId);
            params.put("organType", organType);
            params.put("belongSource", belongSource);
            params.put("offset", offset + "");
            params.put("max", "10");
            if (carNo != null) {
                params.put("carNo", carNo.getValue());
            }
            if (filterData != null) {
                if (filterData.getFilterType() != null) {
                    params.put("holidayType", filterData.getFilterType().getId());
                }
                // The filter's range is used only when both ends are set; otherwise the page's
                // startDate and endDate are used.
                if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                    params.put("startTime", filterData.getStartTime());
                    params.put("endTime", filterData.getEndTime());
                } else {
                    params.put("startTime", startDate);
                    params.put("endTime", endDate);
                }
            } else {
                params.put("startTime", startDate);
                params.put("endTime", endDate);
                // With no filter at all, holidayType is sent as an empty string. With a filter but
                // no category, the key is omitted.
                params.put("holidayType", "");
            }
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.superviseHolidayListUrl, params);
        } else {
            netExpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开车牌选择页面
     */
    @Override
    public void openCarSelector() {
        // Unlike the mode-based fragments, no plate list is passed; the picker gets the
        // organisation ids and is_rent false.
        Intent intent = new Intent(context, CarNoSelectorActivity.class);
        intent.putExtra("area_id", areaId);
        intent.putExtra("organ_type", organType);
        intent.putExtra("is_rent", isRent);
        intent.putExtra("car_no_query", searchTextView.getText().toString());
        startActivityForResult(intent, 10);
    }

    /**
     * 列表条目点击事件
     *
     * @param parent   父容器
     * @param view     当前View
     * @param position 位置下标
     * @param id       位置id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are looked up through the adapter. The detail screen also gets areaId and
        // belongSource, which come from the arguments.
        HolidayBean bean = adapter.getBean(position);
        if (bean != null) {
            HolidayTravelActivity.start(context, bean.getId(), areaId, belongSource);
        }
    }

    /**
     * 网络请求回调数据统一处理，result作为请求成功与否标识，message作为失败信息提示
     *
     * @param params  返回数据
     */
    @Override

    public void onResult(Map<String, Object> params, Map<String, String> headers) {
        // Unlike the other two fragments, no plate list is read from the reply.
        try {

            if (!isAdded()) {
                return;
            }
            // 返回成功
            if (((String) params.get("result")).equals("success")) {
                Map<String, Object> maps = JsonUtils.parseMap(params.get("model").toString());

                List<HolidayBean> holidays = JsonUtils.fromJson((String) maps.get("holidayList"), new TypeToken<List<HolidayBean>>() {
                });

                refreshLayout.setRefreshing(false);
                // A non-empty page replaces the rows on refresh and is appended on load-more.
                if (holidays != null && !holidays.isEmpty()) {
                    // 根据当前动作进行数据处理
                    if (pageMode == 2) {
                        // 下拉刷新，清空集合，重新添加数据
                        dataList.clear();
                        dataList.addAll(holidays);
                    } else if (pageMode == 1) {
                        // 上拉加载更多，在现有集合添加数据
                        dataList.addAll(holidays);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new HolidayListAdapter(context, dataList);
                        listView.setAdapter(adapter);
                    }
                    dataLoaded = true;
                } else {
                    // An empty refresh clears the list; an empty load-more keeps it and shows a
                    // no_data toast.
                    if (pageMode == 2) {
                        // 当前页为空直接清空列表，显示空白页
                        dataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                }
                if (dataList == null || dataList.isEmpty()) {
                    setEmptyState(true);
                }
                finishRefreshing();
            } else {
                // A failed refresh clears the list. A failed load-more shows the message only
                // right after a successful load.
                if (pageMode != 1) {
                    // 请求失败直接清空列表，显示空白页
                    dataList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    setEmptyState(true);
                    CommonUtils.showToast(getActivity(), params.get("message").toString());
                } else if (dataLoaded) {
                    CommonUtils.showToast(getActivity(), params.get("message").toString());
                    dataLoaded = false;
                }
                finishRefreshing();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other warning fragments, the catch also stops both refresh indicators, so
            // a parse error does not leave the spinner running.
            refreshLayout.setRefreshing(false);
            finishRefreshing();
            showToast(getString(R.string.system_error));
        }

    }
}
