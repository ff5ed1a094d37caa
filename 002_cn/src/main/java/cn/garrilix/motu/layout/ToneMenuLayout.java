/*
 * Inflates tone_layout into itself at construction through PhotoAPIProxy's inflater, and exposes
 * that layout's compare button.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class ToneMenuLayout extends RelativeLayout {

	public ToneMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		PhotoAPIProxy.getInflater().inflate(R.layout.tone_layout,
				this);
	}

	/**
	 * Returns null if tone_layout has no compare_button view.
	 */
	public View getCompareView() {
		return this.findViewById(R.id.compare_button);
	}

}
