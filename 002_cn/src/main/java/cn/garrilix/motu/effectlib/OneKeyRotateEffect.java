/*
 * Rotates or flips the ground image one step at a time from a rotate menu. perform does not call
 * the base perform, so no background task runs. SubAction passes button ids to performSubEffect,
 * which maps 0 to 3 to anticlockwise, clockwise, left-right and up-down and ignores any other id.
 * onOk and onCancel remove the menu before the base cleanup.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.image.RotateOrFlipType;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.RotateMenuLayout;

public class OneKeyRotateEffect  extends OneKeyEffect implements
SubAction.OnSubEffectClicked {
	private RotateMenuLayout mMenuLayout = null;

	public OneKeyRotateEffect(LayoutController layoutController){
		super(layoutController);
		mShouldDetectFace = true;
	}

	@Override
	protected boolean foregroundPerform(Context cx, Bitmap bm) {
		return true;
	}

	@Override
	public void perform() {
		getGroundImage().initializeData();
		
		getGroundImage().setFlagMove(false);
		getGroundImage().setFlagZoom(false);

		mMenuLayout = new RotateMenuLayout(getLayoutController().getActivity(), null);
		addMenuLayout(mMenuLayout);
		new SubAction(this, mMenuLayout.getButtonBar());
	}

	@Override
	public boolean onCancel() {

		releaseMenuLayout();

		return super.onCancel();
	}

	@Override
	public boolean onOk() {

		releaseMenuLayout();

		return super.onOk();
	}
	
	private void releaseMenuLayout() {
		if (mMenuLayout != null) {
			removeMenuLayout(mMenuLayout);
			mMenuLayout = null;
		}
	}

	public void update(RotateOrFlipType index) {
			try {
				Bitmap currentBitmap = getGroundImage().getBitmap();
				// The ground image is replaced only on a non-null result. After an
				// OutOfMemoryError it stays as it was, and initializeData runs in every case.
				Bitmap result = BitmapUtils.rotateOrFlipImage(index, currentBitmap, true);
				if(result != null) {
					getGroundImage().setBitmap(result);
					getGroundImage().refresh();
				}

			} catch(OutOfMemoryError e) {
				e.printStackTrace();
			}
			getGroundImage().initializeData();
	}

	@Override
	public void performSubEffect(int id) {
		switch (id) {
			case 0:
				update(RotateOrFlipType.ANTICLOCKWISE);
				break;
			case 1:
				update(RotateOrFlipType.CLOCKWISE);
				break;
			case 2:
				update(RotateOrFlipType.LEFT_RIGHT);
				break;
			case 3:
				update(RotateOrFlipType.UP_DOWN);
				break;
		}
	}
}
