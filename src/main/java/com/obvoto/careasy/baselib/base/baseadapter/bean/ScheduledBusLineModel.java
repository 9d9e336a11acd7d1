package com.obvoto.careasy.baselib.base.baseadapter.bean;

import java.io.Serializable;

/** One stop of a bus task's route: its number in the route and its name. */
public class ScheduledBusLineModel implements Serializable {

    private String num;
    private String locationname;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }
}
