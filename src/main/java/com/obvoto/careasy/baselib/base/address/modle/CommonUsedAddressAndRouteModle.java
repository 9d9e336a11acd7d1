/*
 * Fetches the signed-in user's saved addresses together with routes and hands the parsed list to
 * one listener. The constructor reads the auth id from the user_info_car preferences once, and
 * fetchAddressAndRoutes sends it. The reply comes back through onResult, which checks the status,
 * parses the model JSON and calls the listener set by setCallback.
 */
package com.obvoto.careasy.baselib.base.address.modle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：常用地址路线model类
 */
public class CommonUsedAddressAndRouteModle implements RequestTask.RequestCallback {
    private Context context;
    private AddressAndRouteCallback callback;
    /**
     * Read once in the constructor, so later changes to the stored id are not seen by this object;
     * an absent value becomes an empty string.
     */
    private String authId;

    public interface AddressAndRouteCallback{
        void onAddressAndRouteLoaded(List<CommonUsedAddressAndRouteBean> ownAddressAndRoutes);
    }

    public CommonUsedAddressAndRouteModle(Context context) {
        this.context = context;
        SharedPreferences preferences = com.obvoto.careasy.baselib.library.utils.CommonUtils.getPreferences(context, "user_info_car");
        authId = preferences.getString("auth_id","");
    }

    /**
     * 获取常用地址及路线信息
     */
    public void fetchAddressAndRoutes(int mode) {
        RequestTask task = new RequestTask(context, null);
        // The mode is passed straight to RequestTask; this class does not read it.
        task.setMode(mode);
        HashMap<String, String> params = new HashMap<>();
        params.put("authId", authId);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.ownAddressAndRouteListUrl, params);
    }


    /**
     * 处理网络获取路线数据
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        if (null != result) {
            try {
                String str = (String) result.get("result");
                String msg = (String) result.get("message");
                // Only the exact result "success" counts. Otherwise the server message is shown
                // unless it is empty or the literal "null", and the listener is not called.
                if (JsonUtils.isEmpty(str) || !"success".equals(str)) {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(context,msg);
                    }
                } else {
                    String jsonList = (String) result.get("model");
                    // The anonymous TypeToken keeps the generic element type, so Gson builds bean
                    // objects rather than maps.
                    List<CommonUsedAddressAndRouteBean> ownAddressAndRouteList = JsonUtils.fromJsonByType(jsonList, new TypeToken<List<CommonUsedAddressAndRouteBean>>() {
                    });
                    // With no listener set, the parsed list is discarded.
                    if(null != callback){
                        callback.onAddressAndRouteLoaded(ownAddressAndRouteList);
                    }
                }
            } catch (Exception e) {
                // Cast errors and parse failures end here and show the generic system error.
                e.printStackTrace();
                CommonUtils.showMessage(context,context.getString(R.string.system_error));
            }
        }
    }

    public void setCallback(AddressAndRouteCallback callback) {
        this.callback = callback;
    }
}
