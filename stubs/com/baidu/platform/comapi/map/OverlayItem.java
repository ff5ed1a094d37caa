/*
 * Stand-in for the host map engine's OverlayItem: a marker at a map (mc) point. Its drawable,
 * anchor, scale, animation and mask settings only shape the drawing, which the engine does, so
 * they are accepted and not kept.
 */
package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
    public enum AnimEffect {
        GROWTH_FADE_IN
    }

    private final GeoPoint point;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setMarker(Drawable marker) {
    }

    public void setAnchor(int anchor) {
    }

    public void setScale(float scale) {
    }

    public void setAnimateEffect(AnimEffect effect) {
    }

    public void setAnimateStartSize(int width, int height) {
    }

    public void setAnimateDuration(int duration) {
    }

    public void setDrawFullscreenMask(int drawMask) {
    }
}
