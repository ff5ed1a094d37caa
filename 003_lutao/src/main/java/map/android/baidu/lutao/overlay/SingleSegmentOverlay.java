/*
 * Draws one link with a style fixed at construction: SINGLE_A when the link's phase is 1,
 * otherwise SINGLE_B, in the link's own direction.
 */
package map.android.baidu.lutao.overlay;

import map.android.baidu.lutao.bean.link.Link;

class SingleSegmentOverlay extends BaseLineOverlay {

    private final Link segment;

    SingleSegmentOverlay(Link link) {
        super(link.getBackwardPoints());
        this.segment = link;
        updateStyle();
        setForward(link.getDirection() == RtDirection.FORWARD);
    }

    protected void updateStyle() {
        if (segment.getPhase() == 1)
            this.style = RouteOverlayRenderer.StyleIndex.SINGLE_A;
        else
            this.style = RouteOverlayRenderer.StyleIndex.SINGLE_B;
    }
}
