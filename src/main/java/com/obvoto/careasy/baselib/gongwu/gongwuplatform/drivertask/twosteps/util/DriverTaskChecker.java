package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.util;

import android.text.TextUtils;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;

import java.util.Date;
import java.util.List;

/**
 * Rules that decide whether a government driver task may be started now.
 */
public class DriverTaskChecker {

    /**
     * The selected task when it is another order than the tapped one (that one has to be dealt with first), else null.
     */
    public static DriverTaskBean findRunningTask(DriverTaskBean task, DriverTaskBean selectedTask) {
        if (selectedTask == null) {
            return null;
        }
        String orderId = task.getOrderId();
        String otherId = selectedTask.getOrderId();
        if (TextUtils.isEmpty(otherId) || "null".equals(otherId) || otherId.equals(orderId)) {
            return null;
        }
        return selectedTask;
    }

    /**
     * True when there is no limit, a value is missing, the start has passed, or the start is within the allowed minutes.
     */
    public static boolean canStartNow(String dispatchDate, String startTime) {
        if (TextUtils.isEmpty(dispatchDate) || "null".equals(dispatchDate)
                || TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            return true;
        }
        int allowMinutes = getStartAheadMinutes(dispatchDate);
        Date start = DateUtils2.parseDate(startTime);
        if (allowMinutes == 0 || start == null) {
            return true;
        }
        long diff = start.getTime() - System.currentTimeMillis();
        return diff < allowMinutes * 60L * 1000L;
    }

    /**
     * A task may run when it is already started, or when every other dated task in the list is this order or starts later.
     */
    public static boolean isExecutable(DriverTaskBean task, List<DriverTaskBean> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        if ("START".equals(task.getOrderCarStatus())) {
            return true;
        }
        String thisOrderId = task.getOrderId() == null ? "" : task.getOrderId();
        Date now = new Date();
        boolean executable = true;
        for (DriverTaskBean other : tasks) {
            String startTime = other.getStartTime();
            if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                continue;
            }
            Date otherStart = DateUtils2.parseDate(startTime);
            if (thisOrderId.equals(other.getOrderId()) || (otherStart != null && now.before(otherStart))) {
                executable = true;
            } else {
                return false;
            }
        }
        return executable;
    }

    /**
     * Maps the dispatch setting "1".."5" to 30, 60, 120, 150 and 180 minutes; anything else is 0 (no limit).
     */
    public static int getStartAheadMinutes(String dispatchDate) {
        if ("1".equals(dispatchDate)) {
            return 30;
        } else if ("2".equals(dispatchDate)) {
            return 60;
        } else if ("3".equals(dispatchDate)) {
            return 120;
        } else if ("4".equals(dispatchDate)) {
            return 150;
        } else if ("5".equals(dispatchDate)) {
            return 180;
        }
        return 0;
    }
}
