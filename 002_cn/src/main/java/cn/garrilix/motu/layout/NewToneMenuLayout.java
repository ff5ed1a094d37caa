/*
 * Inflates new_tone_layout into itself through PhotoAPIProxy's shared inflater and adds no
 * behaviour of its own.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class NewToneMenuLayout extends RelativeLayout {


    public NewToneMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = PhotoAPIProxy.getInflater();

        layoutInflater.inflate(R.layout.new_tone_layout, this);
    }

}
