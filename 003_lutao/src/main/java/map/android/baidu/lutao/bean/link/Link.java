/*
 * Describes one road link: identifiers and attributes set at construction, a direction decoded
 * through RtDirection.fromValue, and mutable display state (phase, label, update and expiry times,
 * and public counters). The direction decides which end of the forward point list counts as the
 * start and which as the end. LinkCacheManager files each link under the grid cell of its start
 * point and keys it by getTaskId.
 */
package map.android.baidu.lutao.bean.link;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.overlay.RtDirection;
import map.android.baidu.lutao.utils.LatLng;

public class Link extends LinkGeometry {
    private int taskId;
    private long linkId; // LINK ID
    private int secondTaskId;
    private int speed;
    private float price;
    private short flags;
    private RtDirection direction;

    public int primaryCount = 0;
    public int secondaryCount = 0;
    public int tertiaryCount = 0;
    public int status = 0;

    /**
     * Starts at 1; setPhaseNormal sets it to 1 and setPhaseAlternate to 2.
     */
    private int phase = 1;
    private long lastUpdate = 0;
    private long expireTime = 0;
    private String label = "0";

    /**
     * LinkParser passes the points as read as forwardPoints and their Mercator conversions as
     * backwardPoints.
     */
    public Link(long linkId, int taskId, int secondTaskId,
                long endTimestamp, long windTimestamp, long linkPhase, long congestionEndTimestamp,
                List<GeoPoint> forwardPoints, List<GeoPoint> backwardPoints, int speed, float price, short flags, short dir, short flag) {
        super(forwardPoints, backwardPoints);
        this.taskId = taskId;
        this.linkId = linkId;
        this.secondTaskId = secondTaskId;
        this.speed = speed;
        this.price = price;
        this.flags = flags;
        this.direction = RtDirection.fromValue(dir);
    }

    public int getPhase() {
        return this.phase;
    }


    public short getFlags() {
        return this.flags;
    }

    public RtDirection getDirection() {
        return this.direction;
    }

    /**
     * Mirror of getStartPoint: the last forward point for FORWARD, the first otherwise. Throws
     * IndexOutOfBoundsException when there are no points.
     */
    public GeoPoint getEndPoint() {
        if (this.direction == RtDirection.FORWARD) {
            return this.getForwardPoints().get(this.getForwardPoints().size() - 1);
        }
        return this.getForwardPoints().get(0);
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public int getSpeed() {
        return this.speed;
    }

    public long getLinkId() {
        return this.linkId;
    }

    public float getPrice() {
        return this.price;
    }

    public String getLabel() {
        return this.label;
    }

    public int getSecondTaskId() {
        return secondTaskId;
    }

    /**
     * Pairs each point with the next, so n points give n−1 two-point segments; for example, 4
     * points give 3, and fewer than two give an empty list.
     */
    public List<List<LatLng>> getSegments() {
        List<List<LatLng>> segmentList = new ArrayList<>();
        for (int i = 0; i < getLatLngs().size() - 1; i++) {
            List<LatLng> segment = new ArrayList<>();
            segment.add(getLatLngs().get(i));
            segment.add(getLatLngs().get(i + 1));
            segmentList.add(segment);
        }
        return segmentList;
    }

    public GeoPoint getStartPoint() {
        if (this.direction == RtDirection.FORWARD) {
            return this.getForwardPoints().get(0);
        }

        return this.getForwardPoints().get(this.getForwardPoints().size() - 1);
    }


    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    public void setPhaseNormal() {
        this.phase = 1;
    }

    /**
     * Also resets the public status field to 0; setPhaseNormal leaves status unchanged.
     */
    public void setPhaseAlternate() {
        this.status = 0;
        this.phase = 2;
    }

    public Link(long linkId, int taskId, int secondTaskId, double endTimestamp, double windTimestamp, double linkPhase, double congestionEndTimestamp, List<GeoPoint> forwardPoints, List<GeoPoint> backwardPoints, int speed, float price, short flags, short dir, short flag) {
        super(forwardPoints, backwardPoints);
        this.taskId = taskId;
        this.linkId = linkId;
        this.secondTaskId = secondTaskId;
        this.speed = speed;
        this.price = price;
        this.flags = flags;
        this.direction = RtDirection.fromValue(dir);
    }
}
