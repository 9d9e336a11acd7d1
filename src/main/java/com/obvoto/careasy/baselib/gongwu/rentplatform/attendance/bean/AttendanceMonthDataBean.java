/*
 * Holds a month's attendance summary: counts of normal and abnormal days, and for four exception
 * kinds (late arrival, early leave, missed clock-out, absence) a total paired with a list of
 * per-date details. It is a plain holder with getters and setters; nothing here ties a total to
 * the size or sum of its detail list, so the two can disagree if the data does.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean;

import java.util.List;

/**
 * 日常考勤月数据情况.
 *
 */
public class AttendanceMonthDataBean {

    /**
     * Counts default to 0 when never set, while the detail lists default to null, so callers must
     * null-check the lists before iterating.
     */
    private int normal;

    private int abnormal;

    private int lateOn;

    /**
     * Independent of lateOn: setting one does not update the other.
     */
    private List<ExcpDetail> lateOnDetails;

    private int earlyRetreatOff;

    private List<ExcpDetail> earlyRetreatOffDetails;

    private int clockMissOff;

    private List<ExcpDetail> clockMissOffDetails;

    private int absenteeism;

    private List<ExcpDetail> absenteeismDetails;

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public int getLateOn() {
        return lateOn;
    }

    public void setLateOn(int lateOn) {
        this.lateOn = lateOn;
    }

    public int getEarlyRetreatOff() {
        return earlyRetreatOff;
    }

    public void setEarlyRetreatOff(int earlyRetreatOff) {
        this.earlyRetreatOff = earlyRetreatOff;
    }

    public int getClockMissOff() {
        return clockMissOff;
    }

    public void setClockMissOff(int clockMissOff) {
        this.clockMissOff = clockMissOff;
    }

    public int getAbsenteeism() {
        return absenteeism;
    }

    public void setAbsenteeism(int absenteeism) {
        this.absenteeism = absenteeism;
    }

    public List<ExcpDetail> getLateOnDetails() {
        return lateOnDetails;
    }

    public void setLateOnDetails(List<ExcpDetail> lateOnDetails) {
        this.lateOnDetails = lateOnDetails;
    }

    public List<ExcpDetail> getEarlyRetreatOffDetails() {
        return earlyRetreatOffDetails;
    }

    public void setEarlyRetreatOffDetails(List<ExcpDetail> earlyRetreatOffDetails) {
        this.earlyRetreatOffDetails = earlyRetreatOffDetails;
    }

    public List<ExcpDetail> getClockMissOffDetails() {
        return clockMissOffDetails;
    }

    public void setClockMissOffDetails(List<ExcpDetail> clockMissOffDetails) {
        this.clockMissOffDetails = clockMissOffDetails;
    }

    public List<ExcpDetail> getAbsenteeismDetails() {
        return absenteeismDetails;
    }

    public void setAbsenteeismDetails(List<ExcpDetail> absenteeismDetails) {
        this.absenteeismDetails = absenteeismDetails;
    }

    /**
     * One exception record: a date string paired with how many times that exception occurred on
     * that date.
     */
    public static class ExcpDetail {
        private String reportDate;
        /**
         * Defaults to 0; no range is checked, so negative values are stored as given.
         */
        private int counts;

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }
    }


}
