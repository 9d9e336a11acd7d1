/*
 * Handles push type "4" notices. routeNotice maps each category to one of three actions, opening
 * an order review, opening a refuelling page, or opening the team-join review screen, and it
 * ignores every other category. A review with a workflow id first switches the organization mode
 * to match the given mode, then asks the server about the application. Depending on the answer it
 * opens a completed or pending review page through ARouter. A review without a workflow id, and
 * every refuelling page, goes through a redirect bridge; mode 0 and modes 1 or 2 each have their
 * own bridge, and any other mode does nothing.
 */
package com.obvoto.careasy.baselib.base.mymessage.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.base.addcompany.AddToCompanyCheckActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.mymessage.bridge.RefuelingGovRedirectBridge;
import com.obvoto.careasy.baselib.base.mymessage.bridge.RefuelingRentRedirectBridge;
import com.obvoto.careasy.baselib.base.mymessage.bridge.RentUseCarVerifyRedirectBridge;
import com.obvoto.careasy.baselib.base.mymessage.bridge.UseCarVerifyRedirectBridge;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

class NoticeRouter {
    private static final String GOV = "GOV";
    private static final String COMPANY = "COMPANY";
    private static final String RENT = "RENT";
    private static final String RENT_TOB = "RENT_TOB";

    /**
     * category must be non-null, because a switch on a null String throws NullPointerException.
     */
    static void routeNotice(final Context context, final String deploySign, final int mode, final String category, final String mainApply) {
        switch (category) {
            case "NEWORDER":
            case "ORDERUPDATE":
            case "CHECKPASS":
                // These categories pass an empty workflow id, so openCarCheck always takes the
                // redirect-bridge path for them.
                openCarCheck(context, mode, "");
                break;
            case "ORDERCANCEL":
            case "NEWTASK":
            case "UPDATESENDCAR":
            case "ADDSENDCAR":
            case "SENDCARSUCCESS":
            case "ORDERSENDBACK":
            case "RETURNCARSUCCESS":
            case "CHECKNOPASS":
            case "REMINDSENDCAR":
            case "RETURNCARNOTICE":
            case "TASKAFFIRM":
            case "DRIVERARRIVE":
            case "NOTICEBULLETIN":
            case "SYSTEMNOTICE":
                break;
            case "ADDOILFINISH":
                //公务加油完成添加加油记录
                openRefuelingPage(context, mode);
                break;
            // RENT_TOB contains RENT, so it is tested inside the RENT branch. For example,
            // "RENT_TOB" opens the RENT_TOB review and plain "RENT" opens the RENT review, while a
            // sign matching none of GOV, COMPANY or RENT opens nothing.
            case "NEWTEAMAPPLICANT":
                //新加入车队申请
                if (deploySign.contains(GOV) || deploySign.contains(COMPANY)) {
                    AddToCompanyCheckActivity.start(context, GOV);
                } else if (deploySign.contains(RENT)) {
                    if (deploySign.contains(RENT_TOB)) {
                        AddToCompanyCheckActivity.start(context, RENT_TOB);
                    } else {
                        AddToCompanyCheckActivity.start(context, RENT);
                    }
                }
                break;
            // REMINDCHECK falls through to CHECKNEWORDER, so both open the review for the
            // application whose number is mainApply.
            case "REMINDCHECK":
                //订单审核提醒
            case "CHECKNEWORDER":
                openCarCheck(context, mode, mainApply);
                break;
            case "ADDOILAPPLY":
                //添加加油资格
                openRefuelingPage(context, mode);
            // ADDOILAPPLY reaches these cases by falling through after opening the refuelling
            // page. These cases only end the switch.
            case "CONFIRMTASK":
            case "REMINDEVALUATION":
            case "CHANGEORDER":
            case "SUBMITEVALUATE":
            case "COLLECTDESPATCH":
            case "DUEDATEREMIND":
            case "PAYSUCCESS":
            case "OVERDUEREMIND":
            case "BUDGETREMIND":
            case "OTHER":
            default:
                break;
        }

    }

    /**
     * A non-empty workflowId means one specific application is looked up. An empty workflowId
     * opens the general review entry through a bridge.
     */
    private static void openCarCheck(Context context, int mode, String workflowId) {
        if (mode == 0) {
            if (!JsonUtils.isEmpty(workflowId)){
                checkApplyAndRoute(workflowId, mode, context);
            }else {
                UseCarVerifyRedirectBridge bridge = new UseCarVerifyRedirectBridge(context,0);
                // The user id for the authorization request comes from the user_info_car
                // preferences. It defaults to an empty string when applyUserId is absent.
                SharedPreferences carInfoPreference = CommonUtils.getSharedPreferences(context, "user_info_car");
                Map<String, Object> params = new HashMap<>();
                params.put("userId",carInfoPreference.getString("applyUserId",""));
                bridge.request(context,true, CarEasyApiConstants.outOrganCheckAuthUrl,params);
            }
        } else {
            if ((1 == mode) || (2 == mode)) {
                if (!JsonUtils.isEmpty(workflowId)) {
                    checkApplyAndRoute(workflowId, mode, context);
                } else {
                    new RentUseCarVerifyRedirectBridge(context, 0, mode).execute();
                }
            }
        }
    }

    /**
     * The mode switch happens before the request is sent, so the request runs under the target
     * organization. On a failed result the callback switches back to OrganSwitchManager.userType.
     */
    private static void checkApplyAndRoute(String workFlowId, int model, Context context) {
        Map<String,Object> params = new HashMap<>();
        params.put("applySn",workFlowId);
        RequestTask requestTask = new RequestTask(context,null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> paramMap, Map<String, String> heardMap) {
                // A null response map is ignored, and no page opens.
                if (null != paramMap){
                    try {
                        String result = (String) paramMap.get("result");
                        String message = (String) paramMap.get("message");
                        // Anything other than the result "success" counts as a failure. The server
                        // message is shown as a toast unless it is empty or the literal text
                        // "null".
                        if (JsonUtils.isEmpty(result) || !"success".equals(result)){
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)){
                                CommonUtils.showToast(context,message);
                            }
                            OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                            return;
                        }
                        // The model field holds a JSON string. For example,
                        // {"hasCheck":"YES","applyId":"A1","orderEntry":"GREEN_LOGISTICS_CAR"} in
                        // mode 0 opens GreenTravelCarHasCheckedActivity.
                        Map<String,Object> map = JsonUtils.parseMap((String) paramMap.get("model"));
                        String applyId = (String) map.get("applyId");
                        // A completed page needs hasCheck equal to YES and a non-empty applyId;
                        // YES with an empty applyId falls to the pending pages. A missing hasCheck
                        // throws, the catch below absorbs it, and no page opens.
                        if (((String)map.get("hasCheck")).equals("YES") && !JsonUtils.isEmpty(applyId)){
                            //已审核
                            if (model == 0){
                                String orderEntry = (String) map.get("orderEntry");
                                // Only mode 0 distinguishes the green-logistics order entry; modes
                                // 1 and 2 share one page.
                                if (!JsonUtils.isEmpty(orderEntry) && TextUtils.equals(orderEntry, "GREEN_LOGISTICS_CAR")){
                                    navigateTo(applyId, workFlowId, context, "/check/GreenTravelCarHasCheckedActivity");
                                }else {
                                    navigateTo(applyId, workFlowId, context, "/check/NewCarStatusCompleteActivity");
                                }
                            }else if ((1 == model) || (2 == model)){
                                navigateTo(applyId, workFlowId, context, "/check/RentNewCarStatusCompleteActivity");
                            }
                        }else {
                            if (model == 0){
                                String orderEntry = (String) map.get("orderEntry");
                                if (!JsonUtils.isEmpty(orderEntry) && TextUtils.equals(orderEntry, "GREEN_LOGISTICS_CAR")){
                                    navigateTo(applyId, workFlowId, context, "/check/GreenTravelCarWaitCheckActivity");
                                }else {
                                    navigateTo(applyId, workFlowId, context, "/check/NewCarStatusActivity");
                                }
                            }else if ((1 == model) || (2 == model)){
                                navigateTo(applyId, workFlowId, context, "/check/RentNewCarStatusActivity");
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // Mode 0 and modes 1 or 2 query different endpoints. For a mode outside 0 to 2 the task is
        // built but never executed.
        if (model == 0){
            OrganSwitchManager.getInstance().applyMode(context, 0);
            requestTask.execute(CarEasyApiConstants.applyIdAndCheckByApplySnUrl, params);
        }else if (1 == model || 2 == model){
            if (1 == model){
                OrganSwitchManager.getInstance().applyMode(context, 1);
            }else {
                OrganSwitchManager.getInstance().applyMode(context, 2);
            }
            requestTask.execute(CarEasyApiConstants.applyIdByApplySnUrl, params);
        }
    }
    /**
     * Passes the workflow id under the key idenNo and the application id under applyId to the page
     * registered at path.
     */
    private static void navigateTo(final String applyId, final String sn, final Context context, final String path){

        Bundle bundle = new Bundle();
        bundle.putString("idenNo", sn);
        bundle.putString("applyId", applyId);

        ARouter.getInstance().build(path).with(bundle).navigation(context);
    }

    /**
     * 加油页面
     */
    private static void openRefuelingPage(Context context, int type) {
        // Mode 0 uses the government bridge, and modes 1 and 2 pass the mode into the rental
        // bridge. Any other value opens nothing.
        if (type == 0) {
            new RefuelingGovRedirectBridge(context).execute();
        } else {
            if ((1 == type) || (2 == type)) {
                new RefuelingRentRedirectBridge(context, type).execute();
            }
        }
    }
}
