package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, so that leaving the app can finish them all.
 */
public class AppManager {

    private static AppManager instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Starts with an empty stack (the Application calls it once). */
    public synchronized void init() {
        activities.clear();
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity known = activities.get(i).get();
            if (known == null || known.isFinishing()) {
                activities.remove(i);
            } else if (known == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
