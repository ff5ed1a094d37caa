/*
 * Describes one decoration image in a collage: the constructor reads its picture name, rotation,
 * target rectangle and color-filter flag from a layer operation in the template config.
 * getDecorationBitmap later loads the picture from the template's assets or from storage, scales
 * it and keeps the result. A template is used to choose the source, and the path given is the
 * folder the picture name is joined to.
 */
package cn.garrilix.motu.collage.model.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.material.model.ProductInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecorationLayer {
    public static final String PIC_PATH = "pic";
    public static final String ROTATE = "rotate";
    public static final String RECT = "rect";
    public static final String COLOR_FILTER_ENABLED = "color_filter_enabled";

    private String mDecorationPath;
    private float mRotate;

    protected Bitmap mDecorationBitmap;
    protected Rect mRect;

    private boolean mColorFilterEnabled = true;

    private ProductInformation mTemplate;

    public DecorationLayer() {
        super();
    }

    /**
     * The rect array is read as left, top, right, bottom; a missing pic, rotate or rect ends
     * parsing early and leaves the remaining fields at their defaults.
     */
    public DecorationLayer(ProductInformation template, JSONObject opObj, String path) {
        super();
        try {
            mTemplate = template;
            String decorationName = opObj.getString(PIC_PATH);
            mDecorationPath = path + "/" + decorationName;

            mRotate = (float)opObj.getDouble(ROTATE);
            // Missing flag defaults to true, matching the field's initial value.
            mColorFilterEnabled = opObj.optBoolean(COLOR_FILTER_ENABLED, true);

            JSONArray rectArray = opObj.getJSONArray(RECT);
            mRect = new Rect(rectArray.getInt(0), rectArray.getInt(1), rectArray.getInt(2), rectArray.getInt(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Rect getRect() {
        return mRect;
    }

    /**
     * The scale is applied only on the first successful call; later calls return the cached bitmap
     * whatever scale they pass.
     */
    public Bitmap getDecorationBitmap(Context context, float scale) {
        if (mDecorationBitmap != null) {
            return mDecorationBitmap;
        }

        Bitmap bitmap;
        if (mTemplate.isAssetType()) {
            bitmap = BitmapUtils.getBitmapFromAssets(context, mDecorationPath);
        } else {
            bitmap = BitmapUtils.getBitmapFromSdcard(mDecorationPath);
        }

        if (bitmap == null) {
            return null;
        }
        // Example: a 200x100 picture at scale 1.5 becomes 300x150; casts truncate fractions.
        int swidth = (int)(bitmap.getWidth() * scale);
        int sheight = (int)(bitmap.getHeight() * scale);
        mDecorationBitmap = Bitmap.createScaledBitmap(bitmap, swidth, sheight, true);
        // createScaledBitmap can hand back the source itself, so the source is recycled only when
        // a new bitmap was made.
        if (bitmap != mDecorationBitmap) {
            bitmap.recycle();
        }
        return mDecorationBitmap;
    }

    public float getRotate() {
        return mRotate;
    }

    public boolean getColorFilterEnabled() {
        return mColorFilterEnabled;
    }
}
