/*
 * Draws one link id's geometry with a style that depends on how many links share that id. Links
 * are stored in entries, keyed by task id. Every change to that set reruns updateStyle, which
 * makes the base class draw with the plain texture or one of the two multi textures. The drawing
 * direction comes from a link only while a single entry is held.
 */
package map.android.baidu.lutao.overlay;

import android.util.SparseArray;

import map.android.baidu.lutao.bean.link.Link;

class MultiSegmentOverlay extends BaseLineOverlay {

    /**
     * Keyed by task id, so a second link with the same task id replaces the first instead of
     * making the overlay count as multiple.
     */
    private final SparseArray<Link> entries = new SparseArray();
    private short variant = 0;

    MultiSegmentOverlay(Link link)
    {
        super(link.getBackwardPoints());
        // Read from the constructing link only; addEntry never changes it, so later links cannot
        // alter the multi style choice.
        this.variant = link.getFlags();
        synchronized (entries)
        {
            entries.put(link.getTaskId(), link);
        }
        setForward(link.getDirection() == RtDirection.FORWARD);
        updateStyle();
    }

    private boolean hasMultipleEntries()
    {
        synchronized (this.entries)
        {
            if (this.entries.size() > 1)
                return true;
        }
        return false;
    }

    @Override
    boolean isReady()
    {
        if (!super.isReady())
            return false;
        if (isEnabled())
            return true;
        return false;
    }

    @Override
    boolean isDrawable()
    {
        if (!super.isDrawable())
            return false;
        if (isEnabled())
            return true;
        return false;
    }

    MultiSegmentOverlay addEntry(Link link)
    {
        synchronized (this.entries)
        {
            this.entries.put(link.getTaskId(), link);
            // Direction follows the newest link only while one entry is held; once two task ids
            // are present, the existing direction is kept.
            if (!hasMultipleEntries())
                setForward(link.getDirection() == RtDirection.FORWARD);
        }
        updateStyle();
        return this;
    }

    MultiSegmentOverlay clearEntries()
    {
        synchronized (this.entries)
        {
            this.entries.clear();
            updateStyle();
            return this;
        }
    }

    protected void updateStyle()
    {
        // With zero or one entry the style is always PLAIN, whatever variant holds; variant only
        // matters after a second task id has been added.
        if (!hasMultipleEntries()) {
            this.style = RouteOverlayRenderer.StyleIndex.PLAIN;
        } else if (variant == 0x4) {
            this.style = RouteOverlayRenderer.StyleIndex.MULTI_B;
        } else {
            this.style = RouteOverlayRenderer.StyleIndex.MULTI_A;
        }
    }

    /**
     * Always true, so isReady and isDrawable give the same results as the base class.
     */
    private boolean isEnabled()
    {
        return true;
    }
}
