/*
 * Curve step: the file is a tone-curve file in the .acv layout (big-endian shorts: version, curve
 * count, then for each curve its point count and (output, input) pairs; curve 0 is the composite
 * RGB curve, curves 1-3 red, green and blue). Each channel goes through its own curve, then the
 * composite one, and the result is mixed into the picture by the step's alpha.
 */
package cn.garrilix.lib.filters;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.garrilix.motu.effectlib.BaseImageFiltersParam;
import cn.garrilix.motu.effectlib.ImageFiltersFileValueParam;

public class CurveSingleFilter extends ReadFileSingleFilter {

    public CurveSingleFilter(String path, boolean isAsset, BaseImageFiltersParam param) {
        super(path, isAsset, param);
    }

    @Override
    public void perform(int[] pixels, int width, int height, Context context) {
        if (!(mBaseParam instanceof ImageFiltersFileValueParam)) {
            return;
        }
        ImageFiltersFileValueParam param = (ImageFiltersFileValueParam) mBaseParam;
        int[][] curves = new int[4][];
        try (InputStream in = open(context, param.getFilePath())) {
            DataInputStream data = new DataInputStream(in);
            data.readShort();
            int count = data.readShort();
            for (int c = 0; c < count; c++) {
                int points = data.readShort();
                float[] xs = new float[points];
                float[] ys = new float[points];
                for (int p = 0; p < points; p++) {
                    ys[p] = data.readShort();
                    xs[p] = data.readShort();
                }
                if (c < 4) {
                    curves[c] = splineTable(xs, ys);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        int[][] tables = new int[3][256];
        for (int ch = 0; ch < 3; ch++) {
            for (int v = 0; v < 256; v++) {
                int t = curves[ch + 1] == null ? v : curves[ch + 1][v];
                tables[ch][v] = curves[0] == null ? t : curves[0][t];
            }
        }
        int[] original = param.getAlpha() < 255 ? pixels.clone() : null;
        CMTProcessor.applyTable(pixels, width * height, tables[0], tables[1], tables[2]);
        blend(original, pixels, param.getAlpha());
    }

    /**
     * A natural cubic spline through the points (inputs ascending), read at 0..255; inputs
     * outside the points keep the end values.
     */
    static int[] splineTable(float[] xs, float[] ys) {
        int n = xs.length;
        int[] table = new int[256];
        if (n < 2) {
            for (int v = 0; v < 256; v++) {
                table[v] = n == 1 ? CMTProcessor.clamp(Math.round(ys[0])) : v;
            }
            return table;
        }
        float[] second = new float[n];
        float[] u = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
            float p = sig * second[i - 1] + 2;
            second[i] = (sig - 1) / p;
            float d = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
            u[i] = (6 * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        second[n - 1] = 0;
        for (int i = n - 2; i >= 0; i--) {
            second[i] = second[i] * second[i + 1] + u[i];
        }
        int k = 0;
        for (int v = 0; v < 256; v++) {
            float y;
            if (v <= xs[0]) {
                y = ys[0];
            } else if (v >= xs[n - 1]) {
                y = ys[n - 1];
            } else {
                while (v > xs[k + 1]) {
                    k++;
                }
                float h = xs[k + 1] - xs[k];
                float a = (xs[k + 1] - v) / h;
                float b = (v - xs[k]) / h;
                y = a * ys[k] + b * ys[k + 1]
                        + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6;
            }
            table[v] = CMTProcessor.clamp(Math.round(y));
        }
        return table;
    }
}
