/*
 * The lucky-draw activity as the prize list answer gives it: the activity, the winners' ticker,
 * the user's remaining draws and the prizes on the wheel.
 */
package map.android.baidu.lutao.bean;

import java.util.List;

public class PrizeConfigBean {
    public int id;
    public int activityType;
    public int activityStatus;
    public String activityTitle;
    public String activityContent;
    public String activityRange;
    public String activityStartTime;
    public String activityEndTime;
    public String activityRule;
    public String activityImg;
    public List<String> prizeUserList;
    public int prizeCount;
    public List<PrizeBean> prizeList;
}
