/*
 * Shows one of two child views as a tab header, depending on whether this title's tab is the
 * selected one. After the parent class inflates the children, each is filed by its style's
 * "active" value ("true" or "false") and only the "true" child is left visible. inflate then
 * climbs the parent chain to the nearest MysTabs and registers itself there, which requires that
 * this view is already attached when inflate runs. MysTabs later calls updateActiveState with the
 * chosen tab id to swap the two views.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.TabTitleStyle;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;

import java.util.HashMap;

public class MysTabTitle extends MysFrameLayout {

    /**
     * A later child with the same "active" value replaces the earlier one in this map.
     */
    private final HashMap<String, View> viewsByActive = new HashMap<>();
    /**
     * The tab id this title stands for, copied from the style on each inflate.
     */
    private String activeId;

    public MysTabTitle(Context context) {
        super(context);
    }

    public MysTabTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MysTabTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflate(Element layout, ClickHandlerRegistry eventHandler, MystiqueLogCallback logCallback, ICallbackDelegate callbackDelegate) throws Exception {
        super.inflate(layout, eventHandler, logCallback, callbackDelegate);

        TabTitleStyle style = (TabTitleStyle) layout.getStyle();

        activeId = style.activeId;

        if (children != null && children.size() > 0) {
            for (BaseView child : children) {
                viewsByActive.put(child.getStyle().active, (View) child);

                // 默认只显示激活态View
                ((View) child).setVisibility("true".equals(child.getStyle().active) ? View.VISIBLE : View.GONE);
            }
        }

        View v = (View) this.getParent();

        // Stops at the first MysTabs ancestor; with none found the title is never registered and
        // never updated.
        while (v != null) {
            if (v instanceof MysTabs) {
                MysTabs root = (MysTabs) v;

                root.addTitle(this);
                
                break;
            }
            v = (View) v.getParent();
        }
    }

    /**
     * Example: with activeId "t2", selecting "t2" shows the "true" view and hides the "false" one,
     * while selecting "t1" does the opposite; an empty activeId always takes the second branch.
     */
    public void updateActiveState(final String selectedId) {
        if (!TextUtils.isEmpty(activeId) && activeId.equals(selectedId)) {
            if (viewsByActive.containsKey("true")) {
                viewsByActive.get("true").setVisibility(View.VISIBLE);
                if (viewsByActive.containsKey("false")) {
                    viewsByActive.get("false").setVisibility(View.GONE);
                }
            }
        } else {
            if (viewsByActive.containsKey("false")) {
                viewsByActive.get("false").setVisibility(View.VISIBLE);
                if (viewsByActive.containsKey("true")) {
                    viewsByActive.get("true").setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
