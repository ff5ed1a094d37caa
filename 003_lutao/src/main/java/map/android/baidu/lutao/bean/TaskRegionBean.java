/*
 * Parses one task region from JSON (a point, a task count and a money amount) and returns the
 * point in Mercator coordinates, converting it through CoordConverter on every getLocation call.
 */
package map.android.baidu.lutao.bean;

import com.baidu.platform.comapi.basestruct.Point;

import map.android.baidu.lutao.utils.CoordConverter;

import org.json.JSONObject;

public class TaskRegionBean {
    private Point location;
    private int taskCount;
    private double taskMoney;

    /**
     * Requires a "location" object in the input. The stored Point keeps longitude as x and
     * latitude as y, still unconverted.
     */
    public TaskRegionBean(JSONObject json) {
        JSONObject pt = json.optJSONObject("location");

        this.location = new Point(pt.optDouble("lng"), pt.optDouble("lat"));
        this.taskCount = json.optInt("task_count");
        this.taskMoney = json.optDouble("task_money");
    }

    public Point getLocation() {
        return CoordConverter.convertLlToMc(this.location);
    }

    public int getTaskCount() {
        return this.taskCount;
    }

    public double getTaskMoney() {
        return this.taskMoney;
    }

    @Override
    public String toString() {
        return "TaskRegionBean{" +
                "location=" + location +
                ", taskCount=" + taskCount +
                ", taskMoney=" + taskMoney +
                '}';
    }
}
