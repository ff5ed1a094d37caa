/*
 * Filter driven by a file-valued parameter: the constructor keeps the parameter only when it is an
 * ImageFiltersFileValueParam, and perform reads the 3D colour table (a lookup image) at the base
 * path joined with that parameter's file path and maps every pixel through it.
 */
package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

import cn.garrilix.motu.effectlib.BaseImageFiltersParam;
import cn.garrilix.motu.effectlib.ImageFiltersFileValueParam;

public class ThreeDlutSingleFilter extends ReadFileSingleFilter {
	private ImageFiltersFileValueParam mParam = null;
	public ThreeDlutSingleFilter(String path, boolean preview,
			BaseImageFiltersParam param) {
		super(path, preview, param);
		// Any other parameter type leaves mParam null, and perform then returns at once.
		if(mBaseParam instanceof ImageFiltersFileValueParam)
			mParam = (ImageFiltersFileValueParam)mBaseParam;
	}

	public void perform(int[] pixels, int width, int height,Context context) {
		if(null == mParam)
			return;
		String strLut = mParam.getFilePath();
		Bitmap lut;
		try (InputStream in = open(context, strLut)) {
			lut = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (lut == null) {
			return;
		}
		int[] original = mParam.getAlpha() < 255 ? pixels.clone() : null;
		applyLut(pixels, lut);
		blend(original, pixels, mParam.getAlpha());
	}

	/**
	 * The table is an image of size x size tiles of size x size cells (size cubed cells in all), row
	 * by row: blue picks the tile, red the column and green the row inside it.
	 */
	static void applyLut(int[] pixels, Bitmap lut) {
		int w = lut.getWidth();
		int size = (int) Math.round(Math.cbrt((double) w * lut.getHeight()));
		int tilesPerRow = Math.max(1, w / size);
		int[] table = new int[w * lut.getHeight()];
		lut.getPixels(table, 0, w, 0, 0, w, lut.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = Math.round(Color.red(c) * (size - 1) / 255f);
			int g = Math.round(Color.green(c) * (size - 1) / 255f);
			int b = Math.round(Color.blue(c) * (size - 1) / 255f);
			int x = (b % tilesPerRow) * size + r;
			int y = (b / tilesPerRow) * size + g;
			pixels[i] = (c & 0xff000000) | (table[y * w + x] & 0x00ffffff);
		}
	}
}
