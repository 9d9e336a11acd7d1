package com.obvoto.careasy.scheduledbus.busnew.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class SingleShiftListModel {
    private List<NewSingleShiftBean> list;


    public List<NewSingleShiftBean> getList() {
        return list;
    }
}
