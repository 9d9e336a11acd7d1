/*
 * Colors status text for refueling lists. Two methods set a TextView's color directly from the pay
 * status codes (NEWAPPLY, REJECT, APPROVE, SUCCESS, GOFUEL, ARRIVESATAION, TOBECONFIRMED).
 * getStatusColor returns a color int for the order status codes (NEWAPPLY through CANCEL). Every
 * color comes from baselib color resources through the context's Resources.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import android.content.Context;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

public class StatusColors {
    public static void setStatusTextColor(Context context, TextView textView, String status) {
        // The status must be non-null, because switching on a null String throws
        // NullPointerException. NEWAPPLY and TOBECONFIRMED share c2. APPROVE, SUCCESS and any
        // unlisted code all get c3.
        switch (status) {
            case "NEWAPPLY":
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "REJECT":
                textView.setTextColor(context.getResources().getColor(R.color.c9));
                break;
            case "APPROVE":
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
            case "SUCCESS":
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
            case "GOFUEL":
                textView.setTextColor(context.getResources().getColor(R.color.color_3dcc6d));
                break;
            case "ARRIVESATAION":
                textView.setTextColor(context.getResources().getColor(R.color.c4));
                break;
            case "TOBECONFIRMED":
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            default:
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
        }
    }

    public static void setStatusTextColorDark(Context context, TextView textView, String status) {
        // This differs from setStatusTextColor in three ways: APPROVE gets c5 instead of c3,
        // CANCEL is listed with c9, and unlisted codes fall to c9 instead of c3. A null status
        // throws NullPointerException here too.
        switch (status) {
            case "NEWAPPLY":
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "REJECT":
                textView.setTextColor(context.getResources().getColor(R.color.c9));
                break;
            case "TOBECONFIRMED":
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "APPROVE":
                textView.setTextColor(context.getResources().getColor(R.color.c5));
                break;
            case "GOFUEL":
                textView.setTextColor(context.getResources().getColor(R.color.color_3dcc6d));
                break;
            case "ARRIVESATAION":
                textView.setTextColor(context.getResources().getColor(R.color.c4));
                break;
            case "SUCCESS":
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
            case "CANCEL":    //已取消
                textView.setTextColor(context.getResources().getColor(R.color.c9));
                break;
            default:
                textView.setTextColor(context.getResources().getColor(R.color.c9));
                break;
        }
    }

    public static int getStatusColor(Context context, String str) {
        int color;

        // With no context, the method returns 0, which as a color int is fully transparent black
        // rather than a resource color.
        if (context == null) return 0;
        // An empty status gets c3, while a non-empty unknown code falls to the default c5.
        if (JsonUtils.isEmpty(str)) return context.getResources().getColor(R.color.c3);

        switch (str) {
            case "NEWAPPLY":    //新申请（刚提交还未审核）
                // NEWAPPLY, EXAMINING, SETOUT and TOBECONFIRMED all share c4.
                color = context.getResources().getColor(R.color.c4);
                break;
            case "EXAMINING":   //审核中
                color = context.getResources().getColor(R.color.c4);
                break;
            case "REJECT":      //已拒绝
                // REJECT and CANCEL share c2, and EXAMINED, FINISHED and the default share c5.
                color = context.getResources().getColor(R.color.c2);
                break;
            case "EXAMINED":    //待实施
                color = context.getResources().getColor(R.color.c5);
                break;
            case "SETOUT":      //出发
                color = context.getResources().getColor(R.color.c4);
                break;
            case "ARRIVE":      //到达站点
                color = context.getResources().getColor(R.color.color_3DCC6D);
                break;
            case "TOBECONFIRMED":   //待确认
                color = context.getResources().getColor(R.color.c4);
                break;
            case "FINISHED":    //已完成
                color = context.getResources().getColor(R.color.c5);
                break;
            case "CANCEL":    //已取消
                color = context.getResources().getColor(R.color.c2);
                break;
            default:
                color = context.getResources().getColor(R.color.c5);
                break;
        }

        return color;
    }
}
