/*
 * Geometry helpers for map positions: angle differences, great-circle distance and bearing, the
 * nearest point on a polyline, and square or scaled MapBound rectangles. haversineDistance is the
 * shared distance measure. nearestPoint combines it with a flat projection of lon/lat onto each
 * segment and an outside-segment test. getBoundAround works in Mercator units through
 * CoordConverter, and toLocation adapts an SDK location record to an Android Location. All methods
 * are static and keep no state.
 */
package map.android.baidu.lutao.utils;

import android.location.Location;

import com.baidu.mapframework.api2.LocData;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

public class GeoMath {
  /**
   * Returns the smaller angle between two headings, in [0,180]. Both are first mapped into
   * (0,360], so 350 and 10 differ by 340, which becomes 360-340=20.
   */
  public static float angleDiff(float a, float b) {
    a = normalizeDegrees(a);
    b = normalizeDegrees(b);
    float value = Math.abs(a - b);
    if (value > 180) {
      return 360 - value;
    } else {
      return value;
    }
  }

  /**
   * Maps any angle into (0,360], so 0 becomes 360. The int cast truncates before dividing: -390
   * gives n=-1 and b=-390+360+360=330, while 725 gives n=2 and b=365, which the loop reduces to 5.
   */
  private static float normalizeDegrees(float a) {
    if (a > 0 && a <= 360) {
      return a;
    }
    int n = (int) a / 360;
    float b = a - (n * 360) + 360;

    while (b > 360) {
      b -= 360;
    }

    return b;
  }

  // Vincenty inverse formula, returns the final bearing in degrees
  public static double finalBearing(LatLng latlngSrc, LatLng latlngDest) {
    double lon1 = latlngSrc.getLongitude();
    double lat1 = latlngSrc.getLatitude();
    double lon2 = latlngDest.getLongitude();
    double lat2 = latlngDest.getLatitude();

    double a = 6378137, b = 6356752.314245, f = 1 / 298.257223563; // WGS-84 ellipsoid
    double L = Math.toRadians(lon2) - Math.toRadians(lon1);
    double tanU1 = (1 - f) * Math.tan(Math.toRadians(lat1));
    double cosU1 = 1 / Math.sqrt(tanU1 * tanU1 + 1), sinU1 = tanU1 * cosU1;
    double tanU2 = (1 - f) * Math.tan(Math.toRadians(lat2));
    double cosU2 = 1 / Math.sqrt(tanU2 * tanU2 + 1), sinU2 = tanU2 * cosU2;

    // Iterates lambda until it changes by at most 1e-12 or 100 passes are used up. The terms from
    // the last pass (sinLambda, cosLambda, sigma and the rest) are reused after the loop.
    double lambda = L, lambdaP = 0, sinLambda = 0, cosLambda = 0, cosSqalpha = 0, cos2sigmam = 0,
        sinSigma = 0, cosSigma = 0, sinalpha, sigma = 0, C;
    double iterationLimit = 100;
    while (Math.abs(lambda - lambdaP) > 1e-12 && iterationLimit > 0) {
      iterationLimit--;
      sinLambda = Math.sin(lambda);
      cosLambda = Math.cos(lambda);
      sinSigma = Math.sqrt(cosU2 * sinLambda * (cosU2 * sinLambda) + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)
          * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
      cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
      sigma = Math.atan2(sinSigma, cosSigma);
      sinalpha = cosU1 * cosU2 * sinLambda / sinSigma;
      cosSqalpha = 1 - sinalpha * sinalpha;
      cos2sigmam = cosSigma - 2 * sinU1 * sinU2 / cosSqalpha;
      C = f / 16 * cosSqalpha * (4 + f * (4 - 3 * cosSqalpha));
      lambdaP = lambda;
      lambda = L + (1 - C) * f * sinalpha * (sigma + C * sinSigma * (cos2sigmam + C * cosSigma
          * (-1 + 2 * cos2sigmam * cos2sigmam)));
    }

    double usq = cosSqalpha * (a * a - b * b) / (b * b);
    double A = 1 + usq / 16384 * (4096 + usq * (-768 + usq * (320 - 175 * usq)));
    double B = usq / 1024 * (256 + usq * (-128 + usq * (74 - 47 * usq)));
    double deltasigma = B * sinSigma
        * (cos2sigmam + B / 4 * (cosSigma * (-1 + 2 * cos2sigmam * cos2sigmam) - B / 6 * cos2sigmam
            * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2sigmam * cos2sigmam)));
    double s = b * A * (sigma - deltasigma);

    // retVal holds the initial bearing, the final bearing and the distance in km, but only index
    // 1, the bearing at the destination mapped into [0,360), is returned.
    double[] retVal = new double[] {
        toPositiveDegrees(Math.toDegrees(Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda))),
        toPositiveDegrees(Math.toDegrees(Math.atan2(cosU1 * sinLambda, -sinU1 * cosU2 + cosU1 * sinU2 * cosLambda))),
        s / 1000 };
    return retVal[1];
  }

  public static double toPositiveDegrees(double degrees) {
    if (degrees < 0) {
      return degrees + 360;
    }
    return degrees;
  }

  /**
   * Builds a square 2*meters on a side by offsetting the converted Mercator centre by meters on
   * each axis. The corners are handed to MapBound as ints from getIntX/getIntY.
   */
  public static MapBound getBoundAround(LatLng latlng, int meters) {
    Point pt = new Point(latlng.getLongitude(), latlng.getLatitude());
    Point mcPt = CoordConverter.convertLlToMc(pt);
    Point pt1 = new Point(mcPt.getDoubleX() - meters, mcPt.getDoubleY() - meters);
    Point pt2 = new Point(mcPt.getDoubleX() + meters, mcPt.getDoubleY() + meters);
    MapBound bound = new MapBound(pt1.getIntX(), pt1.getIntY(), pt2.getIntX(), pt2.getIntY());
    return bound;
  }

  /**
   * Projects p0 onto the infinite line through p1 and p2, with longitude as x and latitude as y on
   * a flat plane. u is 0 at p1 and 1 at p2, so a value outside [0,1] lands beyond the segment.
   * Identical endpoints return p1 early because the denominator would be zero.
   */
  private static LatLng projectPoint(LatLng p1, LatLng p2, LatLng p0) {
    if (p1.getLatitude() == p2.getLatitude() && p1.getLongitude() == p2.getLongitude()) {
      return p1;
    }
    double y1 = p1.getLatitude();
    double x1 = p1.getLongitude();
    double y2 = p2.getLatitude();
    double x2 = p2.getLongitude();
    double y0 = p0.getLatitude();
    double x0 = p0.getLongitude();

    double y_diff = y2 - y1;
    double x_diff = x2 - x1;
    double u = ((x0 - x1) * (x_diff) + (y0 - y1) * (y_diff)) / (x_diff * x_diff + y_diff * y_diff);

    double x = x1 + u * (x_diff);
    double y = y1 + u * (y_diff);

    return new LatLng(y, x);
  }

  /**
   * Keeps the candidate closest to p by haversineDistance, starting from the first vertex. A
   * one-point list therefore returns that point, and an empty list throws on get(0). The result is
   * either a list element or a new projected LatLng.
   */
  public static LatLng nearestPoint(List<LatLng> points, LatLng p) {
    int totalP = points.size();
    LatLng nearestPoint = points.get(0);
    double nearestDiff = GeoMath.haversineDistance(nearestPoint, p);

    for (int i = 0; i < totalP - 1; ++i) {
      LatLng mid = projectPoint(points.get(i), points.get(i + 1), p);
      // A projection beyond either end is replaced by the nearer endpoint, so every candidate lies
      // on the segment itself.
      if (isProjectionOutsideSegment(points.get(i), points.get(i + 1), mid)) {
        mid = GeoMath.haversineDistance(p, points.get(i)) < GeoMath.haversineDistance(p, points.get(i + 1))
            ? points.get(i)
            : points.get(i + 1);
      }
      double diff = GeoMath.haversineDistance(p, mid);
      if (diff < nearestDiff) {
        nearestDiff = diff;
        nearestPoint = mid;
      }
    }
    return nearestPoint;
  }

  /**
   * The midpoint lies on the line through p1 and p2, so it is inside the segment exactly when
   * neither endpoint is farther from it than the segment length. For example, with a 100 m
   * segment, a point 120 m from p1 is outside.
   */
  private static boolean isProjectionOutsideSegment(LatLng p1, LatLng p2, LatLng midPoint) {
    double distance_p1p2 = GeoMath.haversineDistance(p1, p2);
    double distance_p1mid = GeoMath.haversineDistance(p1, midPoint);
    double distance_p2mid = GeoMath.haversineDistance(p2, midPoint);

    if (distance_p2mid <= distance_p1p2 && distance_p1mid <= distance_p1p2) {
      return false;
    }
    return true;
  }

  /**
   * Copies latitude, longitude, accuracy, direction (as bearing) and speed into a new Location
   * with provider "LocData". The time is the clock at conversion. Null input yields null.
   */
  public static Location toLocation(LocData locData) {
    if (locData == null) {
      return null;
    }

    Location location = new Location("LocData");
    location.setLatitude(locData.latitude);
    location.setLongitude(locData.longitude);
    location.setAccuracy(locData.accuracy);
    location.setBearing(locData.direction);
    location.setSpeed(locData.speed);
    location.setTime(System.currentTimeMillis());
    return location;
  }

  /**
   * Great-circle distance in meters on a sphere of radius 6371 km. For two points one degree of
   * latitude apart, c is π/180 and the result is about 111195 m.
   */
  public static double haversineDistance(LatLng pos1, LatLng pos2) {
    double lat1 = Math.toRadians(pos1.getLatitude());
    double lng1 = Math.toRadians(pos1.getLongitude());
    double lat2 = Math.toRadians(pos2.getLatitude());
    double lng2 = Math.toRadians(pos2.getLongitude());
    double R = 6371; // Radius of the earth in km
    double a = Math.pow(Math.sin((lat2-lat1)/2), 2) +
            Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2-lng1)/2), 2);
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    return (R*c) * 1000; // meter
  }


  /**
   * Pushes each edge outward by scalingFactor times the half-extent measured from getCenterPt to
   * the right-top corner. If the centre is the midpoint, x 0..100 with factor 0.5 becomes
   * -25..125. A factor of 0 keeps the size and a negative one shrinks it. The int casts truncate
   * toward zero.
   */
  public static MapBound expandBound(MapBound originalBound, float scalingFactor) {
    Point centerPoint = originalBound.getCenterPt();
    double heightDiff = originalBound.rightTopPt.getDoubleY() - centerPoint.getDoubleY();
    double widthDiff = originalBound.rightTopPt.getDoubleX() - centerPoint.getDoubleX();

    Point scaledRightTopPoint = originalBound.rightTopPt;
    Point scaledLeftBottomPoint = originalBound.leftBottomPt;

    double newRightTopX = scaledRightTopPoint.getDoubleX() + widthDiff * scalingFactor;
    double newRightTopY = scaledRightTopPoint.getDoubleY() + heightDiff * scalingFactor;

    double newLeftBottomX = scaledLeftBottomPoint.getDoubleX() - widthDiff * scalingFactor;
    double newLeftBottomY = scaledLeftBottomPoint.getDoubleY() - heightDiff * scalingFactor;

    int newLeftBottomXInt = (int) newLeftBottomX;
    int newLeftBottomYInt = (int) newLeftBottomY;
    int newRightTopXInt = (int) newRightTopX;
    int newRightTopYInt = (int) newRightTopY;
    MapBound bound = new MapBound(newLeftBottomXInt, newLeftBottomYInt, newRightTopXInt, newRightTopYInt);
    return bound;
  }
}
