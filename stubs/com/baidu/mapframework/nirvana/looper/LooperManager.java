/* Stand-in for the host maps app's main-thread poster. */
package com.baidu.mapframework.nirvana.looper;

import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;

import standin.Background;

public class LooperManager {
    public static void executeTask(Module module, LooperTask task, ScheduleConfig config) {
        Background.postDelayed(task, task.delay);
    }

    public static void executeTask(Module module, LooperTask task, long delayMillis, ScheduleConfig config) {
        Background.postDelayed(task, delayMillis);
    }
}
