/*
 * Adds two round dots to the buttons handled by AccessoryFlag, pinned to the top-right and
 * bottom-left corners of an edited image. The constructor draws one dot bitmap, wraps it in two
 * ImageControls and adds both to the screen's relative layout. Each drawBtns pass lets the
 * superclass place its own buttons, then recomputes both dot positions from the same image's
 * matrix. hide clears the superclass views first, then sets both dots GONE.
 */
package cn.garrilix.motu.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.ScreenControl;

public class TextAccesoryFlag extends AccessoryFlag {

	private ImageControl mRightTopPoint;
	private ImageControl mLeftBottomPoint;

	public TextAccesoryFlag(ImageView btnRot, Bitmap bmpRot, ImageView btnDel, Bitmap bmpDel,
                            ScreenControl screenControl) {
		super(btnRot, bmpRot, btnDel, bmpDel, screenControl);
		// One params object is shared by both dot views.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Context context = btnRot.getContext();
		// Assigned before the addView calls below, which depend on it.
		mRelativeLayout = screenControl.getRelativeLayout();
		// A 24×24 transparent bitmap with a white filled circle of radius 12 centred at (12, 12),
		// so the disc touches all four edges; both dots share this one bitmap.
		Bitmap point = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(point);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(12, 12, 12, paint);
		
		ImageView rightTopImg = new ImageView(context);
		rightTopImg.setLayoutParams(params);
		rightTopImg.setScaleType(ImageView.ScaleType.MATRIX);
		mRightTopPoint = new ImageControl(rightTopImg, point, screenControl);
		mRelativeLayout.addView(mRightTopPoint.mImageView);
		
		ImageView leftBottom= new ImageView(context);
		leftBottom.setLayoutParams(params);
		leftBottom.setScaleType(ImageView.ScaleType.MATRIX);
		mLeftBottomPoint= new ImageControl(leftBottom, point, screenControl);
		mRelativeLayout.addView(mLeftBottomPoint.mImageView);
	}
	
	@Override
	protected void drawBtns(ImageControl ic) {
		// Superclass buttons are placed first, then both dots are positioned from the same
		// ImageControl.
		super.drawBtns(ic);
		drawRightTopPoint(ic);
		drawLeftBottomPoint(ic);
	}

	
	private void drawLeftBottomPoint(ImageControl ic) {
		float[] data = new float[9];
		Matrix m = ic.getImageMatrix();
		m.getValues(data);
		// Passes the corner (0, bmpHeight) and the image matrix to givePointAfterTransform, then
		// subtracts half the dot's size so the dot is centred on the returned point: for a 24×24
		// dot and a returned point of (100, 300), the view is translated to (88, 288).
		Point pointEdit = MyPoint.givePointAfterTransform(new Point(0, ic.bmpHeight), ic.getImageMatrix());
		Matrix matrix = new Matrix();
		matrix.postTranslate(pointEdit.x - mLeftBottomPoint.bmpWidth / 2, pointEdit.y - mLeftBottomPoint.bmpHeight / 2);
		mLeftBottomPoint.setImageViewMatrix(matrix);
		addToRelativeLayout(mLeftBottomPoint.mImageView);
	}


	private void drawRightTopPoint(ImageControl ic) {
		float[] data = new float[9];
		Matrix m = ic.getImageMatrix();
		m.getValues(data);
		// Same placement as the bottom-left dot, but for the corner (bmpWidth, 0).
		Point pointEdit = MyPoint.givePointAfterTransform(new Point(ic.bmpWidth, 0), ic.getImageMatrix());
		Matrix matrix = new Matrix();
		matrix.postTranslate(pointEdit.x - mRightTopPoint.bmpWidth / 2, pointEdit.y - mRightTopPoint.bmpHeight / 2);
		mRightTopPoint.setImageViewMatrix(matrix);
		addToRelativeLayout(mRightTopPoint.mImageView);
	}

	@Override
	public void hide() {
		super.hide();
		// GONE rather than INVISIBLE, so the dots also take no layout space while hidden.
		hideLeftBottomPoint();
		hideRightTopPoint();
	}

	private void hideLeftBottomPoint() {
		if (mLeftBottomPoint != null) {
			mLeftBottomPoint.mImageView.setVisibility(View.GONE);
		}
	}
	
	private void hideRightTopPoint() {
		if (mRightTopPoint != null) {
			mRightTopPoint.mImageView.setVisibility(View.GONE);
		}
	}
}
