/*
 * Turns a tapped message into a screen. dispatch picks a handler by message type, and most
 * handlers then switch the organisation mode through OrganSwitchManager, send one request and
 * choose an activity from the status fields in the reply. Maintenance messages first compare the
 * stored user id, then fetch the repair application and pick the winning quote before opening an
 * ARouter page. Trip reminders fetch an order status, while application messages go to one of two
 * status queries chosen by style. Every request callback that gets a non-success result shows the
 * server message when it is usable and resets the mode to OrganSwitchManager.userType. Each mode
 * switch is made before execute is called.
 */
package com.obvoto.careasy.baselib.base.mymessage.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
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
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息点击路由分发器
 */
class MessageRouter {

    /**
     * 根据消息类型分发到对应的处理方法
     *
     * @param mContext    上下文
     * @param deploySign  部署标识（含ZKML_PERSON时不处理）
     * @param style       模式
     * @param type        消息类型
     * @param applySn     申请单号
     * @param orderNo     订单号
     * @param models      额外参数
     * @param apptype     跳转标识（isCheck/isSign）
     * @param applyUserId 申请人id
     * @param organId     组织id
     * @param organName   组织名称
     */
    static void dispatch(Context mContext, String deploySign, int style, String type,
                         String applySn, String orderNo, String models, String apptype,
                         String applyUserId, String organId, String organName) {
        // Eight application-event types share processRentOrder keyed by applySn, the two trip
        // reminders use orderNo instead, and any type not listed falls to default and does
        // nothing, with no toast.
        switch (type) {
            // 审核未通过
            case "CHECKNOPASS":
                // Only deploySign, style and applySn are forwarded for these types; orderNo,
                // models and the user and organisation arguments are not used on this path.
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 派单成功
            case "SENDCARSUCCESS":
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 加派车辆
            case "ADDSENDCAR":
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 请评价
            case "REMINDEVALUATION":
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 申请已取消
            case "APPLYCANCEL":
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 派单更改
            case "SENDCARCHANGE":
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 派单撤销
            case "SENDCARREVOKE":
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 订单退回
            case "CARSENDBACK":
                processRentOrder(mContext, deploySign, style, applySn);
                break;
            // 出车提醒
            case "SENTCAR":
                // Trip reminders look the order up by orderNo rather than by the application
                // number, and deploySign is not checked for them.
                orderStatusInfo(mContext, orderNo, style);
                break;
            // 行程提醒
            case "DRIVEROUTCAR":
                orderStatusInfo(mContext, orderNo, style);
                break;
            // 维保申请
            case "REPAIRMANAGE":
                // models is only tested for emptiness and is not passed on; when it is empty the
                // user sees the not-supported toast and no request is made. apptype becomes the
                // isCheck/isSign selector used later by openWeiBaoDetail.
                if (!JsonUtils.isEmpty(models)) {
                    processWeiBaoBySource(mContext, deploySign, applySn, style, apptype, applyUserId, organId, organName);
                } else {
                    CommonUtils.showToast(mContext, mContext.getString(R.string.message_not_support_tip));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理维保消息
     *
     * @param mContext   上下文
     * @param deploySign 部署标识
     * @param applySn    申请id
     * @param style      模式
     * @param str        跳转标识（isCheck/isSign）
     * @param userId     用户id
     * @param organId    组织id
     * @param organName  组织名称
     */
    private static void processWeiBaoBySource(Context mContext, String deploySign, String applySn, int style,
                                              String str, String userId, String organId, String organName) {
        // The id stored under applyUserId in the user_info_car preferences must be non-empty and
        // equal the message's applyUserId; otherwise no request is made and a toast asks the user
        // to switch to organName.
        String currentUserId = CommonUtils.getPreferences(mContext, "user_info_car").getString("applyUserId", "");
        if (!JsonUtils.isEmpty(currentUserId) && TextUtils.equals(currentUserId, userId)) {
            HttpRequestTask task = new HttpRequestTask(mContext, null);
            // The request body carries the user, the organisation, the application id taken from
            // applySn, and deploySign; isNeedInterceptUrl is always set to YES.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", userId);
            map.put("organId", organId);
            map.put("applyId", applySn);
            map.put("isNeedInterceptUrl", "YES");
            map.put("deploySign", deploySign);
            task.setRequestMode(0);
            task.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> response) {
                    String result = (String) response.get("result");
                    String message = (String) response.get("message");
                    // Any result other than "success" stops here. The server message is shown only
                    // when that message is present and is not the text "null". The mode is always
                    // reset to the user's own type.
                    if (!result.equals("success")) {
                        if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(mContext, message);
                        }
                        OrganSwitchManager.getInstance().applyMode(mContext, OrganSwitchManager.userType);
                        return;
                    }
                    // On success the model field is a JSON string holding the two jump flags and
                    // applyBaseDTO, which is itself a JSON string and is parsed a second time
                    // below.
                    Map<String, Object> map = JsonUtils.toMap((String) response.get("model"));
                    // isCheckToJump and isSignToJump are passed unchanged to openWeiBaoDetail,
                    // where only the value NO turns the bottom button on.
                    String isCheckToJump = (String) map.get("isCheckToJump");
                    String isSignToJump = (String) map.get("isSignToJump");
                    Map<String, Object> applyBaseDTO = JsonUtils.toMap((String) map.get("applyBaseDTO"));
                    // Without applyBaseDTO there is no application data, so no page opens and no
                    // toast is shown; the mode set before the request is left as it is.
                    if (applyBaseDTO == null) {
                        return;
                    }
                    String applyStatus = (String) applyBaseDTO.get("status");
                    boolean mIsShowHistory = false;

                    // Statuses NEWAPPLY, CHECKED, CHECKREJECT, QUOTE and BIDED keep the full quote
                    // list; any other status, or an empty one, leaves mIsShowHistory false so that
                    // quotes which did not win are removed below.
                    if (!JsonUtils.isEmpty(applyStatus)) {
                        if (TextUtils.equals(applyStatus, "NEWAPPLY")
                                || TextUtils.equals(applyStatus, "CHECKED")
                                || TextUtils.equals(applyStatus, "CHECKREJECT")
                                || TextUtils.equals(applyStatus, "QUOTE")
                                || TextUtils.equals(applyStatus, "BIDED")) {
                            mIsShowHistory = true;
                        }
                    }
                    // applyOrderList arrives as a JSON string of quotes; if it parses to null or
                    // an empty list, both loops are skipped and mapplyOrderId stays empty.
                    List<WeiBaoApplyOrderBean.ApplyOrderListBean> applyOrderList =
                            JsonUtils.fromJson((String) applyBaseDTO.get("applyOrderList"),
                                    new TypeToken<List<WeiBaoApplyOrderBean.ApplyOrderListBean>>() {
                                    });
                    // An empty mapplyOrderId is still passed on to the detail page when no quote
                    // has win set to YES.
                    String mapplyOrderId = "";
                    if (applyOrderList != null && applyOrderList.size() != 0) {
                        // 只保留中标的报价单
                        if (!mIsShowHistory) {
                            // Removing an element shifts the rest left, so i-- makes the next pass
                            // re-check the same index. Example: win values [YES, null, NO, YES]
                            // become [YES, YES] after this loop, since null and NO are both
                            // removed.
                            for (int i = 0; i < applyOrderList.size(); i++) {
                                if (!JsonUtils.isEmpty(applyOrderList.get(i).getWin())) {
                                    if (!TextUtils.equals("YES", applyOrderList.get(i).getWin())) {
                                        applyOrderList.remove(i);
                                        i--;
                                    }
                                } else {
                                    applyOrderList.remove(i);
                                    i--;
                                }
                            }
                        }
                        // The first quote whose win is YES supplies applyOrderId; in the example
                        // above that is the first element. When the full list was kept,
                        // non-winning quotes are skipped here, and if none won the id stays empty.
                        for (int i = 0; i < applyOrderList.size(); i++) {
                            if (!JsonUtils.isEmpty(applyOrderList.get(i).getWin())) {
                                if (TextUtils.equals("YES", applyOrderList.get(i).getWin())) {
                                    mapplyOrderId = applyOrderList.get(i).getApplyOrderId();
                                    break;
                                }
                            }
                        }
                    }
                    // applyId, areaId and taskId come from applyBaseDTO in the reply, not from the
                    // arguments of the message.
                    String applyIdText = (String) applyBaseDTO.get("applyId");
                    String areaId = (String) applyBaseDTO.get("areaId");
                    String taskId = (String) applyBaseDTO.get("taskId");
                    // str is the apptype from dispatch and decides which detail page, if any,
                    // opens.
                    openWeiBaoDetail(str, isCheckToJump, isSignToJump, mapplyOrderId,
                            applyIdText, areaId, taskId, mContext);
                }
            });

            // Styles 0, 1 and 2 each apply the matching mode before the request is executed; any
            // other style value leaves the mode unchanged.
            if (style == 0) {
                OrganSwitchManager.getInstance().applyMode(mContext, 0);
            } else if (1 == style || 2 == style) {
                if (1 == style) {
                    OrganSwitchManager.getInstance().applyMode(mContext, 1);
                } else if (2 == style) {
                    OrganSwitchManager.getInstance().applyMode(mContext, 2);
                }
            }
            // The callback is set before execute is called, and the failure branch inside it
            // resets the mode to OrganSwitchManager.userType.
            task.execute(CarEasyApiConstants.repairApplyInfoUrl, map);
        } else {
            // organName is formatted into the message_switch_organ_tip string resource so the
            // toast names the organisation to switch to.
            CommonUtils.showToast(mContext, mContext.getString(R.string.message_switch_organ_tip, organName));
        }
    }

    /**
     * 跳转到维保详情页面
     */
    private static void openWeiBaoDetail(String str, String isCheckToJump, String isSignToJump,
                                          String mapplyOrderId, String applyIdText, String areaId,
                                          String taskId, Context mContext) {
        // Only the values isCheck and isSign open a page; a null, empty or any other str does
        // nothing.
        if (!JsonUtils.isEmpty(str)) {
            if (TextUtils.equals(str, "isCheck")) {
                // The review page gets the history, new-apply and cancel flags all set false, plus
                // the winning quote id, which may be empty.
                Bundle bundle = new Bundle();
                bundle.putString("applyId", applyIdText);
                bundle.putString("taskId", taskId);
                bundle.putBoolean("mIsShowHistory", false);
                bundle.putBoolean("mIsNewApply", false);
                bundle.putString("applyOrderId", mapplyOrderId);
                bundle.putBoolean("mCanCancel", false);

                // mIsShowBottomButton is true only when isCheckToJump is exactly NO; YES, any
                // other text and an empty value all give false. Example: NO gives true, YES gives
                // false, null gives false.
                if (!JsonUtils.isEmpty(isCheckToJump)) {
                    if (TextUtils.equals("NO", isCheckToJump)) {
                        bundle.putBoolean("mIsShowBottomButton", true);
                    } else if (TextUtils.equals("YES", isCheckToJump)) {
                        bundle.putBoolean("mIsShowBottomButton", false);
                    } else {
                        bundle.putBoolean("mIsShowBottomButton", false);
                    }
                } else {
                    bundle.putBoolean("mIsShowBottomButton", false);
                }
                // The target is named by an ARouter path string, so ARouter resolves the activity
                // at navigation time instead of an imported class.
                ARouter.getInstance().build("/weibao/WeiBaoShenHeDetailActivity").with(bundle).navigation(mContext);

            } else if (TextUtils.equals(str, "isSign")) {
                // The sign page also receives areaId and mIsQianPiCanModifyOrder set false, and
                // unlike the review page it gets no mIsNewApply flag.
                Bundle bundle = new Bundle();
                bundle.putString("applyId", applyIdText);
                bundle.putString("applyOrderId", mapplyOrderId);
                bundle.putString("taskId", taskId);
                bundle.putBoolean("mIsShowHistory", false);
                bundle.putBoolean("mIsQianPiCanModifyOrder", false);
                bundle.putString("areaId", areaId);
                bundle.putBoolean("mCanCancel", false);

                // Same rule as the review page, keyed on isSignToJump: only the exact value NO
                // shows the bottom button.
                if (!JsonUtils.isEmpty(isSignToJump)) {
                    if (TextUtils.equals("NO", isSignToJump)) {
                        bundle.putBoolean("mIsShowBottomButton", true);
                    } else if (TextUtils.equals("YES", isSignToJump)) {
                        bundle.putBoolean("mIsShowBottomButton", false);
                    } else {
                        bundle.putBoolean("mIsShowBottomButton", false);
                    }
                } else {
                    bundle.putBoolean("mIsShowBottomButton", false);
                }
                ARouter.getInstance().build("/weibao/WeiBaoQianPiDetailActivity").with(bundle).navigation(mContext);
            }
        }
    }

    /**
     * 查询订单状态
     *
     * @param mContext 上下文
     * @param orderNo  订单id
     * @param style    模式
     */
    private static void orderStatusInfo(Context mContext, String orderNo, int style) {
        // The order is looked up under orderId, filled from the message's orderNo.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderNo);
        RequestTask task = new RequestTask(mContext, null);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // A null response is ignored, and any exception while reading the reply is caught
                // and printed, so in both cases neither a page nor a toast appears.
                if (response != null) {
                    try {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            Map<String, Object> map = JsonUtils.toMap((String) response.get("model"));
                            // model is parsed from a JSON string and only its orderStatus is read.
                            String orderStatus = (String) map.get("orderStatus");

                            // An empty status or the literal text null is handled like any other
                            // non-matching status and only shows the order_status_changed toast.
                            if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus)) {
                                // Only DISPACH and RUNNING, matched exactly as written, open the
                                // order detail; every other status shows the toast.
                                if (TextUtils.equals("DISPACH", orderStatus)
                                        || TextUtils.equals("RUNNING", orderStatus)) {
                                    openOnlineTravelOrder(mContext, orderNo);
                                } else {
                                    CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.order_status_changed));
                                }
                            } else {
                                CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.order_status_changed));
                            }
                        } else {
                            // On failure the server message is shown only when it is non-empty and
                            // not the text null, and the mode is reset to
                            // OrganSwitchManager.userType whether or not a toast appears.
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showToast(mContext, message);
                            }
                            OrganSwitchManager.getInstance().applyMode(mContext, OrganSwitchManager.userType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Unlike the other handlers, style 0 does not switch the mode here; only 1 and 2 do, and
        // other styles leave it unchanged.
        if (1 == style) {
            OrganSwitchManager.getInstance().applyMode(mContext, 1);
        } else if (2 == style) {
            OrganSwitchManager.getInstance().applyMode(mContext, 2);
        }
        task.execute(CarEasyApiConstants.obtOrderStatusByOrderIdUrl, map);
    }

    /**
     * 打开在线出行订单详情
     *
     * @param mContext 上下文
     * @param orderNo  订单id
     */
    private static void openOnlineTravelOrder(Context mContext, String orderNo) {
        Bundle bundle = new Bundle();
        // The order id is passed under the key mOrderId to the ARouter path below.
        bundle.putString("mOrderId", orderNo);
        ARouter.getInstance().build("/personaltravel/order/activity/OnlineTravelOrderDetailActivity")
                .with(bundle).navigation(mContext);
    }

    /**
     * 处理申请类消息（根据style分发到orderStatusOfApply或applyStatusInfo）
     */
    private static void processRentOrder(Context mContext, String deploySign, int style, String applySn) {
        // Messages are skipped entirely when deploySign contains ZKML_PERSON; a null or empty
        // deploySign is let through because TextUtils.isEmpty is checked first.
        if (TextUtils.isEmpty(deploySign) || !deploySign.contains("ZKML_PERSON")) {
            // Style 0 uses the combined application and order query, styles 1 and 2 use the
            // application query, and any other style does nothing and shows nothing.
            if (style == 0) {
                orderStatusOfApply(applySn, mContext, style);
            } else if (1 == style || 2 == style) {
                applyStatusInfo(applySn, mContext, style);
            }
        }
    }

    /**
     * 申请状态查询（style为1或2时）
     *
     * @param applySn  申请id
     * @param mContext 上下文
     * @param style    模式
     */
    private static void applyStatusInfo(String applySn, Context mContext, int style) {
        Map<String, Object> map = new HashMap<>();
        // The query is keyed by applySn alone.
        map.put("applySn", applySn);
        RequestTask task = new RequestTask(mContext, null);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                if (response != null) {
                    try {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            // model is a JSON string; orderStatusApp picks the page, while
                            // flowStatus is consulted only when orderStatusApp is empty or the
                            // text null.
                            Map<String, Object> map1 = JsonUtils.toMap((String) response.get("model"));
                            String applyId = (String) map1.get("applyId");
                            String apply_status = (String) map1.get("flowStatus");

                            String applyStatus = (String) map1.get("orderStatusApp");
                            String orderCarVOList = (String) map1.get("orderCarVOList");

                            // The last string argument varies per branch: CHECKING opens the apply
                            // page with 0 and CANCEL with 1, while REJECT, REVOKE and WASTE open
                            // the order list with 3, 4 and 5.
                            if (!TextUtils.isEmpty(applyStatus) && !TextUtils.equals("null", applyStatus)) {
                                if ("CHECKING".equals(applyStatus)) {
                                    // 待确认->跳到申请详情页面
                                    NewVersionRentMyOrderApplyActivity.launch(mContext, applySn, applyId, "0");
                                } else if ("DISPATCHING".equals(applyStatus)) {
                                    // 已确认->跳到调度订单详情第一个tab页面
                                    String orderId = (String) map1.get("orderId");
                                    // orderCarVOList is a JSON string of cars; a null or empty
                                    // list opens the order list with 0, while one or more cars
                                    // open the start detail with 0.
                                    List<MyOrderBean.OrderCarVOListBean> orderCarVOLists =
                                            JsonUtils.fromJson(orderCarVOList,
                                                    new TypeToken<List<MyOrderBean.OrderCarVOListBean>>() {
                                                    });
                                    if (orderCarVOLists == null || orderCarVOLists.size() == 0) {
                                        // 跳到调度订单列表
                                        NewVersionRentMyOrderActivity.start(mContext, applySn, orderId, "0");
                                    } else {
                                        RentNewOrderCarDetailStartActivity.start(mContext, orderId, "0");
                                    }
                                } else if ("SERVICING".equals(applyStatus)) {
                                    // 服务中->跳到调度订单详情第二个tab页面
                                    String orderId = (String) map1.get("orderId");
                                    // The orderId passed here is read from the response model;
                                    // this handler never uses the message's orderNo.
                                    RentNewOrderCarDetailStartActivity.start(mContext, orderId, "1");
                                } else if ("FINISHED".equals(applyStatus)) {
                                    // 已完成->调度订单详情页面
                                    String orderId = (String) map1.get("orderId");
                                    // The finish page receives applySn as well as the orderId from
                                    // the model.
                                    RentNewOrderCarDetailFinishActivity.openDetailWithIdenNo(mContext, applySn, orderId, "0");
                                } else if ("CANCEL".equals(applyStatus)) {
                                    // 已取消->跳到申请详情的已取消页面
                                    NewVersionRentMyOrderApplyActivity.launch(mContext, applySn, applyId, "1");
                                } else if ("REJECT".equals(applyStatus)) {
                                    // 已驳回->跳到调度订单列表的已驳回页面
                                    String orderId = (String) map1.get("orderId");
                                    NewVersionRentMyOrderActivity.start(mContext, applySn, orderId, "3");
                                } else if ("REVOKE".equals(applyStatus)) {
                                    // 已撤销->跳到调度订单列表的已撤销页面
                                    String orderId = (String) map1.get("orderId");
                                    NewVersionRentMyOrderActivity.start(mContext, applySn, orderId, "4");
                                } else if ("WASTE".equals(applyStatus)) {
                                    // 已作废->跳到调度订单列表的已作废页面
                                    String orderId = (String) map1.get("orderId");
                                    // Any orderStatusApp value outside the eight matched here
                                    // opens no page and shows no toast.
                                    NewVersionRentMyOrderActivity.start(mContext, applySn, orderId, "5");
                                }
                            } else {
                                // With no usable orderStatusApp, only a flowStatus of REJECT opens
                                // a page, the apply page with 2; any other flowStatus does
                                // nothing.
                                if ("REJECT".equals(apply_status)) {
                                    // 审批被驳回-跳到用户申请详情页面已驳回页面
                                    NewVersionRentMyOrderApplyActivity.launch(mContext, applySn, applyId, "2");
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showToast(mContext, message);
                            }
                            // Failure handling matches the other queries: a usable message is
                            // toasted and the mode goes back to OrganSwitchManager.userType.
                            OrganSwitchManager.getInstance().applyMode(mContext, OrganSwitchManager.userType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Mode 1 or 2 is applied before execute; processRentOrder only calls this method with
        // those two styles.
        if (1 == style) {
            OrganSwitchManager.getInstance().applyMode(mContext, 1);
        } else if (2 == style) {
            OrganSwitchManager.getInstance().applyMode(mContext, 2);
        }
        task.execute(CarEasyApiConstants.obtApplyInfoByApplySnUrl, map);
    }

    /**
     * 申请及订单状态查询（style为0时）
     *
     * @param applySn  申请id
     * @param mContext 上下文
     * @param style    模式
     */
    private static void orderStatusOfApply(String applySn, Context mContext, int style) {
        Map<String, Object> map = new HashMap<>();
        // The combined application and order query is keyed by applySn alone.
        map.put("applySn", applySn);
        RequestTask task = new RequestTask(mContext, null);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    if (response != null) {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            Map<String, Object> map1 = JsonUtils.toMap((String) response.get("model"));
                            // model is a JSON string; every field below is read from it as a
                            // string and may be null.
                            String orderEntry = (String) map1.get("orderEntry");
                            String serviceOrganId = (String) map1.get("serviceOrganId");
                            String applyId = (String) map1.get("applyId");
                            String dispatcherPhone = (String) map1.get("dispatcherPhone");
                            String canDispatcher = (String) map1.get("hasOrder");

                            String applyStatus = (String) map1.get("orderStatusApp");

                            String apply_status = (String) map1.get("flowStatus");

                            String otherServiceOrganName = (String) map1.get("serviceOrganName");
                            String applyType = (String) map1.get("applyType");
                            String orderId = (String) map1.get("orderId");
                            String phoneOuterFlowStatus = (String) map1.get("outerFlowStatus");
                            String orderCarVOList = (String) map1.get("orderCarVOList");
                            String proxyPhoneMap = (String) map1.get("phoneMap");

                            // isGreenTravel and isDriverApply depend on different orderEntry
                            // values, so at most one of them is true; when both are false the
                            // general order pages are used.
                            boolean isGreenTravel = false;
                            boolean isDriverApply = false;
                            if (!JsonUtils.isEmpty(orderEntry)) {
                                if (TextUtils.equals(orderEntry, "GREEN_LOGISTICS_CAR")) {
                                    isGreenTravel = true;
                                }
                            }
                            if (!JsonUtils.isEmpty(orderEntry)) {
                                if (TextUtils.equals(orderEntry, "LOGISTIC_SELF_DRIVER_ORGAN")
                                        || TextUtils.equals(orderEntry, "LOGISTIC_SELF_DRIVER_PERSON")) {
                                    isDriverApply = true;
                                }
                            }

                            // A null, empty or literal null applyType leaves carType empty, which
                            // ownCar then treats as not an own company car.
                            String carType = "";
                            if (!TextUtils.isEmpty(applyType) && !TextUtils.equals("null", applyType)) {
                                carType = applyType;
                            }

                            // ownCar always ends up OWNCOMPANYCAR or NOTOWNCOMPANYCAR, so the
                            // later ownCar tests come down to whether applyType was exactly
                            // OWNCOMPANYCAR.
                            String ownCar = "";
                            if (!TextUtils.isEmpty(carType) && "OWNCOMPANYCAR".equals(carType)) {
                                ownCar = "OWNCOMPANYCAR";
                            } else {
                                ownCar = "NOTOWNCOMPANYCAR";
                            }

                            // orderStatusApp picks the branch; when it is empty or the text null,
                            // the flowStatus and outerFlowStatus pair at the end decides instead.
                            if (!TextUtils.isEmpty(applyStatus) && !TextUtils.equals("null", applyStatus)) {
                                if ("CHECKING".equals(applyStatus)) {
                                    // 待确认->跳到申请详情页面待审核页面
                                    if (TextUtils.equals("CHECKING", apply_status)
                                            && TextUtils.equals("NEWAPPLY", phoneOuterFlowStatus)) {
                                        // Only flowStatus CHECKING together with outerFlowStatus
                                        // NEWAPPLY opens the apply page with 3, whatever the entry
                                        // type; otherwise self-driver is checked first, then green
                                        // travel, then the general apply page, each with 0.
                                        NewVersionMyOrderApplyActivity.start(mContext, applySn, applyId, "3", orderEntry);
                                    } else {
                                        if (isDriverApply) {
                                            SelfDriverApplyDetailActivity.start(mContext, applySn, applyId, "0");
                                        } else {
                                            if (isGreenTravel) {//绿色出行
                                                GreenTravelMyOrderApplyActivity.launch(mContext, applySn, applyId, "0");
                                            } else {
                                                NewVersionMyOrderApplyActivity.start(mContext, applySn, applyId, "0", orderEntry);
                                            }
                                        }
                                    }
                                } else if ("DISPATCHING".equals(applyStatus)) {
                                    // 已确认->跳到调度订单的第一个tab页面
                                    List<MyOrderBean.OrderCarVOListBean> orderCarVOLists =
                                            JsonUtils.fromJson(orderCarVOList,
                                                    new TypeToken<List<MyOrderBean.OrderCarVOListBean>>() {
                                                    });
                                    // A null or empty car list opens an order list; a non-empty
                                    // one opens an order detail in the else branch.
                                    if (orderCarVOLists == null || orderCarVOLists.size() == 0) {
                                        // 跳到调度订单列表
                                        if (isGreenTravel) {//绿色出行
                                            // Green travel gets the car-choosing page with 1 and
                                            // no phone data.
                                            GreenTravelChooseCarActivity.launch(mContext, orderId, applySn, "1");
                                        } else {
                                            // For the order list, own company cars keep the
                                            // response dispatcherPhone with whoCall 1.
                                            int whoCall;
                                            if (!TextUtils.isEmpty(ownCar) && "OWNCOMPANYCAR".equals(ownCar)) {
                                                whoCall = 1;
                                            } else {
                                                // Other car types look up phoneMap, a JSON object
                                                // keyed by organisation id, with serviceOrganId.
                                                // Example: phoneMap {org1: 555} and serviceOrganId
                                                // org1 give agentPhone 555, whoCall 0, and 555
                                                // replaces dispatcherPhone; a missing key or the
                                                // text null keeps the response phone with whoCall 1.
                                                Map<String, Object> proxyPhone = JsonUtils.toMap(proxyPhoneMap);
                                                String agentPhone = "";
                                                if (proxyPhone != null) {
                                                    if (proxyPhone.get(serviceOrganId) != null) {
                                                        agentPhone = proxyPhone.get(serviceOrganId).toString();
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(agentPhone) && !TextUtils.equals("null", agentPhone)) {
                                                    whoCall = 0;
                                                    dispatcherPhone = agentPhone;
                                                } else {
                                                    whoCall = 1;
                                                }
                                            }
                                            // This launch overload takes applyId and orderEntry
                                            // but not the service organisation id or name.
                                            NewVersionMyOrderActivity.launch(mContext, applySn, orderId, "0", apply_status, applyType, dispatcherPhone, whoCall, false, applyId, orderEntry);
                                        }

                                    } else {
                                        // 跳到调度订单详情
                                        if (isDriverApply) {
                                            // Person self-driver entries open the order detail
                                            // with 5, organisation self-driver entries with 0.
                                            if (!JsonUtils.isEmpty(orderEntry)) {
                                                if (TextUtils.equals(orderEntry, "LOGISTIC_SELF_DRIVER_PERSON")) {
                                                    SelfDriverOrderDetailActivity.launch(mContext, applySn, orderId, "5", applyType);
                                                } else {
                                                    SelfDriverOrderDetailActivity.launch(mContext, applySn, orderId, "0", applyType);
                                                }
                                            }
                                        } else {
                                            if (isGreenTravel) {//绿色出行
                                                // This green travel call passes orderId in the same
                                                // slot as the other green travel calls here.
                                                GreenTravelChooseCarActivity.launch(mContext, orderId, applySn, "2");
                                            } else {
                                                // whoCall starts at 0 and becomes 1 whenever the
                                                // phone comes from a car rather than from phoneMap.
                                                String canCallDispatcher = "";
                                                int whoCall = 0;
                                                if (!TextUtils.isEmpty(ownCar) && "OWNCOMPANYCAR".equals(ownCar)) {
                                                    // The list is non-empty in this branch, so size() -
                                                    // 1 is the last car; its dispatchUserPhone is
                                                    // offered for own company cars.
                                                    canCallDispatcher = orderCarVOLists.get(orderCarVOLists.size() - 1).getDispatchUserPhone();
                                                    whoCall = 1;
                                                } else {
                                                    // 优先使用服务组织对应的联系电话，没有时使用最后一辆车的派车人电话
                                                    Map<String, Object> proxyPhone = JsonUtils.toMap(proxyPhoneMap);
                                                    String agentPhone = "";
                                                    if (proxyPhone != null) {
                                                        if (proxyPhone.get(serviceOrganId) != null) {
                                                            agentPhone = proxyPhone.get(serviceOrganId).toString();
                                                        }
                                                    }
                                                    // Example: a phoneMap without serviceOrganId leaves
                                                    // agentPhone empty, so the last car's dispatch phone
                                                    // is used and whoCall becomes 1; a usable entry
                                                    // keeps whoCall at 0.
                                                    if (!TextUtils.isEmpty(agentPhone) && !TextUtils.equals("null", agentPhone)) {
                                                        canCallDispatcher = agentPhone;
                                                    } else {
                                                        canCallDispatcher = orderCarVOLists.get(orderCarVOLists.size() - 1).getDispatchUserPhone();
                                                        whoCall = 1;
                                                    }
                                                }
                                                // Variant 0 of the start detail, carrying the phone
                                                // and whoCall chosen above.
                                                NewOrderCarDetailStartActivity.startWithDetails(mContext, applySn, orderId, "0", apply_status, applyType, canCallDispatcher, whoCall);
                                            }

                                        }
                                    }
                                } else if ("SERVICING".equals(applyStatus)) {
                                    // 服务中->跳到调度订单详情第二个tab页面
                                    if (isDriverApply) {
                                        // Self-driver trips in service take the first car's id and
                                        // plate, or empty strings when the list is null or empty.
                                        List<MyOrderBean.OrderCarVOListBean> orderCarVOLists =
                                                JsonUtils.fromJson(orderCarVOList,
                                                        new TypeToken<List<MyOrderBean.OrderCarVOListBean>>() {
                                                        });
                                        String carId = "";
                                        String carPlate = "";
                                        if (orderCarVOLists != null && orderCarVOLists.size() != 0) {
                                            carId = orderCarVOLists.get(0).getOrderCarId();
                                            carPlate = orderCarVOLists.get(0).getCarNo();
                                        }
                                        // Person entries pass 1 and organisation entries pass 0 to
                                        // the start-car page.
                                        if (!JsonUtils.isEmpty(orderEntry)) {
                                            if (TextUtils.equals(orderEntry, "LOGISTIC_SELF_DRIVER_PERSON")) {
                                                SelfDriverStartCarActivity.start(mContext, orderId, "1", applySn, applyType, carPlate, carId);
                                            } else {
                                                SelfDriverStartCarActivity.start(mContext, orderId, "0", applySn, applyType, carPlate, carId);
                                            }
                                        }
                                    } else {
                                        if (isGreenTravel) {//绿色出行
                                            GreenTravelChooseCarActivity.launch(mContext, orderId, applySn, "3");
                                        } else {
                                            // The general in-service page gets an empty phone and
                                            // whoCall 1, without the phoneMap lookup done for
                                            // dispatching orders.
                                            NewOrderCarDetailStartActivity.startWithDetails(mContext, applySn, orderId, "1", apply_status, applyType, "", 1);
                                        }
                                    }
                                } else if ("FINISHED".equals(applyStatus)) {
                                    // 已完成->调度订单详情页面
                                    if (isDriverApply) {
                                        // Self-driver trips use the same finish page as general
                                        // orders but pass 2 instead of 0; green travel has its own
                                        // finish page.
                                        NewOrderCarDetailFinishActivity.launchWithDetails(mContext, applySn, orderId, "2", apply_status, applyType, "", 1);
                                    } else {
                                        if (isGreenTravel) {//绿色出行
                                            GreenTravelFinishActivity.start(mContext, orderId, applySn);
                                        } else {
                                            NewOrderCarDetailFinishActivity.launchWithDetails(mContext, applySn, orderId, "0", apply_status, applyType, "", 1);
                                        }
                                    }
                                } else if ("CANCEL".equals(applyStatus)) {
                                    // 已取消->跳到申请详情页面已取消页面
                                    if (isDriverApply) {
                                        // Cancelled applications open the apply pages with 1,
                                        // chosen by entry type in the same order as for CHECKING.
                                        SelfDriverApplyDetailActivity.start(mContext, applySn, applyId, "1");
                                    } else {
                                        if (isGreenTravel) {//绿色出行
                                            GreenTravelMyOrderApplyActivity.launch(mContext, applySn, applyId, "1");
                                        } else {
                                            NewVersionMyOrderApplyActivity.start(mContext, applySn, applyId, "1", orderEntry);
                                        }
                                    }
                                } else if ("CONSUMER_CANCEL".equals(applyStatus)) {
                                    // CONSUMER_CANCEL has no self-driver branch, so self-driver
                                    // entries fall through to the general order list with 7, which
                                    // also receives serviceOrganId and its name.
                                    if (isGreenTravel) {//绿色出行
                                        GreenTravelMyOrderActivity.start(mContext, applySn, orderId, "7");

                                    } else {
                                        NewVersionMyOrderActivity.launch(mContext, applySn, orderId, "7", apply_status, applyType, "", 1, false, serviceOrganId, otherServiceOrganName, applyId, orderEntry);

                                    }
                                } else if ("REJECT".equals(applyStatus)) {
                                    // 已驳回->跳到调度订单列表已驳回页面
                                    if (!TextUtils.isEmpty(ownCar) && "OWNCOMPANYCAR".equals(ownCar)) {
                                        // Own company cars open the list with 3, keeping the
                                        // response dispatcherPhone and whoCall 1.
                                        NewVersionMyOrderActivity.launch(mContext, applySn, orderId, "3", apply_status, applyType, dispatcherPhone, 1, false, orderEntry);
                                    } else {
                                        Map<String, Object> proxyPhone = JsonUtils.toMap(proxyPhoneMap);
                                        String proxyPhoneStr = "";
                                        if (proxyPhone != null) {
                                            if (proxyPhone.get(serviceOrganId) != null) {
                                                proxyPhoneStr = proxyPhone.get(serviceOrganId).toString();
                                            }
                                        }
                                        // whoCall stays 1 unless phoneMap yields a usable phone
                                        // for serviceOrganId, which then replaces dispatcherPhone
                                        // and sets whoCall to 0.
                                        int whoCall = 1;
                                        if (!TextUtils.isEmpty(proxyPhoneStr) && !TextUtils.equals("null", proxyPhoneStr)) {
                                            dispatcherPhone = proxyPhoneStr;
                                            whoCall = 0;
                                        }
                                        // RENTCAR and SERVICECENTERCAR open the list with 8 plus
                                        // the service organisation fields; other non-own types use
                                        // 3 as own cars do. Example: applyType RENTCAR gives 8,
                                        // while a null applyType gives 3.
                                        if (!JsonUtils.isEmpty(applyType)
                                                && (TextUtils.equals("RENTCAR", applyType) || TextUtils.equals("SERVICECENTERCAR", applyType))) {
                                            NewVersionMyOrderActivity.launch(mContext, applySn, orderId, "8", apply_status, applyType, dispatcherPhone, whoCall, false, serviceOrganId, otherServiceOrganName, applyId, orderEntry);

                                        } else {
                                            NewVersionMyOrderActivity.launch(mContext, applySn, orderId, "3", apply_status, applyType, dispatcherPhone, whoCall, false, orderEntry);
                                        }

                                    }

                                } else if ("REVOKE".equals(applyStatus)) {
                                    // 已撤销->跳到调度订单列表已撤销页面
                                    if (isDriverApply) {
                                        // Self-driver orders open the order detail with 3 when
                                        // revoked and 4 when wasted; others open the list with 4
                                        // and 5, each with an empty phone and whoCall 1.
                                        SelfDriverOrderDetailActivity.launch(mContext, applySn, orderId, "3", applyType);
                                    } else {
                                        NewVersionMyOrderActivity.launch(mContext, applySn, orderId, "4", apply_status, applyType, "", 1, false, orderEntry);
                                    }
                                } else if ("WASTE".equals(applyStatus)) {
                                    // 已作废->跳到调度订单列表已作废页面
                                    if (isDriverApply) {
                                        SelfDriverOrderDetailActivity.launch(mContext, applySn, orderId, "4", applyType);
                                    } else {
                                        NewVersionMyOrderActivity.launch(mContext, applySn, orderId, "5", apply_status, applyType, "", 1, false, orderEntry);
                                    }
                                }
                            } else {
                                // 申请
                                if (TextUtils.equals("REJECT", apply_status)
                                        && TextUtils.equals("REJECT", phoneOuterFlowStatus)) {
                                    // 已驳回-跳到申请详情页面已驳回页面
                                    NewVersionMyOrderApplyActivity.start(mContext, applySn, applyId, "4", orderEntry);
                                } else {
                                    // Unless flowStatus and outerFlowStatus are both REJECT, which
                                    // opens the apply page with 4, the entry type picks the apply
                                    // page opened with 2.
                                    if (isDriverApply) {
                                        SelfDriverApplyDetailActivity.start(mContext, applySn, applyId, "2");
                                    } else {
                                        if (isGreenTravel) {//绿色出行
                                            GreenTravelMyOrderApplyActivity.launch(mContext, applySn, applyId, "2");
                                        } else {
                                            NewVersionMyOrderApplyActivity.start(mContext, applySn, applyId, "2", orderEntry);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Failure handling matches the other queries: a usable message is
                            // toasted and the mode returns to OrganSwitchManager.userType.
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showToast(mContext, message);
                            }
                            OrganSwitchManager.getInstance().applyMode(mContext, OrganSwitchManager.userType);
                        }
                    }
                } catch (Exception e) {
                    // Here the try block also covers the null check, but a null response still
                    // opens nothing; any exception is only printed.
                    e.printStackTrace();
                }
            }
        });

        // Mode 0 is applied before every execute here, whatever style was passed; processRentOrder
        // only calls this method with style 0.
        OrganSwitchManager.getInstance().applyMode(mContext, 0);
        task.execute(CarEasyApiConstants.applyInfoAndOrderInfoUrl, map);
    }
}
