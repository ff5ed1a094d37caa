/*
 * Holds an effect's title, class name and tag, read from typed-array entries 1 to 3, plus a lock
 * flag read from entry 4 when present.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.content.res.TypedArray;

public class EffectModal {
	private String mTitle;
	private String mClassName;
	private String mTag;
	
	private boolean mDefaultLockStatus;
	
	public EffectModal(TypedArray res){
		mTitle = res.getString(1);
		mClassName = res.getString(2);
		mTag = res.getString(3);
		// With fewer than five entries the effect is unlocked; entry 0 is never read.
		if(res.length() < 5){
			mDefaultLockStatus = false;
		}else{
			mDefaultLockStatus = res.getBoolean(4, false);
		}
	}
	
	public EffectModal(String title, String className, String tag){
		mTitle = title;
		mClassName = className;
		mTag = tag;
	}

	public String getTitle() {
		return mTitle;
	}
	public String getClassName() {
		return mClassName;
	}
	public String getTag() {
		return mTag;
	}

	/**
	 * Always returns false, whatever the context or mDefaultLockStatus.
	 */
	public boolean getLockStatus(Context context){
			return false;
	}
}
