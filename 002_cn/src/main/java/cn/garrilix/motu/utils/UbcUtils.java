/*
 * Builds statistics records for the image editor and hands them to ImageEditStatisticsProxy. Each
 * helper fills a new ImageEditStatisticsModel with the caller's source and the matching type
 * string. Clicks and page shows are sent under UBC_ACTION_ID, and edit durations under
 * UBC_DURATION_ID. Nothing reaches a listener unless one has been registered on the proxy first.
 */
package cn.garrilix.motu.utils;

import cn.garrilix.motu.utils.statistics.ImageEditStatisticsModel;
import cn.garrilix.motu.utils.statistics.ImageEditStatisticsProxy;

public class UbcUtils {
    public static final String EDIT_PAGE = "editpage";
    public static final String TYPE_SHOW ="show";
    public static final String TYPE_DUR ="duration";
    public static final String TYPE_CLICK = "click";
    public static final String IS_EXIT = "isExit";
    public static final String IS_CANCEL = "isCancel";
    public static final String IS_SAVE = "isSave";
    public static final String IS_OK = "isOk";
    public static final String UBC_ACTION_ID = "1357";
    public static final String UBC_DURATION_ID = "1358";

    /**
     * 点击事件统计
     * @param source 资源id
     * @param value 具体值
     */
    public static void clickStatistics(String source,String value) {
    ImageEditStatisticsModel model = new ImageEditStatisticsModel();
    model.source = source;
    model.type = UbcUtils.TYPE_CLICK;
    model.value = value;
    ImageEditStatisticsProxy.clickStatistics(UBC_ACTION_ID,model);
  }

    /**
     * 页面展示统计
     * @param source
     * @param page
     */
  public static void showEditPageStatistics(String source,String page) {
    ImageEditStatisticsModel model = new ImageEditStatisticsModel();
    model.source = source;
    model.page = page;
    model.type = UbcUtils.TYPE_SHOW;
    ImageEditStatisticsProxy.pageStatistics(UBC_ACTION_ID,model);
  }

    /**
     * 编辑耗时统计
     * @param source
     * @param value
     */
  public static void editTotalTimeStatistics(String source,long value) {
    ImageEditStatisticsModel model = new ImageEditStatisticsModel();
    model.source = source;
    model.type = UbcUtils.TYPE_DUR;
    // The duration is sent as its decimal text, so 1500 becomes "1500"; the unit is whatever the
    // caller measured.
    model.value = String.valueOf(value);
    ImageEditStatisticsProxy.durationStatistics(UBC_DURATION_ID,model);
  }
}
