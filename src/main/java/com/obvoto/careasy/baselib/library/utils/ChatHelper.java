/*
 * Reads a stored switch for the driver-passenger chat feature and opens an order's group chat. The
 * switch check reads the "imShowDriverPassengersAuthSwitch" preference, and several wrappers
 * return its result unchanged. Opening a chat sends the deploy sign and order number through a
 * RequestTask. Its callback turns the server's reply either into a ChatManager chat screen or into
 * a toast.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.Map;

public class ChatHelper {

    //判断司乘权限开关是否为 YES
    public boolean isShowDriverPassengersAuth(SharedPreferences sharedPreferences) {
        // A missing key gives the empty default. The switch is never on for anything but exactly
        // "YES": the comparison is case-sensitive, so "yes" counts as off.
        String str =  sharedPreferences.getString("imShowDriverPassengersAuthSwitch","");
        boolean showAuthWhetherCar;
        if (!JsonUtils.isEmpty(str) && TextUtils.equals("YES", str)) {
            showAuthWhetherCar = true;
        } else {
            showAuthWhetherCar = false;
        }
        return showAuthWhetherCar;
    }


    public boolean getFlag(SharedPreferences sharedPreferences) {
        return isShowDriverPassengersAuth(sharedPreferences);
    }

    public boolean isDriverMode(SharedPreferences sharedPreferences) {
        return isShowDriverPassengersAuth(sharedPreferences);
    }

    public void startChat(Context context, String deploySign, String orderSn) {
        openOrderChat(context, deploySign, orderSn);
    }

    //打开司乘聊天界面

    public void openOrderChat(Context context,String deploySign,String orderSn) {
        // Held as a final local so the callback below can use it for the chat screen and the
        // toasts when the reply is handled.
        final Context activity = context;
        RequestTask driverPassengerChatRequest = new RequestTask(context, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderDeploySign", deploySign);
        params.put("orderSn", orderSn);
        driverPassengerChatRequest.setRequestMode(0);
        driverPassengerChatRequest.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> stringStringMap) {
                try {
                    // Any failure while reading the reply lands in the catch below and shows the
                    // generic system error. Examples are a missing "result", which throws on
                    // equals, or a "model" that does not parse into a map.
                    String result = (String) maps.get("result");
                    String msg = (String) maps.get("message");
                    if (result.equals("success")) {
                        Map<String, Object> modelmap = JsonUtils.jsonToMap(maps.get("model").toString());
                        final String groupId = (String) modelmap.get("groupId");
                        final String groupName = (String) modelmap.get("groupName");
                        final String isExceed24Hours = (String) modelmap.get("isExceed24Hours");
                        // An empty groupId ends the callback silently: no chat opens and no toast
                        // is shown.
                        if (!JsonUtils.isEmpty(groupId)) {
                            // Only an explicit "no" opens the chat with the last flag false. An
                            // absent value or any other value takes the else branch, where it is
                            // true.
                            if (!JsonUtils.isEmpty(isExceed24Hours) && TextUtils.equals("no", isExceed24Hours)) {
                                ChatManager.getInstance().startChat(activity, groupId, 2, groupName,true,false);
                            } else {
                                //未明确未超过24小时，进入聊天界面，但是隐藏输入框，即只能看，不能发送信息
                                ChatManager.getInstance().startChat(activity, groupId, 2, groupName,true,true);
                            }
                        }
                    } else {
                        // On any result other than "success", the server's message is shown as it
                        // stands.
                        ToastHelper.getInstance().showToast(activity, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(activity, activity.getString(R.string.system_error));
                }
            }
        });
        // The request sends orderDeploySign and orderSn. Nothing is returned here; the outcome
        // shows only through the callback above.
        driverPassengerChatRequest.execute(CarEasyApiConstants.driverPassengerChatGroupUrl, params);
    }

    public boolean isChatEnabled(SharedPreferences sharedPreferences) {
        return isShowDriverPassengersAuth(sharedPreferences);
    }
}
