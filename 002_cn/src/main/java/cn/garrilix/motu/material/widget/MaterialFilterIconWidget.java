/*
 * List item view for filter products that shows either a downloadable icon or the filter's own
 * preview bitmap, and passes successful downloads on to an optional listener. bindItemInfo
 * switches on the model's used mode. In download mode it tags the icon view with the remote URL
 * and local cache path, loads through the given ImageFetcher and wires the download button.
 * Otherwise it hides the download marker and shows the filter's data bitmap.
 */
package cn.garrilix.motu.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.image.cache.ImageFetcher;
import cn.garrilix.motu.image.cache.ImageViewTag;
import cn.garrilix.motu.material.activity.widget.MaterialItemWidget;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ProductInformation;

import java.io.File;

public class MaterialFilterIconWidget extends MaterialItemWidget{

	private OnMaterialDownloadFinishListener downloadFinishListener;

	public MaterialFilterIconWidget(Context context) {		
		this(context, null);
	}

	public MaterialFilterIconWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialFilterIconWidget(Context context, AttributeSet attrs, int defStyleAttr) {		
		super(context, attrs, defStyleAttr);		
	}

	@Override
	public void bindItemInfo(final ProductInformation pi, ImageFetcher imageFetcher, boolean isEdit) {
		mModel = pi;
		// The model is cast without a check, so any ProductInformation that is not an ImageFilters
		// fails here with a ClassCastException.
		ImageFilters productInfo = (ImageFilters)mModel;
		
		if(!productInfo.isUsedMode()){//下载模式
			if(mDownloadIdentifierImage != null){
				mDownloadIdentifierImage.setVisibility(View.VISIBLE);
			}
			ImageViewTag tag = new ImageViewTag();
			tag.path = productInfo.mIconUrl;
			tag.cachePath = productInfo.getIconFilePath();
			tag.pic_pos = 0;
			tag.type = ImageView.ScaleType.FIT_XY;
			mIconImage.setTag(tag);
			File file = new File(tag.cachePath);
	        // If the icon is already on disk, the load source switches to the cached file and the
	        // URL is not fetched. The tag already set on the view is the same object, so it sees
	        // the change too.
	        if (file.exists()) {
	        	tag.path = tag.cachePath;
	        }
	        imageFetcher.loadImage(tag.path, mIconImage, tag.cachePath, true);
	        bindDownloadButton();
		}else{//已下载模式
			if(mDownloadIdentifierImage != null){
				mDownloadIdentifierImage.setVisibility(View.INVISIBLE);
			}
			mIconImage.setImageBitmap(productInfo.getDataBitmap());
		}
	}
	
	public void setDownloadFinishListener(OnMaterialDownloadFinishListener listener){
		downloadFinishListener = listener;
	}
	
	@Override
	protected void downloadFinished(ProductInformation pi, boolean isSuccess) {
		super.downloadFinished(pi, isSuccess);
		// The parent's handling always runs first. The listener may be null and hears only about
		// successful downloads.
		if(isSuccess && downloadFinishListener != null){
			downloadFinishListener.downloadFinish(pi);
		}
	}
	
}
