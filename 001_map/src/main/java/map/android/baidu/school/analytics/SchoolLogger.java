/*
 * Builds school-map analytics events and hands them to the app's control-log statistics on a
 * background task. Callers get the one shared instance from getInstance() and call a log method
 * for each screen show or click. Each method puts its fields into a HashMap, wraps it in a
 * JSONObject and passes it with a fixed event key to addLog. addLog is the only path to
 * ControlLogStatistics. The instance keeps no state of its own, so calls can come in any order
 * from any thread.
 */
package map.android.baidu.school.analytics;

import android.text.TextUtils;

import com.baidu.mapframework.nirvana.concurrent.ConcurrentManager;
import com.baidu.mapframework.nirvana.concurrent.ConcurrentTask;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.HashMap;
import java.util.Map;

import map.android.baidu.school.util.UiModeHelper;
import map.android.baidu.school.util.UiModeHelper.UiMode;

import org.json.JSONObject;

public class SchoolLogger {
    /**
     * Returns the same logger every time; the holder class below creates it the first time this is
     * called.
     */
    public static SchoolLogger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes this nested class only when getInstance first reads
     * INSTANCE, and class initialization runs once even with many threads, so no locking is
     * needed.
     */
    private static class SingletonHolder {
        static final SchoolLogger INSTANCE = new SchoolLogger();
    }

    /**
     * 异步写入sdk日志
     */
    private void addLog(final String key, final JSONObject params) {
        // The task captures key and params, so the JSONObject must be fully built before addLog is
        // called; adding to it afterwards races with the background write.
        ConcurrentTask task = new ConcurrentTask() {
            @Override
            public void run() {
                ControlLogStatistics.getInstance().addLogWithArgs(key, params);
            }
        };
        // Scheduling with the statistics config keeps the log write off the caller's thread, so UI
        // callbacks return without waiting on the statistics SDK.
        ConcurrentManager.executeTask(Module.UNDEFINED_MODULE, task, ScheduleConfig.forStatistics());
    }

    /**
     * 主页面uid和入口来源
     */
    public void logMainPageShow(String uid, String src) {
        // Sends the page uid and entry source as two string fields under the main-page show key.
        HashMap map = new HashMap();
        map.put("uid", uid);
        map.put("src", src);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.MainPG.Show", jo);
    }

    /**
     * 首页展示
     */
    public void logMainPageModelShow() {
        HashMap map = new HashMap();
        // Small-card mode takes precedence over the UI mode. For example, small-card mode with UI
        // mode 2 still logs type "poi", not "card".
        if (UiModeHelper.isSmallCardMode()) {
            map.put("type", "poi");
        } else {
            // 1: 列表模式, 2: 卡片模式
            if (UiModeHelper.getUiMode() == UiMode.LIST_MODE) {
                map.put("type", "list");
            } else if (UiModeHelper.getUiMode() == UiMode.MAP_MODE) {
                map.put("type", "card");
            }
        }
        // If the mode is neither small-card, 1 nor 2, no type is set and an empty JSON object is
        // logged.
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.MainPGModel.Show", jo);
    }

    /**
     * poi卡片展示
     */
    public void logPoiCardShow(String type) {
        HashMap map = new HashMap();
        map.put("type", type);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.POICard.Show", jo);
    }

    /**
     * 功能按钮展示
     */
    public void logFunctionButtonShow(String type) {
        HashMap map = new HashMap();
        map.put("type", type);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.FunctionButton.Show", jo);
    }

    /**
     * 活动入口按钮
     */
    public void logActivityButtonShow() {
        HashMap map = new HashMap();
        // Logs an event with an empty JSON object; only the key carries the information.
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.ActivityButton.Show", jo);
    }

    /**
     * 一级页tab内容
     *
     * @param mshow true 为list状态，false 为map状态
     */
    public void logFirstTabShow(boolean mshow, String module) {
        HashMap map = new HashMap();
        // The boolean becomes a status string: true gives "list" and false gives "map". The four
        // tab methods below use this same mapping and differ only in the event key.
        if (mshow) {
            map.put("status", "list");
        } else {
            map.put("status", "map");
        }
        // The module name is logged as given under "type", next to the status.
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.FirstTab.Show", jo);
    }

    /**
     * 一级页tab内容
     *
     * @param mshow true 为list状态，false 为map状态
     */
    public void logFirstTabClick(boolean mshow, String module) {
        HashMap map = new HashMap();
        if (mshow) {
            map.put("status", "list");
        } else {
            map.put("status", "map");
        }
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.FirstTab.Click", jo);
    }

    /**
     * 二级页tab内容
     *
     * @param mshow true 为list状态，false 为map状态
     */
    public void logSecondTabShow(boolean mshow, String module) {
        HashMap map = new HashMap();
        if (mshow) {
            map.put("status", "list");
        } else {
            map.put("status", "map");
        }
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SecondTab.Show", jo);
    }

    /**
     * 二级页tab内容
     *
     * @param mshow true 为list状态，false 为map状态
     */
    public void logSecondTabClick(boolean mshow, String module) {
        HashMap map = new HashMap();
        if (mshow) {
            map.put("status", "list");
        } else {
            map.put("status", "map");
        }
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SecondTab.Click", jo);
    }

    /**
     * list展开展示
     */
    public void logListUnfoldShow(String type) {
        HashMap map = new HashMap();
        map.put("type", type);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.ListUnfold.Show", jo);
    }

    /**
     * poi卡片点击
     */
    public void logPoiCardClick(String type, String button) {
        // A single event carries both the card type and which button on it was pressed.
        HashMap map = new HashMap();
        map.put("type", type);
        map.put("button", button);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.POICard.Click", jo);
    }

    /**
     * 底图气泡展示
     *
     * @param type square:广场气泡
     */
    public void logBubbleBaseMapShow(String type) {
        HashMap map = new HashMap();
        map.put("type", type);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.BubbleBaseMap.Show", jo);
    }

    /**
     * 底图气泡点击
     *
     * @param type square:广场气泡
     */
    public void logBubbleBaseMapClick(String type) {
        HashMap map = new HashMap();
        map.put("type", type);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.BubbleBaseMap.Click", jo);
    }

    /**
     * poi列表点击
     */
    public void logPoiListClick(String button) {
        HashMap map = new HashMap();
        map.put("button", button);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.PoiList.click", jo);
    }

    /**
     * 底图点击入口统计
     */
    public void logPoiBaseMapClick(String type) {
        HashMap map = new HashMap();
        map.put("type", type);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.POIBaseMap.Click", jo);
    }

    /**
     * 功能按钮点击
     */
    public void logFunctionButtonClick(String type) {
        HashMap map = new HashMap();
        map.put("type", type);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.FunctionButton.Click", jo);
    }

    /**
     * 活动入口按钮
     */
    public void logActivityButtonClick() {
        HashMap map = new HashMap();
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.ActivityButton.Click", jo);
    }

    /**
     * 选择学校按钮
     */
    public void logSelectSchoolClick() {
        HashMap map = new HashMap();
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SelectSchool.Click", jo);
    }

    /**
     * Uses the same UI mode to type mapping as the main-page model event but without the
     * small-card check. A mode other than 1 or 2 logs an empty object.
     */
    public void logChangeButtonClick() {
        HashMap map = new HashMap();
        if (UiModeHelper.getUiMode() == UiMode.LIST_MODE) {
            map.put("type", "list");
        } else if (UiModeHelper.getUiMode() == UiMode.MAP_MODE) {
            map.put("type", "card");
        }

        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.ChangeButton.Click", jo);
    }

    /**
     * Tags the slide with the current list or card mode, using the same rules as the change-button
     * click.
     */
    public void logSlideList() {
        HashMap map = new HashMap();
        if (UiModeHelper.getUiMode() == UiMode.LIST_MODE) {
            map.put("type", "list");
        } else if (UiModeHelper.getUiMode() == UiMode.MAP_MODE) {
            map.put("type", "card");
        }
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SlideList", jo);
    }

    /**
     * 一级页tab列表
     */
    public void logFirstTabListShow(String module) {
        HashMap map = new HashMap();
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.FirstTabList.Show", jo);
    }

    /**
     * 一级页tab列表
     */
    public void logFirstTabListClick(String module) {
        HashMap map = new HashMap();
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.FirstTabList.Click", jo);
    }

    /**
     * 二级页tab列表
     */
    public void logSecondTabListShow(String module) {
        HashMap map = new HashMap();
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SecondTabList.Show", jo);
    }

    /**
     * 二级页tab列表
     */
    public void logSecondTabListClick(String module) {
        HashMap map = new HashMap();
        map.put("type", module);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SecondTabList.Click", jo);
    }

    /**
     * 返回展现
     */
    public void logReturnShow() {
        HashMap map = new HashMap();
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.Return.show", jo);
    }

    /**
     * 返回点击
     */
    public void logReturnClick() {
        HashMap map = new HashMap();
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.Return.click", jo);
    }

    /**
     * 广场tab点击
     */
    public void logSquareTabClick(String tab) {
        HashMap map = new HashMap();
        map.put("tab", tab);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SquareTab.Click", jo);
    }

    /**
     * 广场tab展现
     */
    public void logSquareTabShow(String tab) {
        HashMap map = new HashMap();
        map.put("tab", tab);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.SquareTab.Show", jo);
    }

    /**
     * Logs any caller-supplied event key with no parameters and no check on the key.
     */
    public void logEvent(String event) {
        HashMap map = new HashMap();
        JSONObject jo = new JSONObject(map);
        addLog(event, jo);
    }

    /**
     * 广场侧滑
     */
    public void logSquareSlideShow(int status) {
        HashMap map = new HashMap();
        // The status is stored as an int, so it reaches the log as a JSON number, not a string.
        map.put("status", status);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.Squareslide", jo);
    }

    /**
     * 地图刷新
     */
    public void logRefresh() {
        HashMap map = new HashMap();
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.refresh", jo);
    }

    /**
     * 弹幕展示
     */
    public void logDanMuShow(String school) {
        HashMap map = new HashMap();
        map.put("school", school);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.DanMu.Show", jo);
    }

    /**
     * 弹幕按钮点击
     */
    public void logDMButtonClick(int status) {
        HashMap map = new HashMap();
        // Like the side-slide event, the status goes in as a number.
        map.put("status", status);
        JSONObject jo = new JSONObject(map);
        addLog("SchoolMap.DMbutton.Click", jo);
    }

    /**
     * 带参数写入sdk日志
     */
    public void logEventWithParams(String event, Map<String, Object> params) {
        // Unlike the other methods, this one drops the event when the key is null or empty or the
        // params map is null.
        if (!TextUtils.isEmpty(event) && params != null) {
            JSONObject jo = new JSONObject(params);
            addLog(event, jo);
        }
    }
}
