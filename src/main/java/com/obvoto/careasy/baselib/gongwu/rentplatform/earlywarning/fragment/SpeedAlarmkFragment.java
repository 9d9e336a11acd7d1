/*
 * Shows a paged list of over-speed warning records, loaded from one of three endpoints chosen by
 * rentMode. onCreate reads the area, organ, source and mode arguments. loadData dispatches to a
 * fetch method that builds the query from them plus the offset, car number and date filter held by
 * WarnInfoBaseFragment. Each request answers in onResult, which replaces or appends speedAlarmList
 * by pageMode and redraws through the adapter. For modes other than "JIANDU", the server's car
 * number list is cached while empty and handed to CarNoSelectorActivity by openCarSelector.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.SpeedAlarmListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.SpeedAlarmBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 超速预警
 *
 */

public class SpeedAlarmkFragment extends WarnInfoBaseFragment implements RequestTask.RequestCallback {

    /**
     * Created in onResult on the first non-empty result, since initView sets none; until then the
     * list view has no adapter from this class.
     */
    private SpeedAlarmListAdapter adapter;
    /**
     * Shared with the adapter and only edited in place, so calling notifyDataSetChanged is enough
     * after a change.
     */
    private List<SpeedAlarmBean> speedAlarmList = new ArrayList<>();

    /**
     * queryType and parentId are sent only by the "JIANDU" request.
     */
    private String queryType = "supervise";
    private String areaId;
    private String parentId = "";
    private String organType;
    private String belongSource;
    private String province;
    /**
     * Replaced in onCreate by the "is_rent" argument whenever arguments exist. loadData acts only
     * on "RENT", "GOV" and "JIANDU".
     */
    private String rentMode = "RENT";

    public SpeedAlarmkFragment() {
        logTag = SpeedAlarmkFragment.class.getSimpleName();
    }

    /**
     * Car numbers from the rent and gov responses. It is filled once while empty and passed to the
     * selector as JSON.
     */
    private List<String> carNoList = new ArrayList<>();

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

    @Override
    protected void initView() {
        // Unlike the no-trip list, no filter types are configured and no adapter is created here.
        super.initView();
    }

    @Override
    public void loadData() {
        // Without a network, only the network error layout is shown. Otherwise the empty and error
        // views are hidden before the request.
        if(NetworkUtil.isNetworkAvailable((Context) getActivity())){
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            netExpLayout.setVisibility(View.GONE);
            // A rentMode other than the three known strings leaves type at -1 and sends no
            // request.
            int type = -1;
            switch (rentMode) {
                case "RENT":
                    type = 0;
                    break;
                case "GOV":
                    type = 1;
                    break;
                case "JIANDU":
                    type = 2;
                    break;
            }

            switch (type) {
                case 0:
                    fetchRentSpeedAlarms();
                    break;
                case 1:
                    fetchGovSpeedAlarms();
                    break;
                case 2:
                    fetchSuperviseSpeedAlarms();
                    break;
            }
        } else {
            netExpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for "JIANDU". It sends the area and organ scope, a page size of 10 from offset, and
     * dates with no time part. belongSource and a warning type are not sent.
     */
    private void fetchSuperviseSpeedAlarms() {
        Map<String, String> param = new HashMap<>();
        param.put("type", queryType);
        param.put("areaId", areaId);
        param.put("parentId", parentId);
        param.put("organType", organType);
        param.put("offset", offset + "");
        param.put("max", "10");

        if (carNo != null) {
            param.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            // Both dates must be non-empty; otherwise the default startDate/endDate pair replaces
            // the whole range.
            if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                param.put("startTime", filterData.getStartTime());
                param.put("endTime", filterData.getEndTime());
            } else {
                param.put("startTime", startDate);
                param.put("endTime", endDate);
            }
        } else {
            param.put("startTime", startDate);
            param.put("endTime", endDate);
        }

        // All three fetch methods call back into onResult.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setMode(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.superviseOverSpeedListUrl, param);
    }

    /**
     * Used for "RENT". Only paging, car and time keys are sent, and the dates get " 00:00:00" and
     * " 23:59:59" appended.
     */
    private void fetchRentSpeedAlarms() {
        Map<String, String> param = new HashMap<>();
        param.put("offset", offset + "");
        param.put("max", "10");

        if (carNo != null) {
            param.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                // The rent and gov endpoints expect date-times, so " 00:00:00" is appended to the
                // start and " 23:59:59" to the end. For example, "2024-05-01" becomes
                // "2024-05-01 00:00:00" or "2024-05-01 23:59:59".
                param.put("startTime", filterData.getStartTime() + " 00:00:00");
                param.put("endTime", filterData.getEndTime() + " 23:59:59");
            } else {
                param.put("startTime", startDate + " 00:00:00");
                param.put("endTime", endDate + " 23:59:59");
            }
        } else {
            param.put("startTime", startDate + " 00:00:00");
            param.put("endTime", endDate + " 23:59:59");
        }

        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setMode(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.mobileWarnOverSpeedWarnListUrl, param);
    }

    /**
     * Used for "GOV". It sends the same parameters as fetchRentSpeedAlarms to a different
     * endpoint.
     */
    private void fetchGovSpeedAlarms() {
        Map<String, String> param = new HashMap<>();
        param.put("offset", offset + "");
        param.put("max", "10");

        if (carNo != null) {
            param.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                param.put("startTime", filterData.getStartTime() + " 00:00:00");
                param.put("endTime", filterData.getEndTime() + " 23:59:59");
            } else {
                param.put("startTime", startDate + " 00:00:00");
                param.put("endTime", endDate + " 23:59:59");
            }
        } else {
            param.put("startTime", startDate + " 00:00:00");
            param.put("endTime", endDate + " 23:59:59");
        }

        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setMode(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.warningInfoOverSpeedWarnListUrl, param);
    }

    @Override
    public void openCarSelector() {
        // The "JIANDU" selector is scoped by area and organ. Other modes pass carNoList as a JSON
        // array, which stays empty until a successful load has filled it.
        Intent intent = new Intent(context, CarNoSelectorActivity.class);
        if ("JIANDU".equals(rentMode)) {
            //监督平台
            intent.putExtra("area_id", areaId);
            intent.putExtra("organ_type", organType);
        } else {
            //公务车定点租车平台 & 公务用车自助租车平台
            intent.putExtra("car_no_list", JsonUtils.getGson().toJson(carNoList));
        }
        // A boolean extra, false only for "JIANDU". Request code 10 tags the result.
        intent.putExtra("is_rent", !"JIANDU".equals(rentMode));
        intent.putExtra("car_no_query", searchTextView.getText().toString());
        startActivityForResult(intent, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        try {
            // Late responses after detach are dropped, since getString and the views need an
            // attached fragment.
            if (!isAdded()) {
                return;
            }
            // When not appending (pageMode other than 1), a failure clears the list and shows the
            // empty state with the server message. When appending, the message shows only if the
            // previous load succeeded, and dataLoaded is reset so further failures stay silent.
            if (!result.get("result").equals("success")) {
                if (pageMode != 1) {
                    speedAlarmList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    setEmptyState(true);
                    CommonUtils.showToast(getActivity(), result.get("message").toString());
                } else if(dataLoaded) {
                    CommonUtils.showToast(getActivity(), result.get("message").toString());
                    dataLoaded = false;
                }
                finishRefreshing();
                return;
            }

            // The model string holds carNoList and overSpeedList as JSON strings, each parsed
            // again below.
            Map<String, Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
            if (!"JIANDU".equals(rentMode)) {
                //公务车定点租车平台 & 公务用车自助租车平台
                if (carNoList.isEmpty()) {
                    List<String> list = JsonUtils.fromJson((String) modelMap.get("carNoList"), new TypeToken<List<String>>() {
                    });
                    carNoList.addAll(list);
                }
            }

            List<SpeedAlarmBean> list = JsonUtils.fromJson((String) modelMap.get("overSpeedList"), new TypeToken<List<SpeedAlarmBean>>() {
            });
            refreshLayout.setRefreshing(false);
            // pageMode 2 replaces and 1 appends. For example, 10 rows followed by a 7-row page
            // with pageMode 1 gives 17. Other modes leave the list unchanged.
            if (list != null && !list.isEmpty()) {
                if (pageMode == 2) {
                    speedAlarmList.clear();
                    speedAlarmList.addAll(list);
                } else if (pageMode == 1) {
                    speedAlarmList.addAll(list);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The first non-empty result creates the adapter. No click listener is
                    // attached, unlike the no-trip list.
                    adapter = new SpeedAlarmListAdapter(context, speedAlarmList);
                    listView.setAdapter(adapter);
                }
                dataLoaded = true;
            } else {
                // An empty result clears the rows on replace. On append it only toasts the no-data
                // string.
                if (pageMode == 2) {
                    speedAlarmList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(getString(R.string.no_data));
                }
            }
            // Shows the empty state after a replace that left no rows or a first load that
            // returned none.
            if (speedAlarmList == null || speedAlarmList.isEmpty()) {
                setEmptyState(true);
            }
            finishRefreshing();
        } catch (Exception e) {
            // Parse or cast errors toast a system error and still call finishRefreshing.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            finishRefreshing();
        }
    }
}
