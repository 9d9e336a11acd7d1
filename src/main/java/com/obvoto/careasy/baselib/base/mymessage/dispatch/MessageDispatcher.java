/*
 * Turns an incoming notice into the screen that shows the related car-use application or order.
 * handleMessage passes the notice types that need navigation to routeMessage, which drops messages
 * whose source contains ZKML_PERSON and splits by mode: 0 goes to openGongwuOrder, 1 or 2 to
 * openRentOrder, and any other mode is ignored. Each open method first switches the organ mode
 * through OrganSwitchManager, then sends the applySn to a server endpoint. Its callback reads the
 * returned model, picks an activity from orderStatusApp (or from flowStatus when that is absent)
 * and launches it. On a failed response the server message is shown and
 * OrganSwitchManager.userType is applied again.
 */
package com.obvoto.careasy.baselib.base.mymessage.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelChooseCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverApplyDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverStartCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.NewVersionRentMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.NewVersionRentMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息分发器
 * 根据消息 noticeType 路由到对应业务
 */
class MessageDispatcher {


    /**
     * Only the seven types in the first group lead to navigation. The second group, and any type
     * not listed at all, fall through without effect, because there is no default branch.
     * noticeType must not be null, since a switch on a null String throws NullPointerException.
     */
    static void handleMessage(Context pContext, String pSource, int mode, String noticeType, String applySn) {
        // 根据 noticeType 路由到对应业务
        switch (noticeType) {
            case "ORDERCANCEL":
            case "ADDSENDCAR":
            case "DRIVERARRIVE":
            case "ORDERSENDBACK":
            case "UPDATESENDCAR":
            case "CARONTHEWAY":
            case "USECARREVOKE":
                // 这些类型统一通过 routeMessage 处理
                routeMessage(pContext, pSource, mode, applySn);
                break;

            // 其余类型不做处理
            case "NEWORDER":
            case "ORDERUPDATE":
            case "CHECKPASS":
            case "CHECKNOPASS":
            case "SENDCARSUCCESS":
            case "NEWTASK":
            case "TASKAFFIRM":
            case "RETURNCARNOTICE":
            case "RETURNCARSUCCESS":
            case "SUBMITEVALUATE":
            case "DUEDATEREMIND":
            case "OVERDUEREMIND":
            case "BUDGETREMIND":
            case "ADDOILFINISH":
            case "ADDOILAPPLY":
            case "NOTICEBULLETIN":
            case "NEWTEAMAPPLICANT":
            case "REMINDCHECK":
            case "REMINDSENDCAR":
            case "CONFIRMTASK":
            case "CHANGEORDER":
            case "REMINDEVALUATION":
            case "PAYSUCCESS":
            case "COLLECTDESPATCH":
            case "SYSTEMNOTICE":
            case "OTHER":
                // Reaching this break does nothing, which is the same outcome an unlisted type
                // gets.
                break;
        }
    }

    /**
     * 统一路由入口
     * @param pContext  Context
     * @param pSource   消息来源（包含 ZKML_PERSON 时跳过处理）
     * @param mode      业务模式：0=公务用车，1/2=租车平台
     * @param applySn   申请流水号
     */
    private static void routeMessage(Context pContext, String pSource, int mode, String applySn) {
        // A null or empty source counts as eligible. Only a non-empty source containing
        // ZKML_PERSON as a substring suppresses routing: for example "ZKML_PERSON_X" is skipped
        // while "ORG" is routed.
        String sTag = pSource;
        if (TextUtils.isEmpty(sTag) || !sTag.contains("ZKML_PERSON")) {
            // 0 是公务用车
            if (0 == mode) {
                // Mode 0 selects the official-car endpoint and screens. A mode other than 0, 1 or
                // 2 passes the source test but opens nothing.
                openGongwuOrder(applySn, pContext, mode);
            } else if (1 == mode || 2 == mode) {
                // Modes 1 and 2 share one routing path; the mode only decides which organ mode is
                // applied before the request.
                openRentOrder(applySn, pContext, mode);
            }
        }
    }

    /**
     * 打开租车订单（mode=1/2）
     * @param applySn Apply流水号
     * @param pContext Context
     * @param pMode 业务模式
     */
    private static void openRentOrder(String applySn, final Context pContext, final int pMode) {
        // The request body carries only applySn; a null applySn is put into the map as it is.
        Map<String, String> map = new HashMap<String, String>();
        map.put("applySn", applySn);
        // The task is built with no second argument and mode 0, the same setup openGongwuOrder
        // uses.
        RequestTask requestTask = new RequestTask(pContext, null);
        requestTask.setMode(0);
        // The callback must be registered before execute at the end of this method. It runs later,
        // when the request returns, not during this call.
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> retcodeMsg) {
                // Everything below runs inside one try block. A failed cast or a missing model
                // stops the routing, prints the stack trace and opens no screen.
                try {
                    // A null result does nothing at all: no message is shown and the mode is not
                    // reset.
                    if (result != null) {
                        String rs = (String) result.get("result");
                        String retmsg = (String) result.get("message");
                        // Only the exact text success counts; any other result, including a null
                        // one, goes to the error branch.
                        if (!JsonUtils.isNullOrEmpty(rs) && "success".equals(rs)) {
                            // The model field is itself a JSON string that is parsed into a map.
                            // Every value read from it is cast to String, so a non-string JSON
                            // value throws and is caught below.
                            Map<String, Object> map = JsonUtils.parseToMap((String) result.get("model"));
                            String orderEntry = (String) map.get("orderEntry");

                            String serviceOrganId = (String) map.get("serviceOrganId");
                            String currentApplyId = (String) map.get("applyId");
                            String haveDispatchPhone = (String)map.get("dispatcherPhone");
                            String haveOrder = (String)map.get("hasOrder");
                            String flowStatus = (String)map.get("flowStatus");
                            String serviceOrganName = (String)map.get("serviceOrganName");
                            String applyType = (String)map.get("applyType");
                            String orderId = (String)map.get("orderId");
                            String orderStatusApp = (String)map.get("orderStatusApp");
                            String orderCarVOList = (String)map.get("orderCarVOList");
                            // The server may send the literal text null, which is treated like an
                            // empty status; in that case only flowStatus is consulted. Any status
                            // not matched below opens nothing.
                            if(!TextUtils.isEmpty(orderStatusApp) && !TextUtils.equals("null", orderStatusApp)){
                                //检查的用车申请中
                                if("CHECKING".equals(orderStatusApp)){
                                    // Each branch passes a fixed string as the last argument so
                                    // the target screen can tell the cases apart.
                                    // NewVersionRentMyOrderApplyActivity gets 0 here, 1 for CANCEL
                                    // and 2 for a REJECT flowStatus.
                                    NewVersionRentMyOrderApplyActivity.launch(pContext, applySn, currentApplyId, "0");
                                }
                                //待派车
                                else if("DISPATCHING".equals(orderStatusApp)){
                                    // Gson needs the anonymous TypeToken subclass to keep the List
                                    // element type, which erasure would otherwise lose.
                                    List<MyOrderBean.OrderCarVOListBean> orderCarVOListBeenList = JsonUtils.fromJson(orderCarVOList, new TypeToken<List<MyOrderBean.OrderCarVOListBean>>() {
                                    });
                                    // With no car entries the order screen opens with 0; one or
                                    // more cars open the car detail start screen with 0.
                                    if(orderCarVOListBeenList == null || orderCarVOListBeenList.size() == 0){
                                        NewVersionRentMyOrderActivity.start(pContext, applySn, orderId, "0");
                                    }else{
                                        RentNewOrderCarDetailStartActivity.start(pContext, orderId, "0");
                                    }
                                }
                                //已开始
                                else if("SERVICING".equals(orderStatusApp)){
                                    // Opens the same start screen as a dispatched order with cars,
                                    // but with 1 instead of 0.
                                    RentNewOrderCarDetailStartActivity.start(pContext, orderId, "1");
                                }
                                //已结束
                                else if("FINISHED".equals(orderStatusApp)){
                                    RentNewOrderCarDetailFinishActivity.openDetailWithIdenNo(pContext, applySn, orderId, "0");
                                }
                                //审核单已退回
                                else if("CANCEL".equals(orderStatusApp)){
                                    NewVersionRentMyOrderApplyActivity.launch(pContext, applySn, currentApplyId, "1");
                                }
                                //审核已拒绝
                                else if("REJECT".equals(orderStatusApp)){
                                    // REJECT, REVOKE and WASTE all open
                                    // NewVersionRentMyOrderActivity, told apart by 3, 4 and 5.
                                    NewVersionRentMyOrderActivity.start(pContext, applySn, orderId, "3");
                                }
                                //订单已撤回
                                else if("REVOKE".equals(orderStatusApp)){
                                    NewVersionRentMyOrderActivity.start(pContext, applySn, orderId, "4");
                                }
                                //订单废弃
                                else if("WASTE".equals(orderStatusApp)){
                                    NewVersionRentMyOrderActivity.start(pContext, applySn, orderId, "5");
                                }
                            }else{
                                //预约审核单的审核拒绝
                                if("REJECT".equals(flowStatus)){
                                    NewVersionRentMyOrderApplyActivity.launch(pContext, applySn, currentApplyId, "2");
                                }
                            }
                        } else {
                            // The error text is shown only when it is present and is not the
                            // literal null.
                            if (!TextUtils.isEmpty(retmsg) && !TextUtils.equals("null", retmsg)){
                                CommonUtils.showMessage(pContext, retmsg);
                            }
                            // The organ mode applied before the request is replaced by applying
                            // OrganSwitchManager.userType.
                            OrganSwitchManager.getInstance().applyMode(pContext, OrganSwitchManager.userType);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The organ mode is switched to match pMode before the request is sent, so it is already
        // in effect when the callback launches a screen. Values other than 1 or 2 leave the mode
        // unchanged.
        if(1 == pMode){
            OrganSwitchManager.getInstance().applyMode(pContext, 1);
        }else if(2 == pMode){
            OrganSwitchManager.getInstance().applyMode(pContext, 2);
        }
        // The rent flow queries obtApplyInfoByApplySnUrl, a different endpoint from the
        // official-car flow.
        requestTask.execute(CarEasyApiConstants.obtApplyInfoByApplySnUrl, map);
    }

    /**
     * 打开公务用车订单（mode=0 公务用车）
     * @param applySn Apply流水号
     * @param pContext Context
     * @param pMode 业务模式
     */
    private static void openGongwuOrder(String applySn, final Context pContext, final int pMode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("applySn", applySn);
        RequestTask requestTask = new RequestTask(pContext, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> retcodeMsg) {
                // Same guard as the rent flow: exceptions are printed and end routing, and a null
                // result does nothing.
                try {
                    if (result != null) {
                        String rs = (String) result.get("result");
                        String retmsg = (String) result.get("message");
                        if (!JsonUtils.isNullOrEmpty(rs) && "success".equals(rs)) {

                            // Parsed the same way as in openRentOrder. This model also supplies
                            // outerFlowStatus and phoneMap, which the rent flow does not read.
                            Map<String, Object> map = JsonUtils.parseToMap((String) result.get("model"));
                            String orderEntry = (String) map.get("orderEntry");

                            //绿色物流用车 / 自驾用车
                            boolean isGreenTravel = !JsonUtils.isNullOrEmpty(orderEntry)?TextUtils.equals(orderEntry,"GREEN_LOGISTICS_CAR"):false;
                            // The two flags cannot both be true, because orderEntry equals at most
                            // one value. isPerson is tested first wherever both are checked. A
                            // null or empty orderEntry leaves both false, which selects the
                            // general screens.
                            boolean isPerson = !JsonUtils.isNullOrEmpty(orderEntry)?TextUtils.equals(orderEntry,"LOGISTIC_SELF_DRIVER_ORGAN")||TextUtils.equals(orderEntry,"LOGISTIC_SELF_DRIVER_PERSON"):false;
                            String serviceOrganId = (String) map.get("serviceOrganId");
                            String currentApplyId = (String) map.get("applyId");
                            String haveDispatchPhone = (String)map.get("dispatcherPhone");
                            String haveOrder = (String)map.get("hasOrder");
                            String orderStatusApp = (String)map.get("orderStatusApp");
                            String flowStatus = (String)map.get("flowStatus");
                            String serviceOrganName = (String)map.get("serviceOrganName");
                            String applyType = (String)map.get("applyType");
                            String orderId = (String)map.get("orderId");
                            String outerFlowStatus = (String)map.get("outerFlowStatus");
                            String orderCarVOList = (String)map.get("orderCarVOList");              //车辆列表
                            String phoneMap =(String) map.get("phoneMap");

                            // showType stays empty when applyType is missing or is the literal
                            // null.
                            String showType = "";
                            if(!TextUtils.isEmpty(applyType) && !TextUtils.equals("null", applyType)){
                                showType = applyType;
                            }

                            // carType is OWNCOMPANYCAR only for that exact applyType. Every other
                            // value, including none, yields NOTOWNCOMPANYCAR and so leads to the
                            // phoneMap lookups below.
                            String carType = "NOTOWNCOMPANYCAR";
                            if(!TextUtils.isEmpty(showType) && "OWNCOMPANYCAR".equals(showType)){
                                carType = "OWNCOMPANYCAR";
                            }

                            // Any orderStatusApp not matched by the branches below opens no
                            // screen.
                            if(!TextUtils.isEmpty(orderStatusApp) && !TextUtils.equals("null", orderStatusApp)){
                                // 检查的用车申请中
                                if("CHECKING".equals(orderStatusApp)){
                                    // A CHECKING flowStatus together with a NEWAPPLY
                                    // outerFlowStatus takes precedence over orderEntry. Even
                                    // self-drive and green orders then open
                                    // NewVersionMyOrderApplyActivity with 3.
                                    if(TextUtils.equals("CHECKING",flowStatus) && TextUtils.equals("NEWAPPLY",outerFlowStatus)){
                                        NewVersionMyOrderApplyActivity.start(pContext, applySn, currentApplyId, "3",orderEntry);
                                    }else{
                                        if(isPerson) {
                                            SelfDriverApplyDetailActivity.start(pContext, applySn, currentApplyId,"0");
                                        }else {
                                            if (isGreenTravel) {
                                                GreenTravelMyOrderApplyActivity.launch(pContext, applySn, currentApplyId, "0");
                                            } else {
                                                NewVersionMyOrderApplyActivity.start(pContext, applySn, currentApplyId, "0", orderEntry);
                                            }
                                        }
                                    }
                                }
                                // 待派车
                                else if("DISPATCHING".equals(orderStatusApp)){
                                    List<MyOrderBean.OrderCarVOListBean> orderCarVOListBeenList = JsonUtils.fromJson(orderCarVOList, new TypeToken<List<MyOrderBean.OrderCarVOListBean>>() {
                                    });
                                    // With cars present, the screen depends on orderEntry; the
                                    // empty-list branch opens list-level screens instead.
                                    if(orderCarVOListBeenList != null && orderCarVOListBeenList.size() != 0){
                                        if(isPerson){
                                            //自驾用车
                                            if(!JsonUtils.isNullOrEmpty(orderEntry)?TextUtils.equals(orderEntry,"LOGISTIC_SELF_DRIVER_PERSON"):false){
                                                SelfDriverOrderDetailActivity.launch(pContext,applySn,orderId,"5",applyType);
                                            }else {
                                                SelfDriverOrderDetailActivity.launch(pContext,applySn,orderId,"0",applyType);
                                            }
                                        }else {
                                            if (isGreenTravel) {
                                                // orderId is passed here, as in the empty-list
                                                // branch below.
                                                GreenTravelChooseCarActivity.launch(pContext, orderId, applySn, "2");
                                            } else {
                                                // Chooses the dispatcher phone to show and the flag
                                                // passed with it. isFindAlright is 1 when the phone
                                                // comes from the last car entry and 0 when it comes
                                                // from phoneMap.
                                                String haveDispatchPhoneToShow = "";
                                                int isFindAlright = 1;
                                                if (!TextUtils.isEmpty(carType) && "OWNCOMPANYCAR".equals(carType)) {
                                                    // For own-company cars, the phone of the last entry
                                                    // in the car list is used; the list is known to be
                                                    // non-empty here.
                                                    haveDispatchPhoneToShow = orderCarVOListBeenList.get(orderCarVOListBeenList.size() - 1).getDispatchUserPhone();
                                                    isFindAlright = 1;
                                                } else {
                                                    // For other car types, phoneMap is parsed and looked
                                                    // up by serviceOrganId. A missing map, a missing key
                                                    // or a null value all give an empty phone.
                                                    Map<String, Object> phoneMapObj = JsonUtils.parseToMap(phoneMap);
                                                    if (null != phoneMapObj) {
                                                        if (null != phoneMapObj.get(serviceOrganId)) {
                                                            haveDispatchPhoneToShow = phoneMapObj.get(serviceOrganId).toString();
                                                        } else {
                                                            haveDispatchPhoneToShow = "";
                                                        }
                                                    } else {
                                                        haveDispatchPhoneToShow = "";
                                                    }
                                                    // Example: phoneMap {"17":"P"} with serviceOrganId
                                                    // 17 shows P with flag 0. With serviceOrganId 18, or
                                                    // a stored text null, the last car's phone is shown
                                                    // with flag 1.
                                                    if (TextUtils.isEmpty(haveDispatchPhoneToShow) || TextUtils.equals("null", haveDispatchPhoneToShow)) {
                                                        haveDispatchPhoneToShow = orderCarVOListBeenList.get(orderCarVOListBeenList.size() - 1).getDispatchUserPhone();
                                                        isFindAlright = 1;
                                                    } else {
                                                        isFindAlright = 0;
                                                    }
                                                }

                                                NewOrderCarDetailStartActivity.startWithDetails(pContext, applySn, orderId, "0", flowStatus, applyType, haveDispatchPhoneToShow,isFindAlright);

                                            }
                                        }
                                    }else{
                                        // Green orders with no cars open the choose-car screen
                                        // with 1, while the non-empty case passes 2.
                                        if(isGreenTravel){
                                            GreenTravelChooseCarActivity.launch(pContext, orderId, applySn, "1");
                                        }else{
                                            // isFindAlright starts at 1. Only a phone found in
                                            // phoneMap changes it to 0 and replaces
                                            // dispatcherPhone; otherwise the server's
                                            // dispatcherPhone is passed through unchanged,
                                            // whatever it holds.
                                            int isFindAlright = 1;
                                            if (!TextUtils.isEmpty(carType) && "OWNCOMPANYCAR".equals(carType)) {
                                                isFindAlright = 1;
                                            } else {
                                                Map<String, Object> phoneMapObj = JsonUtils.parseToMap(phoneMap);
                                                String organPhone;
                                                if (null != phoneMapObj) {
                                                    if (null != phoneMapObj.get(serviceOrganId)) {
                                                        organPhone = phoneMapObj.get(serviceOrganId).toString();
                                                    } else {
                                                        organPhone = "";
                                                    }
                                                } else {
                                                    organPhone = "";
                                                }

                                                if (TextUtils.isEmpty(organPhone) || TextUtils.equals("null", organPhone)) {
                                                    isFindAlright = 1;
                                                } else {
                                                    isFindAlright = 0;
                                                    haveDispatchPhone = organPhone;
                                                }
                                            }
                                            // This call also passes currentApplyId and orderEntry,
                                            // which the dispatched-with-cars path does not.
                                            NewVersionMyOrderActivity.launch(pContext, applySn, orderId, "0", flowStatus, applyType, haveDispatchPhone,isFindAlright,false,currentApplyId,orderEntry);
                                        }
                                    }
                                }
                                // 已开始
                                else if("SERVICING".equals(orderStatusApp)){
                                    if(isPerson){
                                        // carId and carNo come from the first car entry. They stay
                                        // empty when the list is null or empty, so the start
                                        // screen always receives non-null strings.
                                        String carId = "";
                                        String carNo = "";
                                        List<MyOrderBean.OrderCarVOListBean> orderCarVOListBeenList = JsonUtils.fromJson(orderCarVOList, new TypeToken<List<MyOrderBean.OrderCarVOListBean>>() {
                                        });
                                        if(orderCarVOListBeenList != null && orderCarVOListBeenList.size() != 0){
                                            carId = orderCarVOListBeenList.get(0).getOrderCarId();
                                            carNo = orderCarVOListBeenList.get(0).getCarNo();
                                        }
                                        //自驾用车
                                        if(!JsonUtils.isNullOrEmpty(orderEntry)?TextUtils.equals(orderEntry,"LOGISTIC_SELF_DRIVER_PERSON"):false){
                                            SelfDriverStartCarActivity.start(pContext, orderId, "1", applySn, applyType, carNo, carId);
                                        }else {
                                            SelfDriverStartCarActivity.start(pContext, orderId, "0", applySn, applyType, carNo, carId);
                                        }
                                    }else{
                                        if(isGreenTravel){
                                            GreenTravelChooseCarActivity.launch(pContext, orderId, applySn, "3");
                                        }else{
                                            // A started order that is neither green nor self-drive
                                            // reuses the detail start screen with 1, an empty
                                            // phone and flag 1, so no phone lookup is done.
                                            NewOrderCarDetailStartActivity.startWithDetails(pContext, applySn, orderId, "1", flowStatus, applyType, "", 1);
                                        }
                                    }
                                }
                                // 已结束
                                else if("FINISHED".equals(orderStatusApp)){
                                    if(isPerson){
                                        // Self-drive orders reuse the general finish screen, told
                                        // apart by 2 instead of 0.
                                        NewOrderCarDetailFinishActivity.launchWithDetails(pContext, applySn, orderId, "2", flowStatus, applyType, "", 1);
                                    }else {
                                        if(isGreenTravel){
                                            GreenTravelFinishActivity.start(pContext, orderId, applySn);
                                        }else{
                                            NewOrderCarDetailFinishActivity.launchWithDetails(pContext, applySn, orderId, "0", flowStatus, applyType, "", 1);
                                        }
                                    }
                                }
                                // 审核单已退回
                                else if("CANCEL".equals(orderStatusApp)){
                                    if(isPerson){
                                        SelfDriverApplyDetailActivity.start(pContext, applySn, currentApplyId,"1");
                                    }else {
                                        if(isGreenTravel){
                                            // The green branch passes currentApplyId, as the
                                            // other branches do.
                                            GreenTravelMyOrderApplyActivity.launch(pContext, applySn, currentApplyId, "1");
                                        }else{
                                            NewVersionMyOrderApplyActivity.start(pContext, applySn, currentApplyId, "1",orderEntry);
                                        }
                                    }
                                }
                                else if("CONSUMER_CANCEL".equals(orderStatusApp)){
                                    // CONSUMER_CANCEL does not test isPerson, so self-drive orders
                                    // take the non-green branch here. That branch uses the longer
                                    // launch overload, which also receives serviceOrganId and
                                    // serviceOrganName.
                                    if(isGreenTravel){
                                        GreenTravelMyOrderActivity.start(pContext, applySn, orderId, "7");
                                    }else {
                                        NewVersionMyOrderActivity.launch(pContext, applySn, orderId, "7", flowStatus, applyType, "", 1, false,serviceOrganId,serviceOrganName,currentApplyId,orderEntry);
                                    }
                                }
                                // 审核已拒绝
                                else if("REJECT".equals(orderStatusApp)){
                                    // REJECT is handled the same way for every orderEntry.
                                    // Own-company cars show dispatcherPhone with flag 1 and never
                                    // consult phoneMap.
                                    if (!TextUtils.isEmpty(carType) && "OWNCOMPANYCAR".equals(carType)) {
                                        NewVersionMyOrderActivity.launch(pContext, applySn, orderId, "3", flowStatus, applyType, haveDispatchPhone, 1, false,orderEntry);
                                    } else {
                                        Map<String, Object> phoneMapObj = JsonUtils.parseToMap(phoneMap);
                                        String phoneToShow;
                                        if (null != phoneMapObj) {
                                            if (null != phoneMapObj.get(serviceOrganId)) {
                                                phoneToShow = phoneMapObj.get(serviceOrganId).toString();
                                            } else {
                                                phoneToShow = "";
                                            }
                                        } else {
                                            phoneToShow = "";
                                        }
                                        int isFindAlright;
                                        // Unlike the dispatching branch, the fallback when
                                        // phoneMap has no usable entry is dispatcherPhone, not a
                                        // car entry's phone.
                                        if (TextUtils.isEmpty(phoneToShow) || TextUtils.equals("null", phoneToShow)) {
                                            isFindAlright = 1;
                                            phoneToShow = haveDispatchPhone;
                                        } else {
                                            isFindAlright = 0;
                                        }
                                        // RENTCAR and SERVICECENTERCAR applications get 8 and the
                                        // overload that also takes the organ id and name; all
                                        // other types get 3.
                                        if(!JsonUtils.isNullOrEmpty(applyType)?(TextUtils.equals("RENTCAR",applyType)||TextUtils.equals("SERVICECENTERCAR",applyType)):false){
                                            NewVersionMyOrderActivity.launch(pContext, applySn, orderId, "8", flowStatus, applyType, phoneToShow, isFindAlright, false, serviceOrganId, serviceOrganName,currentApplyId,orderEntry);
                                        }else {
                                            NewVersionMyOrderActivity.launch(pContext, applySn, orderId, "3", flowStatus, applyType, phoneToShow, isFindAlright, false,orderEntry);
                                        }
                                    }
                                }
                                // 订单已撤回
                                else if("REVOKE".equals(orderStatusApp)){
                                    // Self-drive orders go to SelfDriverOrderDetailActivity with 3
                                    // here and with 4 for WASTE. Other orders go to
                                    // NewVersionMyOrderActivity with 4 and 5, an empty phone and
                                    // flag 1.
                                    if(isPerson){
                                        SelfDriverOrderDetailActivity.launch(pContext,applySn,orderId,"3",applyType);
                                    }else {
                                        NewVersionMyOrderActivity.launch(pContext, applySn, orderId, "4", flowStatus, applyType, "", 1, false,orderEntry);
                                    }
                                }
                                // 订单废弃
                                else if("WASTE".equals(orderStatusApp)){
                                    if(isPerson){
                                        SelfDriverOrderDetailActivity.launch(pContext,applySn,orderId,"4",applyType);
                                    }else {
                                        NewVersionMyOrderActivity.launch(pContext, applySn, orderId, "5", flowStatus, applyType, "", 1, false,orderEntry);
                                    }
                                }
                            }else{
                                //审核被拒绝
                                if("REJECT".equals(flowStatus)){
                                    // A REJECT flowStatus opens NewVersionMyOrderApplyActivity
                                    // with 4 for every orderEntry. Any other flow state is routed
                                    // by entry, with 2.
                                    NewVersionMyOrderApplyActivity.start(pContext, applySn, currentApplyId, "4",orderEntry);
                                }else{
                                    if(isPerson){
                                        SelfDriverApplyDetailActivity.start(pContext, applySn, currentApplyId,"2");
                                    }else {
                                        if(isGreenTravel){
                                            GreenTravelMyOrderApplyActivity.launch(pContext, applySn, currentApplyId, "2");
                                        }else{
                                            NewVersionMyOrderApplyActivity.start(pContext, applySn, currentApplyId, "2",orderEntry);
                                        }
                                    }
                                }
                            }

                        } else {
                            // Error handling matches the rent flow: the message is shown only when
                            // it is present and not the literal null, then userType is applied.
                            if (!TextUtils.isEmpty(retmsg)&& !TextUtils.equals("null", retmsg)){
                                CommonUtils.showMessage(pContext, retmsg);
                            }
                            OrganSwitchManager.getInstance().applyMode(pContext, OrganSwitchManager.userType);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Mode 0 is applied on every call before the request, so the official-car mode is already
        // active when the callback runs.
        OrganSwitchManager.getInstance().applyMode(pContext, 0);
        // The official-car flow queries applyInfoAndOrderInfoUrl, whose model carries the extra
        // fields read above.
        requestTask.execute(CarEasyApiConstants.applyInfoAndOrderInfoUrl, map);
    }

}
