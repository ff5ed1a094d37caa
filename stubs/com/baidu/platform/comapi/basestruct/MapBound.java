/*
 * Stand-in for the host map engine's MapBound: a box in map (mc) coordinates given by its
 * left-bottom and right-top corners, both always present.
 */
package com.baidu.platform.comapi.basestruct;

public class MapBound {
    public Point leftBottomPt = new Point();
    public Point rightTopPt = new Point();

    public MapBound() {
    }

    public MapBound(int leftBottomX, int leftBottomY, int rightTopX, int rightTopY) {
        setLeftBottomPt(leftBottomX, leftBottomY);
        setRightTopPt(rightTopX, rightTopY);
    }

    public void setLeftBottomPt(int x, int y) {
        leftBottomPt = new Point(x, y);
    }

    public void setRightTopPt(int x, int y) {
        rightTopPt = new Point(x, y);
    }

    public Point getCenterPt() {
        return new Point((leftBottomPt.getDoubleX() + rightTopPt.getDoubleX()) / 2,
                (leftBottomPt.getDoubleY() + rightTopPt.getDoubleY()) / 2);
    }
}
