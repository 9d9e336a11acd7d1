/*
 * Redirect hook that reads a network response and, on completion, decides whether to open a
 * one-key route screen. handleResponse pulls professionCarList out of the model JSON into carList,
 * and onComplete reads that field. If no value was ever stored, carList stays null and onComplete
 * shows the no-authority toast instead. onPrepare and onBegin only log.
 */
package com.obvoto.careasy.baselib.base.redirectbrige.demo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.redirectbrige.NetRedirectBridge;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.Map;

public class OneKeyRouteBridge extends NetRedirectBridge {

    private Context context;
    private String carList;

    public OneKeyRouteBridge(Context context){
        this.context = context;
    }

    @Override
    public void onPrepare() {
        Log.i("NetBridgeDemo", "before: ");
    }

    @Override
    public void onBegin() {
        Log.i("NetBridgeDemo", "doing: ");
    }

    @Override
    public void onComplete() {
        // A list counts as present only when its string form is non-empty and is neither the
        // literal null nor an empty JSON array; CommonUtils.isNonRentVersion then picks between
        // the rent and the non-rent route.
        if (!TextUtils.isEmpty(carList) && !"null".equals(carList) && !"[]".equals(carList)){
            if (!CommonUtils.isNonRentVersion()) {
                ARouter.getInstance().build("/onekey/com.obvoto.careasy.onekey.activity.RentOneKeyRouteActivity").navigation(context);
            } else {
                ARouter.getInstance().build("/onekey/com.obvoto.careasy.onekey.activity.OneKeyRouteActivity").navigation(context);
            }
        }else {
            CommonUtils.showToast(context, context.getString(R.string.no_limits_of_authority));
        }
    }

    @Override
    public void handleResponse(Map<String, Object> data, Map<String, String> headers) {
        try {
            // A missing model entry makes toString throw, which lands in the catch below and shows
            // the data-exception toast; a missing professionCarList key leaves carList unchanged.
            Object sb = JsonUtils.jsonToMap(data.get("model").toString()).get("professionCarList");
            if (sb != null) {
                carList = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(context, context.getString(R.string.data_exception));
        }
    }
}
