/*
 * Carries a report date, a state text and a count, each stored and returned unchanged by its
 * setter and getter.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean;

import java.io.Serializable;

/** Data of one screen, kept between its steps. */
public class AttendanceExcpDetailWithState implements Serializable {

    /**
     * Starts at 0 until setCounts is called, so an unset count reads the same as a real zero.
     */
    private int counts;
    private String reportDate;
    private String state;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
