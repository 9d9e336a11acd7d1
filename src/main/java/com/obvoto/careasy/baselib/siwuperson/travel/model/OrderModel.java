/*
 * Loads the user's car requests of one kind from the server and passes them to a listener. The
 * constructor fetches the shared request data for applyKey from ApplyDataManager once, loadOrders
 * uses its type and scope to build the query, and onResult parses the model's list into OrderBean
 * objects. The listener is set separately through setListener and must be in place before the
 * reply arrives, or the orders are dropped.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示用车申请列表
 */

public class OrderModel implements RequestTask.RequestCallback{

    private Context context;
    private OrderListListener listener;
    private String applyKey;
    /**
     * Read only in the constructor, so the manager must already hold data for applyKey; a later
     * release or init does not change this reference.
     */
    private SingleApplyDataBean applyData;

    public OrderModel(Context context, String applyKey) {
        this.context = context;

        this.applyKey = applyKey;
        applyData = ApplyDataManager.getInstance().getApplyData(this.applyKey);
    }

    public void setListener(OrderListListener listener) {
        this.listener = listener;
    }

    /**
     * 加载订单列表
     */
    public void loadOrders() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> formDate = new HashMap<String, String>();
            // applyId is always sent empty.
            formDate.put("applyId", "");
            String scope = applyData.getScope();
            String useType = applyData.getApplyType();
            // INCITY and OUTCITY requests are both queried as SHORTRENTUSECAR with their scope;
            // every other type is sent under its own name with an empty scope.
            if ("OUTCITY".equals(useType) || "INCITY".equals(useType)) {
                formDate.put("scope", scope);
                formDate.put("type", "SHORTRENTUSECAR");
            } else {
                formDate.put("scope", "");
                formDate.put("type", useType);
            }
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myApplyUrl, formDate);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.netexception));
        }
    }

    @Override
    public void onResult(Map<String, Object> resultObject, Map<String, String> reqcode) {
        try {
            String result = resultObject.get("result").toString();
            String message = resultObject.get("message").toString();
            if ("success".equals(result)) {
                String mode = resultObject.get("model").toString();
                Map<String, Object> modelMap = JsonUtils.toMap(mode);
                List<OrderBean> orders = JsonUtils.fromJson(modelMap.get("list").toString(),
                        new TypeToken<List<OrderBean>>() {});
                if (listener != null) {
                    listener.onOrdersLoaded(orders);
                }
            } else {
                // A failed result only shows the server message as a toast; the listener is not
                // called, on failure or on an unreadable reply.
                CommonUtils.showToast(context, message);
            }
        } catch (Exception e) {
            Log.e("OrderModel", "postFormComplete: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    public interface OrderListListener {
        void onOrdersLoaded(List<OrderBean> orders);
    }
}
