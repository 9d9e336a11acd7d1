/*
 * Opens one of two refueling screens through ARouter after asking the server whether the current
 * user may do refueling checks. Both methods need an organization id in the "user_info_car"
 * preferences and send an asynchronous request. In its callback they parse the "model" JSON and
 * navigate only when the server's isOilCheck or the saved isdriver flag is "YES", otherwise
 * showing a toast. The two differ in endpoint, request task type, parameters and the extras they
 * pass on.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.Map;

public class RefuelingNavigator {

    /**
     * newOilOrderCount, waitConfirmOilOrderCount and showType are never sent to the server; they
     * are copied unchanged into the launch bundle.
     */
    public static void navigateRefuelingMain(Context context, String newOilOrderCount, String waitConfirmOilOrderCount, int showType) {
        String baomu_userorgan = CommonUtils.getPreferences(context, "user_info_car").getString("organid", "");
        // An empty id or the literal text "null" skips the request and shows the addtocompany3
        // toast instead.
        if (!TextUtils.isEmpty(baomu_userorgan) && !"null".equals(baomu_userorgan)) {
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> headers) {
                    try {
                        // message is read before result is checked, so a reply lacking either key
                        // throws here and ends in the data_exception toast, as does any other
                        // parse failure below.
                        String result = map.get("result").toString();
                        String msg = map.get("message").toString();
                        if ("success".equals(result)) {
                            String model = map.get("model").toString();
                            Map<String, Object> modelMap = JsonUtils.parseToMap(model);
                            // isOilCheck and isOpenAddOilApplyEasyMode arrive as nested objects,
                            // and only their "name" field is kept.
                            String isOilCheck = modelMap.get("isOilCheck").toString();
                            isOilCheck = JsonUtils.parseToMap(isOilCheck).get("name").toString();
                            String isOpenAddOilApplyEasyMode = modelMap.get("isOpenAddOilApplyEasyMode").toString();
                            isOpenAddOilApplyEasyMode = JsonUtils.parseToMap(isOpenAddOilApplyEasyMode).get("name").toString();
                            SharedPreferences sharedPreferences = CommonUtils.getPreferences(context, "user_info_car");
                            String isDriver = sharedPreferences.getString("isdriver", "");
                            // Either condition is enough: with isOilCheck "NO" and isdriver "YES"
                            // the screen still opens, and canCheck carries "NO" to it.
                            if ("YES".equals(isOilCheck) || "YES".equals(isDriver)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("canCheck", isOilCheck);
                                bundle.putInt("showType", showType);
                                bundle.putString("newApplyOilOrderCount", newOilOrderCount);
                                bundle.putString("waitConfirmOilOrderCount", waitConfirmOilOrderCount);
                                // The easy-mode flag travels under the key isCanAddOilApplyName.
                                bundle.putString("isCanAddOilApplyName", isOpenAddOilApplyEasyMode);
                                ARouter.getInstance().build("/refueling/RentRefuelingMainActivity").with(bundle).navigation(context);
                            } else {
                                CommonUtils.showToast(context, R.string.oil_fail);
                            }
                        } else {
                            CommonUtils.showMessage(context, msg);
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(context, R.string.data_exception);
                    }
                }
            });
            // No parameters are passed here; the outcome reaches the callback above.
            requestTask.execute(CarEasyApiConstants.oilCheckUrl);
        } else {
            CommonUtils.showToast(context, R.string.addtocompany3);
        }
    }

    /**
     * Same flow as navigateRefuelingMain, but it calls oilCheckPermissionUrl with organization,
     * source, user and deploy parameters, and it reads isOilCheck as a plain string rather than a
     * nested object.
     */
    public static void navigateGovRefueling(Context context, String newOilOrderCount, String waitConfirmOilOrderCount, int showType) {
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(context, "user_info_car");
        String officaluserorgan = sharedPreferences.getString("organid", "");
        String belongSource = sharedPreferences.getString("belongSource", "");
        String usereid= sharedPreferences.getString("userid", "");
        if (!TextUtils.isEmpty(officaluserorgan) && !"null".equals(officaluserorgan)) {
            Map<String, String> params = new HashMap<String, String>();
            // In a deploy build, deploySign is one of two fixed constants chosen by
            // isPrimaryDeploy; otherwise CommonUtils.putDeploySign fills the key.
            if (CommonUtils.isDeployVersion()) {
                if (CommonUtils.isPrimaryDeploy()) {
                    params.put("deploySign", CarEasyApiConstants.deploySignPrimary);
                } else {
                    params.put("deploySign", CarEasyApiConstants.deploySignSecondary);
                }
            } else {
                CommonUtils.putDeploySign(params, "deploySign");
            }
            HttpRequestTask task = new HttpRequestTask(context, null);
            // belongSource and userId are sent as read, which is empty when never saved;
            // isNeedInterceptUrl is always "YES".
            params.put("organId", officaluserorgan);
            params.put("belongSource", belongSource);
            params.put("userId", usereid);
            params.put("isNeedInterceptUrl", "YES");
            task.setMode(0);
            task.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> map) {
                    try {
                        String result = map.get("result").toString();
                        String msg = map.get("message").toString();
                        if ("success".equals(result)) {
                            String modelJson = map.get("model").toString();
                            Map<String, Object> modelMap = JsonUtils.parseToMap(modelJson);
                            String isOilCheck = modelMap.get("isOilCheck").toString();
                            // If any of these three keys is missing from the model, toString
                            // throws and the data_exception toast is shown.
                            String isNotExecuteAddOilTask = modelMap.get("isNotExecuteAddOilTask").toString();
                            String oilUploadImg = modelMap.get("oilUploadImg").toString();
                            // When JsonUtils.isEmpty reports the upload-image setting empty, it is
                            // passed on as "NO".
                            if (JsonUtils.isEmpty(oilUploadImg)) {
                                oilUploadImg = "NO";
                            }
                            String isDriver = CommonUtils.getPreferences(context, "user_info_car").getString("isdriver", "");
                            if ("YES".equals(isOilCheck) || "YES".equals(isDriver)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("canCheck", isOilCheck);
                                bundle.putInt("showType", showType);
                                bundle.putString("newApplyOilOrderCount", newOilOrderCount);
                                bundle.putString("waitConfirmOilOrderCount", waitConfirmOilOrderCount);
                                bundle.putString("isNotExecuteAddOilTask", isNotExecuteAddOilTask);
                                bundle.putString("oilUploadImg", oilUploadImg);
                                ARouter.getInstance().build("/refueling/GovRefuelingMainActivity").with(bundle).navigation(context);
                            } else {
                                CommonUtils.showToast(context, R.string.oil_fail);
                            }
                        } else {
                            CommonUtils.showMessage(context, msg);
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(context, R.string.data_exception);
                    }
                }
            });
            // Unlike the other method, params travel with the URL; the outcome reaches onComplete.
            task.execute(CarEasyApiConstants.oilCheckPermissionUrl, params);
        } else {
            CommonUtils.showToast(context, R.string.addtocompany3);
        }
    }
}
