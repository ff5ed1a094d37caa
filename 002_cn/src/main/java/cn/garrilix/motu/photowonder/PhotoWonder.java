/*
 * Runs the image editing page. onCreate reads the SDK start data, picks an entry mode and asks
 * MainImageControl to open the image. The load result arrives as a FILE_OPEN message on mHandler
 * and later in onMainImageLoaded. Only a successful load (result 0 with a bitmap) builds the
 * LayoutController page, seeds its operation queue with the bitmap as a saved check point, and may
 * jump straight into one effect. Back presses, text-input results and picking another thumbnail
 * are all routed through that LayoutController, so it must exist before those paths run. Visible
 * time is summed over each resume/pause pair and reported when the page is destroyed.
 */
package cn.garrilix.motu.photowonder;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garrilix.ImageEditConstants;
import cn.garrilix.ImageEditSdk;
import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.EffectModal;
import cn.garrilix.motu.imagepicker.ImageFile;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.TopBarLayout;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.SettingUtil;
import cn.garrilix.motu.utils.ToastMaker;
import cn.garrilix.motu.utils.UbcUtils;

public class PhotoWonder extends BaseWonderFragmentActivity implements MainImageControl.OnMainImageLoadedListener {
    private static final String TAG = "PhotoWonder";


    /**
     * Source tag taken from the start data; it is passed to LayoutController and to both
     * statistics calls.
     */
    private String mSource;

    public static final int SINGLE_FUNCTION_ENTRY_MODE = 1;
    public static final int DEFAULT_ENTRY_MODE = -1;
    public static final int EDIT_TEXT = 9;
    public static final int FILE_OPEN = 95273;
    public static final String TEXT_INPUT_TEXT_WIDTH = "text_input_text_width";
    public static final String TEXT_INPUT_TEXT_COLOR_ID = "text_input_text_color_id";
    public static final String TEXT_INPUT_BG_COLOR_ID = "text_input_bg_color_id";
    public static final String TEXT_INPUT_IS_ADD_BG = "text_input_is_add_bg";
    public static final String TEXT_BUBBLE_PRE_STR = "text_bubble_pre_str";
    public static final String FROM_GALLERY = "IsFromGallery";
    public static final String IS_OTHER_PROGRAMNE = "isotherprogamme";
    public static final String FROM_CAMERA = "fromcamera";
    public static final String OPEN_EFFECT_NAME = "EFFECT_CLASS_NAME";


    public static boolean sIsFromGallery = false;
    public static boolean sIsFromFilterCamera = false;
    public static int mStartupEffectArrayResourceId = 0;
    public static boolean sIsFromCamera = false;
    public static boolean mIsDestroy = false;

    /**
     * SINGLE_FUNCTION_ENTRY_MODE when the start data names a selectedFunction, otherwise
     * DEFAULT_ENTRY_MODE; onMainImageLoaded uses it to decide whether to open an effect directly.
     */
    private int mEntryMode = DEFAULT_ENTRY_MODE;


    private MainImageControl mFileControl; // Control Operations on Files
    private LayoutController mLayoutController;

    /**
     * Sum in milliseconds of all visible spans. While the page is visible, mDur holds the resume
     * timestamp; after onPause it holds the length of the last span.
     */
    private long mTotalDur;
    private long mDur;
    private String mCampaignId;
    private int mProductId;
    private String mMaterialType;
    private Bundle mBundle;
    private View mRootView;
    private String mAnmiStyle;
    /**
     * Receives the result of openMainImage. A FILE_OPEN message carries the result code in arg1
     * and the bitmap in obj. If handing them over throws, the call is made once more with a null
     * bitmap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILE_OPEN:
                    try {
                        // Show image
                        mFileControl.onFileLoaded(msg.arg1, (Bitmap) msg.obj);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Show image:null
                        mFileControl.onFileLoaded(msg.arg1, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildConfig.DEBUG) {
            Log.e(TAG, "PhotoWonder:oncreate");
        }
        mBundle = getArguments();
        // Setup runs only on a fresh entry. When navigating back, it is skipped and the existing
        // fields are left as they are.
        if (!isNavigateBack()) {
            if (ImageEditSdk.getInstance().getStartData() != null) {
                mAnmiStyle = ImageEditSdk.getInstance().getStartData().animationStyle;
                mSource = ImageEditSdk.getInstance().getStartData().source;
                mEntryMode = TextUtils.isEmpty(ImageEditSdk.getInstance().getStartData().selectedFunction) ? DEFAULT_ENTRY_MODE : SINGLE_FUNCTION_ENTRY_MODE;
            }
            getResources().getConfiguration();
            // Index 0 and index 1 of the size setting become the two size arguments of
            // MainImageControl.
            int[] imageSize = SettingUtil.getImageSizeSetting();
            mFileControl = new MainImageControl(imageSize[0], imageSize[1]);
            mFileControl.setContext(PhotoAPIProxy.getBaseActivity());
            mFileControl.setOnMainImageLoadedListener(this);
            String originPath = ImageEditSdk.getInstance().getStartData().originImgPath;
            // The path is resolved through EditSelctMediaManager before opening. mLayoutController
            // is created right after, and onMainImageLoaded depends on it.
            mFileControl.openMainImage(mHandler, EditSelctMediaManager.getEditPathWithOriginPath(originPath));
            mLayoutController = new LayoutController(mSource);
            ToastMaker.init(PhotoAPIProxy.getBaseActivity());
        }
        UbcUtils.showEditPageStatistics(mSource, "editpage");
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses the same hierarchy that
        // LayoutController was initialized with.
        if (mRootView == null) {
            mRootView = PhotoAPIProxy.getInflater().inflate(R.layout.main, null);
        }
        return mRootView;
    }

    private void cancelEnterAnimation(String animation) {
        if (TextUtils.equals(animation, "1")) {
        } else if (TextUtils.equals(animation, "2")) {
        }
    }

    private void cancelCloseAnimation(String animation) {
        if (TextUtils.equals(animation, "3")) {

        } else if (TextUtils.equals(animation, "1")) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mDur = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: resumed at 10000 ms and paused at 13500 ms gives mDur 3500, which is added to
        // mTotalDur.
        mDur = System.currentTimeMillis() - mDur;
        mTotalDur += mDur;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mLayoutController) {
            mLayoutController.destroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (BuildConfig.DEBUG) {
            Log.e("motu", "photo-onDestroy：total:" + mTotalDur / (double) 1000);
        }
        // Milliseconds are divided by 1000 and rounded, so a total of 3500 ms is reported as 4.
        UbcUtils.editTotalTimeStatistics(mSource, Math.round((double) mTotalDur / (double) 1000));
    }

    public boolean onBackPressed() {
        // While mIsDestroy is set, the key is left to default handling. Otherwise the press is
        // always reported as consumed, whatever pressBackKey returns.
        if (mIsDestroy) {
            return false;
        }
        pressBackKey();
        return true;
    }


    @Override
    public void onMainImageLoaded(int rst, Bitmap bitmap) {
        // A negative result or a missing bitmap ends the edit with RESULT_CODE_LOAD_IMG_ERROR. A
        // positive result with a bitmap does nothing, and only result 0 builds the page.
        if (rst < 0 || bitmap == null) {
            ToastMaker.showToastLongMiddle(PhotoAPIProxy.res().getString(R.string.load_pic_failed));
            ImageEditSdk.getInstance().setResult(ImageEditConstants.RESULT_CODE_LOAD_IMG_ERROR, null);
        } else {
            if (rst == ImageFile.RESULT_OK) {
                // The loaded bitmap becomes the first check point and is marked as saved; textBack
                // clears that flag once text is added.
                mLayoutController.getOperationQueue().addCheckPoint(bitmap);
                mLayoutController.getOperationQueue().setSavedFlag(true, null);
                mLayoutController.initWithActivity(getActivity(), mEntryMode, mRootView, mBundle, new LayoutController.ILayoutClickCallback() {
                    @Override
                    public void onTextOk(Bundle bundle) {
                        textBack(bundle);
                    }

                    @Override
                    public void onTextInputCancll() {
                    }

                    @Override
                    public void onGoback() {
                        Bundle bundle = new Bundle();
                        // Only the detailData string is carried back to the previous page.
                        if (mBundle != null && mBundle.containsKey("detailData")) {
                            bundle.putString("detailData", mBundle.getString("detailData"));
                        }
                        goBack(bundle);
                    }

                    @Override
                    public void onChoseOnePic(EditMediaData data) {
                        //重新打开编辑页面
                        ImageEditSdk.StartData startData = new ImageEditSdk.StartData();
                        // Uses the edited copy when the item has one, so its earlier edits are
                        // shown instead of the original.
                        startData.originImgPath = data.isHasEdit() ? data.getEditPath() : data.getOriginPath();
                        startData.isSave = true;
                        startData.source = "ugc";
                        ImageEditSdk.getInstance().startEditActivity(startData, null);
                        if (mFileControl != null) {
                            // Clears the last text first, then reloads through the same handler
                            // using the path now held in the SDK start data.
                            mLayoutController.getScreenControl().clearLastText();
                            String originPath = ImageEditSdk.getInstance().getStartData().originImgPath;
                            mFileControl.openMainImage(mHandler, originPath);
                        }

                    }
                });
                mLayoutController.updateSelctImageList(EditSelctMediaManager.selctDataList);
                mLayoutController.initMaterialParams(mMaterialType, mProductId, mCampaignId);
                mLayoutController.getScreenControl().initWithActivity(mLayoutController, bitmap);
                // In single-function entry the named effect opens at once.
                if (mEntryMode != DEFAULT_ENTRY_MODE) {
                    if (!TextUtils.isEmpty(ImageEditSdk.getInstance().getStartData().selectedFunction)) {
                        launchEffectView(ImageEditSdk.getInstance().getStartData().selectedFunction);
                    }
                }
            }
        }
    }

    private void launchEffectView(String functionName) {
        int id = 0;
        // "filter", "crop" and "mosaic" select their own icon configuration arrays; any other name
        // falls back to the crop array.
        switch (functionName) {
            case "filter":
                id = R.array.icon_conf_filter;
                break;
            case "crop":
                id = R.array.icon_conf_edit_crop;
                break;
            case "mosaic":
                id = R.array.icon_conf_edit_mosaic;
                break;
            default:
                id = R.array.icon_conf_edit_crop;
                break;
        }
        if (id == 0) {
            return;
        }
        TypedArray iconConfArray;

        iconConfArray = PhotoAPIProxy.getResources().obtainTypedArray(id);
        // EffectModal is built from the typed array and handed to LayoutController.doEffect, which
        // opens that effect.
        EffectModal modal = new EffectModal(iconConfArray);
        mLayoutController.doEffect(modal);
    }


    public void startMaterialActivity(ProductType type) {
    }


    /**
     * Handles one back step in priority order. An effect that disables the back key blocks it; a
     * hidden layout is shown again; an effect in progress is left through a click on the top bar's
     * left view; only then is LayoutController.onGoBack asked. The first three cases return false.
     * Any exception closes the activity via finishActivity.
     */
    public boolean pressBackKey() {
        try {
            if (mLayoutController.getScreenControl().mCurEffect != null && mLayoutController.getScreenControl().mCurEffect.disableBackKey()) {
                return false;
            }

            if (!mLayoutController.isLayoutVisible()) {
                mLayoutController.revertLayoutVisibility();
                return false;
            }

            if (mLayoutController.isDoingEffect()) {
                TopBarLayout topBarView = mLayoutController.getTopBarLayout();
                topBarView.getLeftView().callOnClick();
                return false;
            }
            if (mLayoutController.onGoBack()) {
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (null != mLayoutController) {
                mLayoutController.finishActivity();
            }
        }


        return true;
    }

    public int getEntryMode() {
        return mEntryMode;
    }


    public boolean supportFullScreen() {
        return true;
    }

    @Override
    public void onBackFromOtherPage(Bundle back) {
        // Keeps the returned bundle in mBackArgs before the base class handles it.
        mBackArgs = back;
        super.onBackFromOtherPage(back);
    }


    private void textBack(final Bundle extras) {

        // Null extras leave the editing state untouched. An action other than 1, empty text or a
        // width of 0 ends editing without adding text.
        if (extras != null) {
            if (extras.getInt("action") == 1) {
                final String tmpStr = extras.getString(TEXT_BUBBLE_PRE_STR);
                final int width = extras.getInt(TEXT_INPUT_TEXT_WIDTH, 0);
                if (!TextUtils.isEmpty(tmpStr) && width > 0) {
                    // The text bitmap is built in a runnable posted to the root view, so it runs
                    // on a later pass of the UI thread rather than inside this callback.
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int textColorID = extras.getInt(PhotoWonder.TEXT_INPUT_TEXT_COLOR_ID, 0);
                            int bgColorID = extras.getInt(PhotoWonder.TEXT_INPUT_BG_COLOR_ID, 0);
                            boolean isAddBG = extras.getBoolean(PhotoWonder.TEXT_INPUT_IS_ADD_BG, false);
                            Bitmap tmpBitmap = BitmapUtils.getTextBitmap(PhotoAPIProxy.getBaseActivity(), tmpStr, width, textColorID, isAddBG, bgColorID);
                            // Marks the operation queue as unsaved, since the text bitmap now
                            // changes the image.
                            mLayoutController.getOperationQueue().setSavedFlag(false, null);
                            mLayoutController.getScreenControl().leaveEditing(tmpStr, bgColorID, isAddBG, tmpBitmap);

                        }
                    }, 0);

                } else {
                    mLayoutController.getScreenControl().leaveEditing();
                }
            } else {
                mLayoutController.getScreenControl().leaveEditing();
            }

        }
    }


}
