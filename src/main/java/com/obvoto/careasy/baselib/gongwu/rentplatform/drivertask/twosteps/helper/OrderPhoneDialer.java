/*
 * Dials an order contact. A blank orderId dials orgPhone at once. Otherwise orderId is posted to
 * the virtual phone endpoint, and the callback dials the returned virtual number or falls back to
 * orgPhone. A failure result shows only the server message, when present, and places no call. A
 * null response or any parse error shows the system error text.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机任务订单中拨打联系人电话的通用逻辑
 * 优先通过虚拟电话接口获取虚拟号码进行拨打，订单号为空或未返回虚拟号码时使用传入的原始手机号
 */
public class OrderPhoneDialer {

    public static void dialOrderContact(String orderId, String orgPhone, Context context) {
        if (JsonUtils.isBlank(orderId)) {
            // orEmpty turns a null number into a string before it is passed to the dialer.
            CommonUtils.callPhone(StringDefaults.orEmpty(orgPhone), context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setLoadingType(0);
        requestTask.execute(CarEasyApiConstants.onlineCarBindVirtualPhoneUrl, params);
        requestTask.setOnRequestResultListener(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    if (response != null) {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        // Anything other than exactly "success" places no call. The message is
                        // shown only if it is not empty and not the literal "null".
                        if (JsonUtils.isBlank(result) || !"success".equals(result)) {
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showMessage(context, message);
                            }
                        } else {
                            // 返回了虚拟号码则拨打虚拟号码，否则拨打原始号码
                            Map<String, Object> modelMap = JsonUtils.toMap((String) response.get("model"));
                            // The model is a JSON string that must parse to a map. A missing model
                            // throws into the catch below.
                            String virtualPhone = (String) modelMap.get("virtualPhone");
                            if (!JsonUtils.isBlank(virtualPhone)) {
                                CommonUtils.callPhone(StringDefaults.orEmpty(virtualPhone), context);
                            } else {
                                CommonUtils.callPhone(StringDefaults.orEmpty(orgPhone), context);
                            }
                        }
                    } else {
                        // A null response is reported as a system error and no call is placed.
                        CommonUtils.showMessage(context, context.getResources().getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessage(context, context.getResources().getString(R.string.system_error));
                }
            }
        });
    }
}
