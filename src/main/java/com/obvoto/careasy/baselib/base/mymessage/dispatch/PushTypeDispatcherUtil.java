/*
 * Turns a tapped push message into the matching order screen, or into a hand-off to a redirect
 * bridge. dispatchPush first starts lazy loads guarded by static pending flags: the dispatch
 * reason list for type 0, and the organisation form config for types 1 and 2. It then switches on
 * messageType. Type 0 paths query order data by order sn or order car id and open official-use
 * screens. Types 1 and 2 post the push identifiers to the order-forward endpoint and choose a
 * rent-platform screen from forwardType and orderEntry. Each query first calls
 * OrganSwitchManager.applyMode, and a non-success reply sets the mode back to
 * OrganSwitchManager.userType.
 */
package com.obvoto.careasy.baselib.base.mymessage.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.mymessage.bridge.DispatchVerifyGovRedirectBridge;
import com.obvoto.careasy.baselib.base.mymessage.bridge.RentDispatchNetRedirectBridge;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.OrderListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderBusinessDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter.Callback2;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//消息推送类型
class PushTypeDispatcherUtil {

    /**
     * Stores the loaded reasons and clears reasonsPending, so later type 0 pushes skip
     * loadDispatchReasons. Until this callback runs, the flag stays true and each type 0 push
     * starts another load.
     */
    private static ReasonListCallback reasonCallback = new ReasonListCallback() {
        @Override
        public void onReasonsLoaded(List<String> list) {
            reasonList = list;
            reasonsPending = false;
        }

    };

    /**
     * Null until reasonCallback has run. openCarStatusDetail reads it for NEWORDER orders, so a
     * push handled before the load finishes passes a null reason list to the screen.
     */
    private static List<String> reasonList;

    /**
     * Starts true and is cleared only in reasonCallback. No shown code sets it back to true.
     */
    private static boolean reasonsPending = true;

    /**
     * Cleared only after OrderConfigHelper.applyOrderConfig returns without throwing. A failed or
     * throwing load leaves it true, so the next type 1 or 2 push retries the load.
     */
    private static boolean formCompletePending = true;

    /**
     * Passed to CarStatusCompleteActivity.start for END orders in openJiaoChe, where a callback
     * object is handed over but nothing should happen when it is called.
     */
    private static Callback2 noOpCheckCallback = new Callback2() {
        @Override
        public void call() {
            //nothing
        }
    };


    /**
     * 根据消息类型分发推送消息
     */
    static void dispatchPush(Context context, String deploySign, int type, String messageType,
                             String sn, String orderId, String orderCarId, String pushType,
                             String applyId, String applySn) {

        // Only the type 0 NEWORDER screen in openCarStatusDetail uses the reasons. The flag keeps
        // this load from repeating once one has completed.
        if (type == 0 && reasonsPending) {
            loadDispatchReasons(context);
        }

        // For types 1 and 2 this calls applyMode with the push type before the switch below runs.
        // Any rent-platform request made by the switch then calls applyMode with the same value
        // again.
        if ((1 == type || 2 == type) && formCompletePending) {
            loadFormComplete(context, type);
        }

        // messageType must be non-null, because a String switch calls hashCode on its value. Types
        // outside 0, 1 and 2 reach some branches below and are ignored by others.
        switch (messageType) {
            // All three go to handleOrderPush. That method opens nothing for a type other than 0,
            // 1 or 2.
            case "CHECKPASS":
            case "ORDERCANCEL":
            case "TASKAFFIRM":
                handleOrderPush(context, type, sn, orderId, orderCarId, pushType, deploySign, applyId, applySn);
                break;
            //反馈
            case "SENDCARTASK":
                // This branch does not check type. Every SENDCARTASK push goes through the bridge
                // with page 1 and the extra true flag.
                sendTaskPush(context, deploySign, type);
                break;
            // NEWORDER has no break, so it falls into the SENDCARCANCEL handling and behaves
            // exactly like it.
            case "NEWORDER":
            //取消派车
            case "SENDCARCANCEL":
                // The else branch takes every type other than 1 and 2, not only 0. For example,
                // type 5 still opens openCarStatusDetail with the sn.
                if (1 == type || 2 == type) {
                    new RentDispatchNetRedirectBridge(context, 1, deploySign, type).request(context, true, CarEasyApiConstants.organSwitchDetailUrl);
                } else {
                    openCarStatusDetail(context, sn);
                }
                break;
            //订单被退回
            case "ORDERSENDBACK":
                // Mirrors the case above but with page 2. Any type other than 1 or 2 looks up the
                // order car through openJiaoChe.
                if (1 == type || 2 == type) {
                    new RentDispatchNetRedirectBridge(context, 2, deploySign, type).request(context, true, CarEasyApiConstants.organSwitchDetailUrl);
                } else {
                    openJiaoChe(context, orderCarId);
                }
                break;
            //订单提醒（其到了出发时间）
            case "REMINDSENDCAR":
                // Handled the same as the CHECKPASS group.
                handleOrderPush(context, type, sn, orderId, orderCarId, pushType, deploySign, applyId, applySn);
                break;
            //提交评价
            case "SUBMITEVALUATE":
            // SUBMITEVALUATE falls through, so both message types share handleJiaoChePush.
            case "RETURNCARNOTICE":
                handleJiaoChePush(context, type, sn, orderId, orderCarId, pushType, deploySign, applyId, applySn);
                break;
            // SENDCARSUCCESS, SYSTEMNOTICE and PAYSUCCESS are matched explicitly but open nothing,
            // the same as the default branch.
            case "SENDCARSUCCESS":
                break;
            //车辆归还提醒
            case "RETURNCARREMIND":
                // Unlike NEWORDER and ORDERSENDBACK, this case does not check type before calling
                // the bridge.
                sendRentTaskPush(context, deploySign, type);
                break;
            case "SYSTEMNOTICE":
                break;
            case "PAYSUCCESS":
                break;
            default:
                // do nothing
        }
    }


    /**
     * Uses the five-argument bridge constructor with page 2 and true. sendTaskPush uses the same
     * form with page 1, while the other bridge calls use the four-argument form.
     */
    private static void sendRentTaskPush(Context context, String deploySign, int type) {
        new RentDispatchNetRedirectBridge(context, 2, true, deploySign, type).request(context, true, CarEasyApiConstants.organSwitchDetailUrl);
    }


    /**
     * 派车反馈时提示消息
     *
     * @param deploySign
     * @param type
     */
    private static void sendTaskPush(Context context, String deploySign, int type) {
        // Requests organSwitchDetailUrl through the bridge regardless of the push type's value,
        // which is only forwarded.
        new RentDispatchNetRedirectBridge(context, 1, true, deploySign, type).request(context, true, CarEasyApiConstants.organSwitchDetailUrl);
    }

    /**
     * Reads the organisation id from the "user_info_car" preferences, where a missing key gives an
     * empty string. The list arrives later through reasonCallback.
     */
    private static void loadDispatchReasons(Context context) {
        final SharedPreferences sharedPreferences_info_car = CommonUtils.getSharedPreferences(context, "user_info_car");
        String organId = sharedPreferences_info_car.getString("organid", "");
        CommonUtils.loadReasonList(context, reasonCallback, organId);
    }


    /**
     * Used only by the error log in loadFormComplete.
     */
    private static String logTag = "PushTypeDespatcherUtil";

    /**
     * Type 0 is looked up by order sn alone. Types 1 and 2 use the full identifier set, and any
     * other type does nothing.
     */
    private static void handleOrderPush(final Context context, int type, final String sn, final String orderId, final String orderCarId, final String pushType, final String deploySign, final String applyId, final String applySn) {

        if (type == 0) {
            openCarStatusDetail(context, sn);
        } else if (1 == type || 2 == type) {
            openRentDetail(context, sn, orderId, orderCarId, pushType, deploySign, applyId, applySn, type);
        }

    }

    /**
     * Only handleOrderPush calls this, and only with type 1 or 2. With no usable identifiers it
     * falls back to the bridge. Otherwise it posts the identifiers to orderForwardUrl, and the
     * callback picks one of two rent detail screens from forwardType and orderEntry.
     */
    private static void openRentDetail(final Context context, final String sn, final String orderId, final String orderCarId, final String pushType, final String deploySign, final String applyId, final String applySn, final int type) {
        // sn and pushType are not part of this check. A push that carries only an sn still goes to
        // the bridge.
        if (JsonUtils.isEmpty(orderId) && JsonUtils.isEmpty(orderCarId) && JsonUtils.isEmpty(applyId) && JsonUtils.isEmpty(applySn)) {
            new RentDispatchNetRedirectBridge(context, 1, deploySign, type).request(context, true, CarEasyApiConstants.organSwitchDetailUrl);
        } else {
            // Role, organisation and user ids are read here, before the request, and captured by
            // the callback for the non-transfer-out bundles.
            final SharedPreferences sharedPreferences_info_car = CommonUtils.getSharedPreferences(context, "user_info_car");
            final String roleType = sharedPreferences_info_car.getString("role_type", "");
            final String organId = sharedPreferences_info_car.getString("organid", "");
            final String userId = sharedPreferences_info_car.getString("id", "");
            // All seven values are put even when null or empty. The server receives whatever the
            // push carried.
            Map<String, String> params = new HashMap();
            params.put("sn", sn);
            params.put("orderId", orderId);
            params.put("orderCarId", orderCarId);
            params.put("pushtype", pushType);
            params.put("deploySign", deploySign);
            params.put("applyId", applyId);
            params.put("applySn", applySn);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {


                @Override
                public void onResult(Map<String, Object> map, Map<String, String> returnMap) {
                    // A null map means no response was delivered. Nothing is shown and the mode
                    // set before execute stays in place.
                    if (map != null) {
                        try {
                            // Only a result equal to "success" opens a screen. Any other value,
                            // including null, falls to the message toast and mode reset.
                            String result = (String) map.get("result");
                            String message = (String) map.get("message");
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                // A missing "model" throws NullPointerException here, which the
                                // catch below prints and swallows, so no screen opens. The same
                                // JSON text is parsed twice: into a map for the routing keys and
                                // into RentPaicheListBean for the screen.
                                String model = map.get("model").toString();
                                Map<String, Object> modelMap = JsonUtils.toMap(model);
                                String forwardType = (String) modelMap.get("forwardType");
                                String orderEntry = (String) modelMap.get("orderEntry");
                                // True only for a TRANSFER_IN order. It is negated into
                                // canTransferOrder, so a transferred-in order cannot be
                                // transferred again from the screen.
                                boolean flagCanTransferOrder = false;
                                if (!JsonUtils.isEmpty(orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_IN")) {
                                    flagCanTransferOrder = true;
                                } else {
                                    flagCanTransferOrder = false;
                                }

                                //订单进入来源 租车， 1、调度已取消
                                RentPaicheListBean mRentPaicheListBean = JsonUtils.getGson().fromJson(model, RentPaicheListBean.class);
                                // In each of the four forwardType branches, a TRANSFER_OUT order
                                // opens the sending screen with only the bean and no buttons. For
                                // this cancelled case, other orders open the sent screen, still
                                // without buttons, marked as coming from a message.
                                if ("DISPATCHER_HAS_CANCEL_DETAIL".equals(forwardType)) {
                                    if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")) {//如果订单转出,派车确认不可点击
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putBoolean("isShowButton", false);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSendingDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putString("roleType", roleType);
                                        bundle.putString("organId", organId);
                                        bundle.putString("userId", userId);
                                        bundle.putBoolean("isShowButton", false);
                                        bundle.putString("deploySign", deploySign);
                                        bundle.putBoolean("isMessage", true);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSentDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    }
                                }
                                //2、车辆已归还，结束闭环
                                else if ("DISPATCHER_HAS_RETURN_DETAIL".equals(forwardType)) {
                                    // For a returned order the sending screen shows buttons. For
                                    // example, with loggedIn true and orderEntry null,
                                    // canTransferOrder is true; with orderEntry "TRANSFER_IN", it
                                    // is false.
                                    if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")) {//如果订单转出,派车确认不可点击
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putBoolean("isShowButton", false);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSendingDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putString("roleType", roleType);
                                        bundle.putString("organId", organId);
                                        bundle.putString("userId", userId);
                                        bundle.putBoolean("isShowButton", true);
                                        bundle.putBoolean("canTransferOrder", CarEasyApplication.loggedIn && !flagCanTransferOrder);
                                        bundle.putBoolean("canRejectOrder", CarEasyApplication.pushEnabled);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSendingDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    }

                                }
                                //3、待反馈，未反馈，可点击反馈
                                else if ("DISPATCHER_HAS_SEND_DETAIL".equals(forwardType)) {
                                    // Same layout as the cancelled case, but isShowButton is true
                                    // so the sent screen offers its actions.
                                    if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")) {//如果订单转出,派车确认不可点击
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putBoolean("isShowButton", false);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSendingDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putString("roleType", roleType);
                                        bundle.putString("organId", organId);
                                        bundle.putString("userId", userId);
                                        bundle.putBoolean("isShowButton", true);
                                        bundle.putString("deploySign", deploySign);
                                        bundle.putBoolean("isMessage", true);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSentDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    }
                                }
                                //4、待派车，未派车，可点击确认派车
                                else if ("DISPATCHER_NOT_SEND_DETAIL".equals(forwardType)) {
                                    // Bundle contents match the DISPATCHER_HAS_RETURN_DETAIL
                                    // branch exactly, including the transfer and reject flags.
                                    if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")) {//如果订单转出,派车确认不可点击
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putBoolean("isShowButton", false);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSendingDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("mRentPaicheListBean", mRentPaicheListBean);
                                        bundle.putString("roleType", roleType);
                                        bundle.putString("organId", organId);
                                        bundle.putString("userId", userId);
                                        bundle.putBoolean("isShowButton", true);
                                        bundle.putBoolean("canTransferOrder", CarEasyApplication.loggedIn && !flagCanTransferOrder);
                                        bundle.putBoolean("canRejectOrder", CarEasyApplication.pushEnabled);
                                        ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduSendingDetailsActivity")
                                                .with(bundle)
                                                .navigation(context);
                                    }
                                } else {
                                    // Any other forwardType, including null, is treated as an
                                    // order whose state has moved on.
                                    CommonUtils.showToast(context, context.getResources().getString(R.string.order_status_changed));
                                }

                            } else {
                                // A message that is empty or the literal text "null" is not shown.
                                // The mode is reset either way.
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                    CommonUtils.showToast(context, message);
                                }
                                OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                            }
                        } catch (Exception e) {
                            // Cast failures, a missing model and JSON errors all end here. The
                            // trace is printed and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Both branches run after the callback is set and before execute. The success path
            // never restores the mode afterwards.
            if (1 == type) {
                OrganSwitchManager.getInstance().applyMode(context, 1);
            } else if (2 == type) {
                OrganSwitchManager.getInstance().applyMode(context, 2);
            }
            requestTask.execute(CarEasyApiConstants.orderForwardUrl, params);
        }
    }


    /**
     * 调转公务用车详情
     *
     * @param sn
     */
    private static void openCarStatusDetail(final Context context, final String sn) {
        // The order is looked up by sn only. After applyMode(0), the reply's order status decides
        // whether the dispatch-complete screen opens.
        final Map<String, String> parmas = new HashMap<>();
        parmas.put("orderSn", sn);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> returnMap) {
                if (map != null) {
                    try {
                        String result = (String) map.get("result");
                        String message = (String) map.get("message");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            String model = map.get("model").toString();
                            Map<String, Object> modelMap = JsonUtils.toMap(model);
                            // These flags must be strings in the model. Any other JSON type throws
                            // ClassCastException, which the catch below handles.
                            String isUseCentralizedDispatch = (String) modelMap.get("isUseCentralizedDispatch");
                            String isUseCentralizedDispatchAnhui = (String) modelMap.get("isUseCentralizedDispatch_anhui");
                            String centralizedDispatchWithAttachmentsExist = (String) modelMap.get("centralizedDispatchWithAttachmentsExist");
                            // orderBaseDTO is itself a JSON string parsed a second time. If the
                            // bean or its business DTO is null, nothing opens and no toast is
                            // shown.
                            String orderBaseDTO = (String) modelMap.get("orderBaseDTO");
                            OrderListBean orderListBean = JsonUtils.getGson().fromJson(orderBaseDTO, OrderListBean.class);
                            if (orderListBean != null) {
                                OrderBusinessDTO orderBusinessDTO = orderListBean.getOrderBusinessDTO();
                                if (orderBusinessDTO != null) {
                                    // A null status throws on equals and ends in the catch block.
                                    final String orderStatus = orderBusinessDTO.getOrderStatus();
                                    Bundle bundle = null;
                                    // NEWORDER passes the cached reasonList, an empty
                                    // isDiaoDuFinish and the centralized-dispatch flags from the
                                    // reply. The next branch instead passes "1", a null reason
                                    // list and empty flags.
                                    if (orderStatus.equals("NEWORDER")) {
                                        bundle = new Bundle();
                                        bundle.putString("idenNo", orderListBean.getOrderSn());
                                        bundle.putString("applyId", orderListBean.getOrderId());
                                        bundle.putString("isFinished", "0");
                                        bundle.putString("feemoney", "0");
                                        bundle.putString("isNeedShowBottom", "1");
                                        bundle.putString("isNeedCheckImg", "1");
                                        bundle.putString("isDiaoDuFinish", "");
                                        bundle.putBoolean("isDiaoDu", true);
                                        bundle.putStringArrayList("reason", (ArrayList<String>) reasonList);
                                        bundle.putString("startTime", orderListBean.getStartTime());
                                        bundle.putParcelable("orderListBean", orderListBean);
                                        bundle.putString("isUseCentralizedDispatch", isUseCentralizedDispatch);
                                        bundle.putString("isUseCentralizedDispatch_anhui", isUseCentralizedDispatchAnhui);
                                        bundle.putBoolean("isShowBottom", true);
                                        bundle.putString("centralizedDispatchWithAttachmentsExist", centralizedDispatchWithAttachmentsExist);
                                    } else if (orderStatus.equals("USECARSTART") || orderStatus.equals("DISPACHED")) {
                                        // Both USECARSTART and DISPACHED build the same bundle and
                                        // open the same screen as NEWORDER.
                                        bundle = new Bundle();
                                        bundle.putString("idenNo", orderListBean.getOrderSn());
                                        bundle.putString("applyId", orderListBean.getOrderId());
                                        bundle.putString("isFinished", "0");
                                        bundle.putString("feemoney", "0");
                                        bundle.putString("isNeedShowBottom", "1");
                                        bundle.putString("isNeedCheckImg", "1");
                                        bundle.putString("isDiaoDuFinish", "1");
                                        bundle.putBoolean("isDiaoDu", true);
                                        bundle.putStringArrayList("reason", null);
                                        bundle.putString("startTime", orderListBean.getStartTime());
                                        bundle.putParcelable("orderListBean", orderListBean);
                                        bundle.putString("isUseCentralizedDispatch", "");
                                        bundle.putString("isUseCentralizedDispatch_anhui", "");
                                        bundle.putBoolean("isShowBottom", true);
                                        bundle.putString("centralizedDispatchWithAttachmentsExist", centralizedDispatchWithAttachmentsExist);
                                    }
                                    // bundle is non-null only for the three statuses built above,
                                    // so the status checks repeat what the null check already
                                    // decides.
                                    if (bundle != null && (orderStatus.equals("NEWORDER")
                                                            || orderStatus.equals("DISPACHED")
                                                            || orderStatus.equals("USECARSTART"))) {
                                        ARouter.getInstance().build("/dispatchingmodule/gongwuplatform/NewCarStatusDiaoDuCompleteActivity")
                                                .with(bundle)
                                                .navigation(context);
                                        //这里新跳转到类似公务用车待调度页面
                                    } else {
                                        // Every other order status reaches this toast, because no
                                        // bundle was built for it.
                                        CommonUtils.showToast(context, context.getResources().getString(R.string.order_status_changed));
                                    }
                                }

                            }

                        } else {
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showToast(context, message);
                            }
                            // Only the failure path resets the mode. A successful lookup leaves
                            // mode 0 in place.
                            OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Set before execute, matching the type 0 lookup. It is not undone on success.
        OrganSwitchManager.getInstance().applyMode(context, 0);
        requestTask.execute(CarEasyApiConstants.findOrderInfoByOrderSnUrl, parmas);


    }


    /**
     * 教车类型
     *
     * @param context
     * @param pushType
     * @param type
     * @param sn
     * @param orderId
     * @param orderCarId
     * @param deploySign
     * @param applyId
     * @param applySn
     */

    private static void handleJiaoChePush(Context context, int type, String sn, String orderId, String orderCarId, String pushType, String deploySign, String applyId, String applySn) {
        // Type 0 looks up the order car directly. Types 1 and 2 go through the order-forward
        // endpoint, and other types do nothing.
        if (type == 0) {
            openJiaoChe(context, orderCarId);
        } else if (1 == type || 2 == type) {
            openRentCheckDetail(context, sn, orderId, orderCarId, pushType, deploySign, applyId, applySn, type);
        }
    }

    /**
     * 教车
     *
     * @param orderCarId
     */
    private static void openJiaoChe(final Context context, final String orderCarId) {
        // An empty or null orderCarId skips the lookup entirely.
        if (JsonUtils.isEmpty(orderCarId)) {
            //该消息没有携带OrderCarId,跳转到教车页面
            new DispatchVerifyGovRedirectBridge(context, 2).execute();
        } else {
            //查询教车信息
            Map<String, String> params = new HashMap<>();
            params.put("orderCarId", orderCarId);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> returnMap) {
                    if (map != null) {
                        try {
                            String result = (String) map.get("result");
                            String message = (String) map.get("message");
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                // A missing "model" throws NullPointerException, which the catch
                                // prints, so nothing opens.
                                String model = map.get("model").toString();
                                JiaoCheBean auxiliaryBean = JsonUtils.getGson().fromJson(model, JiaoCheBean.class);
                                String orderCarStatus = null;
                                // A null bean opens nothing and shows no toast. A null
                                // getOrderBaseVO in either start call throws and is caught below.
                                if (auxiliaryBean != null) {
                                    orderCarStatus = auxiliaryBean.getOrderCarStatus();
                                    // END passes noOpCheckCallback and false, while RETURN passes
                                    // a null callback and true. The four string arguments are
                                    // identical in both calls.
                                    if ("END".equals(orderCarStatus)) {
                                        CarStatusCompleteActivity.start(context, orderCarId, auxiliaryBean.getOrderBaseVO().getOrderSn(), auxiliaryBean.getOrderBaseVO().getOrderId(), "0", "1", "0", "1", auxiliaryBean, noOpCheckCallback, false);
                                    } else if ("RETURN".equals(orderCarStatus)) {
                                        CarStatusCompleteActivity.start(context, orderCarId, auxiliaryBean.getOrderBaseVO().getOrderSn(), auxiliaryBean.getOrderBaseVO().getOrderId(), "0", "1", "0", "1", auxiliaryBean, null, true);
                                    } else {
                                        // Any status other than END or RETURN, including null,
                                        // gets the status-changed toast.
                                        CommonUtils.showToast(context, context.getResources().getString(R.string.order_status_changed));
                                    }
                                }

                            } else {
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                    CommonUtils.showToast(context, message);
                                }
                                // Mode is restored only when the lookup fails. A successful lookup
                                // leaves mode 0 in place.
                                OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Mode 0 is applied before the request and is left in place on success.
            OrganSwitchManager.getInstance().applyMode(context, 0);
            requestTask.execute(CarEasyApiConstants.findOrderCarAuxiliaryInfoUrl, params);

        }
    }


    /**
     * 完善页面相关信息
     *
     * @param context
     * @param type
     */
    private static void loadFormComplete(final Context context, int type) {
        // Any type other than 1 or 2 leaves the mode unchanged, but dispatchPush only calls this
        // for those two.
        if (1 == type) {
            OrganSwitchManager.getInstance().applyMode(context, 1);
        } else if (2 == type) {
            OrganSwitchManager.getInstance().applyMode(context, 2);
        }

        RequestTask requestTask = new RequestTask(context, null);
        // Mode 2 differs from the mode 0 used by the order lookups, and the request carries no
        // parameters.
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> returnMap) {
                // Unlike the other callbacks there is no null check. The map is passed to
                // applyOrderConfig as received.
                try {
                    OrderConfigHelper.applyOrderConfig(context, map);
                    // Reached only when applyOrderConfig does not throw. A thrown exception skips
                    // this line, so the flag stays true.
                    formCompletePending = false;
                } catch (Exception e) {
                    Log.e(logTag, "postFormComplete: ", e);
                }
            }
        });
        // Issued without a parameter map, unlike the order requests.
        requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);
    }


    /**
     * Same fallback test and parameters as openRentDetail, but the fallback bridge uses page 2. On
     * success, it opens the rent-platform return-check screen chosen by forwardType.
     */
    private static void openRentCheckDetail(final Context context, final String sn, final String orderId, final String orderCarId, final String pushType, final String deploySign, final String applyId, final String applySn, final int type) {
        if (JsonUtils.isEmpty(orderId) && JsonUtils.isEmpty(orderCarId) && JsonUtils.isEmpty(applyId) && JsonUtils.isEmpty(applySn)) {
            new RentDispatchNetRedirectBridge(context, 2, deploySign, type).request(context, true, CarEasyApiConstants.organSwitchDetailUrl);
        } else {
            Map<String, String> params = new HashMap();
            params.put("sn", sn);
            params.put("orderId", orderId);
            params.put("orderCarId", orderCarId);
            params.put("pushtype", pushType);
            params.put("deploySign", deploySign);
            params.put("applyId", applyId);
            params.put("applySn", applySn);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> returnMap) {
                    if (map != null) {
                        try {
                            String result = (String) map.get("result");
                            String message = (String) map.get("message");
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                String model = map.get("model").toString();
                                Map<String, Object> modelMap = JsonUtils.toMap(model);
                                String forwardType = (String) modelMap.get("forwardType");
                                String orderEntry = (String) modelMap.get("orderEntry");
                                // orderBasePO is a nested JSON string. orderSn and orderId come
                                // from it rather than from the push arguments, and a missing
                                // orderBasePO ends in the catch block.
                                String orderBasePOJson = (String) modelMap.get("orderBasePO");
                                Map<String, Object> mapProtocol = JsonUtils.toMap(orderBasePOJson);

                                String orderSn = (String) mapProtocol.get("orderSn");
                                String orderIdStr = (String) mapProtocol.get("orderId");


                                // The screen receives a bean built here, not one from the server.
                                // It holds only orderId from the reply, orderCarId from the push,
                                // and orderEntry.
                                com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean orderCarAuxiliaryPO = new com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean();

                                orderCarAuxiliaryPO.setOrderId(orderIdStr);
                                orderCarAuxiliaryPO.setOrderCarId(orderCarId);
                                com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean.OrderBaseVOBean orderBaseVO = new com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean.OrderBaseVOBean();
                                orderBaseVO.setOrderEntry(orderEntry);
                                orderCarAuxiliaryPO.setOrderBaseVO(orderBaseVO);


                                // This is the rent-platform CarStatusCompleteActivity, not the one
                                // imported above. The waiting case passes orderEntry and false,
                                // while the checked case passes an empty entry and true.
                                if ("RETURN_CAR_WAIT_CHECK_DETAIL".equals(forwardType)) {
                                    com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.CarStatusCompleteActivity.start(context, orderSn, orderIdStr, "0", "1", "0", "1", orderCarAuxiliaryPO, null, orderEntry, false);
                                } else if ("RETURN_CAR_HAS_CHECK_DETAIL".equals(forwardType)) {
                                    com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.CarStatusCompleteActivity.start(context, orderSn, orderIdStr, "0", "1", "0", "1", orderCarAuxiliaryPO, null, "", true);
                                } else {
                                    // Any other forwardType, including null, gets the
                                    // status-changed toast.
                                    CommonUtils.showToast(context, context.getResources().getString(R.string.order_status_changed));
                                }


                            } else {
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                    CommonUtils.showToast(context, message);
                                }
                                // Only the failure path restores the user's mode.
                                OrganSwitchManager.getInstance().applyMode(context, OrganSwitchManager.userType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The mode here follows the type argument, as in openRentDetail. For any other type,
            // the mode stays whatever it was before.
            if (1 == type) {
                OrganSwitchManager.getInstance().applyMode(context, 1);
            } else if (2 == type) {
                OrganSwitchManager.getInstance().applyMode(context, 2);
            }
            // Posts to the same orderForwardUrl as openRentDetail. Only the forwardType values
            // handled in the callback differ.
            requestTask.execute(CarEasyApiConstants.orderForwardUrl, params);
        }
    }
}
