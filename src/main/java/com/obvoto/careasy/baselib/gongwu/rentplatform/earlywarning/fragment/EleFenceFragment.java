/*
 * Shows electronic-fence warnings for one of three modes ("RENT", "GOV", "JIANDU") taken from the
 * fragment arguments. initView gives the shared filter popup three fence categories. loadData
 * picks one of three endpoints by mode and sends paging, car-number, category and date parameters.
 * onResult parses the reply into dataList, replacing it on pull-to-refresh and appending on
 * load-more. Outside "JIANDU" it also records the returned plate numbers once, so openCarSelector
 * can hand them to the plate picker.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.EleFenceListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.EleFenceBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子围栏预警内容页面
 */
public class EleFenceFragment extends WarnInfoBaseFragment implements RequestTask.RequestCallback {

    private static final String TAG = EleFenceFragment.class.getSimpleName();
    /**
     * Stays null until the first non-empty page arrives, because onResult builds the adapter
     * lazily and initView does not.
     */
    private EleFenceListAdapter adapter;

    /**
     * Created once and changed only in place, so the adapter built over it sees every clear and
     * addAll after notifyDataSetChanged.
     */
    private List<EleFenceBean> dataList = new ArrayList<>();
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
     * 监督页面参数 省份
     */
    private String province;
    /**
     * 区分用车
     * RENT（租车）
     * GOV（公务）
     * JIANDU（监督）
     */
    private String rentMode = "RENT";
    /**
     * 保存车辆号码，给Activity用作筛选
     */
    private List<String> carNoList = new ArrayList<>();


    public EleFenceFragment() {
        this.logTag = EleFenceFragment.class.getSimpleName();
    }


    /**
     * When arguments are present, rentMode takes the "is_rent" string with no fallback to "RENT",
     * and loadData switches on that value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            areaId = getArguments().getString("area_id");
            organType = getArguments().getString("organ_type");
            belongSource = getArguments().getString("belong_source");
            province = getArguments().getString("province");
            rentMode = getArguments().getString("is_rent");
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        super.initView();
        // The popup comes from the base class and may be absent. Each id here is sent as the
        // fenceType parameter when its label is picked.
        if (filterPopupWindow != null) {
            List<FilterType> types = new ArrayList<>();
            types.add(new FilterType("5", getString(R.string.fence_normal)));
            types.add(new FilterType("6", getString(R.string.fence_sensitive)));
            types.add(new FilterType("7", getString(R.string.fence_garage)));
            filterPopupWindow.setTypeName(getString(R.string.ele_fence_type));
            filterPopupWindow.setFilterTypes(types);
        }

    }

    /**
     * 页面数据请求方法
     */
    @Override
    public void loadData() {
        // 检测网络
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // Hides any previous empty page or network-error layout before the request; otherwise
            // they would stay over the list after new data arrives.
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            netExpLayout.setVisibility(View.GONE);

            // A mode other than the three listed sends no request.
            switch (rentMode) {
                case "RENT":
                    requestRentData();
                    break;
                case "GOV":
                    requestGovData();
                    break;
                case "JIANDU":
                    requestJianduData();
                    break;
            }
        } else {
            // No request is made while offline; only the network-error layout is shown.
            netExpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监督台数据请求接口
     */
    private void requestJianduData() {
        // The supervision endpoint also takes organisation parameters. Pages are a fixed 10 rows
        // starting at the base class's offset.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("areaId", areaId);
        params.put("parentId", parentId);
        params.put("organType", organType);
        params.put("province", province);
        params.put("offset", offset + "");
        params.put("max", "10");
        // The plate filter is added only once a plate has been chosen; otherwise carNo is not
        // sent.
        if (carNo != null) {
            params.put("carNo", carNo.getValue());
        }
        // The filter's own range is used only when both ends are non-empty; otherwise startDate
        // and endDate are used. This endpoint gets the dates as they are, with no time-of-day
        // suffix.
        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                params.put("fenceType", filterData.getFilterType().getId());
            }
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
            // With no filter at all, fenceType is sent as an empty string. With a filter but no
            // category, the key is left out.
            params.put("fenceType", "");
        }
        // Request type 2 with this fragment as callback; the reply comes back through onResult.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.superviseFenceInfoListUrl, params);
    }

    /**
     * 租车页面请求接口
     */
    private void requestRentData() {
        // Same parameters as the supervision request minus the organisation fields, with times
        // padded to whole days.
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("max", "10");
        if (carNo != null) {
            params.put("carNo", carNo.getValue());
        }
        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                params.put("fenceType", filterData.getFilterType().getId());
            }
            if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                // The rent and gov endpoints expect date-time strings. For example, "2020-01-05"
                // becomes "2020-01-05 00:00:00" as a start and "2020-01-05 23:59:59" as an end, so
                // the end day itself is inside the range.
                params.put("startTime", filterData.getStartTime() + " 00:00:00");
                params.put("endTime", filterData.getEndTime() + " 23:59:59");
            } else {
                params.put("startTime", startDate + " 00:00:00");
                params.put("endTime", endDate + " 23:59:59");
            }
        } else {
            params.put("startTime", startDate + " 00:00:00");
            params.put("endTime", endDate + " 23:59:59");
        }
        // Only the endpoint differs from requestGovData.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.mobileWarnFenceWarnUrl, params);
    }

    /**
     * 公务页面请求接口
     */
    private void requestGovData() {
        // Identical to requestRentData apart from the endpoint URL.
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("max", "10");
        if (carNo != null) {
            params.put("carNo", carNo.getValue());
        }
        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                params.put("fenceType", filterData.getFilterType().getId());
            }
            if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                params.put("startTime", filterData.getStartTime() + " 00:00:00");
                params.put("endTime", filterData.getEndTime() + " 23:59:59");
            } else {
                params.put("startTime", startDate + " 00:00:00");
                params.put("endTime", endDate + " 23:59:59");
            }
        } else {
            params.put("startTime", startDate + " 00:00:00");
            params.put("endTime", endDate + " 23:59:59");
        }
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.warningInfoFenceWarnUrl, params);
    }

    /**
     * 打开车牌选择页面
     */
    @Override
    public void openCarSelector() {
        // In "JIANDU" the picker gets the organisation ids. Other modes pass carNoList as JSON,
        // which is "[]" until a successful reply has filled it.
        Intent intent = new Intent(context, CarNoSelectorActivity.class);
        if ("JIANDU".equals(rentMode)) {
            intent.putExtra("area_id", areaId);
            intent.putExtra("organ_type", organType);
        } else {
            intent.putExtra("car_no_list", JsonUtils.getGson().toJson(carNoList));
        }
        // true for "RENT" and "GOV", false only for "JIANDU".
        intent.putExtra("is_rent", !"JIANDU".equals(rentMode));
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
    }

    /**
     * 网络请求回调数据统一处理，result作为请求成功与否标识，message作为失败信息提示
     *
     * @param params  返回数据
     */
    @Override
    public void onResult(Map<String, Object> params, Map<String, String> headers) {
        // Any exception in here, such as a missing "result", "model" or "message" key or a failed
        // cast, ends in the system_error toast.
        try {

            // A reply may arrive after the fragment is detached; touching views or resources then
            // would fail, so it is dropped.
            if (!isAdded()) {
                return;
            }
            // 返回成功
            if (((String) params.get("result")).equals("success")) {
                // "model" holds a JSON object whose fields are themselves JSON strings, parsed one
                // by one below.
                Map<String, Object> maps = JsonUtils.parseMap(params.get("model").toString());
                // Plate numbers are taken only while the list is still empty, so later pages do
                // not add duplicates. "JIANDU" skips this because its picker uses organisation ids
                // instead.
                if (!("JIANDU".equals(rentMode)) && carNoList.isEmpty()) {
                    List<String> sData = JsonUtils.fromJson((String) maps.get("carNoList"), new TypeToken<List<String>>() {
                    });
                    carNoList.addAll(sData);
                }

                List<EleFenceBean> fenceColl = JsonUtils.fromJson((String) maps.get("fenceInfoList"), new TypeToken<List<EleFenceBean>>() {
                });

                // Stops the pull-to-refresh spinner whether or not rows came back.
                refreshLayout.setRefreshing(false);
                if (fenceColl != null && !fenceColl.isEmpty()) {
                    // 根据当前动作进行数据处理
                    if (pageMode == 2) {
                        // 下拉刷新，清空集合，重新添加数据
                        dataList.clear();
                        dataList.addAll(fenceColl);
                    } else if (pageMode == 1) {
                        // 上拉加载更多，在现有集合添加数据
                        dataList.addAll(fenceColl);
                    }
                    // The first non-empty page builds the adapter and attaches it; later pages
                    // only notify it.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new EleFenceListAdapter(context, dataList);
                        listView.setAdapter(adapter);
                    }
                    // Remembers that rows were loaded, so a later load-more failure shows its
                    // message once.
                    dataLoaded = true;
                } else {
                    // An empty refresh clears the list. An empty load-more keeps the rows already
                    // shown and only shows a no_data toast.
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
                // Covers both a refresh that came back empty and a list that was already empty.
                if (dataList == null || dataList.isEmpty()) {
                    setEmptyState(true);
                }
                finishRefreshing();
            } else {
                // Any failure not in load-more mode empties the list and shows the server message.
                // In load-more mode the message shows only if the last call loaded rows, and
                // dataLoaded is then reset. For example, after one successful page, the first
                // failed load-more shows a toast and a second one in a row shows none.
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
            showToast(getString(R.string.system_error));
        }

    }
}
