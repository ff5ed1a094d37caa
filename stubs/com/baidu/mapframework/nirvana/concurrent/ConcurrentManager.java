/* Stand-in for the host maps app's worker pool: runs a task off the main thread. */
package com.baidu.mapframework.nirvana.concurrent;

import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;

import standin.Background;

public class ConcurrentManager {
    public static void executeTask(Module module, ConcurrentTask task, ScheduleConfig config) {
        Background.execute(task);
    }
}
