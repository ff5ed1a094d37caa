/*
 * Describes one picture slot of a collage, built from a single ImageArray entry of a layer
 * operation or from a typed array resource. Slot types 1, 2 and 3 read a rotation, a polygon
 * vertex list, or a mask plus edit image pair, and every parsed slot reads its size and center.
 * getMaskBitmap and getEditBitmap decode the images from the template's assets or storage, scale
 * them, cache them and record the unscaled size. A missing mask yields an opaque black bitmap of
 * the slot size instead.
 */
package cn.garrilix.motu.collage.model.layer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import cn.garrilix.motu.material.model.ProductInformation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLayer {
    // Json format constants
    public static final String IMAGE_ARRAY = "ImageArray";
    public static final String IMAGE_TYPE = "type";
    public static final String SIZE = "size";
    public static final String CENTRE = "centre";
    public static final String VERTEX_ARRAY = "vertex";
    public static final String ROTATE = "rotate";

    public static final String MASK_PATH = "MaskPic";
    public static final String EDIT_PATH = "EditPic";

    /**
     * Slot types from the config; only these three fill type-specific fields.
     */
    private static final int FREE_TEMPLATE = 1;
    private static final int POLOGON_TEMPLATE = 2;
    private static final int MASK_TEMPLATE = 3;

    public static final String SVG_SUFFIX = "svg";
    public static final String NODE_PREFIX = "n";

    private ProductInformation mTemplate;

    private int mType = 0;
    /**
     * Unscaled size of the last decoded image, or the fallback mask size; 0 until a bitmap is
     * made.
     */
    private int mOriginalWidth = 0, mOriginalHeight = 0;
    private int mWidth = 0, mHeight = 0;
    private int mCenterX = 0, mCenterY = 0;
    private ArrayList<Integer> mVertexArray;
    private float mRotate;

    private String mMaskBitmapPath, mEditBitmapPath;

    private Bitmap mMaskBitmap;
    private Bitmap mEditBitmap;

    /**
     * Set only for svg masks, naming the slot by its position.
     */
    private String mNodeName;

    /**
     * Reads type, width, height, centerX and centerY from slots 0 to 4 when at least five exist,
     * then the mask and edit paths from slots 5 and 6 if present; shorter arrays leave the fields
     * at their defaults.
     */
    public ImageLayer(Context context, int resId) {
        Resources res = context.getResources();
        TypedArray array = res.obtainTypedArray(resId);
        int count = array.length();

        if (count >= 5) {
            mType = array.getInt(0, 0);
            mWidth = array.getInt(1, 0);
            mHeight = array.getInt(2, 0);
            mCenterX = array.getInt(3, 0);
            mCenterY = array.getInt(4, 0);
        }
        if (count >= 6) {
            mMaskBitmapPath = array.getString(5);
        }
        if (count >= 7) {
            mEditBitmapPath = array.getString(6);
        }
        array.recycle();
    }

    /**
     * Reads only the index-th ImageArray entry; a missing required key stops parsing there and
     * leaves later fields at 0 or null.
     */
    public ImageLayer(ProductInformation template, JSONObject opObj, int index, String path) {
        super();
        try {
            mTemplate = template;
            JSONArray imageArray = opObj.getJSONArray(IMAGE_ARRAY);
            JSONObject imageObj = imageArray.getJSONObject(index);
            mType = imageObj.getInt(IMAGE_TYPE);
            if (mType == MASK_TEMPLATE) {
                String fileName = imageObj.getString(MASK_PATH);
                String editName = imageObj.getString(EDIT_PATH);

                mMaskBitmapPath = path + "/" + fileName;
                mEditBitmapPath = path + "/" + editName;

                if (mMaskBitmapPath.endsWith(SVG_SUFFIX)) {
                    // Example: the first slot, index 0, on an svg mask gets node name n1.
                    mNodeName = NODE_PREFIX + (index + 1);
                }
            } else if (mType == POLOGON_TEMPLATE) {
                mVertexArray = new ArrayList<Integer>();
                JSONArray vertexArray = imageObj.getJSONArray(VERTEX_ARRAY);
                for (int j = 0; j < vertexArray.length(); j++) {
                    mVertexArray.add(vertexArray.getInt(j));
                }
            } else if (mType == FREE_TEMPLATE) {
                mRotate = (float)imageObj.getDouble(ROTATE);
            }

            // Size and centre are read for every type, as [width, height] and [x, y].
            JSONArray sizeArray = imageObj.getJSONArray(SIZE);
            mWidth = sizeArray.getInt(0);
            mHeight = sizeArray.getInt(1);

            JSONArray centreArray = imageObj.getJSONArray(CENTRE);
            mCenterX = centreArray.getInt(0);
            mCenterY = centreArray.getInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public int getOriginalWidth() {
        return mOriginalWidth;
    }

    public int getOriginalHeight() {
        return mOriginalHeight;
    }

    /**
     * Tries to decode and scale the mask once; if that fails each time, a fallback is made
     * instead.
     */
    public Bitmap getMaskBitmap(Context context, float scale) {
        if (mMaskBitmap == null) {
            mMaskBitmap = createBitmap(context, mMaskBitmapPath, scale);
        }

        //main case is template svg near by
        if (mMaskBitmap == null) {
            // The fallback ignores scale and uses the slot's own width and height, at least 1x1,
            // filled opaque black.
            mMaskBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.RGB_565);
            mMaskBitmap.eraseColor(Color.parseColor("#FF000000"));
            //the vars may used in TemplateCreator, set it
            if ((mOriginalHeight == 0) || (mOriginalWidth == 0)){
                mOriginalWidth = mMaskBitmap.getWidth();
                mOriginalHeight = mMaskBitmap.getHeight();
            }
        }

        return mMaskBitmap;
    }

    public Bitmap getEditBitmap(Context context, float scale) {
        if (mEditBitmap == null) {
            mEditBitmap = createBitmap(context, mEditBitmapPath, scale);
        }

        return mEditBitmap;
    }

    /**
     * Scales the decoded image and records its unscaled size, e.g. 400x300 at scale 0.5 returns
     * 200x150 and stores 400x300.
     */
    private Bitmap createBitmap(Context context, String path, float scale) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap = createBitmapFromPNG(context, path);

        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int swidth = (int)(width * scale);
        int sheight = (int)(height * scale);
        Bitmap retBitmap = Bitmap.createScaledBitmap(bitmap, swidth, sheight, true);
        // The source is recycled only when scaling produced a separate bitmap.
        if (bitmap != retBitmap) {
            bitmap.recycle();
        }
        mOriginalWidth = width;
        mOriginalHeight = height;

        return retBitmap;
    }

    /**
     * Decode failures, including running out of memory, are caught and give null.
     */
    private Bitmap createBitmapFromPNG(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // A layer built from a resource has no template; its paths name the app's own assets.
            if (mTemplate == null || mTemplate.isAssetType()) {
                is = context.getAssets().open(path);
            } else {
                is = new FileInputStream(path);
            }
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public ArrayList<Integer> getVertexArray() {
        return mVertexArray;
    }

    public float getRotate() {
        return mRotate;
    }
}
