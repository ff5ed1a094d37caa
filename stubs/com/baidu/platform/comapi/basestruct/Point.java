/*
 * Stand-in for the host map engine's Point: a pair of map (mc) coordinates, x east and y north,
 * read and written as doubles or truncated ints.
 */
package com.baidu.platform.comapi.basestruct;

public class Point {
    private double x;
    private double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getDoubleX() {
        return x;
    }

    public double getDoubleY() {
        return y;
    }

    public void setDoubleX(double x) {
        this.x = x;
    }

    public void setDoubleY(double y) {
        this.y = y;
    }

    public int getIntX() {
        return (int) x;
    }

    public int getIntY() {
        return (int) y;
    }

    public void setIntX(int x) {
        this.x = x;
    }

    public void setIntY(int y) {
        this.y = y;
    }
}
