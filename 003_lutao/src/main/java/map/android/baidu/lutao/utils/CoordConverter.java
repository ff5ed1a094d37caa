/*
 * Converts between lon/lat points and a planar coordinate system using piecewise polynomials. Each
 * direction picks a coefficient row by latitude band (degreeThresholds) or by planar y band
 * (meterThresholds), and polyTransform then evaluates that row. Lon/lat input is first wrapped to
 * [-180,180] and clamped to latitude [-74,74]. Rows and thresholds are matched by index, so the
 * tables must keep the same length and order.
 */
package map.android.baidu.lutao.utils;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;
import java.util.Map;

public class CoordConverter {
  /**
   * Ten-entry rows used by convertMcToLl, selected through meterThresholds at the same index.
   */
  private static final Double[][] mercatorCoefficients = new Double[][] {
      { 1.410526172116255e-8, 0.00000898305509648872, -1.9939833816331, 200.9824383106796, -187.2403703815547,
          91.6087516669843, -23.38765649603339, 2.57121317296198, -0.03801003308653, 17337981.2 },
      { -7.435856389565537e-9, 0.000008983055097726239, -0.78625201886289, 96.32687599759846, -1.85204757529826,
          -59.36935905485877, 47.40033549296737, -16.50741931063887, 2.28786674699375, 10260144.86 },
      { -3.030883460898826e-8, 0.00000898305509983578, 0.30071316287616, 59.74293618442277, 7.357984074871,
          -25.38371002664745, 13.45380521110908, -3.29883767235584, 0.32710905363475, 6856817.37 },
      { -1.981981304930552e-8, 0.000008983055099779535, 0.03278182852591, 40.31678527705744, 0.65659298677277,
          -4.44255534477492, 0.85341911805263, 0.12923347998204, -0.04625736007561, 4482777.06 },
      { 3.09191371068437e-9, 0.000008983055096812155, 0.00006995724062, 23.10934304144901, -0.00023663490511,
          -0.6321817810242, -0.00663494467273, 0.03430082397953, -0.00466043876332, 2555164.4 },
      { 2.890871144776878e-9, 0.000008983055095805407, -0.00000003068298, 7.47137025468032, -0.00000353937994,
          -0.02145144861037, -0.00001234426596, 0.00010322952773, -0.00000323890364, 826088.5 } };
  /**
   * Rows used by convertLlToMc, selected through degreeThresholds at the same index.
   */
  private static final Double[][] inverseCoefficients = new Double[][] {
      { -0.0015702102444, 111320.7020616939, 1704480524535203.0, -10338987376042340.0, 26112667856603880.0,
          -35149669176653700.0, 26595700718403920.0, -10725012454188240.0, 1800819912950474.0, 82.5 },
      { 0.0008277824516172526, 111320.7020463578, 647795574.6671607, -4082003173.641316, 10774905663.51142,
          -15171875531.51559, 12053065338.62167, -5124939663.577472, 913311935.9512032, 67.5 },
      { 0.00337398766765, 111320.7020202162, 4481351.045890365, -23393751.19931662, 79682215.47186455,
          -115964993.2797253, 97236711.15602145, -43661946.33752821, 8477230.501135234, 52.5 },
      { 0.00220636496208, 111320.7020209128, 51751.86112841131, 3796837.749470245, 992013.7397791013,
          -1221952.21711287, 1340652.697009075, -620943.6990984312, 144416.9293806241, 37.5 },
      { -0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2485758.690035394, 6070.750963243378,
          54821.18345352118, 9540.606633304236, -2710.55326746645, 1405.483844121726, 22.5 },
      { -0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718, 0.46104986909093,
          2351.343141331292, 1.58060784298199, 8.77738589078284, 0.37238884252424, 7.45 } };
  /**
   * Bands descend and end at 0.0, so any non-negative value matches some row.
   */
  private static final Double[] meterThresholds = new Double[] { 12890594.86, 8362377.87, 5591021.00, 3481989.83,
      1678043.12, 0.0 };
  private static final Double[] degreeThresholds = new Double[] { 75.0, 60.0, 45.0, 30.0, 15.0, 0.0 };

  public static Point convertLlToMc(final Point ll) {
    Double lng = ll.getDoubleX();
    Double lat = ll.getDoubleY();
    lng = wrapLongitude(lng, -180, 180);
    lat = clampValue(lat, -74, 74);

    Double[] coefficients = null;
    // Picks the first threshold the latitude is not below. Latitude 50 matches 45.0 at index 2,
    // and 80, already clamped to 74, matches 60.0 at index 1.
    for (int i = 0; i < degreeThresholds.length; i++) {
      if (lat >= degreeThresholds[i]) {
        coefficients = inverseCoefficients[i];
        break;
      }
    }

    // A negative latitude never matches the first loop because every threshold is zero or more, so
    // the second loop scans the negated thresholds starting from the first entry.
    if (coefficients == null) {
      for (int i = 0; i < degreeThresholds.length; i++) {
        if (lat <= -degreeThresholds[i]) {
          coefficients = inverseCoefficients[i];
          break;
        }
      }
    }

    if (coefficients != null) {
      Map<String, Double> mc = polyTransform(lng, lat, coefficients);
      Point pt = new Point(mc.get("x"), mc.get("y"));
      return pt;
    }
    // Reached only when no band matched, as with a NaN latitude.
    return new Point(0.0, 0.0);
  }

  public static Point convertMcToLl(final Point pt) {
    double x = pt.getDoubleX();
    double y = pt.getDoubleY();

    // The band is chosen by the magnitude of y, while the signs are kept for polyTransform.
    double absY = Math.abs(y);

    Double[] coefficients = null;
    for (int i = 0; i < meterThresholds.length; i++) {
      if (absY >= meterThresholds[i]) {
        coefficients = mercatorCoefficients[i];
        break;
      }
    }

    // The results are renamed from x/y to lng/lat keys, and the Point is built with longitude as
    // x.
    Map<String, Double> ll = polyTransform(x, y, coefficients);
    ll.put("lng", ll.get("x"));
    ll.remove("x");
    ll.put("lat", ll.get("y"));
    ll.remove("y");
    return new Point(ll.get("lng"), ll.get("lat"));
  }

  /**
   * With t = |y|/c9, computes x' = c0 + c1*|x| and y' = c2 + c3*t + ... + c8*t^6. It then copies
   * each input's sign onto its output and returns the pair under the keys "x" and "y".
   */
  private static Map<String, Double> polyTransform(final Double x, final Double y, final Double[] coefficients) {
    Double xt = (coefficients[0]) + coefficients[1] * Math.abs(x);
    Double yt = Math.abs(y) / coefficients[9];
    Double yt2 = (coefficients[2]) + coefficients[3] * yt + coefficients[4] * yt * yt + coefficients[5] * yt * yt * yt
        + coefficients[6] * yt * yt * yt * yt + coefficients[7] * yt * yt * yt * yt * yt
        + coefficients[8] * yt * yt * yt * yt * yt * yt;

    xt *= (x < 0 ? -1 : 1);
    yt2 *= (y < 0 ? -1 : 1);

    Map<String, Double> result = new HashMap<String, Double>();
    result.put("x", xt);
    result.put("y", yt2);
    return result;
  }

  /**
   * Shifts a by the period c-b until it lies in [b,c]. With -180 and 180, 190 becomes -170 and
   * -200 becomes 160, while exactly 180 stays.
   */
  private static Double wrapLongitude(Double a, final Integer b, final Integer c) {
    while (a > c) {
      a -= (c - b);
    }
    while (a < b) {
      a += (c - b);
    }
    return a;
  }

  /**
   * Limits a to [b,c], and a null bound leaves that side open.
   */
  private static Double clampValue(Double a, final Integer b, final Integer c) {
    if (b != null) {
      a = Math.max(a, b);
    }
    if (c != null) {
      a = Math.min(a, c);
    }
    return a;
  }
}
