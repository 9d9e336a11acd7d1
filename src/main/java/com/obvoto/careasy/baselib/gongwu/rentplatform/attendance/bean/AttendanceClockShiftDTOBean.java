/*
 * Plain data holders for a day's clock-in shifts: the outer class wraps a list, and the nested
 * class describes one entry with its report date, status, group, rule and shift ids, clock type
 * and scheduled time, four state flags, and the recorded clock's time, location, remark, photo and
 * device. Neither class computes or checks anything; every value goes in through a setter and
 * comes back unchanged through its getter. Unset fields keep Java defaults: null for strings and
 * the list, 0 for clockType and false for the flags.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean;

import java.util.List;

public class AttendanceClockShiftDTOBean {

    /**
     * Starts as null, not an empty list, so the getter returns null until a list is set and
     * callers must check before iterating.
     */
    private List<AttendanceClockShiftDTOListBean> attendanceClockShiftDTOList = null;

    public List<AttendanceClockShiftDTOListBean> getAttendanceClockShiftDTOList() {
        return attendanceClockShiftDTOList;
    }

    public void setAttendanceClockShiftDTOList(List<AttendanceClockShiftDTOListBean> attendanceClockShiftDTOList) {
        this.attendanceClockShiftDTOList = attendanceClockShiftDTOList;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, which calls each entry's toString below, so
        // one call logs every entry; a null list prints as null.
        return "AttendanceClockShiftDTOBean{" +
                "attendanceClockShiftDTOList=" + attendanceClockShiftDTOList +
                '}';
    }

    /**
     * One clock-in entry, also usable on its own because the class is static.
     */
    public static class AttendanceClockShiftDTOListBean {
        private String reportDate;
        private String clockStatus;
        /**
         * The three id fields are kept as opaque strings; nothing here parses or compares them.
         */
        private String idGroup;
        private String idTimeRule;
        private String idTimeRuleShift;
        /**
         * A plain int with no range enforced here; its meaning is left to the code that sets and
         * reads it.
         */
        private int clockType;
        private String settingTime;
        private boolean clocked;//true,表示成功的打卡记录
        private boolean edit;//true,表示可编辑
        private boolean clock;//true,表示可打卡
        private boolean clocking;//正在打卡
        /**
         * Read and written only through isPast and setPast, and not included in the toString
         * output below, so logged entries do not show this flag.
         */
        private boolean past;

        /**
         * The clock detail strings are stored as given; nothing here parses clockTime or validates
         * the location, photo or device values.
         */
        private String clockTime;
        private String clockLocation;
        private String clockRemark;
        private String clockPhoto;
        private String clockDevice;

        public boolean isPast() {
            return past;
        }

        public void setPast(boolean past) {
            this.past = past;
        }

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public String getClockStatus() {
            return clockStatus;
        }

        public void setClockStatus(String clockStatus) {
            this.clockStatus = clockStatus;
        }

        public String getIdGroup() {
            return idGroup;
        }

        public void setIdGroup(String idGroup) {
            this.idGroup = idGroup;
        }

        public String getIdTimeRule() {
            return idTimeRule;
        }

        public void setIdTimeRule(String idTimeRule) {
            this.idTimeRule = idTimeRule;
        }

        public String getIdTimeRuleShift() {
            return idTimeRuleShift;
        }

        public void setIdTimeRuleShift(String idTimeRuleShift) {
            this.idTimeRuleShift = idTimeRuleShift;
        }

        public int getClockType() {
            return clockType;
        }

        public void setClockType(int clockType) {
            this.clockType = clockType;
        }

        public String getSettingTime() {
            return settingTime;
        }

        public void setSettingTime(String settingTime) {
            this.settingTime = settingTime;
        }

        public boolean isClocked() {
            return clocked;
        }

        public void setClocked(boolean clocked) {
            this.clocked = clocked;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isClock() {
            return clock;
        }

        public void setClock(boolean clock) {
            this.clock = clock;
        }

        public boolean isClocking() {
            return clocking;
        }

        public void setClocking(boolean clocking) {
            this.clocking = clocking;
        }

        public String getClockTime() {
            return clockTime;
        }

        public void setClockTime(String clockTime) {
            this.clockTime = clockTime;
        }

        public String getClockLocation() {
            return clockLocation;
        }

        public void setClockLocation(String clockLocation) {
            this.clockLocation = clockLocation;
        }

        public String getClockRemark() {
            return clockRemark;
        }

        public void setClockRemark(String clockRemark) {
            this.clockRemark = clockRemark;
        }

        public String getClockPhoto() {
            return clockPhoto;
        }

        public void setClockPhoto(String clockPhoto) {
            this.clockPhoto = clockPhoto;
        }

        public String getClockDevice() {
            return clockDevice;
        }

        public void setClockDevice(String clockDevice) {
            this.clockDevice = clockDevice;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and int or boolean fields are not, so a
            // null reportDate prints as reportDate='null' while an unset clockType prints as
            // clockType=0.
            return "AttendanceClockShiftDTOListBean{" +
                    "reportDate='" + reportDate + '\'' +
                    ", clockStatus='" + clockStatus + '\'' +
                    ", idGroup='" + idGroup + '\'' +
                    ", idTimeRule='" + idTimeRule + '\'' +
                    ", idTimeRuleShift='" + idTimeRuleShift + '\'' +
                    ", clockType=" + clockType +
                    ", settingTime='" + settingTime + '\'' +
                    ", clocked=" + clocked +
                    ", edit=" + edit +
                    ", clock=" + clock +
                    ", clocking=" + clocking +
                    ", clockTime='" + clockTime + '\'' +
                    ", clockLocation='" + clockLocation + '\'' +
                    ", clockRemark='" + clockRemark + '\'' +
                    ", clockPhoto='" + clockPhoto + '\'' +
                    ", clockDevice='" + clockDevice + '\'' +
                    '}';
        }
    }
}
