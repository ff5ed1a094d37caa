/*
 * The style of a text bubble material: the picture file it is drawn from, read from a downloaded
 * bubble's config JSON ("filename") or from the first entry of a built-in bubble's resource
 * array, and the bubble's product id.
 */
package cn.garrilix.motu.effectlib;

import android.content.res.TypedArray;

import org.json.JSONException;
import org.json.JSONObject;

public class TextBubbleStyleParameter {

    public String mFileName;
    public int mBubbleId;
    /** Where this style stands in its list of bubble styles (the screen reads it as the selected bubble's id). */
    public int position;

    public TextBubbleStyleParameter(String json) {
        try {
            mFileName = new JSONObject(json).optString("filename", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TextBubbleStyleParameter(TypedArray array) {
        mFileName = array.getString(0);
    }

    public void setBubbleId(int bubbleId) {
        mBubbleId = bubbleId;
    }
}
