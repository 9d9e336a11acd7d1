/*
 * Shows a paged list of no-trip warning records and lets the user open a record's details or file
 * an appeal from a row. onCreate reads the area, organ, source, identity and mode arguments.
 * loadData then picks one of three endpoints by rentMode, and each fetch method builds the query
 * from those arguments plus the paging offset, the chosen car number and the filter window held by
 * WarnInfoBaseFragment. Every request reports to onResult, which replaces or appends noTaskList
 * according to pageMode and redraws through the shared adapter. For modes other than "JIANDU",
 * onResult also caches the server's car number list while it is empty, and openCarSelector hands
 * that cache to CarNoSelectorActivity.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.NoTaskDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.NoTaskListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.NoTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view.AppealDialog;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 未出行
 *
 */

public class NoTaskFragment extends WarnInfoBaseFragment implements NoTaskListAdapter.AppealClickListener,
        RequestTask.RequestCallback {

    /**
     * Created in initView over noTaskList, so calling notifyDataSetChanged after editing the list
     * is enough to redraw rows. onResult builds a replacement only if this is still null.
     */
    private NoTaskListAdapter adapter;
    /**
     * Backing list shared with the adapter. onResult changes it in place rather than reassigning
     * it, which keeps the adapter's reference valid.
     */
    private List<NoTaskBean> noTaskList = new ArrayList<>();

    /**
     * Sent as the "type" parameter only by the "JIANDU" request; parentId likewise goes only there
     * and stays empty.
     */
    private String queryType = "supervise";
    private String areaId;
    private String parentId = "";
    private String organType;
    private String belongSource;
    private String province;
    /**
     * Chooses the endpoint, the adapter flag and the details and appeal arguments. loadData acts
     * only on "RENT", "GOV" and "JIANDU".
     */
    private String rentMode = "RENT";
    /**
     * idCard and realName are used only for appeals outside "JIANDU" mode.
     */
    private String idCard;
    private String realName;

    private static final String TAG = NoTaskFragment.class.getSimpleName();

    public NoTaskFragment() {
        logTag = NoTaskFragment.class.getSimpleName();
    }

    /**
     * Car numbers returned by the rent and gov endpoints. It is filled once while empty and
     * serialized into the selector intent.
     */
    private List<String> carNoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults above apply only when no arguments were supplied. A bundle that has no
        // "is_rent" key keeps the default rentMode.
        if (getArguments() != null) {
            areaId = getArguments().getString("area_id");
            organType = getArguments().getString("organ_type");
            belongSource = getArguments().getString("belong_source");
            province = getArguments().getString("province");
            idCard = getArguments().getString("id_card");
            realName = getArguments().getString("real_name");
            rentMode = getArguments().getString("is_rent", rentMode);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The popup comes from the base class and may be absent. When present, its type list
        // offers ids "1" and "2", and the chosen id is later sent as noTaskType.
        if (filterPopupWindow != null) {
            List<FilterType> list = new ArrayList<>();
            list.add(new FilterType("1", getString(R.string.no_task_travel)));
            list.add(new FilterType("2", getString(R.string.no_task_not_start)));
            filterPopupWindow.setTypeName(getString(R.string.warning_mode));
            filterPopupWindow.setFilterTypes(list);
        }

        // The third argument is true for every mode except "JIANDU".
        adapter = new NoTaskListAdapter(context, noTaskList, !"JIANDU".equals(rentMode));
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // With no network, nothing is requested and only the network error layout is shown. The
        // empty and error views are hidden first so a stale state does not stay over the new
        // results.
        if(NetworkUtil.isNetworkAvailable((Context) getActivity())){
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            netExpLayout.setVisibility(View.GONE);

            // rentMode is mapped to a code first. A value outside the three known strings leaves
            // type at -1, so no request is sent and the views stay as just reset.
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
                    fetchRentNoTasks();
                    break;
                case 1:
                    fetchGovNoTasks();
                    break;
                case 2:
                    fetchSuperviseNoTasks();
                    break;
            }
        } else {
            netExpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for "JIANDU". It sends the area and organ scope, a page size of 10 from offset, and
     * plain dates with no time part. With no filter data it sends an empty noTaskType; with filter
     * data but no type chosen, the key is left out.
     */
    private void fetchSuperviseNoTasks() {
        Map<String, String> param = new HashMap<>();
        param.put("type", queryType);
        param.put("areaId", areaId);
        param.put("parentId", parentId);
        param.put("organType", organType);
        param.put("belongSource", belongSource);
        param.put("offset", offset + "");
        param.put("max", "10");

        // Set only after a car is picked in the selector; otherwise no carNo key is sent.
        if (carNo != null) {
            param.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                param.put("noTaskType", filterData.getFilterType().getId());
            }
            // Both filter dates must be non-empty to be used. If either is blank, the default
            // startDate/endDate pair is sent instead, so a half-filled range is dropped as a
            // whole.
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
            param.put("noTaskType", "");
        }

        // The callback is this fragment, so the response lands in onResult whichever endpoint was
        // called.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setMode(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.superviseNoTaskListUrl, param);
    }

    /**
     * Used for "RENT". Only paging, car, type and time keys are sent, with no area or organ scope.
     */
    private void fetchRentNoTasks() {
        Map<String, String> param = new HashMap<>();
        param.put("offset", offset + "");
        param.put("max", "10");

        if (carNo != null) {
            param.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                param.put("noTaskType", filterData.getFilterType().getId());
            }
            if (!TextUtils.isEmpty(filterData.getStartTime()) && !TextUtils.isEmpty(filterData.getEndTime())) {
                // The rent and gov endpoints take date-times: the start gets " 00:00:00" and the end
                // " 23:59:59". For example, 2024-03-01 to 2024-03-31 becomes "2024-03-01 00:00:00"
                // to "2024-03-31 23:59:59".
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
        requestTask.execute(CarEasyApiConstants.mobileWarnNoTaskListUrl, param);
    }

    /**
     * Used for "GOV". It builds the same parameters as fetchRentNoTasks and differs only in the
     * endpoint.
     */
    private void fetchGovNoTasks() {
        Map<String, String> param = new HashMap<>();
        param.put("offset", offset + "");
        param.put("max", "10");

        if (carNo != null) {
            param.put("carNo", carNo.getValue());
        }

        if (filterData != null) {
            if (filterData.getFilterType() != null) {
                param.put("noTaskType", filterData.getFilterType().getId());
            }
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
        requestTask.execute(CarEasyApiConstants.warningInfoNoTaskListUrl, param);
    }

    @Override
    public void openCarSelector() {
        // For "JIANDU" the selector gets the area and organ scope. For other modes it gets
        // carNoList as a JSON array, which is empty until a successful load has filled it.
        Intent intent = new Intent(context, CarNoSelectorActivity.class);
        if ("JIANDU".equals(rentMode)) {
            //监督平台
            intent.putExtra("area_id", areaId);
            intent.putExtra("organ_type", organType);
        } else {
            //公务车定点租车平台 & 公务用车自助租车平台
            intent.putExtra("car_no_list", JsonUtils.getGson().toJson(carNoList));
        }
        // A boolean extra, true for every mode except "JIANDU", unlike the String is_rent argument
        // this fragment reads.
        intent.putExtra("is_rent", !"JIANDU".equals(rentMode));
        intent.putExtra("car_no_query", searchTextView.getText().toString());
        // Request code 10 identifies this selector's result.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions without a bean are ignored.
        NoTaskBean bean = adapter.getBean(position);
        if (bean != null) {
            // Outside "JIANDU", details are opened by record id and car number; "JIANDU" details
            // use the area and source scope instead.
            if (!"JIANDU".equals(rentMode)) {
                //公务车定点租车平台 & 公务用车自助租车平台
                NoTaskDetailsActivity.start(context, bean.getId(), bean.getCarNo(), rentMode);
            } else {
                NoTaskDetailsActivity.start(context, bean.getId(), areaId, belongSource, rentMode);
            }
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        try {
            // Responses that arrive after the fragment is detached are dropped, since getString
            // and the views need an attached fragment.
            if (!isAdded()) {
                return;
            }
            // When not appending (pageMode other than 1), a failure clears the list, shows the
            // empty state and toasts the server message. When appending, the message is toasted
            // only if the previous load succeeded, and dataLoaded is reset, so repeated load-more
            // failures toast once until the next success.
            if (!result.get("result").equals("success")) {
                if (pageMode != 1) {
                    noTaskList.clear();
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

            // The model is a JSON string whose carNoList and noTaskList values are themselves JSON
            // strings, hence the second parse of each.
            Map<String, Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
            if (!"JIANDU".equals(rentMode)) {
                //公务车定点租车平台 & 公务用车自助租车平台
                if (carNoList.isEmpty()) {
                    List<String> list = JsonUtils.fromJson((String) modelMap.get("carNoList"), new TypeToken<List<String>>() {
                    });
                    carNoList.addAll(list);
                }
            }

            List<NoTaskBean> list = JsonUtils.fromJson((String) modelMap.get("noTaskList"), new TypeToken<List<NoTaskBean>>() {
            });
            refreshLayout.setRefreshing(false);
            // pageMode 2 replaces the list and 1 appends to it; any other mode leaves the list as
            // is but still notifies the adapter. For example, a second page of 10 rows with
            // pageMode 1 grows the list from 10 to 20.
            if (list != null && !list.isEmpty()) {
                if (pageMode == 2) {
                    noTaskList.clear();
                    noTaskList.addAll(list);
                } else if (pageMode == 1) {
                    noTaskList.addAll(list);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Only reached if initView left adapter null; this constructor takes no mode
                    // flag.
                    adapter = new NoTaskListAdapter(context, noTaskList);
                    adapter.setListener(this);
                    listView.setAdapter(adapter);
                }
                // Marks the last load as successful, which lets the next load-more failure show
                // its message.
                dataLoaded = true;
            } else {
                // An empty result clears the list on replace. On append it only toasts the no-data
                // string.
                if (pageMode == 2) {
                    noTaskList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(getString(R.string.no_data));
                }
            }
            // Covers both a replace that left no rows and a first load that returned none.
            if (noTaskList == null || noTaskList.isEmpty()) {
                setEmptyState(true);
            }
            finishRefreshing();
        } catch (Exception e) {
            // Any parse or cast error ends here with a system-error toast.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    public void onAppealClick(View v, int position) {
        // Outside "JIANDU", appeals carry the user's id card, area and name along with the record,
        // car and organ numbers. "JIANDU" appeals carry only the record id, car number and mode.
        if (adapter != null) {
            NoTaskBean bean = adapter.getBean(position);
            if (bean != null) {
                if (!"JIANDU".equals(rentMode)) {
                    //公务车定点租车平台 & 公务用车自助租车平台
                    AppealDialog.newInstance(idCard, areaId, realName, bean.getId(), bean.getCarNo(), bean.getOrganNo(), rentMode).show(getFragmentManager(), "custom");
                } else {
                    AppealDialog.newInstance(bean.getId(), bean.getCarNo(), rentMode).show(getFragmentManager(), "custom");
                }
            }
        }
    }
}
