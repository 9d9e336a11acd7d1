/*
 * Loads a paged list of cars for one branch, filtered by a status string, and keeps the rows in a
 * list that its adapter shares. loadData posts branchId, status and offset to the branch-car page
 * endpoint, with this object as the RequestTask callback. Replies are handled by onRefreshData,
 * which replaces the rows, and by onLoadMoreData, which appends to them. Both handlers pass the
 * server's total count to an optional listener and report the outcome through the
 * ViewStateListener.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.viewmodel;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.CarStatusBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarStatusViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {
    private Context context;
    private BaseListViewModel.ViewStateListener callback;
    private String branchId;
    private CarStatusAdapter adapter;
    private CarStatusViewModel.CarStatusTotalListener countListener;
    /**
     * This is the same instance the adapter was built around in the constructor. The handlers
     * change it in place with clear and addAll, because assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<CarStatusBean> list = new ArrayList<>();
    /**
     * This value is sent as the status parameter. setStatus only stores it, while updateStatus
     * also calls the inherited refresh().
     */
    private String status;

    public CarStatusViewModel(Context context) {
        super(context);
        this.context = context;
        adapter = new CarStatusAdapter(context, list);
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setCountListener(CarStatusViewModel.CarStatusTotalListener countListener) {
        this.countListener = countListener;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public void updateStatus(String status){
        this.status = status;
        refresh();
    }

    @Override
    protected void onRefreshData(Map<String, Object> responseResultMap, Map<String, String> toPostParams) {
        try {
            // A missing result, message or model key makes toString() throw a
            // NullPointerException, and so does a missing list or totleCount in the model. The
            // catch below turns that into the data-exception toast and a log entry.
            String result = responseResultMap.get("result").toString();
            String message = responseResultMap.get("message").toString();
            if ("success".equals(result)) {
                String model = responseResultMap.get("model").toString();
                Map<String, String> modelMap = JsonUtils.jsonToMap(model);
                // The list is read before totleCount, so a reply without a list throws before the
                // count listener is told anything.
                String listStr = modelMap.get("list").toString();
                String totleCount = modelMap.get("totleCount").toString();
                if (countListener != null) {
                    Log.i("CarStatusViewModel", "refreshFinishData totleCount: " + totleCount);
                    countListener.onTotalCount(totleCount);
                }
                List<CarStatusBean> list = JsonUtils.fromJson(listStr, new TypeToken<List<CarStatusBean>>() {
                });

                // The rows are cleared only after a success result has parsed. A null parse
                // therefore still empties the shown rows, while an error result or an exception
                // keeps the old ones.
                this.list.clear();

                // A null or empty page calls setLoading(true), and a page with rows calls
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
            CommonUtils.showToast(context, context.getString(R.string.data_exception));
            Log.e("CarStatusViewModel", "refreshFinishData: ", e);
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
                String listStr = modelMap.get("list").toString();
                String totleCount = modelMap.get("totleCount").toString();
                if (countListener != null) {
                    Log.i("CarStatusViewModel", "refreshFinishData totleCount: " + totleCount);
                    countListener.onTotalCount(totleCount);
                }
                List<CarStatusBean> list = JsonUtils.fromJson(listStr, new TypeToken<List<CarStatusBean>>() {
                });

                // A null parse appends nothing, and onReload is its only signal.
                if (list == null) {
                    callback.onReload();
                } else {
                    // fewer than a full page means there is nothing more to load
                    if(list.size()<10){
                        // For example, a page of 7 rows calls onReload here, still appends the 7
                        // rows below and ends in setRefreshing(false). A page of exactly 10 skips
                        // this call.
                        callback.onReload();
                    }
                    this.list.addAll(list);
                    // This checks the whole accumulated list, not just this page. An empty page
                    // after earlier rows still ends in setRefreshing(false), and setLoading(false)
                    // happens only when nothing has loaded since the last refresh.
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
            CommonUtils.showToast(context, context.getString(R.string.data_exception));
            Log.e("CarStatusViewModel", "refreshFinishData: ", e);
        }
    }

    @Override
    protected void loadData(int offset) {
        // Without a network no request is sent. setEmpty gets true only for the first page (offset
        // 0) and false when loading more.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.setEmpty(offset == 0);
            return;
        }
        Map<String, String> toPostParams = new HashMap<>();
        toPostParams.put("branchId", branchId);
        toPostParams.put("status", status);
        // The offset is sent as a decimal string, so 20 becomes "20". A null branchId or status
        // goes into the HashMap as a null value.
        toPostParams.put("offset", offset + "");
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestMode(2);
        // Registers this view model so that the request's reply comes back to it.
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.pageBranchCarUrl, toPostParams);
    }

    @Override
    public void setAdapter(BaseListViewModel.AdapterCallback callback) {
        // Hands over the single adapter created in the constructor, so every call binds that same
        // instance.
        callback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(BaseListViewModel.ViewStateListener callback) {
        // This must be set before loadData runs, because loadData uses it outside any try. In the
        // handlers, a null callback is caught and reported as a data exception.
        this.callback = callback;
    }

    /**
     * Receives the raw totleCount string after each successful refresh or load-more reply.
     */
    public interface CarStatusTotalListener{
        void onTotalCount(String totalCount);
    }
}
