/*
 * Static helpers for map geometry on top of the map engine: distances and their display text,
 * conversion between screen and geographic points, validity checks, and bounding boxes. The screen
 * conversions call the base map of the shared MapView and parse the JSON string it returns, so
 * they need a live map view. buildMapBoundByPoi and mergeMapBound together build one bound that
 * covers a list of POI cards plus another bound.
 */
package map.android.baidu.school.util;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.util.MLog;

import java.util.List;

import map.android.baidu.school.model.SinglePoiCardModel;

import org.json.JSONObject;

public class MapMathHelper {
    /**
     * 计算距离
     */
    public static double getDistance(GeoPoint geoPoint1, GeoPoint geoPoint2) {
        // If either point is null, the result is 0, which cannot be told apart from two identical
        // points.
        double dis = 0;
        if (geoPoint1 != null && geoPoint2 != null) {
            dis = CoordinateUtil.getDistanceByMc(geoPoint1.getLongitudeE6(), geoPoint1.getLatitudeE6(),
                    geoPoint2.getLongitudeE6(), geoPoint2.getLatitudeE6());
        }
        return dis;
    }

    /**
     * Examples: 85 gives "85m", 999 gives "999m", 1000 gives "1km", 1250 gives "1.2km" (250 / 100
     * = 2, truncated), and 1050 gives "1.0km". A negative value falls into the first branch, so -5
     * gives "-5m".
     */
    public static String getDistanceString(int distance) {
        String s = "0m";
        if (distance < 100) {
            s = String.format("%dm", distance);
        } else if (distance < 1000) {
            s = String.format("%dm", distance);
        } else {
            int rem = distance % 1000;
            if (rem == 0) {
                s = String.format("%dkm", distance / 1000);
            } else {
                s = String.format("%d.%dkm", distance / 1000, rem / 100);
            }
        }

        return s;
    }

    /**
     * 地理坐标转屏幕像素
     */
    public static com.baidu.platform.comapi.basestruct.Point geoPointToScreenPoint(GeoPoint centerGeoPoint) {
        com.baidu.platform.comapi.basestruct.Point point = new com.baidu.platform.comapi.basestruct.Point();
        // The engine answers with a JSON string holding scrx and scry.
        String result = MapViewFactory.getInstance().getMapView().getController()
                .getBaseMap().GeoPtToScrPoint(centerGeoPoint.getLongitudeE6(),
                        centerGeoPoint.getLatitudeE6());
        // An empty answer returns the new point without setting its coordinates.
        if (TextUtils.isEmpty(result)) {
            return point;
        }
        try {
            JSONObject object = new JSONObject(result);
            // optInt gives 0 for a missing key, so a partial answer yields 0 on that axis instead
            // of an error.
            int scrx = object.optInt("scrx");
            int scry = object.optInt("scry");
            point.setIntX(scrx);
            point.setIntY(scry);
        } catch (Exception e) {
            MLog.d("MapMathHelper", e.toString());
        }
        return point;
    }

    /**
     * 屏幕坐标转经纬度
     */
    public static GeoPoint screenPointToGeoPoint(int x, int y) {
        // Returns null when the answer is empty or cannot be parsed.
        String geoString = MapViewFactory.getInstance().getMapView().getController().getBaseMap().ScrPtToGeoPoint(x, y);
        if (TextUtils.isEmpty(geoString)) {
            return null;
        }
        GeoPoint point = null;
        try {
            JSONObject object = new JSONObject(geoString);
            // optDouble gives NaN for a missing key. Note that the constructor takes the y value
            // first, then x.
            double geoy = object.optDouble("geoy");
            double geox = object.optDouble("geox");
            point = new GeoPoint(geoy, geox);
        } catch (Exception e) {
            MLog.d("MapMathHelper", e.toString());
        }
        return point;
    }

    /**
     * 判断经纬度是不是有效的
     */
    public static boolean isValidPoint(GeoPoint point) {
        // A zero on either axis counts as invalid, so points exactly on either zero line are
        // rejected too.
        return point != null && point.getLatitude() != 0 && point.getLongitude() != 0;
    }

    /**
     * 判断两个点不相等且都是有效的
     */
    public static boolean isDiffValidGeoPoint(GeoPoint point1, GeoPoint point2) {
        // Example: (10, 20) and (10, 21) return true, (10, 20) twice returns false, and any point
        // with a zero coordinate returns false.
        if (!isValidPoint(point1) || !isValidPoint(point2)) {
            return false;
        }
        if (point1.getLatitude() != point2.getLatitude()) {
            return true;
        }
        if (point1.getLongitude() != point2.getLongitude()) {
            return true;
        }
        return false;
    }

    /**
     * Grows a box over each card's x and y divided by 100. Cards that are null or have a zero x or
     * y are skipped. Returns null for a null list, an empty list, or when every card is skipped; a
     * single usable card gives a box of zero size.
     */
    public static MapBound buildMapBoundByPoi(List<SinglePoiCardModel> cardCache) {
        MapBound bound = null;
        for (int i = 0; cardCache != null && i < cardCache.size(); i++) {
            SinglePoiCardModel model = cardCache.get(i);
            if (model == null || model.x == 0 || model.y == 0) {
                continue;
            }

            if (bound == null) {
                bound = new MapBound();
                // The division is done in float and then widened to double, so very large
                // coordinates lose precision before they are stored.
                bound.leftBottomPt.setDoubleX(model.x / 100.0f);
                bound.leftBottomPt.setDoubleY(model.y / 100.0f);
                bound.rightTopPt.setDoubleX(model.x / 100.0f);
                bound.rightTopPt.setDoubleY(model.y / 100.0f);
            } else {
                bound.leftBottomPt.setDoubleX(Math.min(bound.leftBottomPt.getDoubleX(), model.x / 100.0f));
                bound.leftBottomPt.setDoubleY(Math.min(bound.leftBottomPt.getDoubleY(), model.y / 100.0f));

                bound.rightTopPt.setDoubleX(Math.max(bound.rightTopPt.getDoubleX(), model.x / 100.0f));
                bound.rightTopPt.setDoubleY(Math.max(bound.rightTopPt.getDoubleY(), model.y / 100.0f));
            }
        }

        return bound;
    }

    /**
     * Returns a new box spanning both inputs when both exist. If only one is non-null, that same
     * instance is returned, not a copy, and two nulls give null.
     */
    public static MapBound mergeMapBound(MapBound srcBound, MapBound selectedBound) {
        if (srcBound == null && selectedBound == null) {
            return null;
        }

        if (srcBound != null && selectedBound != null) {
            MapBound bound = new MapBound();
            bound.leftBottomPt.setDoubleX(Math.min(srcBound.leftBottomPt.getDoubleX(), selectedBound.leftBottomPt.getDoubleX()));
            bound.leftBottomPt.setDoubleY(Math.min(srcBound.leftBottomPt.getDoubleY(), selectedBound.leftBottomPt.getDoubleY()));
            bound.rightTopPt.setDoubleX(Math.max(srcBound.rightTopPt.getDoubleX(), selectedBound.rightTopPt.getDoubleX()));
            bound.rightTopPt.setDoubleY(Math.max(srcBound.rightTopPt.getDoubleY(), selectedBound.rightTopPt.getDoubleY()));

            return bound;
        }

        return srcBound != null ? srcBound : selectedBound;
    }

}
