/*
 * Loads finished orders (status FINISH) page by page into one list shown by FinishOrderAdapter,
 * filtered by month, trade type and an oil or car number. setQueryFilter stores the filters and
 * can trigger a refresh. loadData sends them with the offset, using this object as the callback,
 * and the response comes back through onRefreshData, which replaces the list, or onLoadMoreData,
 * which appends to it. Each successful response also passes the total fee to the fee callback,
 * flagged by whether a search key is set, and the refresh handler updates the shared reason and
 * status label maps.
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
import com.obvoto.careasy.refueling.rentplatform.main.adapter.FinishOrderAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.order.FinishOrderFragment;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已完成订单视图数据层类
 */

public class FinishViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    /**
     * Shared with the adapter from the constructor; both handlers change this list in place rather
     * than replacing it, so the adapter always sees the current orders.
     */
    private List<RefuelingMyOrderBean> orders = new ArrayList<>();
    private FinishOrderAdapter adapter;
    private Context context;
    private ViewStateListener loadController;
    /**
     * Filters held between calls, so every later page is requested with the same values as the
     * first; they stay null until setQueryFilter runs.
     */
    private String oilNoOrCarNo;
    private String queryMonth;
    private String tradeType;
    private String totalFee;
    /**
     * Starts empty, so onFeeLoaded gets false until setSearchKey is given a non-empty key.
     */
    private String searchKey="";
    private FinishOrderFragment.FeeCallback feeListener;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public FinishViewModel(Context context) {
        super(context);
        this.context = context;
        this.adapter = new FinishOrderAdapter(context, orders);

    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setFeeListener(FinishOrderFragment.FeeCallback feeListener) {
        this.feeListener = feeListener;
    }

    /**
     * With refresh false the filters only take effect on the next load; with true the list is
     * reloaded at once through the base refresh.
     */
    public void setQueryFilter(String oilNoOrCarNo, String queryMonth, String tradeType, boolean refresh) {
        this.oilNoOrCarNo = oilNoOrCarNo;
        this.queryMonth = queryMonth;
        this.tradeType = tradeType;

        if (refresh) {
            refresh();
        }

    }

    @Override
    protected void onRefreshData(Map<String, Object> result, Map<String, String> params) {
        try {

            // Any result other than "success" shows the server message as a toast and leaves the
            // list as it was.
            if ("success".equals(result.get("result").toString())) {

                String modelStr = result.get("model").toString();
                // An empty model clears the list and reports setLoading(true), the same as a page
                // with no orders.
                if (TextUtils.isEmpty(modelStr)) {
                    orders.clear();
                    loadController.setLoading(true);
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseMap(modelStr);

                    String manageOilDTOList = dataMap.get("manageOilDTOList").toString();
                    TypeToken<List<RefuelingMyOrderBean>> orderListType = new TypeToken<List<RefuelingMyOrderBean>>() {
                    };
                    List<RefuelingMyOrderBean> refuelingMyOrderBeen = JsonUtils.parseList(manageOilDTOList, orderListType);

                    // Cleared before adding so that a refresh with new filters replaces the old
                    // results instead of mixing with them.
                    orders.clear();
                    if (refuelingMyOrderBeen == null) {
                        loadController.setLoading(true);
                    } else {
                        orders.addAll(refuelingMyOrderBeen);

                        if (orders.size() > 0) {
                            loadController.setRefreshing(true);
                        } else {
                            loadController.setLoading(true);
                        }
                    }

                    // Read after the list is filled; the flag is true only when searchKey is
                    // non-empty, e.g. "" gives false and "A1" gives true.
                    totalFee = dataMap.get("totalFee").toString();
                    feeListener.onFeeLoaded(totalFee, !"".equals(searchKey));

                    // Stored in shared singletons, so these maps are replaced for every screen
                    // that reads them, not just this list.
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
            // key, ends here with the generic data_exception toast.
            Log.e("FinishViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> result, Map<String, String> params) {

        try {

            if ("success".equals(result.get("result").toString())) {

                String modelStr = result.get("model").toString();
                // An empty model keeps the orders already loaded and only calls onReload.
                if (TextUtils.isEmpty(modelStr)) {
                    loadController.onReload();
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseMap(modelStr);

                    // Here the fee is read before the list, so the fee callback still fires even
                    // when the list part fails to parse afterwards.
                    totalFee = dataMap.get("totalFee").toString();
                    feeListener.onFeeLoaded(totalFee, !"".equals(searchKey));

                    String manageOilDTOList = dataMap.get("manageOilDTOList").toString();
                    TypeToken<List<RefuelingMyOrderBean>> orderListType = new TypeToken<List<RefuelingMyOrderBean>>() {
                    };
                    List<RefuelingMyOrderBean> refuelingMyOrderBeen = JsonUtils.parseList(manageOilDTOList, orderListType);

                    if (refuelingMyOrderBeen == null) {
                        loadController.onReload();
                    } else {
                        // A page of fewer than 10 orders calls onReload and is still appended;
                        // e.g. 4 items gives onReload, then the list grows by 4.
                        if (refuelingMyOrderBeen.size() < 10) {
                            loadController.onReload();
                        }
                        orders.addAll(refuelingMyOrderBeen);

                        // The whole list is checked, so an empty page after earlier pages reports
                        // setRefreshing(false).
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
        // Without a network no request is sent; setEmpty gets true only when loading the first
        // page (offset 0).
        if (!NetworkUtil.isNetworkAvailable(context)) {
            //暂无网络
            loadController.setEmpty(offset == 0);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("status", "FINISH");
        params.put("offset", "" + offset);
        // Filter values go in exactly as stored; a filter never set is sent as null.
        params.put("queryMonth", queryMonth);
        params.put("tradeType", tradeType);
        params.put("oilNoOrCarNo", oilNoOrCarNo);

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(2);
        // Registering this object as the callback routes the response to onRefreshData or
        // onLoadMoreData.
        requestTask.setCallback(this);

        requestTask.execute(RefuelingUrls.mobileObtainMyOilListUrl, params);

    }

    @Override
    public void setAdapter(AdapterCallback adapterCallback) {
        // Binds the single adapter made in the constructor, so the view shows the list this class
        // fills.
        adapterCallback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(ViewStateListener viewCallback) {
        this.loadController = viewCallback;
    }


}
