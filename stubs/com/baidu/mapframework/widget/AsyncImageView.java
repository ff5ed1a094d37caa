/* Stand-in for the host maps app's AsyncImageView: an ImageView that loads its picture from a URL through the host's image loader. */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        GlideImgManager.loadImage(getContext(), url, this);
    }
}
