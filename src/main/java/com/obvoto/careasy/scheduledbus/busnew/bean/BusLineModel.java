/*
 * Carries the bus homepage payload: a home image string, a list of customised sites, and one page
 * of lines under lineBaseList. The inner LineBasePage wraps the NewBusLineBean list.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class BusLineModel {
    private String busHomeImg;
    private List<LineSiteCustomizeBean> customizeList;
    private LineBasePage lineBaseList;


    public String getBusHomeImg() {
        return busHomeImg;
    }

    public List<LineSiteCustomizeBean> getCustomizeList() {
        return customizeList;
    }

    public LineBasePage getLineBaseList() {
        return lineBaseList;
    }

    /** One page of lines. */
    public static class LineBasePage {
        /**
         * Null when the key is absent, so callers check before iterating.
         */
        private List<NewBusLineBean> list;

        public List<NewBusLineBean> getList() {
            return list;
        }
    }
}
