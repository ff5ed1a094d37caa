/*
 * Holds the metadata and purchase/download state of one material item, filled from JSON in one of
 * two formats. A local config carries localized name and description keys, while a server entry
 * has relative paths that get prefixed with its "baseurl". Server parsing branches by product
 * type: "add" packages get four icons, a banner plus thumbnails and author details; frames get one
 * rendering; every other type is free with one rendering. Pricing fields feed a ProductState value
 * that isNeedPay, isAllowedDownload and isUsedMode read. Identity is mProductId alone, with
 * negative sentinel ids for placeholder entries, and compareTo orders items by mLastModified,
 * newest first.
 */
package cn.garrilix.motu.material.model;

import android.content.Context;

import cn.garrilix.lib.utils.FilterApplicationController;
import cn.garrilix.motu.collage.model.CollageTemplate;
import cn.garrilix.motu.effectlib.AuthorInformation;
import cn.garrilix.motu.utils.ProductConstant;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.SettingUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品信息的基类
 */
public class ProductInformation implements Serializable, Comparable<ProductInformation> {
    /**
     * Fixed so that Java serialization does not depend on a computed UID; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -231733323960087908L;

    /**
     * JSON keys read by initData(JSONObject); the keys "is_free", "status" and "price_zh" are used
     * there as literals instead.
     */
    private static final String ITEM_ID = "id", ITEM_NAME = "name",
            ITEM_ICON = "icon", ITEM_TYPE = "type", ITEM_BANNER = "pageimg", ITEM_HOT = "is_hot",
            ITEM_RENDER = "renderings", ITEM_DESCRIPTION = "desc",
            ITEM_IMG = "imgurl", ITEM_ICONS = "small", ITEM_TYPE_ID = "type_id",
            ITEM_AUTHOR = "author_name", ITEM_AMOUNT = "amount", ITEM_SIZE = "size", ITEM_THUMBS = "thumb",
            ITEM_ZIP = "zipurl", BASE_URL = "baseurl", GOOGLE_PLAY_ID = "google_play_id",
            ITEM_AUTHOR_DESC = "author_description", ITEM_AUTHOR_HEAD = "author_headurl",
            ITEM_AUTHOR_SIGN = "author_signature", ITEM_AUTHOR_ID = "author_id",
            ITEM_NEW = "is_new";

    /**
     * Negative ids mark placeholder entries rather than real products; isEmpty, isRecentProduct
     * and isValid compare mProductId against these values.
     */
    public static final int EMPTY_PRODUCT = -10;
    public static final int RECENT_USE_PRODUCT = -1;
    public static final int RECENT_DOWNLOAD_PRODUCT = -2;
    public static final int SDCARD_PRODUCT = -3;
    public static final int GOTO_DOWNLOAD_PRODUCT = -4;
    public static final int ASSET_PRODUCT = 0;

    /**
     * Starts as EMPTY_PRODUCT, so isEmpty stays true until an id is parsed or set; a parsed entry
     * without an id gets 0, because optInt returns 0 for a missing key.
     */
    public int mProductId = EMPTY_PRODUCT;
    public ProductType mProductType;
    public String mGoogleId = "";// 谷歌支付的商品ID
    public String mProductName;
    public String mDescription;
    public String mIconUrl;
    /**
     * For add-type packages, index 0 holds the banner and indexes 1..n hold the thumbnails; frames
     * and other types hold a single rendering image at index 0.
     */
    public String[] mThumbUrls;
    /**
     * Always four slots; only add-type packages fill them, from the first four entries of "small",
     * and unfilled slots stay null.
     */
    public String[] mIconUrls = new String[4];
    public Object mIconList;// 滤镜dom，边框dom
    public String mZipUrl;
    public boolean mIsFree;
    public boolean mIsHot;
    /**
     * Set only for paid add or frame products, as "￥" followed by the "price_zh" text.
     */
    public String mPrice;
    public AuthorInformation mAuthor;

    /**
     * Defaults to true and changes only through setInitialized.
     */
    private boolean mInitialized = true;// 是否已经初始化完毕
    // 是否需要隐藏内容
    public boolean mIsHideContent = false;

    /**
     * itemSize is read for add packages and for types that are neither add nor frame; itemAmount
     * is read only for add packages.
     */
    public int itemSize;
    public int itemAmount;

    /**
     * 添加此标记用于标识该素材是否需要下载(包括滤镜、边框、模板、背景、水印字体字帖)
     */
    private boolean mIsDownload = false;

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setDownload(boolean mIsDownload) {
        this.mIsDownload = mIsDownload;
    }

    private boolean mIsAssetType = false;

    // 是否是本地自带的素材
    public boolean isAssetType() {
        return mIsAssetType;
    }

    public void setAssetType(boolean isAssetType) {
        mIsAssetType = isAssetType;
    }

    private boolean mIsShowInMaterialCenter = true;

    // 在素材中心是否需要可见
    public boolean isShowInMaterialCenter() {
        return mIsShowInMaterialCenter;
    }

    public void setShowInMaterialCenter(boolean isShowInMaterialCenter) {
        mIsShowInMaterialCenter = isShowInMaterialCenter;
    }

    // 对个素材用于判断是否显示在素材管理中心新素材的标签
    public boolean mIsNew = false;

    /**
     * Parses server-format JSON; malformed input is only printed, so fields keep their defaults.
     */
    public ProductInformation(String jsConfig) {
        initData(jsConfig, false, null);
    }

    public ProductInformation(JSONObject obj) {
        initData(obj);
    }

    /**
     * When isLocal is true, the localized-key parser runs; context is not read on either path.
     */
    public ProductInformation(String jsConfig, boolean isLocal, Context context) {
        initData(jsConfig, isLocal, context);
    }

    /**
     * Leaves every field at its default: id EMPTY_PRODUCT, null type, state DOWNLOAD_FAILED.
     */
    public ProductInformation() {
    }

    /**
     * 是否被选中用于多选
     */
    public Boolean mIsSelected = false;

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    // 应用并打开相关的页面
    public void launchTargetView(Context context, boolean notify) {
    }

    // 打开下载页面
    public boolean launchDetailActivity(Context context, boolean isFromSdcard) {
        // Always false here.
        return false;
    }

    /*
     * 初始化操作
     */
    private void initData(String jsConfig, boolean isLocal, Context context) {
        // Non-local configs go through the server-format parser instead.
        if (!isLocal) {
            initData(jsConfig);
            return;
        }

        try {
            JSONObject jsObj = new JSONObject(jsConfig);

            // Prefers "name_zh" and falls back to "name_en"; {"name_zh":"","name_en":"Retro"}
            // gives "Retro". optString returns "" for a missing key, so equals never sees null.
            // This path sets only name, description, id and type, leaving URLs and prices null.
            mProductName = jsObj.optString("name_zh");
            if (mProductName.equals(""))
                mProductName = jsObj.optString("name_en");
            if (mProductName.equals(""))
                mProductName = jsObj.optString("name_zh");

            mDescription = jsObj.optString("desc_zh");
            if (mDescription.equals(""))
                mDescription = jsObj.optString("desc_en");
            if (mDescription.equals(""))
                mDescription = jsObj.optString("desc_zh");

            mProductId = jsObj.optInt("id");

            int type = jsObj.optInt("type_id");
            mProductType = ProductConstant.getProductType(type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A malformed string leaves every field untouched, because initData(JSONObject) is never
     * reached.
     */
    private void initData(String jsconfig) {
        JSONObject jsObj;
        try {
            jsObj = new JSONObject(jsconfig);
            initData(jsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData(JSONObject jsObj) {
        try {
            // optString gives "" when "baseurl" is absent, so the paths below stay as given; with
            // "cdn/" and icon "a.png", mIconUrl becomes "cdn/a.png".
            String baseUrl = jsObj.optString(BASE_URL);
            // 公共的解析
            mProductId = jsObj.optInt(ITEM_ID);
            mIconUrl = baseUrl + jsObj.optString(ITEM_ICON);
            int type = jsObj.optInt(ITEM_TYPE);
            mProductType = ProductConstant.getProductType(type);
            if (jsObj.has(ITEM_NAME))
                mProductName = jsObj.optString(ITEM_NAME);
            // mIsNew ends true only when the server marks the item new and the local setting for
            // this id also reports it new; a server value of false is kept without consulting the
            // setting.
            if (jsObj.has(ITEM_NEW)) {
                this.mIsNew = jsObj.optBoolean(ITEM_NEW);
                if (mIsNew) {
                    // 新素材标记以本地记录的状态为准
                    mIsNew = SettingUtil.getNewMaterialStatus(this.mProductId);
                }
            }

            // Add and frame types share the is_free/status pricing block below; every other type
            // goes to the final else branch and is always free.
            if (mProductType.isAdd() || mProductType.isFrame()) {
                // If "small" is missing, optJSONArray returns null and icons.length() throws
                // NullPointerException. The catch below absorbs it, leaving thumbnails, author,
                // price and mIsHot unset.
                JSONArray icons = jsObj.optJSONArray(ITEM_ICONS);
                if (mProductType.isAdd()) {// 拼图
                    for (int i = 0; i < icons.length() && i < 4; ++i) {
                        if (i < mIconUrls.length) {
                            mIconUrls[i] = baseUrl + icons.getString(i);
                        }
                    }

                    JSONArray thumbs = jsObj.optJSONArray(ITEM_THUMBS);
                    // One extra slot is reserved for the banner: three thumbs give length 4, with
                    // the thumbs at 1..3 and the banner at 0.
                    mThumbUrls = new String[thumbs.length() + 1];
                    for (int i = 0; i < thumbs.length(); ++i) {
                        if (i < mThumbUrls.length) {
                            mThumbUrls[i + 1] = baseUrl + thumbs.getString(i);
                        }
                    }
                    // 作为banner的图放在第一位
                    mThumbUrls[0] = baseUrl + jsObj.optString(ITEM_BANNER);

                    // Only add packages get an author; for every other type mAuthor stays null.
                    mAuthor = new AuthorInformation();
                    mAuthor.mAuthorName = jsObj.optString(ITEM_AUTHOR);
                    mAuthor.mAuthorId = jsObj.optInt(ITEM_AUTHOR_ID);

                    mDescription = jsObj.optString(ITEM_DESCRIPTION);
                    mZipUrl = baseUrl + jsObj.optString(ITEM_ZIP);

                    mGoogleId = jsObj.optString(GOOGLE_PLAY_ID);
                    itemSize = jsObj.optInt(ITEM_SIZE);
                    itemAmount = jsObj.optInt(ITEM_AMOUNT);

                    mAuthor.mHeadUrl = jsObj.optString(ITEM_AUTHOR_HEAD);
                    mAuthor.mDescription = jsObj.optString(ITEM_AUTHOR_DESC);
                    mAuthor.mSignature = jsObj.optString(ITEM_AUTHOR_SIGN);
                } else {// 边框
                    // 边框只有一张缩略图
                    mGoogleId = jsObj.optString(GOOGLE_PLAY_ID);
                    mThumbUrls = new String[1];
                    mThumbUrls[0] = baseUrl + jsObj.optString(ITEM_RENDER);
                    // The zip falls back to "imgurl" when "zipurl" is empty; baseUrl is prefixed
                    // after the fallback, so either source gets it.
                    mZipUrl = jsObj.optString(ITEM_ZIP);
                    if (mZipUrl.equals(""))// 没有zip地址时用图片地址
                        mZipUrl = jsObj.optString(ITEM_IMG);
                    mZipUrl = baseUrl + mZipUrl;
                }

                // Compared as text and case-insensitively, so a JSON boolean true or the string
                // "TRUE" both count as free. If "is_free" is missing, getString throws
                // JSONException, mIsFree stays false and mIsHot is never read.
                if (jsObj.getString("is_free").equalsIgnoreCase("true")) {
                    mIsFree = true;
                } else {
                    mIsFree = false;
                    // Status 0 and 5 map to NEED_PAY, 1 to HAS_PAY and 3 to PAYING; any other code
                    // leaves mState at its prior value, DOWNLOAD_FAILED by default.
                    int productState = jsObj.optInt("status");
                    switch (productState) {
                        case 0:// 未购买未下载
                            mState = ProductState.NEED_PAY;
                            break;
                        case 1:// 已购买
                            mState = ProductState.HAS_PAY;
                            break;
                        case 3:// 购买中
                            mState = ProductState.PAYING;
                            break;
                        case 5:// 已下载未购买
                            mState = ProductState.NEED_PAY;
                            break;
                        default:
                            break;
                    }
                    mPrice = "￥" + jsObj.optString("price_zh");
                }
            } else {
                mIsFree = true;
                // 只有一张缩略图
                mThumbUrls = new String[1];
                mThumbUrls[0] = baseUrl + jsObj.optString(ITEM_RENDER);
                mZipUrl = jsObj.optString(ITEM_ZIP);
                if (mZipUrl.equals(""))// 没有zip地址时用图片地址
                    mZipUrl = jsObj.optString(ITEM_IMG);
                mZipUrl = baseUrl + mZipUrl;
                itemSize = jsObj.optInt(ITEM_SIZE);
            }

            // Read last, so an exception anywhere above skips it and mIsHot stays false.
            mIsHot = jsObj.optBoolean(ITEM_HOT);

        } catch (JSONException e) {
            // Both catches only print the error; the object keeps whatever was assigned before the
            // failure.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int id) {
        mProductId = id;
    }

    // 最后修改时间，用于排序
    public long mLastModified;

    // 获取素材是否为新
    public boolean getNewStatus() {
        return mIsNew;
    }

    // 设置素材是否为新
    public void setNewStatus(boolean isNew) {
        this.mIsNew = isNew;
    }

    /*
     * @return 是否直接使用
     */
    public boolean isUsedMode() {
        return mState == ProductState.DOWNLOAD_SUCCESS;
    }

    /*
     * 置为可直接使用
     */
    public void setUsedMode() {
        mState = ProductState.DOWNLOAD_SUCCESS;
    }

    /*
     * 该产品是否需要付费
     */
    public boolean isNeedPay() {
        // A free product never needs payment, whatever its state. A paid one needs payment in
        // NEED_PAY or QUERY_FAILED, so a failed purchase query counts as unpaid.
        if (mIsFree) {
            return false;
        } else if (ProductState.NEED_PAY.equals(mState) || ProductState.QUERY_FAILED.equals(mState)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isQueryLoading() {
        // True only for a paid product whose state is QUERY_LOADING.
        if (mIsFree) {
            return false;
        } else if (ProductState.QUERY_LOADING.equals(mState)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 图标文件路径
     */
    public String getIconFilePath() {
        // Asset fonts are keyed by name and other assets by id. Add packages use icon index 0 of
        // four, and all others use a single icon file. mProductType must be non-null here.
        if (isAssetType()) {
            if (mProductType == ProductType.FONT) {
                return mProductType.getPath() + "/" + mProductName;
            } else {
                return mProductType.getPath() + "/" + mProductId;
            }
        } else if (mProductType.isAdd()) {
            // add type has 4 icons, return first icon
            return ProductConstant.getPackageIconFile(mProductType, mProductId, 0);
        } else {
            return ProductConstant.getProductSingleIconFile(mProductType, mProductId);
        }
    }

    /**
     * 配置文件路径
     */
    public File getConfigPath() {
        String folderPath = ProductConstant.getProductImgFolder(mProductType, true);
        // No separator is inserted, so the id is appended directly to whatever getProductImgFolder
        // returns.
        String configPath = folderPath + getProductId();
        return new File(configPath);
    }

    /**
     * default is 0 when there is no background image.
     */
    public int getBackgroundId() {
        // Always 0 here.
        return 0;
    }

    /**
     * These val numbers differ from the server "status" codes parsed in initData; status 1 maps to
     * HAS_PAY, whose val is 4.
     */
    public static enum ProductState {
        NOT_CHOOSE(0), // 未选中
        DOWNLOAD_SUCCESS(1), // 已下载（if online）
        DOWNLOAD_FAILED(2), // 未下载(if online)
        DOWNLOADING(3), // 正在下载(if online)
        HAS_PAY(4), // 已购买，未下载
        NEED_PAY(5), // 未购买
        QUERY_LOADING(6), // 查询购买中
        QUERY_FAILED(7), // 查询购买结果失败
        PAYING(8);
        private int val;

        ProductState(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    // the state of this product
    public ProductState mState = ProductState.DOWNLOAD_FAILED;

    /**
     * The product state is allowed to download
     */
    public boolean isAllowedDownload() {
        // Downloading is allowed when the item is not yet downloaded or is purchased but not
        // downloaded; NEED_PAY, PAYING and DOWNLOADING all block it.
        return ProductState.DOWNLOAD_FAILED.equals(mState) || ProductState.HAS_PAY.equals(mState);
    }

    /**
     * Is used recently product.
     */
    public boolean isRecentProduct() {
        return mProductId == ProductInformation.RECENT_DOWNLOAD_PRODUCT
                || mProductId == ProductInformation.RECENT_USE_PRODUCT;
    }

    /**
     * When no product set id to -10
     */
    public boolean isEmpty() {
        return mProductId == ProductInformation.EMPTY_PRODUCT;
    }

    /**
     * isValid,比如Collage,配置文件可能出错
     */
    public boolean isValid() {
        // The go-to-download placeholder is valid without any type check.
        if (mProductId == GOTO_DOWNLOAD_PRODUCT) {
            return true;
        }

        // Collage types other than JIGSAW_BG are cast to CollageTemplate, so such products must be
        // CollageTemplate instances. They count as valid only when their config JSON loads.
        if (mProductType.isCollage() && mProductType != ProductType.JIGSAW_BG) {
            CollageTemplate collage = (CollageTemplate) this;
            if (collage.getConfigJson(FilterApplicationController.getApplication()) == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id only: an Integer matches when it equals mProductId, so
        // equals(Integer.valueOf(5)) is true for id 5. Another ProductInformation matches on the
        // same id, whatever its type or name.
        if (o instanceof Integer) {
            return o.equals(mProductId);
        } else if (o instanceof ProductInformation) {
            return ((ProductInformation) o).mProductId == mProductId;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return mProductId;
    }

    @Override
    public String toString() {
        // Lists only id, type, Google id, name, free flag and mLastModified.
        return "ProductInformation [mProductId=" + mProductId + ", mProductType=" + mProductType
                + ", mGoogleId=" + mGoogleId + ", mProductName=" + mProductName + ", mIsFree="
                + mIsFree + ", mLastModified=" + mLastModified + "]";
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setInitialized(boolean init) {
        mInitialized = init;
    }

    @Override
    public int compareTo(ProductInformation another) {
        // Sorts newest first: 200 against 100 returns -1, putting 200 ahead. An item whose
        // mLastModified is 0 returns -1 before any other check, and 0 against another zero.
        if (mLastModified == 0) {
            return another.mLastModified == 0 ? 0 : -1;
        } else if (another.mLastModified == 0) {
            return 1;
        } else if (mLastModified > another.mLastModified) {
            return -1;
        } else if (mLastModified < another.mLastModified) {
            return 1;
        } else {
            return 0;
        }

    }
}
