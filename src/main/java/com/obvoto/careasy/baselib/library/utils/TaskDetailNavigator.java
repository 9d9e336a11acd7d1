package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;

/** Opens the order detail of the driver task being executed (the "order details" button of the execute screens). */
public class TaskDetailNavigator {

    /** Official-use task: the task's order detail, as a current task, without the task actions. */
    public static void open(Context context, com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean task) {
        DriverTaskOrderDetailActivity.start(context, task, true, false);
    }

    /** Rent task: the task's order detail, as a current task, without the task actions. */
    public static void openTaskDetail(Context context, com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean task) {
        RentOrderDetailActivity.start(context, task, true, false, "", false);
    }
}
