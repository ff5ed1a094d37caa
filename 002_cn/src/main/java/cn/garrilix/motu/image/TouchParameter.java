/*
 * One touch sample handed to the screen's gesture code: how many pointers, their points, and
 * whether a pointer just lifted.
 */
package cn.garrilix.motu.image;

import cn.garrilix.motu.effectlib.MyPoint;

public class TouchParameter {
    public int pointerCnt;
    public MyPoint FirstPointer;
    public MyPoint secondPointer;
    public boolean isUp;

    public TouchParameter(int pointerCnt, MyPoint first, MyPoint second, boolean isUp) {
        this.pointerCnt = pointerCnt;
        this.FirstPointer = first;
        this.secondPointer = second;
        this.isUp = isUp;
    }
}
