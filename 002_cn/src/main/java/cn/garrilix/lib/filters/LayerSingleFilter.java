/*
 * Layer step: the layer picture (a file of the material) is laid over the photo and blended.
 * Layer type: 1 stretched to the photo, 2 scaled to cover it (centred, aspect kept), 3 tiled.
 * Layer effect: 1 normal, 2 multiply, 3 screen, 4 overlay, 5 darken, 6 lighten, 7 colour burn,
 * 8 colour dodge, 9 linear burn, 10 soft light, 11 hard light. The layer pixel's own alpha times
 * the step's alpha says how much of the blend shows.
 */
package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import cn.garrilix.motu.effectlib.BaseImageFiltersParam;
import cn.garrilix.motu.effectlib.ImageFiltersLayerParam;

public class LayerSingleFilter extends ReadFileSingleFilter {

    public LayerSingleFilter(String path, boolean isAsset, BaseImageFiltersParam param) {
        super(path, isAsset, param);
    }

    @Override
    public void perform(int[] pixels, int width, int height, Context context) {
        if (!(mBaseParam instanceof ImageFiltersLayerParam)) {
            return;
        }
        ImageFiltersLayerParam param = (ImageFiltersLayerParam) mBaseParam;
        Bitmap layer;
        try (InputStream in = open(context, param.getFilePath())) {
            layer = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (layer == null) {
            return;
        }
        int lw = layer.getWidth();
        int lh = layer.getHeight();
        int[] layerPixels = new int[lw * lh];
        layer.getPixels(layerPixels, 0, lw, 0, 0, lw, lh);
        float scale = Math.max(width / (float) lw, height / (float) lh);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx, sy;
                if (param.getLayerType() == 1) {
                    sx = x * lw / width;
                    sy = y * lh / height;
                } else if (param.getLayerType() == 2) {
                    sx = (int) ((x - width / 2f) / scale + lw / 2f);
                    sy = (int) ((y - height / 2f) / scale + lh / 2f);
                } else {
                    sx = x % lw;
                    sy = y % lh;
                }
                sx = Math.min(Math.max(sx, 0), lw - 1);
                sy = Math.min(Math.max(sy, 0), lh - 1);
                int i = y * width + x;
                pixels[i] = blendPixel(pixels[i], layerPixels[sy * lw + sx], param.getLayerEffect(),
                        param.getAlpha());
            }
        }
    }

    private static int blendPixel(int base, int top, int effect, int alpha) {
        int weight = ((top >>> 24) * alpha) / 255;
        int out = base & 0xff000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int b = (base >> shift) & 0xff;
            int t = (top >> shift) & 0xff;
            int mixed = blendChannel(b, t, effect);
            out |= (b + (mixed - b) * weight / 255) << shift;
        }
        return out;
    }

    static int blendChannel(int b, int t, int effect) {
        switch (effect) {
            case 2:
                return b * t / 255;
            case 3:
                return 255 - (255 - b) * (255 - t) / 255;
            case 4:
                return b < 128 ? 2 * b * t / 255 : 255 - 2 * (255 - b) * (255 - t) / 255;
            case 5:
                return Math.min(b, t);
            case 6:
                return Math.max(b, t);
            case 7:
                return t == 0 ? 0 : CMTProcessor.clamp(255 - (255 - b) * 255 / t);
            case 8:
                return t == 255 ? 255 : CMTProcessor.clamp(b * 255 / (255 - t));
            case 9:
                return CMTProcessor.clamp(b + t - 255);
            case 10:
                return CMTProcessor.clamp(Math.round((1 - 2 * t / 255f) * b * b / 255f + 2 * t * b / 255f));
            case 11:
                return t < 128 ? 2 * b * t / 255 : 255 - 2 * (255 - b) * (255 - t) / 255;
            default:
                return t;
        }
    }
}
