/*
 * Inflates rotate_menu_layout into itself and keeps the LinearLayout with id part_effect_layout,
 * which getButtonBar returns to callers.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class RotateMenuLayout extends RelativeLayout {

    /**
     * 构建按钮组
     */
    private LinearLayout mButtonBar = null;

    public RotateMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = PhotoAPIProxy.getInflater();
        View myView = layoutInflater.inflate(R.layout.rotate_menu_layout, this);
        mButtonBar = (LinearLayout) myView.findViewById(R.id.part_effect_layout);
    }

    /**
     * 得到buttonbar
     */
    public LinearLayout getButtonBar() {
        return mButtonBar;
    }
}
