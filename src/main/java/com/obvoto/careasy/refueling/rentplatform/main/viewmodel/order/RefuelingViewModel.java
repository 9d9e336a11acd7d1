/*
 * Loads orders waiting for fuel (status WAITINGFUEL) page by page into one list shown by
 * RefuelingOrderAdapter2. loadData sends the request with this object as the callback, and the
 * response returns through onRefreshData, which replaces the list, or onLoadMoreData, which
 * appends to it, each reporting through the ViewStateListener from setViewCallback. A refresh also
 * stores the total fee, updates the shared reason and status maps, and updates the shared fuel
 * card list. The adapter reports back through two callbacks: being empty switches the view to its
 * loading state, and an error on any order reloads the whole list.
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
import com.obvoto.careasy.refueling.rentplatform.main.adapter.RefuelingOrderAdapter2;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineCardUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefuelingViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {
    //数据源
    private List<RefuelingMyOrderBean> orders = new ArrayList<>();
    /**
     * Set by setViewCallback; the empty callback checks it for null but the response handlers call
     * it directly.
     */
    private ViewStateListener loadController;
    private Context context;
    private RefuelingOrderAdapter2 adapter;
    /**
     * Kept from the latest refresh; load-more does not change it.
     */
    private String totalFee;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public RefuelingViewModel(Context context, String status) {
        // The status argument goes only to the adapter; the request in loadData always asks for
        // WAITINGFUEL.
        super(context);

        this.context = context;
        // The adapter gets the same orders list, so the handlers' changes are what it displays.
        adapter = new RefuelingOrderAdapter2(context, status, orders, new EmptyListener() {

            @Override
            public void onEmpty() {
                if (loadController != null) {
                    loadController.setLoading(true);
                }

            }
        }, new ErrorListener() {

            @Override
            public void onError(String oilId) {

                // Rather than removing one order locally, any error triggers a full refresh
                // through the base class, so the list is rebuilt from the server.
                RefuelingViewModel.this.onRefresh();//重新刷新获取数据

            }
        });

    }

    @Override
    protected void onRefreshData(Map<String, Object> result, Map<String, String> params) {
        try {

            // Any result other than "success" shows the server message as a toast and leaves the
            // list as it was.
            if ("success".equals(result.get("result").toString())) {

                String modelStr = result.get("model").toString();
                // An empty model clears the list and reports setLoading(true).
                if (TextUtils.isEmpty(modelStr)) {
                    orders.clear();
                    loadController.setLoading(true);
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseMap(modelStr);

                    String manageOilDTOList = dataMap.get("manageOilDTOList").toString();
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

                        if (orders.size() > 0) {
                            loadController.setRefreshing(true);
                        } else {
                            loadController.setLoading(true);
                        }
                    }

                    // Read after the list; a missing key throws here and skips the map and card
                    // updates below, though the list has already been replaced.
                    totalFee = dataMap.get("totalFee").toString();

                    // Stored in shared singletons, so these maps are replaced for every screen
                    // that reads them.
                    Map<String, Object> reasonMap = JsonUtils.parseMap(dataMap.get("carOilReasonMap").toString());
                    GasolineReasonUtil.getInstance().setReasonMap(reasonMap);
                    Map<String, Object> statusMap = JsonUtils.parseMap(dataMap.get("carOilStatusMap").toString());
                    OilStatusText.getInstance().setLabelMap(statusMap);

                    if (dataMap != null) {
                        // A separate try so that a missing or malformed card list only logs,
                        // without the data_exception toast and without undoing the list and maps
                        // already set.
                        try {
                            TypeToken<List<CardBean>> listType = new TypeToken<List<CardBean>>() {
                            };
                            List<CardBean> cardBeen = JsonUtils.parseList(dataMap.get("manageOilCardDTOList").toString(), listType);
                            // The parsed cards go into a shared singleton for other parts of the
                            // app to read.
                            GasolineCardUtil.getInstance().setCardList(cardBeen);
                        } catch (Exception e) {
                            Log.e("RefuelingViewModel", "refreshFinishData: ", e);
                        }
                    }

                }

            } else {
                String msg = result.get("message").toString();
                CommonUtils.showToast(context, msg);
            }
        } catch (Exception e) {
            // Any other exception, such as toString on a missing key, ends here with the generic
            // data_exception toast.
            Log.e("RefuelingViewModel", "refreshFinishData: ", e);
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

                    String manageOilDTOList = dataMap.get("manageOilDTOList").toString();
                    TypeToken<List<RefuelingMyOrderBean>> orderListType = new TypeToken<List<RefuelingMyOrderBean>>() {
                    };
                    List<RefuelingMyOrderBean> refuelingMyOrderBeen = JsonUtils.parseList(manageOilDTOList, orderListType);

                    if (refuelingMyOrderBeen == null) {
                        loadController.onReload();
                    } else {
                        // A page of fewer than 10 orders calls onReload and is still appended;
                        // e.g. 3 items gives onReload, then the list grows by 3.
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
            Log.e("RefuelingViewModel", "refreshFinishData: ", e);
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
        params.put("status", "WAITINGFUEL");
        params.put("offset", "" + offset);
        // The filter fields are sent as empty strings, so this list is never filtered.
        params.put("queryMonth", "");
        params.put("tradeType", "");
        params.put("oilNoOrCarNo", "");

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


    /**
     * Callback the adapter uses to report that it has no orders to show; the constructor's
     * implementation maps it to setLoading(true).
     */
    public interface EmptyListener {

        //空视图
        void onEmpty();

    }
}
