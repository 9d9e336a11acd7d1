/*
 * Callback interface that reports a chosen date as separate month and day integers.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.callback;

public interface AttendanceDateCallback {

    void onDateChosen(int month, int day);
}
