/*
 * Turns each direct child of a LinearLayout into a sub-effect button and shows the layout. A click
 * first passes the CounterDoubleClick check. It is then reported to the delegate as the child's
 * index, found by comparing the clicked view against the children in layout order.
 */
package cn.garrilix.motu.effectlib;

import android.view.View;
import android.widget.LinearLayout;

import cn.garrilix.lib.utils.CounterDoubleClick;

/**
 * 特效下的子特效。
 * 通过设置SubAction.OnSubEffectClicked的实例
 * 监听子特效按钮点击操作和操作的实现
 */
public class SubAction extends Action implements View.OnClickListener{

	/**
	 * 子特效选中回调函数
	 *
	 * 执行子特效
	 */
	public interface OnSubEffectClicked{
		void performSubEffect(int index);
	}
	
	private OnSubEffectClicked mDelegate = null;
	
	// 子特效布局
	private LinearLayout mLinearLayout = null;
	
	
	/**
	 * 子特效实现类
	 * 构造器
	 * 分配委托类与子特效布局
	 * 
	 * @param delegate
	 * @param linearLayout
	 */
	public SubAction(OnSubEffectClicked delegate, LinearLayout linearLayout){
		mDelegate = delegate;
		// Only direct children get the listener, and onClick finds indices over the same children,
		// so nested views are never reported.
		for(int i=0; i<linearLayout.getChildCount(); i++){
			linearLayout.getChildAt(i).setOnClickListener(this);
		}
		mLinearLayout = linearLayout;
		linearLayout.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void onClick(View v) {
		
		// When handle() returns true the click is ignored entirely.
		if(CounterDoubleClick.handle()){
			return;
		}

		// With no delegate, or a view that is not a direct child, nothing is reported.
		if(mDelegate != null){
			for(int i=0; i<mLinearLayout.getChildCount(); i++){
				if(v == mLinearLayout.getChildAt(i)){
					mDelegate.performSubEffect(i);
					return;
				}
			}
		}else{
			return;
		}
	}
}
