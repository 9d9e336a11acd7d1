/*
 * Runs one WeChat payment per pay() call. bindOrder must come first, because pay() returns
 * silently without an order. pay() checks the type and the installed WeChat app, then posts authId
 * and orderId to the server with this object as the request callback. onResult either reports
 * failure or builds a PayReq from the returned model. It then registers a wrapper that maps the
 * WeChat outcome onto PayCallback and sends the request to WeChat.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.mvp.presenter.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an online-car order: asks the server for a WeChat prepay order (onlineCarWxPayUrl), hands it to the
 * WeChat app and reports the outcome that WXPayEntryActivity receives.
 */
public class OnlineOrderViewBinder implements RequestTask.RequestCallback {

    /**
     * The single outcome channel for callers. Error, cancel, a failed send and a failed server
     * answer all arrive as onPayFailure, with an empty message or the server's message.
     */
    public interface PayCallback {
        void onPaySuccess();

        void onPayFailure(String message);
    }

    private final Context context;
    private final PayCallback callback;
    private final IWXAPI wxApi;
    private OnlineOrderBean orderBean;

    public OnlineOrderViewBinder(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
        // The API is created with signature checking on and registered under the same AppID before
        // any request is sent.
        this.wxApi = WXAPIFactory.createWXAPI(context, WeChatConfig.getAppId(context), true);
        wxApi.registerApp(WeChatConfig.getAppId(context));
    }

    public void bindOrder(OnlineOrderBean orderBean) {
        this.orderBean = orderBean;
    }

    public boolean isWechatPayEnabled() {
        // Requires both an installed WeChat app and a supported API level of at least
        // PAY_SUPPORTED_SDK_INT.
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public void pay(String payType) {
        if (orderBean == null) {
            return;
        }
        // Any type other than "WECHATPAY" only shows a toast and never calls the callback.
        if (!"WECHATPAY".equals(payType)) {
            CommonUtils.showToast(context, context.getString(R.string.developing));
            return;
        }
        if (!isWechatPayEnabled()) {
            String message = context.getString(R.string.no_anzhuang_weixin);
            CommonUtils.showToast(context, message);
            callback.onPayFailure(message);
            return;
        }
        SharedPreferences prefs = CommonUtils.getPreferences(context, "user_info_car");
        Map<String, String> params = new HashMap<>();
        // A missing auth_id is sent as "".
        params.put("authId", prefs.getString("auth_id", ""));
        params.put("orderId", orderBean.getOrderId());
        RequestTask task = new RequestTask(context, null);
        // The server's answer comes back through onResult on this same object.
        task.setCallback(this);
        task.execute(CarEasyApiConstants.onlineCarWxPayUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // A null result or any status other than "success" counts as failure. The message is ""
        // for a null result and may be null when the key is absent, and the toast shows only when
        // the message is non-empty.
        String status = result == null ? null : (String) result.get("result");
        if (!"success".equals(status)) {
            String message = result == null ? "" : (String) result.get("message");
            if (!JsonUtils.isEmpty(message)) {
                CommonUtils.showToast(context, message);
            }
            callback.onPayFailure(message);
            return;
        }
        Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
        PayReq req = new PayReq();
        // Each model field absent from the answer becomes "" through str rather than null.
        req.appId = str(model.get("appid"));
        req.partnerId = str(model.get("partnerid"));
        req.prepayId = str(model.get("prepayid"));
        req.nonceStr = str(model.get("noncestr"));
        req.timeStamp = str(model.get("timestamp"));
        req.packageValue = str(model.get("package"));
        req.sign = str(model.get("sign"));
        // The wrapper is registered before sendReq, so an outcome delivered after the WeChat app
        // returns finds it in place.
        CommonUtils.setPayCallback(context, new com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.wechat.PayCallback() {
            @Override
            public void onSuccess() {
                callback.onPaySuccess();
            }

            @Override
            public void onError() {
                callback.onPayFailure("");
            }

            @Override
            public void onCancel() {
                callback.onPayFailure("");
            }
        });
        // sendReq returning false means WeChat did not take the request, which is reported as a
        // failure with "".
        if (!wxApi.sendReq(req)) {
            callback.onPayFailure("");
        }
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
