/*
 * Combines corner clipping and gradient background for one view, forwarding init, size changes and
 * draw calls to both drawers in a fixed order.
 */
package com.baidu.baidumaps.mystique.base.style.draw;

import android.graphics.Canvas;

import com.baidu.baidumaps.mystique.base.style.Style;

public class Drawer {
    private CornerDrawer cornerDrawer;
    private BgColorDrawer bgColorDrawer;

    public Drawer() {
        cornerDrawer = new CornerDrawer();
        bgColorDrawer = new BgColorDrawer();
    }

    public void init(Style style) {
        cornerDrawer.init(style);
        bgColorDrawer.init(style);
    }

    public void onSizeChanged(int w, int h) {
        cornerDrawer.onSizeChanged(w, h);
        bgColorDrawer.onSizeChanged(w, h);
    }

    /**
     * Corners go first so their clip confines the background drawn next to the rounded outline.
     * Drawing the background first would leave its corners square. The border is stroked again
     * after it, so the background does not cover it.
     */
    public void draw(Canvas canvas) {
        cornerDrawer.draw(canvas);
        bgColorDrawer.draw(canvas);
        cornerDrawer.drawBorder(canvas);
    }
}
