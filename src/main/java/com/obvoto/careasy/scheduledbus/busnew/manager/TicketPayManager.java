/*
 * Sends the ticket order to the order endpoint and, on success, builds a WeChat PayReq from the
 * returned model and hands it to the WeChat app. One IWXAPI, registered with the app id in the
 * constructor, serves every call. startPay is the entry point; sendPayRequest runs only from its
 * callback. Failures before WeChat takes over, a non-success answer or a rejected sendReq, go to
 * notifyFail.
 */
package com.obvoto.careasy.scheduledbus.busnew.manager;

import android.app.Activity;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.callback.PayCallback;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.obvoto.careasy.scheduledbus.busnew.bean.TicketOrder;
import com.obvoto.careasy.scheduledbus.busnew.constant.ScheduledBusUrls;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays a ticket order with WeChat: the order goes to the server, which books the tickets and
 * answers with the WeChat prepay request; WeChat's answer reaches the activity (a PayCallback)
 * through the pay result screen.
 */
public class TicketPayManager {

    private final Activity activity;
    private final TicketOrder ticketOrder;
    private final IWXAPI wxApi;

    public TicketPayManager(Activity activity, TicketOrder ticketOrder) {
        this.activity = activity;
        this.ticketOrder = ticketOrder;
        this.wxApi = WXAPIFactory.createWXAPI(activity, WeChatConfig.getAppId(activity), false);
        // Registration happens once per manager, before startPay can send any request.
        wxApi.registerApp(WeChatConfig.getAppId(activity));
    }

    /**
     * startPay does not check this itself, so callers test it first.
     */
    public boolean isWxPayAvailable() {
        return wxApi.isWXAppInstalled();
    }

    public void startPay() {
        Map<String, String> params = new HashMap<>();
        params.put("authId", ticketOrder.getAuthId());
        // The whole order travels as one JSON string, with authId also sent as its own parameter.
        params.put("ticketOrder", JsonUtils.getGson().toJson(ticketOrder));
        RequestTask task = new RequestTask(activity, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // On a non-success answer the server message is shown and the flow ends through
                // notifyFail; no PayReq is built.
                if (!"success".equals(result.get("result"))) {
                    CommonUtils.showToast(activity, String.valueOf(result.get("message")));
                    notifyFail();
                    return;
                }
                sendPayRequest(JsonUtils.parseMap(result.get("model")));
            }
        });
        task.execute(ScheduledBusUrls.ticketOrderPayUrl, params);
    }

    private void sendPayRequest(Map<String, Object> model) {
        PayReq req = new PayReq();
        // Missing keys become empty strings through str, so a partial model still yields a request
        // with no null fields.
        req.appId = str(model.get("appid"));
        req.partnerId = str(model.get("partnerid"));
        req.prepayId = str(model.get("prepayid"));
        req.nonceStr = str(model.get("noncestr"));
        req.timeStamp = str(model.get("timestamp"));
        req.packageValue = str(model.get("package"));
        req.sign = str(model.get("sign"));
        // False means the request was not handed to WeChat; only that case is reported here.
        if (!wxApi.sendReq(req)) {
            notifyFail();
        }
    }

    private void notifyFail() {
        // An activity that does not implement PayCallback gets no failure signal beyond any toast.
        if (activity instanceof PayCallback) {
            ((PayCallback) activity).onPayFail();
        }
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
