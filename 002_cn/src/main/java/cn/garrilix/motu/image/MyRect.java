/*
 * Four corners of a possibly rotated rectangle.
 */
package cn.garrilix.motu.image;

import android.graphics.Matrix;

import cn.garrilix.motu.effectlib.MyPoint;

public class MyRect {
    public MyPoint p1, p2, p3, p4;

    public MyRect giveRectAfterTransform(Matrix matrix) {
        MyRect rect = new MyRect();
        rect.p1 = p1.givePointAfterTransform(matrix);
        rect.p2 = p2.givePointAfterTransform(matrix);
        rect.p3 = p3.givePointAfterTransform(matrix);
        rect.p4 = p4.givePointAfterTransform(matrix);
        return rect;
    }
}
