/*
 * Owns the GL program, six textures and three sets of overlays, and draws them from draw(), which
 * must run on the thread holding the GL context. The first draw uploads the textures and links the
 * shader. Each call then draws the route, and at or above the cache manager's zoom level it also
 * draws the link and single overlays on top. The set methods replace whole overlay sets under
 * overlayLock or singleLock, while drawing iterates over copies.
 */
package map.android.baidu.lutao.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Projection;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.link.Link;
import map.android.baidu.lutao.bean.route.RouteBean;
import map.android.baidu.lutao.utils.LogUtils2;
import map.android.baidu.lutao.bean.link.LinkCacheManager;

public class RouteOverlayRenderer {

    /**
     * Static and public, so it is shared by every instance; setting it true again makes the next
     * draw regenerate textures and relink the program.
     */
    public static boolean needsInit = true;
    private static final Object overlayLock = new Object();
    private static final Object singleLock = new Object();

    /**
     * Indexed by StyleIndex values 0 to 5; both arrays must grow with any new style.
     */
    private final int[] textureIds = new int[6];
    private final Bitmap[] bitmaps = new Bitmap[6];
    private int program;
    private boolean released = false;

    /**
     * Keyed by link id; ConcurrentHashMap lets drawLines copy it while setLineOverlays replaces
     * its contents.
     */
    private final Map<Long, MultiSegmentOverlay> lineOverlays = new ConcurrentHashMap();
    /**
     * SparseArray has no internal locking, so writers and the copy in drawSingles go through
     * singleLock.
     */
    private final SparseArray<SingleSegmentOverlay> singleOverlays = new SparseArray();
    private final Map<Long, RouteBeanOverlay> routeOverlays = new ConcurrentHashMap();
    private final float bitmapRatio;

    public RouteOverlayRenderer() {
        Resources resources = ApiHelper.getResApi().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        BitmapFactory.decodeResource(resources, R.drawable.rti_textureatlas, options);
        // Height over width of the atlas image; passed to every overlay as its aspect ratio, so it
        // sets the tile length along lines.
        bitmapRatio = (options.outHeight * 1.0F / options.outWidth);
    }

    private void bindTexture(int index, Bitmap bitmap) {
        // A missing bitmap is only logged, and that texture name is left without image data.
        if (bitmap == null) {
            LogUtils2.logTagged("bindTexture", "BITMAP OF GL TEXTURE(INDEX: " + index + ") IS NULL");
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[index]);
            // Repeat wrapping on both axes is needed because the v coordinate runs up to each
            // segment's repeat count; minification and magnification both use linear filtering.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    private void createProgram() {
        String vertexSource = "attribute vec4 a_position;\nattribute vec2 a_texCoords;\nvarying vec2 v_texCoords;\nuniform float aPointSize;\nvoid main()\n{\ngl_Position = a_position;\nv_texCoords = a_texCoords;\ngl_PointSize = aPointSize;\n}\n";
        String fragmentSource = "precision mediump float;\nuniform sampler2D u_Texture;\nvarying vec2 v_texCoords;\nuniform vec4 vColor;\nvoid main()\n{\ngl_FragColor = texture2D(u_Texture, v_texCoords);\n}\n";
        int[] linkStatus = new int[1];
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program == 0)
            return;
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Bound before linking, so positions get location 0 and texture coordinates location 1,
        // the indices BaseLineOverlay.draw uses.
        GLES20.glBindAttribLocation(program, 0, "a_position");
        GLES20.glBindAttribLocation(program, 1, "a_texCoords");
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the program is deleted and this.program keeps its previous value, 0
        // until a link succeeds.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program);
            return;
        }
        this.program = program;
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    }

    private void drawLines(MapStatus mapStatus, Projection projection) {
        if (lineOverlays.isEmpty()) return;

        // A sorted copy draws in ascending link id order and is unaffected by a concurrent
        // setLineOverlays.
        for (Map.Entry entry : new TreeMap<>(lineOverlays).entrySet()) {
            if (released)
                break;

            MultiSegmentOverlay lineOverlay = (MultiSegmentOverlay) entry.getValue();
            // Lines use width 20, singles 22 and routes 32; an unchanged width does not clear
            // buffers, but setMapStatus always does.
            lineOverlay.setLineWidth(20.0F);
            lineOverlay.setAspectRatio(bitmapRatio);
            lineOverlay.setMapStatus(mapStatus);
            lineOverlay.buildGeometry(projection);

            // The texture is chosen by the overlay's current style, which is an index into
            // textureIds.
            lineOverlay.draw(this.textureIds[lineOverlay.getStyle()], this.program);
        }
    }

    private void drawSingles(MapStatus mapStatus, Projection projection) {
        if (singleOverlays.size() <= 0)
            return;

        // Copied under the lock and drawn without it, so setSingleOverlays waits only for the
        // copy.
        SparseArray sparseArray = new SparseArray(singleOverlays.size());
        synchronized (singleLock) {
            for (int i = 0; i < singleOverlays.size(); i++)
                sparseArray.put(singleOverlays.keyAt(i), singleOverlays.valueAt(i));
        }

        for (int i = 0; i < sparseArray.size(); i++) {
            BaseLineOverlay baseLineOverlay = (BaseLineOverlay) sparseArray.valueAt(i);
            baseLineOverlay.setLineWidth(22.0F);
            baseLineOverlay.setAspectRatio(bitmapRatio);
            baseLineOverlay.setMapStatus(mapStatus);
            baseLineOverlay.buildGeometry(projection);
            baseLineOverlay.draw(textureIds[baseLineOverlay.getStyle()], program);
        }
    }

    private void drawRoutes(MapStatus mapStatus, Projection projection) {
        if (routeOverlays.isEmpty()) return;

        for (Map.Entry entry : new TreeMap<>(routeOverlays).entrySet()) {
            if (released)
                break;

            RouteBeanOverlay overlay = (RouteBeanOverlay) entry.getValue();
            // Same per-frame sequence as lines: set inputs, rebuild, then draw with the route
            // texture.
            overlay.setLineWidth(32.0F);
            overlay.setAspectRatio(bitmapRatio);
            overlay.setMapStatus(mapStatus);
            overlay.buildGeometry(projection);

            overlay.draw(textureIds[overlay.getStyle()], program);
        }
    }

    private void loadTextures() {
        // One texture name per style.
        GLES20.glGenTextures(6, textureIds, 0);
        // Bitmaps are decoded once and kept, so a later reinitialisation uploads them again
        // without decoding.
        if (bitmaps[0] == null) loadBitmaps();
        for (int i = 0; i < 6; i++)
            bindTexture(i, bitmaps[i]);
    }

    private int compileShader(int type, String source) {
        int[] compileStatus = new int[1];
        int shader = GLES20.glCreateShader(type);

        if (shader == 0)
            return 0;

        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        // If compilation fails, the shader is deleted and 0 is returned.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }

        return shader;
    }

    private void loadBitmaps() {
        Resources resources = ApiHelper.getResApi().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded without density scaling, so textures keep their stored pixel size.
        options.inScaled = false;
        bitmaps[StyleIndex.MULTI_A] = BitmapFactory.decodeResource(resources,
                R.drawable.rti_sprit_mulrti_normal, options);
        bitmaps[StyleIndex.PLAIN] = BitmapFactory.decodeResource(resources,
                R.drawable.rti_textureatlas, options);
        bitmaps[StyleIndex.SINGLE_B] = BitmapFactory.decodeResource(resources,
                R.drawable.rti_sprit_rti_old, options);
        bitmaps[StyleIndex.SINGLE_A] = BitmapFactory.decodeResource(resources,
                R.drawable.rti_sprit_rti_slow, options);
        bitmaps[StyleIndex.MULTI_B] = BitmapFactory.decodeResource(resources,
                R.drawable.rti_sprit_mulrti_slow, options);
        bitmaps[StyleIndex.ROUTE] = BitmapFactory.decodeResource(resources,
                R.drawable.route_overlay_bitmap, options);
    }

    public void clearOverlays() {
        lineOverlays.clear();
        synchronized (singleLock) {
            singleOverlays.clear();
        }
        routeOverlays.clear();
    }

    public void draw() {
        MapStatus mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
        Projection projection = MapViewFactory.getInstance().getMapView().getProjection();

        if (needsInit) {
            loadTextures();
            createProgram();
            needsInit = false;
        }

        // Routes are drawn first, at every zoom level, so link overlays appear over them.
        drawRoutes(mapStatus, projection);

        // Below the cache manager's zoom level, only the route is shown.
        if (mapStatus.level < LinkCacheManager.getInstance().getZoomLevel())
            return;

        drawLines(mapStatus, projection);
        drawSingles(mapStatus, projection);
    }

    public void setLineOverlays(Collection<Link> links) {
        synchronized (overlayLock) {
            if (links == null) {
                this.lineOverlays.clear();
                return;
            }

            Map updatedOverlays = new ConcurrentHashMap();

            for (Link link : links) {
                long linkId = link.getLinkId();
                // For an overlay from the previous update, old entries are cleared the first time
                // its id appears in this collection. Later links with the same id add to it, so
                // its set is rebuilt from the new links only.
                MultiSegmentOverlay mso = lineOverlays.get(Long.valueOf(linkId));
                if (mso != null) {
                    if (!updatedOverlays.containsKey(Long.valueOf(linkId)))
                        mso.clearEntries();
                    mso.addEntry(link);
                } else {
                    // For a new id, the first link creates the overlay and later ones add entries.
                    // Example: two links with id 7 and task ids 1 and 2 give one overlay with
                    // two entries and a multi style.
                    mso = (MultiSegmentOverlay) updatedOverlays.get(Long.valueOf(linkId));
                    if (mso == null) {
                        mso = new MultiSegmentOverlay(link);
                    } else {
                        mso.addEntry(link);
                    }
                }

                updatedOverlays.put(Long.valueOf(linkId), mso);
            }

            // The old map is emptied and refilled, so ids absent from the collection are dropped.
            this.lineOverlays.clear();
            this.lineOverlays.putAll(updatedOverlays);
        }
    }

    public void setSingleOverlays(Collection<Link> links) {
        synchronized (singleLock) {
            if (links == null) {
                this.singleOverlays.clear();
                return;
            }

            SparseArray<SingleSegmentOverlay> updatedOverlays = new SparseArray<>();
            for (Link link : links) {
                if (link == null)
                    continue;
                // Keyed by task id, so a later link with the same task id replaces an earlier
                // one.
                updatedOverlays.put(link.getTaskId(), new SingleSegmentOverlay(link));
            }

            this.singleOverlays.clear();
            for (int i = 0; i < updatedOverlays.size(); i++)
                this.singleOverlays.put(updatedOverlays.keyAt(i), updatedOverlays.valueAt(i));
        }
    }

    public void setRouteOverlay(RouteBean bean) {
        synchronized (overlayLock) {
            if (bean == null) {
                routeOverlays.clear();
                return;
            }

            this.routeOverlays.clear();
            // Only one route is kept at a time, keyed by its timestamp.
            this.routeOverlays.put(bean.getTimestamp(), new RouteBeanOverlay(bean));
        }
    }

    /**
     * Assigns 0 to 5 in declaration order through nextValue, because static initialisers run top
     * to bottom; reordering the constants changes which bitmap and texture each style uses.
     */
    static final class StyleIndex {
        static final int PLAIN = StyleIndex.nextValue();
        static final int SINGLE_A = StyleIndex.nextValue();
        static final int SINGLE_B = StyleIndex.nextValue();
        static final int MULTI_A = StyleIndex.nextValue();
        static final int MULTI_B = StyleIndex.nextValue();
        static final int ROUTE = StyleIndex.nextValue();
        private static int counter;

        private static synchronized int nextValue() {
            return counter++;
        }
    }
}
