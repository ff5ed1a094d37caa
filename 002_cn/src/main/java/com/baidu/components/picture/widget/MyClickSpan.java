/*
 * A span that colours part of a text, optionally underlined, and reacts to no click.
 */
package com.baidu.components.picture.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickSpan extends ClickableSpan {
    private final int mColor;
    private final boolean mUnderline;

    public MyClickSpan(Context context, int color, boolean underline) {
        mColor = color;
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(mColor);
        paint.setUnderlineText(mUnderline);
    }

    @Override
    public void onClick(View widget) {
    }
}
