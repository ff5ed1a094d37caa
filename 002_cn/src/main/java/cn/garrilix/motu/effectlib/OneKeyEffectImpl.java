/*
 * Applies a OneKeyFilter to a copy of the image, shown as a semi-transparent preview over the
 * ground image, with a seek bar that sets its opacity from 0 to 100. perform makes the copy,
 * restores the opacity saved for this label, points mEffectControl at the preview and lets the
 * base class filter it in the background. The seek-bar callbacks only change the preview's alpha.
 * onOk then writes the result into the ground image according to the final progress.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.EffectMenuLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.SeekBarLayout;
import cn.garrilix.motu.photowonder.CrashRestart;

public class OneKeyEffectImpl extends OneKeyEffect implements SeekBarAction.OnProgressChangedListener {
	private final int DEGREE_MAX = 100;
	private final int DEGREE_MIN = 0;
	
	private OneKeyFilter mFilter;
	
	private EffectMenuLayout mMenuLayout;
	protected SeekBarLayout mAlphaBarLayout;
	protected ImageControl mPreviewImage;
	
	protected final boolean mIsAbove2_3 = (Build.VERSION.SDK_INT >= 11);
	
	public OneKeyEffectImpl(LayoutController layoutController) {
		super(layoutController);
	}

	public OneKeyEffectImpl(LayoutController layoutController,OneKeyFilter filter) {
		super(layoutController);
		mFilter = filter;
	}
	
	public OneKeyFilter getmFilter() {
		return mFilter;
	}

	@Override
	public boolean isImageFilter() {
		return true;
	}
	
	@Override
	protected boolean foregroundPerform(Context cx, Bitmap bm) {
		// Filters flagged for caching register their label before applying, so the base task can
		// save and reuse their output.
		if (mFilter.isCache()) {
			setCache();
		}
		mFilter.apply(cx, bm);
		return true;
	}
	
	protected String getLabel() {
		String result = mFilter.toString();
		int beginIndex = result.lastIndexOf('.') + 1;
		int endIndex = result.lastIndexOf('@');
		// Appending the filter's tag keeps filters of the same class but different tags apart,
		// both in the cache and in the stored alpha values.
		return result.substring(beginIndex, endIndex) + mFilter.getTag();
	}
	
	@Override
	public void perform() {
		getGroundImage().initializeData();
		getGroundImage().setFlagMove(false);
		getGroundImage().setFlagZoom(false);
		
		mMenuLayout = getLayoutController().getEffectMenuLayout();
		mPreviewImage = mMenuLayout.getPreviewView();
		// The old preview bitmap is released unless it is the very ground bitmap, which is still
		// on screen.
		if (mPreviewImage.getBitmap() != null && mPreviewImage.getBitmap() != getGroundImage().getBitmap()) {
			mPreviewImage.releaseBitmap();
		}
		
		try{
			mPreviewImage.setBitmap(getGroundImage().getBitmap().copy(getGroundImage().getBitmap().getConfig(), true));
			mPreviewImage.setImageViewMatrix(getGroundImage().getImageMatrix());
			mPreviewImage.setFlagMove(false);
			mPreviewImage.setFlagZoom(false);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			CrashRestart.restartAfterSaveGroundImage(getScreenControl());
			return;
		}
		
		mPreviewImage.getImageView().setVisibility(View.VISIBLE);
		
		mAlphaBarLayout = mMenuLayout.mAlphaBar;
		mMenuLayout.showAlphaBar(true);
		// Uses the opacity saved for this label, or the filter's default; e.g. 70 sets the preview
		// alpha to 0.7.
		int degree = mMenuLayout.getAlpha(getLabel(), mFilter.getDefaultAlpha());
		mMenuLayout.setAlphaText(degree);
		
		new SeekBarAction(mAlphaBarLayout, this, degree, DEGREE_MAX, false);
		setImageViewAlpha(mPreviewImage.getImageView(), degree*1.0f/DEGREE_MAX);
		
		// The background task then filters the preview copy and leaves the ground bitmap unchanged
		// until onOk.
		mEffectControl = mPreviewImage;
		
		super.perform();
	}
	
	@Override
	public boolean onCancel() {
		if(mPreviewImage !=null && mPreviewImage.getImageView() !=null)
			mPreviewImage.getImageView().setVisibility(View.GONE);
		return super.onCancel();
	}

	@Override
	public boolean onOk() {
		if(mAlphaBarLayout !=null && mAlphaBarLayout.getSeekBar()!=null){
			// At 100 the preview bitmap replaces the ground one, and at 0 the ground image is
			// kept. Otherwise the two are merged with weight 1 - progress/100, e.g. progress 30
			// gives 0.7.
			if(mAlphaBarLayout.getSeekBar().getProgress() == DEGREE_MAX){
				getGroundImage().setBitmap(mPreviewImage.getBitmap());
			} else if(mAlphaBarLayout.getSeekBar().getProgress()!=DEGREE_MIN) {
				getGroundImage().setBitmap(ImageProcessUtils.mergeBitmap(getGroundImage().getBitmap(), mPreviewImage.getBitmap(), 1-mAlphaBarLayout.getSeekBar().getProgress()*1.0f/DEGREE_MAX,getScreenControl()));
			}
			mPreviewImage.getImageView().setVisibility(View.GONE);	
			return super.onOk();
		}else
			return super.onOk();
	}
	
	/**
	 * 关键点打点统计
	 */
	private void addStatisticEvent(String name) {
		
	}
	
	@Override
	public void update(int progress) {
		setImageViewAlpha(mPreviewImage.getImageView(), progress*1.0f/DEGREE_MAX);
		mMenuLayout.setAlphaText(progress);
	}
	
	@Override
	public void stopUpdate(int progress, boolean fromUser) {
		// Only moves made by the user are saved for the label; update just redraws while dragging.
		if (fromUser) {
			mMenuLayout.setAlpha(getLabel(), progress);
		}
		setImageViewAlpha(mPreviewImage.getImageView(), progress*1.0f/DEGREE_MAX);
		mMenuLayout.setAlphaText(progress);
	}
	
	protected void setImageViewAlpha(ImageView iv, float alpha) {
		// On SDK 11 and above View.setAlpha takes 0..1. Earlier versions set the drawable alpha in
		// 0..255, so 0.5 becomes 127.
		if (mIsAbove2_3) {
			iv.setAlpha(alpha);
		} else {
			Drawable d = iv.getDrawable();
			d.setAlpha((int)(255 * alpha));
			iv.setImageDrawable(d);
			iv.invalidate();
		}
	}
	
}
