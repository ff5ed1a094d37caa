/*
 * Builds the effect menu: a bottom selector of four effect categories, a horizontal gallery of
 * filters for the chosen category, an opacity bar with its percentage label, and a press-and-hold
 * compare button. The full constructor inflates the layout, attaches a preview image that cannot
 * move or zoom to the screen's layout, and calls changeEffect. changeEffect installs a new gallery
 * adapter for the category, and when its thumbnails load it applies either the original image or
 * the remembered product. Clicking a gallery item applies its filter through the layout
 * controller, or starts its download first. Opacity per product ID is kept in a map that is read
 * and written through getAlpha and setAlpha.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.actionlib.ImageFilterGalleryAdapter;
import cn.garrilix.motu.effectlib.CustomOneKeyFilter;
import cn.garrilix.motu.effectlib.EffectFactory;
import cn.garrilix.motu.effectlib.EffectModal;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.BottomItemLayout;
import cn.garrilix.motu.layout.BottomSelectorView;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.VerticalDegreeBarLayout;
import cn.garrilix.motu.material.activity.widget.MaterialItemWidget;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.material.widget.MaterialFilterIconWidget;
import cn.garrilix.motu.utils.DisplayUtils;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.ScreenInfo;
import cn.garrilix.motu.utils.SettingUtil;

import java.util.HashMap;

/**
 * 特效主菜单
 * 
 */
public class EffectMenuLayout extends RelativeLayout implements
		BottomSelectorView.OnSelectorClickedListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private Context mContext;
	/**
	 * Supplies the ground image, the preview image and the layout controller; it stays null when
	 * only the two-argument constructor runs, and then changeEffect returns without doing
	 * anything.
	 */
	private ScreenControl mScreenControl;
	private LayoutController mLayoutController;

	private View  myView;
	private BottomSelectorView mBottomSelectorView;
	private  HorizontalListView mBounceGallery;
	public VerticalDegreeBarLayout mAlphaBar;
	private TextView mAlphaTxt;
	private TextView mCompareBtn;

	// 特效预览界面
	private ImageControl mPreviewView;

	// 会保存每个ProductID对应的Alpha：map(ProductID -> Alpha)
	private HashMap<String, Integer> mAlpahMap;

	// 人像、精典、情景、艺术
	private final int effectArrayList[] = new int[] {
			R.array.effect_ren_xiang_conf, R.array.effect_jingdian_conf,
			R.array.effect_qing_jing_conf, R.array.effect_yi_shu_conf_50 };

	// 底部选择栏中各项对应的特效类型
	private final ProductType mTypes[] = new ProductType[] { ProductType.EFFECT_PORTRAIT,
			ProductType.EFFECT_CLASSIC, ProductType.EFFECT_SCENE, ProductType.EFFECT_ART };

	// 当前活动中的列表类型
	private ProductType mCurrentType = null;

	/**
	 * Product to select once thumbnails load; any negative value means the original image is
	 * shown. It is reset to -1 on a category switch and set by performEffect to the last applied
	 * product, so a reload selects it again.
	 */
	private int mDefaultProductID = -1;
	// Adapter of gallery
	ImageFilterGalleryAdapter mCurrentAdapter = null;

	// 按下对比按钮前的标题
	private String mPreTopBarTitle = "";

	public EffectMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public EffectMenuLayout(Context context, AttributeSet attrs,
			ScreenControl screenControl) {
		// Opens on the portrait category with no default product, so the original image is shown
		// first.
		this(context, attrs, screenControl, ProductType.EFFECT_PORTRAIT, -1);
	}

	/**
	 * 根据特效类型和默认ProductID生成特效列表.
	 * 
	 * @param context
	 * @param attrs
	 * @param screenControl
	 * @param initType
	 * @param defaultProductID
	 */
	public EffectMenuLayout(Context context, AttributeSet attrs,
			ScreenControl screenControl, ProductType initType,
			int defaultProductID) {
		this(context, attrs);

		// On KitKat (API 19) and below, the fourth (art) entry of this instance's array is
		// replaced with a different configuration.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            effectArrayList[3] = R.array.effect_yi_shu_conf;
        }

		mContext = context;
		mScreenControl = screenControl;
		mLayoutController = screenControl.getLayoutController();

		mCurrentType = initType;
		mDefaultProductID = defaultProductID;

		// 从外部读取特效列表XML
		LayoutInflater.from(context);
		myView = PhotoAPIProxy.getInflater().inflate(R.layout.effect_menu_layout, this);

		mBottomSelectorView = (BottomSelectorView) myView.findViewById(R.id.effect_menu);
		mBottomSelectorView.setOnItemClickListener(this);

		mBounceGallery = (HorizontalListView) myView.findViewById(R.id.effect_menu_gallery);

		mAlphaBar = (VerticalDegreeBarLayout) myView.findViewById(R.id.effect_alpha_seekbar);
		mAlphaBar.setVisibility(View.GONE);

		mAlphaTxt = (TextView) myView.findViewById(R.id.effect_alpha_textview);
		mAlphaTxt.setVisibility(View.GONE);

		mCompareBtn = (TextView) myView.findViewById(R.id.effect_compare);
		mCompareBtn.setOnTouchListener(this);
		mCompareBtn.setVisibility(View.INVISIBLE);

		// The preview image is added to the screen's own layout, not to this menu, and starts
		// hidden; pressing the compare button hides it and releasing the button shows it.
		mPreviewView = mScreenControl.getPreviewImage();
		mScreenControl.getRelativeLayout().addView(mPreviewView.getImageView());
		mPreviewView.getImageView().setVisibility(View.GONE);
		mPreviewView.setFlagMove(false);
		mPreviewView.setFlagZoom(false);

		mAlpahMap = new HashMap<String, Integer>();

		// Highlights the selector entry matching initType; changeEffect repeats this, but only
		// after confirming a ground image exists.
		for (int x = 0; x < mTypes.length; x++) {
			if (mTypes[x].equals(mCurrentType)) {
				mBottomSelectorView.setSelectedItem(x);
			}
		}
		changeEffect(mDefaultProductID, mCurrentType);
	}
	public HorizontalListView getBounceGallery(){
		return mBounceGallery;
	}
	/**
	 * Shows or hides the bar, the label and the compare button together; hiding uses GONE, while
	 * the constructor starts the compare button INVISIBLE, so it keeps its space until the first
	 * hide.
	 */
	public void showAlphaBar(boolean isShow) {
		if(isShow){
			mAlphaBar.setVisibility(View.VISIBLE);
			mAlphaTxt.setVisibility(View.VISIBLE);
			mCompareBtn.setVisibility(View.VISIBLE);
		}else{
			mAlphaBar.setVisibility(View.GONE);
			mAlphaTxt.setVisibility(View.GONE);
			mCompareBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The value is shown as given with a percent sign, e.g. 75 becomes "75%"; no range is enforced
	 * here.
	 */
	public void setAlphaText(int value) {
		mAlphaTxt.setText(value + "%");
	}

	public ImageControl getPreviewView() {
		return mPreviewView;
	}
	
	/**
	 * 根据Effect ProductID 返回保存的alpha，DEFAULT_ALPHA_VALUE为默认值
	 * 
	 * @param ProductID
	 * @return
	 */
	public Integer getAlpha(String ProductID, int DEFAULT_ALPHA_VALUE) {
		// Keys are the product ID strings written by setAlpha; changeEffect never clears the map,
		// so saved values last across category switches for the life of this menu.
		if (mAlpahMap != null && mAlpahMap.containsKey(ProductID)) {
			return mAlpahMap.get(ProductID);
		}
		return DEFAULT_ALPHA_VALUE;
	}

	/**
	 * 设置effect alpha，key为Effect ProductID
	 * 
	 * @param key
	 * @param value
	 */
	public void setAlpha(String key, Integer value) {
		if (mAlpahMap != null) {
			mAlpahMap.put(key, value);
		}
	}

	@Override
	public boolean onIndexClick(int item) {
		// The gallery is rebuilt only when a different category is tapped, with the default
		// product cleared so the original image is shown; tapping the current category changes
		// nothing, and true is always returned.
		if (mTypes[item].equals(mCurrentType) == false) {
			mDefaultProductID = -1;
			changeEffect(-1, mTypes[item]);
		}
		return true;
	}

	/**
	 * When the art or scene category is current and its "new" flag is still unseen, the flag is
	 * marked seen and the dot at the current loop index is cleared. Once both flags are seen, the
	 * effect button in the bottom menu loses its "new" badge.
	 */
	private void updateRedPoints(){
		for (int ii = 0; ii < mTypes.length; ii++) {
	        if (mCurrentType.equals(ProductType.EFFECT_ART)
	                && !SettingUtil.getFunctionNewShowed(mContext
	                        .getString(R.string.func_name_effect_shui_mo))) {
	            
	            SettingUtil.setFunctionNewShowed(
	                    mContext.getString(R.string.func_name_effect_shui_mo), true);
	            mBottomSelectorView.setRedPoint(ii, false);
	            if(SettingUtil.getFunctionNewShowed(mContext.getString(R.string.func_name_effect_xian_jian)) && SettingUtil.getFunctionNewShowed(mContext
	                    .getString(R.string.func_name_effect_shui_mo))){
	                View bottomMenuView = mLayoutController.getBottomMenuLayout();
	                BottomItemLayout item = (BottomItemLayout) bottomMenuView
	                        .findViewById(R.id.effect_button_layout);
	                item.setNew(false);
	            }
	        }

	        if (mCurrentType.equals(ProductType.EFFECT_SCENE) && !SettingUtil
	                    .getFunctionNewShowed(mContext.getString(R.string.func_name_effect_xian_jian))) {

	            SettingUtil.setFunctionNewShowed(mContext
	                    .getString(R.string.func_name_effect_xian_jian), true);
	            mBottomSelectorView.setRedPoint(ii, false);
	            if(SettingUtil.getFunctionNewShowed(mContext.getString(R.string.func_name_effect_xian_jian)) && SettingUtil.getFunctionNewShowed(mContext
	                    .getString(R.string.func_name_effect_shui_mo))){
	                View bottomMenuView = mLayoutController.getBottomMenuLayout();
	                BottomItemLayout item = (BottomItemLayout) bottomMenuView
	                        .findViewById(R.id.effect_button_layout);
	                item.setNew(false);
	            }
	        }
	        
	        // Because the flags may have been set just above, the art and scene dots are
	        // recomputed from the stored flags: each dot shows exactly while its flag is unseen.
	        if (mTypes[ii].equals(ProductType.EFFECT_ART)) {
	            if(SettingUtil
	                    .getFunctionNewShowed(mContext.getString(R.string.func_name_effect_shui_mo))){
	                mBottomSelectorView.setRedPoint(ii, false);
	            } else {
	                mBottomSelectorView.setRedPoint(ii, true);
	            }
	        }
	        
	        if (mTypes[ii].equals(ProductType.EFFECT_SCENE)) {
	            if(SettingUtil
	                    .getFunctionNewShowed(mContext.getString(R.string.func_name_effect_xian_jian))){
	                mBottomSelectorView.setRedPoint(ii, false);
	            } else {
	                mBottomSelectorView.setRedPoint(ii, true);
	            }
	        }
	    }
	}
	
	/**
	 * Switches the gallery to typeID by highlighting the selector entry, refreshing the red dots
	 * and installing a fresh adapter. The product to select again is read from the field
	 * mDefaultProductID when loading finishes, which is why onIndexClick and updateAdapter set
	 * that field before calling.
	 */
	private void changeEffect(int defaultProductID, ProductType typeID) {		
		// Without a ground image there is nothing to filter, so the current category and the
		// gallery stay as they are.
		if (mScreenControl == null || mScreenControl.getGroundImage() == null) {
			return;
		}
        mCurrentType = typeID;
        for (int ii = 0; ii < mTypes.length; ii++) {
            if (mTypes[ii].equals(mCurrentType)) {
                mBottomSelectorView.setSelectedItem(ii);
            }
        }
        updateRedPoints();
		mCurrentAdapter = new ImageFilterGalleryAdapter(mContext, mCurrentType, mScreenControl);
		mCurrentAdapter.setListener(new ImageFilterGalleryAdapter.OnLoadFinishListenerListener() {
			@Override
			public void onThumbnailsLoaded(boolean isSuccess) {
				// When loading succeeds, the opacity bar, the label and the compare button are
				// hidden.
				if (isSuccess) {
					showAlphaBar(false);
				}

				// 第一次打开特效、切换特效列表后，重置ProductID为-1，默认使用原图
				if (mDefaultProductID < 0) {
					showOriginalEffect();
				} else {
					// Applies the remembered product again by finding its gallery position and
					// passing it through onItemClick without an item view.
					onItemClick(mBounceGallery, null,
							mCurrentAdapter.getPositionByID(mDefaultProductID),
							mDefaultProductID);
				}

				// Clears the selected state of the effect button in the bottom menu after loading.
				mLayoutController.getBottomMenuLayout()
						.findViewById(R.id.effect_button_layout).setSelected(false);

                //open cache 
		SmoothSkinProcessor.openCache();
			}
		});
		
        // The spacing between gallery items is computed from a 50 dp item width and the screen
        // width.
        final int dividerWidth = DisplayUtils.calculateHorizontalListDividerWidth(DisplayUtils.dpToPx(50.0f),
                ScreenInfo.getScreenWidth());
        mBounceGallery.setDividerWidth(dividerWidth);
        // The item click listener is set to this menu, so taps come back to onItemClick, which
        // reads the adapter installed here.
        mBounceGallery.setAdapter(mCurrentAdapter);
		mBounceGallery.setOnItemClickListener(this);
		mCurrentAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Holding the compare button shows the original: ACTION_DOWN hides the preview image and
		// sets the top bar title to the original-image string, and ACTION_UP or ACTION_CANCEL
		// restores both.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int viewId = view.getId();
			
			if (viewId == R.id.effect_compare) {
				switchOriginalView(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			int viewId = view.getId();
			
			if (viewId == R.id.effect_compare) {
				switchOriginalView(false);
			}
		}
		
		// Returning true consumes every event, so this view receives the whole gesture.
		return true;
	}

	private void switchOriginalView(boolean status) {
		if (status) {
			mPreviewView.getImageView().setVisibility(View.GONE);
		} else {
			mPreviewView.getImageView().setVisibility(View.VISIBLE);
		}

		if (status) {
			// The current title is saved before it is replaced and is restored from
			// mPreTopBarTitle on release.
			mPreTopBarTitle = mLayoutController.getTopBarTitle().toString();
			mLayoutController.setTopBarTitle(R.string.yuan_tu);
		} else {
			mLayoutController.setTopBarTitle(mPreTopBarTitle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {
	    // Tapping position 0 asks the layout controller to hide the material entrance.
	    if (position == 0) {
	        mLayoutController.shouldHideMaterialEntrance();
	    }
	    final ImageFilters imgFilter = mCurrentAdapter.getItem(position);
		if (imgFilter == null)
			return;

		// A filter that is already usable is applied at once; otherwise, if the item's tagged
		// widget is a MaterialFilterIconWidget, a download starts and the filter is applied when
		// it finishes.
		if (imgFilter.isUsedMode()) {
			performEffect(imgFilter, position);
			return;
		}
		View tagView = (View)v.getTag(R.id.material_item_widget);
		if(tagView instanceof MaterialFilterIconWidget)
		{
			MaterialFilterIconWidget downLoadFilterWidget = (MaterialFilterIconWidget) tagView;
			downLoadFilterWidget.setDownloadFinishListener(new MaterialItemWidget.OnMaterialDownloadFinishListener() {

				@Override
				public void downloadFinish(ProductInformation productInformation) {
					// After the download the filter is re-parsed, switched to CustomOneKeyFilter
					// and given an icon made from the current image, and then applied.
					imgFilter.reparse();
					imgFilter.setmClassName("CustomOneKeyFilter");
					imgFilter.setmDataBitmap(createIconBitmap(imgFilter));
					performEffect(imgFilter, position);
				}
			});
			downLoadFilterWidget.onClickEvent(false);
		}
		
	}
	
	// NOTE icon样式
	private Bitmap createIconBitmap(ImageFilters imgFilter) {
		// Scales the ground image so its shorter side equals bound, crops the centred square, runs
		// the filter's icon effect on it and rounds the corners with radius 8. For example, with
		// bound 100 and a 400x300 image, the width becomes 133, the height 100 and x = 16, so the
		// square spans x 16 to 116.
		if(imgFilter == null) {
			return null;
		}
		int bound = PhotoAPIProxy.getResources().getDimensionPixelSize(R.dimen.bottom_effect_icon_bound);
		Bitmap res;
		Bitmap curImage = mScreenControl.getGroundImageBitmap();
		int x = 0, y = 0;
		int curWidth = curImage.getWidth(), curHeight = curImage.getHeight();
		if(curWidth < curHeight) {
			curHeight = (int) (1.0f * curHeight * bound / curWidth);
			curWidth = bound;
			
			y = (curHeight - curWidth) / 2;
		} else {
			curWidth = (int) (1.0f * curWidth * bound / curHeight);
			curHeight = bound;
			
			x = (curWidth - curHeight) / 2;
		}
		Bitmap temp = Bitmap.createScaledBitmap(curImage, curWidth, curHeight, true);
		// The crop happens only when the scaled image is larger than the square beyond the offset;
		// a square source, e.g. 300x300 scaled to 100x100, is used as it is.
		if(bound + x < temp.getWidth() || bound + y < temp.getHeight()) {
			res = Bitmap.createBitmap(temp, x, y, bound, bound);
		} else {
			res = temp;
		}
		// Takes the top-left bound-by-bound region, which covers the whole of res when res is
		// already square.
		Bitmap srcImage = Bitmap.createBitmap(res, 0, 0, bound, bound);
		
		CustomOneKeyFilter effectObject = (CustomOneKeyFilter) EffectFactory.getEffectFromClassName(imgFilter.getmClassName(), null);
		effectObject.setmImageFilters(imgFilter);
		// The return value is not kept; srcImage is what gets rounded and returned.
		EffectFactory.getInstance(null).getIconEffectBitmap(mContext, effectObject, srcImage, mScreenControl);
		Bitmap bm = BitmapUtils.createRoundBitmap(srcImage, 8.0f);
		return bm;
	}

	private void performEffect(final ImageFilters imgFilter, int position) {
		// Remembers the product so that a gallery reload selects it again, applies the filter,
		// then marks the position selected and redraws the gallery.
		mDefaultProductID = imgFilter.getProductId();
		mLayoutController.doEffect(imgFilter);
		mCurrentAdapter.setSelectedItem(position);
		mCurrentAdapter.notifyDataSetChanged();

	}

	public void updateAdapter(ProductType type, int productId) {
		// The same category with no product (productId <= 0) only refreshes the red dots and the
		// existing adapter. A different type, or for example productId 12, rebuilds the gallery
		// and selects product 12 once it has loaded.
		if (type == mCurrentType && productId <= 0) {
			updateRedPoints();
			mCurrentAdapter.refresh();
		} else {
			mDefaultProductID = productId;
			changeEffect(productId, type);
		}
	}

	private void showOriginalEffect() {
		// A pass-through effect labelled with the original-image string, so no filter shows until
		// a product is chosen.
		EffectModal modal = new EffectModal(mLayoutController.getActivity().getResources()
				.getString(R.string.yuan_tu), "OneKeyOriginalEffect",
				"Orignal");
		mLayoutController.doEffect(modal);
	}
}
