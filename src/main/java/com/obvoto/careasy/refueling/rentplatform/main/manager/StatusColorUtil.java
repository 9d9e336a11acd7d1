/*
 * Sets a TextView's text color from a status key, reading color resources through the Context, in
 * two variants that differ for a few keys. Both methods switch on the status, so a null status
 * throws NullPointerException.
 */
package com.obvoto.careasy.refueling.rentplatform.main.manager;

import android.content.Context;
import android.widget.TextView;

import com.obvoto.careasy.refueling.R;

/**
 * 描述：不同的状态对应不同的颜色。
 *
 */
public class StatusColorUtil {
    /**
     * Unknown keys and CANCEL fall to the default branch shared with REJECT and get R.color.c9;
     * APPROVE and SUCCESS both get c3, and NEWAPPLY and WAITCONFIRM both get c2.
     */
    public static void applyStatusColor(Context context, TextView textView, String status) {
        switch (status) {
            case "APPROVE":
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
            case "REJECT":
            // The position of default does not matter in a Java switch; it only marks where
            // unmatched keys enter, and the break stops them from reaching the SUCCESS case.
            default:
                textView.setTextColor(context.getResources().getColor(R.color.c9));
                break;
            case "SUCCESS":
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
            case "NEWAPPLY":
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "GOFUEL":
                textView.setTextColor(context.getResources().getColor(R.color.color_3dcc6d));
                break;
            case "ARRIVESATAION":
                textView.setTextColor(context.getResources().getColor(R.color.c4));
                break;
            case "WAITCONFIRM":
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;

        }

    }

    /**
     * Differs from applyStatusColor only for APPROVE, which gets c5 instead of c3, and
     * WAITCONFIRM, which gets c4 instead of c2; CANCEL is listed explicitly but gets c9, the same
     * as default.
     */
    public static void applyConfirmStatusColor(Context context, TextView textView, String status) {
        switch (status) {
            case "APPROVE":
                textView.setTextColor(context.getResources().getColor(R.color.c5));
                break;
            case "REJECT":
            default:
                textView.setTextColor(context.getResources().getColor(R.color.c9));
                break;
            case "SUCCESS":
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
            case "NEWAPPLY":
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "GOFUEL":
                textView.setTextColor(context.getResources().getColor(R.color.color_3dcc6d));
                break;
            case "ARRIVESATAION":
                textView.setTextColor(context.getResources().getColor(R.color.c4));
                break;
            case "WAITCONFIRM":
                textView.setTextColor(context.getResources().getColor(R.color.c4));
                break;
            case "CANCEL":
                textView.setTextColor(context.getResources().getColor(R.color.c9));
                break;
        }

    }

}
