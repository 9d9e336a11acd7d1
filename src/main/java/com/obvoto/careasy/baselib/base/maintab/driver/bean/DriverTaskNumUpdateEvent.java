package com.obvoto.careasy.baselib.base.maintab.driver.bean;

/**
 * Posted with the number of current driver tasks, for the task tab badge.
 */
public class DriverTaskNumUpdateEvent {
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
