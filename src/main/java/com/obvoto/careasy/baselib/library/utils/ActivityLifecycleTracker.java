package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the created activities so that a screen can close the open ones of a class.
 */
public class ActivityLifecycleTracker {

    private static ActivityLifecycleTracker instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityLifecycleTracker() {
    }

    public static synchronized ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        prune();
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every open activity of the class. */
    public synchronized void finishActivity(Class<?> activityClass) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && activity.getClass() == activityClass && !activity.isFinishing()) {
                activity.finish();
            }
        }
        prune();
    }

    private void prune() {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null || activity.isFinishing()) {
                iterator.remove();
            }
        }
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
