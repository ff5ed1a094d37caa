/* Stand-in for the host maps app's task manager: it knows the container activity and opens pages and other tasks from it. */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TaskManager {
    private BaseTask containerActivity;

    void setContainerActivity(BaseTask activity) {
        containerActivity = activity;
    }

    void clearContainerActivity(BaseTask activity) {
        if (containerActivity == activity) {
            containerActivity = null;
        }
    }

    public Activity getContainerActivity() {
        return containerActivity;
    }

    public Context getContext() {
        return containerActivity;
    }

    public void navigateToTask(Activity from, Intent intent) {
        from.startActivity(intent);
    }

    /** Opens the page class named clsFullName of component comName. */
    public void navigateTo(Activity from, String comName, String clsFullName, String tag, Bundle args) {
        try {
            ((BaseTask) from).navigateTo(Class.forName(clsFullName), args, false);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no page " + clsFullName + " in " + comName, e);
        }
    }
}
