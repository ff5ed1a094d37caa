/*
 * The editor's pixel routines. Every method works in place on ARGB pixels laid out row by row
 * (stride = width), as Bitmap.getPixels gives them. Degrees run from 0 to 100 with 50 neutral.
 */
package cn.garrilix.lib.filters;

public class CMTProcessor {

    private static final int NEUTRAL = 50;

    /**
     * Adds the same offset to red, green and blue: 0 darkens by 100 levels, 100 brightens by 100.
     */
    public static void brightEffect(int[] pixels, int width, int height, int degree) {
        int offset = (degree - NEUTRAL) * 2;
        if (offset == 0) {
            return;
        }
        int count = width * height;
        for (int i = 0; i < count; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) + offset) << 16)
                    | (clamp(((c >> 8) & 0xff) + offset) << 8) | clamp((c & 0xff) + offset);
        }
    }

    /**
     * Stretches (degree above 50, up to 3 times) or flattens (below 50, down to grey) every
     * channel around the middle level 128.
     */
    public static void contrastEffect(int[] pixels, int width, int height, int degree) {
        if (degree == NEUTRAL) {
            return;
        }
        float c = (degree - NEUTRAL) / (float) NEUTRAL;
        float factor = c > 0 ? 1 + 2 * c : 1 + c;
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = clamp(Math.round((v - 128) * factor + 128));
        }
        applyTable(pixels, width * height, table, table, table);
    }

    /**
     * Unsharp mask: each channel moves away from its 3x3 neighbourhood mean by amount/4 of the
     * difference, so edges gain contrast and flat areas stay as they are.
     */
    public static void sharpenEffect(int[] pixels, int width, int height, int amount) {
        int[] blurred = pixels.clone();
        fastAverageBlur(blurred, width, height, 1);
        int count = width * height;
        for (int i = 0; i < count; i++) {
            int c = pixels[i];
            int b = blurred[i];
            int r = sharpen((c >> 16) & 0xff, (b >> 16) & 0xff, amount);
            int g = sharpen((c >> 8) & 0xff, (b >> 8) & 0xff, amount);
            int bl = sharpen(c & 0xff, b & 0xff, amount);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | bl;
        }
    }

    /**
     * Box blur of the colour channels over a (2*radius+1) square, one horizontal and one vertical
     * pass with running sums; the edges repeat the border pixels. Alpha is kept.
     */
    public static void fastAverageBlur(int[] pixels, int width, int height, int radius) {
        if (radius < 1 || width < 1 || height < 1) {
            return;
        }
        int[] temp = new int[width * height];
        boxPass(pixels, temp, width, height, radius, 1, width);
        boxPass(temp, pixels, height, width, radius, width, 1);
    }

    /**
     * Turns the blurred layer into a mask over the sharp photo: alpha 0 within solidRadius of
     * (cx, cy), rising linearly to opaque at outerRadius.
     */
    public static void blurBackgroundEffectByCircle(int[] blurPixels, int width, int height,
            int cx, int cy, int solidRadius, int outerRadius) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double d = Math.hypot(x - cx, y - cy);
                setAlpha(blurPixels, y * width + x, d, solidRadius, outerRadius);
            }
        }
    }

    /**
     * The same for a band: the distance is measured from the line through (cx, cy) at angle
     * (radians, 0 = horizontal).
     */
    public static void blurBackgroundEffectByLine(int[] blurPixels, int width, int height,
            int cx, int cy, int solidRadius, int outerRadius, float angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double d = Math.abs((y - cy) * cos - (x - cx) * sin);
                setAlpha(blurPixels, y * width + x, d, solidRadius, outerRadius);
            }
        }
    }

    /**
     * Maps each colour channel through its 256-entry table; used by the curve and layer steps too.
     */
    static void applyTable(int[] pixels, int count, int[] red, int[] green, int[] blue) {
        for (int i = 0; i < count; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000) | (red[(c >> 16) & 0xff] << 16)
                    | (green[(c >> 8) & 0xff] << 8) | blue[c & 0xff];
        }
    }

    static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static int sharpen(int v, int mean, int amount) {
        return clamp(v + (v - mean) * amount / 4);
    }

    private static void setAlpha(int[] pixels, int i, double d, int solid, int outer) {
        int alpha;
        if (d <= solid) {
            alpha = 0;
        } else if (d >= outer) {
            alpha = 255;
        } else {
            alpha = (int) ((d - solid) * 255 / (outer - solid));
        }
        pixels[i] = (alpha << 24) | (pixels[i] & 0x00ffffff);
    }

    /**
     * One blur pass along lines of length len (step apart), for lines lines (lineStep apart).
     */
    private static void boxPass(int[] in, int[] out, int len, int lines, int radius, int step,
            int lineStep) {
        int window = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[base + Math.min(Math.max(k, 0), len - 1) * step];
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                int idx = base + i * step;
                out[idx] = (in[idx] & 0xff000000) | ((sr / window) << 16) | ((sg / window) << 8)
                        | (sb / window);
                int cOut = in[base + Math.max(i - radius, 0) * step];
                int cIn = in[base + Math.min(i + radius + 1, len - 1) * step];
                sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                sb += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }
}
