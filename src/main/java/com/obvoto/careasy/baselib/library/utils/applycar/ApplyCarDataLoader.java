/*
 * Loads the setup data for the car-application form from the server and hands it to a listener in
 * a single callback. The caller uses `create`, then `setListener`, then `requestData`.
 * `requestData` starts a `RequestTask` that calls back into `onResult` on this same object.
 * `onResult` parses the response's "model" JSON into reason, note and address lists, builds scope
 * and type key/value lists, and turns many optional server flags into booleans. On a non-success
 * result it shows the server's message. On any exception it shows a generic data-error toast, and
 * the listener is not called in either case.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network callback, so one instance serves exactly one request's response. The
 * activity and listener are fixed before the request goes out.
 */
public class ApplyCarDataLoader implements RequestTask.RequestCallback {

    /**
     * Passed to the request task and used as the context for every toast this loader shows.
     */
    private Activity activity;
    /**
     * Must be non-null before `requestData`. It receives every parsed list and flag in one
     * `onDataLoaded` call.
     */
    private DataLoadListener listener;

    private ApplyCarDataLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Factory that only wraps the private constructor. The listener still has to be attached
     * before requesting.
     */
    public static ApplyCarDataLoader create(Activity activity) {
        return new ApplyCarDataLoader(activity);
    }

    public ApplyCarDataLoader setListener(DataLoadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Fails fast with an `IllegalStateException` when no listener is set, so no request is sent
     * whose result would have nowhere to go.
     */
    public void requestData() {
        if (listener == null) {
            throw new IllegalStateException("had not set RequestCommonDataInterface : please RequestInitData.setRequestCommonDataInterface first.");
        }

        RequestTask requestTask = new RequestTask(activity, null);
        requestTask.setDialogMode(0);
        requestTask.setCallback(this);
        // The endpoint depends on `CommonUtils.isNewVersion()`. True uses `addApplyV2Url` and
        // false uses `toAddApplyUrl`. Both responses go through the same `onResult`, so both must
        // carry the same "model" keys.
        if (CommonUtils.isNewVersion()) {
            requestTask.execute(CarEasyApiConstants.addApplyV2Url);
        } else {
            requestTask.execute(CarEasyApiConstants.toAddApplyUrl);
        }
    }



    @Override
    public void onResult(Map<String, Object> result, Map<String, String> urls) {
        try {
            // A missing "result" key makes `toString` throw. The catch block then shows the
            // `data_exception` toast instead of the server message.
            if(("success").equals(result.get("result").toString())) {
                // "model" arrives as a JSON string, so it is parsed into its own map before any
                // field is read.
                Map<String, Object> map = JsonUtils.jsonToMap(result.get("model").toString());

                // These five keys are read without null checks. If any one is absent, the whole
                // load falls into the catch block and the listener gets nothing.
                String ownReasonListStr = map.get("ownReasonList").toString();
                String ownNoteListStr = map.get("ownNoteList").toString();
                String ownAddressListStr = map.get("ownAddressList").toString();
                String scopeMapStr = map.get("scopeMap").toString();
                String typeEnumMapStr = map.get("typeEnumMap").toString();
                // Anonymous `TypeToken` subclasses keep the generic element type at runtime. This
                // lets the JSON helper build typed bean lists instead of plain maps.
                TypeToken<List<OwnReasonBean>> reasonToken = new TypeToken<List<OwnReasonBean>>() {
                };
                TypeToken<List<OwnNoteBean>> noteToken = new TypeToken<List<OwnNoteBean>>() {
                };
                TypeToken<List<OwnAddressBean>> addrToken = new TypeToken<List<OwnAddressBean>>() {
                };
                List<OwnReasonBean> ownReasonList = JsonUtils.fromJson(ownReasonListStr, reasonToken);
                List<OwnNoteBean> ownNoteList = JsonUtils.fromJson(ownNoteListStr, noteToken);
                List<OwnAddressBean> ownAddressList = JsonUtils.fromJson(ownAddressListStr, addrToken);
                // The scope map is read with the nullable variant. A null result leaves
                // `scopeList` empty rather than failing.
                Map<String, Object> scopeMap = JsonUtils.jsonToNullableMap(scopeMapStr);
                List<ScopeAndTypeBean> scopeList = new ArrayList<>();
                if (scopeMap != null) {
                    for (Map.Entry<String, Object> entry : scopeMap.entrySet()) {
                        ScopeAndTypeBean scopeAndTypeBean = new ScopeAndTypeBean();
                        scopeAndTypeBean.setKey(entry.getKey());
                        // Each entry value is stored through `toString`, so a JSON null value
                        // inside the map throws and ends in the catch block.
                        scopeAndTypeBean.setValue(entry.getValue().toString());
                        scopeList.add(scopeAndTypeBean);
                    }
                }
                ScopeAndTypeBean fixedAddressBean = new ScopeAndTypeBean();


                // Type entries are converted the same way as scopes, but this loop runs on the
                // returned map directly and needs it to be non-null.
                Map<String, Object> typeEnumMap = JsonUtils.jsonToObjectMap(typeEnumMapStr);
                List<ScopeAndTypeBean> typeList = new ArrayList<>();
                for (Map.Entry<String, Object> entry : typeEnumMap.entrySet()) {
                    ScopeAndTypeBean scopeAndTypeBean = new ScopeAndTypeBean();
                    scopeAndTypeBean.setKey(entry.getKey());
                    scopeAndTypeBean.setValue(entry.getValue().toString());
                    typeList.add(scopeAndTypeBean);
                }


                if (!TextUtils.isEmpty(fixedAddressBean.getKey()) && !TextUtils.equals(fixedAddressBean.getKey(), null)) {
                    typeList.add(fixedAddressBean);
                }


                // The flag is true only when the value's text is exactly "true". Absent, empty or
                // any other text leaves it false.
                String isConfigureProfessionCarStr = "";
                if (map.get("isConfigureProfessionCar") != null) {
                    isConfigureProfessionCarStr = map.get("isConfigureProfessionCar").toString();
                }
                boolean isConfigureProfessionCar = false;
                if (!TextUtils.isEmpty(isConfigureProfessionCarStr) && TextUtils.equals(isConfigureProfessionCarStr, "true")) {
                    isConfigureProfessionCar = true;
                } else if (!TextUtils.isEmpty(isConfigureProfessionCarStr) && TextUtils.equals(isConfigureProfessionCarStr, "false")) {
                    isConfigureProfessionCar = false;
                }


                // 下单后是否需要派司机
                String orderApplyNeedDriverStr = "";
                if (map.get("isOrderApplyNeedDriver") != null) {
                    orderApplyNeedDriverStr = map.get("isOrderApplyNeedDriver").toString();
                }
                // The flag is true only for the exact text "YES". "NO", an absent key or anything
                // else gives false.
                boolean isOrderApplyNeedDriver = false;
                if (!TextUtils.isEmpty(orderApplyNeedDriverStr) && TextUtils.equals(orderApplyNeedDriverStr, "YES")) {
                    isOrderApplyNeedDriver = true;
                } else if (!TextUtils.isEmpty(orderApplyNeedDriverStr) && TextUtils.equals(orderApplyNeedDriverStr, "NO")) {
                    isOrderApplyNeedDriver = false;
                }

                // The cast requires the value to be a String or null. A JSON boolean or number
                // here throws `ClassCastException` and lands in the catch block. The result is
                // true only for exactly "YES", so empty, absent and the text "null" all give
                // false.
                String isUseApplyUploadAttach = (String) map.get("isUseApplyUploadAttach");
                boolean isPickUpUploadAttach = true;
                if (!TextUtils.isEmpty(isUseApplyUploadAttach) && !TextUtils.equals("null", isUseApplyUploadAttach) && TextUtils.equals(isUseApplyUploadAttach, "YES")) {
                    isPickUpUploadAttach = true;
                } else {
                    isPickUpUploadAttach = false;
                }

                // This flag is inverted. "YES" yields false, while anything else, including an
                // absent key or "NO", yields true. For example, a missing "isNotNeedSelectCar"
                // makes `isPickUpNoNeeSelectCar` true.
                String isNotNeedSelectCar = (String) map.get("isNotNeedSelectCar");
                boolean isPickUpNoNeeSelectCar = false;

                if (!TextUtils.isEmpty(isNotNeedSelectCar) && !TextUtils.equals("null", isNotNeedSelectCar) && TextUtils.equals(isNotNeedSelectCar, "YES")) {
                    isPickUpNoNeeSelectCar = false;
                } else {
                    isPickUpNoNeeSelectCar = true;
                }

                // This flag is inverted like the one above. "YES" gives false for
                // `isNotNeedSelectDriverB`, and every other value gives true.
                String isNotNeedSelectDriver = (String) map.get("isNotNeedSelectDriver");
                boolean isNotNeedSelectDriverB = false;

                if (!TextUtils.isEmpty(isNotNeedSelectDriver) && !TextUtils.equals("null", isNotNeedSelectDriver) && TextUtils.equals(isNotNeedSelectDriver, "YES")) {
                    isNotNeedSelectDriverB = false;
                } else {
                    isNotNeedSelectDriverB = true;
                }


                // From here on, each flag follows the plain rule: true only for exactly "YES",
                // false for everything else.
                String isNeedSelectCarType = (String) map.get("isNeedSelectCarType");
                boolean isNeedSelectCarTypeB = false;

                if (!TextUtils.isEmpty(isNeedSelectCarType) && !TextUtils.equals("null", isNeedSelectCarType) && TextUtils.equals(isNeedSelectCarType, "YES")) {
                    isNeedSelectCarTypeB = true;
                } else {
                    isNeedSelectCarTypeB = false;
                }

                String isEmergencySendCarHaveRentCar = (String) map.get("isEmergencySendCarHaveRentCar");
                boolean isEmergencySendCarHaveRentCarB = false;

                if (!TextUtils.isEmpty(isEmergencySendCarHaveRentCar) && !TextUtils.equals("null", isEmergencySendCarHaveRentCar) && TextUtils.equals(isEmergencySendCarHaveRentCar, "YES")) {
                    isEmergencySendCarHaveRentCarB = true;
                } else {
                    isEmergencySendCarHaveRentCarB = false;
                }


                // The server key is "enableUserCarPersonMustWrite", which differs from the local
                // variable name. Keep the key string when renaming locals.
                String isUserCarPersonMustWrite = (String) map.get("enableUserCarPersonMustWrite");
                boolean isUserCarPersonMustWriteB = false;

                if (!TextUtils.isEmpty(isUserCarPersonMustWrite) && !TextUtils.equals("null", isUserCarPersonMustWrite) && TextUtils.equals(isUserCarPersonMustWrite, "YES")) {
                    isUserCarPersonMustWriteB = true;
                } else {
                    isUserCarPersonMustWriteB = false;
                }


                String isHelpCustomerApplySelectCarType = (String) map.get("enableHelpCustomerApplySelectCarType");
                boolean isHelpCustomerApplySelectCarTypeB = false;

                if (!TextUtils.isEmpty(isHelpCustomerApplySelectCarType) && !TextUtils.equals("null", isHelpCustomerApplySelectCarType) && TextUtils.equals(isHelpCustomerApplySelectCarType, "YES")) {
                    isHelpCustomerApplySelectCarTypeB = true;
                } else {
                    isHelpCustomerApplySelectCarTypeB = false;
                }


                String isInnerApplySelectCarType = (String) map.get("enableInnerApplySelectCarType");
                boolean isInnerApplySelectCarTypeB = false;

                if (!TextUtils.isEmpty(isInnerApplySelectCarType) && !TextUtils.equals("null", isInnerApplySelectCarType) && TextUtils.equals(isInnerApplySelectCarType, "YES")) {
                    isInnerApplySelectCarTypeB = true;
                } else {
                    isInnerApplySelectCarTypeB = false;
                }

                String isConfigureEstimateFee = (String) map.get("isConfigureEstimateFee");
                boolean isConfigureEstimateFeeB = false;

                if (!TextUtils.isEmpty(isConfigureEstimateFee) && !TextUtils.equals("null", isConfigureEstimateFee) && TextUtils.equals(isConfigureEstimateFee, "YES")) {
                    isConfigureEstimateFeeB = true;
                } else {
                    isConfigureEstimateFeeB = false;
                }

                //isNeedApplyOrderToRentTOB
                String isNeedApplyOrderToRentTOB = (String) map.get("isNeedApplyOrderToRentTOB");
                boolean isNeedApplyOrderToRentTOBB = false;

                if (!TextUtils.isEmpty(isNeedApplyOrderToRentTOB) && !TextUtils.equals("null", isNeedApplyOrderToRentTOB) && TextUtils.equals(isNeedApplyOrderToRentTOB, "YES")) {
                    isNeedApplyOrderToRentTOBB = true;
                } else {
                    isNeedApplyOrderToRentTOBB = false;
                }

                String isUsecarApplySelModel = (String) map.get("isUsecarApplySelModel");
                // This is the same "YES"-only rule as the if/else blocks above, written as a
                // single boolean expression.
                boolean isUsecarApplySelModelB = (!TextUtils.isEmpty(isUsecarApplySelModel) && !TextUtils.equals("null", isUsecarApplySelModel) &&
                        TextUtils.equals(isUsecarApplySelModel, "YES"));

                String isNoNeedUseCarTime = (String) map.get("isNoNeedUseCarTime");
                boolean isNoNeedUseCarTimeB = (!TextUtils.isEmpty(isNoNeedUseCarTime) && !TextUtils.equals("null", isNoNeedUseCarTime) &&
                        TextUtils.equals(isNoNeedUseCarTime, "YES"));

                //enableApplyNoUpdateApplicant
                String enableApplyNoUpdateApplicant = (String) map.get("enableApplyNoUpdateApplicant");
                boolean enableApplyNoUpdateApplicantB = (!TextUtils.isEmpty(enableApplyNoUpdateApplicant) && !TextUtils.equals("null", enableApplyNoUpdateApplicant) &&
                        TextUtils.equals(enableApplyNoUpdateApplicant, "YES"));
                //enableApplyHandDropDownUseCarPerson
                String enableApplyHandDropDownUseCarPerson = (String) map.get("enableApplyHandDropDownUseCarPerson");
                boolean enableApplyHandDropDownUseCarPersonB = (!TextUtils.isEmpty(enableApplyHandDropDownUseCarPerson) && !TextUtils.equals("null", enableApplyHandDropDownUseCarPerson) &&
                        TextUtils.equals(enableApplyHandDropDownUseCarPerson, "YES"));

                String isAllowEmployeeSelfSelectRentCompany = (String) map.get("isAllowEmployeeSelfSelectRentCompany");
                boolean isAllowEmployeeRentCompanyB = (!TextUtils.isEmpty(isAllowEmployeeSelfSelectRentCompany) && !TextUtils.equals("null", isAllowEmployeeSelfSelectRentCompany) &&
                        TextUtils.equals(isAllowEmployeeSelfSelectRentCompany, "YES"));

                String isApplyRentCompanyRequired = (String) map.get("isApplyRentCompanyRequired");
                boolean isApplyRentCompanyRequiredB = (!TextUtils.isEmpty(isApplyRentCompanyRequired) && !TextUtils.equals("null", isApplyRentCompanyRequired) &&
                        TextUtils.equals(isApplyRentCompanyRequired, "YES"));

                // `phoneMap` is passed on as raw text without parsing. The cast means the parsed
                // value must already be a String or absent.
                String phoneMap = (String) map.get("phoneMap");


                // Arguments are positional and almost all boolean. Swapping two of them still
                // compiles, so the order must match `DataLoadListener.onDataLoaded` exactly.
                // Exceptions thrown inside the listener are also caught below.
                listener.onDataLoaded(ownAddressList, ownNoteList, ownReasonList, scopeList, typeList, isConfigureProfessionCar,
                        isOrderApplyNeedDriver, isPickUpUploadAttach, isPickUpNoNeeSelectCar, isNotNeedSelectDriverB,isNeedSelectCarTypeB,
                        isEmergencySendCarHaveRentCarB,isUserCarPersonMustWriteB,isHelpCustomerApplySelectCarTypeB,isInnerApplySelectCarTypeB,
                        isConfigureEstimateFeeB,isNeedApplyOrderToRentTOBB,isUsecarApplySelModelB, isNoNeedUseCarTimeB, enableApplyNoUpdateApplicantB, enableApplyHandDropDownUseCarPersonB, isAllowEmployeeRentCompanyB, isApplyRentCompanyRequiredB, phoneMap);

            }else {
                // On non-success the server's "message" is shown as-is. If it is missing, the
                // generic error toast is shown instead.
                String message = result.get("message").toString();
                CommonUtils.showToast(activity, message);
            }
        }catch (Exception e) {
            e.printStackTrace();
            // One generic toast covers every parse failure, cast error and listener exception. The
            // stack trace goes only to standard error.
            CommonUtils.showToastById(activity, R.string.data_exception);
        }
    }

    /**
     * Receives the whole form setup at once. The boolean parameters arrive already derived by the
     * rules in `onResult`, including the two inverted selection flags.
     */
    public interface DataLoadListener {
        void onDataLoaded(List<OwnAddressBean> ownAddressList, List<OwnNoteBean> ownNoteList, List<OwnReasonBean> ownReasonList,
                          List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> typeList, boolean isConfigureProfessionCar,
                          boolean isOrderApplyNeedDriver, boolean isPickUpUploadAttach, boolean isPickUpNoNeeSelectCar, boolean isNotNeedSelectDriver, boolean isNeedSelectCarType, boolean isEmergencySendCarHaveRentCar, boolean isUserCarPersonMustWrite,
                          boolean isHelpCustomerApplySelectCarType, boolean isInnerApplySelectCarType, boolean isConfigureEstimateFee, boolean isNeedApplyOrderToRentTOB, boolean isUsecarApplySelModel, boolean isNoNeedUseCarTime, boolean enableApplyNoUpdateApplicantB, boolean enableApplyHandDropDownUseCarPersonB, boolean isAllowEmployeeSelfSelectRentCompany, boolean isApplyRentCompanyRequired, String phoneMap);
    }
}
