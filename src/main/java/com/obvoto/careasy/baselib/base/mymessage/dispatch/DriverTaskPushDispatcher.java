/*
 * Routes a driver-side push message to follow-up work. dispatchPush first, for rental task types 1
 * and 2, refreshes the organisation configuration through postFormRequest. It then switches on the
 * message type. An approval message goes to openMessageBridge, and five task-related messages go
 * to loadDriverTaskDetail. loadDriverTaskDetail calls OrganSwitchManager.applyMode, then fetches
 * the order by its number and opens a detail screen chosen from the response: either directly, or
 * through openRentOrderDetail and openThreeOrFourStepOrderDetail. The error paths call applyMode
 * again with OrganSwitchManager.userType.
 */
package com.obvoto.careasy.baselib.base.mymessage.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.mymessage.bridge.RefuelingGovRedirectBridge;
import com.obvoto.careasy.baselib.base.mymessage.bridge.RefuelingRentRedirectBridge;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.OrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;

import java.util.HashMap;
import java.util.Map;

class DriverTaskPushDispatcher {

    /**
     * taskType selects the platform: 0 is the government side, 1 and 2 are rental. Any other value
     * skips the configuration refresh and makes the detail and bridge helpers do nothing.
     * taskNumber is not read here; orders are looked up only by orderSn.
     */
    static void dispatchPush(Context context, String taskNumber, int taskType, String msgTypeStr, String orderSn) {
        // The configuration request is only started here and returns at once, so the switch below
        // runs without waiting for its callback.
        if (1 == taskType || 2 == taskType) {
            postFormRequest(context, taskType);
        }
        // msgTypeStr must not be null, because a switch on a null String throws
        // NullPointerException. Only CHECKPASS, NEWTASK, TASKCANCEL, UPDATETASK, RETURNCARSUCCESS
        // and TASKREVOKE cause work. Every other listed type, and any unlisted type, falls through
        // with no action.
        switch (msgTypeStr) {
            case "NEWORDER"://新来预约
                break;
            case "ORDERUPDATE"://订单变更
                break;
            case "CHECKNOPASS"://审批未通过
                break;
            case "CHECKPASS"://审批通过
                // An approval opens the redirect bridge for the platform. For example, taskType 0
                // leads to RefuelingGovRedirectBridge.
                openMessageBridge(context, taskType);
                break;
            case "SENDCARSUCCESS"://派车成功
                break;
            case "NEWTASK"://新来任务
                // New, cancelled, updated, returned and revoked tasks all reload the same order
                // detail. The screen shown then depends on the order's current status, not on
                // which message arrived.
                loadDriverTaskDetail(context, taskType, orderSn);
                break;
            case "ORDERCANCEL"://预约取消
                break;
            case "TASKCANCEL"://任务取消
                loadDriverTaskDetail(context, taskType, orderSn);
                break;
            case "ADDSENDCAR"://追加派车
                break;
            case "TASKAFFIRM"://任务确认
                break;
            case "UPDATETASK"://任务变更
                loadDriverTaskDetail(context, taskType, orderSn);
                break;
            case "DRIVERARRIVE"://到达用车地点
                break;
            case "RETURNCARNOTICE"://还车提醒
                break;
            case "RETURNCARSUCCESS"://还车成功
                loadDriverTaskDetail(context, taskType, orderSn);
                break;
            case "ORDERSENDBACK"://订单退回
                break;
            case "TASKREVOKE"://任务撤回
                loadDriverTaskDetail(context, taskType, orderSn);
                break;
            case "SUBMITEVALUATE"://评价提交
                break;
            case "DUEDATEREMIND"://到期提醒
                break;
            case "OVERDUEREMIND"://逾期提醒
                break;
            case "BUDGETREMIND"://预算提醒
                break;
            case "NOTICEBULLETIN"://通知公告
                break;
            case "NEWTEAMAPPLICANT"://用车人新增
                break;
            case "REMINDCHECK"://审批催办
                break;
            case "REMINDSENDCAR"://调度催办
                break;
            case "UPDATESENDCAR"://派车变更
                break;
            case "CONFIRMTASK"://任务提醒
                break;
            case "PAYSUCCESS":
                break;
            case "CHANGEORDER":
                break;
            case "OTHER":
                break;
            case "ADDOILAPPLY":
                break;
            case "COLLECTDESPATCH":
                break;
            case "ADDOILFINISH":
                break;
            case "SYSTEMNOTICE":
                break;
            case "REMINDEVALUATION":
                break;
        }
    }

    /**
     * 获取司机任务详情
     */
    private static void loadDriverTaskDetail(final Context context, int taskType, String orderSn) {
        // The auth id comes from the "user_info_car" preferences and is sent as authId. When it
        // has never been stored, the empty default is sent instead.
        String userJson = CommonUtils.getPrefs(context, "user_info_car").getString("auth_id", "");
        // Government orders use the first detail endpoint and parse model straight into the
        // government DriverTaskBean. Rental types 1 and 2 use the V2 endpoint, whose model wraps
        // the task in a typed envelope.
        if (taskType == 0) {//0是政府性订单，1是租车订单
            Map<String, String> param = new HashMap<>();
            param.put("orderSn", orderSn);
            param.put("authId", userJson);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setRequestMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> headers) {
                    // A null response is ignored entirely: no screen opens and no toast appears.
                    if (null != response) {
                        try {
                            String result = (String) response.get("result");
                            String message = (String) response.get("message");
                            LogUtils.debug("PushTypeDriverUtil", response.toString());
                            // Only a result equal to "success" opens a screen. Any other result,
                            // or a missing one, takes the error branch.
                            if (!JsonUtils.isEmptyString(result) && "success".equals(result)) {
                                String json = (String) response.get("model");
                                DriverTaskBean bean = new Gson().fromJson(json, DriverTaskBean.class);
                                if (null != bean) {
                                    String orderCarStatus = bean.getOrderCarStatus();
                                    // A missing or empty orderCarStatus opens nothing. WAITSTART
                                    // or START passes true for both flags; any other status, such
                                    // as a finished one, passes false for both.
                                    if (!JsonUtils.isEmptyString(orderCarStatus)) {
                                        if ("WAITSTART".equals(orderCarStatus) || "START".equals(orderCarStatus)) {
                                            DriverTaskOrderDetailActivity.start(context, bean, true, true);
                                        } else {
                                            DriverTaskOrderDetailActivity.start(context, bean, false, false);
                                        }
                                    }
                                }

                            } else {
                                // The server message is shown only when it is non-empty and not
                                // the literal text "null".
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                    CommonUtils.showToast(context, message);
                                }
                                // On failure, and in the catch below, OrganSwitchManager is set
                                // back to the stored userType. The success branch does not call
                                // it.
                                OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                            }
                        } catch (Exception e) {
                            // The catch also covers casts of response fields that are not Strings,
                            // and Gson parse failures on model.
                            e.printStackTrace();
                            OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                        }
                    }
                }
            });
            // Mode 0 is applied before execute, matching the government endpoint used here.
            OrganSwitchManager.getInstance().applyMode(context, 0);
            requestTask.execute(CarEasyApiConstants.DRIVER_ORDER_TASK_DETAIL_URL, param);
        } else if (1 == taskType || 2 == taskType) {
            Map<String, String> param = new HashMap<>();
            param.put("orderSn", orderSn);
            param.put("authId", userJson);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setRequestMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> headers) {
                    if (null != response) {
                        try {
                            String result = (String) response.get("result");
                            String message = (String) response.get("message");
                            LogUtils.debug("PushTypeDriverUtil", response.toString());
                            if (!JsonUtils.isEmptyString(result) && "success".equals(result)) {
                                // An empty model opens nothing. Inside this callback, taskType is
                                // the String read from the model and hides the int parameter of
                                // the enclosing method.
                                String json = (String) response.get("model");
                                if (!JsonUtils.isEmptyString(json)) {
                                    Map<String, Object> map = JsonUtils.parseMap(json);
                                    String taskType = (String) map.get("taskType");
                                    String taskMode = (String) map.get("taskMode");
                                    String data = (String) map.get("data");
                                    // data is itself a JSON string. It is parsed once as a map
                                    // here only to read carImg, and parsed again into a typed bean
                                    // by whichever branch opens a screen.
                                    Map<String, Object> shareInfoDTO = JsonUtils.parseMap(data);
                                    String carImg = (String) shareInfoDTO.get("carImg");
                                    // A task with no taskMode opens nothing, even for the shuttle
                                    // bus type, which does not otherwise use the mode.
                                    if (!JsonUtils.isEmptyString(taskMode)) {
                                        //通勤
                                        if ("SHUTTLE_BUS_SERVICE".equals(taskType)) {
                                            // Commute tasks open by route path rather than by a
                                            // direct activity start, with flag set to false.
                                            Bundle navBundle = new Bundle();
                                            navBundle.putBoolean("flag", false);
                                            ARouter.getInstance().build("/drivertask/CommuteTaskActivity").with(navBundle).navigation(context);
                                        } else if ("SPECIAL_CAR_SERVICE".equals(taskType)) {//专车服务
                                            // The step mode is stored in the static
                                            // CarEasyApplication fields before the screen opens.
                                            // FOUR_STEP_MODE and THREE_STEP_MODE set modeName to
                                            // "YES" and share the multi-step screen. Any other
                                            // mode is recorded as EASY_MODE with modeName "NO" and
                                            // uses the simpler rental screen.
                                            if ("FOUR_STEP_MODE".equals(taskMode)) {
                                                CarEasyApplication.defaultMode = "FOUR_STEP_MODE";
                                                CarEasyApplication.modeName = "YES";
                                                openThreeOrFourStepOrderDetail(data, context, carImg);
                                            } else if ("THREE_STEP_MODE".equals(taskMode)) {
                                                CarEasyApplication.defaultMode = "THREE_STEP_MODE";
                                                CarEasyApplication.modeName = "YES";
                                                openThreeOrFourStepOrderDetail(data, context, carImg);
                                            } else {
                                                CarEasyApplication.defaultMode = "EASY_MODE";
                                                CarEasyApplication.modeName = "NO";
                                                openRentOrderDetail(data, context, carImg);
                                            }
                                        } else if ("ALLOCATION_SERVICE".equals(taskType)) {//调度服务
                                            // Dispatch tasks use the two-step rental bean and
                                            // always pass "DIAOBO" as the source label.
                                            com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean bean = JsonUtils.getGson().fromJson(data, com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean.class);
                                            String orderCarStatus = bean.getOrderCarStatus();
                                            if (!JsonUtils.isEmptyString(orderCarStatus)) {
                                                if ("WAITSTART".equals(orderCarStatus) || "START".equals(orderCarStatus)) {
                                                    // Example: with status START the call is
                                                    // start(context, bean, true, false, "DIAOBO", true).
                                                    // With status DONE and productType
                                                    // ONLINE_CAR_SERVICE it becomes start(context, bean,
                                                    // false, true, "DIAOBO", false).
                                                    RentOrderDetailActivity.start(context, bean, true, false, "DIAOBO", true);
                                                } else {
                                                    com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean.OrderBaseDTOBean orderBaseDTO = bean.getOrderBaseDTO();
                                                    // For inactive tasks a null orderBaseDTO opens
                                                    // nothing, since the product type cannot be read.
                                                    if (null != orderBaseDTO) {
                                                        if ("ONLINE_CAR_SERVICE".equals(orderBaseDTO.getProductType())) {
                                                            RentOrderDetailActivity.start(context, bean, false, true, "DIAOBO", false);
                                                        } else {
                                                            RentOrderDetailActivity.start(context, bean, false, false, "DIAOBO", false);
                                                        }
                                                    }
                                                }
                                            }
                                        } else if ("BIZ_TRAVEL_SERVICE".equals(taskType)) {//公务出差
                                        }
                                    }
                                }

                            } else {
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                    CommonUtils.showToast(context, message);
                                }
                                OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                        }
                    }
                }
            });
            // taskType here is again the int parameter: 1 applies mode 1, and 2 applies mode 2.
            if (1 == taskType) {
                OrganSwitchManager.getInstance().applyMode(context, 1);
            } else {
                OrganSwitchManager.getInstance().applyMode(context, 2);
            }
            requestTask.execute(CarEasyApiConstants.DRIVER_ORDER_TASK_DETAIL_V2_URL, param);
        }
    }

    /**
     * Builds the start arguments for the simpler rental screen. The first flag is true for
     * WAITSTART or START, and the second is true when productType is ONLINE_CAR_SERVICE. The
     * source label is always empty and the last flag is always true. A null orderBaseDTO throws
     * NullPointerException, and the calling callback's catch then resets the mode to userType.
     */
    private static void openRentOrderDetail(String data, Context context, String carImg) {
        com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean bean = JsonUtils.getGson().fromJson(data, com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean.class);
        String orderCarStatus = bean.getOrderCarStatus();
        if (!JsonUtils.isEmptyString(orderCarStatus)) {
            if ("WAITSTART".equals(orderCarStatus) || "START".equals(orderCarStatus)) {
                // Example: status WAITSTART with productType ONLINE_CAR_SERVICE gives
                // start(context, bean, true, true, "", true, carImg).
                if ("ONLINE_CAR_SERVICE".equals(bean.getOrderBaseDTO().getProductType())) {
                    //线上租车
                    RentOrderDetailActivity.start(context, bean, true, true, "", true, carImg);
                } else {
                    RentOrderDetailActivity.start(context, bean, true, false, "", true, carImg);
                }
            } else {
                if ("ONLINE_CAR_SERVICE".equals(bean.getOrderBaseDTO().getProductType())) {
                    //线上租车
                    RentOrderDetailActivity.start(context, bean, false, true, "", true, carImg);
                } else {
                    RentOrderDetailActivity.start(context, bean, false, false, "", true, carImg);
                }
            }
        }
    }

    /**
     * Same status split for the three- or four-step screen, but it tests orderType against
     * "ONLINECAR" rather than productType. Here the third flag follows the status flag instead of
     * staying fixed.
     */
    private static void openThreeOrFourStepOrderDetail(String data, Context context, String carImg) {
        com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean bean = JsonUtils.getGson().fromJson(data, com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean.class);
        String orderCarStatus = bean.getOrderCarStatus();
        if (!JsonUtils.isEmptyString(orderCarStatus)) {
            // Example: status START with orderType ONLINECAR gives startWithImage(context, bean,
            // true, true, true, null, carImg). The same order when no longer active gives false,
            // true, false.
            if ("WAITSTART".equals(orderCarStatus) || "START".equals(orderCarStatus)) {
                if ("ONLINECAR".equals(bean.getOrderBaseDTO().getOrderType())) {
                    //线上租车
                    OrderDetailActivity.startWithImage(context, bean, true, true, true, null, carImg);
                } else {
                    OrderDetailActivity.startWithImage(context, bean, true, false, true, null, carImg);
                }
            } else {
                if ("ONLINECAR".equals(bean.getOrderBaseDTO().getOrderType())) {
                    //线上租车
                    OrderDetailActivity.startWithImage(context, bean, false, true, false, null, carImg);
                } else {
                    OrderDetailActivity.startWithImage(context, bean, false, false, false, null, carImg);
                }
            }

        }
    }

    /**
     * Government and rental approvals go to separate bridges. Only the rental bridge receives
     * taskType, so it can tell 1 from 2.
     */
    private static void openMessageBridge(Context context, int taskType){
        if (taskType == 0) {//政务
            new RefuelingGovRedirectBridge(context).execute();
        } else if (1 == taskType || 2 == taskType) {//租车
            new RefuelingRentRedirectBridge(context, taskType).execute();
        }
    }

    /**
     * Fetches the organisation configuration for the rental mode and hands it to
     * OrderConfigHelper. It is only called with taskType 1 or 2, so one of the applyMode branches
     * below always runs.
     */
    private static void postFormRequest(final Context context, int taskType) {
        RequestTask requestTask = new RequestTask(context, null);
        // This request uses mode 2, unlike the detail requests, which use mode 0.
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap)  {
                try {
                    // Failures while applying the configuration are only logged. The push handling
                    // in dispatchPush continues independently.
                    OrderConfigHelper.applyOrderConfig(context, map);
                } catch (Exception e) {
                    Log.e("PushTypeDriverUtil", "postFormComplete: ", e);
                }
            }
        });
        if (1 == taskType) {
            OrganSwitchManager.getInstance().applyMode(context, 1);
        } else if (2 == taskType) {
            OrganSwitchManager.getInstance().applyMode(context, 2);
        }
        // This endpoint is called without a parameter map, unlike the detail lookups, which send
        // orderSn and authId.
        requestTask.execute(CarEasyApiConstants.ORGAN_SWITCH_DETAIL_URL);
    }
}
