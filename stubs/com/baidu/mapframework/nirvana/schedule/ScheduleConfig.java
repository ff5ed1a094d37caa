/* Stand-in for the host maps app's scheduling hint of a task (data, statistics or a page's UI). */
package com.baidu.mapframework.nirvana.schedule;

public class ScheduleConfig {
    public final String kind;

    private ScheduleConfig(String kind) {
        this.kind = kind;
    }

    public static ScheduleConfig forData() {
        return new ScheduleConfig("data");
    }

    public static ScheduleConfig forStatistics() {
        return new ScheduleConfig("statistics");
    }

    public static ScheduleConfig uiPage(String page) {
        return new ScheduleConfig("ui:" + page);
    }
}
