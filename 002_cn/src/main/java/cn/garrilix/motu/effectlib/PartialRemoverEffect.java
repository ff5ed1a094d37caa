/*
 * Eraser-style path effect built on PartialEffect. It loads the saved brush position before the
 * base setup, then turns on path view and the magnifier, so a stroke arrives as one path on
 * release. That path is processed on a background thread behind a progress dialog, and a
 * checkpoint is then recorded on the UI thread. onOk saves the position, and setNewStateBack
 * clears the function's new badge once.
 */
package cn.garrilix.motu.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import cn.garrilix.lib.filters.ImageProcessUtils;

import cn.garrilix.motu.layout.BottomItemLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.BounceGalleryAdapter;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.SettingUtil;

import java.util.concurrent.Callable;

public class PartialRemoverEffect extends PartialEffect {
	protected String TAG = "PartialRemoverEffect_OK";

	public PartialRemoverEffect(LayoutController controller) {
		super(controller);

		mEffectRoundFactor = 1.0f;
		// The radius range comes from dimension resources, and the middle is their integer
		// average; for example 40 and 11 give 25.
		MAX_FINGER_ROUND = controller.getActivity().getResources()
				.getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_max);
		MIN_FINGER_ROUND = controller.getActivity().getResources()
				.getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_min);
		MID_FINGER_ROUND = ((MAX_FINGER_ROUND + MIN_FINGER_ROUND) / 2);

		mTitleResource = R.string.effect_remover;
		isShowGuide = true;
		mKey = "guide_remover";
		mDrawableId = R.drawable.guide_remover;
	}

	@Override
	public void perform() {
		// Must be set before super.perform, which reads DEFAULT_POSITION for the starting radius
		// and seek bar.
		DEFAULT_POSITION = SettingUtil.getRemoverState();
		mIsShowPathView = true; // 显示涂抹路径

		super.perform();
		// Set after the base reset, so onOk always finishes instead of showing the confirm toast.
		mModified = true;

		setEnableZoomView(true);// 此效果使用放大镜

		getScreenControl().bringTextBoxToFront();
	}

	@Override
	protected void update(Path mSmoothPath, MyPaint mPathPaint) {
		runRemoverEffectTask(mSmoothPath, mPathPaint);

	}

	private void runRemoverEffectTask(final Path mSmoothPath,
			final MyPaint mPathPaint) {
		final Dialog dialog = getLayoutController().createEffectProcessingDialog();
		// Bolts chain: the dialog is shown from the calling thread, the stroke is processed on the
		// background executor, and continueWith runs on the UI thread whether or not that step
		// failed, so the checkpoint is recorded and the dialog dismissed either way.
		Task.call(
				new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						dialog.show();
						return null;
					}
				})
				.onSuccess(new Continuation<Void, Object>() {
					@Override
					public Object then(Task<Void> task) throws Exception {
						performRemoverEffect(mSmoothPath, mPathPaint);
						return null;
					}
				}, Task.BACKGROUND_EXECUTOR)
				.continueWith(new Continuation<Object, Object>() {
					@Override
					public Object then(Task<Object> task) throws Exception {
						addForUndoRedo();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR);
	}

	private void performRemoverEffect(Path mSmoothPath, final MyPaint mPathPaint) {
		Bitmap bitmap = getGroundImage().getBitmap();

		if (bitmap == null) {
			return;
		}

		float[] mMatrixValues = new float[9];
		getGroundImage().getImageMatrix().getValues(mMatrixValues);
		// scale the stroke width back to bitmap coordinates
		float scale = mMatrixValues[Matrix.MSCALE_X];
		float width = mPathPaint.getStrokeWidth();
		Paint paint = new Paint(mPathPaint);
		paint.setStrokeWidth(width / scale);

		paint.setColor(16777216);

		// expand the path bounds by half the stroke width
		RectF rc = new RectF();
		mSmoothPath.computeBounds(rc, false);
		Rect rcInt = new Rect((int) (rc.left - paint.getStrokeWidth() / 2),
				(int) (rc.top - paint.getStrokeWidth() / 2),
				(int) (rc.right + paint.getStrokeWidth() / 2),
				(int) (rc.bottom + paint.getStrokeWidth() / 2));

		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		Rect rcBitmap = new Rect(0, 0, w, h);

		if (!rcInt.intersect(rcBitmap)) {
			return;
		}

		// The mask matches the bitmap size, keeps alpha only, and receives the scaled stroke; what
		// lies under it is removed before the ground image is refreshed.
		Bitmap maskBitmap = Bitmap.createBitmap(w, h,
				Bitmap.Config.ALPHA_8);

		Canvas canvas = new Canvas(maskBitmap);
		canvas.drawPath(mSmoothPath, paint);
		ImageProcessUtils.removeInMask(bitmap, maskBitmap, rcInt);

		getGroundImage().refresh();
	}

	private void addForUndoRedo() {
		getLayoutController().getSingleOperationQueue().addCheckPoint(
				getGroundImage().getBitmap(), false);
	}

	@Override
	public boolean onOk() {
		// Save the remover state
		SettingUtil.setRemoverState(DEFAULT_POSITION);
		return super.onOk();
	}

	@Override
	protected void setNewStateBack() {
		// Runs its body only the first time: it marks the function as shown, clears the new flag
		// on the bottom button and rebuilds the gallery adapter. Any exception there is printed
		// and ignored.
		if (!SettingUtil.getFunctionNewShowed(getActivity().getString(
				R.string.func_name_effect_remover))) {
			SettingUtil.setFunctionNewShowed(
					getActivity().getString(R.string.func_name_effect_remover),
					true);
			try {
				View mMenuLayout = getLayoutController().getBottomMenuLayout();
				BottomItemLayout btnRemover = (BottomItemLayout) mMenuLayout
						.findViewById(R.id.edit_button_layout);
				btnRemover.setNew(false);

				BounceGalleryAdapter mAdapter = new BounceGalleryAdapter(
						getLayoutController().getActivity(),
						R.array.edit_catelog_conf, getScreenControl());
				getLayoutController().getBounceGallery().setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
