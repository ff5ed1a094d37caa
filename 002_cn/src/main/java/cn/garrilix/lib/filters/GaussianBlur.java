/*
 * Gaussian-like blur of a bitmap: three box passes of CMTProcessor.fastAverageBlur, whose
 * combined radius is the requested one, approach a Gaussian closely. Returns a new bitmap.
 */
package cn.garrilix.lib.filters;

import android.graphics.Bitmap;

public class GaussianBlur {

    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        return gaussianBlurFilter(bitmap, 255, radius);
    }

    /**
     * Blurs and gives every pixel the alpha (0..255) asked for.
     */
    public static Bitmap gaussianBlurFilter(Bitmap bitmap, int alpha, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int boxRadius = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            CMTProcessor.fastAverageBlur(pixels, width, height, boxRadius);
        }
        int a = CMTProcessor.clamp(alpha) << 24;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = a | (pixels[i] & 0x00ffffff);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }
}
