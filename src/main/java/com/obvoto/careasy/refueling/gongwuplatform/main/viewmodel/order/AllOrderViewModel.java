/*
 * Backs a paged list of refueling orders. loadData sends the current filters, the stored
 * organisation and user ids and a row offset to the order-list endpoint, with this object as the
 * response callback. onRefreshData replaces orderList with the parsed page and onLoadMoreData
 * appends to it, and both report list state to the ViewStateListener and the returned cost to the
 * fee listener. setViewCallback and setCostCallback must be called before responses arrive,
 * because both handlers use those fields without a null check. setFilters changes the query and
 * can restart it, and a tapped row opens the order details screen for a result.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.RefuelingOrderDetailsNewActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.OrderListAdapter2;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderListModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.OrderActionListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order.FinishOrderFragment;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllOrderViewModel<T extends BaseAdapter> extends BaseListViewModel<T> implements OrderActionListener {

    /**
     * Passed to the adapter at construction; refresh responses clear and refill it, while
     * load-more responses only append.
     */
    private List<RefuelingMyOrderBean> orderList = new ArrayList<>();

    private OrderListAdapter2 orderAdapter;
    private com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel.ViewStateListener listStateCallback;
    private Context context;
    /**
     * The four filter values are set by setFilters and sent unchanged by loadData; until
     * setFilters runs they are null.
     */
    private String dateFlag;
    private String payType;
    private String snOrCarNo;
    private String status;
    /**
     * Cost from the latest successfully parsed response, forwarded to costCallback after each
     * page.
     */
    private String cost;
    private FinishOrderFragment.FeeUpdateListener costCallback;
    private Fragment fragment;
    /**
     * Given both to the adapter and, on a row tap, to the details screen as the not_execute extra.
     */
    private String notExecute;

    public AllOrderViewModel(final Fragment fragment, String notExecute) {
        super(fragment.getActivity());
        this.fragment = fragment;
        context = fragment.getActivity();
        this.notExecute = notExecute;
        // Any error the adapter reports through its ErrorListener triggers onRefresh, whatever the
        // message.
        orderAdapter = new OrderListAdapter2(fragment.getActivity(), notExecute, orderList, new RefuelingViewModel.RefuelingCallback() {
        }, new ErrorListener() {
            @Override
            public void onError(String msg) {
                onRefresh();
            }
        });
        // Row taps come back to onOrderClick through this listener.
        orderAdapter.setActionListener(this);
    }
    
    public void setCostCallback(FinishOrderFragment.FeeUpdateListener costCallback) {
        this.costCallback = costCallback;
    }

    /**
     * Handles a refresh response: only a result of "success" is parsed, and any other result shows
     * the server message and leaves the rows alone. An unparsable model or a missing page list
     * empties the rows and calls setLoading(true), while a non-empty page calls
     * setRefreshing(true). Any exception, such as a missing result key, is logged and shows the
     * data_exception text.
     */
    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> errdata) {
        try {
            if ("success".equals(data.get("result").toString())) {
                OrderListModel model = (OrderListModel) JsonUtils.parseJson(data.get("model").toString(), new TypeToken<OrderListModel<RefuelingMyOrderBean>>() {
                });
                // A null model returns early, so cost and costCallback are left untouched.
                if (model == null) {
                    orderList.clear();
                    listStateCallback.setLoading(true);
                    return;
                } else {
                    orderList.clear();
                    if (model.getPageDTO() == null || model.getPageDTO().getList() == null) {
                        listStateCallback.setLoading(true);
                    } else {
                        orderList.addAll(model.getPageDTO().getList());
                        if (orderList.size() > 0) {
                            listStateCallback.setRefreshing(true);
                        } else {
                            listStateCallback.setLoading(true);
                        }
                    }
                    // Cost is forwarded even when the page was empty; if costCallback was never
                    // set, the call throws and the data_exception text is shown.
                    cost = model.getCost();
                    costCallback.onFeeUpdated(cost, true);
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }

        } catch (Exception e) {
            Log.e("AllOrderViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    /**
     * Handles a later page: rows are appended, never cleared, and the listener gets false where
     * the refresh handler passes true. A null model or missing page list only calls onReload.
     */
    @Override
    protected void onLoadMoreData(Map<String, Object> data, Map<String, String> errdata) {
        try {
            if ("success".equals(data.get("result").toString())) {
                OrderListModel model = (OrderListModel) JsonUtils.parseJson(data.get("model").toString(), new TypeToken<OrderListModel<RefuelingMyOrderBean>>() {
                });
                if (model == null) {
                    listStateCallback.onReload();
                    return;
                } else {
                    if (model.getPageDTO() == null || model.getPageDTO().getList() == null) {
                        listStateCallback.onReload();
                    } else {
                        // A page of fewer than 10 rows calls onReload before its rows are
                        // appended; 7 rows gives onReload and then the append, while 10 rows gives
                        // only the append.
                        if (model.getPageDTO().getList().size() < 10) {
                            listStateCallback.onReload();
                        }
                        orderList.addAll(model.getPageDTO().getList());
                        // The total count decides, so after earlier pages even an empty new page
                        // ends in setRefreshing(false).
                        if (orderList.size() == 0) {
                            listStateCallback.setLoading(false);
                        } else {
                            listStateCallback.setRefreshing(false);
                        }
                    }
                    cost = model.getCost();
                    costCallback.onFeeUpdated(cost, true);
                }

            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }
        } catch (Exception e) {
            Log.e("AllOrderViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    /**
     * Without a network no request is sent, and setEmpty gets true only for the first page (offset
     * 0).
     */
    @Override
    protected void loadData(int offset) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Ids come from the user_info_car preferences and default to empty strings; the user
            // id is sent as both addUserId and driverUserId.
            SharedPreferences preferencesCarInfo = CommonUtils.getSharedPreferences(context, "user_info_car");
            String organId = preferencesCarInfo.getString("organid", "");
            String userId = preferencesCarInfo.getString("userid", "");
            Map<String, String> loadmap = new HashMap<String, String>();
            loadmap.put("isNeedInterceptUrl", "YES");
            loadmap.put("addUserId", userId);
            loadmap.put("isMajor", RefuelingUrls.fuelStatusB);
            loadmap.put("driverUserId", userId);
            loadmap.put("fromOrganId", organId);
            loadmap.put("dateFlag", dateFlag);
            loadmap.put("snOrCarNo", snOrCarNo);
            loadmap.put("payType", payType);
            loadmap.put("status", status);
            // The offset travels as its decimal string, so 20 becomes "20".
            loadmap.put("offset", offset + "");
            HttpRequestTask requestTask = new HttpRequestTask(context, null);
            requestTask.setMode(2);
            // Registers this view model as the callback, so the response comes back to this
            // object.
            requestTask.setCallback(this);
            requestTask.execute(RefuelingUrls.checkGainListWithPageUrl, loadmap);
        } else {
            listStateCallback.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback callback) {
        callback.bindAdapter(orderAdapter);
    }

    @Override
    public void setViewCallback(ViewStateListener callback) {
        listStateCallback = callback;
    }

    /**
     * Stores the filters in argument order: snorco as snOrCarNo, month as dateFlag, type as
     * payType, then status. With filter false the values only take effect on the next loadData;
     * with true, refresh is called at once.
     */
    public void setFilters(String snorco, String month, String type, String status, boolean filter) {
        snOrCarNo = snorco;
        dateFlag = month;
        payType = type;
        this.status = status;
        if (filter) {
            refresh();
        }
    }

    /**
     * Passes the whole order as Gson JSON under refueling_order; startActivityForResult runs on
     * the fragment, so the result returns there with request code 1112.
     */
    @Override
    public void onOrderClick(int position) {
        if (orderAdapter != null) {
            RefuelingMyOrderBean orderBean=orderAdapter.getOrder(position);
            Intent intent = new Intent(fragment.getContext(), RefuelingOrderDetailsNewActivity.class);
            intent.putExtra("refueling_order",new Gson().toJson(orderBean));
            intent.putExtra("is_from_order", true);
            intent.putExtra("not_execute",notExecute);
            fragment.startActivityForResult(intent, 1112);
        }
    }
}
