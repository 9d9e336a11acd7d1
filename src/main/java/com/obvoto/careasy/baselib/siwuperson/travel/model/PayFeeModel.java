/*
 * Builds a car-booking request from the SingleApplyDataBean and posts it through RequestTask.
 * onResult then handles the server's reply. setApplyData must be called before preparePayment or
 * submitOrder, because both read applyData without a null check. preparePayment copies the chosen
 * car type's estimated fee into the pay fee and then submits. The reply handler checks "result",
 * shows the server message on failure, and on success stores the returned order id. Parse errors
 * show a generic data-error toast.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PeopleCountBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预估价格模型
 */
public class PayFeeModel implements RequestTask.RequestCallback {
    private Context context;
    private PayFeeCallback callback;
    private SingleApplyDataBean applyData;
    private String orderId;

    public PayFeeModel(Context context, PayFeeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface PayFeeCallback {
    }

    public void setApplyData(SingleApplyDataBean applyData) {
        this.applyData = applyData;
    }

    /**
     * 使用预估价格作为支付金额并提交
     */
    public void preparePayment() {
        // Unlike submitOrder, this line does not check the car type bean for null, so a car type
        // must already be chosen.
        applyData.setPayFee(applyData.getCarTypeBean().getEstimateFee());
        submitOrder();
    }

    public void submitOrder() {
        // Without a network connection, a toast is shown and no request is built or sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            double startAddLat, startAddLng, endAddrLat, endAddrLng;
            RequestTask client = new RequestTask(context, null);
            Map<String, String> map = new HashMap<>();
            // Coordinates default to 0, so a missing pickup or drop-off address is sent as "0.0"
            // for both lat and lng.
            startAddLat = startAddLng = endAddrLat = endAddrLng = 0;
//            旅客数
            int sumCount = 0;
            List<PeopleCountBean> peopleCountList = applyData.getPeopleCountList();
            if (null != peopleCountList) {
                // The passenger count is the sum over all entries. Entries with counts 2 and 1
                // send "3"; a null list sends "0".
                for (PeopleCountBean peopleCountBean : peopleCountList) {
                    sumCount += peopleCountBean.getCount();
                }
            }
            map.put("num", String.valueOf(sumCount));
//            上车时间
            map.put("startTime", applyData.getTime() + ":00");
//            选择范围
            String scope = applyData.getScope();
            scope = null == scope ? "" : scope;
            // Only the exact value "OUTCITY" is kept. Null, "" or any other scope is sent as
            // "INCITY".
            if (!("OUTCITY").equals(scope)) {
                scope = "INCITY";
            }
            map.put("scope", scope);
//            用车类型
            String applyType = applyData.getApplyType();
            // Both city scopes are sent as type "SHORTRENTUSECAR". Any other apply type is sent
            // unchanged.
            if ("OUTCITY".equals(applyType) || "INCITY".equals(applyType)) {
                applyType = "SHORTRENTUSECAR";
            }
            map.put("type", applyType);
//            航班列车号
            map.put("flightTrainNumber", StringDefaults.orEmpty(applyData.getFlightOrTrainNum()));
//            到达时间
            map.put("flightTrainArriveTime", "");
//            台站
            String fixedAddress = "";
            if (null != applyData.getAirportOrStationBean()) {
                fixedAddress = applyData.getAirportOrStationBean().getLocationName();
            }
            // A missing station name, an empty one, or the literal text "null" is all sent as "".
            if (TextUtils.isEmpty(fixedAddress) || "null".equals(fixedAddress)) {
                fixedAddress = "";
            }
            map.put("fixedAddress", fixedAddress);
//            计价类型
            map.put("billPriceType", "SHORTRENT");
//            上车地址
            String upPlace = "";
            if (null != applyData.getUpAddress()) {
                upPlace = applyData.getUpAddress().getAddress();
//                上车地址经度
                startAddLng = applyData.getUpAddress().getLng();
//                上车地址纬度
                startAddLat = applyData.getUpAddress().getLat();
            }
            map.put("upPlace", upPlace);
//            上车地址经度
            map.put("upLng", String.valueOf(startAddLng));
//            上车地址纬度
            map.put("upLat", String.valueOf(startAddLat));
//            下车地址
            String downPlace = "";
            if (null != applyData.getDownAddress()) {
                downPlace = applyData.getDownAddress().getAddress();
//                下车地址经度
                endAddrLng = applyData.getDownAddress().getLng();
//                下车地址纬度
                endAddrLat = applyData.getDownAddress().getLat();
            }
            map.put("downPlace", downPlace);
//            下车地址经度
            map.put("downLng", String.valueOf(endAddrLng));
//            下车地址纬度
            map.put("downLat", String.valueOf(endAddrLat));
//            支付金额
            map.put("amount", applyData.getPayFee());
//            支付渠道
            map.put("channel", "ALIPAY");
//            乘车人
            String userRealName = "";
//            乘车人电话
            String userPhone = "";
            if (null != applyData.getPassengerBean()) {
                userRealName = applyData.getPassengerBean().getName();
                userPhone = applyData.getPassengerBean().getPhone();
            }
            map.put("userRealName", userRealName);
            map.put("userPhone", userPhone);

            CarTypeBean carTypeBean = applyData.getCarTypeBean();
            String cartypeId = "";
            String cartypeName = "";
            String cartypeNum = "";
            String brandName = "";
            String modelName = "";
            String modelImgUrl = "";
            // Each car-type field is turned into "" when null. If no car type is set, all six
            // fields are sent as "".
            if (null != carTypeBean) {
                cartypeId = StringDefaults.orEmpty(carTypeBean.getCarTypeId());
                cartypeName = StringDefaults.orEmpty(carTypeBean.getTypeName());
                cartypeNum = StringDefaults.orEmpty(carTypeBean.getNum());
                brandName = StringDefaults.orEmpty(carTypeBean.getBrandName());
                modelName = StringDefaults.orEmpty(carTypeBean.getModelName());
                modelImgUrl = StringDefaults.orEmpty(carTypeBean.getModelImgUrl());
            }
            map.put("cartypeId", cartypeId);
            map.put("cartypeName", cartypeName);
            map.put("cartypeNum", cartypeNum);
            map.put("brandName", brandName);
            map.put("modelName", modelName);
            map.put("modelImgUrl", modelImgUrl);

            client.setRequestType(0);
            // Registering this object routes the server reply to onResult below.
            client.setCallback(this);
            client.execute(CarEasyApiConstants.zkmlDoAddApplyUrl, map);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.netexception));
        }
    }

    /**
     * 预约用车结果
     */
    @Override
    public void onResult(Map<String, Object> resultData, Map<String, String> extra) {
        try {
            // A missing "result" or "message" key throws at toString. The catch block below then
            // shows the data-error toast.
            String result = resultData.get("result").toString();
            String message = resultData.get("message").toString();
            // On any result other than "success", the server's message is shown and the reply is
            // not parsed further.
            if (!"success".equals(result)) {
                CommonUtils.showToast(context, message);
                return;
            }
            Map<String, Object> model = JsonUtils.jsonToMap(resultData.get("model").toString());
            // The order id is kept in a field only; the shown code does not pass it to the
            // callback.
            orderId = model.get("orderId").toString();
            String payJson = model.get("payjson").toString();
            if (null == payJson) {
                CommonUtils.showToastRes(context, R.string.pay_json_error);
                return;
            } else if (!TextUtils.isEmpty(payJson) && !"null".equals(payJson) && context instanceof BaseActivity) {
            }
        } catch (Exception e) {
            // Any failure while reading the model, such as a missing "orderId" or "payjson" key or
            // bad JSON, ends here.
            Log.e("PayFeeModel", "postFormComplete: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
