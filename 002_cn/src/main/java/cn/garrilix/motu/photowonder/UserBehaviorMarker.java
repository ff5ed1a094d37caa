/*
 * Records which editing features were used. Each feature has a boolean flag, and its setter also
 * appends a numeric code to behaviorList, so the list keeps the order and count of marks.
 * setBeautifyMarked turns an effect name into one of the flag setters, while the collage and
 * blockbuster setters are called directly.
 */
package cn.garrilix.motu.photowonder;

import android.text.TextUtils;

import java.util.ArrayList;

public class UserBehaviorMarker {
    private boolean mosaicMarked;
    private boolean bubbleMarked;
    private boolean decorationMarked;
    private boolean filterMarked;
    private boolean collageMarked;
    private boolean blockbusterMarked;
    
    private final static String DECORATION_EFFECT_NAME = "AddingDecorationEffect";
    private final static String BUBBLE_EFFECT_NAME = "AddingBubbleEffect";
    private final static String MOSAIC_EFFECT_NAME = "MosaicEffect";
    private final static String FILTER_EFFECT_NAME_1 = "CustomOneKeyFilter";
    private final static String FILTER_EFFECT_NAME_2 = "OneKeyOriginalEffect";
    
    private final static String SCRAWL_EFFECT_NAME = "ScrawlEffect";

    /**
     * Grows by one entry on every setter call, whatever value is passed. So setMosaicMarked(false)
     * still appends 1005, and marking one feature twice gives two codes.
     */
    private ArrayList<Integer> behaviorList = new ArrayList<Integer>();

    public boolean getMosaicMarked() {
        return mosaicMarked;
    }

    public void setMosaicMarked(boolean mosaicMarked) {
        this.mosaicMarked = mosaicMarked;
        behaviorList.add(1005);
    }

    public boolean getBubbleMarked() {
        return bubbleMarked;
    }

    public void setBubbleMarked(boolean bubbleMarked) {
        this.bubbleMarked = bubbleMarked;
        behaviorList.add(1003);
    }

    public boolean getDecorationMarked() {
        return decorationMarked;
    }

    public void setDecorationMarked(boolean decorationMarked) {
        this.decorationMarked = decorationMarked;
        behaviorList.add(1001);
    }

    public boolean getFilterMarked() {
        return filterMarked;
    }

    public void setFilterMarked(boolean filterMarked) {
        this.filterMarked = filterMarked;
        behaviorList.add(4001);
    }

    /**
     * Null or empty names change nothing, and so do names matching none of the constants. Both
     * filter names lead to the same filter mark, which appends 4001.
     */
    public void setBeautifyMarked(String effectName) {
        if (TextUtils.isEmpty(effectName)) {
            return;
        }
        
        if (effectName.equals(DECORATION_EFFECT_NAME)) {
            setDecorationMarked(true);
        } else if (effectName.equals(BUBBLE_EFFECT_NAME)) {
            setBubbleMarked(true);
        } else if (effectName.equals(MOSAIC_EFFECT_NAME)) {
            setMosaicMarked(true);
        } else if (effectName.equals(FILTER_EFFECT_NAME_1) || effectName.equals(FILTER_EFFECT_NAME_2)) {
            setFilterMarked(true);
        }
    }

    public void setCollageMarked(boolean collageMarked) {
        this.collageMarked = collageMarked;
        behaviorList.add(2001);
    }

    public boolean getCollageMarked() {
        return collageMarked;
    }

    public void setBlockbusterMarked(boolean blockbusterMarked) {
        this.blockbusterMarked = blockbusterMarked;
        behaviorList.add(3001);
    }

    public boolean getBlockbusterMarked() {
        return blockbusterMarked;
    }

    /**
     * Returns the list itself rather than a copy. Codes added by later setter calls show up in a
     * caller's reference, and a caller's edits change this marker's record.
     */
    public ArrayList<Integer> getBehaviorList() {
        return behaviorList;
    }
}
