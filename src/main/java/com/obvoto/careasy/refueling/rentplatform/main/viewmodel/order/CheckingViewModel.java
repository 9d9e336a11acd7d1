/*
 * Loads CHECKING orders page by page from the my-oil-list endpoint into a CheckingOrder adapter
 * that shares the orders list. A refresh replaces the list, keeps totalFee and statusMap in
 * fields, and updates the reason map and status labels, but not the card list. Load-more only
 * appends. Any item error reported by the adapter reloads the whole list through onRefresh.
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
import com.obvoto.careasy.refueling.rentplatform.main.adapter.CheckingOrder;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckingViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    private Context context;
    private CheckingOrder adapter;
    /**
     * The adapter holds this instance, so the handlers change it in place.
     */
    private List<RefuelingMyOrderBean> orders = new ArrayList<>();
    private String totalFee;
    private Map<String, Object> statusMap;
    private ViewStateListener listener;

    public CheckingViewModel(Context context) {
        super(context);
        this.context = context;
        adapter = new CheckingOrder(context, orders, new ErrorListener() {
            @Override
            public void onError(String id) {
                // Reloads everything rather than dropping the one entry whose id is passed.
                CheckingViewModel.this.onRefresh();
            }
        });
    }

    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> message) {
        try {
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                // An empty model clears the list and keeps the previous totalFee, statusMap and
                // singleton maps.
                if (TextUtils.isEmpty(model)) {
                    orders.clear();
                    listener.setLoading(true);
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseToMap(model);
                    String listJson = dataMap.get("manageOilDTOList").toString();
                    List<RefuelingMyOrderBean> orderTemps = JsonUtils.fromJson(listJson, new TypeToken<List<RefuelingMyOrderBean>>() {
                    });
                    orders.clear();
                    if (orderTemps != null) {
                        orders.addAll(orderTemps);

                        if (orders.size() > 0) {
                            listener.setRefreshing(true);
                        } else {
                            listener.setLoading(true);
                        }
                    } else {
                        listener.setLoading(true);
                    }

                    // These reads sit in the outer try. A missing totalFee, reason or status key
                    // shows data_exception after the list and listener were already updated, and
                    // the later reads are skipped.
                    totalFee = dataMap.get("totalFee").toString();
                    String reasonJson = dataMap.get("carOilReasonMap").toString();
                    Map<String, Object> reasons = JsonUtils.parseToMap(reasonJson);
                    GasolineReasonUtil.getInstance().setReasonMap(reasons);
                    String labelJson = dataMap.get("carOilStatusMap").toString();
                    statusMap = JsonUtils.parseToMap(labelJson);
                    // The status map is kept in a field and also passed to OilStatusText.
                    OilStatusText.getInstance().setLabelMap(statusMap);
                }
            } else {
                String msg = data.get("message").toString();
                CommonUtils.showMessage(context, msg);
            }
        } catch (Exception e) {
            Log.e("CheckingViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> data, Map<String, String> message) {
        try {
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                if (TextUtils.isEmpty(model)) {
                    listener.onReload();
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseToMap(model);
                    String listJson = dataMap.get("manageOilDTOList").toString();
                    List<RefuelingMyOrderBean> orderTemps = JsonUtils.fromJson(listJson, new TypeToken<List<RefuelingMyOrderBean>>() {
                    });
                    if (orderTemps != null) {
                        // fewer than a full page means there is nothing more to load
                        if (orderTemps.size() < 10) {
                            listener.onReload();
                        }

                        orders.addAll(orderTemps);
                        if (orders.size() == 0) {
                            listener.setLoading(false);
                        } else {
                            listener.setRefreshing(false);
                        }
                    } else {
                        // A null parse result is treated as the end of the list.
                        listener.onReload();
                    }
                }
            } else {
                String msg = data.get("message").toString();
                CommonUtils.showMessage(context, msg);
            }
        } catch (Exception e) {
            Log.e("CheckingViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> requestMap = new HashMap<>();
            // CHECKING selects orders under review, and the other filters are sent empty.
            requestMap.put("status", "CHECKING");
            requestMap.put("offset", offset + "");
            requestMap.put("queryMonth", "");
            requestMap.put("tradeType", "");
            requestMap.put("oilNoOrCarNo", "");
            RequestTask task = new RequestTask(context, null);
            task.setRequestType(2);
            task.setCallback(CheckingViewModel.this);
            task.execute(RefuelingUrls.mobileObtainMyOilListUrl, requestMap);
        } else {
            // With no network nothing is requested, and setEmpty is true only when offset is 0.
            listener.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback adapterCallback) {
        adapterCallback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(ViewStateListener listener) {
        this.listener = listener;
    }
}
