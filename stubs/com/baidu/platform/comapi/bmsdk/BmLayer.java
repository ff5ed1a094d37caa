/*
 * Stand-in for the host map engine's BmLayer: keeps its draw items, whether it is shown and
 * clickable, and the click listener the code sets (tests fire that listener to act as a tap on an
 * item). Nothing is drawn, so commitUpdate has nothing to hand on.
 */
package com.baidu.platform.comapi.bmsdk;

import java.util.ArrayList;
import java.util.List;

public class BmLayer {
    private final List<BmDrawItem> drawItems = new ArrayList<>();
    private BmOnClickListener onClickListener;
    private boolean clickable = true;
    private boolean shown;

    public void addDrawItem(BmDrawItem item) {
        drawItems.add(item);
    }

    public void clearDrawItems() {
        drawItems.clear();
    }

    public BmDrawItem findDrawItemByName(String name) {
        for (BmDrawItem item : drawItems) {
            if (name != null && name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public List<BmDrawItem> getDrawItems() {
        return drawItems;
    }

    public void commitUpdate() {
    }

    public void show(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnClickListener(BmOnClickListener listener) {
        this.onClickListener = listener;
    }

    public BmOnClickListener getOnClickListener() {
        return onClickListener;
    }
}
