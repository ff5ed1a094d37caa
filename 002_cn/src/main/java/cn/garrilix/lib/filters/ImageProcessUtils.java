/*
 * Whole-bitmap helpers of the editor: saturation (0..100, 50 neutral), a weighted merge of two
 * bitmaps of one size, and a pixel copy.
 */
package cn.garrilix.lib.filters;

import android.graphics.Bitmap;

import cn.garrilix.motu.photowonder.CrashRestart;
import cn.garrilix.motu.photowonder.ScreenControl;

public class ImageProcessUtils {

    /**
     * Moves each pixel away from (above 50) or towards (below 50) its grey value; 0 gives grey,
     * 100 twice the colourfulness. The bitmap must be mutable.
     */
    public static void saturation(Bitmap bitmap, int degree) {
        if (degree == 50) {
            return;
        }
        float s = degree / 50f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (c & 0xff000000) | (toLevel(grey + (r - grey) * s) << 16)
                    | (toLevel(grey + (g - grey) * s) << 8) | toLevel(grey + (b - grey) * s);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Returns a new bitmap a * weightOfA + b * (1 - weightOfA), channel by channel. Out of memory,
     * the ground image is saved for a restart and null is returned.
     */
    public static Bitmap mergeBitmap(Bitmap a, Bitmap b, double weightOfA, ScreenControl screenControl) {
        try {
            int width = a.getWidth();
            int height = a.getHeight();
            int[] pa = new int[width * height];
            int[] pb = new int[width * height];
            a.getPixels(pa, 0, width, 0, 0, width, height);
            b.getPixels(pb, 0, width, 0, 0, width, height);
            for (int i = 0; i < pa.length; i++) {
                int r = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    double v = ((pa[i] >>> shift) & 0xff) * weightOfA + ((pb[i] >>> shift) & 0xff) * (1 - weightOfA);
                    r |= toLevel((float) v) << shift;
                }
                pa[i] = r;
            }
            Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            merged.setPixels(pa, 0, width, 0, 0, width, height);
            return merged;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashRestart.restartAfterSaveGroundImage(screenControl);
            return null;
        }
    }

    /**
     * Copies src's pixels into dst, over the area both have.
     */
    public static void copy2Btimap(Bitmap src, Bitmap dst) {
        int width = Math.min(src.getWidth(), dst.getWidth());
        int height = Math.min(src.getHeight(), dst.getHeight());
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int toLevel(float v) {
        return CMTProcessor.clamp(Math.round(v));
    }
}
