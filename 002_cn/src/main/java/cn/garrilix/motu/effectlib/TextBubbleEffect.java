/*
 * The text tool's effect: when the text typed in the editor's text input is confirmed, the screen
 * keeps it (its text bitmap, colour and background) and this effect puts it on the picture as a
 * text bubble that can be moved, turned and deleted; the bubbles are baked into the picture when
 * it is saved.
 */
package cn.garrilix.motu.effectlib;

import cn.garrilix.motu.layout.LayoutController;

public class TextBubbleEffect extends AddingEffect {

    public TextBubbleEffect(LayoutController controller) {
        super(controller);
    }

    @Override
    public void perform() {
        super.perform();
        getScreenControl().initializeAddingText();
        getScreenControl().setmIsAddingText(true);
        getScreenControl().addTextBubble(getGroundImage().getBitmap(), new TextBubbleStyleParameter("{}"));
    }
}
