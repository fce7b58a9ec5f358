/*
 * Pairs a class name with a Class. App.redirectToTarget unwinds back to the activity with that
 * name, then starts the class.
 */
package com.um.youpai;

public class ActivityTarget {
    private String activityName;
    private Class activityClass;

    public ActivityTarget(String aName, Class aClass) {
        activityName = aName;
        activityClass = aClass;
    }

    public String getActivityName() {
        return activityName;
    }

    public Class getActivityClass() {
        return activityClass;
    }
}
