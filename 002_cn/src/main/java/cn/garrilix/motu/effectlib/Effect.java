/*
 * Base for editing effects. It holds the LayoutController and derives the screen, activity and
 * image accessors from it, and declares the perform/onOk/onCancel lifecycle. The material-aware
 * perform and updateView do nothing by default. It adds and removes menu views in the effect menu
 * container, and snaps a 0–100 seek value to five dot positions.
 */
package cn.garrilix.motu.effectlib;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.motu.image.GroundImage;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;

public abstract class Effect {

	/**
	 * 画笔大小调整处于圆点临近状态时圆点被设置到的位置
	 */
	protected static final int FIRST = 0;
	/**
	 * Dots are spaced 25 apart across the 0–100 range.
	 */
	protected static final int SECOND = 25;
	protected static final int THIRD = 50;
	protected static final int FORTH = 75;
	protected static final int FIFTH = 100;

    public void perform(final String materialType, final int productId ) {
    	// for some effects, may need product information to perform more information
    }

	public boolean isImageFilter(){
		return false;
	}

    public void updateView(final String materialType, final int productId ){
    }

    public abstract void perform();
    public abstract boolean onOk();
	public abstract boolean onCancel();

    private LayoutController mLayoutController;
    /**
     * Off by default; DrawEffect turns it on.
     */
    protected boolean mShouldDetectFace = false;
    public Effect(LayoutController layoutController){
        mLayoutController = layoutController;
    }

    protected LayoutController getLayoutController(){
        return mLayoutController;
    }

    protected ScreenControl getScreenControl(){
        return mLayoutController.getScreenControl();
    }

    protected Activity getActivity(){
        return mLayoutController.getActivity();
    }

    protected GroundImage getGroundImage(){
        return  getScreenControl().getGroundImage();
    }

    protected ImageControl getPreviewImage(){
        return getScreenControl().getPreviewImage();
    }

    public boolean disableBackKey(){
        return false;
    }
    
    protected void setNewStateBack(){
    }

    /*-----------------------Layout Method-----------------------------------*/
    private boolean addViewToBarLayout(View layout, RelativeLayout.LayoutParams param){
    	// Returns false and adds nothing when there is no controller. Without params, the view
    	// wraps its content and sits bottom-centred above topMenu_gc.
    	boolean isSucess = false;
    	if(mLayoutController != null){
    		if(param == null){
    			param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			param.addRule(RelativeLayout.ABOVE, R.id.topMenu_gc);
    		}
    		mLayoutController.getEffectMenuContainer().addView(layout, param);
    		isSucess = true;
    	}
    	return isSucess;
    }
    
    protected void addMenuLayout(View layout, RelativeLayout.LayoutParams param){
    	// The view becomes the controller's menu layout only if it was actually added.
    	if(addViewToBarLayout(layout, param)){
            mLayoutController.setMenuLayout(layout);
    	}
    }

    protected void addMenuLayout(View layout){
    	addMenuLayout(layout, null);
    }
    
    protected void removeMenuLayout(View viewLayout){
        // A null view is ignored; otherwise the view is removed and the controller's menu layout
        // reset.
        if (viewLayout == null) {
            return;
        }

        if(mLayoutController != null){
        	mLayoutController.getEffectMenuContainer().removeView(viewLayout);
		    mLayoutController.resetMenuLayout();
        }       
    }    

	/**
	 * Instance field that setDotPosition overwrites with the snapped value.
	 */
	protected int DEFAULT_POSITION = 50;

	/**
	 * The thresholds lie halfway between dots, rounded up. For example, 40 snaps to 50, 12 snaps
	 * to 0, and 87 or more snaps to 100; negative values snap to 0.
	 */
	protected void setDotPosition(int value) {
		DEFAULT_POSITION = value;
		if (value < 13) {
			DEFAULT_POSITION = FIRST;
		} else if (value >= 13 && value < 37) {
			DEFAULT_POSITION = SECOND;
		} else if (value >= 37 && value < 62) {
			DEFAULT_POSITION = THIRD;
		} else if (value >= 62 && value < 87) {
			DEFAULT_POSITION = FORTH;
		} else {
			DEFAULT_POSITION = FIFTH;
		}
	}
}
