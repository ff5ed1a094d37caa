/*
 * Part of the host stand-in: the host's own component answering the campus map's live-bus QUERY
 * requests (target school_com) from the campus server stand-in's bus lines (standin.server.CampusBus):
 * task school_req_rtbus, the next bus of one line (uid "line") at one station (uid "station");
 * school_req_bsd, the next bus of each line at a station; school_req_rtbl, the stations within 1 km of
 * a point ("pt", map units). Each answer is JSON text; a station or line the data does not know fails.
 */
package standin;

import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.CampusBus;

public class SchoolComQuery implements ComponentManager.QueryHandler {
    private static final double NEAR_METRES = 1000;

    @Override
    public ComResponse answer(ComRequest request) throws Exception {
        ComBaseParams params = request.getParams();
        CampusBus bus = CampusBus.load();
        String station = String.valueOf(params.getBaseParameter("station"));
        switch (String.valueOf(params.getBaseParameter("task"))) {
            case "school_req_rtbus":
                JSONObject next = bus.arrival(station, String.valueOf(params.getBaseParameter("line")), CampusBus.now());
                return next == null ? new ComResponse(ComResponse.FAIL, null) : new ComResponse(ComResponse.OK, next.toString());
            case "school_req_bsd":
                List<JSONObject> lines = bus.arrivals(station, CampusBus.now());
                return lines.isEmpty() ? new ComResponse(ComResponse.FAIL, null) : new ComResponse(ComResponse.OK, new JSONArray(lines).toString());
            case "school_req_rtbl":
                Point point = (Point) params.getBaseParameter("pt");
                return new ComResponse(ComResponse.OK, bus.stationsNear(point.getDoubleX(), point.getDoubleY(), NEAR_METRES).toString());
            default:
                return new ComResponse(ComResponse.FAIL, null);
        }
    }
}
