package com.obvoto.careasy.scheduledbus.bus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {

    private static ActivityCollector instance;
    /**
     * An activity that calls removeActivity in onDestroy leaves the list then; the others stay in
     * it until finishAll runs.
     */
    public List<Activity> activities = new ArrayList<>();

    private ActivityCollector(){

    }

    /**
     * Lazy creation without synchronization; intended for calls from the main thread.
     */
    public static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }

        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Clearing after the loop avoids modifying the list while iterating it.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }

        activities.clear();
    }
}
