/*
 * Maps status and usage codes to colored labels for LabelViewGroup. Each lookup builds a LabelItem
 * whose text comes from a string resource and whose color is a color resource id. Matching is an
 * exact, case-sensitive string comparison, and a null code or any code not listed yields null, so
 * callers must handle a missing label. The usage table is the main mapping, and three further
 * methods simply forward to it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label;

import android.content.Context;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

public class CarStatusLabels {

    /**
     * Translates a car status code into a label. Example: "HOSTING" gives the hosting text in
     * color_4897FF, while "hosting" or any unlisted code falls through the switch and returns
     * null.
     */
    public static LabelViewGroup.LabelItem statusLabel(Context context, String status) {
        // A switch on a null String throws NullPointerException, so null is screened out here and
        // goes straight to the null return.
        if (status != null) {
                    // The item is created before matching, and it is discarded when no case
                    // matches.
                    LabelViewGroup.LabelItem item = new LabelViewGroup.LabelItem();
                    switch (status) {
                        case "COLLECTED":
                            item.setText(context.getResources().getString(R.string.collected));
                            item.setColorRes(R.color.color_3DCC6D);
                            return item;
                        // BE_LONG_RENTED and IN_LONG_RENTED get the same be_long_rented text and
                        // c4 color, so the label cannot tell them apart.
                        case "BE_LONG_RENTED":
                            item.setText(context.getResources().getString(R.string.be_long_rented));
                            item.setColorRes(R.color.c4);
                            return item;
                        case "IN_LONG_RENTED":
                            item.setText(context.getResources().getString(R.string.be_long_rented));
                            item.setColorRes(R.color.c4);
                            return item;
                        case "HOSTING":
                            item.setText(context.getResources().getString(R.string.hosting));
                            item.setColorRes(R.color.color_4897FF);
                            return item;
                        // REPAIR here gives the repairing text in c2, which differs from the
                        // REPAIR case in usageLabel (weixiu text in c4), so the result depends on
                        // which method receives the code.
                        case "REPAIR":
                            item.setText(context.getResources().getString(R.string.repairing));
                            item.setColorRes(R.color.c2);
                            return item;
                    }
        }
        return null;
    }

    /**
     * Translates a usage code into a label. The table also holds codes such as YES, REPAIR and
     * TRANSFER_IN, so it covers more than car usage.
     */
    public static LabelViewGroup.LabelItem usageLabel(Context context, String usage) {
        // Null is screened out for the same reason as in statusLabel, because a String switch
        // dereferences its value.
        if (usage != null) {
            LabelViewGroup.LabelItem item = new LabelViewGroup.LabelItem();
            switch (usage) {
                // The two airport codes share color c5 and differ only in text, and the station
                // pair below follows the same pattern with color_3DCC6D.
                case "AIRPORTPICKUPUSECAR":
                    item.setText(context.getResources().getString(R.string.reception_fly_station));
                    item.setColorRes(R.color.c5);
                    return item;

                case "AIRPORTSENDUSECAR":
                    item.setText(context.getResources().getString(R.string.see_off_fly_station));
                    item.setColorRes(R.color.c5);
                    return item;

                case "STATIONPICKUPUSECAR":
                    item.setText(context.getResources().getString(R.string.reception_train_station));
                    item.setColorRes(R.color.color_3DCC6D);
                    return item;

                case "STATIONSENDUSECAR":
                    item.setText(context.getResources().getString(R.string.see_off_train_station));
                    item.setColorRes(R.color.color_3DCC6D);
                    return item;
                // The yjbc text is shown in c10, a color no other case uses.
                case "NEIGHT":

                    item.setText(context.getResources().getString(R.string.yjbc));
                    item.setColorRes(R.color.c10);
                    return item;
                case "SHORTRENTUSECAR":
                    item.setText(context.getResources().getString(R.string.duanzu));
                    item.setColorRes(R.color.c4);
                    return item;

                case "HURRY_ORDER":
                    item.setText(context.getResources().getString(R.string.jidan));
                    item.setColorRes(R.color.c2);
                    return item;
                // YES and ISHISTORY both show the budan text but in different colors (color_3DCC6D
                // here, c5 further down), so color is the only visible difference.
                case "YES":
                    item.setText(context.getResources().getString(R.string.budan));
                    item.setColorRes(R.color.color_3DCC6D);
                    return item;
                case "ONEKEY_CAR":
                    item.setText(context.getResources().getString(R.string.zhilawapplychuxing));
                    item.setColorRes(R.color.c5);
                    return item;
                // Transfer in and out share c2 and differ only in text.
                case "TRANSFER_IN":
                    item.setText(context.getResources().getString(R.string.transferin));
                    item.setColorRes(R.color.c2);
                    return item;
                case "TRANSFER_OUT":
                    item.setText(context.getResources().getString(R.string.transferout));
                    item.setColorRes(R.color.c2);
                    return item;
                // Of the ownership and province codes, only OUTPROVICE uses c1 and the rest use
                // c4, so out-of-province labels differ by color as well as text.
                case "OWNCOMPANYCAR":
                    item.setText(context.getResources().getString(R.string.nei));
                    item.setColorRes(R.color.c4);
                    return item;
                case "NOTOWNCOMPANYCAR":
                    item.setText(context.getResources().getString(R.string.wai));
                    item.setColorRes(R.color.c4);
                    return item;
                case "OUTPROVICE":
                    item.setText(context.getResources().getString(R.string.outprovice));
                    item.setColorRes(R.color.c1);
                    return item;
                case "INPROVICE":
                    item.setText(context.getResources().getString(R.string.inprovice));
                    item.setColorRes(R.color.c4);
                    return item;
                case "ONEKEY_LAW_CAR":
                    item.setText(context.getResources().getString(R.string.publicManagerSix));
                    item.setColorRes(R.color.c4);
                    return item;

                case "COMMUNICATION_CAR":
                    item.setText(context.getResources().getString(R.string.communication_car));
                    item.setColorRes(R.color.c4);
                    return item;
                case "ONEKEY_PATROL_CAR":
                    item.setText(context.getResources().getString(R.string.publicPatrolCar));
                    item.setColorRes(R.color.c4);
                    return item;
                // Maintenance codes: REPAIR gives weixiu in c4 and MAINTAIN gives baoyang in
                // color_3DCC6D.
                case "REPAIR":
                    item.setText(context.getResources().getString(R.string.weixiu));
                    item.setColorRes(R.color.c4);
                    return item;
                case "MAINTAIN":
                    item.setText(context.getResources().getString(R.string.baoyang));
                    item.setColorRes(R.color.color_3DCC6D);
                    return item;
                // The two APPLYUSERCONFIRM codes are separated by color: c2 for the errordata text
                // and c4 for weiqueren.
                case "APPLYUSERCONFIRMEXCEPTIONAL":
                    item.setText(context.getResources().getString(R.string.errordata));
                    item.setColorRes(R.color.c2);
                    return item;
                case "APPLYUSERCONFIRMFENORMAL":
                    item.setText(context.getResources().getString(R.string.weiqueren));
                    item.setColorRes(R.color.c4);
                    return item;
                case "ONEKEY_SEND_CAR":
                    item.setText(context.getResources().getString(R.string.one_key_to_car));
                    item.setColorRes(R.color.c4);
                    return item;

                case "GREEN_LOGISTICS_CAR":
                    item.setText(context.getResources().getString(R.string.green_travel_car));
                    item.setColorRes(R.color.color_3DCC6D);
                    return item;
                case "CHECK_IN_ORDER":
                    item.setText(context.getResources().getString(R.string.check_order));
                    item.setColorRes(R.color.c4);
                    return item;

                case "ISHISTORY":
                    item.setText(context.getResources().getString(R.string.budan));
                    item.setColorRes(R.color.c5);
                    return item;

                // FILL_ORDER, APPOINTMENT_ORDER and OUT_FILL_ORDER each have their own text but
                // all use c4.
                case "FILL_ORDER":
                    item.setText(context.getResources().getString(R.string.fill_order));
                    item.setColorRes(R.color.c4);
                    return item;
                case "APPOINTMENT_ORDER":
                    item.setText(context.getResources().getString(R.string.appointment));
                    item.setColorRes(R.color.c4);
                    return item;
                case "OUT_FILL_ORDER":

                    item.setText(context.getResources().getString(R.string.out_fill_order));
                    item.setColorRes(R.color.c4);
                    return item;
                case "ISASSIST":
                    item.setText(context.getResources().getString(R.string.assist));
                    item.setColorRes(R.color.c5);
                    return item;
                // The two LOGISTIC_SELF_DRIVER codes produce identical labels,
                // official_self_driving in color_3DCC6D, so the label does not show which one was
                // passed.
                case "LOGISTIC_SELF_DRIVER_ORGAN":
                    item.setText(context.getResources().getString(R.string.official_self_driving));
                    item.setColorRes(R.color.color_3DCC6D);
                    return item;
                case "LOGISTIC_SELF_DRIVER_PERSON":
                    item.setText(context.getResources().getString(R.string.official_self_driving));
                    item.setColorRes(R.color.color_3DCC6D);
                    return item;

            }

        }
        // Reached for null or any code not in the table above; the item allocated before the
        // switch is dropped.
        return null;
    }

    /**
     * Forwards unchanged to usageLabel. buildLabel, createLabel and getLabel all return exactly
     * what usageLabel returns for the same arguments, so a change to that table affects all four.
     */
    public static LabelViewGroup.LabelItem buildLabel(Context context, String usage) {
        return usageLabel(context, usage);
    }

    /**
     * Same forwarding as buildLabel.
     */
    public static LabelViewGroup.LabelItem createLabel(Context context, String usage) {
        return usageLabel(context, usage);
    }

    /**
     * Same forwarding again, so only the usage table is consulted. For example, getLabel(context,
     * "COLLECTED") returns null because that code exists only in statusLabel.
     */
    public static LabelViewGroup.LabelItem getLabel(Context context, String usage) {
        return usageLabel(context, usage);
    }
}
