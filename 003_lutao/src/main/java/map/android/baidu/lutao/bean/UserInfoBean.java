/*
 * Holds a user profile read from JSON, plus an optional link-price raise window. The window's
 * start and end seconds drive formatDateRange and isActive.
 */
package map.android.baidu.lutao.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserInfoBean {
    private String userId;
    private String displayName;
    private String photoUrl;
    private double passMileage;
    private double awardMoney;
    // Link price raise period, in epoch seconds
    private long startTime = 0;
    private long endTime = 0;

    public UserInfoBean(JSONObject json) {
        this.userId = json.optString("id");
        this.displayName = json.optString("displayname");
        this.photoUrl = json.optString("photo");
        this.passMileage = json.optDouble("pass_mileage");
        this.awardMoney = json.optDouble("award_money");

        // The raise block is optional. getJSONObject throws when it is absent, and the catch
        // leaves both times at 0, so isActive then returns false.
        try {
            JSONObject info = json.getJSONObject("user_link_price_up");
            startTime = info.optLong("start_time");
            endTime = info.optLong("end_time");
            info.optString("link_price");
        } catch (Exception ignored) {

        }
    }

    public double getAwardMoney() {
        return this.awardMoney;
    }

    public String getUserId() {
        return this.userId;
    }

    public double getPassMileage() {
        return passMileage;
    }

    /**
     * Multiplies each seconds value by 1000 for Date and formats it as month.day in the default
     * time zone, giving for example "03.01-03.15".
     */
    public String formatDateRange() {
        String range = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
            range = range + dateFormat.format(new Date(startTime * 1000));
            range = range + "-" + dateFormat.format(new Date(endTime * 1000));
        } catch (Exception ignored) {

        }
        return range;
    }

    /**
     * Only the end time is checked, in whole seconds against the current clock, so a window that
     * has not started yet still counts as active.
     */
    public boolean isActive(){
        return endTime > (System.currentTimeMillis() / 1000);
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "id='" + userId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", passMileage=" + passMileage +
                ", awardMoney=" + awardMoney +
                '}';
    }
}
