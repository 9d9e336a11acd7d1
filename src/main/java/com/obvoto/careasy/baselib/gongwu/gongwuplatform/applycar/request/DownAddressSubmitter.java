/*
 * Builds and posts a green-logistics in-city car request from the caller's arguments, then shows
 * the result screen. The type, scope and orderEntry values are fixed, and every other field is
 * passed through as given. On success it also posts a DownAddressFinishEvent on the default
 * EventBus for its subscribers.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request;

import android.content.Context;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.LuoexSubmitResultActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DownAddressFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交下行绿色物流订单
 */
public class DownAddressSubmitter {

    /**
     * The request is sent only when isClickMore is true, and no other check is made here. With
     * isClickMore false, the map and callback are built and then discarded.
     */
    public static void submitDownAddressCar(final Context context, boolean isClickMore, String ycrJson, String applyUserId, String applyUserDuty, String deptId, String endTime, String viaPlaceJson, String upPlace, String reason, String applyUserRealName, String downPlace, String startTime, String applyUserPhone, String addressJson, String deptName) {

        HashMap<String, String> map = new HashMap<>();
        map.put("ycrJson", ycrJson);
        map.put("applyUserId", applyUserId);
        map.put("applyUserDuty", applyUserDuty);
        map.put("deptId", deptId);
        map.put("endTime", endTime);
        map.put("type", "OTHERUSERCAR");
        map.put("viaPlaceJson", viaPlaceJson);
        map.put("scope", "INCITY");
        map.put("upPlace", upPlace);
        map.put("reason", reason);
        map.put("applyUserRealName", applyUserRealName);
        map.put("downPlace", downPlace);
        map.put("startTime", startTime);
        map.put("applyUserPhone", applyUserPhone);
        map.put("addressJson", addressJson);
        map.put("deptName", deptName);
        map.put("orderEntry", "GREEN_LOGISTICS_CAR");

        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> hashMap) {
                // A null result map is ignored: no screen opens and no toast is shown.
                if (result != null) {
                    try {
                        // These casts throw ClassCastException if the server returns a value that
                        // is not a string. The catch then shows the system-error toast.
                        String s = (String) result.get("result");
                        String message = (String) result.get("message");
                        // Both outcomes pass true as the second flag, which sets this flow apart
                        // from the airport submitter. On success, the finish event is posted after
                        // the result screen has been started.
                        if (!JsonUtils.isEmpty(s) && "success".equals(s)) {
                            LuoexSubmitResultActivity.start(context, true, true);

                            DownAddressFinishEvent finishEvent = new DownAddressFinishEvent();
                            EventBus.getDefault().post(finishEvent);

                        } else {
                            LuoexSubmitResultActivity.start(context, false, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(context, context.getString(R.string.system_error));
                    }

                }
            }
        });
        if (isClickMore) {

            task.execute(CarEasyApiConstants.greenLogisticDoAddApplyUrl, map);

        }
    }

}
