/*
 * Draws a route's path points forward, always with the ROUTE texture.
 */
package map.android.baidu.lutao.overlay;

import map.android.baidu.lutao.bean.route.RouteBean;

class RouteBeanOverlay extends BaseLineOverlay {

    RouteBeanOverlay(RouteBean route) {
        super(route.getPathPoints());
        updateStyle();
        setForward(true);
    }

    protected void updateStyle() {
        this.style = RouteOverlayRenderer.StyleIndex.ROUTE;
    }
}
