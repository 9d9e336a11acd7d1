/*
 * Fetches car-use application settings and passes them to a callback as bean lists, scope and type
 * lists and fifteen boolean switches. Callers chain create, setCallback, then either load, whose
 * URL depends on add-apply mode, or loadFromUrl with any URL. Both start a RequestTask that
 * answers through onResult. onResult parses the model, moves the OTHERUSERCAR type to the end of
 * the type list, turns each flag key into a boolean and calls onDataLoaded once. Server failures
 * show the server's message, and parse errors show a generic data error and skip the callback.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送申请时的一些配置信息加载
 * - 地址、说明、事由、使用范围、用车类型
 * - 是否配置专车
 * - 是否配置预估费用
 *
 */
public class ApplyExtraConfigLoader implements RequestTask.RequestCallback {
    /**
     * Must be set through setCallback before either load method runs, or they throw
     * IllegalStateException. onResult reads it when the reply arrives.
     */
    private ApplyExtraConfigCallback callback;
    /**
     * Serves as the context for each RequestTask and as the place where error messages are shown.
     */
    private Activity activity;


    /**
     * Private, so instances are created only through create.
     */
    private ApplyExtraConfigLoader(Activity activity) {
        this.activity = activity;
    }


    public static ApplyExtraConfigLoader create(Activity activity) {
        return new ApplyExtraConfigLoader(activity);
    }

    /**
     * Returns this so the call can be chained between create and a load method.
     */
    public ApplyExtraConfigLoader setCallback(ApplyExtraConfigCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * Sends request type 0 to addApplyUrl when CommonUtils.isAddApplyMode is true, and to
     * toAddApplyUrl otherwise. Each call sends a new request.
     */
    public void load(){
        if (callback == null) {
            throw new IllegalStateException("had not set RequestCommonDataInterface : please RequestInitData.setRequestCommonDataInterface first.");
        }
        RequestTask requestTask = new RequestTask(activity, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(this);
        if (CommonUtils.isAddApplyMode()){
            requestTask.execute(CarEasyApiConstants.addApplyUrl);
        }else{
            requestTask.execute(CarEasyApiConstants.toAddApplyUrl);
        }
    }

    /**
     * @param url  请求地址
     */
    public void loadFromUrl(String url){
        // Skips the add-apply-mode choice and requests the caller's URL with type 0. The reply
        // must have the same shape as the standard one, or onResult ends in the data error.
        if (callback == null) {
            throw new IllegalStateException("had not set RequestCommonDataInterface : please RequestInitData.setRequestCommonDataInterface first.");
        }
        RequestTask requestTask = new RequestTask(activity, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(this);
        requestTask.execute(url);
    }


    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        try {
            // Only the exact result success is parsed. A missing result key throws into the catch.
            if ("success".equals(map.get("result").toString())) {
                Map<String, Object> model = JsonUtils.toMap(map.get("model").toString());

                // All five keys must be present. If any is missing, toString throws and no
                // callback is made.
                String ownReasonListStr = model.get("ownReasonList").toString();
                String ownNoteListStr = model.get("ownNoteList").toString();
                String ownAddressListStr = model.get("ownAddressList").toString();
                String scopeMapStr = model.get("scopeMap").toString();
                String typeEnumMapStr = model.get("typeEnumMap").toString();

                // The TypeToken subclasses keep each list's element type so fromJson can build the
                // beans.
                TypeToken reasontoken = new TypeToken<List<OwnReasonBean>>() {
                };
                TypeToken noteTypetoken = new TypeToken<List<OwnNoteBean>>() {
                };
                TypeToken ownAddresstoken = new TypeToken<List<OwnAddressBean>>() {
                };

                List reasonList = (List<OwnReasonBean>) JsonUtils.fromJson(ownReasonListStr, reasontoken);
                List noteList = (List<OwnNoteBean>) JsonUtils.fromJson(ownNoteListStr, noteTypetoken);
                List addressList = (List<OwnAddressBean>) JsonUtils.fromJson(ownAddressListStr, ownAddresstoken);

                // Iterated without a null check, so a null scopeMap, or a null value in it, throws
                // into the catch.
                Map<String, Object> scopeMap = JsonUtils.toObjectMap(scopeMapStr);
                List<ScopeAndTypeBean> allScopeList = new ArrayList<>();
                for (Map.Entry<String, Object> entry : scopeMap.entrySet()) {
                    ScopeAndTypeBean itemScopeBean = new ScopeAndTypeBean();

                    itemScopeBean.setKey(entry.getKey());
                    itemScopeBean.setValue(entry.getValue().toString());
                    allScopeList.add(itemScopeBean);
                }

                //用于把OTHERUSERCAR放在用车类型数组的最后一个
                ScopeAndTypeBean aboard = new ScopeAndTypeBean();

                // Parsed with toMap here, while ApplyConfigLoader uses toObjectMap for the same
                // key.
                Map<String, Object> typeEnumMap = JsonUtils.toMap(typeEnumMapStr);
                List<ScopeAndTypeBean> allTypeList = new ArrayList<>();

                // Example: keys A, OTHERUSERCAR and B in the map's iteration order produce the
                // list A, B, OTHERUSERCAR. OTHERUSERCAR is held back in aboard and added only
                // after the loop.
                for (Map.Entry<String, Object> entry : typeEnumMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.equals(entry.getKey(), null) && TextUtils.equals(entry.getKey(), "OTHERUSERCAR")) {
                        aboard.setKey(entry.getKey());
                        aboard.setValue(entry.getValue().toString());
                    } else{
                        ScopeAndTypeBean itemTypeBean = new ScopeAndTypeBean();
                        itemTypeBean.setKey(entry.getKey());
                        itemTypeBean.setValue(entry.getValue().toString());
                        allTypeList.add(itemTypeBean);
                    }
                }

                // The key of aboard is set only by the loop above, so this adds an entry only when
                // OTHERUSERCAR was in the map.
                if (!TextUtils.isEmpty(aboard.getKey()) && !TextUtils.equals(aboard.getKey(), null)) {
                    allTypeList.add(aboard);
                }
                
                //是否配置专车
                String isConfigureProfessionCar = "";
                // Calling toString means a boolean true and the string true both match. Any other
                // value, or a missing key, leaves result false.
                if (model.get("isConfigureProfessionCar") != null){
                    isConfigureProfessionCar = model.get("isConfigureProfessionCar").toString();
                }
                boolean result = false;
                if (!TextUtils.isEmpty(isConfigureProfessionCar) && TextUtils.equals(isConfigureProfessionCar,"true")){
                    result = true;
                } else if (!TextUtils.isEmpty(isConfigureProfessionCar) && TextUtils.equals(isConfigureProfessionCar,"false")){
                    result = false;
                }

                //是否显示预估费用字段
                String isConfigureEstimateFee = "";
                // Read through toString, so a value that is not a string does not throw. Only YES
                // gives true.
                if (model.get("isConfigureEstimateFee") != null){
                    isConfigureEstimateFee = model.get("isConfigureEstimateFee").toString();
                }
                boolean result2 = false;
                if (!TextUtils.isEmpty(isConfigureEstimateFee) && TextUtils.equals(isConfigureEstimateFee,"YES")){
                    result2 = true;
                } else if (!TextUtils.isEmpty(isConfigureEstimateFee) && TextUtils.equals(isConfigureEstimateFee,"NO")){
                    result2 = false;
                }

                /**
                 * 是否发送订单申请是否需要选车和驾驶员
                 */
                String isOrderApplyNeedDriver = "";
                // YES gives true, and NO, an empty value or a missing key gives false.
                if (model.get("isOrderApplyNeedDriver") != null) {
                    isOrderApplyNeedDriver = model.get("isOrderApplyNeedDriver").toString();
                }
                boolean isOrderApplyNeedDriverBoo = false;
                if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "YES")) {
                    isOrderApplyNeedDriverBoo = true;
                } else if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "NO")) {
                    isOrderApplyNeedDriverBoo = false;
                }

                /**
                 * 用车申请是否显示用车模式
                 *
                 */
                String isUsecarApplySelModel = (String) model.get("isUsecarApplySelModel");
                // Read with a String cast, so a value that is not a string throws into the catch.
                // Only YES gives true; even the text null leaves it false.
                boolean isUsecarApplySelModelBoo = false;
                if (!TextUtils.isEmpty(isUsecarApplySelModel) && TextUtils.equals(isUsecarApplySelModel, "YES")){
                    isUsecarApplySelModelBoo = true;
                }else if (!TextUtils.isEmpty(isUsecarApplySelModel) && TextUtils.equals(isUsecarApplySelModel, "NO")){
                    isUsecarApplySelModelBoo = false;
                }

                /**
                 * 是否使用申请上传附件
                 */
                String isUseUploadAttach = (String) model.get("isUseApplyUploadAttach");
                // Each flag below follows the same rule: a String cast, then true only for YES. A
                // missing key, an empty string, the text null or NO all give false.
                boolean isUseUploadAttachBoo = false;
                if (!TextUtils.isEmpty(isUseUploadAttach) && !TextUtils.equals("null", isUseUploadAttach)) {
                    if (TextUtils.equals(isUseUploadAttach, "YES")) {
                        isUseUploadAttachBoo = true;
                    }
                }

                /**
                 * 是否使用用车费用项目编号
                 */
                String isUseExpenseProjectNo = (String) model.get("isUseExpenseProjectNo");
                boolean isUseExpenseProjectNoBoo = false;
                if (!TextUtils.isEmpty(isUseExpenseProjectNo) && !TextUtils.equals("null", isUseExpenseProjectNo)) {
                    if (TextUtils.equals(isUseExpenseProjectNo, "YES")) {
                        isUseExpenseProjectNoBoo = true;
                    }
                }

                /*申请单是否需要上传附件*/
                String isNeedUploadAttach = (String) model.get("isNeedUploadAttach");
                boolean isNeedUploadAttachBoo = false;
                if (!TextUtils.isEmpty(isNeedUploadAttach) && !TextUtils.equals("null", isNeedUploadAttach)){
                    if (TextUtils.equals(isNeedUploadAttach, "YES")) {
                        isNeedUploadAttachBoo = true;
                    }
                }

                //用车申请是否需要配置未评价单据提醒
                String haveNoEvaluateApplyCar = (String) model.get("haveNoEvaluateApplyCar");
                boolean haveNoEvaluateApplyCarBoo = false;
                if (!TextUtils.isEmpty(haveNoEvaluateApplyCar) && !TextUtils.equals("null", haveNoEvaluateApplyCar)) {
                    if (TextUtils.equals(haveNoEvaluateApplyCar, "YES")) {
                        haveNoEvaluateApplyCarBoo = true;
                    }
                }

                //用车申请是否配置去往机场或者高铁站
                String isGoToAirportOrStation = (String) model.get("isGoToAirportOrStation");
                boolean isGoToAirportOrStationBoo = false;
                if (!TextUtils.isEmpty(isGoToAirportOrStation) && !TextUtils.equals("null", isGoToAirportOrStation)) {
                    if (TextUtils.equals(isGoToAirportOrStation, "YES")) {
                        isGoToAirportOrStationBoo = true;
                    }
                }

                //是否在用车申请提交时，用车人信息必填
                String userCarPersonInfoMustWrite = (String) model.get("enableUserCarPersonMustWrite");
                boolean userCarPersonInfoMustWriteBoo = false;
                if (!TextUtils.isEmpty(userCarPersonInfoMustWrite) && !TextUtils.equals("null", userCarPersonInfoMustWrite)) {
                    if (TextUtils.equals(userCarPersonInfoMustWrite, "YES")) {
                        userCarPersonInfoMustWriteBoo = true;
                    }
                }
                //无需开始、结束时间
                String isNoNeedUseCarTime = (String) model.get("isNoNeedUseCarTime");
                boolean isNoNeedUseCarTimeBoo = false;
                if (!TextUtils.isEmpty(isNoNeedUseCarTime) && !TextUtils.equals("null", isNoNeedUseCarTime)) {
                    if (TextUtils.equals(isNoNeedUseCarTime, "YES")) {
                        isNoNeedUseCarTimeBoo = true;
                    }
                }

                //服务或租赁申请是否需要先确定服务范围
                String isApplyServiceOrRentNeedEnsureScope = (String) model.get("isApplyServiceOrRentNeedEnsureScope");
                boolean isApplyServiceOrRentNeedEnsureScopeBoo = false;
                if (!TextUtils.isEmpty(isApplyServiceOrRentNeedEnsureScope) && !TextUtils.equals("null", isApplyServiceOrRentNeedEnsureScope)) {
                    if (TextUtils.equals(isApplyServiceOrRentNeedEnsureScope, "YES")) {
                        isApplyServiceOrRentNeedEnsureScopeBoo = true;
                    }
                }

                //是否中心派单人选择申请单的驾驶员
                String isServerCenterSelectApplyDriver = (String) model.get("isServerCenterSelectApplyDriver");
                boolean isServerCenterSelectApplyDriverBoo = false;
                if (!TextUtils.isEmpty(isServerCenterSelectApplyDriver) && !TextUtils.equals("null", isServerCenterSelectApplyDriver)) {
                    if (TextUtils.equals(isServerCenterSelectApplyDriver, "YES")) {
                        isServerCenterSelectApplyDriverBoo = true;
                    }
                }
                //结束时间隐藏,申请次数是否手动填写
                String enableEndTimeHideAndApplyTimesHandWrite = (String) model.get("enableEndTimeHideAndApplyTimesHandWrite");
                boolean enableEndTimeHideAndApplyTimesHandWriteBoo = false;
                if (!TextUtils.isEmpty(enableEndTimeHideAndApplyTimesHandWrite) && !TextUtils.equals("null", enableEndTimeHideAndApplyTimesHandWrite)) {
                    if (TextUtils.equals(enableEndTimeHideAndApplyTimesHandWrite, "YES")) {
                        enableEndTimeHideAndApplyTimesHandWriteBoo = true;
                    }
                }

                //无需用车原因
                String isNoNeedUseCarReason = (String) model.get("isNoNeedUseCarReason");
                boolean isNoNeedUseCarReasonBoo = false;
                if (!TextUtils.isEmpty(isNoNeedUseCarReason) && !TextUtils.equals("null", isNoNeedUseCarReason)) {
                    if (TextUtils.equals(isNoNeedUseCarReason, "YES")) {
                        isNoNeedUseCarReasonBoo = true;
                    }
                }
                // The booleans are passed by position in the order of ApplyExtraConfigCallback.
                // Since all fifteen are boolean, a swap still compiles, so change the flags here
                // and in the interface together.
                callback.onDataLoaded(addressList, noteList, reasonList, allScopeList, allTypeList,
                        result, result2, isOrderApplyNeedDriverBoo, isUsecarApplySelModelBoo,
                        isUseUploadAttachBoo, isUseExpenseProjectNoBoo, isNeedUploadAttachBoo, haveNoEvaluateApplyCarBoo,
                        isGoToAirportOrStationBoo, userCarPersonInfoMustWriteBoo, isNoNeedUseCarTimeBoo,isApplyServiceOrRentNeedEnsureScopeBoo,
                        isServerCenterSelectApplyDriverBoo,enableEndTimeHideAndApplyTimesHandWriteBoo,isNoNeedUseCarReasonBoo);

            } else {
                // If a failure reply has no message, toString throws and the generic data error is
                // shown instead.
                String msgError = map.get("message").toString();
                CommonUtils.showMessage(activity, msgError);
            }
        } catch (Exception e) {
            // Catches parse errors and any exception thrown by the callback. It prints the trace
            // and shows R.string.data_exception.
            e.printStackTrace();
            CommonUtils.showMessageById(activity, R.string.data_exception);
        }
    }

    /**
     * Unlike ApplyConfigCallback, this interface does not receive the raw model. result is the
     * professional-car switch and result2 is the estimate-fee switch.
     */
    public interface ApplyExtraConfigCallback {
        void onDataLoaded(List<OwnAddressBean> addressList, List<OwnNoteBean> noteList, List<OwnReasonBean> reasonList,
                          List<ScopeAndTypeBean> fixedScopeList, List<ScopeAndTypeBean> allTypeList, boolean result,
                          boolean result2, boolean isOrderApplyNeedDriverBoo, boolean isUsecarApplySelModelBoo,
                          boolean isUseUploadAttachBoo, boolean isUseExpenseProjectNoBoo, boolean isNeedUploadAttachBoo,
                          boolean haveNoEvaluateApplyCarBoo, boolean isGoToAirportOrStationBoo, boolean userCarPersonInfoMustWriteBoo,boolean isNoNeedUseCarTimeBoo,boolean isApplyServiceOrRentNeedEnsureScopeBoo,boolean isServerCenterSelectApplyDriverBoo,boolean enableEndTimeHideAndApplyTimesHandWriteBoo,boolean isNoNeedUseCarReasonBoo);
    }
}
