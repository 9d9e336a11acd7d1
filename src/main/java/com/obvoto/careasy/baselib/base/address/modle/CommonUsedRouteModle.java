/*
 * Loads and changes the user's saved routes. fetchRoutes and fetchRoutesWithLocation call the same
 * list endpoint, and both reply into onResult, which parses the routes and passes them to the
 * listener from setCallback. saveRouteList, deleteRoute and updateRoute each build their own reply
 * handler. On success these show the server message, post a route-finished event and a refresh
 * event, and finish the passed activity when it is not null. A reply counts as successful only
 * when its result field equals "success".
 */
package com.obvoto.careasy.baselib.base.address.modle;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedRouteFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TBRefreshDataEvent;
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
public class CommonUsedRouteModle implements RequestTask.RequestCallback {
    private Context context;
    private RouteListCallback callback;
    /**
     * Read from the user_info_car preferences in the constructor; deleteRoute is the one request
     * that does not send it.
     */
    private String authId;

    public interface RouteListCallback{
        void onRoutesLoaded(List<CommonUsedRouteBean> ownAddressRoutes);
    }

    public CommonUsedRouteModle(Context context) {
        this.context = context;
        SharedPreferences preferences = com.obvoto.careasy.baselib.library.utils.CommonUtils.getPreferences(context, "user_info_car");
        authId = preferences.getString("auth_id","");
    }

    /**
     * 获取常用路线信息
     */
    public void fetchRoutes(int mode) {
        RequestTask task = new RequestTask(context, null);
        task.setMode(mode);
        HashMap<String, String> params = new HashMap<>();
        params.put("authId", authId);
        task.setCallback(this);
        // The reply goes to onResult below, which reads the callback field when the reply is
        // handled, so it reaches whichever listener is set at that moment.
        task.execute(CarEasyApiConstants.ownAddressRouteListUrl, params);
    }

    /**
     * 根据经纬度获取常用路线信息
     */
    public void fetchRoutesWithLocation(int mode,String requireLatAndLng) {
        // Same endpoint as fetchRoutes, plus requireLatAndLng passed as given; this class neither
        // builds nor checks its format.
        RequestTask task = new RequestTask(context, null);
        task.setMode(mode);
        HashMap<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("requireLatAndLng", requireLatAndLng);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.ownAddressRouteListUrl, params);
    }

    /**
     * 添加常用路线
     * @param ownAddressListStr 常用地址列表
     */
    public void saveRouteList(String ownAddressListStr,final Activity activity) {
        // ownAddressListStr is sent as given; this class does not build or check it.
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("ownAddressListStr", ownAddressListStr);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                if (null != result) {
                    try {
                        String str = (String) result.get("result");
                        String msg = (String) result.get("message");
                        // On failure the activity stays open, and the server message is shown
                        // unless it is empty or the text "null".
                        if (JsonUtils.isEmpty(str) || !"success".equals(str)) {
                            if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                                CommonUtils.showMessage(context,msg);
                            }
                        } else {
                            // Both events are posted before the activity is finished; a null
                            // activity leaves the current page open.
                            CommonUtils.showMessage(context,msg);
                            AddCommonUsedRouteFinishEvent event = new AddCommonUsedRouteFinishEvent();
                            EventBus.getDefault().post(event);
                            TBRefreshDataEvent event1 = new TBRefreshDataEvent();
                            EventBus.getDefault().post(event1);
                            if(null != activity){
                                activity.finish();
                            }
                        }
                    } catch (Exception e) {
                        // Errors while reading the reply show the generic system error and leave
                        // the activity open.
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.addOwnAddressRouteUrl, params);
    }

    /**
     * 删除常用路线数据
     */
    public void deleteRoute(String routeId,final Activity activity){
        // Only the route id is sent, without the auth id; success handling matches saveRouteList.
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("routeId", routeId);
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
                            AddCommonUsedRouteFinishEvent event = new AddCommonUsedRouteFinishEvent();
                            EventBus.getDefault().post(event);
                            TBRefreshDataEvent event1 = new TBRefreshDataEvent();
                            EventBus.getDefault().post(event1);
                            if(null != activity){
                                activity.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.deleteOwnAddressRouteUrl, params);
    }

    /**
     * 修改常用路线数据
     */
    public void updateRoute(String ownAddressListStr,String routeId,final Activity activity){
        // Sends the new address list together with the route id; success handling matches
        // saveRouteList.
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("ownAddressListStr", ownAddressListStr);
        params.put("routeId",routeId);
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
                            AddCommonUsedRouteFinishEvent event = new AddCommonUsedRouteFinishEvent();
                            EventBus.getDefault().post(event);
                            TBRefreshDataEvent event1 = new TBRefreshDataEvent();
                            EventBus.getDefault().post(event1);
                            if(null != activity){
                                activity.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.updateOwnAddressRouteUrl, params);
    }

    /**
     * 处理网络获取路线数据
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        // Null replies and failures never reach the listener. Only a success passes on the parsed
        // list, which may be empty.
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
                    // The TypeToken subclass keeps the List element type, so Gson builds route
                    // beans.
                    List<CommonUsedRouteBean> ownAddressRouteList = JsonUtils.fromJsonByType(jsonList, new TypeToken<List<CommonUsedRouteBean>>() {
                    });
                    // With no listener the parsed list is dropped.
                    if(null != callback){
                        callback.onRoutesLoaded(ownAddressRouteList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showMessage(context,context.getString(R.string.system_error));
            }
        }
    }

    public void setCallback(RouteListCallback callback) {
        this.callback = callback;
    }
}
