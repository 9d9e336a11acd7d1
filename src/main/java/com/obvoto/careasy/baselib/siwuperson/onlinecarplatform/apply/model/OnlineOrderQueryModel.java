/*
 * Queries the server for the user's in-progress orders of the same type as a cached order, and
 * passes the parsed list to an OrderListListener. The cached order is looked up by id once, in the
 * constructor, from OnlineCarManager. requestOrders reads that order's type and scope to build the
 * request, and reads the auth id from the user_info_car preferences on each call. Error responses
 * and parse failures end in a toast and never reach the listener.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineOrderQueryModel implements RequestTask.RequestCallback {
    private Context context;
    private OrderListListener listener;
    private String orderId;

    public void setListener(OrderListListener listener) {
        this.listener = listener;
    }

    public OnlineOrderQueryModel(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
        // Looked up once here; requestOrders reads this reference rather than asking the manager
        // again.
        order = OnlineCarManager.getInstance().getOrder(orderId);
    }

    private OnlineOrderBean order;

    public void requestOrders(PreOrderInfoBean preOrderInfoBean) {

        if (NetworkUtil.isNetworkAvailable(context)) {
            String userId = CommonUtils.getSharedPreferences(context, "user_info_car").getString("auth_id", "");
            Map<String, String> map = new HashMap<>();
            map.put("authId", userId);
            // Scope is sent only when a pre-order bean is passed, the order type is
            // SUBSCRIBEUSECAR and its scope is INCITY or KQY. For example, a SUBSCRIBEUSECAR order
            // with scope INCITY sends "INCITY", while any other scope or type sends an empty
            // string. Only the bean's nullness matters; its fields are not read.
            String scope = "";
            if (preOrderInfoBean != null) {
                if (order.getType().equals("SUBSCRIBEUSECAR")) {
                    if ("INCITY".equals(order.getScope())) {
                        scope = order.getScope();
                    } else if ("KQY".equals(order.getScope())) {
                        scope = order.getScope();
                    }
                }
            }
            String type = order.getType();

            map.put("scope", scope);
            map.put("type", type);
            // The status filter is fixed, so only orders under way are requested.
            map.put("orderStatus", "underway");
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.onlineCarFindOrderWithPageUrl, map);

        } else {
            CommonUtils.showToast(context, context.getString(R.string.netexception));
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> method) {
        try {

            // A missing result, message, model or list key throws here and ends in the
            // data-exception toast.
            String resultStr = result.get("result").toString();
            String message = result.get("message").toString();
            if (!"success".equals(resultStr)) {
                CommonUtils.showToast(context, message);
            } else {
                String model = result.get("model").toString();
                Map map = JsonUtils.jsonToMap(model);
                String listStr = map.get("list").toString();
                // The parsed list is passed on unchanged, including when it is null.
                List<OnlineOrderBean> orders = JsonUtils.fromJson(listStr, new TypeToken<List<OnlineOrderBean>>() {
                });
                if (listener != null) {
                    listener.onOrdersLoaded(orders);
                    Log.d("qtx", "requestdata 执行次数......");
                }
            }
        } catch (Exception e) {
            Log.e("OrderModel", "postFormComplete: ", e);
            CommonUtils.showToast(context, R.string.data_exception);

        }
    }

    public interface OrderListListener {
        public void onOrdersLoaded(List<OnlineOrderBean> orders);
    }
}
