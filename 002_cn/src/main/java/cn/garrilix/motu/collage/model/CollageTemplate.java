/*
 * Models a collage template whose config file maps each supported picture count to an entry with a
 * thumbnail name, canvas size and a list of layer operations. getConfigJson loads the config text
 * once from the app assets or from the template's data folder, and the other methods read that
 * text on demand. Callers can check which counts are supported through getSupportImageArray or
 * isSupportImageNumbers, then call reparse with the chosen count to fill the fill, image,
 * decoration and text layer lists that the getters return. JIGSAW_BG templates skip the config for
 * counts and treat 1 to 9 as supported.
 */
package cn.garrilix.motu.collage.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.garrilix.lib.utils.FilterApplicationController;
import cn.garrilix.motu.collage.model.layer.DecorationLayer;
import cn.garrilix.motu.collage.model.layer.FillLayer;
import cn.garrilix.motu.collage.model.layer.ImageLayer;
import cn.garrilix.motu.collage.model.layer.TextLayer;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.utils.ProductConstant;
import cn.garrilix.motu.utils.ProductType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollageTemplate extends ProductInformation {

    // Json format constants
    //json for template config
    public static final String IMAGE_NUMBERS = "ImageNums";
    /**
     * Keys inside each per-count entry: OPERATION holds the layer operations, and each operation's
     * TYPE names one of the four layer kinds below.
     */
    public static final String OPERATION = "operation";
    public static final String TYPE = "type";
    public static final String FILL_LAYER = "FillLayer";
    public static final String IMAGE_LAYER = "ImageLayer";
    public static final String DECORATION_LAYER = "DecorationLayer";
    public static final String TEXT_LAYER = "TextLayer";
    /**
     * Canvas size of a per-count entry, read by getTotalWidth and getTotalHeight.
     */
    public static final String TOTAL_WIDTH = "width";
    public static final String TOTAL_HEIGHT = "height";
    public static final String THUMB = "thumb";

    //json for FILL_LAYER
    private FillLayer mFillLayer;

    //json for IMAGE_LAYER
    private ArrayList<ImageLayer> mImageLayerArray = new ArrayList<ImageLayer>();

    //json for DECORATION_LAYER
    private ArrayList<DecorationLayer> mDecorationLayerArray = new ArrayList<DecorationLayer>();

    //json for TEXT_LAYER
    private ArrayList<TextLayer> mTextLayerArray = new ArrayList<TextLayer>();

    //json for IMAGE_ARRAY
    public static final String IMAGE_ARRAY = "ImageArray";

    // Thumbnail Path
    private String mThumbnailPath;
    /**
     * Picture count whose config thumbnail serves as the icon; 0 makes getIconFilePath fall back
     * to the product icon.
     */
    private int mThumbnailId;
    /**
     * Folder holding the config and every layer image; layer paths are built as this folder plus
     * "/" plus the file name.
     */
    private String mDataPath;
    /**
     * Config text cached by getConfigJson; getTotalWidth and getTotalHeight return 0 until it is
     * set.
     */
    private String mCacheJson;
    /**
     * Starts at -1 until setCurrentPicNum is called; this class only stores it.
     */
    private int mCurrentPicNum = -1;

    public CollageTemplate() {
        super();
    }

    public CollageTemplate(Context context, String name) {
        super(name, true, context);
    }

    public CollageTemplate(JSONObject jObj) {
        super(jObj);
    }

    public void setDataPath(String path) {
        mDataPath = path;
    }

    public String getDataPath() {
        return mDataPath;
    }

    /**
     * Builds the layers for the entry keyed by seletedIndex, adding them to this template's lists,
     * and returns this; 0 or a count missing from the config leaves the layers untouched.
     */
    public ProductInformation reparse(Context context, int seletedIndex) {
        if (seletedIndex == 0) {
            return this;
        }
        try {
            // Non-asset templates can derive their folder from product type and id, so the layers
            // and the config read use the same path.
            if (mDataPath == null) {
                mDataPath = ProductConstant.getProductImgFolder(mProductType, true) + getProductId();
            }
            String path = mDataPath;
            String json = getConfigJson(context);
            if (json == null) {
                return this;
            }
            JSONObject jObj = new JSONObject(json);
            //Invalid json config
            if (!jObj.has(String.valueOf(seletedIndex))) {
                return this;
            }
            JSONObject numObj = jObj.getJSONObject(String.valueOf(seletedIndex));
            // Kept as the bare file name from the config, not joined with the data folder.
            mThumbnailPath = numObj.getString(THUMB);
            JSONArray opArray = numObj.getJSONArray(OPERATION);
            for (int j = 0; j < opArray.length(); j++) {
                JSONObject opObj = opArray.getJSONObject(j);
                String opType = opObj.getString(TYPE);
                if (opType.equals(FILL_LAYER)) {
                    mFillLayer = new FillLayer(this, opObj, path);
                } else if (opType.equals(IMAGE_LAYER)) {
                    // One ImageLayer per ImageArray entry, each handed the same operation plus its
                    // index so it reads only its own slot.
                    JSONArray imageArray = opObj.getJSONArray(IMAGE_ARRAY);
                    for (int i = 0; i < imageArray.length(); i++) {
                        mImageLayerArray.add(new ImageLayer(this, opObj, i, path));
                    }
                } else if (opType.equals(DECORATION_LAYER)) {
                    mDecorationLayerArray.add(new DecorationLayer(this, opObj, path));
                } else if (opType.equals(TEXT_LAYER)) {
                   mTextLayerArray.add(new TextLayer(this, opObj, path));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the layers built before the failure stay in the lists and this is
            // still returned.
            Toast.makeText(context, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
        }
        return this;
    }

    public void setThumbnailId(int thumbnailId) {
        mThumbnailId = thumbnailId;
    }

    public int getThumbnailId() {
        return mThumbnailId;
    }

    public ArrayList<Integer> getSupportImageArray(Context context) {
        ArrayList<Integer> imageArray = new ArrayList<Integer>();
        // Background templates have no per-count config, so counts 1 through 9 are all reported.
        if (mProductType == ProductType.JIGSAW_BG) {
            for (int i = 1;i <= 9; i++) {
                imageArray.add(i);
            }
            return imageArray;
        }
        try {
            String json = getConfigJson(context);
            //Return null when the config json could not be read
            if (json == null) {
                return null;
            }
            JSONObject jObj = new JSONObject(json);
            // Example: "ImageNums": [2, 3, 4] yields the list 2, 3, 4; a parse error returns
            // whatever was added before it.
            JSONArray array = jObj.getJSONArray(IMAGE_NUMBERS);
            for (int i = 0; i < array.length(); i++) {
                imageArray.add(Integer.valueOf(array.getInt(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
        }

        return imageArray;
    }

    public boolean isSupportImageNumbers(Context context, int numbers) {
        //official template, return true as default
        if (numbers == 0 || mProductType == ProductType.JIGSAW_BG) {
            return true;
        }
        try {
            String json = getConfigJson(context);
            //Return false when the config json could not be read
            if (json == null) {
                return false;
            }
            JSONObject jObj = new JSONObject(json);
            // A count is supported when the config has a key equal to it in text, e.g. 3 needs a
            // "3" entry.
            return jObj.has(String.valueOf(numbers));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public String getThumbnailPathById(Context context, int id) {
        String path = null;
        if (id == 0) {
            return null;
        }
        try {
            String json = getConfigJson(context);
            if (json == null) {
                return null;
            }
            JSONObject jObj = new JSONObject(json);
            // Invalid choice and return default template
            if (!jObj.has(String.valueOf(id))) {
                return null;
            }
            JSONObject numObj = jObj.getJSONObject(String.valueOf(id));
            String pathString = numObj.getString(THUMB);
            // Example: data folder "a/b" and thumb "t.png" give "a/b/t.png"; on a parse error null
            // is returned.
            path = mDataPath + "/" + pathString;
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
        }
        return path;
    }

    @Override
    public String getIconFilePath() {
        //Fix me,  Jigsaw template may need some re-factor
        if ((mThumbnailId != 0) && (mProductType != ProductType.JIGSAW_BG)) {
            return getThumbnailPathById(FilterApplicationController.getApplication(), mThumbnailId);
        }
        if (isAssetType()) {
            // Asset templates resolve under collage, then the type's folder, then the product id.
            return "collage" + "/" + mProductType.getPath() + "/" + mProductId;
        } else {
            return ProductConstant.getProductSingleIconFile(mProductType, mProductId);
        }
    }

    public ArrayList<ImageLayer> getImageLayers() {
       return mImageLayerArray;
    }

    public FillLayer getFillLayer() {
        return mFillLayer;
    }

    public ArrayList<DecorationLayer> getDecorationLayers() {
        return mDecorationLayerArray;
    }

    public ArrayList<TextLayer> getTextLayers() {
        return mTextLayerArray;
    }

    public int getTotalWidth(int numbers) {
        int width = 0;
        // Only works after the config has been loaded once; a missing entry or key is caught and
        // gives 0.
        if (mCacheJson != null) {
            try {
                JSONObject jObj = new JSONObject(getConfigJson(FilterApplicationController.getApplication()));
                JSONObject numObj = jObj.getJSONObject(String.valueOf(numbers));
                width = numObj.getInt(CollageTemplate.TOTAL_WIDTH);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return width;
    }

    public int getTotalHeight(int numbers) {
        int height = 0;
        if (mCacheJson != null) {
            try {
                JSONObject jObj = new JSONObject(getConfigJson(FilterApplicationController.getApplication()));
                JSONObject numObj = jObj.getJSONObject(String.valueOf(numbers));
                height = numObj.getInt(CollageTemplate.TOTAL_HEIGHT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return height;
    }

    public String getConfigJson(Context context) {
        String json = null;
        try {
            // Loads only when nothing is cached, so an empty or failed read is retried on the next
            // call.
            if (TextUtils.isEmpty(mCacheJson)) {
                if (isAssetType()) {
                    // Asset templates need setDataPath first, because the path is used here as
                    // given.
                    InputStream is = context.getAssets().open(mDataPath + "/" + "config");
                    json = ProductConstant.getJsonFromStream(is);
                    if (is != null) {
                        is.close();
                    }
                } else {
                    if (mDataPath == null) {
                        mDataPath = ProductConstant.getProductImgFolder(mProductType, true) + getProductId();
                    }
                    json = ProductConstant.getJsonFromFilePath(mDataPath + "/" + "config");
                }
                mCacheJson = json;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Keeps whatever was read before the failure, usually null, so a later call tries
            // again.
            mCacheJson = json;
        }

        return mCacheJson;
    }

    public boolean isTemplateEmpty(Context context) {
        if (mProductType == ProductType.JIGSAW_BG) {
            // A downloaded background counts as empty until its single image file exists; asset
            // backgrounds never do.
            if (!isAssetType()) {
                String path = ProductConstant.getProductSingleImgFile(mProductType, mIsFree, mProductId);
                //download need more check, eg config.txt
                File tempFile = new File(path);
                return !tempFile.exists();
            } else {
                return false;
            }
        }
        // Reads the config fresh instead of using the cache, so this reflects what is on disk or
        // in assets now.
        String json = null;
        try {
            if (isAssetType()) {
                InputStream is = context.getAssets().open(mDataPath + "/" + "config");
                json = ProductConstant.getJsonFromStream(is);
                if (is != null) {
                    is.close();
                }
            } else {
                if (mDataPath == null) {
                    mDataPath = ProductConstant.getProductImgFolder(mProductType, true) + getProductId();
                }
                json = ProductConstant.getJsonFromFilePath(mDataPath + "/" + "config");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty means the config could not be read, including when opening it threw.
        return json == null;
    }

    public int getCurrentPicNum() {
        return mCurrentPicNum;
    }

    public void setCurrentPicNum(int num) {
        mCurrentPicNum = num;
    }
}
