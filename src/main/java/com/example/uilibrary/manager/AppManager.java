/*
 * Holds one shared list of activities in insertion order. addActivity skips null and any activity
 * already present, and removeActivity drops one if it is there.
 */
package com.example.uilibrary.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were added.
 */
public class AppManager {

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
