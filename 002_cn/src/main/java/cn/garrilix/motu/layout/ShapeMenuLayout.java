/*
 * Inflates shape_seek_layout into itself at construction; the LayoutInflater.from result is
 * discarded, so PhotoAPIProxy's inflater does the work.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class ShapeMenuLayout extends RelativeLayout {

	public ShapeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context);
		PhotoAPIProxy.getInflater().inflate(R.layout.shape_seek_layout,
				this);
	}

}
