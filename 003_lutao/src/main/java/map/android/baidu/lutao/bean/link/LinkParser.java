/*
 * Decodes a binary block of links from a ByteBuffer into Link objects appended to a caller's list.
 * Both parsers read a count, then that many fixed-layout records, each followed by a variable list
 * of coordinate pairs. They differ only in reading the four time fields as longs or as doubles,
 * which selects the matching Link constructor. Every read advances the buffer's position, so a
 * buffer shorter than the declared layout ends in a BufferUnderflowException after the earlier
 * links have already been added.
 */
package map.android.baidu.lutao.bean.link;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.utils.CoordConverter;
import map.android.baidu.lutao.utils.LogUtils2;

public class LinkParser {

    /**
     * Record layout, in the buffer's byte order: a long id, four longs, two ints (the task id, the
     * cache key, and the second task id), a packed short, an int point count, an int speed, a
     * float price, then that many pairs of doubles.
     */
    public static void parseLinks(List<Link> links, ByteBuffer byteBuffer) {
        int linkCount = byteBuffer.getInt();

        LogUtils2.logTagged("LinkParser", "parseLinkList1000: taskCount = " + linkCount);

        for (int i = 0; i < linkCount; i++) {
            long linkId = byteBuffer.getLong();
            long endTimestamp = byteBuffer.getLong();
            long windTimestamp = byteBuffer.getLong();
            long linkPhase = byteBuffer.getLong();
            long congestionEndTimestamp = byteBuffer.getLong();
            int taskId = byteBuffer.getInt();
            int secondTaskId = byteBuffer.getInt();
            short attributes = byteBuffer.getShort();
            short kind = extractKind(attributes);
            short flags = extractFlags(attributes);
            short direction = extractDirection(attributes);
            int pointCount = byteBuffer.getInt();
            int speed = byteBuffer.getInt();
            float price = byteBuffer.getFloat();
            List<GeoPoint> mcPoints = new ArrayList<>();
            List<GeoPoint> llPoints = new ArrayList<>();

            // Each pair is used twice: as read, in llPoints, which become the Link's forward
            // points, and through convertLlToMc, in mcPoints, which become its backward points.
            for (int j = 0; j < pointCount; j++) {
                double lng = byteBuffer.getDouble();
                double lat = byteBuffer.getDouble();
                GeoPoint geoPoint = new GeoPoint(lat, lng);
                llPoints.add(geoPoint);
                Point point = CoordConverter.convertLlToMc(new Point(lng, lat));
                GeoPoint mcPoint = new GeoPoint(point.getDoubleY(), point.getDoubleX());
                mcPoints.add(mcPoint);
            }
            Link link = new Link(linkId, taskId, secondTaskId, endTimestamp, windTimestamp, linkPhase, congestionEndTimestamp, llPoints, mcPoints, speed, price, kind, direction, flags);
            links.add(link);
        }
    }

    /**
     * Same layout as parseLinks, except that the four time fields are 8-byte doubles; reading one
     * format as the other shifts every later field.
     */
    public static void parseLinksDouble(List<Link> links, ByteBuffer byteBuffer) {
        int linkCount = byteBuffer.getInt();

        for (int i = 0; i < linkCount; i++) {
            long linkId = byteBuffer.getLong();
            double endTimestamp = byteBuffer.getDouble();
            double windTimestamp = byteBuffer.getDouble();
            double linkPhase = byteBuffer.getDouble();
            double congestionEndTimestamp = byteBuffer.getDouble();
            int taskId = byteBuffer.getInt();
            int secondTaskId = byteBuffer.getInt();
            short attributes = byteBuffer.getShort();
            short kind = extractKind(attributes);
            short flags = extractFlags(attributes);
            short direction = extractDirection(attributes);
            int pointCount = byteBuffer.getInt();
            int speed = byteBuffer.getInt();
            float price = byteBuffer.getFloat();
            List<GeoPoint> mcPoints = new ArrayList<>();
            List<GeoPoint> llPoints = new ArrayList<>();

            for (int j = 0; j < pointCount; j++) {
                double lng = byteBuffer.getDouble();
                double lat = byteBuffer.getDouble();
                GeoPoint geoPoint = new GeoPoint(lat, lng);
                llPoints.add(geoPoint);
                Point point = CoordConverter.convertLlToMc(new Point(lng, lat));
                GeoPoint mcPoint = new GeoPoint(point.getDoubleY(), point.getDoubleX());
                mcPoints.add(mcPoint);
            }

            Link link = new Link(linkId, taskId, secondTaskId, endTimestamp, windTimestamp, linkPhase, congestionEndTimestamp, llPoints, mcPoints, speed, price, kind, direction, flags);
            links.add(link);
        }
    }

    /**
     * Takes bits 4 to 7 of the packed short, which Link stores as its flags; 0x5B gives 5.
     */
    private static short extractKind(short attributes) {
        return (short) ((attributes >> 4) & 0x0F);
    }

    /**
     * Takes bits 0 to 1, which Link turns into its direction; 0x5B gives 3.
     */
    private static short extractDirection(short attributes) {
        return (short) (attributes & 0x03);
    }

    /**
     * Takes bits 2 to 3; 0x5B gives 2.
     */
    private static short extractFlags(short attributes) {
        return (short) ((attributes >> 2) & 0x03);
    }

}
