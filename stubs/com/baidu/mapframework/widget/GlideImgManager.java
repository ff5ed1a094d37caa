/* Stand-in for the host maps app's image loader: hands on to Glide. */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideImgManager {

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, false, true);
    }

    public static void loadImage(Context context, String url, ImageView view, boolean centerCrop, boolean cache) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        (centerCrop ? request.centerCrop() : request).into(view);
    }

    public static void loadRoundCornerImage(Context context, String url, int radius, ImageView view) {
        loadImage(context, url, view, true, true);
    }
}
