/*
 * Debounces clicks through one shared instance: the first call returns false and opens a 300 ms
 * window, and calls inside that window return true.
 */
package cn.garrilix.lib.utils;

import android.os.Handler;

public class CounterDoubleClick {
	private boolean mIsClicked = false;
	private static CounterDoubleClick mInstance;
	/**
	 * Created with no Looper argument, so it posts to the thread that first called handle, which
	 * must have a Looper.
	 */
	private Handler mHandler = new Handler();
	
	public boolean isClicked() {
		boolean isCount = mIsClicked;
		if(!mIsClicked){
			mIsClicked = true;
			
			mHandler.postDelayed(new Runnable(){
				public void run() {
					mIsClicked = false;	
				}}, 300L);
		}
		
		return isCount;
	}
	
	public synchronized static boolean handle(){
		if(mInstance == null){
			mInstance = new CounterDoubleClick();
		}
		
		return mInstance.isClicked();
	}
}
