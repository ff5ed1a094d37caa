/*
 * Receives the photo editor's statistics (set through ImageEditSdk by whoever starts the editor).
 */
package cn.garrilix.motu.utils.statistics;

public interface ImageEditStatisticsListener {
    void clickStatistics(String actionId, ImageEditStatisticsModel model);

    void pageStatistics(String actionId, ImageEditStatisticsModel model);

    void durationStatistics(String actionId, ImageEditStatisticsModel model);
}
