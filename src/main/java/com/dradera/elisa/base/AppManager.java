/*
 * Keeps one process-wide, ordered record of the open activities, so any code can reach the top
 * screen or close every screen at once. BaseActivity adds each screen as it is created and removes
 * it as it is destroyed.
 */
package com.dradera.elisa.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first: the current one is the last added.
 */
public class AppManager {
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivity() {
        // The loop walks a copy, so the record can change while screens finish without disturbing
        // the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The later onDestroy calls of these screens find nothing left to remove.
        activities.clear();
    }

    /** Closes every screen and ends the process. */
    public void AppExit() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
