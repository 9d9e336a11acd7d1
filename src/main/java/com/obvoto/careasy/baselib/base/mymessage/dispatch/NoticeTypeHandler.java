/*
 * Handles push type "7" notices by matching the category against a list of known category names.
 * Every branch, including default, ends the switch or returns without further action, so no
 * category opens a page or changes state here.
 */
package com.obvoto.careasy.baselib.base.mymessage.dispatch;

import android.content.Context;

class NoticeTypeHandler {

    /**
     * category must be non-null, because a switch on a null String throws NullPointerException.
     * MessageTurn.route returns before calling this method when the category is empty.
     */
    static void handleSimpleNotice(final Context context, final String deploySign, final int mode, final String category) {
        switch (category) {
            case "ORDERUPDATE":
            case "CHECKPASS":
            case "TASKAFFIRM":
            case "DRIVERARRIVE":
            case "SUBMITEVALUATE":
            case "DUEDATEREMIND":
            case "OVERDUEREMIND":
            case "BUDGETREMIND":
            case "NEWTASK":
            case "ORDERSENDBACK":
            case "CONFIRMTASK":
            case "ORDERCANCEL":
                break;
            case "NEWORDER":
            case "CHECKNOPASS":
            case "SENDCARSUCCESS":
            case "CHANGEORDER":
            case "RETURNCARNOTICE":
            case "RETURNCARSUCCESS":
            case "PAYSUCCESS":
            case "REMINDSENDCAR":
            case "REMINDEVALUATION":
            case "OTHER":
            case "UPDATESENDCAR":
            case "ADDSENDCAR":
            case "COLLECTDESPATCH":
                break;
            case "ADDOILFINISH":
            case "NOTICEBULLETIN":
            case "NEWTEAMAPPLICANT":
            case "REMINDCHECK":
            case "ADDOILAPPLY":
            case "SYSTEMNOTICE":
            default:
                return;
        }
    }
}
