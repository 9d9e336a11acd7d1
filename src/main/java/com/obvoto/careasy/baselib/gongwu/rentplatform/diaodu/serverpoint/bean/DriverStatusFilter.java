/*
 * Holds one driver-status filter tab: the state code sent to the view model, plus a localized
 * label chosen by the constructor's switch, with "" meaning all. An unknown state leaves label
 * null, and a null state throws NullPointerException at the String switch. The tag field is only
 * stored and returned.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean;

import android.content.Context;

import com.obvoto.careasy.baselib.R;

public class DriverStatusFilter {
    private String label;
    private String state;
    private String tag;

    public DriverStatusFilter(Context context,String state){
        this.state = state;
        // "LEAVE" has a label here, but DriverStatusFragment does not offer it as a tab.
        switch (state) {
            case "":
                label = context.getString(R.string.all);
                break;
            case "FREE":
                label = context.getString(R.string.driver_free_state);
                break;
            case "LEAVE":
                label = context.getString(R.string.driver_leave_state);
                break;
            case "WORKING":
                label = context.getString(R.string.driver_work_state);
                break;
            case "STANDBY":
                label = context.getString(R.string.driver_wait_state);
                break;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
