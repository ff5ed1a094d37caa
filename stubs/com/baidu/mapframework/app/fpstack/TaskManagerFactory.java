/* Stand-in for the host maps app's access point to its task manager. */
package com.baidu.mapframework.app.fpstack;

public class TaskManagerFactory {
    private static final TaskManager TASK_MANAGER = new TaskManager();

    public static TaskManager getTaskManager() {
        return TASK_MANAGER;
    }
}
