/*
 * Distance and angle (degrees) between the first two pointers of a touch.
 */
package cn.garrilix.motu.effectlib;

public class PointsCaculation {

    public static float caculateTwoPointsDis(PwMotion event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public static double caculateTwoPointsAngle(PwMotion event) {
        return caculateTwoPointsAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /** Angle of the line from (x1, y1) to (x2, y2) against the x axis, in degrees. */
    public static double caculateTwoPointsAngle(float x1, float y1, float x2, float y2) {
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
