/*
 * Coordinates the photo-editing screen: it owns the ground image shown in a RelativeLayout, a list
 * of ImageControl overlays (handled here as text bubbles), ink canvases, crop handles and crop
 * views, and it routes every touch to them. Touches arrive in onTouch, which first offers the
 * event to the gesture detector, then builds a one- or two-pointer TouchParameter for updateView.
 * updateView turns successive samples into a translation, a clamped zoom step and a rotation
 * delta, then either drives text bubbles through updateAddingTextBox or pans and zooms the ground
 * image through updateOnlyGround. initWithActivity must run first, because it finds the layouts
 * and creates the ground and preview images that almost every other method dereferences. Text
 * bubbles are kept in list order with the last entry on top, getBitmapHasText bakes them into the
 * ground bitmap, and the crop methods map the CropSymbolImage points back into bitmap space to cut
 * out a rotated rectangle.
 */
package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.Effect;
import cn.garrilix.motu.effectlib.EffectFactory;
import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.effectlib.PointsCaculation;
import cn.garrilix.motu.effectlib.TextBubbleStyleParameter;
import cn.garrilix.motu.image.AccessoryFlag;
import cn.garrilix.motu.image.AccessoryImage;
import cn.garrilix.motu.image.BitmapInkCanvas;
import cn.garrilix.motu.image.CropSymbolImage;
import cn.garrilix.motu.image.CropView;
import cn.garrilix.motu.image.GroundImage;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.InkCanvas;
import cn.garrilix.motu.image.RectImage;
import cn.garrilix.motu.image.TextAccesoryFlag;
import cn.garrilix.motu.image.TouchParameter;
import cn.garrilix.motu.image.cache.ImageFetcher;
import cn.garrilix.motu.image.text.TextBubble;
import cn.garrilix.motu.image.text.TextBubbleControl;
import cn.garrilix.motu.layout.BeautifyRoundView;
import cn.garrilix.motu.layout.CropBarLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.business.WatermarkManager;
import cn.garrilix.motu.utils.DisplayUtils;
import cn.garrilix.motu.utils.ScreenInfo;
import cn.garrilix.motu.utils.ToastMaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the touch listener of the ground image view, so each event of a gesture updates
 * the fields below in sequence; the tracking state is plain fields with no synchronization and
 * assumes one event at a time.
 */
public class ScreenControl implements View.OnTouchListener{
    /**
     * Pointer count that selects the single-finger path in updateView; any other count takes the
     * two-finger path.
     */
    static final int ONE = 1;
    /**
     * Negative sentinels returned by the hit tests and kept in firstId and viewId in place of a
     * list index; -1 means the ground image (no bubble hit), so none of them can collide with a
     * bubble index, which is zero or more.
     */
    public final int SINGLE_TAP_GOUNDIMAGE = -1;
    public final int SINGLE_TAP_ROATAE = -2;
    public final int SINGLE_TAP_DELETE = -3;
    public final int SINGLE_TAP_CONVERT = -4;
    public final int SINGLE_TAP_EDIT = -5;
    public static final int SINGLE_TAP_TEXT_BTN = -6;
    public static final int ADDINGACCESSORY = 0;
    public static final int ADDINGFRAME = 1;
    public static final int ADDINGTEXT = 2;
    public static final int ADDINGMULTIPICSFRAME = 3;
    public final int PRESSED = 1;
    public final int UP = 2;
    public final int MID = 3;
    public final static int OPERATION_MOVE = 0;
    public final static int OPERATION_TAP = 1;
    public final static int OPERATION_DRAG = 2;
    public final int POSITION_EYE = 1;
    public final int POSITION_FACE = 2;
    public final int POSITION_MOUTH = 3;
    public static final int FINGER_BOUND = 20;
    private static final float MAX_ONE_STEP_MOVE_LIMIT = 10;

    /**
     * Caps the zoom ratio of one two-finger move step to the range 1/1.05 to 1.05; fingers going
     * from 100 to 120 px apart give 1.2, which is cut to 1.05, so a fast pinch zooms smoothly over
     * several samples.
     */
    private static final float MAX_ONE_STEP_SCALE_LIMIT = 1.05f;
    /**
     * Fingers closer together than 20 px produce no zoom for that step, which keeps the ratio from
     * jumping when the distance is tiny.
     */
    private static final float MIN_POINTERS_DIST_LIMIT = 20;
    private static final float JUMP_DIST = 50;
    /**
     * canDoEffect refuses a crop when either side of the ground bitmap is below this many pixels.
     */
    private static final int MIN_CROP_SIZE = 55;
    /**
     * Largest long-side to short-side ratio accepted by canDoEffect for the long-leg effect.
     */
    private static final float MAX_LONG_LEG_SCALE = 3.0f;

    /**
     * The photo being edited; its image matrix maps bitmap pixels to screen and is the reference
     * for ink canvases, text bubble baking and cropping.
     */
    private GroundImage mGroundImage;
    private final String TAG = "SaveAndShareCompareActivity";
    /**
     * Overlay controls in stacking order, last on top; a list index is the id used by viewId and
     * firstId, and the text paths cast every entry to TextBubbleControl, so only bubbles may be
     * present while those paths run.
     */
    private ArrayList<ImageControl> mImageControlArrayList = new ArrayList<ImageControl>();
    private int mCampaignMaterialCount = 0;
    /**
     * Rotate and close handles of the selected bubble; created by initializeAddingText and dropped
     * by clearAddingText and clearAddingAccessory, while addTextBubble, deleteText and
     * updateAddingTextBox call it without a null check.
     */
    public TextAccesoryFlag mTextAccessoryFlag = null;

    /**
     * Container holding the ground image view and every overlay; the clear and remove methods
     * empty it and put back only the ground image view.
     */
    private RelativeLayout mRelativeLayout = null;
    private RelativeLayout mMainLayout = null;
    public AccessoryFlag mAccessoryFlag= null;
    /**
     * Boxed Booleans; setAddingAccessory and setmIsAddingText keep the accessory and text modes
     * mutually exclusive, and mIsAddingText decides whether updateView drives bubbles or the
     * ground image.
     */
    public Boolean mIsAddingAccessory = false;
    private Boolean mIsAddingText = false;
    public Boolean mIsAddingFrame = false;
    public Boolean mIsAddingBlush = false;
    public Boolean mIsShape = false;
    public Boolean mIsShapeShow = true;

    /**
     * When set, a single tap no longer resets the bottom menu in updateOnlyGround.
     */
    private boolean mIsInEffectMode = false;

    /**
     * True only for the sample in which a finger was lifted; updateView clears it at the start of
     * every sample.
     */
    public Boolean mActionIsUp = false;

    public AccessoryImage[] adjustImages = null;
    /**
     * Latches chosen on the first samples of a gesture, so later samples keep rotating, deleting
     * or moving the same target even after the finger leaves it; updateAddingTextBox clears them
     * on release.
     */
    public Boolean willRotate = false;
    public Boolean willDelete = false;
    public Boolean willMoveMain = false;
    public Boolean willMoveOutter = false;

    /**
     * Set when a second finger touches while a bubble is selected and passed to
     * TextBubbleControl.updateImageView with the rotation.
     */
    public Boolean isDoAll = false;
    /**
     * Ensures showAllView runs at most once per gesture in updateAddingTextBox; reset to true on
     * release.
     */
    public Boolean isFirstIn = true;
    /**
     * True only for the first sample after the pointer count changed, which is when
     * updateAddingTextBox changes the selection.
     */
    public Boolean switchView = false;
    /**
     * Index of the selected bubble, -1 when none; it may also hold SINGLE_TAP_EDIT, which makes
     * updateAddingTextBox move the ground image instead.
     */
    public int viewId = -1;
    /**
     * TextBubbleStyleParameter position of the selected bubble, -1 when nothing is selected.
     */
    public int selectTextBubbleID = -1;
    /**
     * Flipped every time a bubble is moved to the top of the list, and set back to true when the
     * last bubble is deleted.
     */
    public boolean isRightPosition = true;
    /**
     * Grows by 40 with every added bubble and wraps once it reaches a third of the ground view
     * width; clearAddingText resets it.
     */
    private int addValue = 0;
    /**
     * Hit-test result for the current sample: a bubble index or one of the SINGLE_TAP sentinels.
     */
    public int firstId = -1;
    public boolean mIsEditingText = false;
    /**
     * Set when an already selected bubble is touched again; onSingleTapConfirmed opens text
     * editing only when it is true.
     */
    public boolean mIsCanEnterEditing = false;

    boolean isDelete = false;
    /**
     * isDownVisible records whether the handles were visible when the current gesture began, and
     * isFisrtDown tracks whether that record was taken for this gesture.
     */
    boolean isDownVisible = false;
    boolean isFisrtDown = true;
    /**
     * Second GroundImage that shows the cropped result while the crop preview is on.
     */
    private ImageControl mPreviewImage;

    private BeautifyRoundView mBeautifyRoundView=null;
    private Activity mActivity = null;
    private LayoutController mLayoutController = null;
    private CropView cropView = null;

    private CropSymbolImage[] cropSymbolImages = null;

    private boolean mIsAddingDecoration = false;

    /**
     * Screen size set by initWithActivity and overwritten by createLayoutParams with the height
     * left between the menu bars.
     */
    public static int mLayoutWidth, mLayoutHeight;

    private Boolean mIsMakeupAdjust = false;
    private Boolean mIsNoFaceAdjust = false;

    private Boolean mIsMouseDown= false;
    private Boolean mIsShapeShowWhenDown = false;
    private GestureDetector mGestureDetector = null;
    private boolean mIsBigMove = false;

    private ArrayList<Point> mMakeupAdjustPoints;

    private Point[] mLipstickAdjust;
    private Point[] mFoundationAdjustPoints;

    private ScreenControlCallback mScreenControlCallback =null;


    /**
     * Pointer count of the previous sample; 0 after a release, so the next touch always starts a
     * fresh phase.
     */
    private int mPointerCnt = 0;

    private Boolean mFirstOnePointer = false;
    private Boolean mFirstTwoPointer = false;
    /**
     * Positions from the previous sample (old) and the current one (new), used to derive distance,
     * angle and translation.
     */
    private MyPoint oldPointer0 = new MyPoint();
    private MyPoint oldPointer1 = new MyPoint();
    private MyPoint newPointer0 = new MyPoint();
    private MyPoint newPointer1 = new MyPoint();
    /**
     * Distance and angle between the two fingers in the previous and current samples.
     */
    private float oldDist;
    private float newDist;
    private double oldAngel;
    private double newAngel;

    public Matrix mLastMatrix;

    /**
     * Per-sample snapshot of the previous and current finger positions that is handed to bubble
     * and ground updates.
     */
    private MyPoint oldFirstPointer = new MyPoint();
    private MyPoint newFirstPointer = new MyPoint();
    private MyPoint oldSecondPointer = new MyPoint();
    private MyPoint newSecondPointer = new MyPoint();

    /**
     * Makes the first two-finger move after the baseline sample produce no rotation.
     */
    private boolean isFirstRotate = true;

    /**
     * Cleared at the start of every onTouch before the gesture detector runs, so it is true only
     * when singleTapped is called while the current event is handled.
     */
    private Boolean mSingleTapped = false;

    /**
     * currentShow is set to -1 by deleteText; tempCurrentShow is its snapshot while no outside
     * move is latched, and a value of zero or more lets a drag on empty space move that bubble.
     */
    public int currentShow;
    private int tempCurrentShow;
    public BitmapInkCanvas mBitmapInkCanvas;

    /**
     * Pending text input stored by leaveEditing(String, ...) and consumed by addTextBubble;
     * mTextBoxId is the bubble being edited, and a negative or out-of-range id means a new bubble.
     */
    private Bitmap mTextBitmap;
    private String mInputStr;
    private int mTextColorId;
    private boolean mIsAddTextBg;
    private int mTextBoxId;
    /**
     * Records the EditSelctMediaManager selection that was current when each bubble was created,
     * so obtainControl re-adds only the bubbles that belong to the current selection.
     */
    private Map<TextBubbleControl, EditMediaData> mDrawTextMap = new HashMap<TextBubbleControl, EditMediaData>();
    /**
     * Effect that leaveEditing performs when editing ends without an existing text box.
     */
    public Effect mCurEffect;
    private boolean mIsNeedSave = false;
    private static final float TEXT_BOX_MOVE_RATIO = 0.3f;

    public ScreenControl(){
    }

    public Boolean isMakeupAdjust() {
        return mIsMakeupAdjust;
    }
    public ArrayList<Point> getMakeupAdjustPoints() {
        return mMakeupAdjustPoints;
    }

    public void setIsNeedSave(boolean isNeedSave) {
        this.mIsNeedSave = isNeedSave;
    }
    public boolean getIsNeedSave() {
        return mIsNeedSave;
    }
    public RelativeLayout getMainLayout() {
        return mMainLayout;
    }
    public LayoutController getLayoutController() {
        return mLayoutController;
    }

    /**
     * Must run before any other method: it finds the layouts, builds the ground and preview images
     * and registers touch handling through obtainControl.
     */
    public void initWithActivity(LayoutController layoutController, Bitmap bmp){
        mLayoutWidth = ScreenInfo.getScreenWidth();
        mLayoutHeight = ScreenInfo.getScreenHeight();

        mLayoutController = layoutController;

        mActivity = PhotoAPIProxy.getBaseActivity();

        ImageView imageView = (ImageView)mActivity.findViewById(R.id.image);
        mGroundImage = new GroundImage(imageView, bmp, this);
        ImageView previewImageView = (ImageView)mActivity.findViewById(R.id.previewImage);
        // The preview view is looked up on every call; when it is found it is kept in the static
        // mTempImageView, so a later call on a screen without one reuses the last preview view
        // found.
        if(previewImageView != null){
            mTempImageView = previewImageView;
        }

        mRelativeLayout = (RelativeLayout)mActivity.findViewById(R.id.screenLayout);
        mMainLayout = (RelativeLayout)mActivity.findViewById(R.id.main);

        mGroundImage.initializeData();

        if(previewImageView != null){
            // The preview starts out showing the same bitmap as the ground image.
            mPreviewImage = new GroundImage(previewImageView, mGroundImage.getBitmap(), this);
        }
        else{
            mPreviewImage = new GroundImage(mTempImageView, mGroundImage.getBitmap(),this);
        }
        // The detector belongs to the ground image and must be fetched before obtainControl, which
        // sets its listeners.
        mGestureDetector = mGroundImage.getGestureDetector();

        obtainControl();
        // Shows the watermark currently chosen in WatermarkManager on the ground image.
        mGroundImage.showWatermarkLayer(WatermarkManager.getInstance(mActivity).getCurrentWatermark());
    }
    /**
     * Re-attaches this object as the ground view's touch listener, makes the ground image the
     * double-tap listener, turns long press off, and re-adds the views of bubbles whose recorded
     * selection matches the current one; any exception, such as a failed cast of a non-bubble
     * entry, stops the loop and is only printed.
     */
    public void obtainControl(){
        try{
            mGroundImage.initializeData();
            mGroundImage.getImageView().setOnTouchListener(this);
            mGestureDetector.setOnDoubleTapListener(mGroundImage);
            mGestureDetector.setIsLongpressEnabled(false);
            for(int i =0; i< mImageControlArrayList.size(); i++){
                TextBubbleControl textBubbleControl = (TextBubbleControl)mImageControlArrayList.get(i);
                if (mDrawTextMap.containsKey(textBubbleControl)) {
                    if (mDrawTextMap.get(textBubbleControl) == EditSelctMediaManager.getSelectData()) {
                        ImageView text = textBubbleControl.mImageView;
                        mRelativeLayout.addView(text);
                    }
                }
                mTextAccessoryFlag.hide();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public GestureDetector getGestureDetector(){
        return mGestureDetector;
    }

    /**
     * Returns null and adds nothing when no input string is pending; otherwise the new bubble goes
     * to the end of the list, so it is drawn on top and becomes the selection. With a 900 px wide
     * ground view, addValue reaches 320 on the eighth call, passes the 300 threshold and becomes
     * bitmap width / 2 - 450, e.g. -350 for a 200 px bitmap.
     */
    public TextBubbleControl addTextBubble(Bitmap bitmap, TextBubbleStyleParameter textBubbleStyleParameter){
        addValue += 40;
        if (addValue >= (getGroundImage().getImageView().getWidth()) / 3) {
            addValue = bitmap.getWidth() / 2 - getGroundImage().getImageView().getWidth() / 2;
        }
        ImageView bubble = new ImageView(PhotoAPIProxy.getBaseActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed 200 by 200 size replaces the WRAP_CONTENT values given to the constructor.
        params.height = 200;
        params.width = 200;
        bubble.setLayoutParams(params);
        // The cached text bitmap from the last edit takes priority over the bitmap argument.
        TextBubbleControl tbc = new TextBubbleControl(bubble, mTextBitmap == null ? bitmap : mTextBitmap, textBubbleStyleParameter, this);
        if (!TextUtils.isEmpty(mInputStr)) {
            tbc.getTextBubble().setTextColorId(mTextColorId, mIsAddTextBg);
            tbc.getTextBubble().setText(mInputStr);
        } else {
            return null;
        }
        addView(bubble);

        // The selection recorded here is what obtainControl compares against when it restores
        // views.
        mDrawTextMap.put(tbc, EditSelctMediaManager.getSelectData());
        mImageControlArrayList.add(tbc);

        int count = mImageControlArrayList.size();
        mTextAccessoryFlag.show(count - 1);
        tbc.inValidateImageView();
        firstId = -1;
        viewId = count - 1;
        return tbc;
    }

    public InkCanvas mInkCanvas;
    /**
     * The mosaic canvas takes the ground view's layout params and the current ground matrix so
     * strokes line up with the photo; updateOnlyGround keeps the matrix in sync afterwards.
     */
    public InkCanvas addInkCanvasMosaic(InkCanvas.TouchImageListener touchImageListener){
        mInkCanvas = new InkCanvas(mActivity, true, mLayoutController, touchImageListener);
        mInkCanvas.setLayoutParams(mGroundImage.getImageView().getLayoutParams());
        Matrix matrix = mGroundImage.getImageMatrix();
        mInkCanvas.setImageMatrix(matrix);
        this.addView(mInkCanvas);

        return mInkCanvas;
    }

    private ViewGroup.LayoutParams mTopMenuLayout;
    private ViewGroup.LayoutParams mBottomMenuLayout;

    /**
     * The height is the screen height minus the top and bottom menu heights, e.g. 1920 - 150 - 200
     * = 1570, and the width is the full screen width because both margins are zero; the static
     * layout size is overwritten as a side effect.
     */
    private ViewGroup.LayoutParams createLayoutParams(){
        mTopMenuLayout = mLayoutController.getTopMenuLayout().getLayoutParams();
        mBottomMenuLayout = mLayoutController.getBottomMenuLayout().getLayoutParams();


        int mLayoutMarginWidth = 0;
        int mLayoutMarginHeight = 0;
        mLayoutHeight = ScreenInfo.getScreenHeight() - mTopMenuLayout.height - mBottomMenuLayout.height - mLayoutMarginHeight;
        mLayoutWidth = ScreenInfo.getScreenWidth() - 2 * mLayoutMarginWidth;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight);
        return params;
    }

    /**
     * Both canvases get the same size and ground matrix; the bitmap canvas is added first, so the
     * InkCanvas lies above it in the layout.
     */
    public InkCanvas addInkcanvas(){
        ViewGroup.LayoutParams params = createLayoutParams();
        mInkCanvas = new InkCanvas(mActivity, false, mLayoutController, null);
        mInkCanvas.setLayoutParams(params);
        Matrix matrix = mGroundImage.getImageMatrix();
        mInkCanvas.setImageMatrix(matrix);

        mBitmapInkCanvas = new BitmapInkCanvas(mActivity, false, mLayoutController);
        mBitmapInkCanvas.setLayoutParams(params);
        mBitmapInkCanvas.setImageMatrix(matrix);

        this.addView(mBitmapInkCanvas);
        this.addView(mInkCanvas);

        return mInkCanvas;
    }

    public boolean getCampaignMaterialUsed() {
        boolean result = false;
        if (mCampaignMaterialCount != 0) {
            result = true;
        }
        return result;
    }
    public void onCancel() {
        mCampaignMaterialCount  = 0;
    }

    /**
     * Clears both the hit result and the selection so the next touch starts with nothing selected.
     */
    public void initialAddingAccessoryState(){
        firstId = -1;
        viewId = -1;
    }

    /**
     * Recycles both path bitmaps, hides the zoom view, drops the canvases, then rebuilds the
     * layout with only the ground image view, which also removes bubbles, crop views and any other
     * overlay.
     */
    public void removeInkCanvas(){
        if(mInkCanvas != null && mInkCanvas.pathBitmap != null){
            mInkCanvas.pathBitmap.recycle();
            mInkCanvas.pathBitmap = null;
            if(mInkCanvas.getmDrawState()!= null && mInkCanvas.getmDrawState().getmZoomView() != null)
                mInkCanvas.getmDrawState().getmZoomView().hideZoomView();
        }

        if(mBitmapInkCanvas != null && mBitmapInkCanvas.pathBitmap != null){
            mBitmapInkCanvas.pathBitmap.recycle();
            mBitmapInkCanvas.pathBitmap = null;
        }
        mInkCanvas = null;
        mBitmapInkCanvas = null;
        mRelativeLayout.removeAllViews();
        if(getGroundImage()!=null){
            mRelativeLayout.addView(getGroundImage().getImageView());
        }
    }

    /**
     * Removes the handles, rebuilds the layout with only the ground image, recycles every overlay
     * bitmap and empties the list; an exception during the loop is printed and leaves the list
     * uncleared.
     */
    public void clearAddingAccessory(){
        try{
            if(mAccessoryFlag!=null){
                removeView(mAccessoryFlag.getImageView());
                mAccessoryFlag = null;
            }
            if(mTextAccessoryFlag!= null){
                mTextAccessoryFlag = null;
            }
            mRelativeLayout.removeAllViews();
            mRelativeLayout.addView(getGroundImage().getImageView());

            ImageControl ctrl = null;
            int count = this.mImageControlArrayList.size();
            for(int i = 0; i < count; i++){
                ctrl = this.mImageControlArrayList.get(i);
                ctrl.getBitmap().recycle();
            }
            clearImageControlArrayList();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the rotate and close handle views from drawables with MATRIX scaling; a flag is
     * created only when none exists, so repeated calls keep the first one and discard the new
     * views.
     */
    public void initializeAddingText(){
        Drawable drawable;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imageMove = new ImageView(mActivity);
        imageMove.setLayoutParams(params);
        imageMove.setScaleType(ImageView.ScaleType.MATRIX);
        drawable = PhotoAPIProxy.getResources().getDrawable(R.drawable.image_edit_text_input_rotate_img);
        Bitmap bitmapMove = ((BitmapDrawable)drawable).getBitmap();

        ImageView imageDel = new ImageView(mActivity);
        imageDel.setLayoutParams(params);
        imageDel.setScaleType(ImageView.ScaleType.MATRIX);
        drawable = PhotoAPIProxy.getResources().getDrawable(R.drawable.image_edit_text_input_close_img);
        Bitmap bmpDel = ((BitmapDrawable)drawable).getBitmap();

        if(this.mTextAccessoryFlag == null){
            mTextAccessoryFlag = new TextAccesoryFlag(imageMove, bitmapMove, imageDel, bmpDel, this);
        }
    }

    /**
     * Throws IllegalArgumentException for an index outside the list. When text is being edited,
     * editing is left through the cancel path first; removing the entry shifts every later bubble
     * down by one index, so the selection and handles are reset.
     */
    public void deleteText(int id){
        if(id < 0 || id >= mImageControlArrayList.size()){
            throw new IllegalArgumentException();
        }

        currentShow = -1;

        if(mIsEditingText){
            mTextBoxId = -1;
            leaveEditing();
            mIsAddingText = false;
        }
        TextBubbleControl deleteTextBubbleControl = (TextBubbleControl)mImageControlArrayList.get(id);

        ImageView img = deleteTextBubbleControl.mImageView;
        mImageControlArrayList.remove(id);

        mRelativeLayout.removeView(img);
        // The TextBubble view is removed as well as the bubble's ImageView, since both may have
        // been placed in the layout.
        mRelativeLayout.removeView(deleteTextBubbleControl.getTextBubble());

        initialAddingAccessoryState();
        mTextAccessoryFlag.hide();
        selectTextBubbleID = -1;
    }

    /**
     * Same clean-up as clearAddingAccessory without the exception guard, and it also resets the
     * placement offset and the selected bubble id.
     */
    public void clearAddingText(){
        addValue = 0;
        selectTextBubbleID = -1;
        mAccessoryFlag = null;
        if(mTextAccessoryFlag!= null){
            mTextAccessoryFlag = null;
        }
        mRelativeLayout.removeAllViews();
        mRelativeLayout.addView(getGroundImage().getImageView());

        ImageControl ctrl = null;
        int count = this.mImageControlArrayList.size();
        for(int i = 0; i < count; i++){
            ctrl = this.mImageControlArrayList.get(i);
            ctrl.getBitmap().recycle();
        }
        clearImageControlArrayList();
    }

    public void addView(View view){
        if(view == null){
            return;
        }
        mRelativeLayout.addView(view);
    }

    /**
     * Does nothing when the layout is missing or the view is not one of its children.
     */
    public void removeView(View view){
        if(mRelativeLayout == null){
            return;
        }
        final int count = mRelativeLayout.getChildCount();
        int id = mRelativeLayout.indexOfChild(view);
        if(id < 0 || id >= count){
            return;
        }
        this.mRelativeLayout.removeView(view);
    }

    private void addToMainView(View view){
        this.mMainLayout.addView(view);
    }

    /**
     * Same guard as removeView, applied to the main layout.
     */
    public void removeFromMainView(View view){
        if(mMainLayout == null){
            return;
        }
        final int count = mMainLayout.getChildCount();
        int id = mMainLayout.indexOfChild(view);
        if(id < 0 || id >= count){
            return;
        }
        this.mMainLayout.removeView(view);
    }

    /**
     * Draws the bubbles into the ground bitmap itself and returns that same bitmap, or null for a
     * null or empty list. The inverse ground matrix maps screen to bitmap pixels: with the ground
     * scaled by 0.5 and moved by (100, 50), a bubble at screen (300, 250) lands at bitmap (400,
     * 400).
     */
    public Bitmap getBitmapHasText(List<ImageControl> imageControlList, MyPaint paint){
        if(imageControlList == null || imageControlList.size() <= 0){
            return null;
        }

        Canvas canvas = new Canvas(mGroundImage.getBitmap());
        TextBubbleControl textBubbleControl = null;

        // The caller's paint is copied so that setting each bubble's alpha does not change it.
        MyPaint myPaint = new MyPaint();
        if(paint != null){
            myPaint.set(paint);
        }
        Matrix imageMatrix;
        int alpha;
        int lenght = imageControlList.size();
        Matrix matrix = new Matrix();
        mGroundImage.getImageMatrix().invert(matrix);
        for(int i = 0 ; i < lenght; i++){
            try {
                textBubbleControl = (TextBubbleControl)imageControlList.get(i);
                alpha = textBubbleControl.getAlpha();
                myPaint.setAlpha(alpha);

                // map the bubble from screen space back into ground bitmap space
                imageMatrix = textBubbleControl.getImageMatrix();
                imageMatrix.postConcat(matrix);
                // Only bubbles with a text bitmap are drawn, and that text bitmap is recycled
                // right after drawing.
                if (textBubbleControl.getTextBitamp() != null) {
                    canvas.drawBitmap(textBubbleControl.getBitmap(), imageMatrix, myPaint);
                    textBubbleControl.getTextBitamp().recycle();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return mGroundImage.getBitmap();
    }

    /**
     * Draws with an identity matrix, so the given bitmap must already be in ground bitmap pixel
     * coordinates with the same origin.
     */
    public void drawInkCanvas(Bitmap bitmap){
        if(bitmap == null){
            return;
        }
        Canvas canvas = new Canvas(mGroundImage.getBitmap());
        MyPaint paint = new MyPaint();
        Matrix matrix = new Matrix();
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public GroundImage  getGroundImage(){
        return mGroundImage;
    }

    public Bitmap getGroundImageBitmap(){
        if(mGroundImage == null){
            return null;
        }
        return mGroundImage.getBitmap();
    }

    public void setGroundImageBitmap(Bitmap bitmap){
        if(mGroundImage == null){
            return;
        }
        mGroundImage.setBitmap(bitmap);
    }

    public ImageView getGroundImageView() {
        return mGroundImage.getImageView();
    }

    public void singleTapped(){
        mSingleTapped = true;
    }

    /**
     * The first sample after a pointer count change only records baselines and yields no movement.
     * One finger gives a plain translation; two fingers give the midpoint translation, a zoom
     * ratio clamped per step and an angle delta. Example: fingers at (100,100) and (200,100), then
     * at (90,100) and (220,100): distance 100 to 130 gives 1.3, clamped to 1.05, and the midpoint
     * moves from x 150 to 155, so distX is 5.
     */
    public void updateView(TouchParameter pTParamater) {
        int type = pTParamater.pointerCnt;
        float distX = 0, distY = 0;
        float zoomValue = 1;
        double rotateAngle = 1;
        MyPoint center = null;
        Boolean isUp = pTParamater.isUp;

        // A change in pointer count starts a new phase, so both first-sample flags are raised and
        // this sample sets the baselines.
        if(type != mPointerCnt){
            mPointerCnt = type;
            mFirstOnePointer = true;
            mFirstTwoPointer = true;
        }

        mActionIsUp = false;
        // After a release the stored count becomes 0, so the next touch, with any number of
        // fingers, starts a fresh phase.
        if (isUp) {
            mPointerCnt = 0;
            mActionIsUp = true;
        }

        if (type == ONE) {

            // The first one-finger sample stores its position and leaves the distance at zero.
            if (this.mFirstOnePointer) {
                oldPointer0.set(pTParamater.FirstPointer);
            } else {
                distX = pTParamater.FirstPointer.x - oldPointer0.x;
                distY = pTParamater.FirstPointer.y - oldPointer0.y;
            }

            oldFirstPointer.set(oldPointer0);
            newFirstPointer.set(pTParamater.FirstPointer);
            oldPointer0.set(pTParamater.FirstPointer);
        } else {

            if(mFirstTwoPointer){
                isFirstRotate = true;
                oldPointer0.set(pTParamater.FirstPointer);
                oldPointer1.set(pTParamater.secondPointer);
                oldDist = MyPoint.distance(oldPointer0, oldPointer1);
                oldAngel = PointsCaculation.caculateTwoPointsAngle(oldPointer0.x, oldPointer0.y,
                        oldPointer1.x, oldPointer1.y);
            }else{
                newPointer0.set(pTParamater.FirstPointer);
                newPointer1.set(pTParamater.secondPointer);
                newDist = MyPoint.distance(newPointer0, newPointer1);
                newAngel = PointsCaculation.caculateTwoPointsAngle(newPointer0.x, newPointer0.y,
                        newPointer1.x, newPointer1.y);

                // The first move after the baseline reports no rotation; later moves report the
                // angle change since the previous sample.
                if(isFirstRotate){
                    rotateAngle = 0;
                    isFirstRotate = false;
                }else{
                    rotateAngle = newAngel - oldAngel;
                }

                zoomValue = 1.f;

                // limit the zoom applied by a single move step
                if(newDist > MIN_POINTERS_DIST_LIMIT){
                    // Ratio of the current to the previous finger distance; 130 / 100 gives 1.3
                    // before clamping.
                    zoomValue = (newDist) / oldDist;
                    if (zoomValue > MAX_ONE_STEP_SCALE_LIMIT){
                        zoomValue = MAX_ONE_STEP_SCALE_LIMIT;
                    } else if (zoomValue < 1.0f / (MAX_ONE_STEP_SCALE_LIMIT)) {
                        zoomValue = 1.0f / (MAX_ONE_STEP_SCALE_LIMIT);
                    }
                }
            }

            oldFirstPointer.set(oldPointer0);
            oldSecondPointer.set(oldPointer1);

            newFirstPointer.set(pTParamater.FirstPointer);
            newSecondPointer.set(pTParamater.secondPointer);

            // The translation is the movement of the midpoint between the two fingers, which is
            // also used as the zoom centre.
            distX = (newFirstPointer.x + newSecondPointer.x) / 2 - (oldFirstPointer.x + oldSecondPointer.x) / 2;
            distY = (newFirstPointer.y + newSecondPointer.y) / 2 - (oldFirstPointer.y + oldSecondPointer.y) / 2;

            center = new MyPoint();
            center.x = (newFirstPointer.x + newSecondPointer.x) /2;
            center.y = (newFirstPointer.y + newSecondPointer.y) /2;

            oldPointer0.set(newFirstPointer);
            oldPointer1.set(newSecondPointer);
            if(!mFirstTwoPointer){
                oldDist = newDist;
                oldAngel = newAngel;
            }
        }


        // switchView is true only on the first sample of a phase; that sample is when
        // updateAddingTextBox changes the selection.
        if(mFirstOnePointer || mFirstTwoPointer){
            mFirstOnePointer = false;
            mFirstTwoPointer = false;
            switchView = true;
        }else{
            switchView = false;
        }

        // Bubbles are driven only in text mode with at least one bubble; in every other case the
        // ground image moves.
        if(mIsAddingText && !(mImageControlArrayList.isEmpty())){
            updateAddingTextBox(distX, distY, zoomValue, switchView, type, pTParamater, center, rotateAngle);
        }else{
            updateOnlyGround(distX, distY, zoomValue, center);
        }
    }



    /**
     * A single tap resets the bottom menu unless effect mode is on. The ground image is moved and
     * zoomed, snapped back on release unless a frame is being added, and then both ink canvases
     * get the new matrix so their strokes stay aligned with the photo.
     */
    private void updateOnlyGround(float distX, float distY, float zoomValue, MyPoint center){
        try {
            if (mSingleTapped && !mIsInEffectMode) {
                mLayoutController.resetBottomMenLayout();
            }
            mGroundImage.updateImageView(distX, distY, zoomValue,false, null, null,  center);
            if(mActionIsUp && !mIsAddingFrame){
                mGroundImage.rebound();
            }

            if(mInkCanvas != null){
                mInkCanvas.setImageMatrix(getGroundImage().getImageMatrix());
                mInkCanvas.adjustPenWidth();
            }
            if(mBitmapInkCanvas != null){
                mBitmapInkCanvas.setImageMatrix(getGroundImage().getImageMatrix());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * In text mode the rotate and close handles are tested first, with a 10 px tolerance; then the
     * list is scanned from its end, so the topmost enabled bubble under the point wins, and -1
     * means the ground image was hit.
     */
    public int findTextTouchedViewId(MyPoint point) {
        if (mIsAddingText) {
            if (mTextAccessoryFlag.containsPoint(point, 10)) {
                return SINGLE_TAP_ROATAE;
            }
            if (mTextAccessoryFlag.isContainPointDel(point, 10)) {
                return SINGLE_TAP_DELETE;
            }
        }

        ImageControl imageControl = null;
        int lenght = this.mImageControlArrayList.size();
        for (int i = lenght - 1; i >= 0; --i) {
            imageControl = this.mImageControlArrayList.get(i);
            if (imageControl != null && imageControl.isControlEnabled()) {
                if (imageControl.containsPoint(point, 10)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int findTouchedViewId(MyPoint point) {
        if (mIsAddingAccessory && mAccessoryFlag.mIsVisible) {
            if (mAccessoryFlag.containsPoint(point, 10)) {
                return SINGLE_TAP_ROATAE;
            }
            if (mAccessoryFlag.isContainPointDel(point, 10)) {
                return SINGLE_TAP_DELETE;
            }
        }

        ImageControl imageControl = null;
        int lenght = this.mImageControlArrayList.size();
        for (int i = lenght - 1; i >= 0; --i) {
            imageControl = this.mImageControlArrayList.get(i);
            if (imageControl != null && imageControl.isControlEnabled()) {
                if (imageControl.containsPoint(point, 10)) {
                    return i;
                }
            }
        }
        return -1;
    }
    private int findTouchedViewIdForShape(MyPoint point) {
        ImageControl imageControl = null;
        int lenght = this.mImageControlArrayList.size();
        for (int i = lenght - 1; i >= 0; --i) {
            imageControl = this.mImageControlArrayList.get(i);
            if (imageControl != null && imageControl.isControlEnabled()
                    && imageControl.getImageView().getVisibility() == View.VISIBLE) {
                if (imageControl.containsPoint(point, 10)) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * Hides every overlay view with GONE, records that shapes are hidden and notifies the callback
     * when one is set.
     */
    public void hideAllView() {
        mIsShapeShow = false;
        if (mImageControlArrayList != null) {
            for (ImageControl ic : mImageControlArrayList) {
                if (ic != null && ic.getImageView() != null) {
                    ic.getImageView().setVisibility(View.GONE);
                }
            }
        }

        callBackHideAllAccessories();
    }
    /**
     * Makes every overlay view visible again and notifies the callback when one is set.
     */
    public void showAllView() {
        mIsShapeShow = true;
        if (mImageControlArrayList != null) {
            for (ImageControl ic : mImageControlArrayList) {
                ic.getImageView().setVisibility(View.VISIBLE);
            }
        }

        callBackShowAllAccessories();
    }

    /**
     * State machine for one sample in text mode: it decides whether the gesture targets a bubble,
     * the rotate handle, the close handle or the ground image, latches that choice for the rest of
     * the gesture, updates the selection on phase changes and then moves, rotates, deletes or
     * pans. The decision depends on the order of the steps below.
     */
    private void updateAddingTextBox(float distX, float distY, float zoomValue, Boolean switchView,
        int type, TouchParameter pTParamater, MyPoint center, double rotateAngle){
        // The hit test uses the previous sample's first pointer, which is where the move started.
        firstId = findTextTouchedViewId(oldFirstPointer);

        // Each release marks the gesture as ended; the first sample of the next gesture stores
        // whether the handles were visible at that moment.
        if(mActionIsUp){
            isFisrtDown = false;
        }else if(isFisrtDown == false){
            isFisrtDown = true;
            isDownVisible = mTextAccessoryFlag.mIsVisible;
        }

        // If the finger misses every bubble, no tap happened and a bubble is shown, the drag is
        // redirected to that bubble and latched, so it keeps moving even while the finger is
        // outside it.
        if(!willMoveOutter){
            tempCurrentShow = currentShow;
        }
        if(firstId == SINGLE_TAP_GOUNDIMAGE && !mSingleTapped && tempCurrentShow >= 0){
            firstId = tempCurrentShow;
            willMoveOutter = true;
        }


        // The latches are applied in this order, so a later one wins: a ground hit keeps the whole
        // gesture on the ground, rotate overrides it, and delete overrides both.
        if(firstId == SINGLE_TAP_GOUNDIMAGE){
            willMoveMain = true;
        }
        if(willMoveMain){
            firstId = SINGLE_TAP_GOUNDIMAGE;
        }

        if(willRotate){
            firstId = SINGLE_TAP_ROATAE;
        }

        if(willDelete){
            firstId = SINGLE_TAP_DELETE;
        }

        if(firstId == SINGLE_TAP_DELETE){
            willDelete = true;
        }

        // The first sample that hits a bubble or a handle shows all overlays once for this
        // gesture.
        if(isFirstIn&&(firstId>=0||willDelete||willRotate)){
            isFirstIn = false;
            showAllView();
        }

        // On release every latch is cleared, but firstId for this sample is already set, so the
        // release handling below still sees this gesture's target.
        if(mActionIsUp){
            isFirstIn = true;
            isDoAll = false;
            willRotate = false;
            willDelete = false;
            willMoveMain = false;
            willMoveOutter = false;
        }

        // A tap on empty space toggles the handles only if they were visible when the finger went
        // down, clears the selection and ends this sample.
        if(mActionIsUp && firstId == SINGLE_TAP_GOUNDIMAGE && mSingleTapped ){
            if(mImageControlArrayList.size() > 0){
                if(isDownVisible){
                    mTextAccessoryFlag.toggleVisibility();
                }
                willRotate = false;
                willDelete = false;
                willMoveMain = false;
                willMoveOutter = false;
                viewId = -1;
                selectTextBubbleID = -1;
                return;
            }
        }
        if(mActionIsUp && viewId >=0){
            showAllView();
        }
        // A tap on the close handle deletes the last bubble in the list, which is the selected one
        // because selecting a bubble moves it to the end; its matrix is kept in mLastMatrix first.
        if(firstId == SINGLE_TAP_DELETE && mSingleTapped){
            if(mImageControlArrayList.size()>0){
                ImageControl lastImageControl = mImageControlArrayList.get(mImageControlArrayList.size()-1);
                ImageView lastImageView = lastImageControl.mImageView;
                mLastMatrix = lastImageView.getImageMatrix();
                deleteText(mImageControlArrayList.size()-1);
                if(mImageControlArrayList.size()==0){
                    isRightPosition = true;
                }
                willRotate = false;
                willDelete = false;
                willMoveMain = false;
                willMoveOutter = false;
                return;
            }
        }
        // While delete is latched, further samples of the gesture do nothing.
        if(willDelete){
            return;
        }
        // Selection changes happen only on a phase's first sample: the rotate handle latches
        // rotation when a bubble is selected, and outside editing a ground hit clears the
        // selection while a bubble hit selects that bubble.
        if(switchView){
            if(firstId == SINGLE_TAP_ROATAE){
                if(viewId>=0){
                    willRotate = true;
                }
            }
            if(!mIsEditingText){
                if(firstId == SINGLE_TAP_GOUNDIMAGE){
                    viewId = -1;
                }
                if(firstId >= 0){
                    // a second touch on the selected bubble allows entering edit mode
                    if(viewId != firstId){
                        viewId = firstId;
                        mIsCanEnterEditing = false;
                    }else{
                        mIsCanEnterEditing = true;
                    }
                    TextBubbleControl textBubbleControl = (TextBubbleControl)mImageControlArrayList.get(viewId);
                    selectTextBubbleID = textBubbleControl.getTextPara().position;
                }
            }
        }


        // One finger on a bubble or handle, or a latched rotation, moves the selected bubble;
        // otherwise the ground image is panned or zoomed.
        if(((firstId != SINGLE_TAP_GOUNDIMAGE) && (type != 2))||willRotate){
            // When the selection holds SINGLE_TAP_EDIT and no rotation is latched, the ground
            // image moves through the accessory update instead.
            if (viewId == SINGLE_TAP_EDIT && !willRotate) {
                mGroundImage.addingAccessoryUpdate(distX, distY, zoomValue, false,oldFirstPointer,newFirstPointer);
                if (mActionIsUp) {
                    mGroundImage.addingTextRebound();
                }
            } else{
                // With no selection, the topmost bubble becomes the target.
                if(viewId == -1){
                    viewId = mImageControlArrayList.size() - 1;
                    TextBubbleControl textBubbleControl2 = (TextBubbleControl)mImageControlArrayList.get(viewId);
                    selectTextBubbleID = textBubbleControl2.getTextPara().position;
                }

                TextBubbleControl textBubbleControl = null;
                // Rotation passes the angle delta, and isDoAll when two fingers started it, to the
                // selected bubble.
                if(willRotate){
                    textBubbleControl = (TextBubbleControl)mImageControlArrayList.get(viewId);
                    textBubbleControl.updateImageView(distX, distY, zoomValue,true,oldFirstPointer,newFirstPointer,isDoAll,rotateAngle);
                }else{

                    int count = mImageControlArrayList.size();
                    // A stale index, e.g. after a deletion, falls back to the topmost bubble.
                    if(viewId >= count || viewId < 0){
                        viewId = count-1;
                        TextBubbleControl textBubbleControl2 = (TextBubbleControl)mImageControlArrayList.get(viewId);
                        selectTextBubbleID = textBubbleControl2.getTextPara().position;
                    }

                    if(viewId<0){
                        return;
                    }
                    textBubbleControl = (TextBubbleControl)mImageControlArrayList.get(viewId);
                    // move the touched bubble to the top of the stack
                    if(viewId != count-1){
                        // Example: with list [A, B, C], dragging A (index 0) reorders it to [B, C,
                        // A], brings both of A's views to the front and leaves viewId at 2.
                        isRightPosition = !isRightPosition;

                        mImageControlArrayList.remove(viewId);
                        mImageControlArrayList.add(textBubbleControl);

                        ImageView tempImgView = textBubbleControl.mImageView;
                        tempImgView.bringToFront();
                        textBubbleControl.getTextBubble().bringToFront();
                    }

                    viewId = count-1;
                    textBubbleControl = (TextBubbleControl)mImageControlArrayList.get(viewId);
                    selectTextBubbleID = textBubbleControl.getTextPara().position;
                    textBubbleControl.updateImageView(distX, distY, zoomValue, false,oldFirstPointer,newFirstPointer);
                    if(mActionIsUp){
                        mGroundImage.addingTextRebound();
                    }
                }
            }
        }
        else{
            // A second finger with a bubble selected latches rotation and isDoAll, so the
            // following samples rotate and scale that bubble through the branch above; without a
            // selection the ground zooms about the finger midpoint.
            if(type == 2){
                if(viewId >= 0){
                    willRotate = true;
                    isDoAll = true;
                }else{
                    mGroundImage.addingTextUpdate(distX, distY, zoomValue,false,oldFirstPointer,newFirstPointer,center);
                }
            }
            if(type == 1){
                mGroundImage.addingTextUpdate(distX, distY, zoomValue,false,oldFirstPointer,newFirstPointer,null);
            }
            if(mActionIsUp){
                mGroundImage.addingTextRebound();
            }
        }

        // The handles follow the selected bubble after every sample.
        if(viewId >= 0){
            mTextAccessoryFlag.show(viewId);
        }

    }

    /**
     * Sign of x: 1, -1 or 0; NaN returns 0 because both comparisons are false.
     */
    public float sig(float x){
        if(x>0)
            return 1;
        else if(x<0)
            return -1;
        else
            return 0;
    }

    public void clearImageControlArrayList(){
        mImageControlArrayList.clear();
    }

    public ArrayList<ImageControl> getImageControlArrayList(){
        return mImageControlArrayList;
    }

    /**
     * Concatenates the same matrix onto every overlay's transform, e.g. to follow a change applied
     * to the ground image.
     */
    public void concatMatrixToImageLayers(Matrix size){
        for(ImageControl controlList : mImageControlArrayList){
            controlList.concatTransformMatrix(size);
        }
    }

    public RelativeLayout getRelativeLayout() {
        return mRelativeLayout;
    }

    public Boolean isAddingAccessory() {
        return mIsAddingAccessory;
    }
    /**
     * Turning accessory mode on turns text mode off; turning it off leaves text mode unchanged.
     */
    public void setAddingAccessory(Boolean bool) {
        mIsAddingAccessory = bool;
        if(bool){
            mIsAddingText = false;
        }
    }

    public void setAddingBlush(Boolean bool) {
        mIsAddingBlush = bool;
    }

    public void setmIsShape(Boolean bool) {
        mIsShape = bool;
    }

    public Boolean getmIsAddingText() {
        return mIsAddingText;
    }

    public void setmIsAddingText(Boolean bool) {
        this.mIsAddingText = bool;
        if(bool){
            mIsAddingAccessory = false;
        }
    }

    public boolean isNoFaceAdjust() {
        return mIsNoFaceAdjust;
    }
    /**
     * Stores the inverse of the argument, so lipstick true means blush false.
     */
    public void setLipstick(Boolean lip) {
        mIsAddingBlush = !lip;
    }

    /**
     * Clears the tap flag, lets the gesture detector consume the event if it can, and otherwise
     * converts the event into a TouchParameter for updateView. Any exception or OutOfMemoryError
     * is printed, and true is always returned so the view keeps receiving the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event){
        mSingleTapped = false;

        // An event consumed by the detector never reaches updateView, so the tracking state keeps
        // the previous sample.
        if(mGestureDetector.onTouchEvent(event)){
            return true;
        }
        mLayoutController.handleTouchView(event);
        try{
            int action = event.getAction();
            action = action & MotionEvent.ACTION_MASK;
            TouchParameter nowPar;
            int type;
            // With one pointer the same point is used as both pointers.
            if(event.getPointerCount() == 1){
                type = ONE;
                float x = event.getX(0);
                float y = event.getY(0);
                MyPoint point = new MyPoint(x,y);
                // Lifting any finger counts as up, which ends the phase and resets the pointer
                // count in updateView.
                boolean isUp = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP);
                nowPar= new TouchParameter(type, point, point, isUp);
            }
            else{
                // Only pointers 0 and 1 are read, but the type keeps the full count, so three
                // fingers give type 3.
                type = event.getPointerCount();
                float x = event.getX(0);
                float y = event.getY(0);
                MyPoint point0 = new MyPoint(x,y);
                x = event.getX(1);
                y = event.getY(1);
                MyPoint point1 = new MyPoint(x,y);
                boolean isUp = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP);
                nowPar = new TouchParameter(type, point0, point1, isUp);
            }
            updateView(nowPar);
        }
        catch(Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError ex){
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Leaves editing without keeping input and reports cancel to the layout's OK/cancel listener
     * when there is one.
     */
    public void leaveEditing() {
        mIsEditingText = false;
        getLayoutController().changeLayoutToMenuMode();
        if (getLayoutController().getOkOrCancelListener() != null) {
            getLayoutController().getOkOrCancelListener().onCancel();
        }
    }

    /**
     * Removes the bubble views from the layout but keeps the controls in the list, and clears the
     * pending input so addTextBubble will return null until new input arrives.
     */
    public void clearLastText() {
        TextBubbleControl textBubbleControl = null;
        for (int i = 0; i < mImageControlArrayList.size(); i++) {
            textBubbleControl = (TextBubbleControl)mImageControlArrayList.get(i);
            ImageView img = textBubbleControl.mImageView;
            mRelativeLayout.removeView(img);
        }
        mInputStr = null;
        mTextColorId = 0;
        mIsAddTextBg = false;
        mTextBitmap = null;
    }

    /**
     * Stores the edited text, colour, background flag and text bitmap. A valid mTextBoxId updates
     * that existing bubble; otherwise mCurEffect is performed through EffectFactory. Either way
     * the menu layout comes back and OK is reported.
     */
    public void leaveEditing(String str, int colorId, boolean isAddTextBg, Bitmap textCache) {
        mIsEditingText = false;
        mInputStr = str;
        mTextColorId = colorId;
        mIsAddTextBg = isAddTextBg;
        mTextBitmap = textCache;
        if (mTextBoxId >= 0 && mTextBoxId < mImageControlArrayList.size()) {
            updateTextBoxView(str, isAddTextBg);
        } else {

            EffectFactory.getInstance(null).performEffect(mCurEffect, this);
        }

        getLayoutController().changeLayoutToMenuMode();
        if (getLayoutController().getOkOrCancelListener() != null) {
            getLayoutController().getOkOrCancelListener().onOk();
        }
    }

    /**
     * Swaps in the new text bitmap and re-centres the box when it would run off the screen.
     * Example: screen 1080 by 1920, bitmap 400 by 200, translation (800, 500): 800 + 400 exceeds
     * 1080, so the translation becomes ((1080 - 400) / 2, (1920 - 200) / 2) = (340, 860). The test
     * uses the height minus twice the top margin, but the centring uses the full height.
     */
    private void updateTextBoxView(String str, boolean isAddTextBg) {
        TextBubbleControl tb = (TextBubbleControl) mImageControlArrayList.get(mTextBoxId);
        tb.setBitmap(mTextBitmap);
        Matrix matrix = tb.getImageMatrix();
        float[] f = new float[9];
        matrix.getValues(f);
        float transX = f[Matrix.MTRANS_X];
        float transY = f[Matrix.MTRANS_Y];
        float minusX = 0f;
        float minusY = 0f;

        // recenter the text box when it would run off the screen
        if (transX + mTextBitmap.getWidth() > DisplayUtils.sScreenWidth
                || transY + mTextBitmap.getHeight() > (DisplayUtils.sScreenHeight - PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.image_edit_screen_height_margin_top) * 2)) {
            minusY = (transY - (DisplayUtils.sScreenHeight - mTextBitmap.getHeight()) / 2);
            minusX = (transX - (DisplayUtils.sScreenWidth - mTextBitmap.getWidth()) / 2);
        }
        f[Matrix.MTRANS_X] = transX - minusX;
        f[Matrix.MTRANS_Y] = transY - minusY;
        matrix.setValues(f);

        tb.setImageViewMatrix(matrix);
        mTextAccessoryFlag.show(mTextBoxId);
        TextBubble textBubble = ((TextBubbleControl)mImageControlArrayList.get(mTextBoxId)).getTextBubble();
        textBubble.setTextColorId(mTextColorId, isAddTextBg);
        textBubble.setText(str);
    }


    /**
     * Enters editing for the given index and, for an existing bubble, fills a Bundle with its
     * current text, colour id and background flag.
     */
    public void goTextInputEditing(int curIndex) {
        mIsEditingText = true;
        mTextBoxId = curIndex;

        Bundle bundle = new Bundle();
        if (curIndex >= 0 && curIndex < mImageControlArrayList.size()) {
            TextBubble tb = ((TextBubbleControl)mImageControlArrayList.get(curIndex)).getTextBubble();
            bundle.putString("text_bubble_pre_str", tb.getText().toString());
            bundle.putInt("text_input_text_color_id", tb.getTextColorId());
            bundle.putBoolean("text_input_is_add_bg", tb.getIsAddBg());
        }

    }

    /**
     * Creates four 1 by 1 overlays filled with Integer.MIN_VALUE, which as an ARGB colour is black
     * at about half alpha, each with an identity matrix.
     */
    public RectImage[] addCreateCropRectImage(){
        RectImage[] rectImages = new RectImage[4];
        for(int i=0; i<4; i++){
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Integer.MIN_VALUE);
            rectImages[i] = new RectImage(mActivity, bitmap, new Matrix(), this);
            this.getRelativeLayout().addView(rectImages[i].getImageView());
        }
        return rectImages;
    }

    /**
     * Indices 0 to 3 get corner handles (drawable type 2) and index 4 a middle handle (type 3); an
     * existing array is reused, but new views are added to the layout on every call.
     */
    public CropSymbolImage[] addCreateCropSymbolImages(){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                PhotoAPIProxy.getResources().getDimensionPixelSize(R.dimen.crop_symbol_size)
                , PhotoAPIProxy.getResources().getDimensionPixelSize(R.dimen.crop_symbol_size));
        if(cropSymbolImages == null){
            cropSymbolImages = new CropSymbolImage[5];
        }
        Bitmap bitmap;
        for(int i = 0; i < 4; i++){
            ImageView imgView = new ImageView(PhotoAPIProxy.getBaseActivity());
            imgView.setLayoutParams(params);
            bitmap = getCropSymbol(2);
            cropSymbolImages[i] = new CropSymbolImage(imgView, bitmap, this);
            this.getRelativeLayout().addView(imgView);
        }

        ImageView imgView = new ImageView(PhotoAPIProxy.getBaseActivity());
        imgView.setLayoutParams(params);
        bitmap = getCropSymbol(3);
        cropSymbolImages[4] = new CropSymbolImage(imgView, bitmap, this);
        this.getRelativeLayout().addView(imgView);

        return cropSymbolImages;
    }


    /**
     * Hides all five handles; the array must have been filled by addCreateCropSymbolImages.
     */
    public void removeCropSymbolImages(){
        for(int i = 0; i <cropSymbolImages.length; i++){
            cropSymbolImages[i].mImageView.setVisibility(View.GONE);
        }
    }
    public void addCropSymbolImages(){
        for(int i = 0; i < cropSymbolImages.length; i++){

            cropSymbolImages[i].mImageView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The crop view is created once and re-initialised on each call, sized to the area between the
     * menu bars and added to the layout.
     */
    public CropView addCropView(){
        if(cropView == null){
            cropView = new CropView(mActivity);
        }
        cropView.init(this);
        cropView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = createLayoutParams();
        cropView.setLayoutParams(params);

        this.getRelativeLayout().addView(cropView);
        return cropView;
    }

    public void removeCropView(){
        this.getRelativeLayout().removeView(cropView);
        cropView = null;
    }

    /**
     * Shows the cropped bitmap in the preview image and hides the handles, the crop view and the
     * ground image; cropView must already exist.
     */
    private void addPreviewBmp(Bitmap bmp){
        mPreviewImage.setBitmap(bmp);
        mPreviewImage.initializeData();
        mPreviewImage.getImageView().setVisibility(View.VISIBLE);
        this.mRelativeLayout.addView(mPreviewImage.getImageView());
        removeCropSymbolImages();
        cropView.setVisibility(View.GONE);
        mGroundImage.getImageView().setVisibility(View.GONE);
    }

    /**
     * Undoes the preview: shows the ground image, handles and crop view again and tells the crop
     * bar the preview is off.
     */
    public void removePreviewBmp(CropBarLayout cropBar){
        mPreviewImage.getImageView().setVisibility(View.GONE);
        mGroundImage.getImageView().setVisibility(View.VISIBLE);
        this.mRelativeLayout.removeView(mPreviewImage.getImageView());
        addCropSymbolImages();
        cropView.setVisibility(View.VISIBLE);
        if(cropBar!=null){
           cropBar.updateCropBarState(false);
        }
    }

    /**
     * A crop failure, including OutOfMemoryError, is only printed, and the crop bar is left in
     * its current state.
     */
    public void addPreviewBmp(CropBarLayout cropBar){
        Bitmap bmp = null;
        try {
            bmp = doCrop();
            addPreviewBmp(bmp);
        } catch (Exception e){
            e.printStackTrace();
            return;
        } catch (OutOfMemoryError error){
            error.printStackTrace();
            return;
        }
        if(cropBar != null){
            cropBar.updateCropBarState(true);
        }
    }

    /**
     * Computes the crop rectangle as left, top, width, height without building the rotated bitmap.
     * The three corners come from the top index: if topIndex is 1, the rectangle facing left uses
     * points 0, 1 and 2 as left, right and bottom, and otherwise points 1, 2 and 3 are used.
     */
    public void getCropBmpSize(int[] bmpSize){

        MyPoint left, right, bottom;
        int topIndex = CropSymbolImage.getTopPoint();
        if(CropSymbolImage.isRectToLeft()){
            left = CropSymbolImage.mCropPoints[(topIndex+3)%4];
            right = CropSymbolImage.mCropPoints[topIndex];
            bottom = CropSymbolImage.mCropPoints[(topIndex+1)%4];
        }else{
            left = CropSymbolImage.mCropPoints[topIndex];
            right = CropSymbolImage.mCropPoints[(topIndex+1)%4];
            bottom = CropSymbolImage.mCropPoints[(topIndex+2)%4];
        }

        // The angle of the crop rectangle's top edge on screen.
        double angel = PointsCaculation.caculateTwoPointsAngle(left.x, left.y, right.x, right.y);
        Bitmap bmp = mGroundImage.getBitmap();
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // rotation that aligns the crop rectangle with the axes
        Matrix groundImageMatrix = mGroundImage.getImageMatrix();
        Matrix saveMatrix;
        // The matrix applies the ground image's own rotation, then turns back by the top edge
        // angle, so the crop rectangle becomes axis-aligned in the output.
        MyPoint sc = MyPoint.getSinCos(groundImageMatrix);
        saveMatrix = new Matrix();
        saveMatrix.setSinCos(sc.x, sc.y);

        saveMatrix.postRotate((float)(-1 * angel));

        // Screen points are mapped back to bitmap pixels through the ground matrix before the
        // rotation is applied.
        MyPoint saveLeft = left.givePointBeforTransform(groundImageMatrix);
        MyPoint saveBottom = bottom.givePointBeforTransform(groundImageMatrix);

        saveLeft = saveLeft.givePointAfterTransform(saveMatrix);
        saveBottom = saveBottom.givePointAfterTransform(saveMatrix);

        MyPoint bmpCenter = new MyPoint(bmpWidth/2, bmpHeight/2);
        bmpCenter = bmpCenter.givePointAfterTransform(saveMatrix);

        MyPoint bmpLeft = new MyPoint(0f, 0f);
        MyPoint bmpUp = new MyPoint(bmpWidth, 0);
        MyPoint bmpRight = new MyPoint(bmpWidth, bmpHeight);

        bmpLeft = bmpLeft.givePointAfterTransform(saveMatrix);
        bmpUp = bmpUp.givePointAfterTransform(saveMatrix);
        bmpRight = bmpRight.givePointAfterTransform(saveMatrix);

        float rectWidth = Math.round(Math.abs(bmpUp.x - bmpLeft.x) + Math.abs(bmpRight.x - bmpUp.x));
        float rectHeight = Math.round(Math.abs(bmpUp.y - bmpLeft.y) + Math.abs(bmpRight.y - bmpUp.y));
        // The rotation is about the origin, so the rotated bitmap centre lands at bmpCenter;
        // adding half the frame size minus that centre shifts the points into a frame centred on
        // the rotated image.
        float selectLeft = saveLeft.x + (rectWidth/2 - bmpCenter.x);
        float selectTop = saveLeft.y + (rectHeight/2 - bmpCenter.y);
        float selectRight = saveBottom.x + (rectWidth/2 - bmpCenter.x);
        float selectBottom = saveBottom.y + (rectHeight/2 - bmpCenter.y);


        // The rectangle is clamped to the frame, right and bottom become width and height, and all
        // four values are floored to whole pixels.
        if(selectLeft <= 0 ){
            selectLeft = 0;
        }
        if(selectTop <= 0){
            selectTop = 0;
        }
        if(selectRight >= rectWidth){
            selectRight = rectWidth;
        }
        if(selectBottom >= rectHeight){
            selectBottom = rectHeight;
        }

        selectRight = selectRight - selectLeft;
        selectBottom = selectBottom - selectTop;
        bmpSize[0] = (int) Math.floor(selectLeft);
        bmpSize[1] = (int) Math.floor(selectTop);
        bmpSize[2] = (int) Math.floor(selectRight);
        bmpSize[3] = (int) Math.floor(selectBottom);
    }

    /**
     * Same corner selection and matrix as getCropBmpSize, but it returns the rotated copy of the
     * ground bitmap and writes the crop rectangle inside that copy into bmpSize.
     */
    public Bitmap getCropSize(int[] bmpSize){
        MyPoint left, right, bottom;
        int topIndex = CropSymbolImage.getTopPoint();
        if(CropSymbolImage.isRectToLeft()){
            left = CropSymbolImage.mCropPoints[(topIndex+3)%4];
            right = CropSymbolImage.mCropPoints[topIndex];
            bottom = CropSymbolImage.mCropPoints[(topIndex+1)%4];
        }else{
            left = CropSymbolImage.mCropPoints[topIndex];
            right = CropSymbolImage.mCropPoints[(topIndex+1)%4];
            bottom = CropSymbolImage.mCropPoints[(topIndex+2)%4];
        }

        double angel = PointsCaculation.caculateTwoPointsAngle(left.x, left.y, right.x, right.y);
        Bitmap bmp = mGroundImage.getBitmap();
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        Matrix groundImageMatrix = mGroundImage.getImageMatrix();
        Matrix saveMatrix;
        MyPoint sc = MyPoint.getSinCos(groundImageMatrix);
        saveMatrix = new Matrix();
        saveMatrix.setSinCos(sc.x, sc.y);

        saveMatrix.postRotate((float)(-1 * angel));

        MyPoint saveLeft = left.givePointBeforTransform(groundImageMatrix);
        MyPoint saveBottom = bottom.givePointBeforTransform(groundImageMatrix);

        saveLeft = saveLeft.givePointAfterTransform(saveMatrix);
        saveBottom = saveBottom.givePointAfterTransform(saveMatrix);

        MyPoint bmpCenter = new MyPoint(bmpWidth/2, bmpHeight/2);
        bmpCenter = bmpCenter.givePointAfterTransform(saveMatrix);

        // returns the rotated bitmap; bmpSize receives the crop rectangle inside it
        Bitmap saveBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, saveMatrix, true);
        // createBitmap with a rotation grows the output to the rotated bounding box, e.g. a 400 by
        // 300 bitmap turned 90 degrees becomes 300 by 400, so the centre offset uses the new size.
        bmpWidth = saveBitmap.getWidth();
        bmpHeight = saveBitmap.getHeight();
        float selectLeft = saveLeft.x + (bmpWidth/2 - bmpCenter.x);
        float selectTop = saveLeft.y + (bmpHeight/2 - bmpCenter.y);
        float selectRight = saveBottom.x + (bmpWidth/2 - bmpCenter.x);
        float selectBottom = saveBottom.y + (bmpHeight/2 - bmpCenter.y);


        if(selectLeft <= 0 ){
            selectLeft = 0;
        }
        if(selectTop <= 0){
            selectTop = 0;
        }
        if(selectRight >= saveBitmap.getWidth()){
            selectRight = saveBitmap.getWidth();
        }
        if(selectBottom >= saveBitmap.getHeight()){
            selectBottom = saveBitmap.getHeight();
        }

        selectRight = selectRight - selectLeft;
        selectBottom = selectBottom - selectTop;
        bmpSize[0] = (int) Math.floor(selectLeft);
        bmpSize[1] = (int) Math.floor(selectTop);
        bmpSize[2] = (int) Math.floor(selectRight);
        bmpSize[3] = (int) Math.floor(selectBottom);
        return saveBitmap;
    }

    /**
     * Cuts the rectangle out of the rotated copy and recycles the copy whenever a new bitmap was
     * made; a zero width or height makes createBitmap throw, which addPreviewBmp catches.
     */
    public Bitmap doCrop(){
        int[] bmpSize = new int[4];
        Bitmap rotatedBitmap = getCropSize(bmpSize);
        Bitmap saveBitmap = Bitmap.createBitmap(rotatedBitmap, bmpSize[0], bmpSize[1], bmpSize[2], bmpSize[3]);
        if(saveBitmap != rotatedBitmap){
            rotatedBitmap.recycle();
        }
        return saveBitmap;
    }

    public ImageControl getPreviewImage() {
        return mPreviewImage;
    }

    /**
     * Types 1, 2 and 3 choose the drawable; any other type leaves it null and the getBitmap call
     * throws. The bitmap is re-created at its own size.
     */
    public Bitmap getCropSymbol(int type){
        Bitmap saveBitmap;
        Drawable drawable = null;
        if(type == 1){
            drawable = PhotoAPIProxy.getResources().getDrawable(R.drawable.i_crop_drag_point_down);
        }else if(type == 2){
            drawable = PhotoAPIProxy.getResources().getDrawable(R.drawable.i_crop_drag_point);
        }else if(type == 3){
            drawable = PhotoAPIProxy.getResources().getDrawable(R.drawable.i_crop_drag_mid_point);
        }
        saveBitmap = ((BitmapDrawable)drawable).getBitmap();

        saveBitmap = Bitmap.createScaledBitmap(saveBitmap
                , saveBitmap.getWidth(), saveBitmap.getHeight(), false);
        return saveBitmap;
    }

    /**
     * Drops only the references; the handle views stay in the layout.
     */
    public void removeDeleteCropSymbolImages(){
        for(int i = 0; i < cropSymbolImages.length; i++){
            cropSymbolImages[i] = null;
        }
        cropSymbolImages = null;
    }

    /**
     * Creates the view once or re-initialises it, adds it to the layout hidden and sizes it to the
     * ground image's layout size.
     */
    public BeautifyRoundView getBeautifyRoundView(boolean isAdd){
        if(mBeautifyRoundView == null){
            mBeautifyRoundView = new BeautifyRoundView(mActivity,isAdd,this);
        }else{
            mBeautifyRoundView.init();
        }
        this.getRelativeLayout().addView(mBeautifyRoundView);
        mBeautifyRoundView.setVisibility(View.GONE);
        ViewGroup.LayoutParams p = mBeautifyRoundView.getLayoutParams();
        p.height = this.getGroundImage().mLayoutHeight;
        p.width = this.getGroundImage().mLayoutWidth;
        mBeautifyRoundView.setLayoutParams(p);
        mBeautifyRoundView.invalidate();

        return mBeautifyRoundView;
    }

    public void removeBeautifyRoundView(){
        this.getRelativeLayout().removeView(mBeautifyRoundView);
        mBeautifyRoundView = null;
    }


    /**
     * Receives overlay events; the shown code sends show-all, hide-all and deletion through
     * helpers that skip the call when no callback is set.
     */
    public interface ScreenControlCallback{
        void onAccessoryDeleted(AccessoryImage accessoryImage);
        void onShowAllAccessories();
        void onHideAllAccessories();
        void onAccessoryMoved(ImageControl imageControl);
        void onSingleTapped(int id);
    }

    private void callBackAccessoryDeleted(AccessoryImage deleteAccessoryImage){
        if(mScreenControlCallback != null){
            mScreenControlCallback.onAccessoryDeleted(deleteAccessoryImage);
        }
    }

    private void callBackShowAllAccessories(){
        if(mScreenControlCallback != null){
            mScreenControlCallback.onShowAllAccessories();
        }
    }

    private void callBackHideAllAccessories(){
        if(mScreenControlCallback != null){
            mScreenControlCallback.onHideAllAccessories();
        }
    }

    public interface PointPositionChangedListener{
        void updatePointPosition(int updateIndex, Point point);
    }

    /**
     * Checks an effect by its class name: null or no ground image gives false, crop needs both
     * sides of at least 55 px, and long-leg needs a long to short side ratio of at most 3, so 4000
     * by 1200 (3.33) is refused with a toast. Any other name is allowed.
     */
    public boolean canDoEffect(String className){
        if(className == null || mGroundImage == null){
            return false;
        }
        Bitmap bitmap = mGroundImage.getBitmap();
        if(className.equals("CropEffect")){
            if(bitmap.getHeight() < MIN_CROP_SIZE || bitmap.getWidth() < MIN_CROP_SIZE){
                ToastMaker.showToastLongMiddle(PhotoAPIProxy.getString(R.string.crop_range_toast));
                return false;
            }
            return true;
        }
        else if(className.equals("LongLegEffect")){
            float ratio;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if(width > height){
                ratio = width * 1.0f / height;
            }
            else {
                ratio = height * 1.0f / width;
            }

            if(ratio > MAX_LONG_LEG_SCALE){
                ToastMaker.showToastLongMiddle(PhotoAPIProxy.getString(R.string.long_leg_limit_toast));
                return false;
            }
            return true;
        }
        return true;
    }


    /**
     * Static, so a preview view found by one initWithActivity call is kept for later ones.
     */
    private static ImageView mTempImageView;

    public void setIsInEffectMode(boolean isInEffectMode){
        mIsInEffectMode = isInEffectMode;
    }

    /**
     * Opens text editing only in text mode while not already editing, when the tap hits a bubble
     * and that bubble was already selected before this touch; returns true when the tap was used.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!mIsEditingText && mIsAddingText) {
            if (!getImageControlArrayList().isEmpty()) {
                MyPoint point = new MyPoint(e.getX(), e.getY());
                int id = findTextTouchedViewId(point);
                List<ImageControl> imgControlList = getImageControlArrayList();
                if (mIsCanEnterEditing && id >= 0 && id < imgControlList.size()) {
                    goTextInputEditing(id);
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Returns the shared fetcher only after initWithActivity has set the activity.
     */
    public ImageFetcher getImageFetcher(){
        if(mActivity != null){
            return BaseWonderFragmentActivity.getImageFetcher();
        }
        return null;
    }

    /**
     * Raises every bubble view in list order, so the last entry ends on top, matching the order
     * the hit tests use; only the ImageViews are raised, not the TextBubble views.
     */
    public void bringTextBoxToFront() {
        if (!mImageControlArrayList.isEmpty() && mTextAccessoryFlag != null) {
            for (int i = 0; i < mImageControlArrayList.size(); i++) {
                TextBubbleControl tb = (TextBubbleControl) mImageControlArrayList.get(i);
                tb.mImageView.bringToFront();
            }
        }
    }
}
