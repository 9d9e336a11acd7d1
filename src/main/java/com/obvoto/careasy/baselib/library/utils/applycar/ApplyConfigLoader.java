/*
 * Fetches the settings that a car-use application form needs and passes them to a callback as bean
 * lists, scope and type lists, twenty boolean switches and the raw model. Callers chain create,
 * then setCallback, then load or loadByType. Each load starts a RequestTask that reports back
 * through onResult, which this class implements. onResult parses the model and calls onDataLoaded
 * once. A non-success reply shows the server's message on the activity instead. Any exception
 * while parsing shows a generic data error, and in both of those cases the callback is not
 * reached.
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
 * - 是否发送订单申请需要选车
 *
 */
public class ApplyConfigLoader implements RequestTask.RequestCallback {
    /**
     * Receives the parsed settings. load and loadByType throw IllegalStateException while it is
     * null, so setCallback must come first. onResult reads it when the reply arrives, so whichever
     * callback is set at that moment is notified.
     */
    private ApplyConfigCallback callback;
    /**
     * Serves as the context for every RequestTask and as the place where onResult shows error
     * messages.
     */
    private Activity activity;


    /**
     * Private, so an instance can only come from create, which starts the create, setCallback,
     * load chain.
     */
    private ApplyConfigLoader(Activity activity) {
        this.activity = activity;
    }


    public static ApplyConfigLoader create(Activity activity) {
        return new ApplyConfigLoader(activity);
    }

    /**
     * Returns this so it can sit between create and load in one chained expression.
     */
    public ApplyConfigLoader setCallback(ApplyConfigCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * Sends one request with request type 0. The URL is addApplyUrl when
     * CommonUtils.isAddApplyMode is true and toAddApplyUrl otherwise. Each call builds a new
     * RequestTask, so two calls send two requests and can reach the callback twice.
     */
    public void load(){
        // Checked before any request is sent, so a missing callback fails here at the call site
        // and not later inside onResult.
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
     * @param type  请求类型
     */
    public void loadByType(int type){
        // Uses the same guard and the same URL choice as load. The only difference is that the
        // caller's type goes to setRequestType instead of 0.
        if (callback == null) {
            throw new IllegalStateException("had not set RequestCommonDataInterface : please RequestInitData.setRequestCommonDataInterface first.");
        }
        RequestTask requestTask = new RequestTask(activity, null);
        requestTask.setRequestType(type);
        requestTask.setCallback(this);
        if (CommonUtils.isAddApplyMode()){
            requestTask.execute(CarEasyApiConstants.addApplyUrl);
        }else{
            requestTask.execute(CarEasyApiConstants.toAddApplyUrl);
        }
    }


    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        try {
            // Only the exact string success leads to parsing. If the result key is missing,
            // toString throws NullPointerException, and the catch below shows the generic data
            // error.
            if ("success".equals(map.get("result").toString())) {
                // The model value is turned back into text and parsed into a map, and every lookup
                // below reads from that map.
                Map<String, Object> model = JsonUtils.toMap(map.get("model").toString());

                // All five keys are required. If any one is missing, toString throws, the catch
                // runs and no callback is made.
                String ownReasonListStr = model.get("ownReasonList").toString();
                String ownNoteListStr = model.get("ownNoteList").toString();
                String ownAddressListStr = model.get("ownAddressList").toString();
                String scopeMapStr = model.get("scopeMap").toString();
                String typeEnumMapStr = model.get("typeEnumMap").toString();

                // Anonymous TypeToken subclasses keep the List element type, so JsonUtils.fromJson
                // can build the matching bean for each list.
                TypeToken reasontoken = new TypeToken<List<OwnReasonBean>>() {
                };
                TypeToken noteTypetoken = new TypeToken<List<OwnNoteBean>>() {
                };
                TypeToken ownAddresstoken = new TypeToken<List<OwnAddressBean>>() {
                };

                // These are raw List types. Their element types rest only on the TypeToken passed
                // with each string, and they are handed to the callback as they are.
                List reasonList = (List<OwnReasonBean>) JsonUtils.fromJson(ownReasonListStr, reasontoken);
                List noteList = (List<OwnNoteBean>) JsonUtils.fromJson(ownNoteListStr, noteTypetoken);
                List addressList = (List<OwnAddressBean>) JsonUtils.fromJson(ownAddressListStr, ownAddresstoken);

                // Each scope entry becomes a ScopeAndTypeBean that keeps the entry's key, with the
                // value's toString as its value. If scopeMap is null, allScopeList simply stays
                // empty.
                Map<String, Object> scopeMap = JsonUtils.toObjectMap(scopeMapStr);
                List<ScopeAndTypeBean> allScopeList = new ArrayList<>();

                if (scopeMap != null) {
                    for (Map.Entry<String, Object> entry : scopeMap.entrySet()) {
                        ScopeAndTypeBean itemScopeBean = new ScopeAndTypeBean();
                        itemScopeBean.setKey(entry.getKey());
                        // If an entry's value is null, toString throws here and the whole load
                        // drops into the catch.
                        itemScopeBean.setValue(entry.getValue().toString());
                        allScopeList.add(itemScopeBean);
                    }

                }

                ScopeAndTypeBean aboard = new ScopeAndTypeBean();

                // This map is iterated without a null check. If toObjectMap returns null here, the
                // loop throws into the catch and no callback is made.
                Map<String, Object> typeEnumMap = JsonUtils.toObjectMap(typeEnumMapStr);
                List<ScopeAndTypeBean> allTypeList = new ArrayList<>();

                for (Map.Entry<String, Object> entry : typeEnumMap.entrySet()) {
                    ScopeAndTypeBean itemTypeBean = new ScopeAndTypeBean();

                    itemTypeBean.setKey(entry.getKey());
                    itemTypeBean.setValue(entry.getValue().toString());
                    allTypeList.add(itemTypeBean);
                }

                if (!TextUtils.isEmpty(aboard.getKey()) && !TextUtils.equals(aboard.getKey(), null)) {
                    allTypeList.add(aboard);
                }

                //是否配置专车
                String isConfigureProfessionCar = "";
                // Calling toString means a boolean true and the string true both match. Anything
                // else, including a missing key, leaves result false.
                if (model.get("isConfigureProfessionCar") != null) {
                    isConfigureProfessionCar = model.get("isConfigureProfessionCar").toString();
                }
                boolean result = false;
                if (!TextUtils.isEmpty(isConfigureProfessionCar) && TextUtils.equals(isConfigureProfessionCar, "true")) {
                    result = true;
                } else if (!TextUtils.isEmpty(isConfigureProfessionCar) && TextUtils.equals(isConfigureProfessionCar, "false")) {
                    result = false;
                }

                /**
                 * 是否发送订单申请是否需要选车和驾驶员
                 */
                String isOrderApplyNeedDriver = "";
                if (model.get("isOrderApplyNeedDriver") != null) {
                    isOrderApplyNeedDriver = model.get("isOrderApplyNeedDriver").toString();
                }
                // Only the exact text YES gives true. NO, an empty string, a missing key or any
                // other text leaves it false.
                boolean isOrderApplyNeedDriverBoo = false;
                if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "YES")) {
                    isOrderApplyNeedDriverBoo = true;
                } else if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "NO")) {
                    isOrderApplyNeedDriverBoo = false;
                }
                /**
                 * 是否使用申请上传附件
                 */
                String isUseUploadAttach = (String) model.get("isUseApplyUploadAttach");
                // From here on each flag is read with a String cast, so a value of any other type
                // throws ClassCastException into the catch. The rule for each one: a missing key,
                // an empty string or the literal text null keeps the default, and only YES changes
                // it.
                boolean isUseUploadAttachBoo = false;
                if (!TextUtils.isEmpty(isUseUploadAttach) && !TextUtils.equals("null", isUseUploadAttach)) {
                    if (TextUtils.equals(isUseUploadAttach, "YES")) {
                        isUseUploadAttachBoo = true;
                    }
                }

                /**
                 * 普通用车申请人是否配置不显示选择车辆信息(是否需要选择车辆)
                 *
                 */
                String isNotNeedSelectCar = (String) model.get("isNotNeedSelectCar");
                // This flag defaults to true and YES switches it off. So a missing key gives true,
                // NO gives true, and YES gives false.
                boolean isNotNeedSelectCarBoo = true;
                if (!TextUtils.isEmpty(isNotNeedSelectCar) && !TextUtils.equals("null", isNotNeedSelectCar)) {
                    if (TextUtils.equals(isNotNeedSelectCar, "YES")) {
                        isNotNeedSelectCarBoo = false;
                    }
                }

                /**
                 * 普通用车申请人是否配置不显示选择司机信息(是否需要选择司机)
                 *
                 */
                String isNotNeedSelectDriver = (String) model.get("isNotNeedSelectDriver");
                // Follows the same reversed rule as the flag above: it stays true unless the
                // server sends YES.
                boolean isNotNeedSelectDriverBoo = true;
                if (!TextUtils.isEmpty(isNotNeedSelectDriver) && !TextUtils.equals("null", isNotNeedSelectDriver)) {
                    if (TextUtils.equals(isNotNeedSelectDriver, "YES")) {
                        isNotNeedSelectDriverBoo = false;
                    }
                }

                /**
                 * 普通用车申请人是否需要选择车辆类型
                 *
                 */
                String isNeedSelectCarType = (String) model.get("isNeedSelectCarType");
                // Goes back to the usual rule for the flags that follow: false by default, true
                // only for YES.
                boolean isNeedSelectCarTypeBoo = false;
                if (!TextUtils.isEmpty(isNeedSelectCarType) && !TextUtils.equals("null", isNeedSelectCarType)) {
                    if (TextUtils.equals(isNeedSelectCarType, "YES")) {
                        isNeedSelectCarTypeBoo = true;
                    }
                }

                /**
                 * 紧急派车是否包含租赁车辆
                 *
                 */
                String isEmergencySendCarHaveApply = (String) model.get("isEmergencySendCarHaveRentCar");
                // The key read here is isEmergencySendCarHaveRentCar, which is not the name of the
                // local variable or of the callback parameter it fills.
                boolean isEmergencySendCarHaveApplyBoo = false;
                if (!TextUtils.isEmpty(isEmergencySendCarHaveApply) && !TextUtils.equals("null", isEmergencySendCarHaveApply)) {
                    if (TextUtils.equals(isEmergencySendCarHaveApply, "YES")) {
                        isEmergencySendCarHaveApplyBoo = true;
                    }
                }

                /**
                 * 是否在用车申请提交时，用车人信息必填
                 *
                 */
                String userCarPersonInfoMustWrite = (String) model.get("enableUserCarPersonMustWrite");
                boolean userCarPersonInfoMustWriteBoo = false;
                if (!TextUtils.isEmpty(userCarPersonInfoMustWrite) && !TextUtils.equals("null", userCarPersonInfoMustWrite)) {
                    if (TextUtils.equals(userCarPersonInfoMustWrite, "YES")) {
                        userCarPersonInfoMustWriteBoo = true;
                    }
                }

                /**
                 * 代客户申请时是否可选车型
                 *
                 */
                String enableHelpCustomerApplySelectCarType = (String) model.get("enableHelpCustomerApplySelectCarType");
                boolean enableHelpCustomerApplySelectCarTypeBoo = false;
                if (!TextUtils.isEmpty(enableHelpCustomerApplySelectCarType) && !TextUtils.equals("null", enableHelpCustomerApplySelectCarType)) {
                    if (TextUtils.equals(enableHelpCustomerApplySelectCarType, "YES")) {
                        enableHelpCustomerApplySelectCarTypeBoo = true;
                    }
                }

                /**
                 * 是否在制单人在线申请可选车型
                 *
                 */
                String enableInnerApplySelectCarType = (String) model.get("enableInnerApplySelectCarType");
                boolean enableInnerApplySelectCarTypeBoo = false;
                if (!TextUtils.isEmpty(enableInnerApplySelectCarType) && !TextUtils.equals("null", enableInnerApplySelectCarType)) {
                    if (TextUtils.equals(enableInnerApplySelectCarType, "YES")) {
                        enableInnerApplySelectCarTypeBoo = true;
                    }
                }

                /**
                 * 是否配置预估费用
                 *
                 */
                String isConfigureEstimateFee = (String) model.get("isConfigureEstimateFee");
                // Read with a String cast here, while ApplyExtraConfigLoader reads the same key
                // through toString.
                boolean isConfigureEstimateFeeBoo = false;
                if (!TextUtils.isEmpty(isConfigureEstimateFee) && !TextUtils.equals("null", isConfigureEstimateFee)) {
                    if (TextUtils.equals(isConfigureEstimateFee, "YES")) {
                        isConfigureEstimateFeeBoo = true;
                    }
                }

                /**
                 * 申请单是否需要发送到租车需求
                 */
                String isNeedApplyOrderToRentTOB = (String) model.get("isNeedApplyOrderToRentTOB");
                boolean isNeedApplyOrderToRentTOBBoo = false;
                if (!TextUtils.isEmpty(isNeedApplyOrderToRentTOB) && !TextUtils.equals("null", isNeedApplyOrderToRentTOB)) {
                    if (TextUtils.equals(isNeedApplyOrderToRentTOB, "YES")) {
                        isNeedApplyOrderToRentTOBBoo = true;
                    }
                }


                /**
                 * 用车申请是否显示用车模式
                 *
                 */
                String isUsecarApplySelModel = (String) model.get("isUsecarApplySelModel");
                boolean isUsecarApplySelModelBoo = false;
                if (!TextUtils.isEmpty(isUsecarApplySelModel) && !TextUtils.equals("null", isUsecarApplySelModel)) {
                    if (TextUtils.equals(isUsecarApplySelModel, "YES")) {
                        isUsecarApplySelModelBoo = true;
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
                //编辑申请时是否不可修改申请人
                String applyNoUpdateApplicant = (String) model.get("enableApplyNoUpdateApplicant");
                boolean applyNoUpdateApplicantBoo = false;
                if (!TextUtils.isEmpty(applyNoUpdateApplicant) && !TextUtils.equals("null", applyNoUpdateApplicant)) {
                    if (TextUtils.equals(applyNoUpdateApplicant, "YES")) {
                        applyNoUpdateApplicantBoo = true;
                    }
                }
                //申请单是否可以下拉点选用车人
                String applyHandDropDownUseCarPerson = (String) model.get("enableApplyHandDropDownUseCarPerson");
                boolean applyHandDropDownUseCarPersonBoo = false;
                if (!TextUtils.isEmpty(applyHandDropDownUseCarPerson) && !TextUtils.equals("null", applyHandDropDownUseCarPerson)) {
                    if (TextUtils.equals(applyHandDropDownUseCarPerson, "YES")) {
                        applyHandDropDownUseCarPersonBoo = true;
                    }
                }

                //申请单的申请人能否自行选择租赁公司
                String isAllowEmployeeSelfSelectRentCompany = (String) model.get("isAllowEmployeeSelfSelectRentCompany");
                boolean isAllowEmployeeSelfSelectRentCompanyBoo = false;
                if (!TextUtils.isEmpty(isAllowEmployeeSelfSelectRentCompany) && !TextUtils.equals("null", isAllowEmployeeSelfSelectRentCompany)) {
                    if (TextUtils.equals(isAllowEmployeeSelfSelectRentCompany, "YES")) {
                        isAllowEmployeeSelfSelectRentCompanyBoo = true;
                    }
                }
                //租赁公司是否必填
                String isApplyRentCompanyRequired = (String) model.get("isApplyRentCompanyRequired");
                boolean isApplyRentCompanyRequiredBoo = false;
                if (!TextUtils.isEmpty(isApplyRentCompanyRequired) && !TextUtils.equals("null", isApplyRentCompanyRequired)) {
                    if (TextUtils.equals(isApplyRentCompanyRequired, "YES")) {
                        isApplyRentCompanyRequiredBoo = true;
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

                // The twenty booleans are passed by position in the order the interface declares.
                // Because they are all boolean, swapping two still compiles, so a flag must be
                // added or moved here and in ApplyConfigCallback together. The raw model goes last
                // so callers can read keys not parsed here. An exception thrown by the callback is
                // also caught below.
                callback.onDataLoaded(addressList, noteList, reasonList, allScopeList, allTypeList, result,isOrderApplyNeedDriverBoo,isUseUploadAttachBoo,isNotNeedSelectCarBoo, isNotNeedSelectDriverBoo, isNeedSelectCarTypeBoo, isEmergencySendCarHaveApplyBoo, userCarPersonInfoMustWriteBoo, enableHelpCustomerApplySelectCarTypeBoo, enableInnerApplySelectCarTypeBoo, isConfigureEstimateFeeBoo, isNeedApplyOrderToRentTOBBoo, isUsecarApplySelModelBoo, isNoNeedUseCarTimeBoo,applyNoUpdateApplicantBoo,applyHandDropDownUseCarPersonBoo,isAllowEmployeeSelfSelectRentCompanyBoo, isApplyRentCompanyRequiredBoo, enableEndTimeHideAndApplyTimesHandWriteBoo,isNoNeedUseCarReasonBoo, model);

            } else {
                // A failure reply must carry a message. If it does not, toString throws and the
                // catch shows the generic data error instead of the server text.
                String msgError = map.get("message").toString();
                CommonUtils.showMessage(activity, msgError);
            }
        } catch (Exception e) {
            // Every failure in parsing ends here: the stack trace is printed and
            // R.string.data_exception is shown. When the failure comes before onDataLoaded, the
            // callback is never reached.
            e.printStackTrace();
            CommonUtils.showMessageById(activity, R.string.data_exception);
        }
    }

    /**
     * Takes the whole set of settings in a single call. fixedScopeList gets the list built from
     * scopeMap, and the boolean named result carries the isConfigureProfessionCar switch.
     */
    public interface ApplyConfigCallback {
        /**
         * The parameter order must match the argument order in onResult exactly. Both places must
         * change together.
         */
        void onDataLoaded(List<OwnAddressBean> addressList, List<OwnNoteBean> noteList, List<OwnReasonBean> reasonList,
                          List<ScopeAndTypeBean> fixedScopeList, List<ScopeAndTypeBean> allTypeList, boolean result, boolean isOrderApplyNeedDriverBoo, boolean isUseUploadAttachBoo,
                          boolean isNotNeedSelectCarBoo, boolean isNotNeedSelectDriverBoo, boolean isNeedSelectCarTypeBoo,
                          boolean isEmergencySendCarHaveApplyBoo, boolean userCarPersonInfoMustWriteBoo, boolean enableHelpCustomerApplySelectCarTypeBoo,
                          boolean enableInnerApplySelectCarTypeBoo, boolean isConfigureEstimateFeeBoo, boolean isNeedApplyOrderToRentTOBBoo, boolean isUsecarApplySelModelBoo, boolean isNoNeedUseCarTimeBoo,
                          boolean applyNoUpdateApplicantBoo, boolean applyHandDropDownUseCarPersonBoo, boolean isAllowEmployeeSelfSelectRentCompanyBoo,boolean isApplyRentCompanyRequiredBoo,boolean enableEndTimeHideAndApplyTimesHandWriteBoo,boolean isNoNeedUseCarReasonBoo,Map<String, Object> model);
    }
}
