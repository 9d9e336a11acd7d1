/*
 * Maps status keys such as "SUCCESS" or "REJECT" to string resources read from the given Context,
 * in two variants that share most keys. getStatusText and getConfirmStatusText differ for SUCCESS
 * and REJECT, and only getStatusText handles CANCEL. Any unlisted key yields "--".
 */
package com.obvoto.careasy.refueling.rentplatform.main.manager;

import android.content.Context;

import com.obvoto.careasy.refueling.R;

import java.util.Map;

public class OilStatusText {

    private static OilStatusText instance;
    private Map<String, Object> labelMap;
    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private OilStatusText() {
    }

    public static OilStatusText getInstance() {
        if (instance == null) {
            instance = new OilStatusText();
        }
        return instance;
    }

    public void setLabelMap(Map<String, Object> labelMap) {
        this.labelMap = labelMap;
    }

    /**
     * oil_status must not be null, because switching on a null String throws NullPointerException;
     * for example, "NEWAPPLY" gives R.string.waitcheck and "UNKNOWN" gives "--".
     */
    public String getStatusText(Context context,String oil_status) {
        String text = "--";

        switch (oil_status){
            case "SUCCESS":
                text = context.getString(R.string.hascomplete);
                break;
            case "GOFUEL":
                text = context.getString(R.string.refueling_oil_pass_gofuel);
                break;
            case "APPROVE":
                text = context.getString(R.string.oil_pass_shenhe);
                break;
            case "ARRIVESATAION":
                text = context. getString(R.string.refueling_oil_pass_arrivesataion);
                break;
            case "REJECT":
                text = context.getString(R.string.send_back_car);
                break;
            case "NEWAPPLY":
                text = context.getString(R.string.waitcheck);
                break;
            case "WAITCONFIRM":
                text = context.getString(R.string.waitcconfirmed);
                break;

            case "CANCEL":
                text = context.getString(R.string.yichexiao);
                break;
        }
        return text;

    }




    /**
     * Takes the same keys as getStatusText except that SUCCESS uses R.string.refueling_oil_confirm
     * and REJECT uses R.string.refueling_oil_sendback; CANCEL has no case, so it returns "--"
     * here.
     */
    public String getConfirmStatusText(Context context,String oil_status) {

        String text = "--";

        switch (oil_status){
            case "SUCCESS":
                text = context. getString(R.string.refueling_oil_confirm);
                break;
            case "GOFUEL":
                text = context.getString(R.string.refueling_oil_pass_gofuel);
                break;
            case "APPROVE":
                text = context.getString(R.string.oil_pass_shenhe);
                break;
            case "ARRIVESATAION":
                text = context. getString(R.string.refueling_oil_pass_arrivesataion);
                break;
            case "REJECT":
                text = context.getString(R.string.refueling_oil_sendback);
                break;
            case "NEWAPPLY":
                text = context.getString(R.string.waitcheck);
                break;
            case "WAITCONFIRM":
                text = context.getString(R.string.waitcconfirmed);
                break;

        }
        return text;

    }

}
