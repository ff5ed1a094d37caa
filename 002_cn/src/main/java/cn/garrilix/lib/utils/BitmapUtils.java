/*
 * Bitmap helpers of the editor: loading (sampled from a Uri, from storage, assets or an encrypted
 * material file), the quarter turns and mirrors of the rotate tool, scaling, rounding, tiling, a
 * text label, and Base64.
 */
package cn.garrilix.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.garrilix.motu.download.encrypt.MotuOutputEncrypt;
import cn.garrilix.motu.image.RotateOrFlipType;

public class BitmapUtils {

    private static final int TEXT_SIZE_DP = 24;
    private static final int TEXT_PADDING_DP = 8;

    /**
     * Decodes the picture at uri, halving the size until it fits maxWidth x maxHeight.
     */
    public static Bitmap getBitmapSample(Context context, Uri uri, int maxWidth, int maxHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        try (InputStream in = open(context, uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** A uri without a scheme is a file path (the picker's pictures are named by path). */
    private static InputStream open(Context context, Uri uri) throws IOException {
        return uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
    }

    /**
     * Turns the picture a quarter turn or mirrors it, pixel for pixel, into a new bitmap (mutable
     * when asked).
     */
    public static Bitmap rotateOrFlipImage(RotateOrFlipType type, Bitmap src, boolean mutable) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        boolean turn = type == RotateOrFlipType.ANTICLOCKWISE || type == RotateOrFlipType.CLOCKWISE;
        int dw = turn ? h : w;
        int dh = turn ? w : h;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx, dy;
                switch (type) {
                    case ANTICLOCKWISE:
                        dx = y;
                        dy = w - 1 - x;
                        break;
                    case CLOCKWISE:
                        dx = h - 1 - y;
                        dy = x;
                        break;
                    case LEFT_RIGHT:
                        dx = w - 1 - x;
                        dy = y;
                        break;
                    default:
                        dx = x;
                        dy = h - 1 - y;
                        break;
                }
                out[dy * dw + dx] = in[y * w + x];
            }
        }
        Bitmap dst = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        dst.setPixels(out, 0, dw, 0, 0, dw, dh);
        return mutable ? dst : Bitmap.createBitmap(dst);
    }

    /**
     * Reads a downloaded material picture: a 4-byte length, that many bytes of the encrypted head
     * (MaterialEncrypt), then the plain rest of the file.
     */
    public static Bitmap getBitmapFromEncrypt(String path) {
        return MotuOutputEncrypt.streamToBitmap(path);
    }

    public static Bitmap getBitmapFromSdcard(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapCopy(Bitmap bitmap, boolean mutable) {
        if (bitmap == null) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, mutable);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float rate) {
        return createBitmapBySize(bitmap, Math.max(1, Math.round(bitmap.getWidth() * rate)),
                Math.max(1, Math.round(bitmap.getHeight() * rate)));
    }

    public static Bitmap createBitmapBySize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The picture with its corners rounded by radius pixels (transparent outside). */
    public static Bitmap createRoundBitmap(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /**
     * A width x height bitmap tiled with the pattern, scaled as if refWidth were the full width.
     */
    public static Bitmap generateBitmapByRepeatedPattern(int width, int height, Bitmap pattern, int refWidth) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix matrix = new Matrix();
        float scale = refWidth > 0 ? width / (float) refWidth : 1f;
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(out).drawRect(0, 0, width, height, paint);
        return out;
    }

    /**
     * The text laid out in width pixels, in textColor, on a rounded bgColor box when isAddBG.
     */
    public static Bitmap getTextBitmap(Context context, String text, int width, int textColor,
            boolean isAddBG, int bgColor) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(TEXT_PADDING_DP * density);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE_DP * density);
        paint.setColor(textColor);
        StaticLayout layout = new StaticLayout(text, paint, Math.max(1, width - 2 * padding),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        Bitmap out = Bitmap.createBitmap(width, layout.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (isAddBG) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(bgColor);
            canvas.drawRoundRect(new RectF(new Rect(0, 0, out.getWidth(), out.getHeight())), padding, padding, bg);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
        return out;
    }

    /** JPEG at the quality given, Base64 without line breaks. */
    public static String imgToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
