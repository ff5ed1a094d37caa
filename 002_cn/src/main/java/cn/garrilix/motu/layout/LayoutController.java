/*
 * Drives the image editor's screen chrome and its edit-save-upload flow. It takes the views it
 * needs from a supplied main view, switches the screen between menu mode and effect mode, and
 * routes Ok/Cancel of the running effect into the operation queue. initWithActivity must run
 * before almost anything else, because most methods use the activity and views it stores, and
 * release() nulls many of them again. Saving goes through gotoSave/goToSaveNoText, which end in an
 * asynchronous MainImageControl save, a URI result, or a Base64 bitmap result. The next button
 * instead uploads each selected picture on its own thread and, when all are done, opens a publish
 * page through a URL-encoded JSON scheme link. Shared flags such as mEffect, mIsDoingEffect and
 * mIsShowSeniorLayout must stay in step with what is on screen.
 */
package cn.garrilix.motu.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.ImageEditConstants;
import cn.garrilix.ImageEditSdk;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.utils.BMUploadImgModule;
import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.OpenAPIInvoker;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.dialog.CommonProgressDialog;
import cn.garrilix.motu.dialog.MotuProgressDialog;
import cn.garrilix.motu.effectlib.CustomOneKeyFilter;
import cn.garrilix.motu.effectlib.Effect;
import cn.garrilix.motu.effectlib.EffectFactory;
import cn.garrilix.motu.effectlib.EffectModal;
import cn.garrilix.motu.effectlib.LiveSmoothManager;
import cn.garrilix.motu.effectlib.OneKeyEffectImpl;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.text.TextInputView;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.model.Watermark;
import cn.garrilix.motu.photowonder.BounceGalleryAdapter;
import cn.garrilix.motu.photowonder.EditMediaData;
import cn.garrilix.motu.photowonder.EditSelctMediaManager;
import cn.garrilix.motu.photowonder.MainImageControl;
import cn.garrilix.motu.photowonder.OperationQueue;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.photowonder.PictureEditSelectedAdapter;
import cn.garrilix.motu.photowonder.PictureEditSelectedViewHolder;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.photowonder.SingleOperationQueue;
import cn.garrilix.motu.photowonder.business.WatermarkManager;
import cn.garrilix.motu.utils.Animations;
import cn.garrilix.motu.utils.DisplayUtils;
import cn.garrilix.motu.utils.ProductConstant;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.ScreenInfo;
import cn.garrilix.motu.utils.ToastMaker;
import cn.garrilix.motu.utils.UbcUtils;

import com.baidu.mapframework.widget.MProgressDialog;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one editor screen. It creates its own ScreenControl and both operation
 * queues at construction, and passes itself to the queues so they can reach back into it.
 */
public class LayoutController {

    /**
     * Hooks into the host: onChoseOnePic fires after the current picture has been saved, or was
     * already saved, when another strip item is chosen; the text pair comes from the text input
     * view; onGoback follows the exit confirmation or the add button.
     */
    public interface ILayoutClickCallback {
        void onChoseOnePic(EditMediaData editMediaData);
        void onTextOk(Bundle bundle);
        void onTextInputCancll();
        void onGoback();
    }

    public static final String IS_FROM_BEAUTIFY_BUTTION = "is_from_beautify_buttion";
    private static final boolean DEBUG = true;
    private static final String TAG = "LayoutController";
    private Activity mActivity = null;
    private Effect mEffect;

    private TopBarLayout mTopBarLayout;
    private View mBottomMenuLayout;
    private TopBarLayout mTopMenuLayout;
    private AdapterView mBottomGallery;         // 二级目录
    private View mMainView;
    private RelativeLayout mBarLayout;
    private MosaicUndoRedoLayout mMosaicUndoRedoLayout;
    private OkOrCancelListener mOkOrCancelListener;
    /**
     * Set to true by changeLayoutToEffectMode and to false by changeLayoutToMenuMode and
     * initWithActivity; callers read it through isDoingEffect().
     */
    private boolean mIsDoingEffect = false;
    public boolean mIsAcceToast = false;

    private RecyclerView mSelectRc;
    private PictureEditSelectedAdapter pictureSelectedAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextInputView mTextInputView;

    /**
     * 底部菜单按钮ID
     */
    private final int[] sBottomMenuButtonIDs = {
            R.id.edit_button_layout, R.id.effect_button_layout
    };

    // History data about current menu layout
    private View mCurrentMenuLayout = null;
    private TextView mLeftView;
    private TextView mNextView;
    private View mCancelView;
    private EffectMenuLayout mEffectMenuLayout = null;
    private View mOkView;
    /**
     * In dp, applied on both sides of the gallery when item width is worked out, and again in the
     * senior bubble's right margin.
     */
    private static final int EFFECT_LIST_VIEW_MARGIN = 15;

    // 启动编辑器模式
    // 使用默认编辑 值为-1
    private int mEntryMode = PhotoWonder.DEFAULT_ENTRY_MODE;
    private ILayoutClickCallback mILayoutClickCallback;
    // History data about layout visibility
    private int preBottomMenuVisibility = View.GONE;
    /**
     * Each pre*Visibility field holds the value that revertLayoutVisibility swaps in next, and
     * then receives the view's current value. Two calls in a row therefore bring every swapped
     * view back to where it started.
     */
    private int preTopBarVisibility = View.GONE;
    private int preTopMenuVisibility = View.GONE;
    private int preSubGalleryVisibility = View.GONE;
    private int preBounceGalleryVisibility = View.GONE;
    private int preMosaicUndoRedoLayoutVisibility = View.GONE;
    private int preMenuLayoutVisibility = View.GONE;
    private int preEffectMenuLayoutVisibility = View.GONE;

    /**
     * Read for "detailData" in gotoPublishPage, so it must be non-null by the time an upload batch
     * finishes.
     */
    private Bundle mBundle;

    /**
     * 推荐底部更多
     */
    private static final int SENIOR_BUBBLE_OFFECT = 12;
    /**
     * Looked up lazily on the first goShowSeniorEffectsView call, together with mSeniorBubble;
     * until then every senior-panel method does nothing.
     */
    private SeniorEffectsLayout mSeniorLayout;
    private ImageView mSeniorBubble;
    /**
     * Remembers that the senior panel was open, so that the Ok and Cancel handlers open it again
     * after the screen returns to menu mode.
     */
    private boolean mIsShowSeniorLayout;

    /**
     * Both queues are built with this controller before initWithActivity runs, so they must not
     * need the views or the activity while they are being constructed.
     */
    private SingleOperationQueue mSingleOperationQueue = new SingleOperationQueue(this);
    private OperationQueue mOperationQueue = new OperationQueue(this);
    private ScreenControl mScreenControl = new ScreenControl();
    private HorizontalListView mBounceGallery;

    private MotuProgressDialog mProgressDialog;
    private String mSource;
    private String mMaterialType;
    private int mMaterialId;
    private String mCampaignId;

    /**
     * Pixel width of one gallery item. showBounceGallery(int) sets it, and the senior bubble's
     * right margin is derived from it.
     */
    private int mItemWidth;

    /**
     * The source label is passed to every UbcUtils.clickStatistics call made by this controller.
     */
    public LayoutController(final String source) {
        mSource = source;
    }

    /**
     * The order of these steps matters. mActivity is stored first because initRecycler hands it to
     * the adapter and setTopBarLeftView calls getSystemService on it. The galleries are found
     * before showBounceGallery uses them. The bottom menu layout is found before its buttons get
     * their listeners.
     */
    public void initWithActivity(Activity activity,final int entryMode, final View mainview,
                                 Bundle bundle,ILayoutClickCallback callback) {
        mActivity = activity;
        mEntryMode = entryMode;
        mILayoutClickCallback = callback;
        mMainView = mainview;
        mBundle = bundle;
        mBarLayout = (RelativeLayout) mainview.findViewById(R.id.actionLayout);
        mBottomGallery = (AdapterView) mMainView.findViewById(R.id.gallery);
        mSelectRc = (RecyclerView) mMainView.findViewById(R.id.picture_edit_preview_recycler);
        initRecycler();
        mBounceGallery = (HorizontalListView) mMainView.findViewById(R.id.action_gallery);
        // Gives the gallery a back-reference to this controller.
        mBounceGallery.setLayoutController(this);
        final LayoutInflater inflater = PhotoAPIProxy.getInflater();
        initTopBar(inflater);
        initTopMenu(inflater);
        mBottomMenuLayout = mMainView.findViewById(R.id.bottomMenu);
        // Starts on the edit catalog gallery. In entry mode 1, setBounceGalleryVisibility keeps it
        // hidden.
        showBounceGallery(R.id.edit_button_layout);


        // Must come after mBottomMenuLayout is assigned, because getBottomMenuItem looks the
        // buttons up inside it.
        registerClickListenerForBottomMenuLayout();
        mIsDoingEffect = false;

        mainview.invalidate();
    }

    /**
     * The strip starts with an empty list, and updateSelctImageList fills it later. Item taps save
     * the current edits before the host switches to another picture.
     */
    protected void initRecycler() {
        List<EditMediaData> list = new ArrayList<>();
        pictureSelectedAdapter =
                new PictureEditSelectedAdapter(list, new PictureEditSelectedViewHolder.AdapterItemListener() {
                    @Override
                    public void onClickItem(final EditMediaData editMediaData) {
                        // Tapping the picture already being edited does nothing, so it never
                        // triggers a save.
                        if (editMediaData.isSelect()) {
                            return;
                        }
                        gotoSave(new MainImageControl.OnSaveListener() {
                            @Override
                            public void onSaved(int rst, Uri uri, Object obj) {
                                // Only result 0 counts as success here. Every other result is
                                // ignored, so the host is not told to switch and the selection
                                // does not change.
                                switch (rst) {
                                    case 0:
                                        if (mActivity != null && !mActivity.isFinishing() && mProgressDialog != null) {
                                            mProgressDialog.finish();
                                        }
                                        // Records the saved file for the picture being left,
                                        // before the selection moves to the tapped item.
                                        EditSelctMediaManager.updateEditPicture(uri.getPath());
                                        mOperationQueue.setSavedFlag(true, uri);
                                        if (mILayoutClickCallback != null) {
                                            mILayoutClickCallback.onChoseOnePic(editMediaData);
                                        }
                                        // The selection is updated after the host has been told,
                                        // so the host's callback still sees the old selection.
                                        EditSelctMediaManager.updateSelectData(editMediaData);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onBackSaved() {
                                if (mILayoutClickCallback != null) {
                                    mILayoutClickCallback.onChoseOnePic(editMediaData);
                                }
                                EditSelctMediaManager.updateSelectData(editMediaData);
                            }
                        });
                    }

                    @Override
                    public void onCLickAdd() {
                        // Saves without a listener, so the save itself tells the host nothing.
                        // onGoback is posted 100 ms later on the top bar, which must still exist
                        // by then.
                        gotoSave(null);
                        mTopBarLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mILayoutClickCallback != null) {
                                    mILayoutClickCallback.onGoback();
                                }
                            }
                        }, 100);
                    }
                }, mActivity);
        // The layout manager is built on PhotoAPIProxy's base activity, not on mActivity; the
        // strip scrolls horizontally.
        mLinearLayoutManager = new LinearLayoutManager(PhotoAPIProxy.getBaseActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectRc.setLayoutManager(mLinearLayoutManager);
        mSelectRc.setAdapter(pictureSelectedAdapter);
    }

    /**
     * Replaces the strip's whole list and redraws every item instead of updating single positions.
     */
    public void updateSelctImageList(final List<EditMediaData> editMediaDatas) {
        pictureSelectedAdapter.updateData(editMediaDatas);
        pictureSelectedAdapter.notifyDataSetChanged();
    }

    public void initMaterialParams(final String type, final int id, final String campaignId) {
        mMaterialType = type;
        mMaterialId = id;
        mCampaignId = campaignId;
    }

    /**
     * 不进入素材中心 直接跳过
     */
    public boolean shouldHideMaterialEntrance() {
        return true;
    }

    /**
     * 特效
     */
    public void launchEffectView(final String type, final int id) {
        if (mActivity == null) {
            return;
        }
        ProductType productType = ProductConstant.getProductType(type);
        int effectResId = 0;
        switch (productType) {
            case HOT:
            case ACCESSORY:
            case STICKER:
            case MOSAIC:
                effectResId = R.array.icon_conf_edit_mosaic;
                break;
            default:
                break;
        }

        // The filter check runs before any TypedArray is loaded, so filter types never touch
        // resources here.
        if (productType.isImageFilter()) {
            clickEffectButtonLayout(productType, id);
            return;
        }
        if (effectResId == 0) {
            return;
        }
        final TypedArray effects = PhotoAPIProxy.getResources().obtainTypedArray(effectResId);
        if (effects == null) {
            return;
        }

        // The modal is built from the array before recycle(), because a recycled TypedArray must
        // not be read again.
        final EffectModal em = new EffectModal(effects);

        // recycle TypedArray
        if (effects != null) {
            effects.recycle();
        }

        // This is the private three-argument doEffect, which forwards type and id to
        // performEffect. The gallery is hidden only after the effect has started.
        doEffect(em, type, id);
        hideBounceGallery();
    }

    /**
     * Points the running effect at a different item. Non-filter effects get updateView. Filter
     * effects forward only when the new type is also a filter and the effect menu exists. With no
     * effect created yet, nothing happens.
     */
    public void locateEffectView(final String type, final int id) {
        if (mEffect == null) {
            return;
        }
        if (!mEffect.isImageFilter()) {
            mEffect.updateView(type, id);
        } else if (mEffectMenuLayout != null) {
            ProductType productType = ProductConstant.getProductType(type);
            if (productType.isImageFilter()) {
                mEffectMenuLayout.updateAdapter(productType, id);
            }
        }
    }

    /**
     * The effect-mode top bar stays hidden until changeLayoutToEffectMode. mEffect is still null
     * here, so its Ok and Cancel buttons get no listeners until a doEffect call binds them.
     */
    private void initTopBar(final LayoutInflater inflater) {
        mTopBarLayout = (TopBarLayout) mMainView.findViewById(R.id.topMenu_gc);
        mTopBarLayout.setVisibility(View.GONE);

        // Add cancel view to top bar.
        setTopBarLeftView(R.layout.top_bar_cancel_button);
        setTopBarRightView(R.layout.top_bar_ok_button);
    }

    /**
     * This is the menu-mode top bar, visible from the start. Its back button goes through the
     * confirmation in onGoBack and does not leave at once.
     */
    private void initTopMenu(LayoutInflater inflater) {
        mTopMenuLayout = (TopBarLayout) mMainView.findViewById(R.id.topMenu);
        mTopMenuLayout.setVisibility(View.VISIBLE);
        mTopMenuLayout.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {

            @Override
            public void onBack() {
                UbcUtils.clickStatistics(mSource, "isExit");
                onGoBack();
            }
        });

        View rightView = PhotoAPIProxy.getInflater().inflate(R.layout.top_bar_next_button, null);
        mNextView = ((TextView) rightView.findViewById(R.id.top_btn_text));
        mTopMenuLayout.setRightView(rightView);
        mNextView.setText(PhotoAPIProxy.getString(R.string.camera_next));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNextView.getLayoutParams();
        // The next button is sized from the dp_80 and dp_26 dimension resources; the layout params
        // are LinearLayout params, which assumes the button's parent in the inflated layout.
        params.width = PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.dp_80);
        params.height = PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.dp_26);
        mNextView.setLayoutParams(params);

        // The listener's constructor reads the current watermark and may mark the queue as saved,
        // so that check runs once, here during init, not on each click.
        rightView.setOnClickListener(new OnNextViewClickListener());
    }

    /**
     * Drops the activity and most view references, but mSelectRc, mMainView, mOkView and
     * mCancelView are kept. After this call, methods that use the nulled fields without a check,
     * such as hideBounceGallery or setTopBarTitle, must not be called.
     */
    public void release() {
        mBottomMenuLayout = null;
        mTopBarLayout = null;
        mTopMenuLayout = null;
        mBottomGallery = null;
        mBounceGallery = null;
        mMosaicUndoRedoLayout = null;
        mCurrentMenuLayout = null;
        mEffectMenuLayout = null;
        mActivity = null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Swaps each tracked view's visibility with its stored value. For example, with the top bar
     * VISIBLE and preTopBarVisibility GONE, the first call hides it and stores VISIBLE, and the
     * second call shows it again. Null views are skipped.
     */
    public void revertLayoutVisibility() {
        if (mBottomMenuLayout != null) {
            // The bottom menu's visibility is only recorded here; the method never changes it.
            int visibility = mBottomMenuLayout.getVisibility();
            preBottomMenuVisibility = visibility;
        }
        if (mTopBarLayout != null) {
            int visibility = mTopBarLayout.getVisibility();
            mTopBarLayout.setVisibility(preTopBarVisibility);
            preTopBarVisibility = visibility;
        }
        if (mTopMenuLayout != null) {
            int visibility = mTopMenuLayout.getVisibility();
            mTopMenuLayout.setVisibility(preTopMenuVisibility);
            preTopMenuVisibility = visibility;
        }
        if (mBottomGallery != null) {
            int visibility = mBottomGallery.getVisibility();
            mBottomGallery.setVisibility(preSubGalleryVisibility);
            preSubGalleryVisibility = visibility;
        }
        if (mBounceGallery != null) {
            int visibility = mBounceGallery.getVisibility();
            mBounceGallery.setVisibility(preBounceGalleryVisibility);
            preBounceGalleryVisibility = visibility;
        }
        if (mMosaicUndoRedoLayout != null) {
            int visibility = mMosaicUndoRedoLayout.getVisibility();
            mMosaicUndoRedoLayout.setVisibility(preMosaicUndoRedoLayoutVisibility);
            preMosaicUndoRedoLayoutVisibility = visibility;
        }
        if (mCurrentMenuLayout != null) {
            int visibility = mCurrentMenuLayout.getVisibility();
            mCurrentMenuLayout.setVisibility(preMenuLayoutVisibility);
            preMenuLayoutVisibility = visibility;
        }
        if (mEffectMenuLayout != null) {
            int visibility = mEffectMenuLayout.getVisibility();
            mEffectMenuLayout.setVisibility(preEffectMenuLayoutVisibility);
            preEffectMenuLayoutVisibility = visibility;
        }
    }

    /**
     * True as soon as any tracked view is VISIBLE. The mosaic undo/redo layout, the picture strip
     * and the senior panel are not checked.
     */
    public boolean isLayoutVisible() {
        if (mBottomMenuLayout != null && mBottomMenuLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mTopBarLayout != null && mTopBarLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mTopMenuLayout != null && mTopMenuLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mBottomGallery != null && mBottomGallery.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mBounceGallery != null && mBounceGallery.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mCurrentMenuLayout != null && mCurrentMenuLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return (mEffectMenuLayout != null && mEffectMenuLayout.getVisibility() == View.VISIBLE);
    }

    public void hideBounceGallery() {
        // Cancels any animation started by showBounceGallery(View) before hiding. The picture
        // strip is hidden together with the gallery.
        mBounceGallery.clearAnimation();
        mBounceGallery.setVisibility(View.GONE);
        mSelectRc.setVisibility(View.GONE);
    }

    /**
     * Clears the selected state of both bottom buttons. The buttons must exist in the bottom menu,
     * because each lookup result is used without a null check.
     */
    public void resetBottomMenLayout() {
        final View bottomMenu = getBottomMenuLayout();

        for (int i = 0; i < sBottomMenuButtonIDs.length; ++i) {
            final View view = bottomMenu.findViewById(sBottomMenuButtonIDs[i]);

            // Check if some of the buttons is selected
            if (view.isSelected()) {
                view.setSelected(false);    // Then unselect it
            }
        }
    }

    /**
     * Returns from effect mode to menu mode. The effect menu is removed from the bar and dropped,
     * not just hidden, so the next filter session builds a fresh one. The current factory effect
     * is cleared, and the watermark hidden in effect mode is shown again.
     */
    public void changeLayoutToMenuMode() {
        boolean fromStamp = false;

        if (mEffectMenuLayout != null && mBarLayout != null) {
            mBarLayout.removeView(mEffectMenuLayout);
            mEffectMenuLayout = null;
        }

        // Everything is hidden first, so that no effect-mode view stays on screen behind the
        // menu-mode views shown next.
        hideAllLayout();

        mTopMenuLayout.setVisibility(View.VISIBLE);
        mSelectRc.setVisibility(View.VISIBLE);
        // Force to show subgallery and bubble
        if (!fromStamp && PhotoWonder.mStartupEffectArrayResourceId == 0) {
            mBounceGallery.setVisibility(View.VISIBLE);
        }

        if (PhotoWonder.mStartupEffectArrayResourceId != 0) {
            PhotoWonder.mStartupEffectArrayResourceId = 0;
        }
        EffectFactory.mCurrentEffect = null;
        mIsDoingEffect = false;
        mScreenControl.getGroundImage().showWatermarkLayer(
                WatermarkManager.getInstance(mActivity).getCurrentWatermark());
    }

    /**
     * Change layout to effect mode with style or filter.
     */
    public void changeLayoutToEffectMode(final Effect effect, final String title) {

        if (mTopMenuLayout != null) {
            mTopMenuLayout.setVisibility(View.GONE);
        }

        if (mBounceGallery != null) {
            mBounceGallery.setVisibility(View.GONE);
        }

        if (mSeniorBubble != null) {
            mSeniorBubble.setVisibility(View.GONE);
        }

        if (mTopBarLayout != null) {
            mTopBarLayout.setVisibility(View.VISIBLE);
            setTopBarTitle(title);
        }

        mIsDoingEffect = true;
        mScreenControl.getGroundImage().hideWatermarkLayer();
    }

    /**
     * Add mosaic menu to bar
     */
    public void addMosaicUndoRedoLayout(final MosaicUndoRedoLayout mosaicUndoRedoLayout) {
        if (mBarLayout != null && mMosaicUndoRedoLayout == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mBarLayout.addView(mosaicUndoRedoLayout, params);
            mMosaicUndoRedoLayout = mosaicUndoRedoLayout;

            mSingleOperationQueue.setMosaicUndoRedoLayout(mosaicUndoRedoLayout);
        }
    }

    /**
     * A null argument is ignored. The field is cleared only when the bar layout still exists.
     */
    public void removeMosaicUndoRedoLayout(final MosaicUndoRedoLayout mosaicUndoRedoLayout) {
        if (mosaicUndoRedoLayout == null) {
            return;
        }
        if (mBarLayout != null) {
            mBarLayout.removeView(mosaicUndoRedoLayout);
            mMosaicUndoRedoLayout = null;
        }
    }

    public ScreenControl getScreenControl() {
        return mScreenControl;
    }

    public SingleOperationQueue getSingleOperationQueue() {
        return mSingleOperationQueue;
    }

    public OperationQueue getOperationQueue() {
        return mOperationQueue;
    }

    /**
     * @return the mMosaicUndoRedoLayout
     */
    public MosaicUndoRedoLayout getMosaicUndoRedoLayout() {
        return mMosaicUndoRedoLayout;
    }

    public AdapterView getBottomGallery() {
        return mBottomGallery;
    }

    /**
     * @return the mBounceGallery
     */
    public AdapterView<ListAdapter> getBounceGallery() {
        return mBounceGallery;
    }

    /**
     * Finds the top bar again from the main view when the field was nulled but the main view is
     * still present, for example after release().
     */
    public TopBarLayout getTopBarLayout() {
        if (mTopBarLayout == null && mMainView != null) {
            mTopBarLayout = (TopBarLayout) mMainView.findViewById(R.id.topMenu_gc);
        }
        return mTopBarLayout;
    }

    /**
     * Replaces mCancelView with a freshly inflated view, so any later doEffect binds its listener
     * to the new view. A Cancel listener is attached only when an effect already exists. Any
     * exception is printed, and the top bar keeps its previous left view.
     */
    public void setTopBarLeftView(final int resId) {
        try {
            mCancelView = PhotoAPIProxy.getInflater().inflate(resId, null);

            if (mEffect != null) {
                mCancelView.setOnClickListener(new OnCancelClickListener(mEffect));
            }

            mTopBarLayout.setLeftView(mCancelView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the left view but without a try block: an inflation failure here propagates to the
     * caller. mOkView is replaced each time.
     */
    public void setTopBarRightView(final int resId) {
        mOkView = PhotoAPIProxy.getInflater().inflate(resId, null);

        if (mEffect != null) {
            mOkView.setOnClickListener(new OnOkClickListener(mEffect));
        }

        mTopBarLayout.setRightView(mOkView);
    }

    public ViewGroup getEffectMenuContainer() {
        return mBarLayout;
    }

    public TopBarLayout getTopMenuLayout() {
        return mTopMenuLayout;
    }

    public View getBottomMenuLayout() {
        return mBottomMenuLayout;
    }

    public View getAdLayout() {
        return null;
    }

    /**
     * Needs mTopBarLayout to be non-null; there is no lazy lookup here, unlike getTopBarLayout.
     */
    public void setTopBarTitle(final String title) {
        mTopBarLayout.setTitle(title);
    }

    public void setTopBarTitle(final int id) {
        mTopBarLayout.setTitle(PhotoAPIProxy.getString(id));
    }

    public CharSequence getTopBarTitle() {
        return mTopBarLayout.getTitle();
    }

    public boolean isDoingEffect() {
        return mIsDoingEffect;
    }

    /**
     * The loading dialog cannot be cancelled, so the user cannot dismiss it with back while an
     * effect runs.
     */
    public Dialog createEffectProcessingDialog() {
        final Dialog dialog = CommonProgressDialog.createLoadingDialog(mActivity,
                PhotoAPIProxy.getString(R.string.pd1));
        dialog.setCancelable(false);
        return dialog;
    }

    /**********
     * dialogs *
     ***********/

    public boolean onGoBack() {

        try {
            showCancelEditDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    EditSelctMediaManager.clearUploadedData();
                    EditSelctMediaManager.clearSelcData();
                    if (mILayoutClickCallback != null) {
                        mILayoutClickCallback.onGoback();
                    }
                }
            });
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            finishActivity();
            return false;
        }
    }

    /**
     * Static, and built on PhotoAPIProxy's base activity, so it needs no controller instance. The
     * negative button only dismisses; everything else happens in onOk.
     */
    public static void showCancelEditDialog(final DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PhotoAPIProxy.getBaseActivity());
        // 设置title
        builder.setTitle(null);
        builder.setMessage("返回后编辑操作将不会保留");
        builder.setPositiveButton("确定", onOk);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Hands back the decoded URI string under "ReturnUrl" with RESULT_OK. releaseAll runs even
     * when setting the result or finishing throws.
     */
    public void finishActivityGallery(final Uri uri) {
        Intent in;
        try {
            in = new Intent();
            Bundle b = new Bundle();
            b.putString("ReturnUrl", Uri.decode(uri.toString()));
            in.putExtras(b);
            mActivity.setResult(Activity.RESULT_OK, in);
            mActivity.finish();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        releaseAll();
    }

    /**
     * releaseAll runs only after finish() returns normally. If mActivity is null, for example
     * after release(), the exception is printed and nothing is released.
     */
    public void finishActivity() {
        try {
            mActivity.finish();
            releaseAll();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK callback is cleared before the SDK itself is released. A failure while releasing the
     * queue is only printed.
     */
    public void releaseAll() {

        ImageEditSdk.getInstance().clearUgcCallback();

        ImageEditSdk.release();

        try {
            mOperationQueue.release();
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever view is set here is included by isLayoutVisible, hideAllLayout and
     * revertLayoutVisibility.
     */
    public void setMenuLayout(final View layout) {
        mCurrentMenuLayout = layout;
    }

    public void resetMenuLayout() {
        mCurrentMenuLayout = null;
    }

    /**
     * @return the mCurrentMenuLayout
     */
    public View getCurrentMenuLayout() {
        return mCurrentMenuLayout;
    }

    public EffectMenuLayout getEffectMenuLayout() {
        return mEffectMenuLayout;
    }

    /**
     * Casts the result to BottomItemLayout and needs mBottomMenuLayout to be non-null.
     */
    private BottomItemLayout getBottomMenuItem(final int id) {
        return ((BottomItemLayout) mBottomMenuLayout.findViewById(id));
    }

    /*****************
     * Effect process *
     ******************/

    public void doEffect(final ImageFilters filter) {
        final EffectFactory ef = EffectFactory.getInstance(null);
        mEffect = ef.createEffect(filter.getmClassName(), filter.mDescription, this);
        changeLayoutToEffectMode(mEffect, PhotoAPIProxy.getString(R.string.effect));

        // The listeners are rebuilt on every call because each one holds the effect it was created
        // with.
        mOkView.setOnClickListener(new OnOkClickListener(mEffect));
        mCancelView.setOnClickListener(new OnCancelClickListener(mEffect));

        getScreenControl().mCurEffect = mEffect;

        if (mEffect instanceof OneKeyEffectImpl) {
            OneKeyFilter clazz = ((OneKeyEffectImpl) mEffect).getmFilter();
            if (clazz instanceof CustomOneKeyFilter) {
                ((CustomOneKeyFilter) clazz).setmImageFilters(filter);
            }
        }

        // Called last, so the effect starts with its listeners and mCurEffect already in place.
        ef.performEffect(mEffect, getScreenControl());
    }

    /**
     * Routes a gallery entry by comparing its title with localized resource strings. The filter
     * entry opens the effect menu and creates no effect. Crop and mosaic shrink the image first.
     * The text entry opens the text input and stays in menu mode without calling performEffect.
     * Every other entry enters effect mode and runs.
     */
    public void doEffect(final EffectModal em) {
        if (em == null) {
            return;
        }

        // Because titles are matched against resource strings, changing one of those strings
        // changes which branch an entry takes.
        if (TextUtils.equals(em.getTitle(), PhotoAPIProxy.getString(R.string.filter))) {
            clickEffectButtonLayout(ProductType.EFFECT_PORTRAIT, -1);
            return;
        }

        if (TextUtils.equals(em.getTitle(), PhotoAPIProxy.getString(R.string.crop))) {
            getScreenControl().getGroundImage().setSize(ImageControl.ImageControlSize.SMALL_SIZE);
        }

        if (TextUtils.equals(em.getTitle(), PhotoAPIProxy.getString(R.string.mosaic))) {
            getScreenControl().getGroundImage().setSize(ImageControl.ImageControlSize.SMALL_SIZE);
        }

        final EffectFactory ef = EffectFactory.getInstance(null);
        mEffect = ef.createEffect(em.getClassName(), em.getTag(), this);

        mOkView.setOnClickListener(new OnOkClickListener(mEffect));
        mCancelView.setOnClickListener(new OnCancelClickListener(mEffect));

        getScreenControl().mCurEffect = mEffect;

        if (TextUtils.equals(em.getTitle(), PhotoAPIProxy.getString(R.string.text))) {
            // In the text branch the layout is not switched and performEffect is not called; the
            // text input view handles what happens next.
            getScreenControl().goTextInputEditing(-6);
            showEdittextView();
        } else {
            hideBounceGallery();
            changeLayoutToEffectMode(mEffect, em.getTitle());

            ef.performEffect(mEffect, getScreenControl());//特效入口
            getScreenControl().setmIsAddingText(false);
        }

        // The text accessory flag is hidden only when it exists, text items are present and it is
        // currently visible.
        if (getScreenControl().mTextAccessoryFlag == null) {
        } else {
            if (getScreenControl().getImageControlArrayList().isEmpty()) {
            } else {
                if (getScreenControl().mTextAccessoryFlag.mIsVisible) {
                    getScreenControl().mTextAccessoryFlag.hide();
                }
            }
        }
    }

    /**
     * Looks the text input view up again on every call and forwards its Ok and Cancel to the host
     * callback. The keyboard is requested before the view is shown and brought to front.
     */
    private void showEdittextView() {
        mTextInputView = (TextInputView) mMainView.findViewById(R.id.text_input_view);
        mTextInputView.setmCallback(new TextInputView.ItextViewCallback() {
            @Override
            public void onOk(Bundle bundle) {
                if (mILayoutClickCallback != null) {
                    mILayoutClickCallback.onTextOk(bundle);
                }
            }

            @Override
            public void onCancll() {
                if (mILayoutClickCallback != null) {
                    mILayoutClickCallback.onTextInputCancll();
                }
            }
        });
        mTextInputView.autoShowKayboard();
        mTextInputView.setVisibility(View.VISIBLE);
        mTextInputView.bringToFront();
    }

    /**
     * 美化精选点击 展示二级更多布局
     */
    private void goShowSeniorEffectsView() {
        if (mSeniorLayout == null) {
            mSeniorLayout = (SeniorEffectsLayout) mMainView.findViewById(R.id.image_edit_senior_root_view);
            mSeniorBubble = (ImageView) mMainView.findViewById(R.id.image_edit_senior_bubble);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) mSeniorBubble.getLayoutParams();
            params.rightMargin =
                    mItemWidth / 2 + DisplayUtils.dpToPx(EFFECT_LIST_VIEW_MARGIN) - DisplayUtils
                            .dpToPx(SENIOR_BUBBLE_OFFECT);
            mSeniorBubble.setLayoutParams(params);
        }
        mSeniorLayout.setLayoutController(this);
        showSeniorView();
    }

    /**
     * 展示二级更多布局
     */
    private void showSeniorView() {
        if (mSeniorLayout != null && mSeniorBubble != null) {
            mSeniorLayout.setVisibility(View.VISIBLE);
            mSeniorBubble.setVisibility(View.VISIBLE);
            mIsShowSeniorLayout = true;
            mSeniorLayout.bringToFront();
            mSeniorBubble.bringToFront();
        }
    }

    /**
     * 设置二级固定不可见
     */
    public void hideSeniorView() {
        if (mSeniorLayout != null && mSeniorBubble != null) {
            mSeniorLayout.setVisibility(View.GONE);
            mSeniorBubble.setVisibility(View.GONE);
            mIsShowSeniorLayout = false;
        }
    }

    /**
     * Used by launchEffectView. It enters effect mode before binding listeners and forwards type
     * and id to the four-argument performEffect. Hiding the gallery is left to the caller.
     */
    private void doEffect(final EffectModal em, final String type, final int id) {
        final EffectFactory ef = EffectFactory.getInstance(null);
        mEffect = ef.createEffect(em.getClassName(), em.getTag(), this);

        changeLayoutToEffectMode(mEffect, em.getTitle());

        mOkView.setOnClickListener(new OnOkClickListener(mEffect));
        mCancelView.setOnClickListener(new OnCancelClickListener(mEffect));

        getScreenControl().mCurEffect = mEffect;
        ef.performEffect(mEffect, getScreenControl(), type, id);
    }

    /******************
     * Event Listener *
     ******************/

    private class OnCancelClickListener implements View.OnClickListener {
        private Effect mEffect = null;

        public OnCancelClickListener(final Effect effect) {
            mEffect = effect;
        }

        @Override
        public void onClick(final View v) {
            if (mEffect != null && mEffect.onCancel()) {
                UbcUtils.clickStatistics(mSource, "isCancel");
                // Runs before the branch, so pending text items switch the screen back to
                // text-adding state in both modes.
                setAddingTextState();
                if (mEntryMode == PhotoWonder.SINGLE_FUNCTION_ENTRY_MODE) {
                    ImageEditSdk.getInstance().setResult(2, null);
                    finishActivity();

                } else {
                    mOperationQueue.reset();
                    // In order: leave effect mode, return the layout to menu mode, hand control
                    // back to the screen, detach the undo listener, restore normal size, then
                    // notify the host listener.
                    getScreenControl().setIsInEffectMode(false);
                    changeLayoutToMenuMode();
                    getScreenControl().obtainControl();
                    MosaicUndoRedoLayout mosaicUndoRedoLayout = getMosaicUndoRedoLayout();
                    if (mosaicUndoRedoLayout != null) {
                        mosaicUndoRedoLayout.setOnUndoRedoListener(null);
                    }
                    getScreenControl().getGroundImage().setSize(ImageControl.ImageControlSize.NORMAL_SIZE);

                    if (mOkOrCancelListener != null) {
                        mOkOrCancelListener.onCancel();
                    }

                    if (mIsShowSeniorLayout && mSeniorLayout != null) {
                        showSeniorView();
                    }
                }
            }
        }
    }

    /**
     * If the effect's onOk returns false, the click is ignored. Otherwise the result becomes a new
     * checkpoint. In entry mode 1 the screen stays put and is only marked as needing a save. In
     * every other mode the layout returns to menu mode, just as it does after Cancel.
     */
    private class OnOkClickListener implements View.OnClickListener {
        private Effect mEffect;

        OnOkClickListener(final Effect effect) {
            mEffect = effect;
        }

        @Override
        public void onClick(final View v) {
            if (mEffect != null && mEffect.onOk()) {
                UbcUtils.clickStatistics(mSource, "isOk");

                // The saved flag is cleared before the checkpoint, so the new image counts as
                // unsaved until the next save.
                mOperationQueue.setSavedFlag(false, null);
                mOperationQueue.addCheckPoint(getScreenControl().getGroundImageBitmap());
                getScreenControl().setIsInEffectMode(false);
                getScreenControl().obtainControl();
                setAddingTextState();
                if (mEntryMode == PhotoWonder.SINGLE_FUNCTION_ENTRY_MODE) {
                    if (isSaveEditedImg()) {
                        finishWithSavedUri();
                    }
                    getScreenControl().setIsNeedSave(true);
                } else {
                    // Starts caching a smoothed copy of the new bitmap in the background, outside
                    // entry mode 1 only.
                    LiveSmoothManager.getInstance()
                            .asyncCacheSmoothBitmap(mActivity, getScreenControl().getGroundImageBitmap());
                    // When launched from the filter camera, the next button is relabelled with the
                    // save-as string after the first confirmed effect.
                    if (PhotoWonder.sIsFromFilterCamera) {
                        mNextView.setText(PhotoAPIProxy.getResources().getString(R.string.saveas));
                    }
                    changeLayoutToMenuMode();
                    MosaicUndoRedoLayout mosaicUndoRedoLayout = getMosaicUndoRedoLayout();
                    if (mosaicUndoRedoLayout != null) {
                        mosaicUndoRedoLayout.setOnUndoRedoListener(null);
                    }
                    getScreenControl().getGroundImage().setSize(ImageControl.ImageControlSize.NORMAL_SIZE);

                    if (mOkOrCancelListener != null) {
                        mOkOrCancelListener.onOk();
                    }

                    if (mIsShowSeniorLayout && mSeniorLayout != null) {
                        showSeniorView();
                    }
                }
            }
        }
    }

    /**
     * Toggles the bottom buttons. Tapping the selected button deselects it and hides the gallery.
     * Otherwise the selection becomes exclusive, and the effect button opens the effect menu while
     * the other button shows the gallery. Any exception or OutOfMemoryError ends the editor with
     * the other-error result code.
     */
    private class OnBottomMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {

            try {
                if (view.isSelected()) {
                    view.setSelected(false);
                    hideBounceGallery();
                    return;
                }

                for (int i = 0; i < sBottomMenuButtonIDs.length; ++i) {
                    final View tempView = getBottomMenuItem(sBottomMenuButtonIDs[i]);

                    if (tempView != null) {
                        tempView.setSelected(false);
                    }
                }

                view.setSelected(true);

                if (view.getId() == R.id.effect_button_layout) {
                    clickEffectButtonLayout(ProductType.EFFECT_PORTRAIT, -1);
                } else {
                    showBounceGallery(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ImageEditSdk.getInstance().setResult(ImageEditConstants.RESULT_CODE_OTHER_ERROR, null);
                finishActivity();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ImageEditSdk.getInstance().setResult(ImageEditConstants.RESULT_CODE_OTHER_ERROR, null);
                finishActivity();
            }
        }
    }

    /**
     * Ignores clicks without an item view, and items whose effect class ScreenControl refuses. The
     * "more" entry only toggles the senior panel. Any other entry is logged under its tag, run,
     * and highlighted in the adapter.
     */
    private class OnBounceGalleryItemClickListener implements AdapterView.OnItemClickListener {

        public OnBounceGalleryItemClickListener() {
        }

        @Override
        public void onItemClick(final AdapterView<?> galleryAdapter, final View v, final int position,
                                long id) {
            EffectModal em = (EffectModal) galleryAdapter.getItemAtPosition(position);

            if (v != null) {
                if (getScreenControl().canDoEffect(em.getClassName())) {
                    if (isClickSeniorBtn(em)) {
                        return;
                    }

                    UbcUtils.clickStatistics(mSource, em.getTag());
                    doEffect(em);
                    BounceGalleryAdapter adapter = (BounceGalleryAdapter) galleryAdapter.getAdapter();
                    adapter.setSelectedItem(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * 是否点击了更多
         */
        private boolean isClickSeniorBtn(EffectModal em) {
            if (TextUtils.equals(em.getTitle(),
                    PhotoAPIProxy.getString(R.string.image_edit_more_effect_str))) {
                if (!mIsShowSeniorLayout) {
                    goShowSeniorEffectsView();
                } else {
                    hideSeniorView();
                }
                return true;
            } else {
                if (mIsShowSeniorLayout) {
                    hideSeniorView();
                }
            }
            return false;
        }
    }

    private class OnNextViewClickListener implements View.OnClickListener {

        /**
         * Runs once, when initTopMenu creates the listener. Coming from the filter camera with no
         * watermark or a blank one, the unedited image is marked as saved with no URI.
         */
        public OnNextViewClickListener() {
            Watermark watermark = WatermarkManager.getInstance(getActivity()).getCurrentWatermark();

            if (PhotoWonder.sIsFromFilterCamera) {
                if (watermark == null || watermark.isBlank()) {
                    mOperationQueue.setSavedFlag(true, null);
                }
            }
        }

        @Override
        public void onClick(final View v) {
            if (mActivity == null) {
                return;
            }

            UbcUtils.clickStatistics(mSource, "isSave");
            if (!getScreenControl().getImageControlArrayList().isEmpty()) {
                handleTextEffect(null);
                if (isSaveEditedImg()) {
                    finishWithSavedUri();
                } else {
                    setBackBitmap();
                }
            } else {
                gotoSave(new MainImageControl.OnSaveListener() {

                    @Override
                    public void onSaved(int rst, Uri uri, Object obj) {
                        switch (rst) {
                            case 0:
                                if (mActivity != null && !mActivity.isFinishing() && mProgressDialog != null) {
                                    mProgressDialog.finish();
                                }
                                EditSelctMediaManager.updateEditPicture(uri.getPath());
                                mOperationQueue.setSavedFlag(true, uri);
                                uploadAndJump();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onBackSaved() {
                        uploadAndJump();
                    }
                });
            }
        }
    }

    /**
     * Shows a progress dialog and starts one upload thread for each selected picture that is not
     * yet uploaded. The edited file is used when the picture was edited and has a non-empty edit
     * path; otherwise the original path is parsed. The runnable runs on whichever upload thread
     * completes the set, not on the main thread, or at once when nothing is left to upload.
     */
    public void uploadAndJump() {
        MProgressDialog.show(((FragmentActivity) PhotoAPIProxy.getBaseActivity()), "", "");
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MProgressDialog.dismiss();
                gotoPublishPage(EditSelctMediaManager.uploadedList);
            }
        };
        boolean uploading = false;
        try {
            for (int i = 0; i < EditSelctMediaManager.selctDataList.size(); i++) {
                if (!EditSelctMediaManager.selctDataList.get(i).isHasUpload()) {
                    uploading = true;
                    final EditMediaData editMediaData = EditSelctMediaManager.selctDataList.get(i);
                    Uri uri;
                    if (editMediaData.isHasEdit() && !TextUtils.isEmpty(editMediaData.getEditPath())) {
                        uri = Uri.fromFile(new File(editMediaData.getEditPath()));
                    } else {
                        uri = Uri.parse(editMediaData.getOriginPath());
                    }
                    uploadImag(uri, EditSelctMediaManager.selctDataList.get(i), runnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!uploading) {
            runnable.run();
        }
    }

    /**
     * Draws the text items into a bitmap, puts it on the ground image, clears the text state, and
     * records a checkpoint that will report to the listener.
     */
    private void handleTextEffect(MainImageControl.OnSaveListener listener) {
        Bitmap bm = getScreenControl().getGroundImage().getBitmap();
        Bitmap last_bm = bm;
        bm = getScreenControl().getBitmapHasText(getScreenControl().getImageControlArrayList(), null);

        getScreenControl().getGroundImage().setBitmap(bm);
        // The old bitmap is recycled only when a different object came back, so the bitmap now on
        // screen is never recycled.
        if (last_bm != bm) {
            last_bm.recycle();
            last_bm = null;
        }
        getScreenControl().clearAddingText();
        getScreenControl().setmIsAddingText(false);

        getScreenControl().setIsNeedSave(true);
        mOperationQueue.addCheckPoint(getScreenControl().getGroundImageBitmap(), listener);
    }

    /**
     * With text items, the text is flattened first. The result is then either an existing saved
     * URI or, when saving is off, a Base64 bitmap. Without text, the work goes to goToSaveNoText,
     * which is the only path that saves asynchronously.
     */
    private void gotoSave(MainImageControl.OnSaveListener listener) {
        if (!getScreenControl().getImageControlArrayList().isEmpty()) {
            handleTextEffect(listener);
            if (isSaveEditedImg()) {
                Uri uri = getOperationQueue().getSavedUri();
                if (uri != null) {
                    finishImageProcessed(uri);
                }
            } else {
                setBackBitmap();
            }
        } else {
            goToSaveNoText(listener);
        }
    }

    /**
     * Save
     */
    private void goToSaveNoText(MainImageControl.OnSaveListener listener) {
        if (mOperationQueue.getCurrentCheckpoint() != null
                && mOperationQueue.getCurrentCheckpoint().getSavedUri() != null) {
            if (mOperationQueue.isSaved()) {
                if (mOperationQueue.getSavedUri() != null) {
                    if (listener != null) {
                        listener.onBackSaved();
                    }
                    return;
                }
            }
        }
        if (isSaveEditedImg()) {
            finishWithSavedUri();
            if (getOperationQueue().getCurrentCheckpoint() != null) {
                Uri uri = getOperationQueue().getCurrentCheckpoint().getSavedUri();
                if (uri != null) {
                    handleSavedUri(uri, listener);
                }
            }
        } else {
            setBackBitmap();
        }
    }

    /**
     * When the queue holds a saved URI, it is passed to finishImageProcessed,
     * which makes it the SDK result.
     */
    private void finishWithSavedUri() {
        if (getOperationQueue().getSavedUri() != null) {
            finishImageProcessed(getOperationQueue().getSavedUri());
        }
    }

    /**
     * A null listener is replaced by the default listener. The save runs asynchronously on
     * mActivity only when saving is enabled; otherwise the Base64 bitmap is returned and the
     * editor finishes.
     */
    public void handleSavedUri(Uri uri, MainImageControl.OnSaveListener listener) {
        if (listener == null) {
            listener = initSaveListener();
        }
        if (!isSaveEditedImg()) {
            setBackBitmap();
        } else {
            mProgressDialog = MotuProgressDialog.show(mActivity, R.string.saveas, R.string.pd1);
            new MainImageControl().saveAsync(mActivity, uri, null, listener);
        }
    }

    /**
     * Default save outcome handler. On 0 it records the saved path and marks the queue saved with
     * that URI. On -8, -7 and -1 it shows the IO, memory and unknown failure messages. Any other
     * code is ignored.
     */
    private MainImageControl.OnSaveListener initSaveListener() {
        return new MainImageControl.OnSaveListener() {

            @Override
            public void onSaved(int rst, Uri uri, Object obj) {
                switch (rst) {
                    case 0:
                        if (mActivity != null && !mActivity.isFinishing() && mProgressDialog != null) {
                            mProgressDialog.finish();
                        }
                        EditSelctMediaManager.updateEditPicture(uri.getPath());
                        mOperationQueue.setSavedFlag(true, uri);

                        break;
                    case -8:
                        if (mProgressDialog != null) {
                            mProgressDialog.error(R.string.save_to_local_fail, R.string.save_fail_io);
                        }
                        break;
                    case -7:
                        if (mProgressDialog != null) {
                            mProgressDialog.error(R.string.save_to_local_fail, R.string.save_fail_memory);
                        }
                        break;
                    case -1:
                        if (mProgressDialog != null) {
                            mProgressDialog.error(R.string.save_to_local_fail, R.string.save_fail_unkown);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBackSaved() {

            }
        };
    }


    /**
     * Numbers each upload with its picture's place in the list (from 1) and uploads on a new
     * thread. The JSON result is tagged with that number and with the picture's original path.
     * When the uploaded set is complete, the list is sorted and the runnable runs.
     */
    private void uploadImag(final Uri uri, final EditMediaData editMediaData, final Runnable runnable) {
        final int finalIndex = EditSelctMediaManager.selctDataList.indexOf(editMediaData) + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject =
                        BMUploadImgModule.showAndUploadPic(uri, finalIndex, editMediaData.getOriginPath());
                try {
                    jsonObject.put("index", finalIndex);
                    jsonObject.put("file_path", EditSelctMediaManager.getSelectData(finalIndex - 1).getOriginPath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean complete;
                synchronized (EditSelctMediaManager.class) {
                    EditSelctMediaManager.addUploadedData(jsonObject, editMediaData);
                    // Every thread performs this check after adding its own result, so the runnable
                    // runs on the one thread that finds the set complete.
                    complete = EditSelctMediaManager.isAllHasUpload();
                    if (complete) {
                        EditSelctMediaManager.sortUploadList();
                    }
                }
                if (complete) {
                    runnable.run();
                }
            }
        }).start();

    }

    /**
     * Builds the publish payload bizparams.routerInfo, holding data{imgList, detailData} and url
     * "/publish-note". Null entries are skipped. A missing field in post_result.result throws, and
     * the catch drops the whole jump, clears the uploaded data so that the next try uploads again,
     * and shows a failure toast. A null list does nothing.
     */
    private void gotoPublishPage(final List<JSONObject> uploadInfoArray) {
        if (uploadInfoArray == null) {
            return;
        }
        String detailData = mBundle.getString("detailData");
        try {
            String schemeUrl =
                    "baidumap://map/tls?package=bdmap.search.diyMap&moduleName=thematicMap&popRoot=no&initialProps=";
            JSONArray array = new JSONArray();
            for (int i = 0; i < uploadInfoArray.size(); i++) {
                JSONObject jsonObject = uploadInfoArray.get(i);
                if (jsonObject != null) {
                    JSONObject result = jsonObject.getJSONObject("post_result").getJSONObject("result");
                    String url = result.getString("url");
                    String origin_url = result.getString("origin_url");
                    String pic_id = result.getString("pic_id");
                    int width = result.getInt("width");
                    int height = result.getInt("height");
                    String filePath = jsonObject.optString("file_path");
                    JSONObject item = new JSONObject();
                    item.put("pic_url", url);
                    item.put("pic_id", pic_id);
                    item.put("origin_url", origin_url);
                    item.put("width", width);
                    item.put("height", height);
                    item.put("file_path", filePath);
                    array.put(item);
                }
            }

            JSONObject data = new JSONObject();
            data.put("imgList", array);
            if (!TextUtils.isEmpty(detailData)) {
                // detailData must be valid JSON object text; otherwise the exception ends the
                // method before the link opens.
                data.put("detailData", new JSONObject(detailData));
            }

            JSONObject routerInfo = new JSONObject();
            routerInfo.put("data", data);
            routerInfo.put("url", "/publish-note");

            JSONObject bizParams = new JSONObject();
            bizParams.put("routerInfo", routerInfo);

            JSONObject object = new JSONObject();
            object.put("bizparams", bizParams);
            // 清空
            EditSelctMediaManager.clearUploadedData();
            OpenAPIInvoker.handleOpenApi(schemeUrl + URLEncoder.encode(object.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            EditSelctMediaManager.clearUploadedData();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastMaker.showToastLongMiddle(PhotoAPIProxy.res().getString(
                            R.string.save_fail_unkown));
                }
            });
        }
    }

    /**
     * 是否需要保存编辑后的图片
     */
    private boolean isSaveEditedImg() {
        if (ImageEditSdk.getInstance().getStartData() != null) {
            if (ImageEditSdk.getInstance().getStartData().isSave) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both a live activity reference and a non-null URI; otherwise nothing happens.
     */
    private void finishImageProcessed(Uri uri) {
        if (mActivity != null) {
            if (uri != null) {
                setBackPath(uri);
            }
        }
    }

    /**
     * Returns the URI string as the success result and shows the success toast. It does not finish
     * the activity.
     */
    private void setBackPath(Uri uri) {
        ImageEditSdk.ResultData data = new ImageEditSdk.ResultData();
        data.outputImagePath = uri.toString();
        ImageEditSdk.getInstance().setResult(ImageEditConstants.RESULT_CODE_SUCC, data);
        ToastMaker.showToastLongMiddle(PhotoAPIProxy.res().getString(
                R.string.save_successful));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Encodes the current ground bitmap as Base64 at quality 100, returns it as the success
     * result, and finishes the editor.
     */
    private void setBackBitmap() {
        Bitmap bitmap = getScreenControl().getGroundImageBitmap();
        ImageEditSdk.ResultData data = new ImageEditSdk.ResultData();
        data.bitmapStr = BitmapUtils.imgToBase64(bitmap, 100);
        ImageEditSdk.getInstance().setResult(ImageEditConstants.RESULT_CODE_SUCC, data);
        finishActivity();
    }

    /**
     * Builds a new effect menu on every call. It becomes mEffectMenuLayout only when it was added
     * to the bar. The gallery and strip are hidden in either case.
     */
    private void clickEffectButtonLayout(ProductType productType, int productId) {
        final EffectMenuLayout menuLayout =
                new EffectMenuLayout(mActivity, null, getScreenControl(), productType, productId);

        if (addViewToBarLayout(menuLayout)) {
            mEffectMenuLayout = menuLayout;
        }
        hideBounceGallery();
    }

    /**
     * Adds the view pinned bottom-center in the bar. Returns false, adding nothing, when the bar
     * was never found.
     */
    private boolean addViewToBarLayout(final View viewTobeAdded) {
        if (mBarLayout != null) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mBarLayout.addView(viewTobeAdded, params);
            return true;
        }
        return false;

    }

    /**
     * Get image edit option menu adapter by bottom menu button ID.
     *
     * @param btnId Bottom menu button ID
     * @return Adapter of image edit option menu
     */
    private BounceGalleryAdapter getBounceGalleryAdapter(final int btnId) {
        BounceGalleryAdapter adapter = null;

        if (btnId == R.id.edit_button_layout) {
            adapter = new BounceGalleryAdapter(mActivity, R.array.edit_catelog_conf, getScreenControl());
        }

        return adapter;
    }

    /**
     * Same mapping as the int overload, keyed by the view's id.
     */
    private BounceGalleryAdapter getBounceGalleryAdapter(final View bottomButton) {
        BounceGalleryAdapter adapter = null;

        if (bottomButton.getId() == R.id.edit_button_layout) {
            adapter = new BounceGalleryAdapter(mActivity, R.array.edit_catelog_conf, getScreenControl());
        }

        return adapter;
    }

    /**
     * Each item's width splits the screen minus 15dp on each side evenly across the entries. At
     * 1080 px wide and 3x density with 5 entries, that is (1080 - 90) / 5 = 198 px. The adapter's
     * count is the divisor, so it must hold at least one entry.
     */
    public void showBounceGallery(final int btnId) {
        final BounceGalleryAdapter adapter = getBounceGalleryAdapter(btnId);

        // Nothing to do for buttons without an option menu
        if (adapter == null) {
            return;
        }

        int dpScreeWidth = ScreenInfo.getScreenWidth(mActivity);

        mItemWidth = (dpScreeWidth - DisplayUtils.dpToPx(EFFECT_LIST_VIEW_MARGIN) * 2) / adapter.getCount();
        adapter.setItemWidth(mItemWidth);

        mBounceGallery.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // In entry mode 1 the gallery is filled but stays hidden.
        setBounceGalleryVisibility();

        final OnBounceGalleryItemClickListener m_onBounceGalleryItemClickListener =
                new OnBounceGalleryItemClickListener();
        mBounceGallery.setOnItemClickListener(m_onBounceGalleryItemClickListener);

        // The layout selected is edit menu list
        if (btnId == R.id.edit_button_layout) {
            final View editMenu = getBottomMenuItem(R.id.edit_button_layout);

            if (editMenu != null) {
                editMenu.setSelected(true);
            }
        }
    }

    private void setBounceGalleryVisibility() {
        if (mEntryMode == PhotoWonder.SINGLE_FUNCTION_ENTRY_MODE) {
            mBounceGallery.setVisibility(View.GONE);
        } else {
            mBounceGallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the int overload, this one animates the gallery in, spaces items with a divider
     * computed for 58dp items across the screen minus 10dp, and always shows the gallery whatever
     * the entry mode. It leaves mItemWidth unchanged.
     */
    public void showBounceGallery(final View v) {
        final BounceGalleryAdapter adapter = getBounceGalleryAdapter(v);

        // Nothing to do for buttons without an option menu
        if (adapter == null) {
            return;
        }

        Animations.startGalleryAnimation(v.getContext(), mBounceGallery);

        int galleryPadding = DisplayUtils.calculateHorizontalListDividerWidth(DisplayUtils.dpToPx(58),
                ScreenInfo.getScreenWidth(mActivity) - DisplayUtils.dpToPx(10));
        mBounceGallery.setDividerWidth(galleryPadding);
        mBounceGallery.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mBounceGallery.setVisibility(View.VISIBLE);

        final OnBounceGalleryItemClickListener m_onBounceGalleryItemClickListener =
                new OnBounceGalleryItemClickListener();
        mBounceGallery.setOnItemClickListener(m_onBounceGalleryItemClickListener);

        // The layout selected is edit menu list
        if (v.getId() == R.id.edit_button_layout) {
            final View editMenu = getBottomMenuItem(R.id.edit_button_layout);

            if (editMenu != null) {
                editMenu.setSelected(true);
            }
        }
    }

    /**
     * Redraws only while the gallery is visible. The adapter is assumed to be a
     * BounceGalleryAdapter.
     */
    public void refreshBounceGallery() {
        if (mBounceGallery != null && mBounceGallery.getVisibility() == View.VISIBLE) {
            BounceGalleryAdapter b = (BounceGalleryAdapter) mBounceGallery.getAdapter();
            b.notifyDataSetChanged();
        }
    }

    /**
     * One listener instance is shared by both bottom buttons; it tells them apart by view id.
     */
    private void registerClickListenerForBottomMenuLayout() {
        final OnBottomMenuClickListener m_onBottomMenuClickListener = new OnBottomMenuClickListener();

        for (int i = 0; i < sBottomMenuButtonIDs.length; ++i) {
            // Register listener for event: Click
            getBottomMenuItem(sBottomMenuButtonIDs[i]).setListener(m_onBottomMenuClickListener);
        }
    }

    /**
     * 点击别的view 二级隐藏
     */
    public void handleTouchView(MotionEvent event) {
        if (mSeniorLayout != null) {
            if (event != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Rect rect = new Rect();
                    mSeniorLayout.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) event.getRawX(), (int) event.getRawY())
                            && mSeniorLayout.getVisibility() == View.VISIBLE) {
                        hideSeniorView();
                    }
                }
            }
        }
    }

    /**
     * The bounce gallery is hidden together with the bottom gallery, under the bottom gallery's
     * null check. The top menu and the senior panel are not changed here.
     */
    private void hideAllLayout() {
        if (mTopBarLayout != null) {
            mTopBarLayout.setVisibility(View.GONE);
        }

        if (mMosaicUndoRedoLayout != null) {
            mMosaicUndoRedoLayout.setVisibility(View.GONE);
        }

        if (mBottomGallery != null) {
            mBottomGallery.setVisibility(View.GONE);
            mBounceGallery.setVisibility(View.GONE);
        }
        if (mSelectRc != null) {
            mSelectRc.setVisibility(View.GONE);
        }

        if (mCurrentMenuLayout != null) {
            mCurrentMenuLayout.setVisibility(View.GONE);
        }

        if (mEffectMenuLayout != null) {
            mEffectMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever turns the adding-text state on, and only when text items exist; nothing here turns
     * it off.
     */
    private void setAddingTextState() {
        if (!getScreenControl().getImageControlArrayList().isEmpty()) {
            getScreenControl().setmIsAddingText(true);
        }
    }

    public void setOkOrCancelListener(OkOrCancelListener listener) {
        mOkOrCancelListener = listener;
    }

    public OkOrCancelListener getOkOrCancelListener() {
        return mOkOrCancelListener;
    }

    /**
     * 退出界面 销毁表情输入widget
     */
    public void destroyView() {
        if (mTextInputView != null) {
            mTextInputView.destroy();
        }
    }

    /**
     * Notified only outside entry mode 1, after the layout has already returned to menu mode.
     */
    public interface OkOrCancelListener {
        void onOk();

        void onCancel();
    }
}
