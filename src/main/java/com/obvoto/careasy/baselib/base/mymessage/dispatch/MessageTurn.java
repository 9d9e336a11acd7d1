/*
 * Routes a tapped message to a handler chosen by pushType, after deriving a mode from deploySign.
 * Mode 0 covers signs containing "GOV" or "COMPANY", mode 1 those containing "RENT_TOB", and mode
 * 2 all others. The checks run in that order, so a sign such as "GOV_RENT_TOB" gets mode 0. Push
 * types "2" through "7" each go to a different dispatcher that receives the mode; any other type,
 * or an empty pushType or category, does nothing.
 */
package com.obvoto.careasy.baselib.base.mymessage.dispatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;

/**
 * 消息中心和各模块关联跳转方法（通用）
 */

public class MessageTurn {

    /**
     * 消息中心跳转逻辑路由分发
     *
     * @param deploySign 部署标识
     * @param pushType   消息类型
     * @param category   消息的细分类型
     * @param mainApply  关联业务单号
     */
    public static void route(final Context context, final String deploySign, final String pushType, final String category, final String mainApply,
                             final String bussinessType, final String baseUrl, final String category1, final String businessType, final String linkUrl, final String outerUrl, final String url, final String nativeType, final String title) {
        Log.i("MessageTurn", "startSecondaryMessage deploySign: " + deploySign);
        Log.i("MessageTurn", "startSecondaryMessage pushType: " + pushType);
        Log.i("MessageTurn", "startSecondaryMessage category: " + category);
        Log.i("MessageTurn", "startSecondaryMessage sn: " + mainApply);
        // deploySign must be non-null because contains is called on it. For example, "RENT" alone
        // matches neither earlier check and yields mode 2.
        final int mode;
        if (deploySign.contains("GOV") || deploySign.contains("COMPANY")) {
            mode = 0;
        } else if (deploySign.contains("RENT_TOB")) {
            mode = 1;
        } else {
            mode = 2;
        }
        // An empty or missing pushType or category ends routing here, so the category-based
        // switches in the dispatchers never receive an empty category from this path.
        if (TextUtils.isEmpty(StringDefaults.orEmpty(pushType)) || TextUtils.isEmpty(StringDefaults.orEmpty(category))) {
            return;
        }
        // Each handler takes a different subset of the arguments. Only "2" uses the link, URL,
        // native type and title fields, and only "5" uses baseUrl, category1 and businessType.
        switch (pushType) {
            case "2":
                MessageRouter.dispatch(context, deploySign, mode, category, mainApply, bussinessType, linkUrl, outerUrl, url, nativeType, title);
                break;
            case "3":
                MessageDispatcher.handleMessage(context, deploySign, mode, category, mainApply);
                break;
            case "4":
                NoticeRouter.routeNotice(context, deploySign, mode, category, mainApply);
                break;
            case "5":
                PushTypeDispatcherUtil.dispatchPush(context, deploySign, mode, category, mainApply, bussinessType, baseUrl, pushType, category1, businessType);
                break;
            case "6":
                DriverTaskPushDispatcher.dispatchPush(context, deploySign, mode, category, mainApply);
                break;
            case "7":

                NoticeTypeHandler.handleSimpleNotice(context, deploySign, mode, category);
                break;
            default:
                break;
        }
    }
}
