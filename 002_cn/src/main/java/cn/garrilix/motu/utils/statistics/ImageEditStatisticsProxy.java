/*
 * Static relay that forwards statistics events to one registered listener. Every forwarding method
 * silently drops the event when no listener is set or the model is null, so events sent before
 * registration are lost.
 */
package cn.garrilix.motu.utils.statistics;

public class ImageEditStatisticsProxy {
    /**
     * Shared by all callers. A new registration replaces the previous listener, and registering
     * null stops forwarding.
     */
    private static ImageEditStatisticsListener mStatisticsListener;
     public static void setImageEditStatisticsListener(ImageEditStatisticsListener listener){
          mStatisticsListener= listener;
     }

     public static void clickStatistics(String actionId,ImageEditStatisticsModel model) {
          if (mStatisticsListener != null&&model!=null) {
               mStatisticsListener.clickStatistics(actionId,model);
          }
     }

     public static void pageStatistics(String actionId,ImageEditStatisticsModel model) {
          if (mStatisticsListener != null&&model!=null) {
               mStatisticsListener.pageStatistics(actionId,model);
          }
     }

     public static void durationStatistics(String actionId,ImageEditStatisticsModel model) {
          if (mStatisticsListener != null&&model!=null) {
               mStatisticsListener.durationStatistics(actionId,model);
          }
     }
}
