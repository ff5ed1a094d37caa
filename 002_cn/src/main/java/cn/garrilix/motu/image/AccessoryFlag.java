/*
 * The handles of the selected accessory (a text bubble): a rotate button on its bottom-right corner
 * and a delete button on its top-left corner, placed over the screen's layout by the control's
 * matrix. show(id) puts them on the id-th control of the screen; the touch code asks whether a
 * point lies on one of them.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.ScreenControl;

import java.util.List;

public class AccessoryFlag {
    protected RelativeLayout mRelativeLayout;
    protected ScreenControl mScreenControl;
    private final ImageControl mRotateBtn;
    private final ImageControl mDeleteBtn;
    public boolean mIsVisible;
    private int mShownId = -1;

    public AccessoryFlag(ImageView btnRot, Bitmap bmpRot, ImageView btnDel, Bitmap bmpDel, ScreenControl screenControl) {
        mScreenControl = screenControl;
        mRelativeLayout = screenControl.getRelativeLayout();
        mRotateBtn = new ImageControl(btnRot, bmpRot, screenControl);
        mDeleteBtn = new ImageControl(btnDel, bmpDel, screenControl);
    }

    /** The rotate button's view. */
    public ImageView getImageView() {
        return mRotateBtn.mImageView;
    }

    /** Shows the handles on the id-th control of the screen. */
    public void show(int id) {
        List<ImageControl> controls = mScreenControl.getImageControlArrayList();
        if (id < 0 || id >= controls.size()) {
            hide();
            return;
        }
        mShownId = id;
        mIsVisible = true;
        drawBtns(controls.get(id));
    }

    public void hide() {
        mIsVisible = false;
        mRotateBtn.mImageView.setVisibility(View.GONE);
        mDeleteBtn.mImageView.setVisibility(View.GONE);
    }

    public void toggleVisibility() {
        if (mIsVisible) {
            hide();
        } else {
            show(mShownId);
        }
    }

    /** Places both buttons on the corners of ic as it is shown now. */
    protected void drawBtns(ImageControl ic) {
        place(mRotateBtn, new Point(ic.bmpWidth, ic.bmpHeight), ic);
        place(mDeleteBtn, new Point(0, 0), ic);
    }

    private void place(ImageControl button, Point corner, ImageControl ic) {
        Point at = MyPoint.givePointAfterTransform(corner, ic.getImageMatrix());
        Matrix matrix = new Matrix();
        matrix.postTranslate(at.x - button.bmpWidth / 2, at.y - button.bmpHeight / 2);
        button.setImageViewMatrix(matrix);
        addToRelativeLayout(button.mImageView);
    }

    /** Adds view on top of the layout (once) and shows it. */
    protected void addToRelativeLayout(ImageView view) {
        if (view.getParent() == null) {
            mRelativeLayout.addView(view);
        }
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
    }

    /** Whether point (screen coordinates) lies on the rotate button, give or take tolerance pixels. */
    public boolean containsPoint(MyPoint point, int tolerance) {
        return mIsVisible && onButton(mRotateBtn, point, tolerance);
    }

    public boolean isContainPointDel(MyPoint point, int tolerance) {
        return mIsVisible && onButton(mDeleteBtn, point, tolerance);
    }

    private static boolean onButton(ImageControl button, MyPoint point, int tolerance) {
        float[] values = new float[9];
        button.getImageMatrix().getValues(values);
        float left = values[Matrix.MTRANS_X] - tolerance;
        float top = values[Matrix.MTRANS_Y] - tolerance;
        return point.x >= left && point.x <= left + button.bmpWidth + 2 * tolerance
                && point.y >= top && point.y <= top + button.bmpHeight + 2 * tolerance;
    }
}
