/*
 * Shows a filter item's icon. An item that is not yet in used mode shows the download marker and
 * loads its icon through the image fetcher, using the cached file when it already exists on disk.
 * A used item hides the marker and shows the model's data bitmap directly. When a download
 * finishes, the base widget refreshes its markers first, and only a successful download is then
 * passed on to the listener the caller set.
 */
package cn.garrilix.motu.material.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.image.cache.ImageFetcher;
import cn.garrilix.motu.image.cache.ImageViewTag;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ProductInformation;

import java.io.File;

/**
 *功能演示Widget（滤镜和假妆）
 */
public class MaterialFilterIconWidget extends MaterialItemWidget {
	
	private OnMaterialDownloadFinishListener downloadFinishListener;
	
	public MaterialFilterIconWidget(Context context) {
		this(context, null);
	}

	public MaterialFilterIconWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialFilterIconWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void bindItemInfo(ProductInformation pi, ImageFetcher imgFetcher, boolean editMode) {
		// Only mModel is set, and it is cast to ImageFilters, so pi must be an ImageFilters.
		// Unlike the base binding, this does not store the fetcher or edit mode and does not run
		// updateView.
		mModel = pi;
		ImageFilters filter = (ImageFilters) mModel;
		if (!filter.isUsedMode()) {
			if (mDownloadIdentifierImage != null) {
				mDownloadIdentifierImage.setVisibility(View.VISIBLE);
			}
			ImageViewTag tag = new ImageViewTag();

			tag.path = filter.mIconUrl;
			tag.cachePath = filter.getIconFilePath();
			tag.pic_pos = 0;
			tag.type = ImageView.ScaleType.FIT_XY;
			mIconImage.setTag(tag);
			File file = new File(tag.cachePath);
			if (file.exists())
				tag.path = tag.cachePath;
			imgFetcher.loadImage(tag.path, mIconImage, tag.cachePath , true);
			
			bindDownloadButton();
		} else {
			if (mDownloadIdentifierImage != null) {
				mDownloadIdentifierImage.setVisibility(View.INVISIBLE);
			}
			mIconImage.setImageBitmap(filter.getDataBitmap());
		}
	}

	public void setDownloadFinishListener(
			OnMaterialDownloadFinishListener listener) {
		this.downloadFinishListener = listener;
	}

	@Override
	protected void downloadFinished(ProductInformation pi, boolean success) {
		super.downloadFinished(pi, success);
		if (success && downloadFinishListener != null) {
			downloadFinishListener.downloadFinish(pi);
		}
	}
}
