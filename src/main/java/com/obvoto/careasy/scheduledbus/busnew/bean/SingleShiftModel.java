/*
 * Carries the shift detail payload: the shift as shiftDTO and its cars' positions as a
 * BusPositionBean list. Either can be null when its key is absent.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

import com.obvoto.careasy.scheduledbus.bus.bean.BusPositionBean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class SingleShiftModel {
    private List<BusPositionBean> carPosition;
    private NewSingleShiftBean shiftDTO;


    public List<BusPositionBean> getCarPosition() {
        return carPosition;
    }

    public NewSingleShiftBean getShiftDTO() {
        return shiftDTO;
    }
}
