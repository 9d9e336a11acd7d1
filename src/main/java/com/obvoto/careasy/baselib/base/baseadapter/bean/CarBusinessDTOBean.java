/*
 * Holds a car's status and its current and initial readings as strings; Serializable so it can
 * travel inside an Intent or Bundle, and nothing here parses or compares the readings, so
 * arithmetic on them needs parsing first.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

import java.io.Serializable;

/**
 * Business state of a car: its status and odometer readings.
 */
public class CarBusinessDTOBean implements Serializable {
    private String status;
    private String currentWatch;
    private String initWatch;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public void setCurrentWatch(String currentWatch) {
        this.currentWatch = currentWatch;
    }

    public String getInitWatch() {
        return initWatch;
    }

    public void setInitWatch(String initWatch) {
        this.initWatch = initWatch;
    }
}
