/*
 * What the component keeps for the session: the city the user chose, the signed-in user's info
 * (the "region" that uploads and files are keyed by) and the activity's background image.
 */
package map.android.baidu.lutao.api2;

import map.android.baidu.lutao.bean.CityBean;
import map.android.baidu.lutao.bean.UserInfoBean;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private CityBean cityInfo;
    private UserInfoBean region;
    private String backgroundUrl;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The chosen city's name, "" until one is chosen.
     */
    public String getCityName() {
        return cityInfo == null ? "" : cityInfo.getCityName();
    }

    public void setCityInfo(CityBean cityInfo) {
        this.cityInfo = cityInfo;
    }

    /**
     * The signed-in user's info, null until user info has arrived.
     */
    public UserInfoBean getRegion() {
        return region;
    }

    public void setRegion(UserInfoBean region) {
        this.region = region;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
}
