package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class ShiftScheduleBus {
    private String carNo;
    private String lineShiftScheduleId;


    public String getCarNo() {
        return carNo;
    }

    public String getLineShiftScheduleId() {
        return lineShiftScheduleId;
    }
}
