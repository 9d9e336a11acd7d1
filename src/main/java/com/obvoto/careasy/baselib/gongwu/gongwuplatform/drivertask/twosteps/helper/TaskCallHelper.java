package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the task screen that is executing a driver task, so the screen that ends the task can close it.
 */
public class TaskCallHelper {

    private static TaskCallHelper instance;

    private WeakReference<Activity> executingActivity;

    public static synchronized TaskCallHelper getInstance() {
        if (instance == null) {
            instance = new TaskCallHelper();
        }
        return instance;
    }

    public void register(Activity activity) {
        executingActivity = new WeakReference<>(activity);
    }

    public void reset() {
        Activity activity = executingActivity == null ? null : executingActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        executingActivity = null;
    }

    public void notifyTaskEnd() {
        reset();
    }

    public void release() {
        reset();
    }

    public void clear() {
        reset();
    }
}
