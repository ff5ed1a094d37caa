/*
 * Inflates unshape_menu_layout into itself through PhotoAPIProxy's inflater and keeps the
 * DegreeBarLayout found there for callers.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class UnshapeMenuLayout extends RelativeLayout {
	private DegreeBarLayout mDegreeBarLayout = null;

	public UnshapeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View myView = PhotoAPIProxy.getInflater().inflate(
				R.layout.unshape_menu_layout, this);
		// Because the inflate call attaches to this view, myView is this layout itself. The cast
		// requires unshape_degree_layout to be a DegreeBarLayout.
		mDegreeBarLayout = (DegreeBarLayout) myView.findViewById(R.id.unshape_degree_layout);
	}

	/**
	 * Returns null if the inflated layout lacks unshape_degree_layout.
	 */
	public DegreeBarLayout getDegreeBarLayout() {
		return mDegreeBarLayout;
	}
}
