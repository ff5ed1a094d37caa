/*
 * Wraps Glide to load an image key into an ImageView or a View background, with an optional
 * fallback drawable named by key. buildRequest turns the key into a Glide request from an http(s)
 * URL, a "package." drawable name or a "file." asset path, and returns null for anything else,
 * which makes both loaders do nothing. GIF keys go to an animated target with a loop count; other
 * images load as bitmaps into a SimpleTarget. The background path center-crops every bitmap to the
 * requested width and height before setting it, using centerCrop and scaleBitmap.
 */
package com.baidu.baidumaps.mystique.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide封装
 *
 */
public class ImageLoader2 {

    /**
     * reqW and reqH are applied as an override only when both are positive; otherwise Glide sizes
     * the image itself.
     */
    public static void loadImage(final Context context, final String img,
                                 final String failImg, int loopCount, final int reqW, final int reqH, final ImageView imageView) {
        if (TextUtils.isEmpty(img)) {
            return;
        }

        DrawableTypeRequest request = buildRequest(context, img);
        if (request == null) {
            return;
        }
        // Only the key's suffix decides GIF handling, so a GIF URL without a ".gif" ending loads
        // as a still bitmap.
        if (img.endsWith(".gif")) {
            // Zero and every negative count become -1 before being passed as the target's loop
            // count.
            if (loopCount <= 0) {
                // 无限循环
                loopCount = -1;
            }

            // With a fallback, the same drawable serves as both placeholder and error image;
            // without one, the request sets neither.
            if (!TextUtils.isEmpty(failImg)) {
                final int failResId = resolveDrawableId(context, failImg);
                (reqW > 0 && reqH > 0 ? request.asGif().override(reqW, reqH) : request
                        .asGif()).placeholder(failResId).error(failResId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new GlideDrawableImageViewTarget(imageView,
                                loopCount));
            } else {
                (reqW > 0 && reqH > 0 ? request.asGif().override(reqW, reqH) : request
                        .asGif())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new GlideDrawableImageViewTarget(imageView,
                                loopCount));
            }
        } else {
            (reqW > 0 && reqH > 0 ? request.asBitmap().override(reqW, reqH)
                    : request.asBitmap())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                            showBitmap(bitmap, animation);
                        }

                        // The bitmap request sets no placeholder, so the fallback is shown here
                        // when loading starts and stays unless onResourceReady replaces it.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (!TextUtils.isEmpty(failImg)) {
                                final int failResId = resolveDrawableId(context, failImg);
                                imageView.setImageResource(failResId);
                            }
                        }

                        public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> bitmapGlideAnimation) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    /**
     * Unlike loadImage, the fallback is decoded and cropped to width by height itself, because a
     * background must fit the view.
     */
    public static void loadBackground(final Context context, String img,
                                      final String failImg, final View view, final int width, final int height) {

        if (TextUtils.isEmpty(img)) {
            return;
        }

        DrawableTypeRequest request = buildRequest(context, img);
        if (request == null) {
            return;
        }
        // Stays 0 when no fallback key is given, and that 0 is what placeholder and error receive.
        int failResId = 0;
        if (!TextUtils.isEmpty(failImg)) {
            failResId = resolveDrawableId(context, failImg);
        }
        request.asBitmap().placeholder(failResId)
                .error(failResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        setBackgroundBitmap(bitmap, glideAnimation);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (!TextUtils.isEmpty(failImg)) {
                            final int failResId = resolveDrawableId(context, failImg);
                            // Decodes the fallback and crops it to the view's size before setting
                            // it as the background.
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), failResId);
                            Bitmap resizeBitmap = centerCrop(defaultBitmap, width, height);
                            if (resizeBitmap != null) {
                                view.setBackground(new BitmapDrawable(context.getResources(), resizeBitmap));
                            }
                            // centerCrop returns its input unchanged when the ratios already match
                            // or cropping throws, so the decoded bitmap is recycled only when a
                            // separate cropped copy replaced it.
                            if(defaultBitmap != null && defaultBitmap != resizeBitmap) {
                                defaultBitmap.recycle();
                            }
                        }
                    }


                    public void setBackgroundBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> bitmapGlideAnimation) {
                        // The loaded bitmap goes through the same center crop as the fallback.
                        Bitmap resizeBitmap = centerCrop(bitmap, width, height);
                        view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), resizeBitmap));
                    }
                });
    }

    /**
     * 根据标识生成request
     *
     * @param context
     * @param imgKey
     * @return
     */
    public static DrawableTypeRequest buildRequest(final Context context,
                                                   final String imgKey) {
        if (TextUtils.isEmpty(imgKey)) {
            return null;
        }

        // Remote URLs go to Glide as strings.
        if (imgKey.startsWith("http://") || imgKey.startsWith("https://")) {
            return Glide.with(context).load(imgKey);
        }

        // A "package." key names a drawable in the app; if getIdentifier finds none it returns 0,
        // the resId check fails, and the key falls through to null.
        if (imgKey.startsWith("package.")) {
            final int resId = resolveDrawableId(context, imgKey);
            if (resId > 0) {
                return Glide.with(context).load(resId);
            }
        }

        if (imgKey.startsWith("file.")) {
            final String filePath = imgKey.replaceFirst("file\\.",
                    "file:///android_asset/");
            return Glide.with(context).load(Uri.parse(filePath));
        }

        return null;
    }

    /**
     * Only the first "package." is removed, and a name without that prefix is looked up as is; an
     * unknown name gives 0.
     */
    private static int resolveDrawableId(Context context, String failImg) {
        final String drawableName = failImg.replaceFirst("package\\.", "");
        return context.getResources().getIdentifier(drawableName, "drawable",
                context.getPackageName());
    }

    /**
     * Scales the bitmap so it fully covers w by h, then cuts the centered w by h window out of the
     * scaled copy.
     */
    private static Bitmap centerCrop(final Bitmap bitmap, final int w, final int h) { // 缩放后居中裁剪为w*h
        if (bitmap == null)
            return null;
        int startX = 0, startY = 0;
        float toScala = 1f;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Example: a 200x100 bitmap cropped to 100x100 has wh 1 and scale 2, so it takes the else
        // branch with toScala 100/100 = 1 and startX (200 - 100) / 2 = 50. A 100x200 bitmap
        // cropped to 100x50 has wh 2 above scale 0.5, so toScala 1 and startY (200 - 50) / 2 = 75.
        float wh = w / (float) h;// 要裁剪的宽高比
        float scale = width / (float) height;
        // Equal ratios skip scaling and cropping, so the caller gets the same instance back.
        if (wh == scale) {
            return bitmap;
        } else if (wh > scale) {// 要裁剪的宽高比大于原图宽高比
            toScala = w / (float) width;
            startY = Math.abs((int) (height * toScala) - h) / 2;
        } else {
            toScala = h / (float) height;
            startX = Math.abs((int) (width * toScala) - w) / 2;
        }
        Bitmap toSizeBitamp = null;

        try {
            toSizeBitamp = scaleBitmap(bitmap, toScala);
            // The window starts at startX or startY, so the excess is removed evenly from both
            // sides of the longer dimension.
            Bitmap bmp = Bitmap.createBitmap(toSizeBitamp, startX, startY, w, h, null, false);
            if (!toSizeBitamp.isRecycled()) {
                toSizeBitamp.recycle();
            }
            return bmp;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * 调整bitmap尺寸
     *
     * @param bitmap
     * @param scala
     * @return
     */
    private static Bitmap scaleBitmap(final Bitmap bitmap, float scala) {
        if (bitmap == null)
            return null;

        Bitmap targetBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // A uniform scale on both axes keeps the aspect ratio; the new bitmap's size is the source
        // size times scala.
        matrix.preScale(scala, scala);
        targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        return targetBitmap;
    }
}
