/*
 * A mutable 2D point of the editor's geometry, with the matrix mappings and vector helpers that
 * the touch handling, crop and drawing code use.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Matrix;
import android.graphics.Point;

public class MyPoint {
    public float x;
    public float y;

    public MyPoint() {
    }

    public MyPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public MyPoint(MyPoint p) {
        this(p.x, p.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(MyPoint p) {
        set(p.x, p.y);
    }

    public void add(float dx, float dy) {
        x += dx;
        y += dy;
    }

    /** This point mapped through the matrix. */
    public MyPoint givePointAfterTransform(Matrix matrix) {
        float[] pts = {x, y};
        matrix.mapPoints(pts);
        return new MyPoint(pts[0], pts[1]);
    }

    /** The point that the matrix maps onto this one (through its inverse). */
    public MyPoint givePointBeforTransform(Matrix matrix) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        return givePointAfterTransform(inverse);
    }

    public static Point givePointAfterTransform(Point p, Matrix matrix) {
        MyPoint mapped = new MyPoint(p.x, p.y).givePointAfterTransform(matrix);
        return new Point(Math.round(mapped.x), Math.round(mapped.y));
    }

    public static float distance(MyPoint a, MyPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    public static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    public static MyPoint midPoint(MyPoint a, MyPoint b) {
        return new MyPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /** The vector from a to b. */
    public static MyPoint getVector(MyPoint a, MyPoint b) {
        return new MyPoint(b.x - a.x, b.y - a.y);
    }

    /** x = sine, y = cosine of the matrix's rotation. */
    public static MyPoint getSinCos(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return unit(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]);
    }

    /** x = sine, y = cosine of the turn from a to b about center. */
    public static MyPoint getSinCos(MyPoint a, MyPoint b, MyPoint center) {
        float ax = a.x - center.x, ay = a.y - center.y;
        float bx = b.x - center.x, by = b.y - center.y;
        return unit(ax * by - ay * bx, ax * bx + ay * by);
    }

    private static MyPoint unit(float sin, float cos) {
        float len = (float) Math.hypot(sin, cos);
        if (len == 0) {
            return new MyPoint(0, 1);
        }
        return new MyPoint(sin / len, cos / len);
    }
}
