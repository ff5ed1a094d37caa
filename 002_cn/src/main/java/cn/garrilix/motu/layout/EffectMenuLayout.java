/*
 * Builds the filter-effect menu: a horizontal gallery of filter thumbnails for one product
 * category, a hidden alpha DegreeBarLayout, and touch handling for a compare button. The
 * five-argument constructor needs a ScreenControl; it takes the LayoutController from it, moves
 * the preview image view into the screen's RelativeLayout, and loads the first category through
 * changeEffect. Category tabs call onIndexClick, and gallery taps go through onItemClick to
 * performEffect, which hands the chosen filter to LayoutController.doEffect. mDefaultProductID
 * carries the product to reselect across adapter rebuilds, and mAlpahMap keeps per-key alpha
 * values for callers.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.actionlib.ImageFilterGalleryAdapter;
import cn.garrilix.motu.effectlib.EffectModal;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.utils.DisplayUtils;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.ScreenInfo;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.HashMap;

public class EffectMenuLayout extends RelativeLayout implements BottomSelectorView.OnSelectorClickedListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Indexed in parallel with mTypes; the constructor may replace the last entry depending on the
     * API level.
     */
    private final int[] effectArrayList = new int[] {
        R.array.effect_ren_xiang_conf, R.array.effect_jingdian_conf, R.array.effect_qing_jing_conf,
        R.array.effect_yi_shu_conf_50};

    /**
     * The index passed to onIndexClick selects from this array, so its order must match the order
     * of the category tabs.
     */
    private final ProductType[] mTypes = new ProductType[] { ProductType.EFFECT_PORTRAIT,
            ProductType.EFFECT_CLASSIC,
            ProductType.EFFECT_SCENE,
            ProductType.EFFECT_ART };
    private ProductType mCurrentType = null;
    /**
     * A value of -1 means no product is preselected, so the original effect is applied once the
     * thumbnails load.
     */
    private int mDefaultProductID = -1;
    private Context mContext;
    private View myView;

    ImageFilterGalleryAdapter mCurrentAdapter = null;
    private HorizontalListView mBounceGallery;
    public DegreeBarLayout mAlphaBar;
    private ImageControl mPreviewView;
    private String mPreTopBarTitle = "";
    private HashMap<String, Integer> mAlpahMap;
    private ScreenControl mScreenControl;

    private LayoutController mLayoutController;

    /**
     * Only calls super; the fields stay unset, so the menu is built only by the five-argument
     * constructor.
     */
    public EffectMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Deprecated
    public EffectMenuLayout(Context context, AttributeSet attrs,
                            ScreenControl screenControl) {
        // Defaults to the portrait category with no preselected product.
        this(context, attrs, screenControl, ProductType.EFFECT_PORTRAIT,
                -1);
    }

    public EffectMenuLayout(Context context, AttributeSet attrs, ScreenControl screenControl, ProductType productType, int productId) {
        this(context, attrs);
        // On API 19 or lower the art category uses the other config array; the array is an
        // instance field, so the change affects only this menu.
        if(Build.VERSION.SDK_INT  <= 19   ){
            effectArrayList[3] = R.array.effect_yi_shu_conf;
        }
        mContext = context;
        mScreenControl = screenControl;
        mLayoutController = screenControl.getLayoutController();
        // 初始化类型与参数
        mCurrentType = productType;
        mDefaultProductID = productId;

        LayoutInflater layoutInflater = PhotoAPIProxy.getInflater();

        myView = layoutInflater.inflate(R.layout.effect_menu_layout, this);

        mBounceGallery = (HorizontalListView) myView
                .findViewById(R.id.effect_menu_gallery);
        mBounceGallery.setIsFilterView(true);
        ((BottomSelectorView) myView.findViewById(R.id.effect_menu)).setOnItemClickListener(this);
        myView.findViewById(R.id.effect_compare).setOnTouchListener(this);
        mAlphaBar = (DegreeBarLayout) myView
                .findViewById(R.id.effect_alpha_seekbar);
        mAlphaBar.setVisibility(View.GONE);
        // The preview view is detached from its current parent and re-added to the screen's
        // RelativeLayout, hidden until switchOriginalView(false) shows it.
        mPreviewView = mScreenControl.getPreviewImage();
        if (mPreviewView != null && mPreviewView.getImageView() != null) {
            ViewGroup viewGroup = (ViewGroup) mPreviewView.getImageView()
                    .getParent();
            if (viewGroup != null)
                viewGroup.removeView(mPreviewView.getImageView());
            mScreenControl.getRelativeLayout().addView(
                    mPreviewView.getImageView());
            mPreviewView.getImageView().setVisibility(View.GONE);
        }

        if (mPreviewView != null) {
            // Moving and zooming are turned off on the preview while this menu is in use.
            mPreviewView.setFlagMove(false);
            mPreviewView.setFlagZoom(false);
        }

        // The map is created only here, which is why getAlpha and setAlpha check it for null.
        mAlpahMap = new HashMap<String, Integer>();

        for (int i = 0; i < mTypes.length; i++) {
            mTypes[i].equals(mCurrentType);
        }

        try {
            changeEffect(mDefaultProductID, mCurrentType);
        } catch (Exception e) {

        }
    }

    public HorizontalListView getBounceGallery() {
        return mBounceGallery;
    }


    public void showAlphaBar(boolean show) {
        if (show)
            this.mAlphaBar.setVisibility(View.VISIBLE);
        else
            this.mAlphaBar.setVisibility(View.GONE);
    }

    public void setAlphaText(int alpha) {

    }

    public ImageControl getPreviewView() {
        return mPreviewView;
    }

    /**
     * Returns the stored value only when the key is present; for example, getAlpha("x", 80) with
     * no "x" entry returns 80.
     */
    public Integer getAlpha(String label, int defaultAlpha) {
        if ((this.mAlpahMap != null)
                && (this.mAlpahMap.containsKey(label))) {
            return this.mAlpahMap.get(label);
        }
        return defaultAlpha;
    }

    public void setAlpha(String label, Integer alpha) {
        if (this.mAlpahMap != null) {
            this.mAlpahMap.put(label, alpha);
        }
    }

    /**
     * Tapping the category already shown does nothing. Switching clears mDefaultProductID so the
     * new category opens with the original effect rather than a stale product. The method always
     * reports the click as handled.
     */
    public boolean onIndexClick(int index) {

        if (!mTypes[index].equals(mCurrentType)) {
            mDefaultProductID = -1;
            changeEffect(-1, mTypes[index]);
        }
        return true;
    }

    /**
     * Returns early when there is no ScreenControl or ground image. Otherwise it builds a new
     * adapter for the category and sets a load listener. When the thumbnails finish, that listener
     * hides the alpha bar after a download, applies either the original effect or the default
     * product, clears the effect button's selection in the bottom menu, and opens the
     * SmoothSkinProcessor cache.
     */
    private void changeEffect(int productID, ProductType type) {
        if (mScreenControl == null
                || mScreenControl.getGroundImage() == null)
            return;

        mCurrentType = type;


        for (int i = 0; i < mTypes.length; i++) {
            mTypes[i].equals(mCurrentType);
        }

        mCurrentAdapter = new ImageFilterGalleryAdapter(mContext,
                mCurrentType, mScreenControl);

        mCurrentAdapter
                .setListener(new ImageFilterGalleryAdapter.OnLoadFinishListenerListener() {
                    @Override
                    public void onThumbnailsLoaded(boolean isDownload) {
                        // 重置透明度Bar相关设置
                        if (isDownload)
                            showAlphaBar(false);

                        if (mDefaultProductID < 0) {
                            showOriginalEffect();
                        } else {
                            // Simulates a gallery tap at the default product's position;
                            // onItemClick reads only the position, so the null view and the id
                            // passed here are not used.
                            onItemClick(mBounceGallery, null, mCurrentAdapter
                                    .getPositionByID(mDefaultProductID), mDefaultProductID);
                        }
                        mLayoutController.getBottomMenuLayout().findViewById(R.id.effect_button_layout).setSelected(false);
                        SmoothSkinProcessor.openCache();
                    }
                });

        int itemWidth = DisplayUtils.dpToPx(50.0F);
        final int screenWidth = ScreenInfo.getScreenWidth();
        int divider = DisplayUtils.calculateHorizontalListDividerWidth(itemWidth, screenWidth);
        Log.i("wangcaihua", "wangcaihua divider:" + divider);
        mBounceGallery.setDividerWidth(divider);
        // The listener is set again on every rebuild; taps land in onItemClick below.
        mBounceGallery.setAdapter(mCurrentAdapter);
        mBounceGallery.setOnItemClickListener(this);

        mCurrentAdapter.notifyDataSetChanged();
    }


    /**
     * The press and release (or cancel) on the compare view show and then hide the original. Returning true
     * consumes every event on any view this listener is attached to.
     */
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.effect_compare) {
                switchOriginalView(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (view.getId() == R.id.effect_compare) {
                switchOriginalView(false);
            }
        }

        return true;
    }

    /**
     * Passing true hides the preview image view, saves the current top-bar title and shows the
     * original-picture title; passing false shows the preview again and restores the saved title.
     * A release without an earlier press restores the initial empty title.
     */
    private void switchOriginalView(boolean isOriginal) {

        if (isOriginal) {
            mPreviewView.getImageView().setVisibility(View.GONE);
        } else {
            mPreviewView.getImageView().setVisibility(View.VISIBLE);
        }

        if (isOriginal) {
            mPreTopBarTitle = mLayoutController.getTopBarTitle().toString();
            mLayoutController.setTopBarTitle(R.string.yuan_tu);
        } else {
            mLayoutController.setTopBarTitle(mPreTopBarTitle);
        }

    }

    /**
     * Taps on missing items are ignored, and so are taps on filters whose isUsedMode is false.
     */
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        ImageFilters filter = mCurrentAdapter.getItem(position);

        if(filter == null){
            return;
        }
        if (!filter.isUsedMode())
            return;

        performEffect(filter, position);


    }

    /**
     * Stores the filter's product id so a later rebuild reselects it, applies the effect, then
     * highlights the tapped position and redraws the gallery.
     */
    private void performEffect(final ImageFilters filter, int position) {
        mDefaultProductID = filter.getProductId();
        mLayoutController.doEffect(filter);

        mCurrentAdapter.setSelectedItem(position);
        mCurrentAdapter.notifyDataSetChanged();

    }

    /**
     * When the category is the same and productId is 0 or less, the existing adapter is refreshed;
     * otherwise the category is rebuilt and reselects productId. For example, (EFFECT_ART, 0)
     * while art is shown only refreshes, but (EFFECT_ART, 12) rebuilds and selects product 12
     * after the thumbnails load.
     */
    public void updateAdapter(final ProductType type, final int productId) {
        if(type == mCurrentType && productId <= 0 && mCurrentAdapter != null){
            mCurrentAdapter.refresh();
        } else {
            mDefaultProductID = productId;
            changeEffect(productId, type);
        }
    }

    /**
     * Applies a synthetic EffectModal labelled with the original-picture string through the same
     * doEffect path that real filters use.
     */
    private void showOriginalEffect() {
        final EffectModal filter = new EffectModal(
                mLayoutController.getActivity().getResources().getString(R.string.yuan_tu),
                "OneKeyOriginalEffect", "Orignal");
        mLayoutController.doEffect(filter);
    }
}
