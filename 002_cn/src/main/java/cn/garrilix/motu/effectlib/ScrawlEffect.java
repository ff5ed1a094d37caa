/*
 * Configures the shared drawing effect for scrawl brushes. The constructor sets the pen width
 * factor, the initial width, the brush config array and the product type. addInkCanvas must run
 * before addCheckPoint, undo, redo or drawInkCanvas, because each of them reads the
 * mBitmpaInkCanvas it caches. That canvas's pathBitmap is what the single operation queue stores
 * as checkpoints and restores on undo and redo.
 */
package cn.garrilix.motu.effectlib;

import cn.garrilix.motu.image.BitmapInkCanvas;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.SettingUtil;

/**
 * 涂鸦特效
 */
public class ScrawlEffect extends DrawEffect{
	private BitmapInkCanvas mBitmpaInkCanvas;

	public ScrawlEffect(LayoutController layoutController){
		super(layoutController);
		PEN_WIDTH_FACTOR = 0.4f;
		INITIAL_PEN_WIDTH = 25;
		brushRes = R.array.scrawl_config;
		mProductType = ProductType.SCRAWL;
	}

	@Override
	protected void saveBrush(DrawBrush b) {
		SettingUtil.setLastScrawl(b.getProductId());
	}

	@Override
	protected void addInkCanvas() {
		inkCanvas = getScreenControl().addInkcanvas();
		mBitmpaInkCanvas = getScreenControl().mBitmapInkCanvas;
	}

	@Override
	protected void addCheckPoint() {
		// A negative defaultBrushId skips the adapter lookup and keeps whatever
		// defaultBrushPosition already holds.
		if(defaultBrushId >= 0){
			defaultBrushPosition = mAdapter.getPostionById(defaultBrushId);
		}
		mAdapter.setSelected(defaultBrushPosition);
		chooseBrush(mAdapter.getBrushByPosition(defaultBrushPosition));
		// The first checkpoint is taken after the default brush is chosen, so the queue starts
		// from the untouched path bitmap.
		getLayoutController().getSingleOperationQueue().addCheckPoint(mBitmpaInkCanvas.pathBitmap, false);
	}
	
	@Override
	protected void drawInkCanvas() {
		if (null != mBitmpaInkCanvas && null != mBitmpaInkCanvas.pathBitmap) {
			getScreenControl().drawInkCanvas(mBitmpaInkCanvas.pathBitmap);
		}
	}
	


	@Override
	public boolean onCancel() {
		// Removing the ink canvas and releasing the queue drops the strokes and their checkpoints;
		// returning true reports the cancel as handled.
		getScreenControl().removeInkCanvas();
		getLayoutController().getSingleOperationQueue().release();
		releaseMenuLayout();
		return true;
	}
	@Override
	public void undo() {
		// When the queue reports isAddNew, the current path bitmap is stored (flag true) before
		// undoing, unlike the initial checkpoint, which passes false.
		if(getLayoutController().getSingleOperationQueue().isAddNew){
			getLayoutController().getSingleOperationQueue().addCheckPoint(mBitmpaInkCanvas.pathBitmap, true);
		}
		getLayoutController().getSingleOperationQueue().undo(mBitmpaInkCanvas);		
	}

	@Override
	public void redo() {
		getLayoutController().getSingleOperationQueue().redo(mBitmpaInkCanvas);
	}

	@Override
	protected void setNewStateBack() {
		SettingUtil.setScrawlNewShowed(true);
		
	}
}
