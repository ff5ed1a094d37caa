/*
 * Report mode of the collection page. While it runs (match state 1) the cached link nearest the
 * map centre, within the config's report distance of it, is picked, and picked again whenever the
 * map is moved; the user then picks a report type for it. getSelectedReport is that link with its
 * type code ("0" until a type is picked), or null when no link is picked since report mode started.
 */
package map.android.baidu.lutao.record.report;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.bean.link.Link;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.utils.CoordConverter;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;

public class ReportTaskController {
    private final ReportTaskListener listener;
    private int matchState = 0;
    private Report selected;

    public ReportTaskController(ReportTaskListener listener) {
        this.listener = listener;
    }

    /** A picked link and the report type chosen for it. */
    public static class Report {
        private final Link link;
        private String typeCode = "0";

        Report(Link link) {
            this.link = link;
        }

        public Link getLink() {
            return link;
        }

        public String getTypeCode() {
            return typeCode;
        }
    }

    /**
     * 0 while collecting, 1 while reporting.
     */
    public int getMatchState() {
        return matchState;
    }

    public Report getSelectedReport() {
        return selected;
    }

    public void startReport() {
        matchState = 1;
        selected = null;
        pickNearest();
    }

    /**
     * Ends report mode; the selection stays for the submit that follows it.
     */
    public void stopReport() {
        matchState = 0;
        listener.stopPickRoad(selected == null ? null : selected.getLink());
    }

    public void selectReportId(String typeCode) {
        if (selected != null) {
            selected.typeCode = typeCode;
        }
    }

    /**
     * The map moved under the pointer: pick again while reporting.
     */
    public void onMapTouch() {
        if (matchState == 1) {
            pickNearest();
        }
    }

    private void pickNearest() {
        int radius = LinkCacheManager.getInstance().getMapState().getReportDistance();
        GeoPoint centre = ApiManager.getInstance().getMapApi().getMapCenter();
        Point ll = CoordConverter.convertMcToLl(new Point(centre.getLongitude(), centre.getLatitude()));
        LatLng centreLL = new LatLng(ll.getDoubleY(), ll.getDoubleX());
        List<Link> links = LinkCacheManager.getInstance().getLinksAround(centreLL, radius);
        Link nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Link link : links) {
            if (link.getLatLngs().isEmpty()) {
                continue;
            }
            double distance = GeoMath.haversineDistance(centreLL, GeoMath.nearestPoint(link.getLatLngs(), centreLL));
            if (distance <= radius && distance < nearestDistance) {
                nearest = link;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            selected = null;
            listener.searchError();
            return;
        }
        if (selected == null || selected.getLink() != nearest) {
            selected = new Report(nearest);
        }
        listener.pickRoad(nearest);
    }
}
