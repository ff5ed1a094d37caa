/*
 * Stand-in for the host map engine's BmIconMarker: a bitmap drawn at a map (mc) point, with its
 * placement and collision settings.
 */
package com.baidu.platform.comapi.bmsdk;

import com.baidu.platform.comapi.bmsdk.style.BmBitmapResource;

public class BmIconMarker extends BmDrawItem {
    private double x;
    private double y;
    private int located;
    private short collisionPriority;
    private int collisionBehavior;
    private BmBitmapResource drawableResource;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getLocated() {
        return located;
    }

    public void setLocated(int located) {
        this.located = located;
    }

    public short getCollisionPriority() {
        return collisionPriority;
    }

    public void setCollisionPriority(short collisionPriority) {
        this.collisionPriority = collisionPriority;
    }

    public void setCollisionPriority(int collisionPriority) {
        setCollisionPriority((short) collisionPriority);
    }

    public int getCollisionBehavior() {
        return collisionBehavior;
    }

    public void setCollisionBehavior(int collisionBehavior) {
        this.collisionBehavior = collisionBehavior;
    }

    public BmBitmapResource getDrawableResource() {
        return drawableResource;
    }

    public void setDrawableResource(BmBitmapResource drawableResource) {
        this.drawableResource = drawableResource;
    }
}
