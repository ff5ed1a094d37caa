/*
 * Item view for preloaded material such as draw brushes and text bubbles. Before download it loads
 * the remote icon, or the cached file if one exists, through an ImageFetcher and wires the
 * download button. Once downloaded, the icon comes from the material object itself and depends on
 * its type. Callers can also set the icon directly from a resource or a bitmap. Successful
 * downloads reach an optional listener after the parent class has handled them.
 */
package cn.garrilix.motu.material.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.DrawBrush;
import cn.garrilix.motu.effectlib.TextBubble;
import cn.garrilix.motu.image.cache.ImageFetcher;
import cn.garrilix.motu.image.cache.ImageViewTag;
import cn.garrilix.motu.material.activity.widget.MaterialItemWidget;
import cn.garrilix.motu.material.model.ProductInformation;

import java.io.File;

public class MaterialPreloadIconWidget extends MaterialItemWidget{

	private OnMaterialDownloadFinishListener downloadFinishListener;

	public MaterialPreloadIconWidget(Context context) {
		this(context, null);
	}

	public MaterialPreloadIconWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialPreloadIconWidget(Context context, AttributeSet attrs, int defStyleAttr) {		
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindItemInfo(final ProductInformation pi, ImageFetcher imageFetcher, boolean isEdit) {
		mModel = pi;

		if(!mModel.isUsedMode()){//下载模式
			if(mDownloadIdentifierImage != null){
				mDownloadIdentifierImage.setVisibility(View.VISIBLE);
			}
			ImageViewTag tag = new ImageViewTag();
			tag.path = mModel.mIconUrl;
			tag.cachePath = mModel.getIconFilePath();
			tag.pic_pos = 0;
			tag.type = ImageView.ScaleType.FIT_XY;
			mIconImage.setTag(tag);
			File file = new File(tag.cachePath);
	        // An existing cache file replaces the URL as the load source. The tag on the view is
	        // the same object, so it stays in step.
	        if (file.exists()) {
	        	tag.path = tag.cachePath;
	        }
	        imageFetcher.loadImage(tag.path, mIconImage, tag.cachePath, true);
	        bindDownloadButton();
		}else{//已下载
			if(mDownloadIdentifierImage != null){
				mDownloadIdentifierImage.setVisibility(View.INVISIBLE);
			}

			// In used mode only DrawBrush and TextBubble models set an icon. Any other model
			// leaves the view showing its previous image, which a recycled item view may still
			// carry.
			if(mModel instanceof DrawBrush){
				mIconImage.setImageBitmap(((DrawBrush)mModel).getmIconDrawable());
			} else if(mModel instanceof TextBubble) {
				mIconImage.setImageBitmap(((TextBubble)mModel).getCacheBitmap());
			}
		}
	}

	public void setImageResource(int resId){
		mIconImage.setImageResource(resId);
	}

	/**
	 * Setting a bitmap also hides the download marker, while setImageResource leaves the marker as
	 * it is.
	 */
	public void setIconBitmap(Bitmap bm){
		mIconImage.setImageBitmap(bm);
		if(mDownloadIdentifierImage != null){
			mDownloadIdentifierImage.setVisibility(View.INVISIBLE);
		}
	}

	public void setDownloadFinishListener(OnMaterialDownloadFinishListener listener){
		downloadFinishListener = listener;
	}

	@Override
	protected void downloadFinished(ProductInformation pi, boolean isSuccess) {
		super.downloadFinished(pi, isSuccess);
		// Only successful downloads are forwarded, and only when a listener has been set.
		if(isSuccess && downloadFinishListener != null){
			downloadFinishListener.downloadFinish(pi);
		}
	}
}
