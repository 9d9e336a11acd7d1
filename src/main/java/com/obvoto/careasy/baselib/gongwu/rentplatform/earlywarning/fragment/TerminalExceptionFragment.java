/*
 * Loads and lists terminal-exception warnings for one of three platforms, picked by the "is_rent"
 * argument ("RENT", "GOV" or "JIANDU"). The platform decides which filter types the popup offers,
 * which endpoint is called and which parameters go with it, and whether car numbers come from the
 * server response or from area and organ arguments. loadData sends one paged request using the
 * base class's offset, filter, car number and month dates. Every response returns through
 * onResult, which replaces the list when pageMode is 2 and appends to it when pageMode is 1, then
 * stops the matching indicator.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.CarNoSelectorActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.TerminalExpListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.TerminalExpBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 终端异常
 */
public class TerminalExceptionFragment extends WarnInfoBaseFragment implements RequestTask.RequestCallback {

    private static final String TAG = TerminalExceptionFragment.class.getSimpleName();

    private List<TerminalExpBean> terminalExpList = new ArrayList<>();
    private TerminalExpListAdapter adapter;

    /**
     * Sent only by the supervise request, as its "type" parameter.
     */
    private String type = "supervise";

    /**
     * Always sent as an empty "parentId" in the supervise request; nothing here changes it.
     */
    private String parentId = "";
    private String areaId;
    private String organType;
    private String province;
    private String belongSource;
    /**
     * 运营类型（RENT 租赁平台 GOV 公务平台 JIANDU 监督平台）
     */
    private String rentType = "RENT";

    /**
     * Car numbers taken from the first successful non-JIANDU response and handed to the car
     * selector as JSON; it stays empty for JIANDU.
     */
    private List<String> carNoList = new ArrayList<>();

    public TerminalExceptionFragment(){
        // The base class uses logTag to label its lifecycle and refresh log lines.
        logTag = TerminalExceptionFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            areaId = getArguments().getString("area_id");
            organType = getArguments().getString("organ_type");
            belongSource = getArguments().getString("belong_source");
            province = getArguments().getString("province");
            // Replaces the "RENT" default, so this argument decides the filters, the endpoint and
            // the selector extras.
            rentType = getArguments().getString("is_rent");

        }
    }

    @Override
    protected void initView() {
        super.initView();

        if (filterPopupWindow != null) {
            List<FilterType> filterTypes = new ArrayList<>();
            // Each filter id is sent unchanged as "warnType", so JIANDU ids keep their asterisks
            // and the other platforms send plain digits.
            if("JIANDU".equals(rentType)){
                filterTypes.add(new FilterType("*4*", getString(R.string.position_fault)));
                filterTypes.add(new FilterType("*5*", getString(R.string.antenna_fault)));
                filterTypes.add(new FilterType("*6*", getString(R.string.antenna_short_circuit)));
                filterTypes.add(new FilterType("*7*", getString(R.string.power_low)));
                filterTypes.add(new FilterType("*8*", getString(R.string.power_problem)));
                filterTypes.add(new FilterType("*18*", getString(R.string.drive_timeout)));
            }else{
                filterTypes.add(new FilterType("1", getString(R.string.drive_tired)));
                filterTypes.add(new FilterType("2", getString(R.string.position_fault)));
                filterTypes.add(new FilterType("3", getString(R.string.power_low)));
                filterTypes.add(new FilterType("4", getString(R.string.power_problem)));
                filterTypes.add(new FilterType("5", getString(R.string.pull_out_warn)));
                filterTypes.add(new FilterType("6", getString(R.string.insert_warn)));
            }
            // The filter popup is created in super.initView(), so the null check only matters if
            // that step did not run.
            filterPopupWindow.setTypeName(getString(R.string.terminal_fault_type));
            filterPopupWindow.setFilterTypes(filterTypes);
        }
    }

    @Override
    public void loadData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Hides the empty and network-error views before the request, so an old error screen
            // does not stay over the new results.
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            netExpLayout.setVisibility(View.GONE);

            // Any other platform value starts no request, and the refresh indicator already turned
            // on stays on.
            switch (rentType){
                case "RENT":
                    loadRentExceptions();
                    break;
                case "GOV":
                    loadGovExceptions();
                    break;
                case "JIANDU":
                    loadSuperviseExceptions();
                    break;
                default:
                    break;
            }

        } else {
            // 显示网络异常
            netExpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载 监督平台 终端异常
     */
    private void loadSuperviseExceptions() {
        Map<String, String> params = new HashMap<>();

        // Unlike the other two loaders, this one also sends the area, organ and province from the
        // arguments.
        params.put("type", type);
        params.put("areaId", areaId);
        params.put("parentId", parentId);
        params.put("organType", organType);
        params.put("province", province);
        params.put("offset", offset + "");
        params.put("max", "10");

        if (carNo != null) {
            // carNo is set by the car selector result and cleared by the search clear button; if
            // it is null, no car filter is sent.
            params.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                params.put("warnType", filterData.getFilterType().getId());
            }
            // Filter dates are used only when both are set; if either is blank, both fall back to
            // the current month. Here bare dates are sent, with no time of day added.
            if(!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())){
                params.put("startTime", filterData.getStartTime());
                params.put("endTime", filterData.getEndTime());
            }else{
                params.put("startTime", startDate);
                params.put("endTime", endDate);
            }
        } else {
            params.put("startTime", startDate);
            params.put("endTime", endDate);
            // Only the supervise request sends an empty warnType when no filter exists; the other
            // two loaders leave the key out.
            params.put("warnType", "");
        }

        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestMode(2);
        // The response comes back to onResult.
        task.setCallback(this);
        task.execute(CarEasyApiConstants.superviseTerminalExceptionListUrl, params);
    }

    /**
     * 加载 租赁平台 终端异常
     */
    private void loadRentExceptions() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("max", "10");

        if (carNo != null) {
            params.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            // A filter may carry dates without a type, and then warnType is left out.
            if (filterData.getFilterType() != null) {
                params.put("warnType", filterData.getFilterType().getId());
            }
            if(!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())){
                // The start gets " 00:00:00" and the end " 23:59:59", so the end day itself is
                // inside the range. For example, 2024-01-01 to 2024-01-31 runs to the end of the 31st.
                params.put("startTime", filterData.getStartTime() + " 00:00:00");
                params.put("endTime", filterData.getEndTime() + " 23:59:59");
            }else{
                // If only one filter date is set, both fall back to the month bounds the base
                // class sets in onAttach.
                params.put("startTime", startDate + " 00:00:00");
                params.put("endTime", endDate + " 23:59:59");
            }
        } else {
            params.put("startTime", startDate + " 00:00:00");
            params.put("endTime", endDate + " 23:59:59");
        }

        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestMode(2);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.mobileWarnTerminalWarnListUrl, params);
    }

    /**
     * 加载 公务平台 终端异常
     */
    private void loadGovExceptions() {
        // Same parameters and time format as the rent request; only the endpoint differs.
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("max", "10");

        if (carNo != null) {
            params.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                params.put("warnType", filterData.getFilterType().getId());
            }
            if(!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())){
                params.put("startTime", filterData.getStartTime() + " 00:00:00");
                params.put("endTime", filterData.getEndTime() + " 23:59:59");
            }else{
                params.put("startTime", startDate + " 00:00:00");
                params.put("endTime", endDate + " 23:59:59");
            }
        } else {
            params.put("startTime", startDate + " 00:00:00");
            params.put("endTime", endDate + " 23:59:59");
        }

        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestMode(2);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.warningInfoTerminalWarnListUrl, params);
    }

    @Override
    public void openCarSelector() {
        // Request code 10 must match the check in the base class's onActivityResult, or the chosen
        // car is ignored.
        Intent intent = new Intent(context, CarNoSelectorActivity.class);

        if ("JIANDU".equals(rentType)) {
            intent.putExtra("area_id", areaId);
            intent.putExtra("organ_type", organType);
        } else {
            // Before the first successful response this sends an empty JSON array, because
            // carNoList is filled in onResult.
            intent.putExtra("car_no_list", JsonUtils.getGson().toJson(carNoList));
        }

        // The selector gets true for RENT and GOV and false for JIANDU.
        intent.putExtra("is_rent", !"JIANDU".equals(rentType));
        // Passes the current search text as the selector's starting query.
        intent.putExtra("car_no_query", searchTextView.getText().toString());

        startActivityForResult(intent, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Every response lands here and is matched by pageMode and rentType at arrival time, not by
     * which request produced it. Any failure while parsing, including a missing "result" or
     * "model", finishes the refresh and shows a system error toast.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> stringStringMap) {
        try {
            if (isAdded()) {
                // Any result other than "success", including "fail", takes the error branch below.
                String resultFlag = (String) result.get("result");
                if (resultFlag.equals("success")) {
                    Map<String, Object> modelBeanMap = JsonUtils.toMap(result.get("model").toString());

                    // Car numbers load only while the cached list is empty, so later pages and
                    // refreshes do not add them again. A missing "carNoList" gives a null list,
                    // addAll throws, and the catch shows the system error.
                    if (!"JIANDU".equals(rentType) && carNoList.isEmpty()) {
                        List<String> carNos = JsonUtils.fromJson(
                                (String) modelBeanMap.get("carNoList"),
                                new TypeToken<List<String>>() {
                                });
                        carNoList.addAll(carNos);
                    }
                    List<TerminalExpBean> beans = JsonUtils.fromJson(
                            (String) modelBeanMap.get("terminalExceptionList"),
                            new TypeToken<List<TerminalExpBean>>() {
                            });

                    // Turns the pull-to-refresh indicator off in both page modes; finishRefreshing
                    // below also clears the load-more state.
                    refreshLayout.setRefreshing(false);
                    if (beans != null && !beans.isEmpty()) {
                        // A refresh replaces the rows and a load-more appends them. For example, a
                        // load-more at offset 10 adds up to 10 rows after the first 10.
                        if (pageMode == 2) {
                            terminalExpList.clear();
                            terminalExpList.addAll(beans);
                        } else if (pageMode == 1) {
                            terminalExpList.addAll(beans);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // The adapter wraps terminalExpList itself, so later clear and addAll
                            // calls only need notifyDataSetChanged.
                            adapter = new TerminalExpListAdapter(context, terminalExpList);
                            listView.setAdapter(adapter);
                        }
                        // Allows the next load-more failure to show its server message once more.
                        dataLoaded = true;
                    } else {
                        // An empty refresh clears the old rows. An empty load-more keeps them and
                        // only shows a "no data" toast.
                        if (pageMode == 2) {
                            terminalExpList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    }
                    if (terminalExpList == null || terminalExpList.isEmpty()) {
                        // The empty view hides both the list and the refresh layout until
                        // setEmptyState(false) runs on the next load.
                        setEmptyState(true);
                    }
                    finishRefreshing();

                } else {
                    // A failed refresh clears the list and shows the server message. A failed
                    // load-more keeps the rows and shows the message only once until a page loads
                    // successfully again.
                    if (pageMode != 1) {
                        terminalExpList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        setEmptyState(true);
                        CommonUtils.showMessage(getActivity(), result.get("message").toString());
                    } else {
                        if (dataLoaded) {
                            CommonUtils.showMessage(getActivity(), result.get("message").toString());
                            dataLoaded = false;
                        }
                    }
                    finishRefreshing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishRefreshing();
            showToast(getString(R.string.system_error));
        }
    }
}
