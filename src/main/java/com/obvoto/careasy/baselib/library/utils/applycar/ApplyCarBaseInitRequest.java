/*
 * Fetches the data a car-application form starts from and turns the server reply into typed lists
 * and flags for a caller. A caller builds an instance with create, attaches an
 * ApplyCarBaseInitCallback with setCallback, then calls requestInitData. That method starts a
 * RequestTask, registers this object as its callback, and picks the endpoint by
 * CommonUtils.isInnerMode(). When the task calls onResult, the model JSON is parsed into bean
 * lists, scope and type key/value lists and four YES-derived flags, which go to the stored
 * callback along with the whole model map. A non-success result, or any exception while parsing,
 * shows a toast instead and the callback is not called.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheCarBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 申请用车初始化请求
 *
 */
public class ApplyCarBaseInitRequest implements RequestTask.RequestCallback {

    /**
     * Receives the parsed data. requestInitData refuses to start while this is null, so it must be
     * set first.
     */
    private ApplyCarBaseInitCallback callback;
    /**
     * Used as the context for the RequestTask and for every toast shown from onResult.
     */
    private Activity activity;

    private ApplyCarBaseInitRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this is the only way to get an instance. The returned object
     * still needs setCallback before requestInitData.
     */
    public static ApplyCarBaseInitRequest create(Activity mActivity) {
        return new ApplyCarBaseInitRequest(mActivity);
    }

    /**
     * Returns this so that create(...).setCallback(...).requestInitData() can be written as one
     * chain.
     */
    public ApplyCarBaseInitRequest setCallback(ApplyCarBaseInitCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sends no parameters. The reply arrives later through onResult, because this object passes
     * itself to task.setCallback.
     */
    public void requestInitData() {
        // Fails at once with IllegalStateException, so no request starts whose result would have
        // no receiver.
        if (this.callback == null) {
            throw new IllegalStateException("had not set RequestCommonDataInterface : please RequestInitData.setRequestCommonDataInterface first.");
        }
        RequestTask task = new RequestTask(activity, null);
        task.setMode(0);
        task.setCallback(this);
        // Inner mode requests addInnerProfessionCarUrl; every other mode requests toAddApplyUrl.
        if (CommonUtils.isInnerMode()) {
            task.execute(CarEasyApiConstants.addInnerProfessionCarUrl);
        } else {
            task.execute(CarEasyApiConstants.toAddApplyUrl);
        }

    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> head) {
        try {
            // The result key is required: if it is missing, get returns null, toString throws, and
            // the catch shows the data-exception toast.
            if ("success".equals(response.get("result").toString())) {
                // All six keys read below must be present in the model. If any one is absent, its
                // toString throws and no callback is made.
                Map<String, Object> map = JsonUtils.jsonToMap(response.get("model").toString());
                String ownReasonJson = map.get("ownReasonList").toString();
                String ownNoteJson = map.get("ownNoteList").toString();
                String ownAddressJson = map.get("ownAddressList").toString();
                String professionCarListJson = map.get("professionCarList").toString();
                String scopeMapJson = map.get("scopeMap").toString();
                String typeEnumMapJson = map.get("typeEnumMap").toString();
                // The anonymous TypeToken subclasses keep the generic element type, so Gson can
                // build List<OwnReasonBean> and the other lists rather than lists of raw maps.
                TypeToken<List<OwnReasonBean>> ownReasonV2TypeToken = new TypeToken<List<OwnReasonBean>>() {
                };
                TypeToken<List<OwnNoteBean>> ownNoteV2TypeToken = new TypeToken<List<OwnNoteBean>>() {
                };
                TypeToken<List<OwnAddressBean>> ownAddressV2TypeToken = new TypeToken<List<OwnAddressBean>>() {
                };
                TypeToken<List<ZhuanCheCarBean>> zhuanCarTypeToken = new TypeToken<List<ZhuanCheCarBean>>() {
                };
                List<OwnReasonBean> ownReasonList = JsonUtils.fromJson(ownReasonJson, ownReasonV2TypeToken);
                List<OwnNoteBean> ownNoteList = JsonUtils.fromJson(ownNoteJson, ownNoteV2TypeToken);
                List<OwnAddressBean> ownAddressList = JsonUtils.fromJson(ownAddressJson, ownAddressV2TypeToken);
                List<ZhuanCheCarBean> professionCarList = JsonUtils.fromJson(professionCarListJson, zhuanCarTypeToken);

                // Each scope entry becomes one ScopeAndTypeBean whose value is the entry's
                // toString, kept in the map's iteration order. An empty scopeMap gives an empty
                // list, and a null value makes toString throw into the catch.
                Map<String, Object> scopeMap = JsonUtils.parseMap(scopeMapJson);
                List<ScopeAndTypeBean> scopeList = new ArrayList<>();
                Iterator<Map.Entry<String, Object>> scopeMapIterator = scopeMap.entrySet().iterator();
                Map.Entry<String, Object> scopeMapentry;
                String scopeMapKey;
                String scopeMapValue;
                while (scopeMapIterator.hasNext()) {
                    ScopeAndTypeBean entryBean = new ScopeAndTypeBean();
                    scopeMapentry = scopeMapIterator.next();
                    scopeMapKey = scopeMapentry.getKey();
                    scopeMapValue = scopeMapentry.getValue().toString();
                    entryBean.setKey(scopeMapKey);
                    entryBean.setValue(scopeMapValue);
                    scopeList.add(entryBean);
                }
                //类型的enum，OTHERUSERCAR 放在最后
                ScopeAndTypeBean ownAddressBean = new ScopeAndTypeBean();
                Map<String, Object> typeMap = JsonUtils.jsonToMap(typeEnumMapJson);
                List<ScopeAndTypeBean> typeList = new ArrayList<>();
                Iterator<Map.Entry<String, Object>> typeMapIterator = typeMap.entrySet().iterator();
                Map.Entry<String, Object> typeMapentry;
                String typeMapKey;
                String typeMapValue;
                while (typeMapIterator.hasNext()) {
                    typeMapentry = typeMapIterator.next();
                    typeMapKey = typeMapentry.getKey();
                    if (!TextUtils.isEmpty(typeMapKey) && !TextUtils.equals(typeMapKey, null) && TextUtils.equals(typeMapKey, "OTHERUSERCAR")) {
                        ownAddressBean.setKey(typeMapKey);
                        ownAddressBean.setValue(typeMapentry.getValue().toString());
                    } else {
                        typeMapValue = typeMapentry.getValue().toString();
                        ScopeAndTypeBean entryBean = new ScopeAndTypeBean();
                        entryBean.setKey(typeMapKey);
                        entryBean.setValue(typeMapValue);
                        typeList.add(entryBean);
                    }
                }
                // The held bean is appended only when it has a non-empty key, and the loop sets a
                // key on it just for OTHERUSERCAR.
                if (!TextUtils.isEmpty(ownAddressBean.getKey()) && !TextUtils.equals(ownAddressBean.getKey(), null)) {
                    typeList.add(ownAddressBean);
                }
                // isOrderApplyNeedDriver may be absent, in which case it stays empty and
                // needDriver stays false. Only the exact text YES gives true, so NO, lower-case
                // yes and any other value all give false.
                String isOrderApplyNeedDriver = "";
                if (map.get("isOrderApplyNeedDriver") != null) {
                    isOrderApplyNeedDriver = map.get("isOrderApplyNeedDriver").toString();
                }
                boolean needDriver = false;
                if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "YES")) {
                    needDriver = true;
                } else if (!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver, "NO")) {
                    needDriver = false;
                }
                // The cast needs a String value; any other type throws ClassCastException into the
                // catch. An absent key gives null, which TextUtils.isEmpty counts as empty, so the
                // flag stays false.
                String isUseApplyUploadAttach = (String) map.get("isUseApplyUploadAttach");
                boolean uploadAttach = false;
                if (!TextUtils.isEmpty(isUseApplyUploadAttach) && !TextUtils.equals("null", isUseApplyUploadAttach) && TextUtils.equals(isUseApplyUploadAttach, "YES")) {
                    uploadAttach = true;
                }

                // Follows the same rule as the attachment flag: true only for exactly YES,
                // otherwise false.
                String enableEndTimeHideAndApplyTimesHandWrite = (String) map.get("enableEndTimeHideAndApplyTimesHandWrite");
                boolean endTimeHideAndApplyTimesHandWrite = false;
                if (!TextUtils.isEmpty(enableEndTimeHideAndApplyTimesHandWrite) && !TextUtils.equals("null", enableEndTimeHideAndApplyTimesHandWrite) && TextUtils.equals(enableEndTimeHideAndApplyTimesHandWrite, "YES")) {
                    endTimeHideAndApplyTimesHandWrite = true;
                }

                // Follows the same YES-only rule. An absent key, an empty string or the literal
                // text null all leave noNeedUseCarReason false.
                String isNoNeedUseCarReason = (String) map.get("isNoNeedUseCarReason");
                boolean noNeedUseCarReason = false;
                if (!TextUtils.isEmpty(isNoNeedUseCarReason) && !TextUtils.equals("null", isNoNeedUseCarReason) && TextUtils.equals(isNoNeedUseCarReason, "YES")) {
                    noNeedUseCarReason = true;
                }
                // canScopeUse is always passed as false here. The full model map goes last so the
                // caller can read keys this method does not extract.
                callback.onInitDataLoaded(ownAddressList, ownNoteList, ownReasonList, scopeList, typeList, false, professionCarList
                        , needDriver, uploadAttach, endTimeHideAndApplyTimesHandWrite, noNeedUseCarReason, map);
            } else {
                // For a non-success result, the server message is toasted and the callback is not
                // called. If the message key is missing, toString throws into the catch instead.
                String message = response.get("message").toString();
                CommonUtils.showToast(activity, message);
            }
        } catch (Exception e) {
            // Any exception from parsing or casting ends here, including one thrown inside the
            // caller's onInitDataLoaded, so caller errors also appear as the data-exception toast.
            e.printStackTrace();
            CommonUtils.showToastRes(activity, R.string.data_exception);
        }
    }

    /**
     * Implemented by the caller. Its single method receives everything onResult extracts, in the
     * order built there.
     */
    public interface ApplyCarBaseInitCallback {

        void onInitDataLoaded(List<OwnAddressBean> ownAddressList, List<OwnNoteBean> ownNoteList, List<OwnReasonBean> ownList
                , List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> typeList, boolean canScopeUse
                , List<ZhuanCheCarBean> professionCarList, boolean needDriver, boolean uploadAttach
                , boolean endTimeHideAndApplyTimesHandWrite, boolean noNeedUseCarReason, Map<String, Object> resultMap);
    }
}
