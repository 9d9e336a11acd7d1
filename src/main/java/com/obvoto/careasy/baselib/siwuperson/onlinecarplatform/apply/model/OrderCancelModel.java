/*
 * Cancels an online-car order on the server and reports the outcome, with a message, through
 * OrderCancelCallback. cancelOrder reads the auth id from the user_info_car preferences on every
 * call and sends it with the order id. onResult maps the server's result to onCancelSucceeded or
 * onCancelFailed.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderCancelModel implements RequestTask.RequestCallback {
    private OrderCancelCallback callback;
    private Context context;

    public OrderCancelModel(Context context, OrderCancelCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void cancelOrder(String orderId) {
        String authId = CommonUtils.getSharedPreferences(context, "user_info_car").getString("auth_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("authId", authId);
        map.put("orderId", orderId);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setCallback(this);
        requestTask.setMode(0);
        requestTask.execute(CarEasyApiConstants.onlineCarCancelOrderUrl, map);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> method) {
        try {
            // Both keys must be present: if either is missing, toString throws and the catch
            // reports failure, so even a success response without a message ends in
            // onCancelFailed.
            String resultStr = result.get("result").toString();
            String message = result.get("message").toString();
            if (!"success".equals(resultStr)) {
                if (callback != null) {
                    // The server's message is passed through so the caller can show why cancelling
                    // failed.
                    callback.onCancelFailed(message);
                }
            } else {
                if (callback != null) {
                    callback.onCancelSucceeded(message);
                }
            }
        } catch (Exception e) {
            // A malformed response is logged and reported through the failure callback.
            Log.e("OrderCancelModel", "postFormComplete: ", e);
            if (callback != null) {
                callback.onCancelFailed(context.getString(R.string.system_error));
            }
        }
    }

    public interface OrderCancelCallback {
        public void onCancelSucceeded(String message);

        public void onCancelFailed(String message);
    }

}
