/*
 * Whole-bitmap helpers of the editor: saturation (0..100, 50 neutral), a weighted merge of two
 * bitmaps of one size, a pixel copy, and the remover's fill of a masked area.
 */
package cn.garrilix.lib.filters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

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

    /**
     * Removes what lies under mask (pixels of alpha above 0) inside area: the masked pixels are
     * filled from the outside in, each with the mean of its already known neighbours, so the
     * surroundings grow over the removed part. The bitmap must be mutable.
     */
    public static void removeInMask(Bitmap bitmap, Bitmap mask, Rect area) {
        int w = area.width();
        int h = area.height();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, area.left, area.top, w, h);
        boolean[] unknown = new boolean[w * h];
        int left = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                unknown[y * w + x] = Color.alpha(mask.getPixel(area.left + x, area.top + y)) > 0;
                left += unknown[y * w + x] ? 1 : 0;
            }
        }
        while (left > 0) {
            int before = left;
            boolean[] next = unknown.clone();
            for (int i = 0; i < px.length; i++) {
                if (!unknown[i]) {
                    continue;
                }
                int x = i % w;
                int y = i / w;
                int n = 0;
                int a = 0, r = 0, g = 0, b = 0;
                for (int j : new int[] {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1}) {
                    if (j >= 0 && !unknown[j]) {
                        n++;
                        a += px[j] >>> 24;
                        r += Color.red(px[j]);
                        g += Color.green(px[j]);
                        b += Color.blue(px[j]);
                    }
                }
                if (n > 0) {
                    px[i] = Color.argb(a / n, r / n, g / n, b / n);
                    next[i] = false;
                    left--;
                }
            }
            if (left == before) {
                break;
            }
            unknown = next;
        }
        bitmap.setPixels(px, 0, w, area.left, area.top, w, h);
    }

    private static int toLevel(float v) {
        return CMTProcessor.clamp(Math.round(v));
    }
}
