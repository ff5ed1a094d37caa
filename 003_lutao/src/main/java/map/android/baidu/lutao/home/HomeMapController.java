/*
 * Singleton that sets up the shared Baidu map view as a flat 2D map and controls what is drawn on
 * it. Construction runs initMap, which registers a location listener and a map view listener that
 * both report to one MapAnimationListener. It also registers a frame listener that redraws the
 * route overlay on every frame. Road links flow from refreshLinks through a download of the
 * uncached bound, parseLinks and LinkCacheManager, and then into the route overlay; the location
 * marker and task region items go to two separate holders. Camera methods read the current
 * MapStatus, change its center or level, and animate to it, while destroy clears everything and
 * resets the singleton.
 */
package map.android.baidu.lutao.home;

import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.api2.LocationChangeListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.FrameDrawListener;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.bean.GenericItem;
import map.android.baidu.lutao.bean.TaskRegionBean;
import map.android.baidu.lutao.bean.route.RouteBean;
import map.android.baidu.lutao.bean.link.Link;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.bean.link.LinkParser;
import map.android.baidu.lutao.e.base.ByteCallback;
import map.android.baidu.lutao.e.facade.MapBoundApi;
import map.android.baidu.lutao.listener.MapAnimationListener;
import map.android.baidu.lutao.location.LocationHelper;
import map.android.baidu.lutao.overlay.RouteOverlayRenderer;
import map.android.baidu.lutao.utils.CoordConverter;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.LogUtils2;

import org.json.JSONObject;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ArrayValue;
import org.msgpack.value.MapValue;
import org.msgpack.value.RawValue;
import org.msgpack.value.Value;

public class HomeMapController {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed controller; destroy sets it back to null.
     */
    private static volatile HomeMapController instance;
    private MapController mapController;
    private RouteOverlayRenderer routeOverlay;
    private MapAnimationListener mapAnimationListener;
    /**
     * Counts location updates and starts at 0, so the first, third and fifth updates notify the
     * animation listener while the second and fourth do not.
     */
    long locationChangeCount = 0;
    private MapBoundApi linkLoader;
    private MarkerOverlay regionMarkers;
    private MapOverlayManager locationMarker;

    /**
     * initMap runs first and reads the map view from MapViewFactory, so that view must exist
     * before the first getInstance call; the link loader and the two holders are created after it.
     */
    private HomeMapController() {
        initMap();
        this.linkLoader = new MapBoundApi();
        regionMarkers = new MarkerOverlay();
        locationMarker = new MapOverlayManager();
    }

    /**
     * Builds the controller on first use; after destroy, the next call builds a fresh one, which
     * repeats the whole map setup in initMap.
     */
    public static HomeMapController getInstance() {
        if (instance == null) {
            synchronized (HomeMapController.class) {
                if (instance == null) {
                    instance = new HomeMapController();
                }
            }
        }
        return instance;
    }
    /**
     * The routeOverlay field is read on each frame, so once destroy nulls it the callback draws
     * nothing.
     */
    private void setupFrameListener() {
        MapViewFactory.getInstance().getMapView().setFrameDrawListener(new FrameDrawListener() {
            @Override
            public void onDrawFrame() {
                if (routeOverlay != null) {
                    routeOverlay.draw();
                }
            }
        });
    }

    /**
     * Both listeners feed the single mapAnimationListener field, so the last listener passed to
     * setMapAnimationListener gets both location-driven and animation-driven calls.
     */
    private void setupMapListeners() {
        LocationHelper.getInstance().addLocationListener2(new LocationChangeListener() {
            @Override
            public void onLocationChange(LocData locData) {
                // notify only on every second location update
                if (locationChangeCount % 2 == 0) {
                    if (mapAnimationListener != null) {
                        mapAnimationListener.onMapAnimationFinish();
                    }
                }
                locationChangeCount++;
            }

            @Override
            public CoordType onGetCoordType() {
                return null;
            }
        });
        // Of these callbacks only onMapAnimationFinish acts, forwarding to the same listener as
        // the location callback above.
        mapController.setMapViewListener(new MapViewListener() {
            @Override
            public void onMapAnimationFinish() {
                if(mapAnimationListener != null){
                    mapAnimationListener.onMapAnimationFinish();
                }
            }

            @Override
            public void onClickedItem(int i, GeoPoint geoPoint, long l) {

            }

            @Override
            public void onClickedItem(int i, int i1, GeoPoint geoPoint, long l) {

            }

            @Override
            public void onClickedPopup(int i) {

            }

            @Override
            public void onClickedItsMapObj(List<ItsMapObj> list) {

            }

            @Override
            public void onClickedMapObj(List<MapObj> list) {

            }

            @Override
            public void onClickSdkMapObj(int i, JSONObject jsonObject) {

            }

            @Override
            public void onClickedPoiObj(List<MapObj> list) {

            }

            @Override
            public void onClickedUniversalLayerPoiEventMapObj(List<MapObj> list) {

            }

            @Override
            public void onClickedStreetPopup(String s) {

            }

            @Override
            public void onClickStreetSurface(MapObj mapObj) {

            }

            @Override
            public void onClickStreetArrow(MapObj mapObj) {

            }

            @Override
            public void onClickStreetScapeRoadPoint(MapObj mapObj) {

            }

            @Override
            public void onClickedTrafficUgcEventMapObj(MapObj mapObj, boolean b) {

            }

            @Override
            public void onClickPolymericMapObj(List<MapObj> list) {

            }

            @Override
            public void onClickedOPPoiEventMapObj(MapObj mapObj) {

            }

            @Override
            public void onClickedStreetIndoorPoi(MapObj mapObj) {

            }

            @Override
            public void onClickedParticleEventMapObj(List<MapObj> list) {

            }

            @Override
            public void onClickedRouteLabelObj(List<MapObj> list) {

            }

            @Override
            public void onClickedRouteObj(List<MapObj> list) {

            }

            @Override
            public void onClickedBackground(int i, int i1) {

            }
        });
    }

    public void clearMapAnimationListener(){
        mapAnimationListener = null;
    }

    /**
     * Empties the task region holder but keeps the reference, whereas destroy also sets it to
     * null.
     */
    public void clearRegionMarkers(){
        if(regionMarkers != null){
            regionMarkers.clearItems();
        }
    }

    /**
     * An empty item list is set before the layer is removed, so the marker placed by
     * addLocationMarker disappears.
     */
    public void clearLocationMarker(){
        locationMarker.setItems(new ArrayList<GenericItem>());
        locationMarker.removeLayer();
    }

    /**
     * Raises RouteOverlayRenderer's static needsInit flag, clears the route overlay and markers,
     * and drops the listener and task items. It resets instance last, so the next getInstance
     * builds a new controller and reruns initMap.
     */
    public void destroy(){
        RouteOverlayRenderer.needsInit = true;
        if(routeOverlay != null){
            routeOverlay.clearOverlays();
            routeOverlay = null;
        }
        clearLocationMarker();
        clearMapAnimationListener();
        regionMarkers.clearItems();
        regionMarkers = null;
        instance = null;
    }
    /**
     * Hands links to setSingleOverlays, whereas updateLinks uses setLineOverlays; both do nothing
     * after destroy has nulled the overlay.
     */
    public void updateRouteLinks(List<Link> links){
        if(routeOverlay != null){
            routeOverlay.setSingleOverlays(links);
        }
    }
    public void addLocationMarker(LatLng latLng){
        List<GenericItem> items = new ArrayList<>();
        // The Point is built as (longitude, latitude) and passed through convertLlToMc before it
        // is stored.
        Point mc =  CoordConverter.convertLlToMc(new Point(latLng.getLongitude(), latLng.getLatitude()));
        GenericItem<Object> genericItem = new GenericItem<>();
        // A new random UUID on each call gives the item a title that no earlier item shares; the
        // marker renderers find markers by this title.
        genericItem.title = UUID.randomUUID().toString();
        // MarkerRendererFactory maps type 2 to IconMarkerRenderer, which draws the marker icon
        // with task text instead of the type 1 location icon.
        genericItem.type = 2;
        // The converted X goes into x and Y into y, which MarkerRenderer.applyCommonStyle passes to
        // setX and setY.
        genericItem.x = mc.getDoubleX();
        genericItem.y = mc.getDoubleY();
        items.add(genericItem);
        locationMarker.setItems(items);

    }
    public  void updateLinks(List<Link> links) {
        if(routeOverlay != null){
            routeOverlay.setLineOverlays(links);
        }
    }

    /**
     * Requires the holder to exist, and destroy sets it to null.
     */
    public void showRegionMarkers(List<TaskRegionBean> items){
        regionMarkers.showItems(items);
    }
    public void showRoute(RouteBean bean) {
        if(routeOverlay != null){
            routeOverlay.setRouteOverlay(bean);
        }
    }

    public float getZoomLevel() {
        return mapController.getZoomLevel();
    }

    //自定义的初始化
    public void initMap() {
        // A new route overlay is created on every call, and the frame listener draws whichever
        // overlay the field holds at that moment.
        routeOverlay = new RouteOverlayRenderer();
        mapController = MapViewFactory.getInstance().getMapView().getController();
        mapController.setOverlookGestureEnable(false);  //全局俯视手势开关
        mapController.set3DGestureEnable(false);  //全局3D手势开关
        // With tilt and 3D gestures off, 2D forced and 2D map mode set, the camera stays flat, so
        // the camera methods below only change the center and level.
        mapController.getMapView().setMapTo2D(true);
        MapViewConfig.getInstance().setTraffic(false); //全局交通路况开关
        MapViewConfig.getInstance().setTrafficStatus(false); //实时路况
        MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
        // Listeners are registered only after mapController is assigned, because setupMapListeners
        // calls setMapViewListener on it.
        setupMapListeners();
        setupFrameListener();
    }
    /**
     * Forces one redraw outside the frame callback and does nothing when the overlay is null.
     */
    public void refreshOverlay(){
        if(routeOverlay != null){
            routeOverlay.draw();
        }
    }

    /**
     * Returns a new list, empty when data is null or empty; it never returns null, because every
     * exception below is caught.
     */
    public List<Link>parseLinks(byte[] data){
        if(data == null || data.length == 0){
            return new ArrayList<>();
        }
        List<Link> linkList = new ArrayList<>();
        try {
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
            Value rootValue = unpacker.unpackValue();
            MapValue rootMap = rootValue.asMapValue();
            Map<String, Value> nameToValue = new HashMap<>();
            // The root must be a msgpack map; its keys are copied into a String-keyed map so that
            // "data" can be found by name, and a non-string key throws.
            for (Map.Entry<Value, Value> entry : rootMap.map().entrySet()) {
                String key = entry.getKey().asStringValue().asString();
                nameToValue.put(key, entry.getValue());
            }
            // A missing "data" key gives null here, the next call then throws, and the catch turns
            // that into an empty result.
            Value content = nameToValue.get("data");
            // [bin, bin, bin, ...]
            ArrayValue contentArr = content.asArrayValue();
            Collection<Value> elements = contentArr.list();
            if(elements.isEmpty()){
                return  linkList;
            }
            // Each element is a binary blob parsed on its own, and all of them append to the same
            // linkList in array order.
            for (Value element : elements) {
                RawValue rv = element.asRawValue();
                ByteBuffer buffer = rv.asByteBuffer();
                // Little-endian order must be set before the first read; the leading int is a
                // format version, for example bytes E8 03 00 00 read as 1000.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int version = buffer.getInt();
                LogUtils2.logTagged("HomeMapController","parseLinkList: version = " + version );
                // Version 1000 goes to LinkParser.parseLinks and 1001 to parseLinksDouble, both
                // reading from just after the version; any other version skips that blob silently.
                if (version == 1000) {
                    LinkParser.parseLinks(linkList, buffer);
                } else if (version == 1001) {
                    LinkParser.parseLinksDouble(linkList,buffer);
                }
            }
        } catch (Exception e){
            // A failure partway through ends parsing, and links parsed before it are still
            // returned.
            e.printStackTrace();
        }
        return linkList;
    }

    /**
     * Draws cached links for the area at once and, separately, fetches only the part of that area
     * not yet cached.
     */
    public void refreshLinks(){
        // The current map bound goes through GeoMath.expandBound with factor 1.3, and that one
        // result is used for both the uncached-part query and the cache lookup.
        MapBound mapBound = GeoMath.expandBound(ApiManager.getInstance().getMapApi().getMapBound(),1.3f);
        // A null result means nothing needs downloading, so only a log line is written.
        MapBound dataMapBound = LinkCacheManager.getInstance().getUncachedBound(mapBound);
        if(dataMapBound == null){
            LogUtils2.logTagged("HomeMapController","refreshLink: dataMapBound is null");
        } else {
            // The callback only parses and caches and never calls updateLinks, so newly downloaded
            // links reach the map on a later refreshLinks call.
            linkLoader.download(dataMapBound, new ByteCallback() {
                @Override
                public void onData(int status, byte[] data) {
                    List<Link> links = parseLinks(data);
                    LinkCacheManager.getInstance().cacheLinksAsync(links);
                }
            });
        }
        // 获取
        List<Link> result = LinkCacheManager.getInstance().getLinksInBound(mapBound);
        // Runs without waiting for the download, so the first call over a new area may draw an
        // empty or partial list.
        updateLinks(result);
    }



    /**
     * Stores the flag in the static CollectionFiles.enabled before applying it to the map.
     */
    public void setFollowMode(boolean enabled) {
        CollectionFiles.enabled = enabled;
        applyFollowMode(enabled);
    }

    /**
     * Turning on centers the map on the current location; turning off only resets the position
     * status and leaves the camera where it is.
     */
    public void applyFollowMode(boolean open){
        if(open){
            MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING); //设置图标跟随状态
            BaiduMapSurfaceView bdMapView = MapViewFactory.getInstance().getMapView();
            LocData locData =ApiManager.getInstance().getCurrentLocation();
            MapStatus mapStatus = bdMapView.getMapStatus();
            mapStatus.centerPtX = locData.longitude;
            mapStatus.centerPtY = locData.latitude;
            // Raises the level to at least the cache manager's zoom level but never lowers it: a
            // current 14 with a cache level of 16 gives 16, while a current 18 stays 18.
            if(mapStatus.level < LinkCacheManager.getInstance().getZoomLevel()){
                mapStatus.level = LinkCacheManager.getInstance().getZoomLevel();
            }
            // 300 is the duration passed to animateTo, as in zoomIn and zoomOut; moveTo and
            // moveToWithZoom pass 0.
            bdMapView.animateTo(mapStatus,300);
        } else {
            MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL); //设置图标跟随状态
        }
    }
    /**
     * Returns without effect on null; otherwise it keeps the other MapStatus values and changes
     * only the center.
     */
    public void moveTo(LatLng latLng){
        if(latLng == null){
            return;
        }
        BaiduMapSurfaceView bdMapView = MapViewFactory.getInstance().getMapView();
        // This LocData only holds the two values and is never passed to any call.
        LocData locData = new LocData();
        locData.longitude = latLng.getLongitude();
        locData.latitude = latLng.getLatitude();
        MapStatus mapStatus = bdMapView.getMapStatus();
        mapStatus.centerPtX = locData.longitude;
        mapStatus.centerPtY = locData.latitude;
        bdMapView.animateTo(mapStatus,0);
    }

    /**
     * Same as moveTo, but also sets the level to zoom, which may raise or lower it.
     */
    public void moveToWithZoom(LatLng latLng, int zoom){
        if(latLng == null){
            return;
        }
        BaiduMapSurfaceView bdMapView = MapViewFactory.getInstance().getMapView();
        LocData locData = new LocData();
        locData.longitude = latLng.getLongitude();
        locData.latitude = latLng.getLatitude();
        MapStatus mapStatus = bdMapView.getMapStatus();
        mapStatus.centerPtX = locData.longitude;
        mapStatus.centerPtY = locData.latitude;
        mapStatus.level = zoom;
        bdMapView.animateTo(mapStatus,0);
    }

    public void setMapAnimationListener(MapAnimationListener listener){
        this.mapAnimationListener = listener;
    }

    /**
     * Steps the current level down by one with no bound check here, so 15 becomes 14; zoomIn does
     * the reverse.
     */
    public void zoomOut() {
        BaiduMapSurfaceView bdMapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = bdMapView.getMapStatus();
        mapStatus.level = mapStatus.level - 1;
        bdMapView.animateTo(mapStatus,300);
    }
    public void zoomIn() {
        BaiduMapSurfaceView bdMapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = bdMapView.getMapStatus();
        mapStatus.level = mapStatus.level + 1;
        bdMapView.animateTo(mapStatus,300);
    }

}
