/*
 * Describes one text box of a collage read from a layer operation in the template config: its
 * rectangle, default text, size, font, color, placement code and color-filter flag. getGravity
 * turns the config's placement code into Android Gravity flags for laying out the text.
 */
package cn.garrilix.motu.collage.model.layer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;

import cn.garrilix.motu.material.model.ProductInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextLayer {
    /**
     * Placement codes 1 to 9 name positions on a 3x3 grid, read row by row from the top left.
     */
    public static final int LEFT_TOP = 1;
    public static final int TOP_CENTER = 2;
    public static final int TOP_RIGHT = 3;
    public static final int LEFT_CENTER = 4;
    public static final int MID_CENTER = 5;
    public static final int RIGHT_CENTER = 6;
    public static final int LEFT_BOTTOM = 7;
    public static final int BOTTOM_CENTER = 8;
    public static final int BOTTOM_RIGHT = 9;

    public static final String TEXT_RECT = "rect";
    public static final String TEXT = "text";
    public static final String TEXT_SIZE = "textSize";
    public static final String TEXT_FONT = "font";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_GRAVITY = "gravity";
    public static final String COLOR_FILTER_ENABLED = "color_filter_enabled";

    private Rect mRect;
    private int mTextColor;
    private String mText;
    private int mTextSize;
    private String mTextFont = null;
    private int mGravity;
    private Boolean mColorFilterEnabled = true;

    private Bitmap mTextBitmap;

    private ProductInformation mTemplate;

    public TextLayer(ProductInformation template, JSONObject opObj, String path) {
        super();
        try {
            mTemplate = template;
            JSONArray rectArray = opObj.getJSONArray(TEXT_RECT);
            // The rect array is read as left, top, right, bottom.
            mRect = new Rect(rectArray.getInt(0), rectArray.getInt(1), rectArray.getInt(2), rectArray.getInt(3));

            mText = opObj.getString(TEXT);

            mTextSize = opObj.getInt(TEXT_SIZE);

            mTextFont = opObj.optString(TEXT_FONT);

            // A missing gravity reads as 0, which getGravity treats like any unknown code.
            mGravity = opObj.optInt(TEXT_GRAVITY);

            // A failure on any required key stops parsing, so the later fields, including the
            // color-filter flag, are not set.
            String colorText = opObj.getString(TEXT_COLOR);
            mTextColor = Color.parseColor(colorText);

            mColorFilterEnabled = opObj.optBoolean(COLOR_FILTER_ENABLED, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Rect getRect() {
        return mRect;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public String getText() {
        return mText;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public String getTextFont() {
        return mTextFont;
    }

    /**
     * Example: code 8 gives CENTER_HORIZONTAL with BOTTOM; codes outside 1 to 9 fall back to left
     * and vertically centered, the same as code 4.
     */
    public int getGravity() {
        switch (mGravity) {
            case LEFT_TOP: return Gravity.LEFT | Gravity.TOP;
            case TOP_CENTER: return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            case TOP_RIGHT: return Gravity.RIGHT | Gravity.TOP;
            case LEFT_CENTER: return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case MID_CENTER: return Gravity.CENTER;
            case RIGHT_CENTER: return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            case LEFT_BOTTOM: return Gravity.LEFT | Gravity.BOTTOM;
            case BOTTOM_CENTER: return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            case BOTTOM_RIGHT: return Gravity.RIGHT | Gravity.BOTTOM;
            default:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
    }

    public boolean getColorFilterEnabled() {
        return mColorFilterEnabled;
    }
}
