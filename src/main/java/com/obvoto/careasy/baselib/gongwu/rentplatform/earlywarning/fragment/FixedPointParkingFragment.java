/*
 * Shows fixed-point parking warnings. A request is made only in "GOV" mode, and the isLoading flag
 * keeps a second loadData from starting while one is outstanding. initView builds the adapter up
 * front and registers this fragment for its appeal action. Item clicks outside "JIANDU" open a
 * details screen with the row serialized to JSON, and appeal clicks open DealDialog with the row
 * id. onResult fills dataList and carNoList as in the other warning fragments and always clears
 * isLoading when it finishes.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity.FixedParkingDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.CarNoSelectorActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.FixedPointParkingListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.NoTaskListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FixedPointParkingBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view.DealDialog;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定点停车预警内容页面
 */
public class FixedPointParkingFragment extends WarnInfoBaseFragment implements NoTaskListAdapter.AppealClickListener,RequestTask.RequestCallback {

    private static final String TAG = NoTaskFragment.class.getSimpleName();
    /**
     * Built in initView, so onItemClick and onAppealClick can look rows up before any data
     * arrives.
     */
    private FixedPointParkingListAdapter adapter;

    /**
     * The list the adapter was built over; it is changed only in place.
     */
    private List<FixedPointParkingBean> dataList = new ArrayList<>();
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

    /**
     * 检查是否完成当前请求
     */
    private Boolean isLoading = false;

    public FixedPointParkingFragment() {
        this.logTag = NoTaskFragment.class.getSimpleName();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            areaId = getArguments().getString("area_id");
            organType = getArguments().getString("organ_type");
            belongSource = getArguments().getString("belong_source");
            // Keeps the "RENT" default when the argument is missing.
            rentMode = getArguments().getString("is_rent", rentMode);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        super.initView();
        // Each id is sent as the "type" parameter when its label is picked.
        if (filterPopupWindow != null) {
            List<FilterType> types = new ArrayList<>();

            types.add(new FilterType("9", getString(R.string.warning_type_online)));
            types.add(new FilterType("10", getString(R.string.warning_type_offline)));
            filterPopupWindow.setTypeName(getString(R.string.warning_mode));
            filterPopupWindow.setFilterTypes(types);
        }
        // The third argument is true except in "JIANDU". Registering this fragment routes the
        // adapter's appeal taps to onAppealClick.
        adapter = new FixedPointParkingListAdapter(context, dataList,!("JIANDU".equals(rentMode)));
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * 页面数据请求方法
     */
    @Override
    public void loadData() {
        // 检测网络
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // isLoading is cleared in the finally block of onResult, so a call made while a reply
            // is pending is ignored.
            if (!isLoading){
                isLoading = true;
                setEmptyState(false);
                emptyView.setVisibility(View.GONE);
                netExpLayout.setVisibility(View.GONE);
                // Only "GOV" sends a request: fixed-point parking is shown on the government
                // platform only (GovWarningInfoActivity).
                switch (rentMode) {
                    case "GOV":
                        requestData();
                        break;
                }
            }
        } else {
            netExpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This endpoint uses "carno" in lower case for the plate and "type" for the category. When no
     * filter is set, no category key is sent at all. Times are padded to whole days, as in the
     * other requests.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("max", "10");
        if (carNo != null) {
            params.put("carno", carNo.getValue());
        }
        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                params.put("type", filterData.getFilterType().getId());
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
        requestTask.execute(CarEasyApiConstants.fixedPointParkWarningUrl, params);
    }

    /**
     * 打开车牌选择页面
     */
    @Override
    public void openCarSelector() {
        // Builds the same plate-picker intent as the fence fragment, keyed on rentMode.
        Intent intent = new Intent(context, CarNoSelectorActivity.class);
        if ("JIANDU".equals(rentMode)) {
            intent.putExtra("area_id", areaId);
            intent.putExtra("organ_type", organType);
        } else {
            intent.putExtra("car_no_list", JsonUtils.getGson().toJson(carNoList));
        }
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
        // The row is looked up through the adapter by list position. Only non-"JIANDU" modes open
        // details, passing the row as Gson JSON together with the mode.
        FixedPointParkingBean bean = adapter.getBean(position);
        if (bean != null && !"JIANDU".equals(rentMode)) {
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            FixedParkingDetailsActivity.start(context, json, rentMode);
        }
    }

    /**
     * 网络请求回调数据统一处理，result作为请求成功与否标识，message作为失败信息提示
     *
     * @param params  返回数据
     */
    @Override

    public void onResult(Map<String, Object> params, Map<String, String> headers) {
        // The finally block clears isLoading on every path: success, failure, a detached fragment
        // returning early, or an exception. Without it, the next loadData would never request
        // again.
        try {

            if (!isAdded()) {
                return;
            }
            // 返回成功
            if (((String) params.get("result")).equals("success")) {
                Map<String, Object> maps = JsonUtils.parseMap(params.get("model").toString());
                // Filled only once while empty, and never in "JIANDU", matching what
                // openCarSelector sends.
                if (!("JIANDU".equals(rentMode)) && carNoList.isEmpty()) {
                    List<String> sData = JsonUtils.fromJson((String) maps.get("carNoList"), new TypeToken<List<String>>() {
                    });
                    carNoList.addAll(sData);
                }

                // Rows come from the "warningInfoList" field of the model.
                List<FixedPointParkingBean> noTasks = JsonUtils.fromJson((String) maps.get("warningInfoList"), new TypeToken<List<FixedPointParkingBean>>() {
                });
                refreshLayout.setRefreshing(false);
                if (noTasks != null && !noTasks.isEmpty()) {
                    // 根据当前动作进行数据处理
                    if (pageMode == 2) {
                        // 下拉刷新，清空集合，重新添加数据
                        dataList.clear();
                        dataList.addAll(noTasks);
                    } else if (pageMode == 1) {
                        // 上拉加载更多，在现有集合添加数据
                        dataList.addAll(noTasks);
                    }
                    // The adapter normally exists from initView; this branch rebuilds it, and
                    // re-registers the listener, only if it is null.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new FixedPointParkingListAdapter(context, dataList);
                        adapter.setOnActionListener(this);
                        listView.setAdapter(adapter);
                    }
                    dataLoaded = true;
                } else {
                    // An empty refresh clears the rows; an empty load-more keeps them and shows a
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
                // As in the other fragments, only a failed load-more after a successful one shows
                // the message, and dataLoaded is then reset.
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
        } finally {
            isLoading = false;
        }
    }
    /**
     * appeal点击事件
     * @param v
     * @param position
     */
    @Override
    public void onAppealClick(View v, int position) {
        // The appeal is skipped in "JIANDU". Otherwise DealDialog gets the row id and the mode and
        // is shown under the tag "custom".
        if (adapter != null) {
            FixedPointParkingBean bean = adapter.getBean(position);
            if (bean != null && !"JIANDU".equals(rentMode)) {
                //申诉
                DealDialog.newInstance(bean.getId(), rentMode).show(getFragmentManager(), "custom");
            }
        }
    }
}
