/*
 * Draws the crop overlay above the image: a dark fill outside the crop quadrilateral, its border,
 * four guide lines at the thirds, and a "W×H" size label at the center. Corner positions come from
 * the static CropSymbolImage.mCropPoints, and pixel sizes come from ScreenControl.getCropBmpSize.
 * init(ScreenControl) must run before the first draw because it sets the paints, the image bounds,
 * mRect and the guide points. onDraw clips to the image, draws the border and backdrop, restores
 * the clip, then draws the guides and the label.
 */
package cn.garrilix.motu.image;

import static cn.garrilix.motu.image.CropSymbolImage.mCropPoints;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;

import java.lang.reflect.Array;

/**
 * 显示截取区域的边框 显示截取图片的尺寸如W x H 也可以显示截取背景的黑框
 *
 */
public class CropView extends View {

    /**
     * 字体大小
     */
    private final int FONT_SIZE = 45;

    /**
     * 裁剪区域图片尺寸字符串形式，比如288×288
     */
    private  String mScaleString = "";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 对应的ScreenControl
     */
    private ScreenControl mScreenControl;

    /**
     * 画横线的画笔
     */
    private MyPaint mStrokePaint = new MyPaint();

    /**
     * 边框画笔
     */
    private MyPaint mBorderPaint = new MyPaint();

    /**
     * 画黑影背景画笔
     */
    private MyPaint mBlackPaint = new MyPaint();

    /**
     * 绘制文本的画笔
     */
    private MyPaint mTextPaint = new MyPaint();

    /**
     * 左上角点
     */
    private MyPoint mLTPoint;

    /**
     * 右下角点
     */
    private MyPoint mRBPoint;

    /**
     * 画黑背景的路径
     */
    private Path mBlackPath = new Path();

    /**
     * 画切割框的路径
     */
    private Path mRectPath = new Path();

    /**
     * 切割区域的线宽
     */
    private int width;

    /**
     * 画图的矩形
     */
    private Rect mRect;

    /**
     * 切割区域的引导线的端点，共四条线，每条线两个点，所以总共有4 * 2 个点
     */
    private MyPoint[][] mGuideLinePoint;


    /**
     * 布局高度
     */
    private static int mLayoutHeight;

    /**
     * 布局宽度
     */
    private static int mLayoutWidth;

    /**
     * 构造函数
     * @param context 上下文
     */
    public CropView(Context context) {
        super(context);

        mContext =  context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Clips to the image bounds computed in init, so nothing is drawn outside the picture.
            // Saving after this clip means the restore further down returns to this state and
            // drops only the path clip.
            canvas.clipRect(mLTPoint.x, mLTPoint.y,
                    mRBPoint.x, mRBPoint.y); // 获得显示图像
            canvas.save();

            // 构造中心框线路径
            mRectPath.moveTo(mCropPoints[0].x, mCropPoints[0].y);
            mRectPath.lineTo(mCropPoints[1].x, mCropPoints[1].y);
            mRectPath.lineTo(mCropPoints[2].x, mCropPoints[2].y);
            mRectPath.lineTo(mCropPoints[3].x, mCropPoints[3].y);
            mRectPath.lineTo(mCropPoints[0].x, mCropPoints[0].y);

            // 设置框线内为透明区域
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.clipRect(mRect);
            try {
                // DIFFERENCE removes the quadrilateral's interior from the clip, so the dark fill
                // drawn next covers only the outside. If clipPath throws, the exception is caught
                // and drawing continues with the rectangle clip alone.
                canvas.clipPath(mRectPath, Region.Op.DIFFERENCE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 绘制中心框线
            canvas.drawPath(mRectPath, mBorderPaint);

            // 绘制截取框外的黑底区域
            mBlackPath.moveTo(0, 0);
            // Covers the full layout size recorded in init; the clips limit what is actually
            // filled.
            mBlackPath.lineTo(mLayoutWidth, 0);
            mBlackPath.lineTo(mLayoutWidth, mLayoutHeight);
            mBlackPath.lineTo(0, mLayoutHeight);
            mBlackPath.lineTo(0, 0);
            canvas.drawPath(mBlackPath, mBlackPaint);

            // Both paths are fields reused on every frame; without these resets each onDraw would
            // append another outline to them.
            mBlackPath.reset();
            mRectPath.reset();

            canvas.restore(); // 还原

            // 更新引导线
            updateGuides(canvas);

            //添加比例说明
            addScaleText(canvas);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 画截取图片的尺寸
     * @param canvas
     */
    private void addScaleText(Canvas canvas)
    {
        int[] p = new int[4];
        mScreenControl.getCropBmpSize(p);
        // Builds a label such as "288×288" from the crop width p[2] and height p[3].
        String mWhArea = p[2] + "×" + p[3];
        //画宽高，居中处理
        float length = getTextWidth(mTextPaint, mWhArea);
        float height = mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent;

        //动态调整字体
        //尺寸改变就触发
        if(!mScaleString.equals(mWhArea)) {
            // The target width is the frame's shorter side, from CropSymbolImage.getWidth.
            float winSize = CropSymbolImage.getWidth();
            //矩形太小怎么办？
            if (winSize <= length)
            {
                //字体一直缩小，直到适应窗口宽度
                while(winSize <= length)
                {
                    mTextPaint.setTextSize(mTextPaint.getTextSize() - 1);
                    length = getTextWidth(mTextPaint, mWhArea);
                }
                // After the loop, winSize > length always holds, so this branch tries one step
                // larger when below FONT_SIZE and keeps it only if the label still fits.
                if(winSize > length )
                {
                    //放大字体吧，
                    if(mTextPaint.getTextSize() < FONT_SIZE) {
                        mTextPaint.setTextSize(mTextPaint.getTextSize()+1);
                        length = getTextWidth(mTextPaint, mWhArea);
                        if (winSize <= length) {
                            mTextPaint.setTextSize(mTextPaint.getTextSize() - 1);
                            length = getTextWidth(mTextPaint, mWhArea);
                        }
                    }
                }
            }
            else
            {
                // Grows the font one unit at a time until the label reaches the frame width. The
                // break at FONT_SIZE (45) is needed because otherwise length would stop changing
                // and the loop would never end.
                while(winSize > length)
                {
                    if(mTextPaint.getTextSize() < FONT_SIZE) {
                        mTextPaint.setTextSize(mTextPaint.getTextSize() + 1);
                    }
                    else
                       break;

                    length = getTextWidth(mTextPaint, mWhArea);
                }


            }

            // Uses measureText, not the rounded-up sum, for the width used to center the label.
            length = mTextPaint.measureText(mWhArea);
            height = mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent;
            mScaleString = mWhArea;
        }

        // Centers the label horizontally on point 4, and places the baseline half the font height
        // below that point; for example, a height of 40 puts it 20 below.
        canvas.drawText(mScaleString, mCropPoints[4].x - length / 2, mCropPoints[4].y + height / 2, mTextPaint);
    }

    /**
     * 更新引导线
     */
    private void updateGuides(Canvas canvas) {
        mGuideLinePoint[0][0].set(mCropPoints[0].x * 2 / 3 + mCropPoints[1].x / 3,

                mCropPoints[0].y * 2 / 3 + mCropPoints[1].y / 3);
        mGuideLinePoint[2][1].set(

                mCropPoints[0].x / 3 + mCropPoints[1].x * 2 / 3,

                mCropPoints[0].y / 3 + mCropPoints[1].y * 2 / 3);
        mGuideLinePoint[1][0].set(
                mCropPoints[1].x * 2 / 3 + mCropPoints[2].x / 3,

                mCropPoints[1].y * 2 / 3 + mCropPoints[2].y / 3);
        mGuideLinePoint[3][1].set(

                mCropPoints[1].x / 3 + mCropPoints[2].x * 2 / 3,

                mCropPoints[1].y / 3 + mCropPoints[2].y * 2 / 3);
        mGuideLinePoint[2][0].set(

                mCropPoints[2].x * 2 / 3 + mCropPoints[3].x / 3,

                mCropPoints[2].y * 2 / 3 + mCropPoints[3].y / 3);
        mGuideLinePoint[0][1].set(

                mCropPoints[2].x / 3 + mCropPoints[3].x * 2 / 3,

                mCropPoints[2].y / 3 + mCropPoints[3].y * 2 / 3);
        mGuideLinePoint[3][0].set(

                mCropPoints[0].x / 3 + mCropPoints[3].x * 2 / 3,

                mCropPoints[0].y / 3 + mCropPoints[3].y * 2 / 3);
        mGuideLinePoint[1][1].set(

                mCropPoints[0].x * 2 / 3 + mCropPoints[3].x / 3,

                mCropPoints[0].y * 2 / 3 + mCropPoints[3].y / 3);

        mStrokePaint.setColor(PhotoAPIProxy.getResources().getColor(R.color.crop_line_shadow)); // 线的颜色
        // Each line is first drawn 2 px wider in the shadow color, then redrawn at the normal
        // width on top; reversing the two passes would hide the lines.
        mStrokePaint.setStrokeWidth(width + 2); // 线宽
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(mGuideLinePoint[i][0].x, mGuideLinePoint[i][0].y,
                    mGuideLinePoint[i][1].x, mGuideLinePoint[i][1].y,
                    mStrokePaint); // 画线
        }

        mStrokePaint.setColor(PhotoAPIProxy.getResources().getColor(R.color.crop_line)); // 线的颜色
        mStrokePaint.setStrokeWidth(width); // 线宽
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(mGuideLinePoint[i][0].x, mGuideLinePoint[i][0].y,
                    mGuideLinePoint[i][1].x, mGuideLinePoint[i][1].y,
                    mStrokePaint); // 画线
        }
    }

    /**
     * 初始化
     *
     * @param screen 屏幕显示对象
     */
    public void init(ScreenControl screen) {
        mScreenControl = screen;

        Resources resources =  PhotoAPIProxy.getResources();
        width = resources.getDimensionPixelSize(R.dimen.pen_width_1);

        // 获取图像的坐标范围
        GroundImage groundImage = mScreenControl.getGroundImage();
        // Maps the bitmap corners through the ground image matrix into view coordinates. This is
        // done only here, so later matrix changes take effect only after init runs again.
        mLTPoint = new MyPoint(0.0f, 0.0f)
                .givePointAfterTransform(groundImage.getImageMatrix());
        mRBPoint = new MyPoint(groundImage.bmpWidth,
                groundImage.bmpHeight)
                .givePointAfterTransform(groundImage.getImageMatrix());

        // 设置画引导线的画笔
        mStrokePaint.setStyle(Style.FILL_AND_STROKE);

        // 设置边框画笔
        mBorderPaint.setStyle(Style.STROKE);
        mBorderPaint.setColor(resources.getColor(R.color.crop_border));
        // The border is drawn at twice the guide line width.
        mBorderPaint.setStrokeWidth(width * 2);

        // 设置背景黑影画笔
        mBlackPaint.setColor(resources.getColor(R.color.crop_bg));
        mBlackPaint.setStyle(Style.FILL);

        // 设置画布对角线定点
        mRect = new Rect(0, 0, getWidth(), getHeight());

        //设置文字画笔
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(FONT_SIZE);
        mTextPaint.setShadowLayer(5.0f, 3.0f, 3.0f, 0xee333333);

        // 构造引导线数组
        mGuideLinePoint = (MyPoint[][]) Array.newInstance(MyPoint.class, 4, 2);
        for (int i = 0; i < mGuideLinePoint.length; i++) {
            for (int j = 0; j < mGuideLinePoint[i].length; j++) {
                mGuideLinePoint[i][j] = new MyPoint();
            }
        }

        // Stored in static fields, so these sizes are shared by every CropView.
        mLayoutHeight = mScreenControl.getGroundImage().getImageView().getHeight();
        mLayoutWidth = mScreenControl.getGroundImage().getImageView().getWidth();

    }

    /**
     * Adds the per-character widths, each rounded up, so widths of 10.2 and 10.0 give 11 + 10 =
     * 21. Returns 0 for a null or empty string.
     */
    public static  int  getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 释放
     */
    public void release() {
        mGuideLinePoint = (MyPoint[][]) Array.newInstance(MyPoint.class, 4, 2);
        for (int i = 0; i < mGuideLinePoint.length; i++) {
            for (int j = 0; j < mGuideLinePoint[i].length; j++) {
                mGuideLinePoint[i][j] = null;
            }
        }
        // After this the guide points are gone, so init must run again before updateGuides can
        // draw.
        mGuideLinePoint = null;
    }
}
