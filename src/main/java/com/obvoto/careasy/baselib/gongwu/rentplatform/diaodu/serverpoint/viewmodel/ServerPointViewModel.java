/*
 * Loads a paged list of branches whose request is filtered only by a branch name, and keeps the
 * rows in a list shared with its adapter. loadData posts branchName and offset to the branch page
 * endpoint and registers itself as the RequestTask callback. onRefreshData replaces the rows,
 * while onLoadMoreData appends the next page and signals through onReload when the page is short.
 * Unlike the car and driver view models, it reports no total count.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.viewmodel;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.ServerPointAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.ServerPointBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerPointViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {
    private Context context;
    private BaseListViewModel.ViewStateListener callback;
    private ServerPointAdapter adapter;
    /**
     * The adapter was built around this instance, so the handlers must only clear it and add to
     * it, never replace it.
     */
    private List<ServerPointBean> list = new ArrayList<>();
    /**
     * It starts as an empty string rather than null, so the first request carries a non-null
     * branchName unless updateBranchName is given null.
     */
    private String branchName = "";

    public ServerPointViewModel(Context context) {
        super(context);
        this.context = context;
        adapter = new ServerPointAdapter(context, list);
    }

    /**
     * Storing the name and then calling the inherited refresh() means each change of search name
     * reloads the list.
     */
    public void updateBranchName(String branchName){
        this.branchName = branchName;
        refresh();
    }

    @Override
    protected void onRefreshData(Map<String, Object> responseResultMap, Map<String, String> toPostParams) {
        try {
            String result = responseResultMap.get("result").toString();
            String message = responseResultMap.get("message").toString();
            if ("success".equals(result)) {
                String model = responseResultMap.get("model").toString();
                // A missing model or list key throws a NullPointerException here. The catch turns
                // it into the data-exception toast and a log entry.
                String listStr = JsonUtils.jsonToMap(model).get("list").toString();
                List<ServerPointBean> list = JsonUtils.fromJson(listStr, new TypeToken<List<ServerPointBean>>() {
                });

                // The rows are emptied only after a success result has parsed. An error result or
                // an exception leaves the previous rows visible.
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
            Log.e("ServerPointViewModel", "refreshFinishData: ", e);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> responseResultMap, Map<String, String> toPostParams) {
        try {
            String result = responseResultMap.get("result").toString();
            String message = responseResultMap.get("message").toString();
            if ("success".equals(result)) {
                String model = responseResultMap.get("model").toString();
                String listStr = JsonUtils.jsonToMap(model).get("list").toString();
                List<ServerPointBean> list = JsonUtils.fromJson(listStr, new TypeToken<List<ServerPointBean>>() {
                });

                if (list == null) {
                    callback.onReload();
                } else {
                    // fewer than a full page means there is nothing more to load
                    if(list.size()<10){
                        // For example, a page of 3 rows calls onReload, then the 3 rows are still
                        // appended and setRefreshing(false) follows. A full page of 10 skips this
                        // call.
                        callback.onReload();
                    }
                    this.list.addAll(list);
                    // The check uses all accumulated rows, so setLoading(false) happens only when
                    // nothing has loaded since the last refresh.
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
            Log.e("ServerPointViewModel", "refreshFinishData: ", e);
        }
    }

    @Override
    protected void loadData(int offset) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Offline, no request is sent. setEmpty is true only when the first page (offset 0)
            // was requested.
            callback.setEmpty(offset == 0);
            return;
        }
        Map<String, String> toPostParams = new HashMap<>();
        toPostParams.put("branchName", branchName);
        // The offset goes out as a decimal string, so 30 becomes "30".
        toPostParams.put("offset", offset + "");
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestMode(2);
        // Makes this view model the receiver of the request's reply.
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.pageBranchUrl, toPostParams);
    }

    @Override
    public void setAdapter(BaseListViewModel.AdapterCallback callback) {
        // Binds the single adapter created in the constructor.
        callback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(BaseListViewModel.ViewStateListener callback) {
        // This must be set before loadData runs, because loadData calls it outside any try.
        this.callback = callback;
    }
}
