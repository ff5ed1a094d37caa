/*
 * Turns a list of geo points into a textured triangle strip that OpenGL draws as a thick line. The
 * setters for width, aspect ratio, map status and direction drop any built buffers when their
 * value changes. buildGeometry then projects the points to clip space, builds one quad per segment
 * plus texture coordinates, and publishes the buffers with the ready flag under lock. draw renders
 * only once that flag is set. Because setMapStatus always clears, the renderer's per-frame
 * sequence of set, build and draw rebuilds the geometry on every frame.
 */
package map.android.baidu.lutao.overlay;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Projection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

abstract class BaseLineOverlay {

    /**
     * When false, points are read from last to first, so both the strip and its texture run the
     * opposite way.
     */
    private boolean forward = true;
    final List<GeoPoint> points;
    private MapStatus mapStatus;
    private float lineWidth = 0.0F;
    /**
     * Multiplied by lineWidth, this gives the on-screen length in pixels of one texture tile along
     * the line.
     */
    private float aspectRatio = 0.0F;
    int style = 0;
    /**
     * Guards ready and the three buffers together, so draw never picks up a partly published set.
     */
    private final Object lock = new Object();
    private boolean ready = false;
    private FloatBuffer vertexBuffer, textureBuffer;
    private ShortBuffer indexBuffer;
    /**
     * Number of projected points actually kept; draw derives its vertex count from this field, not
     * from points.size().
     */
    int pointCount = 0;

    BaseLineOverlay(List<GeoPoint> points) {
        this(points, true);
    }

    private PointF toClipSpace(Point point, float height, float width) {
        // Maps pixels to clip space: the third argument is the width and the second the height. x
        // goes from 0..width to -1..1, and y is flipped so pixel row 0 becomes +1. Example: width
        // 1080 and x 540 give 0.
        return new PointF((float) (point.getDoubleX() / width * 2.0D - 1.0D), (float) -(point.getDoubleY() / height * 2.0D - 1.0D));
    }

    boolean isReady() {
        return this.ready;
    }

    boolean isDrawable() {
        // All four inputs must be set before geometry can be built; a width or ratio still at 0
        // keeps the overlay from ever becoming ready.
        return (this.points.size() >= 2) && (this.lineWidth > 0.0F) && (this.aspectRatio > 0.0F) && (this.mapStatus != null);
    }

    int getStyle() {
        return style;
    }

    void draw(int textureId, int program) {
        FloatBuffer vertices;
        FloatBuffer textureCoords;
        ShortBuffer indices;

        // Only the references are taken under the lock and the GL calls run outside it, so a
        // concurrent clearBuffers cannot null a buffer in the middle of drawing.
        synchronized (this.lock) {
            if (!isReady())
                return;

            vertices = vertexBuffer;
            textureCoords = this.textureBuffer;
            indices = indexBuffer;
        }

        // Rewound because glVertexAttribPointer reads from each buffer's current position.
        vertices.position(0);
        textureCoords.position(0);
        indices.position(0);

        GLES20.glUseProgram(program);
        // Location 0 takes positions and location 1 texture coordinates, two floats each, matching
        // the locations the renderer binds before linking.
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(0);

        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(1, 0);

        // Alpha blending lets transparent texture pixels show the map underneath.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Each segment contributes four vertices; drawn as one strip, consecutive quads are also
        // joined by the triangles between them.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (pointCount - 1) * 4);
    }

    BaseLineOverlay buildGeometry(Projection projection) {
        // Built buffers are reused until a setter or clearBuffers drops them.
        if (ready) return this;
        if (!isDrawable()) return this;

        MapStatus.WinRound winRound = MapViewFactory.getInstance().getMapView().getMapStatus().winRound;
        float height = winRound.bottom;
        float width = winRound.right;

        float scaleRatio = 2.0F / height;
        // scaleRatio converts pixels to vertical clip units, and dividing tileLength by it later
        // gives back lineWidth × aspectRatio in pixels. Example: line width 20, ratio 2, height
        // 1920 gives 40 px, or 40/960 clip units.
        float tileLength = this.lineWidth * this.aspectRatio * scaleRatio;

        ArrayList<PointF> pointPairs;
        int pointCount;
        synchronized (this.points) {
            // project the geo points into clip space, skipping points on an axis
            List<GeoPoint> points = this.points;
            pointCount = points.size();

            if (pointCount < 2)
                return this;

            pointPairs = new ArrayList(pointCount);
            for (int i = 0; i < pointCount; i++) {
                try {
                    GeoPoint geopoint = points.get(forward ? i : pointCount - i - 1);
                    Point point = new Point();
                    projection.toPixels(geopoint, point);
                    PointF pointf = toClipSpace(point, height, width);
                    if (pointf.x != 0.0F && pointf.y != 0.0F) {
                        pointPairs.add(pointf);
                        this.pointCount = pointPairs.size();
                    }
                } catch (Exception ex) {
                    // A projection failure abandons the build with ready still false, so the next
                    // frame tries again.
                    return this;
                }
            }
        }

        // Four vertices of two floats per segment; 3 points give 2 segments and 16 floats.
        int vertexBufferSize = (pointCount - 1) * 4 * 2;
        float[] vertexBuffer = new float[vertexBufferSize];
        float[] textureBuffer = new float[vertexBufferSize];

        int numIndices = (pointCount - 1) * 6 + (pointCount - 2) * 3;
        short[] indexBuffer = new short[numIndices];

        int lastIdx = 0;
        int vertexIdx = 0;
        int textureIdx = 0;
        int indexIdx = 0;

        for (int pi = 0; pi < pointPairs.size() - 1; pi++) {
            PointF lastPf = pointPairs.get(pi);
            PointF nextPf = pointPairs.get(pi + 1);

            float lastX = lastPf.x;
            float lastY = lastPf.y;

            float nextX = nextPf.x;
            float nextY = nextPf.y;

            float dx = nextX - lastX;
            float dy = nextY - lastY;
            float len = (float) Math.sqrt(dx * dx + dy * dy);

            float adjustedWidth = this.lineWidth * 1.2F;

            // Offsets along the segment's unit normal by 1.2 × the width field, divided by window
            // width or height. Example: width 20, horizontal segment, height 1920: dy1 = 24/1920
            // clip units, about 12 px on each side, making a strip about 24 px wide.
            float dx1 = dy / len * (adjustedWidth / width);
            float dy1 = dx / len * (adjustedWidth / height);

            float x1 = lastX - dx1;
            float x2 = lastX + dx1;
            float x3 = nextX - dx1;

            float x4 = nextX + dx1;

            float y1 = lastY + dy1;
            float y2 = lastY - dy1;
            float y3 = nextY + dy1;
            float y4 = nextY - dy1;

            // Vertex order is start-left, start-right, end-left, end-right, so the two strip
            // triangles cover the quad.
            vertexBuffer[vertexIdx++] = x1;
            vertexBuffer[vertexIdx++] = y1;
            vertexBuffer[vertexIdx++] = x2;
            vertexBuffer[vertexIdx++] = y2;
            vertexBuffer[vertexIdx++] = x3;
            vertexBuffer[vertexIdx++] = y3;
            vertexBuffer[vertexIdx++] = x4;
            vertexBuffer[vertexIdx++] = y4;

            // Halving the clip delta and multiplying by window size converts back to pixels, so
            // base is the segment's length on screen.
            float xp = dx / 2.0F * width;
            float yp = dy / 2.0F * height;
            float base = (float) Math.sqrt(xp * xp + yp * yp);
            // Number of texture tiles along the segment. Example: 200 px with a 40 px tile gives
            // rep 5.
            float rep = base / (tileLength / scaleRatio);

            // u runs 0 to 1 across the line and v runs 0 to rep along it; with repeat wrapping,
            // the texture tiles along the segment.
            textureBuffer[textureIdx++] = 0F;
            textureBuffer[textureIdx++] = 0F;
            textureBuffer[textureIdx++] = 1F;
            textureBuffer[textureIdx++] = 0F;
            textureBuffer[textureIdx++] = 0F;
            textureBuffer[textureIdx++] = rep;
            textureBuffer[textureIdx++] = 1F;
            textureBuffer[textureIdx++] = rep;

            indexBuffer[indexIdx++] = (short) lastIdx;
            indexBuffer[indexIdx++] = (short) (lastIdx + 1);
            indexBuffer[indexIdx++] = (short) (lastIdx + 2);
            indexBuffer[indexIdx++] = (short) lastIdx;
            indexBuffer[indexIdx++] = (short) (lastIdx + 2);
            indexBuffer[indexIdx++] = (short) (lastIdx + 3);

            lastIdx += 4;
        }

        // Direct buffers in native order, since GL reads them outside the Java heap; 4 bytes per
        // float, 2 per short.
        FloatBuffer vertexFloatBuffer = ByteBuffer.allocateDirect(vertexBufferSize * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexFloatBuffer.put(vertexBuffer);
        vertexFloatBuffer.position(0);

        FloatBuffer textureFloatBuffer = ByteBuffer.allocateDirect(textureBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureFloatBuffer.put(textureBuffer);
        textureFloatBuffer.position(0);

        ShortBuffer indexShortBuffer = ByteBuffer.allocateDirect(numIndices * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexShortBuffer.put(indexBuffer);
        indexShortBuffer.position(0);

        // All three buffers and ready are published together, so draw sees either the old state or
        // the complete new one.
        synchronized (this.lock) {
            this.vertexBuffer = vertexFloatBuffer;
            this.textureBuffer = textureFloatBuffer;
            this.indexBuffer = indexShortBuffer;
            this.ready = true;
            return this;
        }
    }

    void clearBuffers() {
        synchronized (this.lock) {
            this.ready = false;
            this.vertexBuffer = null;
            this.textureBuffer = null;
            this.indexBuffer = null;
            return;
        }
    }

    BaseLineOverlay setForward(boolean forward) {
        // Only a real change of direction drops the built buffers.
        if (this.forward != forward) clearBuffers();
        this.forward = forward;

        return this;
    }

    BaseLineOverlay setMapStatus(MapStatus mapStatus) {
        // Clears even when the same status is passed, forcing a rebuild on every call.
        clearBuffers();

        this.mapStatus = mapStatus;

        return this;
    }

    BaseLineOverlay setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio)
            clearBuffers();
        this.aspectRatio = aspectRatio;
        return this;
    }

    BaseLineOverlay setLineWidth(float lineWidth) {
        if (this.lineWidth != lineWidth)
            clearBuffers();
        this.lineWidth = lineWidth;
        return this;
    }

    /**
     * Walks from the end and removes any point equal in latitude and longitude to its successor,
     * editing the caller's list itself, then copies the result into a new LinkedList. Example:
     * [A,B,B,C] becomes [A,B,C].
     */
    BaseLineOverlay(List<GeoPoint> points, boolean paramBoolean) {
        GeoPoint lastPoint = null;

        for (int i = points.size() - 1; i >= 0; i--) {
            if (lastPoint != null) {
                GeoPoint curPoint = points.get(i);
                if ((lastPoint.getLatitude() == curPoint.getLatitude()) && (lastPoint.getLongitude() == curPoint.getLongitude()))
                    points.remove(i + 1);
            }

            // Re-read after a possible removal; index i still holds the earlier of the two equal
            // points.
            lastPoint = points.get(i);
        }

        this.points = new LinkedList(points);
    }
}
