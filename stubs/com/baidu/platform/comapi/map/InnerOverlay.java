/*
 * Stand-in for the host map engine's InnerOverlay: an overlay whose content the engine reads as
 * JSON through getData() and draws on a base-map layer. Nothing is drawn here; the overlay keeps
 * whether it is shown and clickable. When a view adds it, mBaseMap is set and addedToMapView runs,
 * which by default adds one layer tagged getLayerTag().
 */
package com.baidu.platform.comapi.map;

public class InnerOverlay {
    protected final int mType;
    protected BaseMap mBaseMap;
    protected long mLayerID;
    private boolean show;
    private boolean clickable;

    public InnerOverlay(int type) {
        this.mType = type;
    }

    public boolean addedToMapView() {
        if (mBaseMap == null) {
            return false;
        }
        mLayerID = mBaseMap.AddLayer(mType, 0, getLayerTag());
        return mLayerID != 0;
    }

    public String getData() {
        return "";
    }

    public String getLayerTag() {
        return "";
    }

    public void SetOverlayShow(boolean show) {
        this.show = show;
    }

    public boolean IsOverlayShow() {
        return show;
    }

    public void setClickAble(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Asks the engine to redraw: it reads getData() (nothing is drawn here).
     */
    public void UpdateOverlay() {
        getData();
    }

    /**
     * The base-map layer the overlay was given when added, 0 before.
     */
    public long getLayerID() {
        return mLayerID;
    }

    /**
     * Drops what the engine drew; the overlay's data stays with its owner.
     */
    public void clear() {
    }

    /**
     * Highlights the item at index (or with the given key) when drawn; nothing is drawn here.
     */
    public void setFocus(int index, boolean focus, String key) {
    }
}
