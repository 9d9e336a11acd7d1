/*
 * Loads the user's oil orders page by page from the my-oil-list endpoint, with every filter field
 * sent empty, into a RefuelingOrderAdapter built on the shared orders list. A refresh replaces the
 * list and also refreshes the reason map, status labels and card list singletons. It keeps
 * totalFee and statusMap in fields. Load-more only appends. When the adapter reports an empty list
 * or an item error, the whole list is reloaded.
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
import com.obvoto.careasy.refueling.rentplatform.main.adapter.RefuelingOrderAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineCardUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllOrderViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {
    private Context context;
    /**
     * Set by each successful refresh with a non-empty model and null until then. An empty model
     * leaves the old value in place.
     */
    private String totalFee;
    private RefuelingOrderAdapter adapter;
    private List<RefuelingMyOrderBean> orders = new ArrayList<>();
    /**
     * The same map that is passed to OilStatusText on refresh, also kept here.
     */
    private Map<String, Object> statusMap;
    private ViewStateListener listener;

    /**
     * moduleBranch is used only to build the adapter.
     */
    public AllOrderViewModel(Context context, String moduleBranch) {
        super(context);
        this.context = context;
        adapter = new RefuelingOrderAdapter(context, moduleBranch, orders, new RefuelingOrderAdapter.OnListEmptyListener() {
            @Override
            public void onListEmpty() {
                // An empty list from the adapter triggers a fresh first-page load through the base
                // class refresh.
                AllOrderViewModel.this.refresh();
            }
        }, new ErrorListener() {
            @Override
            public void onError(String id) {
                // An item error reloads the whole list through onRefresh instead of removing one
                // entry.
                AllOrderViewModel.this.onRefresh();
            }
        });
    }

    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> message) {
        try {
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                // An empty model clears the orders but leaves totalFee, statusMap and the
                // singletons unchanged.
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

                    // totalFee, reasons and labels are read outside any inner try. A missing key
                    // here jumps to the outer catch and shows data_exception even though orders
                    // and the listener were already updated, and the card step is skipped.
                    totalFee = dataMap.get("totalFee").toString();
                    String reasonJson = dataMap.get("carOilReasonMap").toString();
                    Map<String, Object> reasons = JsonUtils.parseToMap(reasonJson);
                    GasolineReasonUtil.getInstance().setReasonMap(reasons);

                    String labelJson = dataMap.get("carOilStatusMap").toString();
                    statusMap = JsonUtils.parseToMap(labelJson);
                    OilStatusText.getInstance().setLabelMap(statusMap);

                    if (null != dataMap) {
                        // A card list failure is only logged. Unlike the fields above, it shows no
                        // message and does not undo the list update.
                        try {
                            String cardListJson = dataMap.get("manageOilCardDTOList").toString();
                            List<CardBean> cardBeans = JsonUtils.fromJson(cardListJson, new TypeToken<List<CardBean>>() {
                            });
                            GasolineCardUtil.getInstance().setCardList(cardBeans);
                        } catch (Exception e) {
                            Log.e("AllOrderViewModel", "refreshFinishData: ", e);
                        }
                    }
                }
            } else {
                String msg = data.get("message").toString();
                CommonUtils.showMessage(context, msg);
            }
        } catch (Exception e) {
            Log.e("AllOrderViewModel", "refreshFinishData: ", e);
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
                        // A page that parses to null is treated as the end of the list, and orders
                        // is left unchanged.
                        listener.onReload();
                    }
                }
            } else {
                String msg = data.get("message").toString();
                CommonUtils.showMessage(context, msg);
            }
        } catch (Exception e) {
            Log.e("AllOrderViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> requestMap = new HashMap<>();
            // Every filter field is sent as an empty string, so only the offset changes from one
            // call to the next.
            requestMap.put("status", "");
            requestMap.put("offset", offset + "");
            requestMap.put("queryMonth", "");
            requestMap.put("tradeType", "");
            requestMap.put("oilNoOrCarNo", "");
            RequestTask task = new RequestTask(context, null);
            task.setRequestType(2);
            task.setCallback(AllOrderViewModel.this);
            task.execute(RefuelingUrls.mobileObtainMyOilListUrl, requestMap);
        } else {
            // Offline, setEmpty is true only for the first page (offset 0).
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

    /**
     * Calls refresh only when isNeedRefresh is true and does nothing otherwise.
     */
    public void refreshIfNeeded(String status, String startTime, String endTime, boolean isNeedRefresh) {
        if (isNeedRefresh) {
            refresh();
        }
    }
}
