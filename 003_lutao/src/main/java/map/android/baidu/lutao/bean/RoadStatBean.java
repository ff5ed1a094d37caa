/*
 * Pairs a ratio, zero by default, with road items grouped by integer level.
 */
package map.android.baidu.lutao.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoadStatBean {
    public double ratio = 0.0;

    public Map<Integer, List<TrackUploader>> routesByLevel = new HashMap<>();
}
