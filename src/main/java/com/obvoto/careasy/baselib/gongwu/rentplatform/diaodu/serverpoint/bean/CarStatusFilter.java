/*
 * Holds one car-status filter tab: the state code sent to the view model, plus a localized label
 * picked from that code in the constructor. The empty string stands for "all". A state that
 * matches none of the five cases leaves label null, and a null state throws NullPointerException,
 * because a switch on a null String does. The tag field is only stored and returned for callers.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean;

import android.content.Context;

import com.obvoto.careasy.baselib.R;

public class CarStatusFilter {
    private String label;
    private String state;
    private String tag;

    public CarStatusFilter(Context context,String state){
        this.state = state;
        // "REFUEL" and "REPAIR" get labels here, but CarStatusFragment offers only "", "FREE",
        // "RUNNING" and "STANDBY".
        switch (state) {
            case "":
                label = context.getString(R.string.all);
                break;
            case "FREE":
                label = context.getString(R.string.car_free_state);
                break;
            case "REFUEL":
                label = context.getString(R.string.now_refueling);
                break;
            case "REPAIR":
                label = context.getString(R.string.statetype2);
                break;
            case "STANDBY":
                label = context.getString(R.string.car_wait_state);
                break;
            case "RUNNING":
                label = context.getString(R.string.car_work_state);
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
