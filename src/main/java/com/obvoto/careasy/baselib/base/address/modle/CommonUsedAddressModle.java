/*
 * Loads, adds and deletes the user's saved addresses through RequestTask. fetchAddresses uses this
 * object as the reply handler, so its onResult parses the list and passes it to the listener from
 * setCallback. saveAddress and deleteAddress use their own handlers instead of calling the
 * listener: on success they show the server message and post two EventBus events for other screens
 * to react to. Every reply follows the same status rule: the result field must equal "success".
 */
package com.obvoto.careasy.baselib.base.address.modle;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedAddressFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.ComonnUsedAddressBean;
import com.obvoto.careasy.baselib.base.address.bean.TBRefreshDataEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：常用地址地址model类
 */
public class CommonUsedAddressModle implements RequestTask.RequestCallback {
    private Context context;
    private AddressListCallback callback;
    /**
     * Taken from the user_info_car preferences at construction. fetchAddresses and saveAddress
     * send it; deleteAddress does not.
     */
    private String authId;

    public interface AddressListCallback{
        void onAddressesLoaded(List<ComonnUsedAddressBean> ownAddresses);
    }

    public CommonUsedAddressModle(Context context) {
        this.context = context;
        SharedPreferences preferences = com.obvoto.careasy.baselib.library.utils.CommonUtils.getPreferences(context, "user_info_car");
        authId = preferences.getString("auth_id","");
    }

    /**
     * 获取常用地址信息
     */
    public void fetchAddresses(int mode) {
        RequestTask task = new RequestTask(context, null);
        // Only fetchAddresses lets the caller choose the mode; saveAddress and deleteAddress
        // always use 0.
        task.setMode(mode);
        HashMap<String, String> params = new HashMap<>();
        params.put("authId", authId);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.ownAddressListUrl, params);
    }

    /**
     * 添加常用地址数据存入
     */
    public void saveAddress(String address, String latitude, String longitude, String requireCity,String requireDetailAddress) {
        // All five values go to the server as given. Latitude and longitude are strings and are
        // not checked here.
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("address", address);
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("city", requireCity);
        params.put("detailAddress", requireDetailAddress);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                if (null != result) {
                    try {
                        String str = (String) result.get("result");
                        String msg = (String) result.get("message");
                        // On failure the server message is shown unless it is empty or the text
                        // "null", and no event is posted.
                        if (JsonUtils.isEmpty(str) || !"success".equals(str)) {
                            if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                                CommonUtils.showMessage(context,msg);
                            }
                        } else {
                            // Success posts the address-finished event and then a refresh event,
                            // so pages listening for either can reload.
                            CommonUtils.showMessage(context,msg);
                            AddCommonUsedAddressFinishEvent event = new AddCommonUsedAddressFinishEvent();
                            EventBus.getDefault().post(event);
                            TBRefreshDataEvent event1 = new TBRefreshDataEvent();
                            EventBus.getDefault().post(event1);
                        }
                    } catch (Exception e) {
                        // A non-string field, or any error in this handler, shows the generic
                        // system error.
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.addOwnAddressUrl, params);
    }

    /**
     * 删除常用地址数据
     */
    public void deleteAddress(String ownAddressId){
        // Only the address id is sent; the reply handler repeats the status rule and the two
        // events of saveAddress.
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("ownAddressId", ownAddressId);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                if (null != result) {
                    try {
                        String str = (String) result.get("result");
                        String msg = (String) result.get("message");
                        if (JsonUtils.isEmpty(str) || !"success".equals(str)) {
                            if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                                CommonUtils.showMessage(context,msg);
                            }
                        } else {
                            CommonUtils.showMessage(context,msg);
                            AddCommonUsedAddressFinishEvent event = new AddCommonUsedAddressFinishEvent();
                            EventBus.getDefault().post(event);
                            TBRefreshDataEvent event1 = new TBRefreshDataEvent();
                            EventBus.getDefault().post(event1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.deleteOwnAddressUrl, params);
    }

    /**
     * 处理网络获取地址数据
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        // Null replies are ignored silently, and failures never reach the listener, so a caller
        // waiting on onAddressesLoaded gets nothing in those cases.
        if (null != result) {
            try {
                String str = (String) result.get("result");
                String msg = (String) result.get("message");
                if (JsonUtils.isEmpty(str) || !"success".equals(str)) {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(context,msg);
                    }
                } else {
                    String jsonList = (String) result.get("model");
                    // The TypeToken subclass keeps the List element type, so Gson builds address
                    // beans.
                    List<ComonnUsedAddressBean> ownAddressList = JsonUtils.fromJsonByType(jsonList, new TypeToken<List<ComonnUsedAddressBean>>() {
                    });
                    // Without a listener the parsed list is dropped.
                    if(null != callback){
                        callback.onAddressesLoaded(ownAddressList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showMessage(context,context.getString(R.string.system_error));
            }
        }
    }

    public void setCallback(AddressListCallback callback) {
        this.callback = callback;
    }
}
