/* Stand-in for the host maps app's page navigation: it opens a component's page in the container activity. */
package com.baidu.mapframework.api2;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class ComNavigateApi {
    public enum Flag {
        ClearTop
    }

    public void navigateTo(Class<?> pageClass, Bundle args) {
        task().navigateTo(pageClass, args, false);
    }

    public void navigateTo(Class<?> pageClass, Bundle args, Flag flag) {
        task().navigateTo(pageClass, args, flag == Flag.ClearTop);
    }

    /** Drops the pages of pageClass that lie below the top page from the stack. */
    public void removePageRecord(Class<?> pageClass) {
        task().removePages(pageClass);
    }

    private static BaseTask task() {
        return (BaseTask) TaskManagerFactory.getTaskManager().getContainerActivity();
    }
}
