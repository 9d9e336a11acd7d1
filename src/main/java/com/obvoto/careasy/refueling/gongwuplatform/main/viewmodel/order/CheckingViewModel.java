/*
 * Backs a paged list of orders in the CHECKING status. loadData requests a page at a given offset
 * with fixed filters, onRefreshData replaces the rows and onLoadMoreData appends to them, and both
 * report list state through the ViewStateListener set by setViewCallback. The response model
 * arrives as a JSON string that is parsed to a map, and the order list is parsed from one of its
 * entries. A refresh also pushes the reason and status maps from the response into the DescLookup
 * and RefuelingStatusLookup singletons; load-more responses leave them as they are.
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
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.CheckingListAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckingViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    private List<RefuelingMyOrderBean> orderList = new ArrayList<>();
    /**
     * Latest status map received on refresh, also handed to RefuelingStatusLookup.
     */
    private Map<String, Object> carOilStatusMap;
    private CheckingListAdapter orderAdapter;
    private com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel.ViewStateListener listStateCallback;
    private Context context;
    /**
     * Total fee string from the latest refresh response; load-more responses do not update it.
     */
    private String totalFee;

    public CheckingViewModel(Context mContext) {
        super(mContext);
        context = mContext;
        // Any error the adapter reports triggers onRefresh, whatever its message.
        orderAdapter = new CheckingListAdapter(mContext, orderList, new ErrorListener() {
            @Override
            public void onError(String msg) {
                onRefresh();
            }
        });

    }

    /**
     * Handles a refresh response: a result other than "success" shows the server message, and an
     * empty model string clears the rows and returns before the fee and lookups are read.
     * Exceptions are logged and show the data_exception text.
     */
    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> errdata) {
        try {
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                if (TextUtils.isEmpty(model)) {
                    orderList.clear();
                    listStateCallback.setLoading(true);
                    return;
                } else {
                    Map<String, Object> modelMap = JsonUtils.parseMap(model);
                    List<RefuelingMyOrderBean> checks = JsonUtils.parseJson(modelMap.get("manageOilDTOList").toString(), new TypeToken<List<RefuelingMyOrderBean>>() {
                    });
                    // Rows are cleared only after the list has parsed, so a parse failure or a
                    // missing manageOilDTOList key leaves the previous rows in place.
                    orderList.clear();
                    if (checks == null) {
                        listStateCallback.setLoading(true);
                    } else {
                        orderList.addAll(checks);
                        if (orderList.size() > 0) {
                            listStateCallback.setRefreshing(true);
                        } else {
                            listStateCallback.setLoading(true);
                        }
                    }
                    // The fee and both lookups are read after the rows are set. A missing totalFee
                    // key throws into the catch with the new rows in place and neither lookup
                    // replaced.
                    totalFee = modelMap.get("totalFee").toString();
                    //根据这里获取原因list
                    Map<String, Object> reasonMap = JsonUtils.parseMap(modelMap.get("carOilReasonMap").toString());
                    DescLookup.getInstance().setMap(reasonMap);

                    //这里获取状态list
                    carOilStatusMap = JsonUtils.parseMap(modelMap.get("carOilStatusMap").toString());
                    RefuelingStatusLookup.getInstance().setStatusMap(carOilStatusMap);
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }

        } catch (Exception e) {
            Log.e("CheckingViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    /**
     * Appends a later page; an empty model string or a null list only calls onReload, and the fee
     * and lookups are not read here.
     */
    @Override
    protected void onLoadMoreData(Map<String, Object> data, Map<String, String> errdata) {
        try {
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                if (TextUtils.isEmpty(model)) {
                    listStateCallback.onReload();
                    return;
                } else {
                    Map<String, Object> modelMap = JsonUtils.parseMap(model);
                    List<RefuelingMyOrderBean> checks = JsonUtils.parseJson(modelMap.get("manageOilDTOList").toString(), new TypeToken<List<RefuelingMyOrderBean>>() {
                    });
                    if (checks == null) {
                        listStateCallback.onReload();
                    } else {
                        // A page under 10 rows calls onReload before appending, so 3 rows gives
                        // onReload and then three more rows.
                        if (checks.size() < 10) {
                            listStateCallback.onReload();
                        }
                        orderList.addAll(checks);
                        if (orderList.size() == 0) {
                            listStateCallback.setLoading(false);
                        } else {
                            listStateCallback.setRefreshing(false);
                        }
                    }
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }

        } catch (Exception e) {
            Log.e("CheckingViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    /**
     * Requests the page at offset with status CHECKING and empty month, trade-type and
     * oil-or-car-number filters, through RequestTask and without user or organisation ids.
     * Offline, setEmpty gets true only for offset 0.
     */
    @Override
    protected void loadData(int offset) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("status", "CHECKING");
            reqParams.put("offset", offset + "");
            reqParams.put("queryMonth", "");                // 月份
            reqParams.put("tradeType", "");
            reqParams.put("oilNoOrCarNo", "");
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(2);
            requestTask.setCallback(this);
            requestTask.execute(RefuelingUrls.carObtainMyOilListUrl, reqParams);
        } else {
            listStateCallback.setEmpty(offset == 0);
        }
    }

    /**
     * Gives the caller the adapter built in the constructor.
     */
    @Override
    public void setAdapter(AdapterCallback callback) {
        callback.bindAdapter(orderAdapter);
    }

    @Override
    public void setViewCallback(ViewStateListener callback) {
        listStateCallback = callback;
    }

}
