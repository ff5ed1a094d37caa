/*
 * A frame-layout cell that inflates a material item layout and shows a product's icon with a set
 * of status markers: used, download, edit-mode checkbox, new and price. Binding stores the
 * product, the ImageFetcher and the mode. When the product and fetcher are both non-null,
 * updateView picks the icon source from the asset flag and the model class, then
 * updateIdentifierView hides every marker and shows only the ones that apply. A click clears the
 * new flag and opens the model's detail screen. Subclasses use bindDownloadButton and
 * downloadFinished to react to download state.
 */
package cn.garrilix.motu.material.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.ResourceFactory;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.collage.model.CollageTemplate;
import cn.garrilix.motu.image.cache.ImageFetcher;
import cn.garrilix.motu.image.cache.ImageViewTag;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.SettingUtil;

import java.io.File;

public class MaterialItemWidget extends FrameLayout {
	/**
	 * This is the default layout; the constructor replaces it with the XML WidgetLayout attribute,
	 * when present, before inflating.
	 */
	private int mLayoutId = R.layout.material_item_layout;
	protected ImageView mIconImage;
	protected ImageView mUsedIdentifierImage;
	/**
	 * This is typed as View and can be missing from a custom layout, so every use checks it for
	 * null.
	 */
	protected View mDownloadIdentifierImage;
	protected ImageView mDeletedIdentifierImage;
	protected ImageView mNewImageView;
	protected ImageView mPriceImageView;
	protected TextView mPriceTextView;
	protected ProductInformation mModel;
	private boolean mEditMode;
	private boolean mPopupEnable = true;
	private Context mContext;
	public interface OnMaterialDownloadFinishListener {
		void downloadFinish(ProductInformation productInformation);
	}

	private ImageFetcher mImageFetcher;

	public MaterialItemWidget(Context context) {
		this(context, null);
	}

	public MaterialItemWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialItemWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MaterialItemWidget);
		mLayoutId = typedArray.getResourceId(
				R.styleable.MaterialItemWidget_WidgetLayout, mLayoutId);
		typedArray.recycle();

		// This must run after the attribute is read so that the chosen layout is the one inflated.
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		inflater = PhotoAPIProxy.getInflater();
		// The layout is inflated into this widget and attached, so findViewById below finds its
		// children. Every view except the download marker is later used without a null check, so a
		// custom layout needs those ids.
		inflater.inflate(mLayoutId, this, true);

		mIconImage = (ImageView) findViewById(R.id.image_material_icon);
		mUsedIdentifierImage = (ImageView) findViewById(R.id.image_used_identifier);
		mDownloadIdentifierImage = findViewById(R.id.image_download_identifier);
		mDeletedIdentifierImage = (ImageView) findViewById(R.id.image_deleted_identifier);
		mNewImageView = (ImageView) findViewById(R.id.image_new_identifier);
		mPriceImageView = (ImageView) findViewById(R.id.image_price_identifier);
		mPriceTextView = (TextView) findViewById(R.id.text_price_identifier);
	}

	/**
	 * This stores the popup flag and source tag, then calls the three-argument binding, so a
	 * subclass override of that method also runs here.
	 */
	public void bindItemInfo(ProductInformation pi, ImageFetcher imgFetcher, boolean editMode, boolean popupEnable, String sourceTag) {
		mPopupEnable = popupEnable;
		mSourceTag = sourceTag;
		bindItemInfo(pi, imgFetcher, editMode);
	}
	
	public void bindItemInfo(ProductInformation pi, ImageFetcher imgFetcher, boolean editMode) {
		mModel = pi;
		mImageFetcher = imgFetcher;
		mEditMode = editMode;
		// The model, fetcher and mode are stored even when the input is null, but nothing is drawn
		// if the model or the fetcher is null.
		if (pi == null || imgFetcher == null) {
			return;
		}
		updateView();
	}

	private void updateView() {
		// A background is set only while the view has none, so a reused cell keeps the first
		// background it was given. An id of 0 sets no background.
		if (mIconImage.getBackground() == null) {
			int backColor = mModel.getBackgroundId();
			if (backColor != 0) {
				mIconImage.setBackgroundResource(backColor);
			}
		}
		// Asset items are drawn at once from bundled files. For collage and filter models, a
		// product id of -4 shows a fixed drawable instead of the asset file.
		if (mModel.isAssetType()) {
			if ((mModel instanceof CollageTemplate)) {
				if (mModel.getProductId() == ProductInformation.GOTO_DOWNLOAD_PRODUCT) {
					mIconImage.setImageResource(((CollageTemplate) mModel)
							.getThumbnailId());
				} else {
					mIconImage.setImageBitmap(ResourceFactory.getAssetBitmap(mIconImage.getContext(),
							mModel.getIconFilePath()));
				}
			} else if (mModel instanceof ImageFilters) {
				ImageFilters filter = (ImageFilters) mModel;
				if (mModel.getProductId() == ProductInformation.GOTO_DOWNLOAD_PRODUCT) {
					mIconImage.setImageResource(R.drawable.ghost_makeup_more);
				} else {
					mIconImage.setImageBitmap(ResourceFactory.getAssetBitmap(mIconImage.getContext(),
							filter.getIconFilePath()));
				}
			} else {
				mIconImage.setImageBitmap(ResourceFactory.getAssetBitmap(mIconImage.getContext(),
						mModel.getIconFilePath()));
			}
		} else {
			ImageViewTag tag = new ImageViewTag();

			tag.path = mModel.mIconUrl;
			tag.cachePath = mModel.getIconFilePath();
			tag.pic_pos = 0;
			mIconImage.setTag(tag);
			File file = new File(tag.cachePath);
			// If the icon is already cached on disk, the fetcher loads it from that path instead
			// of the remote URL.
			if (file.exists())
				tag.path = tag.cachePath;
			mImageFetcher.loadImage(tag.path, mIconImage, tag.cachePath, true);
		}
		updateIdentifierView();
	}

	private void updateIdentifierView() {
		if (mModel == null) {
			return;
		}

		// Every marker starts hidden, so a reused cell shows no marker left over from an earlier
		// model.
		mUsedIdentifierImage.setVisibility(View.INVISIBLE);
		if (mDownloadIdentifierImage != null) {
			mDownloadIdentifierImage.setVisibility(View.INVISIBLE);
		}
		mDeletedIdentifierImage.setVisibility(View.INVISIBLE);
		mNewImageView.setVisibility(View.INVISIBLE);
		mPriceImageView.setVisibility(View.INVISIBLE);
		mPriceTextView.setVisibility(View.INVISIBLE);

		// Edit mode shows only the checkbox, checked or unchecked to match the model's selection.
		if (mEditMode) {
			mDeletedIdentifierImage.setVisibility(View.VISIBLE);
			if (mModel.isSelected()) {
				mDeletedIdentifierImage
						.setImageResource(R.drawable.material_checkbox_checked);
			} else {
				mDeletedIdentifierImage
						.setImageResource(R.drawable.material_checkbox_unchecked);
			}
		} else {
			// Asset items never show a marker outside edit mode.
			if (mModel.isAssetType()) {
				mUsedIdentifierImage.setVisibility(View.INVISIBLE);
				return;
			}
			if (mModel.isUsedMode()) {
				if (mModel.isShowInMaterialCenter()) {
					mUsedIdentifierImage.setVisibility(View.VISIBLE);
				}
			} else {
				// 不在素材中心显示且未在下载中时，显示下载标识
				if (!mModel.isShowInMaterialCenter()) {
					if (mDownloadIdentifierImage != null&& mModel.mState != ProductInformation.ProductState.DOWNLOADING) {
						mDownloadIdentifierImage.setVisibility(View.VISIBLE);
					}
				}
				bindDownloadButton();
				
				// The new badge comes first, and price is considered only for items that are not
				// new. A paid item shows the price image if its query failed and the price text
				// otherwise. A free item shows the price image only while its query is loading.
				if (mModel.getNewStatus()) {
					mNewImageView.setVisibility(View.VISIBLE);
				} else {
					if (mModel.isNeedPay()) {
						if (mModel.mState == ProductInformation.ProductState.QUERY_FAILED) {
							mPriceImageView.setVisibility(View.VISIBLE);
							mPriceTextView.setVisibility(View.INVISIBLE);
						} else {
							mPriceImageView.setVisibility(View.INVISIBLE);
							mPriceTextView.setVisibility(View.VISIBLE);
							mPriceTextView
									.setBackgroundResource(R.drawable.material_price);
							mPriceTextView.setText(mModel.mPrice);
						}
					} else {
						 if (mModel.isQueryLoading()) {
							mPriceImageView.setVisibility(View.VISIBLE);
							mPriceImageView.setBackgroundResource(R.drawable.material_price);
						} else {
							return;
						}
					}
				}
			}
		}
	}

	public void onClickEvent(boolean editMode) {
		// mModel must be bound before a click. The cleared new flag is saved through SettingUtil
		// before the in-memory flag and the badge are updated.
		if (mModel.getNewStatus()) {
			SettingUtil.setNewMaterialStatus(mModel.getProductId());
			mModel.setNewStatus(false);
            mNewImageView.setVisibility(View.INVISIBLE);
        }
        // The download marker is hidden only for items that are neither used nor shown in the
        // material center, which are the same items for which updateIdentifierView may show it.
        if (!(mModel.isUsedMode()
                || mModel.isShowInMaterialCenter())
                && mDownloadIdentifierImage != null) {
            mDownloadIdentifierImage.setVisibility(View.INVISIBLE);
        }
        // Every listed state opens the detail activity with the given edit mode; any state not
        // listed does nothing.
        switch (mModel.mState) {
            case NOT_CHOOSE:
            case DOWNLOAD_FAILED:
            case HAS_PAY:
                mModel.launchDetailActivity(mContext, editMode);

                break;
            case DOWNLOADING:
            case NEED_PAY:
            case QUERY_LOADING:
            case QUERY_FAILED:
                //需要跳转的页面详情
                mModel.launchDetailActivity(mContext, editMode);

                break;
        }
	}

	/**
	 * This empty hook runs for items that are not in used mode; subclasses attach their download
	 * control here.
	 */
	protected void bindDownloadButton() {
	}

	public ImageView getIconImage() {
		return mIconImage;
	}

	protected void downloadFinished(ProductInformation pi, boolean success) {
		// Only the marker pass runs again, not the icon load, so the finished state shows without
		// fetching the image again.
		updateIdentifierView();
		if (!mPopupEnable)
			return;
	}
	
	private String mSourceTag;
}
