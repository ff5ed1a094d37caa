/*
 * Reports a campus uid to AimeControl from a background task, so the caller returns at once and
 * never sees the result.
 */
package map.android.baidu.school.controller;

import com.baidu.mapframework.nirvana.concurrent.ConcurrentManager;
import com.baidu.mapframework.nirvana.concurrent.ConcurrentTask;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.platform.comapi.aime.AimeControl;

import org.json.JSONObject;

public class SchoolAimeControl {

    public static void setAiCampus(final String uid) {
        ConcurrentTask task = new ConcurrentTask() {
            @Override
            public void run() {
                try {
                    // Builds {"ai_event":{"ai_campus":uid}} as a string; any exception from
                    // building it or from setCollectInfo is caught and ignored.
                    JSONObject jo = new JSONObject();
                    jo.put("ai_campus", uid);
                    JSONObject ji = new JSONObject();
                    ji.put("ai_event", jo);
                    AimeControl.getInstance().setCollectInfo(ji.toString());
                } catch (Exception e) {
                }

            }
        };
        ConcurrentManager.executeTask(Module.AIME_MODULE, task, ScheduleConfig.forData());
    }
}
