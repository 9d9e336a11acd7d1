package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label;

import android.content.Context;

import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

/**
 * Builds the colored text labels shown for car status and usage codes. Each call returns a fresh
 * LabelItem, so callers may change it without affecting other labels.
 */
public class CarStatusLabels {

    /**
     * Maps a car status code to a label. Matching is exact and case-sensitive. A null code or any
     * code not listed returns null, so callers must check for null before adding the label.
     */
    public static LabelViewGroup.LabelItem statusLabel(Context context, String status) {
        if (status != null) {
                    LabelViewGroup.LabelItem item = new LabelViewGroup.LabelItem();
                    // A switch on a String calls equals on it, so the null check above is what
                    // keeps this from throwing.
                    switch (status) {
                        case "COLLECTED":
                            item.setText(context.getResources().getString(AppResources.StringRes.collected));
                            item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                            return item;
                        case "BE_LONG_RENTED":
                            item.setText(context.getResources().getString(AppResources.StringRes.be_long_rented));
                            item.setColorRes(AppResources.ColorRes.c4);
                            return item;
                        // IN_LONG_RENTED shares the text and color of BE_LONG_RENTED, so the two
                        // codes cannot be told apart on screen.
                        case "IN_LONG_RENTED":
                            item.setText(context.getResources().getString(AppResources.StringRes.be_long_rented));
                            item.setColorRes(AppResources.ColorRes.c4);
                            return item;
                        case "HOSTING":
                            item.setText(context.getResources().getString(AppResources.StringRes.hosting));
                            item.setColorRes(AppResources.ColorRes.color_4897FF);
                            return item;
                        // REPAIR here uses the repairing text with color c2. The same code in
                        // usageLabel uses a different string and c4, so the two methods must not
                        // be merged into one table.
                        case "REPAIR":
                            item.setText(context.getResources().getString(AppResources.StringRes.repairing));
                            item.setColorRes(AppResources.ColorRes.c2);
                            return item;
                    }
        }
        return null;
    }

    /**
     * Maps a usage or order-type code to a label. A null code or an unknown code returns null.
     * Codes must match exactly, including spellings such as NEIGHT, OUTPROVICE and INPROVICE,
     * which are the values this switch compares against.
     */
    public static LabelViewGroup.LabelItem usageLabel(Context context, String usage) {
        if (usage != null) {
            LabelViewGroup.LabelItem item = new LabelViewGroup.LabelItem();
            switch (usage) {
                case "AIRPORTPICKUPUSECAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.reception_fly_station));
                    item.setColorRes(AppResources.ColorRes.c5);
                    return item;

                case "AIRPORTSENDUSECAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.see_off_fly_station));
                    item.setColorRes(AppResources.ColorRes.c5);
                    return item;

                case "STATIONPICKUPUSECAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.reception_train_station));
                    item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                    return item;

                case "STATIONSENDUSECAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.see_off_train_station));
                    item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                    return item;
                case "NEIGHT":

                    item.setText(context.getResources().getString(AppResources.StringRes.yjbc));
                    item.setColorRes(AppResources.ColorRes.c10);
                    return item;
                case "SHORTRENTUSECAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.duanzu));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;

                case "HURRY_ORDER":
                    item.setText(context.getResources().getString(AppResources.StringRes.jidan));
                    item.setColorRes(AppResources.ColorRes.c2);
                    return item;
                // The plain value YES is treated as a usage code and shares the budan text with
                // ISHISTORY, though the two use different colors.
                case "YES":
                    item.setText(context.getResources().getString(AppResources.StringRes.budan));
                    item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                    return item;
                case "ONEKEY_CAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.zhilawapplychuxing));
                    item.setColorRes(AppResources.ColorRes.c5);
                    return item;
                case "TRANSFER_IN":
                    item.setText(context.getResources().getString(AppResources.StringRes.transferin));
                    item.setColorRes(AppResources.ColorRes.c2);
                    return item;
                case "TRANSFER_OUT":
                    item.setText(context.getResources().getString(AppResources.StringRes.transferout));
                    item.setColorRes(AppResources.ColorRes.c2);
                    return item;
                case "OWNCOMPANYCAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.nei));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "NOTOWNCOMPANYCAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.wai));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "OUTPROVICE":
                    item.setText(context.getResources().getString(AppResources.StringRes.outprovice));
                    item.setColorRes(AppResources.ColorRes.c1);
                    return item;
                case "INPROVICE":
                    item.setText(context.getResources().getString(AppResources.StringRes.inprovice));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "ONEKEY_LAW_CAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.publicManagerSix));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;

                case "COMMUNICATION_CAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.communication_car));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "ONEKEY_PATROL_CAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.publicPatrolCar));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "REPAIR":
                    item.setText(context.getResources().getString(AppResources.StringRes.weixiu));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "MAINTAIN":
                    item.setText(context.getResources().getString(AppResources.StringRes.baoyang));
                    item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                    return item;
                case "APPLYUSERCONFIRMEXCEPTIONAL":
                    item.setText(context.getResources().getString(AppResources.StringRes.errordata));
                    item.setColorRes(AppResources.ColorRes.c2);
                    return item;
                case "APPLYUSERCONFIRMFENORMAL":
                    item.setText(context.getResources().getString(AppResources.StringRes.weiqueren));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "ONEKEY_SEND_CAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.one_key_to_car));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;

                case "GREEN_LOGISTICS_CAR":
                    item.setText(context.getResources().getString(AppResources.StringRes.green_travel_car));
                    item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                    return item;
                case "CHECK_IN_ORDER":
                    item.setText(context.getResources().getString(AppResources.StringRes.check_order));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;

                case "ISHISTORY":
                    item.setText(context.getResources().getString(AppResources.StringRes.budan));
                    item.setColorRes(AppResources.ColorRes.c5);
                    return item;

                case "FILL_ORDER":
                    item.setText(context.getResources().getString(AppResources.StringRes.fill_order));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "APPOINTMENT_ORDER":
                    item.setText(context.getResources().getString(AppResources.StringRes.appointment));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "OUT_FILL_ORDER":

                    item.setText(context.getResources().getString(AppResources.StringRes.out_fill_order));
                    item.setColorRes(AppResources.ColorRes.c4);
                    return item;
                case "ISASSIST":
                    item.setText(context.getResources().getString(AppResources.StringRes.assist));
                    item.setColorRes(AppResources.ColorRes.c5);
                    return item;
                case "LOGISTIC_SELF_DRIVER_ORGAN":
                    item.setText(context.getResources().getString(AppResources.StringRes.official_self_driving));
                    item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                    return item;
                // The organization and person self-driving codes give identical labels.
                case "LOGISTIC_SELF_DRIVER_PERSON":
                    item.setText(context.getResources().getString(AppResources.StringRes.official_self_driving));
                    item.setColorRes(AppResources.ColorRes.color_3DCC6D);
                    return item;

            }

        }
        return null;
    }

    public static LabelViewGroup.LabelItem buildLabel(Context context, String usage) {
        return usageLabel(context, usage);
    }

    public static LabelViewGroup.LabelItem createLabel(Context context, String usage) {
        return usageLabel(context, usage);
    }

    public static LabelViewGroup.LabelItem getLabel(Context context, String usage) {
        return usageLabel(context, usage);
    }
}
