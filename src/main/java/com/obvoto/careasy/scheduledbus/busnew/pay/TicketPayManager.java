/*
 * Asks the server to book and pay for a shift ticket, then hands the returned prepay fields to
 * WeChat. The constructor registers the app with WeChat once. pay() reads the signed-in user from
 * shared preferences, adds the shift, station, fare and pay type, and posts them with RequestTask.
 * The request's callback either reports a failure to the activity or builds a PayReq and sends it
 * through the same IWXAPI. The station id is read only when pay() builds the request, so
 * setStation must be called before pay() for the change to take effect.
 */
package com.obvoto.careasy.scheduledbus.busnew.pay;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.callback.PayCallback;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewSingleShiftBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftTimeBean;
import com.obvoto.careasy.scheduledbus.busnew.constant.ScheduledBusUrls;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays one shift's ticket from a boarding station with the chosen pay type (older pay screen): the
 * server books the seat and answers with the WeChat prepay request; WeChat's answer reaches the
 * activity (a PayCallback) through the pay result screen.
 */
public class TicketPayManager {

    private final Activity activity;
    private final NewSingleShiftBean shiftBean;
    /**
     * Not final so that setStation can replace it. A null station is allowed and sends an empty
     * lineSiteId.
     */
    private SingleShiftTimeBean station;
    private final String price;
    private final IWXAPI wxApi;

    public TicketPayManager(Activity activity, NewSingleShiftBean shiftBean, SingleShiftTimeBean station, String price) {
        this.activity = activity;
        this.shiftBean = shiftBean;
        this.station = station;
        this.price = price;
        // The false argument turns off the SDK's signature check. registerApp then uses the same
        // app id.
        this.wxApi = WXAPIFactory.createWXAPI(activity, WeChatConfig.getAppId(activity), false);
        wxApi.registerApp(WeChatConfig.getAppId(activity));
    }

    public void setStation(SingleShiftTimeBean station) {
        this.station = station;
    }

    /**
     * Checks only that the WeChat app is installed, not which version it is.
     */
    public boolean isWeChatSupported() {
        return wxApi.isWXAppInstalled();
    }

    public void pay(String payType) {
        SharedPreferences prefs = CommonUtils.getPreferences(activity, "user_info_car");
        Map<String, String> params = new HashMap<>();
        // Missing preference keys fall back to empty strings, so the request is still sent without
        // user ids.
        params.put("authId", prefs.getString("auth_id", ""));
        params.put("userId", prefs.getString("userid", ""));
        params.put("userOrganId", prefs.getString("organid", ""));
        params.put("lineBaseId", shiftBean.getLineBaseId());
        params.put("lineShiftId", shiftBean.getLineShiftId());
        params.put("lineShiftScheduleId", shiftBean.getLineShiftScheduleId());
        params.put("lineSiteId", station == null ? "" : station.getLineSiteId());
        params.put("fares", price);
        params.put("payType", payType);
        RequestTask task = new RequestTask(activity, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // Any result other than the exact string "success" counts as a failure: the server
                // message is shown as a toast and the activity is told.
                if (!"success".equals(result.get("result"))) {
                    CommonUtils.showToast(activity, String.valueOf(result.get("message")));
                    notifyFail();
                    return;
                }
                // The prepay fields are copied key by key. str() turns a missing key into an empty
                // string instead of null, so a partial model still reaches sendReq.
                Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
                PayReq req = new PayReq();
                req.appId = str(model.get("appid"));
                req.partnerId = str(model.get("partnerid"));
                req.prepayId = str(model.get("prepayid"));
                req.nonceStr = str(model.get("noncestr"));
                req.timeStamp = str(model.get("timestamp"));
                req.packageValue = str(model.get("package"));
                req.sign = str(model.get("sign"));
                // False means WeChat did not take the request. True only means the request was
                // handed over; the pay outcome arrives later, outside this class.
                if (!wxApi.sendReq(req)) {
                    notifyFail();
                }
            }
        });
        task.execute(ScheduledBusUrls.shiftTicketPayUrl, params);
    }

    /**
     * Does nothing when the activity does not implement PayCallback.
     */
    private void notifyFail() {
        if (activity instanceof PayCallback) {
            ((PayCallback) activity).onPayFail();
        }
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
