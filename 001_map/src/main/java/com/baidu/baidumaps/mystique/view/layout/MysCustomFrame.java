/*
 * A MysFrameLayout that adds only getCustomViewTag, which returns an empty tag here; inflation,
 * styling, drawing and touch handling all come from the parent class.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class MysCustomFrame extends MysFrameLayout {
    public MysCustomFrame(Context context) {
        super(context);
    }

    public MysCustomFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MysCustomFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getCustomViewTag() {
        return "";
    }
}
