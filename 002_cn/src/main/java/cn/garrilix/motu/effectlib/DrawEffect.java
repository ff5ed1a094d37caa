/*
 * Base for brush-drawing effects, scrawl or mosaic chosen by mProductType, that paint on an
 * InkCanvas over the ground image. perform() builds the undo/redo bar, the brush menu (or a colour
 * selector for scrawl) and the width seek bar, routes image touches to inkCanvas, and then loads
 * brushes on a background AsyncTask. The task's onPostExecute builds the adapter on the UI thread,
 * picks the default brush and records the first checkpoint. Seek-bar callbacks turn progress into
 * pen or eraser width depending on mDrawType. onOk and onCancel both end in release(), which tears
 * all of this down; subclasses supply the canvas, checkpoints, final drawing and brush saving.
 */
package cn.garrilix.motu.effectlib;

import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.dialog.CommonProgressDialog;
import cn.garrilix.motu.download.encrypt.MaterialEncrypt;
import cn.garrilix.motu.image.EraserState;
import cn.garrilix.motu.image.InkCanvas;
import cn.garrilix.motu.image.MosaicState;
import cn.garrilix.motu.image.PaintingDrawState;
import cn.garrilix.motu.image.text.PaintSelectorLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.MosaicBarLayout;
import cn.garrilix.motu.layout.MosaicBarLayout.DrawType;
import cn.garrilix.motu.layout.MosaicUndoRedoLayout;
import cn.garrilix.motu.photowonder.DrawBrushAdapter;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.utils.ProductType;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawEffect extends Effect implements
		SeekBarAction.OnProgressChangedListener,
		MosaicBarLayout.OnMosaicTypeChangeListener,
        MosaicUndoRedoLayout.OnUndoRedoListener,
		PaintSelectorLayout.OnChangeColorListener {

	private String mMaterialTypeReport;

	/**
	 * Builds the brush list off the UI thread and hands it to a new adapter on the UI thread.
	 */
	private class DataPrepareTask extends AsyncTask<Object, Void, ArrayList<DrawBrush>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<DrawBrush> doInBackground(Object... params) {
            ArrayList<DrawBrush> brush = initBrush();
            return brush;
        }

        @Override
        protected void onPostExecute(ArrayList<DrawBrush> result) {
        	
            super.onPostExecute(result);

			// releaseMenuLayout() nulls mMenuLayout, so null here means the effect was closed
			// while loading, and the removed views must not be touched.
			if (mMenuLayout == null) // already exit, does not have to prepare data
				return;

			brushList.clear();
			brushList.addAll(result);

			// The adapter's downloading flag is the inverse of whether the material entrance is
			// hidden.
			boolean isDownloading = !getLayoutController().shouldHideMaterialEntrance();
			mAdapter = new DrawBrushAdapter(getActivity(), mProductType, isDownloading, getScreenControl());
			mAdapter.refresh(result);
			
			// 若默认选项是选中的（即defaultBrushId >= 0)
			// 若已经选中，则不进行处理
			// 否则，更新默认选项
			if (defaultBrushId < 0 || mAdapter.getBrushById(defaultBrushId) == null || 
					!mAdapter.getBrushById(defaultBrushId).isUsedMode())
			{
				// Reached when no id was requested, the id is not in the adapter, or its brush is
				// not in used mode; the first used-mode brush in list order is taken instead.
				setDefaultBrush(result);
			}

            // Empty here; an override can record the canvas state once brushes are ready.
            addCheckPoint();

			// Closes the loading dialog opened in prepareDataAsync().
			if(mProgressDialog != null)
		    	mProgressDialog.dismiss();
			
		}

		/**
		 * If no brush is in used mode, defaultBrushId keeps its previous value, which may still be
		 * -1.
		 */
		private void setDefaultBrush(List<DrawBrush> lst) {
			for (int i = 0; i < lst.size(); i++) {
				if(lst.get(i).isUsedMode()) {
					defaultBrushId = lst.get(i).mProductId;
					return;
				}
			}
		}

		/**
		 * Runs on the background thread. Preloaded brushes go first; then each entry of the config
		 * array is itself a typed array describing one brush, whose index i is passed to
		 * DrawBrush. Only initialised brushes whose type matches the product type are kept.
		 */
		private ArrayList<DrawBrush> initBrush() {
			final ArrayList<DrawBrush> list = new ArrayList<DrawBrush>(preloads);

			TypedArray m_arrays = null;
			TypedArray brush = null;

			// The config resource follows mProductType: SCRAWL uses scrawl_config, anything else
			// uses mosaic_config.
			final int brushConfigRes = mProductType.equals(ProductType.SCRAWL)
					? R.array.scrawl_config : R.array.mosaic_config;

			m_arrays = PhotoAPIProxy.getResources().obtainTypedArray(
					brushConfigRes);
			
			try {
				for (int i = 0; i < m_arrays.length(); i++) {
					if (brush != null) {
						brush.recycle();
						brush = null;
					}
					brush = PhotoAPIProxy.getResources().obtainTypedArray(
							m_arrays.getResourceId(i, 0));
					DrawBrush drawBrush = new DrawBrush(getLayoutController().getActivity(), i, brush);
					drawBrush.setUsedMode();
					if (drawBrush.isInitialized()) {
						// 若为涂鸦素材
						if (mProductType.equals(ProductType.SCRAWL) && ScrawlConstants.isScrawlBrush(drawBrush.getBrushType())) {
							list.add(drawBrush);
						}
						// 若为马赛克素材
						else if (mProductType.equals(ProductType.MOSAIC) && ScrawlConstants.isMosaicBrush(drawBrush.getBrushType())) {
							list.add(drawBrush);
						}
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			if (m_arrays != null) {
				m_arrays.recycle();
			}
			if (brush != null) {
				brush.recycle();
			}
			return list;
		}
	}

	private DataPrepareTask mDataPrepareTask;
	
	protected int brushRes = R.array.mosaic_config;
	/** 素材类型,马赛克或是涂鸦 */
	protected ProductType mProductType = ProductType.MOSAIC;
	protected int defaultBrushPosition = 1;
	/**
	 * -1 means no brush was requested. It is set by perform(materialType, productId), updateView,
	 * onChangeColor and setDefaultBrush.
	 */
	protected int defaultBrushId = -1;
	
	/**
	 * Drawn width is (MIN_PEN_WIDTH + progress) * PEN_WIDTH_FACTOR; with these defaults a progress
	 * of 50 gives 55.
	 */
	protected int INITIAL_PEN_WIDTH = 50;
	protected float PEN_WIDTH_FACTOR = 1;
	protected int MIN_PEN_WIDTH = 5;
	
	/**
	 * Stores the unscaled width, including the MIN_PEN_WIDTH offset.
	 */
	protected int mPenWidth = INITIAL_PEN_WIDTH;
	
	/**
	 * Kept apart from mPenWidth so that switching between pen and eraser restores each one's own
	 * width.
	 */
	private int mEraserWidth = mPenWidth;
	
	/**
	 * Selects which width the seek bar changes.
	 */
	private DrawType mDrawType = DrawType.Image;
	protected DrawBrushAdapter mAdapter;
	protected InkCanvas inkCanvas;
	protected MosaicBarLayout mMenuLayout = null;	
	protected MosaicUndoRedoLayout mUndoRedoLayout = null;
	/**
	 * Filled from the background task's result on the UI thread and cleared by prepareDataAsync. Index 0 is the brush that
	 * onChangeColor recolours.
	 */
	final ArrayList<DrawBrush> brushList = new ArrayList<DrawBrush>();
	private List<DrawBrush> preloads = new ArrayList<DrawBrush>();

	/**
	 * Point where the brush-size preview is drawn; it is computed in perform().
	 */
	private MyPoint centerPoint = new MyPoint();

	public DrawEffect(LayoutController layoutController) {
		super(layoutController);
		mShouldDetectFace = true;
	}

	/**
	 * Called while the bar is dragged. It sets the width and flags the canvas to show a size
	 * preview at centerPoint, with mIsSeekBarDown holding that preview on screen.
	 */
	@Override
	public void update(int progress) {
		if (mDrawType == DrawType.Image) {
			mPenWidth = MIN_PEN_WIDTH + progress;
			inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
		} else if (mDrawType == DrawType.Eraser) {
			mEraserWidth = MIN_PEN_WIDTH + progress;
			inkCanvas.setPenWidth((int) (mEraserWidth * PEN_WIDTH_FACTOR));
		}
		inkCanvas.mCurPoint = centerPoint;
		inkCanvas.mIsSeekBarDown = true;
		inkCanvas.mShowBrushSize = true;
		inkCanvas.mIsScale = false;
		inkCanvas.invalidate();
	}

	/**
	 * On release, the bar snaps to the nearest dot. For example, progress 40 makes setDotPosition
	 * choose 50, and the bar is moved there. The width below is still computed from the progress
	 * argument.
	 */
	@Override
	public void stopUpdate(int progress,boolean IsKeyPress) {
		setDotPosition(progress);
		if (progress != DEFAULT_POSITION)
			mMenuLayout.getDegreeBarLayout().getSeekBar().setProgress(DEFAULT_POSITION);
		if (mDrawType == DrawType.Image) {
			mPenWidth = MIN_PEN_WIDTH + progress;
			inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
		} else if (mDrawType == DrawType.Eraser) {
			mEraserWidth = MIN_PEN_WIDTH + progress;
			inkCanvas.setPenWidth((int) (mEraserWidth * PEN_WIDTH_FACTOR));
		}
		inkCanvas.mCurPoint = centerPoint;
		inkCanvas.mIsSeekBarDown = false;
		inkCanvas.mShowBrushSize = true;
		// Lets the canvas hide the size preview after a delay instead of at once.
		inkCanvas.delayResetBrushSizeState();
		inkCanvas.invalidate();
	}

	/**
	 * Order matters: the material key is set up first, widths are reset to 55, and addInkCanvas
	 * must have set inkCanvas before it is installed as the touch listener. Brush loading starts
	 * last, once mMenuLayout exists for onPostExecute to check.
	 */
	@Override
	public void perform() {
		mMaterialTypeReport = null;
		MaterialEncrypt.initKey(getLayoutController().getActivity());
		mPenWidth = INITIAL_PEN_WIDTH + MIN_PEN_WIDTH;
		mEraserWidth = INITIAL_PEN_WIDTH + MIN_PEN_WIDTH;

		getGroundImage().initializeData();
		addInkCanvas();
		mUndoRedoLayout = new MosaicUndoRedoLayout(getLayoutController().getActivity(), null);
		getLayoutController().addMosaicUndoRedoLayout(mUndoRedoLayout);
		mUndoRedoLayout.setOnUndoRedoListener(this);
		mUndoRedoLayout.setVisibility(View.VISIBLE);
        // Both undo and redo start disabled, since nothing has been drawn yet.
        mUndoRedoLayout.setUndoRedo(false, false);

		mMenuLayout = new MosaicBarLayout(getLayoutController().getActivity(), null);
        // For scrawl, mMenuLayout is created but not added to the container; it still carries the
        // seek bar and the type listener.
        if(mProductType == ProductType.SCRAWL){
            initScrowSelectorView();
        }
        else{
		    addMenuLayout(mMenuLayout);
        }
		mMenuLayout.setOnMosaicTypeChangeListener(this);
		// The initial bar progress is mPenWidth - MIN_PEN_WIDTH, which is 50 after the reset
		// above.
		new SeekBarAction(mMenuLayout.getDegreeBarLayout(), this, mPenWidth - MIN_PEN_WIDTH);
		mMenuLayout.setVisibility(View.VISIBLE);
		mMenuLayout.resetState();
		centerPoint.x = ScreenControl.mLayoutWidth / 2;
		// Horizontal centre of the layout, and half its height minus the top menu height.
		centerPoint.y = ScreenControl.mLayoutHeight / 2 - getGroundImage().getImageView().getContext().getResources().getDimension(R.dimen.top_menu_height);

		getGroundImage().getImageView().setOnTouchListener(inkCanvas);
		prepareDataAsync();
	}


    private PaintSelectorLayout mPaintSelector;
    /**
     * Adds a full-width strip dp_33 tall, aligned to the bottom and above bottomMenu, with dp_8
     * side margins.
     */
    private void initScrowSelectorView(){
        mPaintSelector = new PaintSelectorLayout(PhotoAPIProxy.getBaseActivity(), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.dp_33));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomMenu);
        layoutParams.leftMargin = PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        layoutParams.rightMargin = PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        mPaintSelector.setLayoutParams(layoutParams);
        getLayoutController().getEffectMenuContainer().addView(mPaintSelector);
        mPaintSelector.setOnChangeColorListener(this);
    }

	@Override
	public void perform(String materialType, int productId) {
		// Set before perform() so that the brush loader treats this product as the default.
		defaultBrushId = productId;
		perform();
		super.perform(materialType, productId);
		
		mMaterialTypeReport = materialType;
	}
	
	@Override
	public void updateView(String materialType, int productId){
		super.updateView(materialType, productId);
		
		mMaterialTypeReport = null;
		// -1 keeps the previously requested brush.
		if (productId != -1){
			defaultBrushId = productId;
		}
		prepareDataAsync();
	}
	
	private Dialog mProgressDialog;
	/**
	 * Each call empties both brush lists before starting a new task, so a reload starts from
	 * scratch. The thread-pool executor keeps it from queuing behind other serial AsyncTasks.
	 */
	private void prepareDataAsync() {
		if (mDataPrepareTask != null)
			mDataPrepareTask.cancel(true);
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		brushList.clear();
		preloads.clear();
		mProgressDialog = CommonProgressDialog.createLoadingDialog(getLayoutController().getActivity(),
				PhotoAPIProxy.getString(R.string.pd1));
		mProgressDialog.show();
		mDataPrepareTask = new DataPrepareTask();
        mDataPrepareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    protected void addInkCanvas() {
    }

    protected void addCheckPoint() {
    }

	@Override
	public boolean onOk() {
		// Commits the strokes before release() removes the canvas.
		drawInkCanvas();
		release();
		return true;
	}
	
	@Override
	public boolean onCancel(){
		release();
		return true;
	}
	
	/**
	 * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute. The canvas, the
	 * operation queue and the menu views are then released.
	 */
	private void release(){
		if(mDataPrepareTask != null)
			mDataPrepareTask.cancel(true);
		getScreenControl().removeInkCanvas();
		getLayoutController().getSingleOperationQueue().release();

		releaseMenuLayout();
	}

	/**
	 * Each view is null-checked and then nulled, so a second call does nothing.
	 */
	protected void releaseMenuLayout() {
		if (mMenuLayout != null) {
			removeMenuLayout(mMenuLayout);
			mMenuLayout = null;
		}
		if(mUndoRedoLayout != null) {
			getLayoutController().removeMosaicUndoRedoLayout(mUndoRedoLayout);
			mUndoRedoLayout.setOnUndoRedoListener(null);
			mUndoRedoLayout = null;
		}
        if(mPaintSelector != null){
            getLayoutController().getEffectMenuContainer().removeView(mPaintSelector);
            mPaintSelector = null;
        }
	}

	protected abstract void drawInkCanvas();

	/**
	 * Switching to Image acts only when the canvas is in eraser state. It restores the previous
	 * pen state, reselects the adapter's selected brush for mosaic or painting states (which
	 * reapplies pen width and bar), and otherwise only moves the bar. Eraser mode shows the eraser
	 * width; for example, a width of 30 gives progress 25.
	 */
	@Override
	public void changeType(DrawType value) {
		if (value == DrawType.Image) {
			mDrawType = DrawType.Image;
			if (inkCanvas.getmDrawState() instanceof EraserState) {
				inkCanvas.setPrePenState();
				if (inkCanvas.getmDrawState() instanceof MosaicState || 
						inkCanvas.getmDrawState() instanceof PaintingDrawState)
					chooseBrush(mAdapter.getBrushById(mAdapter.getSelected()));
				else
					mMenuLayout.getDegreeBarLayout().getSeekBar().setProgress(
							mPenWidth - MIN_PEN_WIDTH);
			}
		} else {
			mDrawType = DrawType.Eraser;
			inkCanvas.setEraserState();
			mMenuLayout.getDegreeBarLayout().getSeekBar().setProgress(
					mEraserWidth - MIN_PEN_WIDTH);
			inkCanvas.setPenWidth((int) (mEraserWidth * PEN_WIDTH_FACTOR));
		}
	}

	@Override
	public void undo() {
		// When isAddNew is set, the current pathBitmap is queued first so that the latest stroke
		// is not lost by the undo.
		if (getLayoutController().getSingleOperationQueue().isAddNew) {
			getLayoutController().getSingleOperationQueue().addCheckPoint(inkCanvas.pathBitmap, true); // 利用add接口来编辑队列，如果是在队列末，add会向上浮动
		}
		getLayoutController().getSingleOperationQueue().undo(inkCanvas);
	}

	@Override
	public void redo() {
		getLayoutController().getSingleOperationQueue().redo(inkCanvas);
	}

	/**
	 * A null brush is ignored. The current pen width is reapplied and mirrored on the bar, so a
	 * brush change keeps the chosen size.
	 */
	protected void chooseBrush(DrawBrush b) {
		if (b == null)
			return;
		inkCanvas.setPenBrush(b);
		mMenuLayout.setCurrentBrush(b);
		inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
		mMenuLayout.getDegreeBarLayout().getSeekBar().setProgress(mPenWidth - MIN_PEN_WIDTH);
		getScreenControl().bringTextBoxToFront();
	}

	/**
	 * Empty here; onChangeColor calls it with the recoloured brush.
	 */
	protected void saveBrush(DrawBrush b) {
    }

	@Override
	public void onChangeColor(int color) {
        // The list is empty until brushes are loaded, so colour changes made earlier are dropped.
        if(brushList.isEmpty()){
            return;
        }
       DrawBrush drawBrush = brushList.get(0);
       drawBrush.setColor(color);

       saveBrush(drawBrush);
       // Recording the id makes a later reload pick this recoloured brush as the default.
       defaultBrushId = drawBrush.mProductId;
       chooseBrush(drawBrush);
	}
}
