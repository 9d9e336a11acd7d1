/*
 * Loads the orders waiting for confirmation (status TOBECONFIRMED) page by page and keeps them in
 * one list that the ConfirmOrder adapter displays. loadData sends the request with this object as
 * the callback. The response comes back through onRefreshData, which replaces the list, or
 * onLoadMoreData, which appends to it, and each reports the outcome through the ViewStateListener
 * given in setViewCallback. Both handlers also pass the server's pending count to the static
 * order-count listener and refresh the shared reason and status label maps. The adapter's error
 * callback removes one order locally and lowers the count by one.
 */
package com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.confirm.ConfirmOrder;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.listener.ActionListener;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOrderViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    //数据源
    private List<RefuelingMyOrderBean> orders = new ArrayList<>();
    /**
     * View state callback set by setViewCallback; the response handlers call it without a null
     * check, so it must be set before loadData runs.
     */
    private BaseListViewModel.ViewStateListener loadController;
    private Context context;
    private ConfirmOrder adapter;
    /**
     * Static, so one listener serves every instance; it receives the server's pending count on
     * each successful response and "-1" when an order is removed locally.
     */
    private static ActionListener orderCountListener;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public ConfirmOrderViewModel(Context context) {
        super(context);

        this.context = context;
        // The adapter is handed this same orders list, so additions and removals here reach the
        // screen once notifyDataSetChanged runs or the view state changes.
        adapter = new ConfirmOrder(context, orders, new BaseListViewModel.ErrorListener() {

            @Override
            public void onError(String oilId) {
                // Removes only the first order whose oilId matches, e.g. with oilIds A, B, C and
                // oilId B, only B goes and A and C stay.
                int len = orders.size();
                for (int i = 0; i < len; i++) {
                    if (orders != null && orders.get(i) != null && orders.get(i).getOilId() != null && orders.get(i).getOilId().equals(oilId)) {
                        // The break after the removal is needed: len was taken before the list
                        // shrank, so going on would read past the new end of the list.
                        orders.remove(i);
                        //刷新角标数量
                        orderCountListener.onDismiss("-1");
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // If that removal left no orders, the view is switched to its empty loading state.
                if (orders.size() == 0 && loadController != null) {
                    loadController.setLoading(true);
                }

            }
        });

    }

    /**
     * Must be called before any response or adapter error arrives, because both handlers and the
     * error callback call the listener directly.
     */
    public static void setOrderCountListener(ActionListener listener) {
        orderCountListener = listener;
    }

    @Override
    protected void onRefreshData(Map<String, Object> result, Map<String, String> params) {
        try {

            // Only the exact string "success" counts; any other value shows the server's message
            // as a toast and leaves the list untouched.
            if ("success".equals(result.get("result").toString())) {

                String modelStr = result.get("model").toString();
                // An empty model means there are no orders: the list is cleared and
                // setLoading(true) is reported.
                if (TextUtils.isEmpty(modelStr)) {
                    orders.clear();
                    loadController.setLoading(true);
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseMap(modelStr);

                    String manageOilDTOList = dataMap.get("manageOilDTOList").toString();
                    String waitConfirmOilOrderCount = dataMap.get("waitConfirmOilOrderCount").toString();
                    //刷新角标数量
                    orderCountListener.onSelect(waitConfirmOilOrderCount);
                    TypeToken<List<RefuelingMyOrderBean>> orderListType = new TypeToken<List<RefuelingMyOrderBean>>() {
                    };
                    List<RefuelingMyOrderBean> refuelingMyOrderBeen = JsonUtils.parseList(manageOilDTOList, orderListType);

                    // Cleared before adding so that a refresh replaces earlier pages instead of
                    // appending to them.
                    orders.clear();
                    if (refuelingMyOrderBeen == null) {
                        loadController.setLoading(true);
                    } else {
                        orders.addAll(refuelingMyOrderBeen);

                        // Refresh reports true to the listener and load-more reports false, so the
                        // same calls tell the view which action finished.
                        if (orders.size() > 0) {
                            loadController.setRefreshing(true);
                        } else {
                            loadController.setLoading(true);
                        }
                    }

                    // These maps are stored in shared singletons, so the latest response from any
                    // view model that sets them is what all lookups use.
                    Map<String, Object> reasonMap = JsonUtils.parseMap(dataMap.get("carOilReasonMap").toString());
                    GasolineReasonUtil.getInstance().setReasonMap(reasonMap);
                    Map<String, Object> statusMap = JsonUtils.parseMap(dataMap.get("carOilStatusMap").toString());
                    OilStatusText.getInstance().setLabelMap(statusMap);

                }

            } else {
                String msg = result.get("message").toString();
                CommonUtils.showToast(context, msg);
            }
        } catch (Exception e) {
            // Any exception, including a NullPointerException from calling toString on a missing
            // key, lands here and shows the generic data_exception toast.
            Log.e("FinishViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> result, Map<String, String> params) {
        try {

            if ("success".equals(result.get("result").toString())) {

                String modelStr = result.get("model").toString();
                // Unlike refresh, an empty model keeps the orders already loaded and only calls
                // onReload.
                if (TextUtils.isEmpty(modelStr)) {
                    loadController.onReload();
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseMap(modelStr);

                    String manageOilDTOList = dataMap.get("manageOilDTOList").toString();
                    String waitConfirmOilOrderCount = dataMap.get("waitConfirmOilOrderCount").toString();
                    //刷新角标数量
                    orderCountListener.onSelect(waitConfirmOilOrderCount);
                    TypeToken<List<RefuelingMyOrderBean>> orderListType = new TypeToken<List<RefuelingMyOrderBean>>() {
                    };
                    List<RefuelingMyOrderBean> refuelingMyOrderBeen = JsonUtils.parseList(manageOilDTOList, orderListType);

                    if (refuelingMyOrderBeen == null) {
                        loadController.onReload();
                    } else {
                        // A page of fewer than 10 orders calls onReload before its items are
                        // appended; e.g. 7 items gives onReload, then the list grows by 7.
                        if (refuelingMyOrderBeen.size() < 10) {
                            loadController.onReload();
                        }
                        orders.addAll(refuelingMyOrderBeen);

                        // The size checked is the whole list, so an empty page after earlier pages
                        // still reports setRefreshing(false).
                        if (orders.size() == 0) {
                            loadController.setLoading(false);
                        } else {
                            loadController.setRefreshing(false);
                        }

                    }

                }

            } else {
                String msg = result.get("message").toString();
                CommonUtils.showToast(context, msg);
            }
        } catch (Exception e) {
            Log.e("FinishViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        // Without a network no request is sent; setEmpty gets true only for the first page (offset
        // 0).
        if (!NetworkUtil.isNetworkAvailable(context)) {
            //暂无网络
            loadController.setEmpty(offset == 0);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("status", "TOBECONFIRMED");
        // The offset is sent as a decimal string, e.g. 20 becomes "20".
        params.put("offset", "" + offset);

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(2);
        // Registering this object as the callback is what routes the response to onRefreshData or
        // onLoadMoreData.
        requestTask.setCallback(this);

        requestTask.execute(RefuelingUrls.mobileObtainCheckListUrl, params);
    }

    @Override
    public void setAdapter(BaseListViewModel.AdapterCallback adapterCallback) {
        // Hands out the single adapter made in the constructor, so the view binds to the list this
        // class fills.
        adapterCallback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(BaseListViewModel.ViewStateListener viewCallback) {
        this.loadController = viewCallback;
    }
}
