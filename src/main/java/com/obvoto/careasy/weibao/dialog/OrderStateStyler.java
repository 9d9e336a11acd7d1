/*
 * Sets a TextView's text and text color from an order status code by looking up string and color
 * resources for that code. Each approval stage has a pass code and a code ending in "NO", and the
 * boolean picks one of two label sets for those stage codes. The remaining codes have one label
 * each and ignore the flag. Nothing is stored between calls, so callers such as list rows or
 * detail screens can call it whenever a status changes.
 */
package com.obvoto.careasy.weibao.dialog;

import android.content.Context;
import android.widget.TextView;

import com.obvoto.careasy.weibao.R;

/**
 * Holds one stateless static helper, so it can be called without creating an instance.
 */
public class OrderStateStyler {
    /**
     * Gets both values from context.getResources(), so the given context must be able to resolve
     * this module's R.string and R.color entries. The flag matters only for START through END,
     * where true picks the first label resource in each case and false picks the second.
     */
    public static void applyStateStyle(Context context, String status, TextView textView, boolean orderDetail) {
        // A null status throws NullPointerException here, because a String switch reads the value
        // before comparing. An unknown code matches no case and there is no default, so the view
        // keeps whatever text and color it already had.
        switch (status) {
            // START is the only code given color c3, which keeps it apart from the pass and reject
            // colors used for the stage codes below.
            case "START":
                // For example, ("START", true) shows order_not_check and ("START", false) shows
                // noshenpi. In both cases the color is c3.
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.order_not_check));
                else
                    textView.setText(context.getResources().getString(R.string.noshenpi));
                textView.setTextColor(context.getResources().getColor(R.color.c3));
                break;
            // Every stage pass code (ONE, TWO, THREE, FOUR, FIVE, SIX) and END uses color_3DCC6D.
            // Their matching "NO" codes use c2.
            case "ONE":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.one_pass));
                else
                    textView.setText(context.getResources().getString(R.string.one_qianpi_pass));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            // Worked example: ("ONENO", false) sets the text to one_qianpi_reject and the color to
            // c2. ("ONENO", true) sets one_reject with the same color.
            case "ONENO":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.one_reject));
                else
                    textView.setText(context.getResources().getString(R.string.one_qianpi_reject));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "TWO":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.two_pass));
                else
                    textView.setText(context.getResources().getString(R.string.two_qianpi_pass));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "TWONO":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.two_reject));
                else
                    textView.setText(context.getResources().getString(R.string.two_qianpi_reject));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "THREE":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.three_pass));
                else
                    textView.setText(context.getResources().getString(R.string.three_qianpi_pass));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "THREENO":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.three_reject));
                else
                    textView.setText(context.getResources().getString(R.string.three_qianpi_reject));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "FOUR":
                // Both branches here follow the same two-label pattern as the other stages. Note
                // that the second label's resource name, four_qianpi__pass, contains a double
                // underscore.
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.four_pass));
                else
                    textView.setText(context.getResources().getString(R.string.four_qianpi__pass));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "FOURNO":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.four_reject));
                else
                    textView.setText(context.getResources().getString(R.string.four_qianpi_reject));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "FIVE":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.five_pass));
                else
                    textView.setText(context.getResources().getString(R.string.five_qianpi_pass));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "FIVENO":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.five_reject));
                else
                    textView.setText(context.getResources().getString(R.string.five_qianpi_reject));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            case "SIX":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.six_pass));
                else
                    textView.setText(context.getResources().getString(R.string.six_qianpi_pass));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "SIXNO":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.six_reject));
                else
                    textView.setText(context.getResources().getString(R.string.six_qianpi_reject));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            // END closes the staged codes. With the flag set it shows oil_pass_shenhe, otherwise
            // qianpi_pass, always with the pass color.
            case "END":
                if (orderDetail)
                    textView.setText(context.getResources().getString(R.string.oil_pass_shenhe));
                else
                    textView.setText(context.getResources().getString(R.string.qianpi_pass));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            // From here on, every case sets one label whatever the flag is. NEWAPPLY, NODEAL and
            // REPAIR share color c5.
            case "NEWAPPLY":
                textView.setText(context.getResources().getString(R.string.new_apply));
                textView.setTextColor(context.getResources().getColor(R.color.c5));
                break;
            case "CHECKED":
                textView.setText(context.getResources().getString(R.string.jiaocarhasverify));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            // CHECKREJECT uses the same c2 color as the stage reject codes.
            case "CHECKREJECT":
                textView.setText(context.getResources().getString(R.string.sendback_shenhe));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
            // QUOTE, BIDED, DEAL, RETURNED, ACCEPT and FINISH each set their own label with
            // color_3DCC6D. QUOTE, DEAL, NODEAL, REPAIR and RETURNED use the statetype-numbered
            // strings.
            case "QUOTE":
                textView.setText(context.getResources().getString(R.string.statetype1));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "BIDED":
                textView.setText(context.getResources().getString(R.string.bid_finish));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "DEAL":
                textView.setText(context.getResources().getString(R.string.statetype5));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "NODEAL":
                textView.setText(context.getResources().getString(R.string.statetype6));
                textView.setTextColor(context.getResources().getColor(R.color.c5));
                break;
            case "REPAIR":
                textView.setText(context.getResources().getString(R.string.statetype2));
                textView.setTextColor(context.getResources().getColor(R.color.c5));
                break;
            case "RETURNED":
                textView.setText(context.getResources().getString(R.string.statetype3));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "ACCEPT":
                textView.setText(context.getResources().getString(R.string.maintancesyanshou1));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            case "FINISH":
                textView.setText(context.getResources().getString(R.string.finishing));
                textView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                break;
            // CANCEL is the last handled code and uses c2. Any code not listed above leaves the
            // view untouched.
            case "CANCEL":
                textView.setText(context.getResources().getString(R.string.weibao_canceled));
                textView.setTextColor(context.getResources().getColor(R.color.c2));
                break;
        }
    }
}
