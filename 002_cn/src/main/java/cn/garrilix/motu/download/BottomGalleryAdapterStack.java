/*
 * Keeps one shared instance holding up to three adapters as a stack stored in a ring, where push
 * steps top back and pop steps it forward, both wrapping around.
 */
package cn.garrilix.motu.download;

import android.widget.BaseAdapter;

public class BottomGalleryAdapterStack {
	private static BottomGalleryAdapterStack adapterStack = null;
	private BaseAdapter[] adapters = null;
	
	private int num = 0;
	private int top = -1;
	
	private BottomGalleryAdapterStack(){
		adapters = new BaseAdapter[3];
		num = 3;
		top = 2;
	}
	
	public static BottomGalleryAdapterStack getInstance(){
		if(adapterStack == null){
			adapterStack = new BottomGalleryAdapterStack();
		}
		return adapterStack;
	}
	
	/**
	 * An empty top slot returns null and leaves top where it is.
	 */
	public BaseAdapter popAdapter(){
		BaseAdapter adapter = adapters[top];
		if(adapter==null)	return null;
		adapters[top] = null;
		top = top + 1;
		if(top>num-1)	top = 0;
		return adapter;
	}
	
	public BaseAdapter getTopAdapter(){
		BaseAdapter adapter = adapters[top];
		if(adapter==null)	return null;
		return adapter;
	}
	
	/**
	 * Starting from top 2, pushes land in slots 1, 0, then 2 again, so a fourth push overwrites
	 * the oldest adapter still held.
	 */
	public void pushAdapter(BaseAdapter adapter){
		if(adapter == null) return;
		top = top - 1;
		if(top < 0) top = num - 1;
		adapters[top] = adapter;
	}
}
