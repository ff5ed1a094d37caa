/*
 * Overlay view holding a transparent ARGB bitmap sized to the ground image. drawBitmap composites
 * finished strokes onto it and hands each result to the layout controller's single operation
 * queue. reset swaps in a bitmap coming back from undo or redo.
 */
package cn.garrilix.motu.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.IPaintUndoRedo;
import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.layout.LayoutController;

public class BitmapInkCanvas extends ImageView implements IPaintUndoRedo {
	public Bitmap pathBitmap;

	public Canvas canvas;

	private LayoutController mLayoutController;

	private GroundImage mGroundImage;

	public BitmapInkCanvas(Context context, boolean bMosaic, LayoutController lc) {
		super(context);
		mLayoutController = lc;
		mGroundImage = lc.getScreenControl().getGroundImage();
		// MATRIX scale type makes the view draw the bitmap through its image matrix instead of
		// fitting it to the view.
		this.setScaleType(ScaleType.MATRIX);
	    pathBitmap = Bitmap.createBitmap(mGroundImage.getBitmap().getWidth(), mGroundImage.getBitmap().getHeight(),
                Bitmap.Config.ARGB_8888);

		this.setImageBitmap(pathBitmap);
        canvas = new Canvas(pathBitmap);

		    float[] values = new float[9];
		    Matrix imageMatrix = mGroundImage.getImageMatrix();
		    imageMatrix.getValues(values);
	}

	/**
	 * 将绘制好的内容叠加到pathBitmap上
	 * @param bitmap--画笔绘制类对象绘制的
	 */
	public void drawBitmap(Bitmap bitmap) {
		// The identity matrix draws at the origin unscaled, so the input must already be in
		// pathBitmap's coordinates.
		canvas.drawBitmap(bitmap, new Matrix(), new MyPaint());
		mLayoutController.getSingleOperationQueue().addCheckPoint(pathBitmap, false);
	}

	@Override
	public void reset(Bitmap bmp) {
		if ((bmp == null) || bmp.isRecycled())
			return;

		try {
			pathBitmap = bmp;
			this.setImageBitmap(pathBitmap);
			// Retargeting the canvas keeps later drawBitmap calls writing into the bitmap now
			// shown.
			canvas.setBitmap(pathBitmap);
			this.invalidate();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
