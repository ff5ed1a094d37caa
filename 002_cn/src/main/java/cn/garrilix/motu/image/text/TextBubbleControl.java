/*
 * A text bubble placed on the picture: an ImageControl that shows the text bitmap in its ImageView
 * (centred on the picture when made, then moved, scaled and rotated by the screen's touch code)
 * and keeps the bubble's text in a TextBubble and the style it was made with.
 */
package cn.garrilix.motu.image.text;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.effectlib.TextBubbleStyleParameter;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.photowonder.ScreenControl;

public class TextBubbleControl extends ImageControl {
    private final TextBubble mTextBubble;
    private final TextBubbleStyleParameter mTextPara;

    public TextBubbleControl(ImageView imageView, Bitmap textBitmap, TextBubbleStyleParameter textPara,
                             ScreenControl screenControl) {
        super(imageView, textBitmap, screenControl);
        // a new bubble starts centred on the picture
        MyPoint mid = screenControl.getGroundImage().getMidPoint();
        translateImageView(mid.x - bmpWidth / 2f, mid.y - bmpHeight / 2f);
        mTextBubble = new TextBubble(imageView.getContext());
        mTextPara = textPara;
    }

    public TextBubble getTextBubble() {
        return mTextBubble;
    }

    public TextBubbleStyleParameter getTextPara() {
        return mTextPara;
    }

    /** The text bitmap the bubble shows (what is drawn into the picture when it is baked). */
    public Bitmap getTextBitamp() {
        return getBitmap();
    }
}
