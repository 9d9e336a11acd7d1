/*
 * Static checks run before a driver acts on a commute task: whether it clashes with tasks already
 * executed, which other task has already started, and whether now falls inside a configured window
 * before the task's use time. Window settings are code strings that getWindowMinutes maps to
 * minutes, and isWithinTimeWindow relies on that mapping. An empty string or the literal text
 * "null" counts as no value for dates and settings.
 */
package com.obvoto.careasy.drivertask.tongqin.taskcheck;

import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.drivertask.tongqin.bean.ExecutedTask;
import com.obvoto.careasy.drivertask.tongqin.bean.TongQinDriverTaskBean;

import java.util.Date;
import java.util.List;

/**
 * 任务检查工具类
 * 负责时间检查、冲突检测等业务逻辑校验
 */
public class TongQinTaskChecker {

    /**
     * 检查任务是否与已执行的任务存在时间冲突
     * 使用用车时间 taskDate 字段进行比较
     *
     * @param taskBean         当前要执行的任务
     * @param executedTaskList 已执行的任务列表
     * @param timeWindow       参与比较的时间
     * @return true表示存在时间冲突，不允许操作；false表示可以操作
     */
    public static boolean hasConflictingTask(TongQinDriverTaskBean taskBean,
                                             List<TongQinDriverTaskBean> executedTaskList, String timeWindow) {
        if (executedTaskList == null || executedTaskList.size() == 0) {
            return false; // 没有已执行的任务，可以操作
        }

        // A null id becomes "" so the equals call below cannot throw.
        String currentTaskId = taskBean.getDriverTaskId() != null ? taskBean.getDriverTaskId() : "";
        String currentStatus = taskBean.getStatus();
        String currentUseCarTime = taskBean.getTaskDate();

        // 获取当前任务的时间
        Date currentTime = DateUtils2.parseDate((timeWindow));
        // 已开始且有用车时间的任务直接视为冲突
        if (!TextUtils.isEmpty(currentUseCarTime) && !"null".equals(currentUseCarTime) && "START".equals(currentStatus)) {
            return true;
        }

        boolean conflict = false;
        // Entries are read in order. A matching id or an entry later than the reference time sets
        // conflict and moves on; the first entry that is neither returns false. For example, [same
        // id, later] gives true, and [same id, later, earlier] gives false.
        for (TongQinDriverTaskBean executedTask : executedTaskList) {
            String executedTaskId = "";
            String executedTimeStr = "";
            // An entry with a null id keeps an empty time, so the check below skips it.
            if (executedTask.getDriverTaskId() != null) {
                executedTaskId = executedTask.getDriverTaskId();
                executedTimeStr = executedTask.getTaskDate();
            }
            // 没有用车时间的任务不参与比较
            if (TextUtils.isEmpty(executedTimeStr) || "null".equals(executedTimeStr)) {
                continue;
            }
            Date executedTime = DateUtils2.parseDate((executedTimeStr));

            // 当前任务本身记为冲突，继续检查后续任务
            if (currentTaskId.equals(executedTaskId)) {
                conflict = true;
                continue;
            }

            // 检查时间是否冲突
            if (currentTime != null && executedTime != null && currentTime.before(executedTime)) {
                conflict = true;
                continue;
            }

            // 遇到不冲突的任务即停止检查
            return false;
        }

        return conflict;
    }

    /**
     * 获取已开始的任务
     *
     * @return 已开始的任务，如果没有返回null
     */
    public static ExecutedTask<TongQinDriverTaskBean> findStartedTask(String curTaskId, List<TongQinDriverTaskBean> executedTaskList) {
        // The position counts every element, so the returned index matches the index in the list.
        // curTaskId and the list must be non-null, or the loop throws.
        int position = 0;
        for (TongQinDriverTaskBean task : executedTaskList) {

            String status = task.getStatus();
            String executedTaskId = task.getDriverTaskId();

            // Only a status of exactly "START" on a task with a different id matches, and the
            // first such task is returned.
            if (!TextUtils.isEmpty(status)
                    && !"null".equals(status) && "START".equals(status) && !curTaskId.equals(executedTaskId)) {
                return new ExecutedTask<>(task, position);
            }
            position++;
        }
        return null;
    }

    /**
     * 检查是否在时间窗口内
     * 当前时间早于用车时间且与用车时间的差值不在窗口时长内时，不允许执行
     *
     * @param timeWindow     时间窗口配置值
     * @param taskUseCarTime 任务用车时间
     * @return true表示在允许的时间窗口内，false表示不在
     */
    public static boolean isWithinTimeWindow(String timeWindow, String taskUseCarTime) {
        if (TextUtils.isEmpty(timeWindow) || "null".equals(timeWindow)) {
            return true; // 未启用时间窗口限制
        }

        if (TextUtils.isEmpty(taskUseCarTime) || "null".equals(taskUseCarTime)) {
            return true;
        }

        // 允许的时间窗口（分钟）
        int allowedWindowMinutes = getWindowMinutes(timeWindow);

        // Both parses must succeed, or the subtraction below throws. The current time is formatted
        // and parsed with the same helper as the task time.
        Date taskTime = DateUtils2.parseDate((taskUseCarTime));
        Date currentTime = DateUtils2.parseDate(DateUtils2.getCurrentTimeString());

        // 计算当前时间与任务时间的差值（毫秒）
        long diff = taskTime.getTime() - currentTime.getTime();
        // Code "1" gives 30 minutes, or 1,800,000 ms; the largest code, 180 minutes, gives
        // 10,800,000 ms, which fits in an int.
        long windowMillis = allowedWindowMinutes == 0 ? 0 : allowedWindowMinutes * 1000 * 60;

        boolean status = currentTime.before(taskTime);

        Log.d("---tqtask---", "status: " + status
                + " diff: " + diff);

        // Code "0" or an unknown code maps to 0 minutes, which turns the window off.
        if (allowedWindowMinutes == 0) {
            return true;
        }

        // With a task at 10:00 and a 30-minute window, 9:40 gives diff 1,200,000 and is allowed,
        // while 9:00 gives 3,600,000 and is refused.
        if (status && (diff < windowMillis) && diff >= 0) {
            return true;
        }

        // Now at or after the task time is always allowed.
        if (!status) {
            return true;
        }

        return false;
    }

    /**
     * Maps codes "0" to "5" to 0, 30, 60, 120, 150 and 180 minutes; for example, "3" gives 120.
     * Empty, "null" and unrecognised codes give 0.
     */
    public static int getWindowMinutes(String timeWindow) {
        int allowedWindowMinutes = 0;

        if (TextUtils.isEmpty(timeWindow) || "null".equals(timeWindow)) {
            return allowedWindowMinutes; // 未启用时间窗口限制
        }

        if ("0".equals(timeWindow)) {
            allowedWindowMinutes = 0;
        } else if ("1".equals(timeWindow)) {
            allowedWindowMinutes = 30; // 30分钟
        } else if ("2".equals(timeWindow)) {
            allowedWindowMinutes = 60; // 60分钟
        } else if ("3".equals(timeWindow)) {
            allowedWindowMinutes = 120; // 120分钟
        } else if ("4".equals(timeWindow)) {
            allowedWindowMinutes = 150; // 150分钟
        } else if ("5".equals(timeWindow)) {
            allowedWindowMinutes = 180; // 180分钟
        }

        return allowedWindowMinutes;
    }
}
