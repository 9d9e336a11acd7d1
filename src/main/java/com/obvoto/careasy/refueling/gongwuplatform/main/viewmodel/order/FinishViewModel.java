/*
 * Loads the finished-order list page by page and keeps a fee total in step with it. loadData sends
 * the FINISH status, the offset and the three filter values stored by applyFilter. Replies are
 * handled by onRefreshData, which replaces the orders, or by onLoadMoreData, which appends to
 * them. Both read the same model JSON, pass totalFee and whether a search key is set to the fee
 * listener, and report the list state to the view listener. A refresh also loads the reason and
 * status maps into two shared lookup singletons. setViewCallback and setCallback have to run
 * before any reply arrives.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.RefuelingOrderAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order.FinishOrderFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinishViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {
    private RefuelingOrderAdapter adapter;
    /**
     * Handed to the adapter at construction and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    private List<RefuelingMyOrderBean> orders = new ArrayList<>();

    private Context context;
    /**
     * Empty by default; any other value, null included, makes onFeeUpdated receive true as its
     * second argument, e.g. "abc" gives true and "" gives false.
     */
    private String searchKey = "";
    private String totalFee;
    /**
     * These filters are null until applyFilter runs, and they go into the request map as they are.
     */
    private String queryMonth;
    private String oilNoOrCarNo;
    private String tradeType;


    private FinishOrderFragment.FeeUpdateListener callback;
    private ViewStateListener listener;

    public FinishViewModel(Context context) {
        super(context);
        this.context = context;
        adapter = new RefuelingOrderAdapter(context, orders);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setCallback(FinishOrderFragment.FeeUpdateListener callback) {
        this.callback = callback;
    }

    /**
     * Stores all three filters together; with refresh false they only take effect on the next
     * loadData call.
     */
    public void applyFilter(String oilNoOrCarNo, String queryMonth, String tradeType, boolean refresh) {
        this.oilNoOrCarNo = oilNoOrCarNo;
        this.queryMonth = queryMonth;
        this.tradeType = tradeType;
        if(refresh) refresh();
    }

    @Override
    protected void onRefreshData(Map<String,Object> data, Map<String,String> reqParams) {
        // Any exception lands in this catch and shows the generic data-error message. That
        // includes a missing key whose get returns null before toString, and a listener or
        // callback that was never set.
        try {
            String result = data.get("result").toString();
            if ("success".equals(result)) {
                String model = data.get("model").toString();
                if (TextUtils.isEmpty(model)) {
                    // An empty model string clears orders and goes to the loading state.
                    orders.clear();
                    listener.setLoading(true);
                } else {
                    Map<String, Object> tempObj = JsonUtils.toMap(model);
                    // The order list sits under manageOilDTOList inside the model JSON; a null
                    // parse result is treated like an empty list below.
                    Object tempOrders = JsonUtils.fromJson(tempObj.get("manageOilDTOList").toString(), new TypeToken<List<RefuelingMyOrderBean>>() {
                    });
                    orders.clear();
                    if (tempOrders == null) {
                        listener.setLoading(true);
                    } else {
                        orders.addAll((List<RefuelingMyOrderBean>)tempOrders);
                        // A non-empty page sets the refreshing state; an empty one falls back to
                        // loading, the same as a null list.
                        if (orders.size() > 0) {
                            listener.setRefreshing(true);
                        } else {
                            listener.setLoading(true);
                        }
                    }
                    // 成功订单金额更新
                    totalFee=tempObj.get("totalFee").toString();
                    callback.onFeeUpdated(totalFee, !"".equals(searchKey));
                    // Both lookup maps are replaced on every successful refresh with a non-empty
                    // model. A missing map key throws into the catch after the orders and fee have
                    // already been updated.
                    Map<String,Object> carOilReasonMap=JsonUtils.toMap( tempObj.get("carOilReasonMap").toString());
                    DescLookup.getInstance().setMap(carOilReasonMap);
                    Map<String, Object> carOilStatusMap = JsonUtils.toMap(tempObj.get("carOilStatusMap").toString());
                    RefuelingStatusLookup.getInstance().setStatusMap(carOilStatusMap);
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }
        } catch (Exception e) {
            Log.e("FinishViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageById(context, R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String,Object> data, Map<String,String> reqParams) {
        try {
            String result = data.get("result").toString();
            if ("success".equals(result)) { // SUCCESS
                String model = data.get("model").toString();
                // Unlike a refresh, an empty model keeps the orders already loaded and only calls
                // onReload.
                if (TextUtils.isEmpty(model)) {
                    listener.onReload();
                } else {
                    Map<String, Object> tempObj = JsonUtils.toMap(model);

                    // 成功订单金额更新
                    totalFee=tempObj.get("totalFee").toString();
                    // The fee is pushed before the page is parsed, so it updates even when the
                    // list below turns out to be null.
                    callback.onFeeUpdated(totalFee, !"".equals(searchKey));

                    List<RefuelingMyOrderBean> tempUsecarApplys = JsonUtils.fromJson(tempObj.get("manageOilDTOList").toString(), new TypeToken<List<RefuelingMyOrderBean>>() {
                    });
                    if (tempUsecarApplys == null) {
                        listener.onReload();
                    } else {
                        // A page of fewer than 10 orders also calls onReload, the same signal sent
                        // when no list comes back, but it is still appended. For example, with 7
                        // orders onReload runs, 7 are added, then setRefreshing(false) follows.
                        if (tempUsecarApplys.size() < 10) {
                            listener.onReload();
                        }
                        orders.addAll(tempUsecarApplys);
                        // orders counts everything loaded so far, so this is 0 only when every
                        // earlier page was empty too.
                        if (orders.size() == 0) {
                            listener.setLoading(false);
                        } else {
                            listener.setRefreshing(false);
                        }
                    }
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }
        } catch (Exception e) {
            Log.e("FinishViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageById(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        // Offline, no request is sent, and setEmpty gets true only for the first page (offset 0).
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("status", "FINISH");
            reqParams.put("offset",""+offset);
            reqParams.put("queryMonth",queryMonth);
            reqParams.put("tradeType",tradeType);
            reqParams.put("oilNoOrCarNo",oilNoOrCarNo);

            // Results come back to this view model, which is set as the task's callback.
            RequestTask task = new RequestTask(context,null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(RefuelingUrls.carObtainMyOilListUrl, reqParams);
        }else{
            listener.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback callback) {
        // Hands over the adapter created in the constructor, so every call binds the same
        // instance.
        callback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(ViewStateListener listener) {
        this.listener = listener;
    }


}
