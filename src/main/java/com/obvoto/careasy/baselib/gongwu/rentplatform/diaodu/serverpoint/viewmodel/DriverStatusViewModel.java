/*
 * Loads a paged list of drivers for one branch, filtered by a workStatus string, and keeps the
 * rows in a list shared with its adapter. loadData posts branchId, workStatus and offset to the
 * branch-driver page endpoint and registers itself as the RequestTask callback. onRefreshData
 * replaces the rows and onLoadMoreData appends to them. On success, both handlers report the
 * server's total count first and then signal the ViewStateListener, which must be set through
 * setViewCallback before loading.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.viewmodel;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.DriverStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.DriverStatusBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverStatusViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {
    private Context context;
    private BaseListViewModel.ViewStateListener callback;
    private String branchId;
    private DriverStatusAdapter adapter;
    private DriverStatusViewModel.DriverStatusTotalListener countListener;
    /**
     * The adapter holds this same list from construction onward. It must only be mutated in place,
     * never reassigned, or the adapter would keep showing stale rows.
     */
    private List<DriverStatusBean> list = new ArrayList<>();
    /**
     * This value is sent as the workStatus parameter. setWorkStatus stores it for the next load,
     * and updateWorkStatus stores it and immediately calls the inherited refresh().
     */
    private String workStatus;

    public DriverStatusViewModel(Context context) {
        super(context);
        this.context = context;
        adapter = new DriverStatusAdapter(context, list);
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setCountListener(DriverStatusViewModel.DriverStatusTotalListener countListener) {
        this.countListener = countListener;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void updateWorkStatus(String workStatus) {
        this.workStatus = workStatus;
        refresh();
    }

    @Override
    protected void onRefreshData(Map<String, Object> responseResultMap, Map<String, String> toPostParams) {
        try {
            // Any missing key among result, message, model, totleCount and list throws on
            // toString(). The catch then logs the error and shows the data_exception string
            // resource.
            String result = responseResultMap.get("result").toString();
            String message = responseResultMap.get("message").toString();
            if ("success".equals(result)) {
                String model = responseResultMap.get("model").toString();
                Map<String, String> modelMap = JsonUtils.jsonToMap(model);
                // totleCount is read and reported before the list is read. A reply that lacks a
                // list still reaches the count listener before the exception.
                String totleCount = modelMap.get("totleCount").toString();
                if (countListener != null) {
                    Log.i("DriverStatusViewModel", "refreshFinishData totleCount: " + totleCount);
                    countListener.onTotalCount(totleCount);
                }
                String listStr = modelMap.get("list").toString();
                List<DriverStatusBean> list = JsonUtils.fromJson(listStr, new TypeToken<List<DriverStatusBean>>() {
                });

                // Clearing happens only on a success result whose list parsed without throwing. A
                // null parse still leaves the rows empty.
                this.list.clear();

                // A null or empty page ends in setLoading(true), and at least one row ends in
                // setRefreshing(true).
                if (list == null) {
                    callback.setLoading(true);
                } else {
                    this.list.addAll(list);
                    if (this.list.size() > 0) {
                        callback.setRefreshing(true);
                    } else {
                        callback.setLoading(true);
                    }
                }
            } else {
                CommonUtils.showToast(context, message);
            }
        } catch (Exception e) {
            Log.e("DriverStatusViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context,R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> responseResultMap, Map<String, String> toPostParams) {
        try {
            String result = responseResultMap.get("result").toString();
            String message = responseResultMap.get("message").toString();
            if ("success".equals(result)) {
                String model = responseResultMap.get("model").toString();
                Map<String, String> modelMap = JsonUtils.jsonToMap(model);
                String totleCount = modelMap.get("totleCount").toString();
                if (countListener != null) {
                    Log.i("DriverStatusViewModel", "refreshFinishData totleCount: " + totleCount);
                    countListener.onTotalCount(totleCount);
                }
                String listStr = modelMap.get("list").toString();
                List<DriverStatusBean> list = JsonUtils.fromJson(listStr, new TypeToken<List<DriverStatusBean>>() {
                });

                // When parsing yields null, no rows are added and only onReload is called.
                if (list == null) {
                    callback.onReload();
                } else {
                    // fewer than a full page means there is nothing more to load
                    if(list.size()<10){
                        // For example, 4 returned rows call onReload, are still appended, and then
                        // lead to setRefreshing(false). Ten rows skip this call.
                        callback.onReload();
                    }
                    this.list.addAll(list);
                    // The size tested is the total of all pages loaded so far. An empty later page
                    // after earlier rows still reaches setRefreshing(false).
                    if (this.list.size() == 0) {
                        callback.setLoading(false);
                    } else {
                        callback.setRefreshing(false);
                    }
                }
            } else {
                CommonUtils.showToast(context, message);
            }
        } catch (Exception e) {
            Log.e("DriverStatusViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Offline, no request is made. setEmpty is true for the first page (offset 0) and
            // false for later pages.
            callback.setEmpty(offset == 0);
            return;
        }
        Map<String, String> toPostParams = new HashMap<>();
        toPostParams.put("branchId", branchId);
        toPostParams.put("workStatus", workStatus);
        // The offset is turned into a decimal string, so 10 becomes "10". Unset branchId or
        // workStatus values are put into the map as null.
        toPostParams.put("offset", offset + "");
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestMode(2);
        // Routes the request's reply back to this view model.
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.pageBranchDriverUrl, toPostParams);
    }

    @Override
    public void setAdapter(BaseListViewModel.AdapterCallback callback) {
        // Binds the one adapter built in the constructor; repeated calls rebind the same instance.
        callback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(BaseListViewModel.ViewStateListener callback) {
        // loadData dereferences this callback outside any try, so it has to be set before the
        // first load.
        this.callback = callback;
    }

    /**
     * Called with the server's raw totleCount string on every successful refresh or load-more
     * reply.
     */
    public interface DriverStatusTotalListener{
        void onTotalCount(String totalCount);
    }
}
