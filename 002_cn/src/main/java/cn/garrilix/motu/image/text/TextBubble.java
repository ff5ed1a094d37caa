/*
 * The text of one text bubble on the picture: its words, their colour and whether they sit on a
 * background box. The bubble's picture is the text bitmap that its TextBubbleControl shows.
 */
package cn.garrilix.motu.image.text;

import android.content.Context;
import android.widget.TextView;

public class TextBubble extends TextView {
    private int mTextColorId;
    private boolean mIsAddBg;

    public TextBubble(Context context) {
        super(context);
    }

    public void setTextColorId(int textColorId, boolean isAddBg) {
        mTextColorId = textColorId;
        mIsAddBg = isAddBg;
        setTextColor(textColorId);
    }

    public int getTextColorId() {
        return mTextColorId;
    }

    public boolean getIsAddBg() {
        return mIsAddBg;
    }
}
