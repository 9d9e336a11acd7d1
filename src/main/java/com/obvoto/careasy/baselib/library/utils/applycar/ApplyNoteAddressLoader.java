/*
 * Fetches only the note and address lists for an application form and passes them to a callback. A
 * caller chains create, setCallback and load. load always requests toApplyUrl with type 0 and
 * ignores add-apply mode, and the reply comes back through onResult. On success both lists are
 * parsed and delivered in one call. A failure shows the server message, and a parse error shows a
 * generic data error without reaching the callback.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 制单人发送申请时的说明和地址信息加载
 * - 地址、说明
 * 
 */
public class ApplyNoteAddressLoader implements RequestTask.RequestCallback {
    private ApplyNoteAddressCallback callback;
    private Activity activity;


    private ApplyNoteAddressLoader(Activity activity) {
        this.activity = activity;
    }


    public static ApplyNoteAddressLoader create(Activity activity) {
        return new ApplyNoteAddressLoader(activity);
    }

    public ApplyNoteAddressLoader setCallback(ApplyNoteAddressCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * Throws IllegalStateException unless setCallback was called first. Each call sends a new
     * request.
     */
    public void load(){
        if (callback == null) {
            throw new IllegalStateException("had not set RequestCommonDataInterface : please RequestInitData.setRequestCommonDataInterface first.");
        }
        RequestTask requestTask = new RequestTask(activity, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.toApplyUrl);
    }


    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        try {
            if ("success".equals(map.get("result").toString())) {
                Map<String, Object> model = JsonUtils.toMap(map.get("model").toString());


                // Reads the keys ownNoteDTOList and ownAddressDTOList, not the ownNoteList and
                // ownAddressList keys the other loaders read. If either key is missing, toString
                // throws into the catch.
                String ownNoteListStr = model.get("ownNoteDTOList").toString();
                String ownAddressListStr = model.get("ownAddressDTOList").toString();


                TypeToken noteTypetoken = new TypeToken<List<OwnNoteBean>>() {
                };
                TypeToken ownAddresstoken = new TypeToken<List<OwnAddressBean>>() {
                };

                List noteList = (List<OwnNoteBean>) JsonUtils.fromJson(ownNoteListStr, noteTypetoken);
                List addressList = (List<OwnAddressBean>) JsonUtils.fromJson(ownAddressListStr, ownAddresstoken);


                // The address list comes first, matching the order of the interface parameters.
                callback.onDataLoaded(addressList, noteList);

            } else {
                String msgError = map.get("message").toString();
                CommonUtils.showMessage(activity, msgError);
            }
        } catch (Exception e) {
            // Any parse failure prints the trace, shows R.string.data_exception and leaves the
            // callback uncalled.
            e.printStackTrace();
            CommonUtils.showMessageById(activity, R.string.data_exception);
        }
    }

    public interface ApplyNoteAddressCallback {
        void onDataLoaded(List<OwnAddressBean> addressList, List<OwnNoteBean> noteList);
    }
}
