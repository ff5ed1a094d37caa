/*
 * Runs the water-reflection editing step. perform() snapshots the current ground image, installs a
 * WaterReflectionLayout with the saved settings, and starts GenerateWaterReflectionAsyncTask. That
 * task prepares a scaled copy and a pixel buffer off the UI thread, then calls updateColorBlend on
 * the UI thread. updateColorBlend builds an output bitmap twice as wide or twice as tall and makes
 * it the ground image. The seek bar and layout callbacks rerun the blend or the task. onOk keeps
 * the result and saves the settings, onCancel restores the snapshot, and both refuse while the
 * first result is still pending.
 */
package cn.garrilix.motu.effectlib;

import static cn.garrilix.motu.layout.WaterReflectionLayout.WATER_REFLECTION_DIRECTION_BOTTOM;
import static cn.garrilix.motu.layout.WaterReflectionLayout.WATER_REFLECTION_DIRECTION_LEFT;
import static cn.garrilix.motu.layout.WaterReflectionLayout.WATER_REFLECTION_DIRECTION_RIGHT;
import static cn.garrilix.motu.layout.WaterReflectionLayout.WATER_REFLECTION_DIRECTION_UP;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.image.RotateOrFlipType;
import cn.garrilix.motu.layout.BottomItemLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.WaterReflectionLayout;
import cn.garrilix.motu.photowonder.BounceGalleryAdapter;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.SettingUtil;

public class GlobalWaterReflectionEffect extends GlobalEffect implements WaterReflectionLayout.WaterReflectionCallback{

	private Bitmap mScaledBitmap;
	private Bitmap mPerformedBitmap;
	private WaterReflectionLayout mLayout;
	/**
	 * Starting blend level, kept only when settings hold no stored alpha.
	 */
	private int defautDegree = 25;
    private int mAlpha = defautDegree;
    private int mDirection = WATER_REFLECTION_DIRECTION_BOTTOM; // 0, 2: reflection doubles the height; 1, 3: reflection doubles the width
    private boolean mHasWaterReflection = true;
    private int[] mWaterReflectionPixels;
    private final int blendColor = Color.WHITE;
    /**
     * First entry of the image size setting; getScaledBitmap uses it to cap the doubled dimension.
     */
    private int mMaxSize;
    /**
     * Cleared when the image already fits both ways or is square, so changeDirection can keep the
     * scaled bitmap.
     */
    private boolean needRescaleBitmapAfterDirectionChanged = true;
    /**
     * Stays true until the first updateColorBlend, so onOk and onCancel return false while the
     * first task is still pending.
     */
    private boolean isPerforming = true;

	public GlobalWaterReflectionEffect(LayoutController layoutController) {
		super(layoutController);
		mShouldDetectFace = true;
	}

	@Override
	public void perform() {
		getGroundImage().initializeData();
		try{
			// If this runs out of memory, mPreStateBitmap keeps its earlier value.
			mPreStateBitmap = getScreenControl().getGroundImageBitmap();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		mLayout = new WaterReflectionLayout(PhotoAPIProxy.getBaseActivity(), null);
		addMenuLayout(mLayout);
		// Must run before performDefaultEffect and SeekBarAction so the layout and seek bar start
		// from the saved direction and alpha.
		restoreWaterReflectionParams();
		mLayout.performDefaultEffect(mDirection, mHasWaterReflection);
		new SeekBarAction(mLayout.getSeekBarLayout(), this, mAlpha);
		mLayout.setCallback(this);
		
		new GenerateWaterReflectionAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void setNewStateBack() {
		// Only on the first use of this feature: records it as shown, clears the "new" badge on
		// the edit button and rebuilds the gallery adapter, whose exceptions are only printed.
		if(!SettingUtil.getFunctionNewShowed(getActivity().getString(R.string.func_name_water_reflection))){
			SettingUtil.setFunctionNewShowed(getActivity().getString(R.string.func_name_water_reflection), true);
			if (SettingUtil.getFunctionNewShowed(getActivity().getString(R.string.func_name_water_reflection))) {
				View bottomMenuView =  getLayoutController().getBottomMenuLayout();
				((BottomItemLayout)bottomMenuView.findViewById(R.id.edit_button_layout)).setNew(false);			
			}
			try
			{
				BounceGalleryAdapter bounceGalleryAdapter = new BounceGalleryAdapter(PhotoAPIProxy.getBaseActivity(), R.array.edit_catelog_conf, getScreenControl());
				getLayoutController().getBounceGallery().setAdapter(bounceGalleryAdapter);
				bounceGalleryAdapter.notifyDataSetChanged();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onCancel() {
		if(isPerforming){
			return false;
		}
		// Puts the snapshot back as the ground image, then recycles the unused result.
		getGroundImage().setBitmap(mPreStateBitmap);
		if(mLayout != null){
			removeMenuLayout(mLayout);
		}
		if(mPerformedBitmap != null){
			mPerformedBitmap.recycle();
			mPerformedBitmap = null;
		}
		releaseResources();
		return super.onCancel();
	}

	@Override
	public boolean onOk() {
		if(isPerforming){
			return false;
		}
		if(mLayout != null){
			removeMenuLayout(mLayout);
		}
		// The performed bitmap stays as the ground image; settings are saved here only, so
		// cancelling never persists them.
		saveWaterReflectionParams();
		if(mPreStateBitmap != null){
			mPreStateBitmap.recycle();
			mPreStateBitmap = null;
		}
		releaseResources();
		return super.onOk();
	}
	
	private void releaseResources() {
		if(mScaledBitmap != null){
			mScaledBitmap.recycle();
			mScaledBitmap = null;
		}
		
		if(mWaterReflectionPixels != null)
		{
			mWaterReflectionPixels = null;
		}
	}

	@Override
	public void update(int degree) {
		updateColorBlend(degree);
	}

	@Override
	public void stopUpdate(int degree, boolean manU) {
		updateColorBlend(degree);
	}
	
	/**
	 * Needs mScaledBitmap to be set, which only happens after the task's background work.
	 * Directions 1 and 3 double the width and 0 and 2 double the height, so a 400x300 scaled
	 * bitmap with direction 0 gives 400x600. The new bitmap replaces and recycles the previous
	 * result, with moving and zooming turned off.
	 */
	private Bitmap updateColorBlend(int alpha){
		mAlpha = alpha;
		int width = mScaledBitmap.getWidth();
		int height = mScaledBitmap.getHeight();
		if(mDirection == WATER_REFLECTION_DIRECTION_LEFT || mDirection == WATER_REFLECTION_DIRECTION_RIGHT){
			width = mScaledBitmap.getWidth() * 2;
			height = mScaledBitmap.getHeight();
		}else if(mDirection == WATER_REFLECTION_DIRECTION_BOTTOM || mDirection == WATER_REFLECTION_DIRECTION_UP){
			width = mScaledBitmap.getWidth();
			height = mScaledBitmap.getHeight() * 2;
		}
		Bitmap performedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if(performedBitmap != null)
		{
			drawReflection(performedBitmap, alpha);
			if(mPerformedBitmap != null)
			{
				mPerformedBitmap.recycle();
				mPerformedBitmap = null;
			}
			
			getScreenControl().setGroundImageBitmap(performedBitmap);
			getScreenControl().getGroundImage().initializeData();
			getGroundImage().setFlagMove(false);
			getGroundImage().setFlagZoom(false);
			mPerformedBitmap = performedBitmap;
		}
		
		if(isPerforming){
			isPerforming = false;
		}
		
		return performedBitmap;
	}
	
	/**
	 * The picture and its reflection side by side in the direction chosen (0 below, 1 left, 2 above,
	 * 3 right); the reflection fades into the blend colour as alpha (0..100) falls.
	 */
	private void drawReflection(Bitmap target, int alpha) {
		if (mHasWaterReflection && mWaterReflectionPixels == null) {
			return;
		}
		int w = mScaledBitmap.getWidth();
		int h = mScaledBitmap.getHeight();
		int[] picture = new int[w * h];
		mScaledBitmap.getPixels(picture, 0, w, 0, 0, w, h);
		int[] reflection = new int[w * h];
		float a = Math.max(0, Math.min(100, alpha)) / 100f;
		for (int i = 0; mHasWaterReflection && i < reflection.length; i++) {
			int c = mWaterReflectionPixels[i];
			reflection[i] = Color.rgb(Math.round(Color.red(c) * a + Color.red(blendColor) * (1 - a)),
					Math.round(Color.green(c) * a + Color.green(blendColor) * (1 - a)),
					Math.round(Color.blue(c) * a + Color.blue(blendColor) * (1 - a)));
		}
		boolean pictureFirst = mDirection == WATER_REFLECTION_DIRECTION_BOTTOM || mDirection == WATER_REFLECTION_DIRECTION_RIGHT;
		int dx = mDirection == WATER_REFLECTION_DIRECTION_LEFT || mDirection == WATER_REFLECTION_DIRECTION_RIGHT ? w : 0;
		int dy = mDirection == WATER_REFLECTION_DIRECTION_BOTTOM || mDirection == WATER_REFLECTION_DIRECTION_UP ? h : 0;
		target.setPixels(pictureFirst ? picture : reflection, 0, w, 0, 0, w, h);
		target.setPixels(pictureFirst ? reflection : picture, 0, w, dx, dy, w, h);
	}

	private class GenerateWaterReflectionAsyncTask extends AsyncTask<Void, Void, Bitmap> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mDialog = getLayoutController().createEffectProcessingDialog();
			mDialog.show();
		}

		@Override
		protected Bitmap doInBackground(Void... args)
		{
			// Only missing pieces are rebuilt, so reruns after the toggle reuse an existing scaled
			// bitmap.
			if (mScaledBitmap == null) {
				getScaledBitmap();
			}
			if (mHasWaterReflection && mWaterReflectionPixels == null) {
				getWaterReflectionPixels();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			// Runs on the UI thread after the background work, so the new ground image is set from
			// the UI thread.
			updateColorBlend(mAlpha);
			
			if ( (null != mDialog) && (true == mDialog.isShowing()))
			{
				mDialog.dismiss();
			}
		}
		
		private void getWaterReflectionPixels() {
			mWaterReflectionPixels = new int[mScaledBitmap.getWidth() * mScaledBitmap.getHeight()];
			Bitmap mirrored = BitmapUtils.rotateOrFlipImage(mDirection == WATER_REFLECTION_DIRECTION_LEFT || mDirection == WATER_REFLECTION_DIRECTION_RIGHT
					? RotateOrFlipType.LEFT_RIGHT : RotateOrFlipType.UP_DOWN, mScaledBitmap, true);
			mirrored.getPixels(mWaterReflectionPixels, 0, mirrored.getWidth(), 0, 0, mirrored.getWidth(), mirrored.getHeight());
		}
		
		/**
		 * Example: mMaxSize 1280, direction 0 and height 1000; 1280 < 2000, so rate = 640 / 1000 =
		 * 0.64 and 1.5625 is passed to scaleBitmap. If the doubled side fits, rate stays 1.
		 */
		private void getScaledBitmap() {
			
			int width = mPreStateBitmap.getWidth();
			int height = mPreStateBitmap.getHeight();
			float rate = 1.0f;
			
			if (mDirection == WATER_REFLECTION_DIRECTION_LEFT || mDirection == WATER_REFLECTION_DIRECTION_RIGHT) {
				if(mMaxSize < width * 2){
					float rateTemp = mMaxSize / 2.0f;
					rate = rateTemp / width;
				}
			} else if (mDirection == WATER_REFLECTION_DIRECTION_BOTTOM || mDirection == WATER_REFLECTION_DIRECTION_UP) {
				if(mMaxSize < height * 2){
					float rateTemp = mMaxSize / 2.0f;
					rate = rateTemp / height;
				}
			}

			if ((width * 2 <= mMaxSize && height * 2 < mMaxSize) || width == height)	{
				needRescaleBitmapAfterDirectionChanged = false;
			}
			mScaledBitmap = BitmapUtils.scaleBitmap(mPreStateBitmap, 1 / rate);
		}
	}
	
	@Override
	public void changeDirection(int dir) {
		// The scaled bitmap is dropped only if needRescaleBitmapAfterDirectionChanged is set, but
		// the pixel buffer is always dropped here.
		boolean changed = directionChanged(dir, mDirection);
		if(changed){
			if(needRescaleBitmapAfterDirectionChanged){
				if(mScaledBitmap != null){
					mScaledBitmap.recycle();
					mScaledBitmap = null;
				}
			}
			if(mWaterReflectionPixels != null)
			{
				mWaterReflectionPixels = null;
			}
		}
		mDirection = dir;
		
		new GenerateWaterReflectionAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns true when the two values sum to an odd number, for
	 * example 0 and 1, or 3 and 2.
	 */
	private boolean directionChanged(int dir, int previous) {
		return (previous + dir) % 2 != 0;
	}

	@Override
	public void enableWaterReflection() {
		mHasWaterReflection = true;
		
		new GenerateWaterReflectionAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void disableWaterReflection() {
		mHasWaterReflection = false;
		// Only disabling drops the pixel buffer; enabling just reruns the task, which allocates a
		// new buffer.
		mWaterReflectionPixels = null;
		
		new GenerateWaterReflectionAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void restoreWaterReflectionParams(){
		int alpha = SettingUtil.getWaterReflectionAlpha();
		// -1 means nothing is stored, so the field defaults remain.
		if(alpha != -1){
			mAlpha = alpha;
		}
		int direction = SettingUtil.getWaterReflectionDirection();
		if(direction != -1){
			mDirection = direction;
		}
		mHasWaterReflection = SettingUtil.getIsUseWaterReflection();
		mMaxSize = SettingUtil.getImageSizeSetting()[0];
	}
	
	private void saveWaterReflectionParams(){
		SettingUtil.setWaterReflectionAlpha(mAlpha);
		SettingUtil.setWaterReflectionDirection(mDirection);
		SettingUtil.setIsUseWaterReflection(mHasWaterReflection);
	}
}
