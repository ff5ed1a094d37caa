/*
 * Parses the app's remote configuration JSON into read-only values. The constructor reads
 * everything from the "data" object at once, and the getters only return the stored results.
 */
package map.android.baidu.lutao.bean;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.api2.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigBean {

    // 城市的等级
    private float level;

    //上报距离
    private int reportDistance;

    //上报功能是否开启
    private int reportOpen;

    private String collectDialogContent;
    private String openBanner;

    private List<ReportItem> reportList;

    /**
     * Throws when "data" is absent, so a caller never holds a half-filled instance. Missing keys
     * inside data fall back to org.json defaults: 0 or the given default for numbers, and an empty
     * string for strings.
     */
    public ConfigBean(JSONObject j) throws Exception {

        JSONObject data = j.optJSONObject("data");

        if (data != null) {
            // 上报距离
            reportDistance = data.optInt("report_distance");
            // 全国默认等级
            int locationLevel = data.optInt("level", 16);
            // 各城市的地图层级
            JSONObject levelCity = data.optJSONObject("city_level");

            if (levelCity != null) {
                // A city-specific entry wins when present. For example, with level 14, city_level
                // {"A": 15} and current city "A", level becomes 15; any other city gets 14, and
                // with no level key the default is 16.
                level = levelCity.optInt(AppConfig.getInstance().getCityName(), locationLevel);
            } else {
                level = locationLevel;
            }
            // 上报功能是否开启 1开启
            reportOpen = data.optInt("report_open", 0);

            // 收藏成功弹窗内容
            collectDialogContent = data.optString("collect_dialog_content");

            // 客服信息，读取后未使用
            data.optString("customer_service");

            // banner
            openBanner = data.optString("open_banner");

            // 上报列表
            JSONArray array = data.optJSONArray("report_list");

            reportList = new ArrayList<>();

            // 遍历数组
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // optString returns an empty string for a missing type or value, so incomplete
                // entries are still added.
                String type = obj.optString("type");
                String value = obj.optString("value");
                reportList.add(new ReportItem(type, value));
            }
        } else {
            throw new Exception("ConfigBean parse error");
        }
    }

    // 收藏成功的弹窗内容
    public String getCollectDialogContent() {
        return collectDialogContent;
    }

    public String getOpenBanner() {
        return openBanner;
    }

    public int getReportDistance() {
        return reportDistance;
    }

    public List<ReportItem> getReportList() {
        return reportList;
    }

    public float getLevel() {
        return level;
    }

    public boolean isReportOpen() {
        // Only exactly 1 turns reporting on; 0, a missing key or any other number reads as off.
        return reportOpen == 1;
    }

}
