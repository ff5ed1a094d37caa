/*
 * Holds one shared cache of road links, indexed two ways: by the value each link returns from
 * getTaskId, and by a grid cell. The cell comes from the link's start point, with its
 * coordinates scaled by 100 and truncated. cacheLinksAsync fills both maps off the main thread.
 * getLinksInBound, getLinksNear and getLinksAround turn a MapBound into cell keys and gather the
 * cached links in those cells, skipping ids passed to markExcluded. getUncachedBound prunes cells
 * outside the current view at most once a minute and returns the bound of the cells still missing.
 */
package map.android.baidu.lutao.bean.link;

import android.location.Location;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import map.android.baidu.lutao.bean.ConfigBean;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.utils.CoordConverter;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.LogUtils2;
import map.android.baidu.lutao.utils.ObservableUtils;

public class LinkCacheManager {

    /**
     * 实例化
     */
    private volatile static LinkCacheManager mInstance;
    /**
     * 以road_id为键的link
     */
    public Map<Integer, Link> linksById = new HashMap<>();
    /**
     * 以经纬度为键的link
     */
    public Map<String, Map<Integer, Link>> linksByCell = new HashMap<>();
    /**
     * 地图状态
     */
    private ConfigBean mapState;
    /**
     * Monitor held by cacheLinks while it fills both maps, and by getLinksInBound while it reads
     * linksByCell.
     */
    private Object lock = new Object();

    /**
     * Time in milliseconds of the last pruning pass in getUncachedBound; starting at zero makes
     * the first call prune.
     */
    private long lastPruneTime = 0;
    /**
     * Ids left out of getLinksInBound results; the shown code only ever adds to this set, and
     * clearCache does not empty it.
     */
    private HashSet<Integer> excludedIds = new HashSet<>();

    public static LinkCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (LinkCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new LinkCacheManager();
                }
            }
        }
        return mInstance;
    }

    public void markExcluded(int taskId) {
        synchronized (excludedIds) {
            excludedIds.add(taskId);
        }
    }

    /**
     * For each link, puts it into the inner map of the cell holding its start point, creating that
     * map on first use, and into linksById. Both maps use getTaskId as the key, so a later link
     * with the same value replaces the earlier one. getStartPoint throws on a link with no points,
     * which leaves the earlier links of the list cached. Returns TRUE only to serve as the
     * callable's result.
     */
    private Boolean cacheLinks(List<Link> linkList) {
        synchronized (lock) {
            for (Link link : linkList) {
                String cellKey = getGridKey(link.getStartPoint());
                Map<Integer, Link> roadMap = linksByCell.get(cellKey);
                if (roadMap == null) {
                    roadMap = new HashMap<>();
                }
                roadMap.put(link.getTaskId(), link);
                linksByCell.put(cellKey, roadMap);
                linksById.put(link.getTaskId(), link);
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Runs cacheLinks on the IO scheduler and delivers to the main scheduler; every subscriber
     * callback is empty, so the caller gets no completion signal and no error is acted on.
     */
    public void cacheLinksAsync(List<Link> linkList) {
        ObservableUtils.fromValueSupplier(() -> cacheLinks(linkList))
                .subscribeOn(Schedulers.getIoScheduler())
                .observeOn(Schedulers.getMainScheduler())
                .subscribe(new Subscriber() {
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object t) {
                    }

                    @Override
                    public void onSubscribe() {
                    }
                });
    }

    /**
     * Empties both index maps; the excluded ids and the prune timestamp are kept.
     */
    public void clearCache() {
        synchronized (lock) {
            linksByCell.clear();
            linksById.clear();
        }
    }

    /**
     * Looks up by the getTaskId value that serves as the linksById key; returns null when the
     * value is absent.
     */
    public Link getLink(Integer taskId) {
        return linksById.get(taskId);
    }

    /**
     * Builds the cell keys for the bound, then, under the lock, collects every cached link in
     * those cells whose key is not excluded; cells never cached are skipped. Returns a new list,
     * which is empty when nothing matches.
     */
    public List<Link> getLinksInBound(MapBound bound) {
        List<Link> linkList = new ArrayList<>();
        Collection<String> stringList = getGridKeys(bound);
        synchronized (lock) {
            for (String string : stringList) {
                Map<Integer, Link> linkMap = linksByCell.get(string);
                if (linkMap == null) continue;
                for (Integer integer : linkMap.keySet()) {
                    if (excludedIds.contains(integer)) continue;
                    linkList.add(linkMap.get(integer));
                }
            }
            return linkList;
        }
    }

    public List<Link> getLinksNear(Location location) {
        // Uses 120 as the size argument that getLinksAround calls halfSizeM.
        MapBound mc = GeoMath.getBoundAround(new LatLng(location.getLatitude(), location.getLongitude()), 120);
        return getLinksInBound(mc);
    }

    public List<Link> getLinksAround(LatLng center, int halfSizeM) {
        return getLinksInBound(GeoMath.getBoundAround(center, halfSizeM));
    }

    public ConfigBean getMapState() {
        return mapState;
    }

    public Collection<String> getGridKeys(MapBound bound) {
        return computeGridKeys(bound);
    }

    /**
     * Returns a MapBound covering the cells of the bound that are not yet in linksByCell, or null
     * when all of them are cached. The box runs from the smallest to the largest missing cell, so
     * it can also take in cached cells that lie between them.
     */
    public MapBound getUncachedBound(MapBound bound) {
        Collection<String> collection = getGridKeys(bound);
        synchronized (lock) {
            // Pruning runs at most once per 60000 ms: any cached cell outside the current bound is
            // dropped from linksByCell, while linksById keeps those links.
            if (System.currentTimeMillis() - lastPruneTime >= 60000) {
                List<String> uselessKeys = new ArrayList<>();
                for (String key : linksByCell.keySet()) {
                    if (!collection.contains(key)) {
                        uselessKeys.add(key);
                    }
                }
                for (String key : uselessKeys) {
                    linksByCell.remove(key);
                }
                lastPruneTime = System.currentTimeMillis();
            }

            List<Double> xList = new ArrayList<>();
            List<Double> yList = new ArrayList<>();
            for (String string : collection) {
                if (!linksByCell.containsKey(string)) {
                    // Each key holds two values that were multiplied by 100 and truncated, so
                    // dividing by 100 gives the cell's lower corner; for example, "11638_3991"
                    // gives 116.38 and 39.91.
                    String[] split = string.split("_");
                    xList.add(Double.parseDouble(split[0]) / 100d);
                    yList.add(Double.parseDouble(split[1]) / 100d);
                }
            }
            if (yList.size() == 0 || xList.size() == 0) return null;
            double maxX = Collections.max(xList);
            double minX = Collections.min(xList);
            double maxY = Collections.max(yList);
            double minY = Collections.min(yList);

            Point leftBottomPoint = new Point(minX, minY);

            // Adds just under one cell width to the largest cell corner so the top edge reaches almost
            // to the next cell: 116.39 becomes 116.3999999.
            double xData = maxX + 0.0099999;
            double yData = maxY + 0.0099999;

            LogUtils2.logTagged("LinkCacheManager", "maxX: " + maxX + ", maxY: " + maxY + ", maxLat: " + yData + ", maxLng: " + xData);

            Point rightTopPoint = new Point(xData, yData);
            Point left = CoordConverter.convertLlToMc(leftBottomPoint);
            Point right = CoordConverter.convertLlToMc(rightTopPoint);
            // The Mercator corners are truncated to whole units for MapBound.
            MapBound bound1 = new MapBound(left.getIntX(), left.getIntY(), right.getIntX(), right.getIntY());
            return bound1;

        }

    }

    public float getZoomLevel() {
        // Falls back to level 16 until setMapState has supplied a state.
        if (mapState == null) return 16f;
        return mapState.getLevel();
    }

    /**
     * The key is the longitude times 100, truncated, then an underscore, then the latitude times
     * 100, truncated: longitude 116.387 and latitude 39.915 give "11638_3991". intValue truncates
     * toward zero, so every value between -0.01 and 0.01 maps to 0.
     */
    public String getGridKey(GeoPoint geoPoint) {
        double lat = geoPoint.getLatitude();
        double lng = geoPoint.getLongitude();
        return new Double(lng * 100).intValue() + "_" + new Double(lat * 100).intValue();
    }

    /**
     * Converts both corners with convertMcToLl, multiplies each X and Y by 100 and truncates, then
     * lists every integer pair from the lower corner to the upper corner inclusive, X first. For
     * example, X from 116.38 to 116.40 and Y from 39.90 to 39.91 give 3×2 = 6 keys. The count
     * grows with the area, and a bound whose corners are reversed gives an empty collection.
     */
    public static Collection<String> computeGridKeys(MapBound bound) {
        Point rt = CoordConverter.convertMcToLl(bound.rightTopPt);
        Point lb = CoordConverter.convertMcToLl(bound.leftBottomPt);
        double maxLng = rt.getDoubleX();
        double maxLat = rt.getDoubleY();
        double minLng = lb.getDoubleX();
        double minLat = lb.getDoubleY();

        Collection<String> collection = new ArrayList<>();
        int lng1 = new Double(maxLng * 100).intValue();
        int lng2 = new Double(minLng * 100).intValue();
        int lat1 = new Double(maxLat * 100).intValue();
        int lat2 = new Double(minLat * 100).intValue();
        for (int x = lng2; x <= lng1; x++) {
            for (int y = lat2; y <= lat1; y++) {
                collection.add(x + "_" + y);
            }
        }
        return collection;
    }

    public void setMapState(ConfigBean mapState) {
        this.mapState = mapState;
    }
}
