/*
 * Holds the crop frame's four corners and its center point in a static array that CropView reads
 * when drawing, so all instances and views share one frame. The constructor allocates that array,
 * so it must run before any static query here. The static helpers work from those points: they
 * find the top corner, test the frame's orientation, take its shorter side, and check the crop
 * bitmap size reported by ScreenControl. updatePosition moves the image by translation only,
 * because rotation and zoom are switched off.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.ScreenControl;

/**
 * 区域选择结果显示,保存各角点位置的信息
 * x0 y0 <----> x1 y1
 * <-----> <---> <--->
 * ^		 ^     ^
 * |		 |     |
 * v		 v     v
 * x3 y3 <----> x2 y2
 *
 */
public class  CropSymbolImage  extends ImageControl {
    /**
     * 区域选择结果尺寸
     */
    private static int mPixelLength;

    /**
     * 最小区域选择框的边长，小于该边长则不能保存图片页面跳转
     */
    public static final int MIN_CROP_BMP_SIZE = 40;

    /**
     * 裁剪区域选择框四个顶点,加上中心点
     *
     * @see MyPoint
     */
    public static MyPoint[] mCropPoints;

    // 区域顶点信息
    public static float x0, y0, x1, y1, x2, y2, x3, y3;

    /**
     * 设置裁剪尺寸
     *
     * @param lenght 裁剪结果边长
     */
    public static void setPixelLength(int lenght) {
        // Stored in a static field, so one value is shared by every instance; no range check is
        // made.
        mPixelLength = lenght;
    }

    /**
     * 构造函数
     *
     * @param image  图像
     * @param bmp    位图
     * @param screen 屏幕显示对象
     */
    public CropSymbolImage(ImageView image, Bitmap bmp, ScreenControl screen) {
        super(image, bmp, screen);

        // Each construction replaces the shared array, so old references see points that are no
        // longer updated. Slot 4 is the center point, and CropView uses it to anchor the size
        // label.
        mCropPoints = new MyPoint[5];
        for (int i = 0; i < mCropPoints.length; i++) {
            mCropPoints[i] = new MyPoint();
        }

        setFlagRotate(false);
        setFlagZoom(false);
    }

    public void updatePosition(float x, float y) {
        // Resetting before the translate makes the position absolute: calling updatePosition(10,
        // 20) twice leaves the offset at (10, 20), not (20, 40).
        mTransformMatrix.reset();
        mTransformMatrix.postTranslate(x, y);

        mImageView.setImageMatrix(mTransformMatrix);
        mImageView.invalidate();
    }

    public static int getPixelLength() {
        return mPixelLength;
    }

    /**
     * 获取y最小点的位置
     *
     * @return 顶点的index
     */
    public static int getTopPoint() {
        // Only corners 0 to 3 are scanned, so the center point is skipped; because the test is
        // strict '<', a tie keeps the lower index.
        int index = 0;
        for (int i = 1; i < 4; i++) {
            if (mCropPoints[i].y < mCropPoints[index].y) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 判断截取框面向哪个方向 (normal or 45 degress)
     */
    public static boolean isRectToLeft() {
        int topPoint = getTopPoint();
        // Takes the edge from the top corner to the next corner, wrapping from 3 back to 0 through
        // '% 4'.
        MyPoint vect = MyPoint.getVector(mCropPoints[topPoint],
                mCropPoints[(topPoint + 1) % 4]);
        // True whenever the vector's y is at least its x, so a vector of (5, 5) gives true.
        return !(vect.x > vect.y);
    }

    /**
     * 判断截取区域是否超过最小值
     *
     * @param screen 屏幕显示对象
     */
    public static boolean isScaleOk(ScreenControl screen) {
        int[] p = new int[4];
        screen.getCropBmpSize(p);

        // The shorter of width p[2] and height p[3] must be strictly greater than 40, so a 40×300
        // crop fails.
        int tmp = p[2] > p[3] ? p[3] : p[2];
        return (tmp > MIN_CROP_BMP_SIZE);
    }

    /**
     * 计算裁剪区域的宽度
     */
    public static float getWidth() {
        // Measures two adjacent edges and returns the shorter one, so the result does not depend
        // on which corner the frame starts from.
        float w1 = MyPoint.distance(mCropPoints[0], mCropPoints[1]);
        float w2 = MyPoint.distance(mCropPoints[1], mCropPoints[2]);
        return (w1 > w2) ? w2 : w1;
    }
}
