/*
 * Loads the data needed to edit a vehicle application and hands it to a caller-supplied callback
 * as beans and YES/NO flags. A caller builds an instance with create, sets the order id,
 * optionally an organ id, and a callback, then calls requestApplyInfo or requestByUrl. Each
 * request runs a RequestTask with this object set as its callback, and onResult, the
 * RequestCallback method, handles the reply. On success, onResult splits the "model" JSON into
 * reason, note, address, scope and type lists plus a set of switches, and delivers them all in one
 * onApplyInfoReady call.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请的基础信息。
 */

public class ApplyInfoRequest implements RequestTask.RequestCallback {
    /**
     * Used as the request context and, in requestByUrl, to read the app version name.
     */
    private Activity activity;
    private ApplyInfoCallback callback;
    /**
     * Sent as "orderId" on the centralized-dispatch path and as "applyId" on the other paths.
     */
    private String orderId;
    /**
     * Decides which endpoint requestApplyInfo calls: a non-empty value selects the
     * centralized-dispatch URL.
     */
    private String organId;

    /**
     * Instances are only made through create, so every setup starts from the fluent setters.
     */
    private ApplyInfoRequest(Activity activity) {
        this.activity = activity;
    }

    public static ApplyInfoRequest create(Activity activity) {
        return new ApplyInfoRequest(activity);
    }

    public ApplyInfoRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public ApplyInfoRequest setOrganId(String organId) {
        this.organId = organId;
        return this;
    }

    public ApplyInfoRequest setCallback(ApplyInfoCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Picks the endpoint from organId and sends the request; the result arrives later in onResult,
     * not as a return value.
     */
    public void requestApplyInfo() {
        // The callback is checked before any request is sent because onResult calls it without a
        // null check on success.
        if (callback == null) {
            throw new IllegalStateException("please RequestModifyInitDataInterface.setRequestModifyInitDataInterface first.");
        }
        // Example: organId "5" and orderId "9" post {orderId=9, organId=5} to the
        // centralized-dispatch URL; an empty organId posts {applyId=9} to the update-apply URL
        // instead.
        if (!JsonUtils.isEmpty(organId)) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("orderId", orderId);
            m.put("organId", organId);
            RequestTask task = new RequestTask(activity, null);
            task.setMode(0);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.toUpdateCentralizeDispatchUrl, m);
        } else {
            Map<String, String> m = new HashMap<String, String>();
            m.put("applyId", orderId);
            RequestTask task = new RequestTask(activity, null);
            task.setMode(0);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.updateApplyUrl, m);
        }

    }

    /**
     * 编辑的url由外部提供
     */
    public void requestByUrl(String url) {
        if (callback == null) {
            throw new IllegalStateException("please RequestModifyInitDataInterface.setRequestModifyInitDataInterface first.");
        }
        // Unlike requestApplyInfo, this ignores organId, always sends applyId, and adds the app's
        // version name taken from the activity.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("applyId", orderId);
        paramsMap.put("version", VersionUtils.getVersionName(activity));
        RequestTask task = new RequestTask(activity, null);
        task.setMode(0);
        task.setCallback(this);
        task.execute(url, paramsMap);

    }


    /**
     * Only a "result" whose string form is exactly "success" is parsed; the response must carry a
     * "result" entry, since toString is called on it directly.
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> iq) {
        Object result = response.get("result");
        if ("success".equals(result.toString())) {
            // The model is parsed again from its string form into a map that the steps below read
            // key by key.
            final Map<String, Object> map = JsonUtils.jsonToMap(response.get("model").toString());
            // The estimate-fee setting is optional and is passed on as an empty string when
            // absent.
            String isConfigureEstimateFee = "";
            if (map.get("isConfigureEstimateFee") != null) {
                isConfigureEstimateFee = map.get("isConfigureEstimateFee").toString();
            }
            // These five keys are required: toString is called on each, so a missing one throws
            // before the callback runs.
            String ownReasonDTO = map.get("ownReasonDTOList").toString();
            String ownNoteDTO = map.get("ownNoteDTOList").toString();
            String address = map.get("ownAddressDTOList").toString();
            String scopeEnumMap = map.get("scopeEnumMap").toString();
            String typeEnumMap = map.get("typeEnumMap").toString();

            // Anonymous TypeToken subclasses keep the list element type after erasure, so fromJson
            // can build typed bean lists.
            TypeToken famousListType = new TypeToken<List<OwnReasonBean>>() {
            };
            TypeToken noteListType = new TypeToken<List<OwnNoteBean>>() {
            };
            TypeToken addressListType = new TypeToken<List<OwnAddressBean>>() {
            };
            List<OwnReasonBean> ownReasonBeans = (List<OwnReasonBean>) JsonUtils.fromJson(ownReasonDTO, famousListType);
            List<OwnNoteBean> ownNoteBeans = (List<OwnNoteBean>) JsonUtils.fromJson(ownNoteDTO, noteListType);
            List<OwnAddressBean> ownAddressBeans = (List<OwnAddressBean>) JsonUtils.fromJson(address, addressListType);

            // Each scope entry becomes a key/value bean with its value turned into a string; list
            // order follows the map's iteration order.
            Map<String, Object> map1 = JsonUtils.parseMap(scopeEnumMap);
            List<ScopeAndTypeBean> scopeAndTypeBeanList = new ArrayList<>();
            for (Map.Entry<String, Object> entry : map1.entrySet()) {
                ScopeAndTypeBean b = new ScopeAndTypeBean();
                b.setKey(entry.getKey());
                b.setValue(entry.getValue().toString());
                scopeAndTypeBeanList.add(b);
            }

            // The OTHERUSERCAR entry is held aside during the loop so it can be appended last.
            // Example: entries A, OTHERUSERCAR, B give the list A, B, OTHERUSERCAR.
            ScopeAndTypeBean otherTypeBean = new ScopeAndTypeBean();
            Map<String, Object> map2 = JsonUtils.jsonToMap(typeEnumMap);
            List<ScopeAndTypeBean> typeBeanList = new ArrayList<>();
            for (Map.Entry<String, Object> entry : map2.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.equals(entry.getKey(), null) &&
                        TextUtils.equals(entry.getKey(), "OTHERUSERCAR")) {
                    otherTypeBean.setKey(entry.getKey());
                    otherTypeBean.setValue(entry.getValue().toString());
                } else {
                    ScopeAndTypeBean b = new ScopeAndTypeBean();
                    b.setKey(entry.getKey());
                    b.setValue(entry.getValue().toString());
                    typeBeanList.add(b);
                }
            }
            // The held entry is appended only when the loop actually found an OTHERUSERCAR key.
            if (!(TextUtils.isEmpty(otherTypeBean.getKey()) || TextUtils.equals(otherTypeBean.getKey(), null))) {
                typeBeanList.add(otherTypeBean);
            }

            // applyBaseDTO is required; imgDTO is optional, and imgUrl stays empty when it parses
            // to null.
            Map<String, Object> applyBaseDTO = JsonUtils.jsonToMap(map.get("applyBaseDTO").toString());
            Map<String, Object> imgDTO = JsonUtils.jsonToMap((String) map.get("imgDTO"));
            String imgUrl = "";
            if (imgDTO != null) {
                imgUrl = (String) imgDTO.get("imgUrl");
            }

            String isOrderApplyNeedDriver = "";
            if (map.get("isOrderApplyNeedDriver") != null) {
                isOrderApplyNeedDriver = map.get("isOrderApplyNeedDriver").toString();
            }

            // Only the exact string "YES" turns driver need on; "NO", empty, missing or any other
            // value leaves it false.
            boolean isNeedDriver = false;
            if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "YES")) {
                isNeedDriver = true;
            } else if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "NO")) {
                isNeedDriver = false;
            }
            // The attached-image list is parsed from the applyImgList string into image beans.
            List<ImageDetailBean> imageList = JsonUtils.fromJson((String) map.get("applyImgList"), new TypeToken<List<ImageDetailBean>>() {
            });
            String isUseApplyUploadAttach = (String) map.get("isUseApplyUploadAttach");
            // Each switch below follows the same rule: it is true only for the exact string "YES",
            // and a missing, empty, literal "null" or other value yields false.
            boolean isUploadAttach = !TextUtils.isEmpty(isUseApplyUploadAttach) && !TextUtils.equals("null", isUseApplyUploadAttach) && TextUtils.equals(isUseApplyUploadAttach, "YES");
            //费用项目开关
            String isUseExpenseProjectNoStr = (String) map.get("isUseExpenseProjectNo");
            boolean isUseExpenseProjectNo = !TextUtils.isEmpty(isUseExpenseProjectNoStr) && !TextUtils.equals("null", isUseExpenseProjectNoStr)
                    && TextUtils.equals(isUseExpenseProjectNoStr, "YES");
            //上传附件开关 YES 开启，NO 关闭
            String isNeedUploadAttach = (String) map.get("isNeedUploadAttach");
            // The upload-attachment switch uses the same YES-only rule, with the checks written as
            // nested ifs.
            boolean useAnnexMaterial = false;
            if (!TextUtils.isEmpty(isNeedUploadAttach) && !TextUtils.equals("null", isNeedUploadAttach)) {
                if (TextUtils.equals(isNeedUploadAttach, "YES")) {
                    useAnnexMaterial = true;
                }
            }
            //是否用车地点在机场或车站
            String isGoToAirportOrStationStr = (String) map.get("isGoToAirportOrStation");
            boolean isGoToAirportOrStation = !TextUtils.isEmpty(isGoToAirportOrStationStr) && !TextUtils.equals("null", isGoToAirportOrStationStr)
                    && TextUtils.equals(isGoToAirportOrStationStr, "YES");
            //路线模式
            String routeMode = (String) map.get("routeMode");

            //上下站参数
            String pickUpOrSendStation = (String) map.get("pickUpOrSendStation");

            //是否 开启用车人必须填写功能
            String personMustWriteStr = (String) map.get("enableUserCarPersonMustWrite");
            boolean enableUserCarPersonMustWrite = !TextUtils.isEmpty(personMustWriteStr) && !TextUtils.equals("null", personMustWriteStr)
                    && TextUtils.equals(personMustWriteStr, "YES");
            //是否 不需要用车时间
            String noNeedUseCarTimeStr = (String) map.get("isNoNeedUseCarTime");
            boolean noNeedUseCarTime = !TextUtils.isEmpty(noNeedUseCarTimeStr) && !TextUtils.equals("null", noNeedUseCarTimeStr)
                    && TextUtils.equals(noNeedUseCarTimeStr, "YES");

            //申请服务或租赁是否需要确认范围
            String ensureScope = (String) map.get("isApplyServiceOrRentNeedEnsureScope");
            boolean isApplyServiceOrRentNeedEnsureScope = !TextUtils.isEmpty(ensureScope) && !TextUtils.equals("null", ensureScope) && TextUtils.equals(ensureScope, "YES");
            //开关-服务中心选择申请司机
            String serverCenterSelectStr = (String) map.get("isServerCenterSelectApplyDriver");
            boolean isServerCenterSelectApplyDriver = !TextUtils.isEmpty(serverCenterSelectStr) && !TextUtils.equals("null", serverCenterSelectStr)
                    && TextUtils.equals(serverCenterSelectStr, "YES");

            //结束时间隐藏，申请时间手写开关
            String endTimeHandWriteStr = (String) map.get("enableEndTimeHideAndApplyTimesHandWrite");
            boolean enableEndTimeHide = !TextUtils.isEmpty(endTimeHandWriteStr) && !TextUtils.equals("null", endTimeHandWriteStr)
                    && TextUtils.equals(endTimeHandWriteStr, "YES");// YES 走逻辑


            //不需要用车理由
            String noNeedUseCarReasonStr = (String) map.get("isNoNeedUseCarReason");

            boolean noNeedUseCarReason = !TextUtils.isEmpty(noNeedUseCarReasonStr) && !TextUtils.equals("null", noNeedUseCarReasonStr) && TextUtils.equals(noNeedUseCarReasonStr, "YES");// YES 走逻辑
            //服务中心可选的申请时间的天数阈值
            String serviceCentreApplyThresholdDay = (String) map.get("serviceCentreApplyThresholdDay");
            //服务中心可选的申请时间的天数阈值单位
            String serviceCentreApplyThresholdDayUnit = (String) map.get("serviceCentreApplyThresholdDayUnit");

            // Arguments are positional and must match the interface order; isAddresseUseAble is
            // always false here, while routeMode, pickUpOrSendStation and both threshold strings
            // are passed through unchecked and may be null.
            callback.onApplyInfoReady(applyBaseDTO, ownAddressBeans, ownNoteBeans, ownReasonBeans,
                    scopeAndTypeBeanList, typeBeanList, isConfigureEstimateFee, imgUrl, isNeedDriver, imageList, isUploadAttach, isUseExpenseProjectNo, false,
                    isGoToAirportOrStation, routeMode, pickUpOrSendStation, enableUserCarPersonMustWrite, noNeedUseCarTime, isApplyServiceOrRentNeedEnsureScope,
                    isServerCenterSelectApplyDriver, enableEndTimeHide, noNeedUseCarReason, serviceCentreApplyThresholdDay, serviceCentreApplyThresholdDayUnit);
        } else {
            // On any non-success result onApplyInfoReady is not called; the response must still
            // hold a "message" entry, because toString is called on it.
            String failMessage = response.get("message").toString();

        }
    }

    /**
     * A single method receives everything at once, and many of its parameters are adjacent
     * booleans, so swapping two arguments still compiles. Implementations must keep the exact
     * order used in onResult.
     */
    public interface ApplyInfoCallback {
        void onApplyInfoReady(Map<String, Object> applyBaseDTO,
                              List<OwnAddressBean> ownAddressBeans,
                              List<OwnNoteBean> ownNoteBeans,
                              List<OwnReasonBean> ownReasonBeans,
                              List<ScopeAndTypeBean> scopeAndTypeBeanList,
                              List<ScopeAndTypeBean> typeBeanList,
                              String isConfigureEstimateFee,
                              String imgUrl,
                              boolean isNeedDriver,
                              List<ImageDetailBean> imageDetailBeanList,
                              boolean isUploadAttach,
                              boolean isUseExpenseProjectNo,
                              boolean isAddresseUseAble,
                              boolean goToAirportOrStation,
                              String routeMode,
                              String pickupOrSendStation,
                              boolean enableUserCarPersonMustWrite,
                              boolean noNeedUseCarTime,
                              boolean isApplyServiceOrRentNeedEnsureScope,
                              boolean isServerCenterSelectApplyDriver,
                              boolean enableEndTimeHide,
                              boolean noNeedUseCarReason,
                              String serviceCentreApplyThresholdDay,
                              String serviceCentreApplyThresholdDayUnit

        );
    }
}
