/*
 * Carries a scan of the cached tracks: their total mileage, zero by default, and the tracks grouped
 * into pages by page number.
 */
package map.android.baidu.lutao.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoadStatBean {
    public double totalMileage = 0.0;

    public Map<Integer, List<TrackUploader>> pages = new HashMap<>();
}
