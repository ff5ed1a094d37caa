/*
 * Assembles a stretchable frame from the pieces of an OwnNinePatchImage. The four corners are
 * scaled to the border size, and the edge bitmaps are scaled to the border thickness and stretched
 * so whole tiles fill their span. The centre is tiled, or filled with a background colour.
 * Bitmap-returning overloads allocate an ARGB_8888 bitmap and delegate to the canvas overloads,
 * and the int-border overloads use one value for both axes.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import cn.garrilix.motu.effectlib.MyPaint;

/**
 * 根据OwnNinePatchImage，构建9-patch Image.
 *
 */
public class BitmapConstructor {
	/*
	 * 构建9-patch图象，并返回构建后的Bitmap
	 */
	public static Bitmap constructBitmap(OwnNinePatchImage ninePatchImage, int borderWidth, int width, int height) {
		int[] borderWidths = {borderWidth, borderWidth};
		return constructBitmap(ninePatchImage, borderWidths, width, height);
	}

	/**
	 * Non-positive sizes are raised to 1 because Bitmap.createBitmap rejects zero or negative
	 * dimensions, so callers always get at least a 1x1 bitmap.
	 */
	public static Bitmap constructBitmap(OwnNinePatchImage ninePatchImage, int[] borderWidth, int width, int height ) {
		if(width <=0) width = 1;
		if(height <=0) height = 1;

		Bitmap oBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(oBmp);
		constructBitmap(canvas, ninePatchImage, borderWidth, width, height);
		return oBmp;
	}

	/*
	 * 构建9-patch图象，并绘制在传入的canvas上，需要canvas的大小不能小于构建后Bitmap的大小
	 */
	public static void constructBitmap(Canvas canvas, OwnNinePatchImage ninePatchImage, int borderWidth, int width, int height) {
		int[] borderWidths = {borderWidth, borderWidth};
		constructBitmap(canvas, ninePatchImage, borderWidths, width, height);
	}

	public static void constructBitmap(Canvas canvas, OwnNinePatchImage ninePatchImage, int[] borderWidth, int width, int height) {
		// borderWidth holds {horizontal, vertical} thickness; any failed check returns without
		// touching the canvas.
		if(ninePatchImage == null || borderWidth == null || !ninePatchImage.isValid() || borderWidth.length != 2 ||
				height<=0 || width <=0) return;

		// Clearing first matters on a reused canvas, since transparent parts of the pieces would
		// otherwise show old pixels.
		clearCanvas(canvas, width, height);

		// 传入参数将对应的九宫格图象大小定义,包括9-patch的4个角和四条边,数字单位为pixels.
		// sWidth,sHeight已经包括-图片原尺寸，和参数传递来的尺寸，经过比较后适当缩放后的尺寸
		int []sWidth = new int[7];
		int []sHeight = new int[7];

		Bitmap[] scaleBmp = new Bitmap[8];
		Matrix []matrix = new Matrix[6];
		for(int i=0; i<6; ++i){
			matrix[i] = new Matrix();
		}

		// 缩放4个角的图像
		for(int i=0; i<4; ++i) {
			float bmpHeight = ninePatchImage.getBitmapByIndex(i).getHeight();
			float bmpWidth = ninePatchImage.getBitmapByIndex(i).getWidth();
			float scaleY = borderWidth[1] / bmpHeight;
			float scaleX = borderWidth[0] / bmpWidth;

			matrix[i].setScale(scaleX, scaleY);
			scaleBmp[i] = Bitmap.createBitmap(ninePatchImage.getBitmapByIndex(i), 0, 0,
					(int)bmpWidth, (int)bmpHeight, matrix[i], false);

			sWidth[i] = scaleBmp[i].getWidth();
			sHeight[i] = scaleBmp[i].getHeight();

		}

		// 膨胀（顺时针）顶边、底边
		// 长度等比例膨胀多出余数，平铺值缩放系数
		float scaleY = 1.0F*borderWidth[1] / ninePatchImage.mTopBmp.getHeight();
		// Tile width t is the top bitmap's width at border scale, and the leftover S % t of span S
		// = width - 2*borderWidth[0] is spread over S / t tiles. For example, S 100 and t 30
		// spread a remainder of 10 over 3.33 tiles, giving scaleX 1.1 and tiles 33 wide.
		float scaleX = (width - borderWidth[0]*2) % (ninePatchImage.mTopBmp.getWidth()*scaleY)
				/ ((width - borderWidth[0]*2)/(ninePatchImage.mTopBmp.getWidth()*scaleY))
				/ (ninePatchImage.mTopBmp.getWidth()*scaleY) +1.0F;
		matrix[4].setScale(scaleX*scaleY, scaleY);
		scaleBmp[4] = Bitmap.createBitmap(ninePatchImage.mTopBmp, 0, 0,
				ninePatchImage.mTopBmp.getWidth(), ninePatchImage.mTopBmp.getHeight(), matrix[4], false);
		// The bottom edge reuses matrix[4], computed from the top bitmap's dimensions.
		scaleBmp[6] = Bitmap.createBitmap(ninePatchImage.mBottomBmp, 0, 0,
				ninePatchImage.mBottomBmp.getWidth(), ninePatchImage.mBottomBmp.getHeight(), matrix[4], false);

		// 膨胀左边、右边
		// 长度等比例膨胀多出余数，平铺值缩放系数
		scaleX = 1.0F*borderWidth[0] / ninePatchImage.mLeftBmp.getWidth();
		// Same stretch for the vertical edges, with the left bitmap's size used for both left and
		// right.
		scaleY = (height - borderWidth[1]*2) % (ninePatchImage.mLeftBmp.getHeight()*scaleX)
				/ ((height - borderWidth[1]*2)/(ninePatchImage.mLeftBmp.getHeight()*scaleX))
				/ (ninePatchImage.mLeftBmp.getHeight()*scaleX) +1.0F;
		matrix[5].setScale(scaleX, scaleX*scaleY);
		scaleBmp[5] = Bitmap.createBitmap(ninePatchImage.mLeftBmp, 0, 0,
				ninePatchImage.mLeftBmp.getWidth(), ninePatchImage.mLeftBmp.getHeight(), matrix[5], false);
		scaleBmp[7] = Bitmap.createBitmap(ninePatchImage.mRightBmp, 0, 0,
				ninePatchImage.mRightBmp.getWidth(), ninePatchImage.mRightBmp.getHeight(), matrix[5], false);

		// 四个角：左上，右上，右下，左下
		canvas.drawBitmap(scaleBmp[0], null, new Rect(0, 0, borderWidth[0], borderWidth[1]), null);
		canvas.drawBitmap(scaleBmp[1], null, new Rect(width-borderWidth[0], 0, width, borderWidth[1] ), null);
		canvas.drawBitmap(scaleBmp[2], null, new Rect(width-borderWidth[0], height-borderWidth[1], width, height), null);
		canvas.drawBitmap(scaleBmp[3], null, new Rect(0, height-borderWidth[1], borderWidth[0], height ), null);

		// 4条边
		drawRepeater(canvas, scaleBmp[4], new Rect(sWidth[0], 0, width-sWidth[1], sHeight[1]));
		drawRepeater(canvas, scaleBmp[6], new Rect(sWidth[0], height-sHeight[3], width-sWidth[2], height));
		drawRepeater(canvas, scaleBmp[5], new Rect(0, sHeight[0], sWidth[0], height-sHeight[3]));
		drawRepeater(canvas, scaleBmp[7], new Rect(width-sWidth[1], sHeight[1], width, height-sHeight[2]));

		// 中心
		if (ninePatchImage.mMiddleBmp == null) {
			MyPaint paint = new MyPaint();
			paint.setColor(ninePatchImage.mBgColor);
			canvas.drawRect(new Rect(sWidth[0], sHeight[0], width-sWidth[2], height-sHeight[2]), paint);
		} else {
			drawRepeater(canvas, ninePatchImage.mMiddleBmp, new Rect(sWidth[0], sHeight[0], width-sWidth[2], height-sHeight[2]));
		}
	}

	private static void clearCanvas(Canvas canvas,int width,int height){
		MyPaint paint = new MyPaint();
		paint.setAntiAlias(true);
		// CLEAR mode sets every pixel in the rect to zero, alpha included, instead of painting
		// over it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		Rect rect = new Rect(0,0,width,height);
		canvas.drawRect(rect, paint);
	}

	/**
	 * 把一个bitmap填充到一个rect中(填满)
	 * @param canvas
	 * @param src 需要填充到rect当中的bitmap
	 * @param drawRect 需要填充的区域
	 */

	public static void drawRepeater(Canvas canvas, Bitmap src, Rect drawRect) {
		if (src == null || canvas == null) {
			return;
		}
		MyPaint paint = new MyPaint();
		// 根据目标区域尺寸以及图片尺寸计算需要重复绘制的次数
		// 刚好重复绘制的尺寸
		float width = src.getWidth();
		float height = src.getHeight();
		// Tile size grows so whole tiles fit the target. For example, a width of 100 and a bitmap
		// 30 wide give a remainder of 10 over 3.33 tiles, so tiles become 33 wide and xTimes is 3.
		width += drawRect.width()%(int)width/(drawRect.width()/width);
		height += drawRect.height()%(int)height/(drawRect.height()/height);
		int xTimes = (int) (drawRect.width() / width);
		// A target narrower than one tile still gets one column.
		if(drawRect.width() < width) xTimes = 1;

		int yTimes = drawRect.height();
		yTimes = (int) (yTimes / height);
		if(drawRect.height() < height) yTimes = 1;

		int x;
		int y;
		for (x = 0; x < xTimes; x++) {
			for (y = 0; y < yTimes; y++) {
				// rDst covers the whole bitmap and is passed as the source rectangle, while rSrc
				// is the target area on the canvas.
				Rect rSrc = new Rect();
				Rect rDst = new Rect();
				rSrc.left = (int) (drawRect.left + x * width);
				rSrc.top = (int) (drawRect.top + y * height);
				rSrc.right = (int) (drawRect.left + (x+1) * width);
				rSrc.bottom = (int) (drawRect.top + (y+1) * height);
				rDst.left = 0;
				rDst.top = 0;
				rDst.right = src.getWidth();
				rDst.bottom = src.getHeight();

				// The last column and row are stretched to the rect's edge so truncation of the
				// float tile size leaves no uncovered strip.
				if (x == xTimes-1)
					rSrc.right = drawRect.right;
				if (y == yTimes - 1)
					rSrc.bottom = drawRect.bottom;
				canvas.drawBitmap(src, rDst, rSrc, paint);
			}
		}
	}
}
