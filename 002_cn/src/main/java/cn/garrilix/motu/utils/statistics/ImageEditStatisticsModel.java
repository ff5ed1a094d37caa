/*
 * One statistics record of the photo editor: where it came from, its kind, value and page.
 */
package cn.garrilix.motu.utils.statistics;

public class ImageEditStatisticsModel {
    public String source;
    public String type;
    public String value;
    public String page;
}
