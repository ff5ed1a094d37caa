/*
 * Runs a one-key image effect off the UI thread and writes the result back into the shown bitmap
 * in place. perform queues a BackProcess in a queue shared by every subclass. runBackProcess
 * starts a task only when none is running, so tasks from all effects run strictly one after
 * another, and onPostExecute clears the flag and starts the next. Each task either reuses a cached
 * result of the same size or copies the bitmap and lets the subclass's foregroundPerform filter
 * the copy; a further copy is saved to OneKeyEffectCache on a separate thread. onOk and onCancel
 * drop the cache labels and rebuild the screen's views.
 */
package cn.garrilix.motu.effectlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.TopBarLayout;
import cn.garrilix.motu.photowonder.CrashRestart;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class OneKeyEffect extends Effect implements EffectFactory.OnEffectRealTimeDisplayListener {
	private static final String TAG = "OneKeyEffect";
	/**
	 * Static, so the queue and sRunning are shared by every effect instance, and at most one
	 * BackProcess runs at a time across all of them.
	 */
	private static Queue<BackProcess> sQueue = new LinkedBlockingQueue<BackProcess>();
	private static boolean sRunning = false;
	Thread mOneKeyEffectCacheAddThread;
	
	protected ImageControl mEffectControl = null;
	protected TopBarLayout topMenuBar = getLayoutController().getTopBarLayout();
	
	public OneKeyEffect(LayoutController layoutController) {
		super(layoutController);
		mShouldDetectFace = true;
	}
	
	@Override
	public void perform() {
		// Subclasses may set mEffectControl before calling super.perform, as the filter
		// implementation does with its preview copy; otherwise the task works on the ground image.
		if (mEffectControl == null)
			mEffectControl = getGroundImage();

		sQueue.add(new BackProcess());
		
		runBackProcess();
	}
	
	protected void runBackProcess() {
		if (!sRunning && !sQueue.isEmpty()) {
			sRunning = true;
			// The polled task gets the bitmap its own effect had when it was queued, and
			// doInBackground writes its result into that bitmap's pixels.
			BackProcess next = sQueue.poll();
			next.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, next.mInput);
		}
	}

	@Override
	public boolean onCancel() {
		SmoothSkinProcessor.closeCache();
		OneKeyEffectCache.clear();
		// The ground view is re-added first and the preview view second, so the preview lies on
		// top of the ground image.
		getScreenControl().getRelativeLayout().removeAllViews();
		getScreenControl().addView(getGroundImage().getImageView());
		getScreenControl().addView(getPreviewImage().getImageView());
		return true;
	}
	
	@Override
	public boolean onOk() {
		SmoothSkinProcessor.closeCache();
		OneKeyEffectCache.clear();
		getScreenControl().getRelativeLayout().removeAllViews();
		getScreenControl().addView(getGroundImage().getImageView());
		getScreenControl().addView(getPreviewImage().getImageView());
		return true;
	}

	protected abstract boolean foregroundPerform(Context cx, Bitmap bm);
	
	@Override
	public Bitmap getRealTimeEffectIcon(Bitmap src) {
		try {
			// The filter changes src in place, and the same src is returned; on OutOfMemoryError
			// the app restarts after saving the ground image.
			foregroundPerform(getLayoutController().getActivity(), src);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			CrashRestart.restartAfterSaveGroundImage(getScreenControl());
		}
		return src;
	}
	
	protected String getLabel() {
		// Takes the simple class name from the default toString form, e.g.
		// "a.b.OneKeyOriginalEffect@1f2e" gives "OneKeyOriginalEffect". This is the cache key, so
		// it depends on toString not being overridden.
		String result = toString();
		int beginIndex = result.lastIndexOf('.') + 1;
		int endIndex = result.lastIndexOf('@');
		return result.substring(beginIndex, endIndex);
	}
	
	protected void setCache() {
		// Marks this label as eligible, so later add and get calls in OneKeyEffectCache store and
		// read its result.
		OneKeyEffectCache.addInclude(getLabel());
	}
	
	protected class BackProcess extends AsyncTask<Bitmap, String, Boolean> {
		private Dialog mDialog;
		private final Bitmap mInput = mEffectControl.getBitmap();
		
		@Override
		protected void onPreExecute() {
			// The top bar's left view stays disabled while the task runs and is re-enabled in
			// onPostExecute.
			topMenuBar.getLeftView().setEnabled(false);
			topMenuBar.getLeftView().setClickable(false);
			getLabel().equals("OneKeyOriginalEffect");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Bitmap... arg) {
			// A missing or recycled input gives false, so onPostExecute skips the refresh but
			// still releases the queue.
			if (arg == null || arg.length <= 0 || arg[0] == null || arg[0].isRecycled()) {
				return false;
			}
			boolean isCached;
			final Context cx = getActivity();
			final String label = getLabel();
			Bitmap bm = OneKeyEffectCache.get(cx, label);
			isCached = (bm != null) && !bm.isRecycled();
			if (isCached) {
				// A cached bitmap of another size is ignored and the effect is computed afresh,
				// because its pixels are later copied straight into the input.
				if (bm != null && (bm.getWidth() != arg[0].getWidth() || bm.getHeight() != arg[0].getHeight())) {
					isCached = false;
				}
			}
			if (!isCached) {
				try {
					// The filter works on a mutable copy, and the input is untouched until the
					// final pixel copy.
					bm = arg[0].copy(arg[0].getConfig(), true);
					foregroundPerform(getLayoutController().getActivity(), bm);
				} catch (OutOfMemoryError e) {
					CrashRestart.restartAfterSaveGroundImage(getScreenControl());
					return false;
				} catch (Exception e1) {
					return false;
				}

				try {
					// A second copy goes to the saving thread, which recycles it after writing, so
					// bm stays valid here; a failure in this block only skips the save.
					final Bitmap bmp = bm.copy(bm.getConfig(), true);
					// Save a copy of the result to the file cache in the background
					new Thread() 
					{
						public void run()
						{
							if (bmp != null && !bmp.isRecycled())
							{
								OneKeyEffectCache.add(cx, label, bmp);
								bmp.recycle();
							}
						}
					}.start();
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			if (bm == null || bm.isRecycled()) {
				return false;
			}
			try {
				int w = bm.getWidth();
				int h = bm.getHeight();
				if (w != arg[0].getWidth() || h != arg[0].getHeight()) {
					return false;
				}
				// Pixels pass through one int array of w*h entries, e.g. 800x600 needs 480000
				// ints. bm is recycled in finally whatever the outcome.
				int[] pixels = new int[w * h];
				bm.getPixels(pixels, 0, w, 0, 0, w, h);
				arg[0].setPixels(pixels, 0, w, 0, 0, w, h);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				bm.recycle();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean arg) {
			if (arg) {
				mEffectControl.refresh();
			}
			topMenuBar.getLeftView().setEnabled(true);
			topMenuBar.getLeftView().setClickable(true);

			// Clearing the flag before runBackProcess lets the next queued task start.
			sRunning = false;
			
			runBackProcess();
			getScreenControl().bringTextBoxToFront();
		}
	}
}
