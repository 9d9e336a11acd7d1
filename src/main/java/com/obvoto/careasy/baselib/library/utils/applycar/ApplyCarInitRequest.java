/*
 * Loads the starting data for a car-application form for one chosen service organ, and gives
 * parsed lists and YES-derived flags to a caller. create stores the organ id and setCallback
 * attaches the receiver. requestInitData then sends that id as serviceOrganId to
 * addOuterProfessionCarUrl, with this object as the RequestTask callback. When the task calls
 * onResult, the model JSON is split into reason, note, address and car lists, scope and type
 * key/value lists with OTHERUSERCAR moved last, and five flags. A non-success result or any
 * parsing error shows a toast and skips the callback.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplyCarInitRequest implements RequestTask.RequestCallback {
    /**
     * Context for the RequestTask and for the toasts shown in onResult.
     */
    private Activity activity;
    /**
     * Must be set before requestInitData, which throws IllegalStateException while this is null.
     */
    private ApplyCarInitCallback callback;
    /**
     * Held per instance, so each request sends the organ id it was created with.
     */
    private String organId;

    private ApplyCarInitRequest(Activity activity){
        this.activity=activity;
    }

    /**
     * The organ id is stored on the new instance, so only its requestInitData() sends this value.
     */
    public static ApplyCarInitRequest create(Activity mActivity,String organId){
        ApplyCarInitRequest request=new ApplyCarInitRequest(mActivity);
        request.organId=organId;
        return request;
    }

    /**
     * Chainable. onResult reads this field when the reply arrives, so the callback present at that
     * moment is the one that is called.
     */
    public ApplyCarInitRequest setCallback(ApplyCarInitCallback callback){
        this.callback=callback;
        return this;
    }

    /**
     * The parameter map is built at call time from the stored organId, so a null organId goes into
     * the serviceOrganId entry as null. This request is not switched by inner mode and always
     * targets addOuterProfessionCarUrl.
     */
    public void requestInitData(){
        if (this.callback == null) {
            throw new IllegalStateException("had not set RequestCommonDataInterface : please RequestInitData.setRequestCommonDataInterface first.");
        }
        Map<String,String> param = new HashMap<>();
        param.put("serviceOrganId", organId);
        RequestTask task = new RequestTask(activity,null);
        task.setMode(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.addOuterProfessionCarUrl,param);
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> head) {
        try{
            // The result key is required: without it, toString throws and the catch shows the
            // data-exception toast.
            if("success".equals(response.get("result").toString())){
                Map<String, Object> map = JsonUtils.jsonToMap(response.get("model").toString());

                // All six keys read here must exist in the model. A missing one throws before any
                // callback is made.
                String ownReasonJson=map.get("ownReasonList").toString();
                String ownNoteJson=map.get("ownNoteList").toString();
                String ownAddressJson=map.get("ownAddressList").toString();
                String professionCarListJson=map.get("professionCarList").toString();

                String scopeMapJson=map.get("scopeMap").toString();
                String typeEnumMapJson=map.get("typeEnumMap").toString();

                // Anonymous TypeToken subclasses keep each list's element type, so Gson builds
                // typed bean lists.
                TypeToken<List<OwnReasonBean>> ownReasonV2TypeToken = new TypeToken<List<OwnReasonBean>>(){};
                TypeToken<List<OwnNoteBean>> ownNoteV2TypeToken = new TypeToken<List<OwnNoteBean>>(){};
                TypeToken<List<OwnAddressBean>> ownAddressV2TypeToken = new TypeToken<List<OwnAddressBean>>(){};
                TypeToken<List<ZhuanCheCarBean>>  zhuanCarTypeToken = new TypeToken<List<ZhuanCheCarBean>>(){};
                List<OwnReasonBean> ownReasonList = JsonUtils.fromJson(ownReasonJson, ownReasonV2TypeToken);
                List<OwnNoteBean> ownNoteList = JsonUtils.fromJson(ownNoteJson,ownNoteV2TypeToken);
                List<OwnAddressBean> ownAddressList = JsonUtils.fromJson(ownAddressJson,ownAddressV2TypeToken);
                List<ZhuanCheCarBean> professionCarList = JsonUtils.fromJson(professionCarListJson,zhuanCarTypeToken);

                // Each scopeMap entry becomes one bean, in the map's iteration order. An empty map
                // gives an empty list, and a null value throws on toString.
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

                // Added only after the loop has given the held bean a non-empty key, which happens
                // just for OTHERUSERCAR.
                if(!TextUtils.isEmpty(ownAddressBean.getKey()) && !TextUtils.equals(ownAddressBean.getKey(),null)) {
                    typeList.add(ownAddressBean);
                }

                // An absent key leaves the text empty. needDriver becomes true only for exact YES;
                // NO, empty or any other text keep it false.
                String isOrderApplyNeedDriver = "";
                if(map.get("isOrderApplyNeedDriver") !=null){
                    isOrderApplyNeedDriver = map.get("isOrderApplyNeedDriver").toString();
                }
                boolean needDriver=false;
                if(!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver,"YES")){
                    needDriver=true;
                }else if(!TextUtils.isEmpty(isOrderApplyNeedDriver) && TextUtils.equals(isOrderApplyNeedDriver,"NO")){
                    needDriver=false;
                }

                // The cast needs a String or an absent value; another type throws into the catch.
                // Null, empty and the literal text null all leave uploadAttach false.
                String isUseApplyUploadAttach = (String) map.get("isUseApplyUploadAttach");
                boolean uploadAttach=false;
                if(!TextUtils.isEmpty(isUseApplyUploadAttach) && !TextUtils.equals("null",isUseApplyUploadAttach) && TextUtils.equals(isUseApplyUploadAttach,"YES")){
                    uploadAttach=true;
                }

                // useExpenseProjectNo is true only for the exact text YES. Absent, empty, the text
                // null or anything else leave it false.
                String isUseExpenseProjectNo = (String) map.get("isUseExpenseProjectNo");
                boolean useExpenseProjectNo=false;
                if(!TextUtils.isEmpty(isUseExpenseProjectNo) && !TextUtils.equals("null",isUseExpenseProjectNo) && TextUtils.equals(isUseExpenseProjectNo,"YES")){
                    useExpenseProjectNo=true;
                }

                // The hand-written-times flag and the reason flag below follow the same YES-only
                // rule.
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






                // canScopeUse is fixed at false. The raw model map is not passed on, so any key
                // not parsed above is not available to the caller.
                callback.onInitDataLoaded(ownAddressList,  ownNoteList,  ownReasonList,  scopeList,  typeList, false,professionCarList
                        , needDriver, uploadAttach,  useExpenseProjectNo,  endTimeHideAndApplyTimesHandWrite, noNeedUseCarReason);

            }else{
                // On a non-success result, the server message is shown and the callback is
                // skipped. A missing message key throws into the catch.
                String message = response.get("message").toString();
                CommonUtils.showToast(activity,message);
            }
        } catch (Exception e){
            // Catches missing keys, failed casts, parse failures and exceptions thrown from the
            // caller's onInitDataLoaded, and shows the data-exception string instead.
            e.printStackTrace();
            CommonUtils.showToastRes(activity, R.string.data_exception);
        }
    }

    /**
     * The caller's receiver. Its parameters arrive in the exact order built in onResult, including
     * the fixed false for canScopeUse.
     */
    public interface ApplyCarInitCallback {

        void onInitDataLoaded(List<OwnAddressBean> ownAddressList, List<OwnNoteBean> ownNoteList, List<OwnReasonBean> ownList
                , List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> typeList, boolean canScopeUse
                , List<ZhuanCheCarBean> professionCarList, boolean needDriver, boolean uploadAttach
                , boolean useExpenseProjectNo, boolean endTimeHideAndApplyTimesHandWrite, boolean noNeedUseCarReason);
    }
}
