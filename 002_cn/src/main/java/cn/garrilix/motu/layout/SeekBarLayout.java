/*
 * The base for the seek-bar layouts: it holds the TwoWaysRangeSeekBar that subclasses set after
 * inflating, and getSeekBar returns it.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;

public class SeekBarLayout extends RelativeLayout{
    protected TwoWaysRangeSeekBar mSeekBar ;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWaysRangeSeekBar getSeekBar() {
        return mSeekBar;
    }

}
