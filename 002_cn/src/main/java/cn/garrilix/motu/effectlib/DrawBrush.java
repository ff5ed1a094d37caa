/*
 * Describes a brush material for the scrawl (doodle) and mosaic tools. It can be built from a
 * built-in TypedArray, from a downloaded config JSON, or from product JSON handled by
 * ProductInformation. The brush type, classified by ScrawlConstants, decides which fields count:
 * mosaic brushes use one data bitmap, image-scrawl brushes use image names or a resource plus
 * spacing, and normal-scrawl brushes use a color. For downloaded brushes, loadFromConfigPath
 * parses the JSON first and then calls setProductId, which turns the relative image names into
 * full paths. Bitmaps are loaded lazily from those paths.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ProductConstant;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.SettingUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawBrush extends ProductInformation {

    private static final long serialVersionUID = -2320680819273045785L;

    /**
     * Keys read from a downloaded brush's config JSON.
     */
    private final String BRUSH_TYPE = "brushtype";
    private final String BRUSH_COLOR = "brushcolor";
    private final String BRUSH_DATA = "data";
    private final String BRUSH_SPACE = "space";

    /**
     * Indices into the TypedArray. Index 3 is read as spacing for image-scrawl brushes and as
     * color for normal-scrawl brushes, never both for one brush.
     */
    private final int INDEX_TYPE = 0;
    private final int INDEX_ICON = 1;
    private final int INDEX_DATA = 2;
    private final int INDEX_SPACE = 3;
    private final int INDEX_COLOR = 3;

    /**
     * Image file names, made into full paths by setProductId; mosaic brushes use only element 0.
     */
    private String[] mName;
    private int mImgRes;
    private int mSpace;
    private int mColor;

    private Bitmap mIconBitmap;
    /**
     * Cached bitmaps, one slot per name; mosaic brushes use slot 0 only.
     */
    private Bitmap[] mDataDrawable;
    private int mBrushType;

    private Context mContext;

    private boolean mLocked;
    private int mShareImageResourceID;
    private String mLockStatusID;

    public DrawBrush() {
    }

    /**
     * Built-in brushes are marked not downloaded, so the lazy loaders never read from disk for
     * them. An unrecognised type marks the brush uninitialized and returns early.
     */
    public DrawBrush(Context context, int materialId, TypedArray ta) {
        if (ta == null) {
            setInitialized(false);
            return;
        }

        setContext(context);
        setProductId(materialId);
        setBrushType(ta.getInt(INDEX_TYPE, ScrawlConstants.MOSAIC_PEN_NORMAL));
        if (ScrawlConstants.isMosaicBrush(getBrushType())) {
            // The data drawable must be a BitmapDrawable, or the cast throws.
            setDataDrawable(((BitmapDrawable) ta.getDrawable(INDEX_DATA)).getBitmap());
            this.mProductType = ProductType.MOSAIC;
        } else if (ScrawlConstants.isImageScrawlBrush(getBrushType())) {
            setImgRes(ta.getResourceId(INDEX_DATA, 0));
            // Spacing defaults to 200 when the attribute is absent.
            setSpace(ta.getInt(INDEX_SPACE, 200));
            this.mProductType = ProductType.SCRAWL;
        } else if (ScrawlConstants.isNormalScrawlBrush(getBrushType())) {
            setColor(ta.getColor(INDEX_COLOR, Color.BLACK));
            this.mProductType = ProductType.SCRAWL;
        } else {
            setInitialized(false);
            return;
        }
        setDownload(false);
        setInitialized(true);
    }

    /**
     * A JSONException marks the brush uninitialized but still falls through to setDownload(true).
     * An unrecognised type returns before that call.
     */
    public DrawBrush(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            setBrushType(json.optInt(BRUSH_TYPE));
            if (ScrawlConstants.isNormalScrawlBrush(getBrushType())) {
                // Color.parseColor accepts forms such as #RRGGBB; an unparseable string throws
                // IllegalArgumentException, which reaches the caller.
                setColor(Color.parseColor(json.optString(BRUSH_COLOR)));
                this.mProductType = ProductType.SCRAWL;
            } else if (ScrawlConstants.isImageScrawlBrush(getBrushType())) {
                // The names stay relative here; setProductId adds the folder prefix later.
                JSONArray ja = json.optJSONArray(BRUSH_DATA);
                int length = ja.length();
                mName = new String[length];
                for (int i = 0; i < mName.length; i++) {
                    mName[i] = ja.getString(i);
                }
                setSpace(json.optInt(BRUSH_SPACE));
                this.mProductType = ProductType.SCRAWL;
            } else if (ScrawlConstants.isMosaicBrush(getBrushType())) {
                // A mosaic brush keeps only the first entry of the data array.
                setName(json.optJSONArray(BRUSH_DATA).getString(0));
                this.mProductType = ProductType.MOSAIC;
            } else {
                setInitialized(false);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setInitialized(false);
        }
        setDownload(true);
    }

    public DrawBrush(String productJSONStr, boolean mustHaveServerId, Context context) {
        super(productJSONStr, mustHaveServerId, context);
    }

    public DrawBrush(JSONObject productJSONObject) {
        super(productJSONObject);
    }

    @Override
    public String getIconFilePath() {
        return ProductConstant.getProductSingleIconFile(mProductType, mProductId);
    }

    @Override
    public int getBackgroundId() {
        if (mProductType == ProductType.SCRAWL) {
            return R.drawable.material_scrawl_background;
        } else {
            return 0;
        }
    }

    public int getBrushType() {
        return mBrushType;
    }

    public void setBrushType(int brushType) {
        mBrushType = brushType;
    }

    /**
     * Downloaded brushes decode the icon from the encrypted file at mIconUrl, which setProductId
     * sets. Built-in brushes return only what setIconDrawable stored, or null.
     */
    public Bitmap getmIconDrawable() {
        if (mIconBitmap != null) {
            return mIconBitmap;
        } else {
            if (isDownload()) {
                mIconBitmap = BitmapUtils.getBitmapFromEncrypt(mIconUrl);
            }
            return mIconBitmap;
        }
    }

    public void setIconDrawable(Drawable drawable) {
        mIconBitmap = ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Creates a one-slot cache if needed. For downloaded brushes it loads the bitmap at the first
     * name's path, and a non-null result is reused on later calls.
     */
    public Bitmap getDataDrawable() {
        if (mDataDrawable == null) {
            mDataDrawable = new Bitmap[1];
        }

        if (mDataDrawable != null && mDataDrawable[0] != null) {
            return mDataDrawable[0];
        } else {
            if (isDownload()) {
                mDataDrawable[0] = BitmapUtils.getBitmapFromSdcard(getName());
            }
            return mDataDrawable[0];
        }
    }

    public void setDataDrawable(Bitmap dataDrawable) {
        if (mDataDrawable == null) {
            mDataDrawable = new Bitmap[1];
        }
        mDataDrawable[0] = dataDrawable;
    }

    /**
     * Returns the first name, or null when no names are set.
     */
    public String getName() {
        if (mName == null) {
            return null;
        } else {
            return mName[0];
        }
    }

    public String[] getNames() {
        return mName;
    }

    /**
     * Allocates a single slot if needed; otherwise it overwrites element 0 and leaves the other
     * names as they are.
     */
    public void setName(String name) {
        if (mName == null) {
            mName = new String[1];
        }
        this.mName[0] = name;
    }

    public int getImgRes() {
        return mImgRes;
    }

    public void setImgRes(int imgRes) {
        mImgRes = imgRes;
    }

    public int getSpace() {
        return mSpace;
    }

    public void setSpace(int space) {
        mSpace = space;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Built once and cached: with id 12 it is the type path followed by "_lock_12". Later changes
     * to the type or id do not alter it.
     */
    public String getLockStatusID() {
        if (TextUtils.isEmpty(mLockStatusID)) {
            mLockStatusID = mProductType.getPath() + "_lock_" + mProductId;
        }
        return mLockStatusID;
    }

    public int getShareImageResourceID() {
        return mShareImageResourceID;
    }

    public int getShareTitleID() {
        if(mProductType == ProductType.MOSAIC){
            return R.string.mosaic_share_detail;
        } else if (mProductType == ProductType.SCRAWL) {
            return R.string.scrawl_share_detail;
        }
        return -1;
    }

    public boolean isLocked() {
        return mLocked;
    }

    /**
     * The lock state is also saved through SettingUtil under getLockStatusID, so it outlives this
     * object.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
        SettingUtil.setMaterialLockStatus(getLockStatusID(), mLocked);
    }

    /**
     * Derived from the brush type rather than from the mProductType field.
     */
    public ProductType getProductType() {
        if (ScrawlConstants.isMosaicBrush(getBrushType())) {
            return ProductType.MOSAIC;
        } else {
            return ProductType.SCRAWL;
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * For downloaded brushes, each name gets the image folder, the id and "/" in front: with id
     * 12, "a.png" becomes folder + "12/a.png". Every call adds the prefix again, so the names must
     * be parsed first and this called once.
     */
    @Override
    public void setProductId(int mId) {
        super.setProductId(mId);
        if (isDownload()) {
            mIconUrl = ProductConstant.getProductIconFolder(mProductType) + getProductId();
            if (mName != null) {
                for (int i = 0; i < mName.length; i++) {
                    mName[i] = ProductConstant.getProductImgFolder(
                            mProductType, true) + getProductId() + "/" + mName[i];
                }
            }
        }
    }

    /**
     * Sizes the cache to the number of names, then reloads every slot from storage on each call,
     * whether or not it is already filled.
     */
    public Bitmap[] getDataDrawables() {
        if (mDataDrawable == null && getNames() != null && getNames().length > 0) {
            mDataDrawable = new Bitmap[getNames().length];
        }

        for (int i = 0; i < mDataDrawable.length; i++) {
            mDataDrawable[i] = BitmapUtils.getBitmapFromSdcard(getNames()[i]);
        }
        return mDataDrawable;
    }

    /**
     * Appends the type path, as in "open_" + path.
     */
    public String getEventLabel(String label) {
        return label + "_" + getProductType().getPath();
    }

    /**
     * The directory name must be the numeric product id, or parseInt throws NumberFormatException.
     * Returns null when the config file is missing or unreadable, when the brush is uninitialized,
     * or when its type does not match the requested product type.
     */
    public static DrawBrush loadFromConfigPath(File file,
                                               LayoutController controller, ProductType productType) {
        File conf_file = new File(file.getPath() + "/" + "config");
        if (conf_file.exists() && conf_file.isFile()) {
            String jsonDetail = ProductConstant.getJsonFromFilePath(conf_file.getPath());
            if (jsonDetail != null) {
                DrawBrush mb = new DrawBrush(jsonDetail);
                mb.setUsedMode();
                mb.setContext(controller.getActivity());
                // Called after JSON parsing so the parsed image names exist to receive the folder
                // prefix; isDownload is already true here.
                mb.setProductId(Integer.parseInt(file.getName()));
                mb.mLastModified = file.lastModified();
                if (mb.isInitialized()) {
                    // A scrawl request accepts any scrawl brush; a mosaic request accepts only
                    // mosaic brushes.
                    if (productType.equals(ProductType.SCRAWL)
                            && ScrawlConstants.isScrawlBrush(mb.getBrushType())) {
                        return mb;
                    } else if (productType.equals(ProductType.MOSAIC)
                            && ScrawlConstants.isMosaicBrush(mb.getBrushType())) {
                        return mb;
                    }
                }
            }
        }

        return null;
    }
}
