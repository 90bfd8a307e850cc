/*
 * Process-wide registry of activities. Callers add and remove activities, and exit finishes each
 * one still registered, clears the list and kills the process.
 */
package com.minobex.trafficpolicemanager.util.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class ExitApplication {
    private static final ExitApplication instance = new ExitApplication();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ExitApplication getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void exit() {
        // Iterating a copy keeps the loop valid even if removeActivity changes the list while it
        // runs.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
