/*
 * Loads an existing car application for editing and gives its stored values, option lists and form
 * switches to a caller. A caller creates an instance, sets the application id, optionally an organ
 * id, and a callback, then calls requestInitData. The organ id decides which endpoint and
 * parameter names are used. The RequestTask reports back through onResult, which parses the model
 * into reason, note and address lists, scope and type key/value lists, the application's base map,
 * image data and a set of YES-derived flags. Everything goes out in one onInitDataLoaded call, and
 * any failure is shown as a toast without a callback.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplyCarModifyInitRequest implements RequestTask.RequestCallback {
    /**
     * Used as the RequestTask context, for the version lookup, for toasts, and for resolving the
     * error string in the catch.
     */
    private Activity activity;
    private ApplyCarModifyInitCallback callback;
    /**
     * Sent as orderId on the organ path and as applyId on the other path. It is read only when
     * requestInitData runs, so it must be set before that call.
     */
    private String applyId;
    /**
     * Chooses the request path: when JsonUtils.isEmpty reports it empty, the plain update request
     * is sent.
     */
    private String organId;


    private ApplyCarModifyInitRequest(Activity mActivity){
        this.activity=mActivity;
    }

    public static ApplyCarModifyInitRequest create(Activity activity){
        return new ApplyCarModifyInitRequest(activity);
    }

    /**
     * Chainable like the other setters. Setters may be called in any order, but values set after
     * requestInitData do not change a request already started.
     */
    public ApplyCarModifyInitRequest setApplyId(String applyId){
        this.applyId=applyId;
        return this;
    }

    public ApplyCarModifyInitRequest setOrganId(String organId){
        this.organId=organId;
        return this;
    }

    public ApplyCarModifyInitRequest setCallback(ApplyCarModifyInitCallback callback){
        this.callback=callback;
        return this;
    }

    /**
     * The callback check comes before either branch, so no path starts a request without a
     * receiver.
     */
    public void requestInitData(){
        if (this.callback == null) {
            throw new IllegalStateException("please RequestModifyInitDataInterface.setRequestModifyInitDataInterface first.");
        }

        // With an organ id, a request is sent only in inner mode: it goes to
        // toUpdateCentralizeDispatchUrl with orderId and organId. When CommonUtils.isInnerMode()
        // is false on this path, no task is executed, onResult is never reached, and the callback
        // is not called.
        if(!JsonUtils.isEmpty(organId)) {
            Map<String,String> param = new HashMap<>();
            param.put("orderId", applyId);
            param.put("organId", organId);
            RequestTask task = new RequestTask(activity,null);
            task.setMode(0);
            task.setCallback(this);
            if(CommonUtils.isInnerMode()){
                task.execute(CarEasyApiConstants.toUpdateCentralizeDispatchUrl, param);
            }
        }else {
            // Without an organ id, the app version from VersionUtils goes along with applyId.
            // Inner mode picks updateApplyUrl; any other mode picks toUpdateApplyV2Url.
            final Map<String, String> params = new HashMap<>();
            params.put("applyId", applyId);
            params.put("version", VersionUtils.getVersion(activity));
            RequestTask task = new RequestTask(activity, null);
            task.setMode(0);
            task.setCallback(this);
            if (CommonUtils.isInnerMode()) {
                task.execute(CarEasyApiConstants.updateApplyUrl, params);
            } else {
                task.execute(CarEasyApiConstants.toUpdateApplyV2Url, params);

            }
        }
    }



    @Override
    public void onResult(Map<String, Object> response, Map<String, String> head) {
        try{
            // The result key is required. Its absence throws on toString and ends in the
            // data-exception toast.
            if("success".equals(response.get("result").toString())){
                Map<String, Object> map = JsonUtils.jsonToMap(response.get("model").toString());

                // This reply uses DTO and Enum key names such as ownReasonDTOList and
                // scopeEnumMap. All five list and map keys read here must exist, or parsing stops
                // in the catch.
                String ownReasonJson=map.get("ownReasonDTOList").toString();
                String ownNoteJson=map.get("ownNoteDTOList").toString();
                String ownAddressJson=map.get("ownAddressDTOList").toString();

                String scopeMapJson=map.get("scopeEnumMap").toString();
                String typeEnumMapJson=map.get("typeEnumMap").toString();


                // TypeTokens keep each list's element type for Gson, so the three lists hold beans
                // rather than raw maps.
                TypeToken<List<OwnReasonBean>> ownReasonV2TypeToken = new TypeToken<List<OwnReasonBean>>(){};
                TypeToken<List<OwnNoteBean>> ownNoteV2TypeToken = new TypeToken<List<OwnNoteBean>>(){};
                TypeToken<List<OwnAddressBean>> ownAddressV2TypeToken = new TypeToken<List<OwnAddressBean>>(){};
                List<OwnReasonBean> ownReasonList = JsonUtils.fromJson(ownReasonJson, ownReasonV2TypeToken);
                List<OwnNoteBean> ownNoteList = JsonUtils.fromJson(ownNoteJson,ownNoteV2TypeToken);
                List<OwnAddressBean> ownAddressList = JsonUtils.fromJson(ownAddressJson,ownAddressV2TypeToken);

                // Each scope entry becomes one ScopeAndTypeBean in the map's iteration order. An
                // empty map gives an empty scopeList, and a null value throws on toString.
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

                // OTHERUSERCAR 放在最后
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
                    if(!TextUtils.isEmpty(typeMapKey) && !TextUtils.equals(typeMapKey,null) && TextUtils.equals(typeMapKey,"OTHERUSERCAR")) {
                        ownAddressBean.setKey(typeMapKey);
                        ownAddressBean.setValue(typeMapentry.getValue().toString());
                    }else{
                        typeMapValue = typeMapentry.getValue().toString();
                        ScopeAndTypeBean entryBean = new ScopeAndTypeBean();
                        entryBean.setKey(typeMapKey);
                        entryBean.setValue(typeMapValue);
                        typeList.add(entryBean);
                    }
                }

                // Appended only when the loop gave the held bean a non-empty key, which it does
                // for OTHERUSERCAR alone.
                if(!TextUtils.isEmpty(ownAddressBean.getKey()) && !TextUtils.equals(ownAddressBean.getKey(),null)) {
                    typeList.add(ownAddressBean);
                }

                // applyBaseDTO is required. It is parsed into its own map, which the callback
                // receives as its first argument.
                String applyBaseDTOJson = map.get("applyBaseDTO").toString();
                Map<String,Object> applyBaseDTOMap = JsonUtils.jsonToMap(applyBaseDTOJson);



                // imgDTO must be a String or absent for the cast to pass. If jsonToMap returns
                // null, imgUrl stays the empty string; if the parsed map lacks imgUrl, get returns
                // null and imgUrl becomes null.
                final Map<String,Object> imgDTOMap = JsonUtils.jsonToMap((String) map.get("imgDTO"));
                String imgUrl="";
                if(imgDTOMap!=null){
                    imgUrl = (String) imgDTOMap.get("imgUrl");
                }

                // An absent value leaves the text empty. needDriver is true only for exact YES; NO
                // and every other value leave it false.
                String isOrderApplyNeedDriver="";
                if(map.get("isOrderApplyNeedDriver") != null){
                    isOrderApplyNeedDriver = map.get("isOrderApplyNeedDriver").toString();
                }
                boolean needDriver=false;
                if(!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver,"YES")){
                    needDriver=true;
                }else if(!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver,"NO")){
                    needDriver=false;
                }

                // The cast requires applyImgList to be a String when present. The parsed list is
                // passed to the caller unchanged as imageDetailBeanList.
                String applyImgList = (String) map.get("applyImgList");
                TypeToken<List<ImageDetailBean>> imgTypeToken = new TypeToken<List<ImageDetailBean>>(){};
                List<ImageDetailBean> imageDetailBeanList = JsonUtils.fromJson(applyImgList,imgTypeToken);

                // uploadAttach is true only for the exact text YES. Null, empty and the literal
                // text null all give false.
                String isUseApplyUploadAttach = (String) map.get("isUseApplyUploadAttach");
                boolean uploadAttach=false;
                if(!TextUtils.isEmpty(isUseApplyUploadAttach) && !TextUtils.equals("null",isUseApplyUploadAttach) && TextUtils.equals(isUseApplyUploadAttach,"YES")){
                    uploadAttach=true;
                }

                // needSelectCar is the inverse of isNotNeedSelectCar: only exact YES gives false.
                // An absent key, an empty string, the text null or NO all give true.
                String isNotNeedSelectCar = (String) map.get("isNotNeedSelectCar");
                boolean needSelectCar=false;
                if(TextUtils.isEmpty(isNotNeedSelectCar) || TextUtils.equals("null",isNotNeedSelectCar) || !TextUtils.equals(isNotNeedSelectCar,"YES")){
                    needSelectCar=true;
                }

                // Uses the same inverted rule: needSelectDriver is false only when
                // isNotNeedSelectDriver is exactly YES.
                String isNotNeedSelectDriver = (String) map.get("isNotNeedSelectDriver");
                boolean needSelectDriver=false;
                if(TextUtils.isEmpty(isNotNeedSelectDriver) || TextUtils.equals("null",isNotNeedSelectDriver) || !TextUtils.equals(isNotNeedSelectDriver,"YES")){
                    needSelectDriver=true;
                }

                // From here on, each flag uses the positive rule again: true only for the exact
                // text YES, false for absent, empty, the text null or anything else.
                String isNeedSelectCarType = (String) map.get("isNeedSelectCarType");
                boolean needSelectCarType=false;
                if(!TextUtils.isEmpty(isNeedSelectCarType) && !TextUtils.equals("null",isNeedSelectCarType) && TextUtils.equals(isNeedSelectCarType,"YES")){
                    needSelectCarType=true;
                }

                // A non-String value under this key, or under any key cast below, throws
                // ClassCastException and ends in the catch with no callback.
                String enableUserCarPersonMustWrite = (String) map.get("enableUserCarPersonMustWrite");
                boolean userCarPersonMustWrite=false;
                if(!TextUtils.isEmpty(enableUserCarPersonMustWrite) && !TextUtils.equals("null",enableUserCarPersonMustWrite) && TextUtils.equals(enableUserCarPersonMustWrite,"YES")){
                    userCarPersonMustWrite=true;
                }

                String enableInnerApplySelectCarType = (String) map.get("enableInnerApplySelectCarType");
                boolean innerApplySelectCarType=false;
                if(!TextUtils.isEmpty(enableInnerApplySelectCarType) && !TextUtils.equals("null",enableInnerApplySelectCarType) && TextUtils.equals(enableInnerApplySelectCarType,"YES")){
                    innerApplySelectCarType=true;
                }

                // noNeedUseCarTime follows the positive YES-only rule, as do the two flags after
                // it.
                String isNoNeedUseCarTime = (String) map.get("isNoNeedUseCarTime");
                boolean noNeedUseCarTime=false;
                if(!TextUtils.isEmpty(isNoNeedUseCarTime) && !TextUtils.equals("null",isNoNeedUseCarTime) && TextUtils.equals(isNoNeedUseCarTime,"YES")){
                    noNeedUseCarTime=true;
                }

                String enableEndTimeHideAndApplyTimesHandWrite = (String) map.get("enableEndTimeHideAndApplyTimesHandWrite");
                boolean endTimeHideAndApplyTimesHandWrite=false;
                if(!TextUtils.isEmpty(enableEndTimeHideAndApplyTimesHandWrite) && !TextUtils.equals("null",enableEndTimeHideAndApplyTimesHandWrite) && TextUtils.equals(enableEndTimeHideAndApplyTimesHandWrite,"YES")){
                    endTimeHideAndApplyTimesHandWrite=true;
                }

                String isNoNeedUseCarReason = (String) map.get("isNoNeedUseCarReason");
                boolean noNeedUseCarReason=false;
                if(!TextUtils.isEmpty(isNoNeedUseCarReason) && !TextUtils.equals("null",isNoNeedUseCarReason) && TextUtils.equals(isNoNeedUseCarReason,"YES")){
                    noNeedUseCarReason=true;
                }

                // Many adjacent parameters are booleans, so the argument order must match the
                // interface exactly; a swap would still compile. The whole model map goes last so
                // the caller can read keys not extracted here.
                callback.onInitDataLoaded(applyBaseDTOMap, ownAddressList, ownNoteList, ownReasonList, scopeList, typeList, imgUrl
                        , needDriver, imageDetailBeanList, uploadAttach, needSelectCar, needSelectDriver, needSelectCarType
                        , userCarPersonMustWrite, innerApplySelectCarType, noNeedUseCarTime, endTimeHideAndApplyTimesHandWrite
                        , noNeedUseCarReason, map);

            }else{
                // On a non-success result the message is shown to the user and the callback is
                // skipped. A missing message still throws into the
                // catch.
                String message = response.get("message").toString();
                CommonUtils.showToast(activity, message);
            }

        } catch (Exception e){
            // Catches missing keys, failed casts, parse failures and exceptions thrown from the
            // caller's onInitDataLoaded. It then shows the data-exception text, resolved from the
            // activity's resources.
            e.printStackTrace();
            CommonUtils.showToast(activity, activity.getResources().getString(R.string.data_exception));
        }
    }

    /**
     * The caller's receiver. Its eighteen leading parameters follow the order built in onResult,
     * and the raw model map comes last.
     */
    public interface ApplyCarModifyInitCallback {

        void onInitDataLoaded(Map<String, Object> applyBaseDTOMap, List<OwnAddressBean> ownAddressList, List<OwnNoteBean> ownNoteList
                , List<OwnReasonBean> ownReasonList, List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> typeList, String imgUrl
                , boolean needDriver, List<ImageDetailBean> imageDetailBeanList, boolean uploadAttach, boolean needSelectCar
                , boolean needSelectDriver, boolean needSelectCarType, boolean userCarPersonMustWrite, boolean innerApplySelectCarType
                , boolean noNeedUseCarTime, boolean endTimeHideAndApplyTimesHandWrite, boolean noNeedUseCarReason, Map<String, Object> map);
    }
}
