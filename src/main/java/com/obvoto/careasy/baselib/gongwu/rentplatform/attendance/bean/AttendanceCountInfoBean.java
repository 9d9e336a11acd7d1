/*
 * Holds attendance data for a day. The outer class has no fields of its own and only groups
 * ModelBean, which carries date, workDay and normal strings with the day's shifts. Each shift
 * gives a rule time, clock type, clock time, status text and status type.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean;

import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class AttendanceCountInfoBean implements Serializable {

    /**
     * ModelBean and DailyShiftsBean are static nested classes, so they can be created without an
     * outer instance.
     */
    public static class ModelBean implements Serializable {

        private String date;
        private String workDay;
        private String normal;
        private List<DailyShiftsBean> dailyShifts;

        public String getDate() {
            return date;
        }

        public String getWorkDay() {
            return workDay;
        }

        public String getNormal() {
            return normal;
        }

        public List<DailyShiftsBean> getDailyShifts() {
            return dailyShifts;
        }

        public static class DailyShiftsBean implements Serializable {

            private String ruleTime;
            /**
             * clockType and statusType are ints, so a missing value reads as 0 rather than null,
             * unlike the string fields beside them.
             */
            private int clockType;
            private String clockTime;
            private String status;
            private int statusType;

            public String getRuleTime() {
                return ruleTime;
            }

            public int getClockType() {
                return clockType;
            }

            public String getClockTime() {
                return clockTime;
            }

            public String getStatus() {
                return status;
            }

            public int getStatusType() {
                return statusType;
            }
        }
    }
}
