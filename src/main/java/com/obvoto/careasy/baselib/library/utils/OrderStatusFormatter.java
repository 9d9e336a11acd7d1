/*
 * Sets a status label and color on a TextView for an order status code. Each known code picks one
 * string resource, wraps it in the leftbracket/rightbracket resources and applies color c1.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;

public class OrderStatusFormatter {

    /**
     * 按订单状态设置带括号的状态文本及颜色。
     *
     * @param context     Context，用于获取资源
     * @param orderStatus 订单状态标识（如 "START", "END" 等）
     * @param textView    目标 TextView
     */
    public static void setStatusText(Context context, String orderStatus, TextView textView) {
        // Matching is case-sensitive. A null status throws NullPointerException from the String
        // switch, and an unknown code leaves the TextView unchanged.
        switch (orderStatus) {
            case "START":
                // Every case sets the same color c1; only the middle string resource differs
                // between cases.
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.ordercarstatus_start)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;

            case "END":
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.ordercarstatus_end)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;

            case "WAITSTART":
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.ordercarstatus_waitstart)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;

            case "WAIT_RETURN_CHECK":
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.ordercarstatus_wait_return_check)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;

            // From here on, the resource names do not mirror the status code, so check the
            // resource to see which label a code shows.
            case "WASTE":
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.feidanstr)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;

            // RETURN and TRANSFER_CANCEL both take their labels from the carstatusfordiaodu
            // resources.
            case "RETURN":
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.carstatusfordiaodu2)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;

            case "CANCEL":
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.revoke_car)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;

            case "TRANSFER_CANCEL":
                textView.setText(context.getResources().getString(R.string.leftbracket)
                        + context.getResources().getString(R.string.carstatusfordiaodu5)
                        + context.getResources().getString(R.string.rightbracket));
                textView.setTextColor(context.getResources().getColor(R.color.c1));
                break;
        }
    }
}
