/*
 * Listener interface that receives the month and day of a selected date.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.callback;

public interface AttendanceDateListener {


    void onDateSelected(int month, int day);
}
