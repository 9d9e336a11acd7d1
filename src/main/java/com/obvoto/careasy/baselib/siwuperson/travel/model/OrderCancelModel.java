/*
 * Asks the server to cancel a car request and reports the outcome to a listener. cancelOrder sends
 * the given number as applyId through a RequestTask in mode 0, and onResult passes the server's
 * message to onCancelSuccess when result is "success" and to onCancelFailed otherwise.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.content.Context;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.Map;

public class OrderCancelModel implements RequestTask.RequestCallback{

    private Context context;
    private OrderCancelListener listener;

    public OrderCancelModel(Context context, OrderCancelListener l) {
        this.context = context;
        listener = l;
    }

    public void cancelOrder(String applyNo) {
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyNo);

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setCallback(this);
        requestTask.setMode(0);
        requestTask.execute(CarEasyApiConstants.cancelApplyUrl, param);
    }

    /**
     * A reply that cannot be read is logged and reported through onCancelFailed.
     */
    @Override
    public void onResult(Map<String, Object> resultObject, Map<String, String> reqcode) {
        try {
            String result = resultObject.get("result").toString();
            String message = resultObject.get("message").toString();
            // Only the exact string success counts; any other result, including a different case,
            // goes to onCancelFailed with the server message.
            if ("success".equals(result)) {
                if (listener != null) {
                    listener.onCancelSuccess(message);
                }
            } else {
                if (listener != null) {
                    listener.onCancelFailed(message);
                }
            }
        } catch (Exception e) {
            Log.e("OrderCancelModel", "postFormComplete: ", e);
            if (listener != null) {
                // The message here is the data_exception string resource rather than a server
                // message, and this model shows no toast of its own.
                listener.onCancelFailed(context.getString(R.string.data_exception));
            }
        }
    }

    public interface OrderCancelListener {
        void onCancelSuccess(String message);

        void onCancelFailed(String message);
    }
}
