/*
 * Inflates shape_seek_layout into itself at construction, with PhotoAPIProxy's inflater.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class ShapeMenuLayout extends RelativeLayout {

	public ShapeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		PhotoAPIProxy.getInflater().inflate(R.layout.shape_seek_layout,
				this);
	}

}
