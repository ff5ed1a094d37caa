/*
 * Turns a stream of location fixes into road-link matches. The location listener queues fixes and
 * wakes a looper thread, whose handleMessage drains the queue into processLocation. dispatchState
 * then moves matchState through detecting start links (1), tracking candidates (2), following one
 * confirmed link (3) and nearing its end (4). A TrackRecorder lives from startMatch to stopMatch
 * and saves finished links. Stage callbacks are posted to the handler made in start(), and
 * finishLink resets match state on the looper thread before posting its callback.
 */
package map.android.baidu.lutao.record.match;

import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.api2.LocationChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.bean.link.Link;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.location.LocationHelper;
import map.android.baidu.lutao.overlay.RtDirection;
import map.android.baidu.lutao.record.TrackRecorder;
import map.android.baidu.lutao.record.report.ReportTaskController;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.LooperThread;

/**
 * 匹配记录器类
 *
 * 1. 开启位置监听器
 * 2. 将位置信息放入队列，启动线程执行
 * 3. 线程执行时，判断当前状态，进行任务执行
 * 4. 关闭的时候移除监听器释放资源
 *
 */
public class MatchRecorder implements Handler.Callback {

    /**
     * volatile so the double-checked getInstance sees a fully built object; release() clears it so
     * the next getInstance builds a fresh recorder.
     */
    private volatile static MatchRecorder instance = null;

    // 定位处理线程
    private LooperThread looperThread;
    /**
     * Created in start() on the calling thread; the stage callbacks are posted through it rather
     * than run on the looper thread.
     */
    private Handler handler; // 回调所用的Handler
    private MatchListener listener = null;

    // 位置队列
    private final Queue<Location> locationQueue = new LinkedList<>();

    /**
     * Runs for each fix from LocationHelper; while paused, fixes are dropped, not queued. The
     * queue has its own monitor because handleMessage polls it on the looper thread.
     */
    private LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            if (paused) {
                return;
            }
            synchronized (locationQueue) {
                locationQueue.offer(GeoMath.toLocation(locData));
            }
            // One empty message per fix; handleMessage drains the whole queue, so extra wake-ups
            // find it empty and return at once.
            if (looperThread != null) {
                looperThread.getHandler().sendEmptyMessage(0);
            }
        }

        @Override
        public CoordType onGetCoordType() {
            return null;
        }
    };

    // 启动阶段路线计数
    private Map<Integer, Integer> startCounts = new HashMap<>();
    // 匹配的路线
    private List<Link> matchedLinks = new ArrayList<>();
    // 确定后的真实路线
    private List<Link> trueLinks = new ArrayList<>();

    // 到达终点阶段路线计数
    private Map<Integer, Integer> nearCounts = new HashMap<>();
    // 当前需要处理的路线
    private Link currentLink = null;

    // 匹配状态：1 未开始匹配，2 开始匹配，3 跟踪确定路线，4 接近终点
    private int matchState = 1;
    /**
     * Previous fix used for heading; handleMessage replaces it only after the device has moved at
     * least 5 m, so bearings aren't taken from two near-identical points.
     */
    private Location lastLocation;

    // 是否暂停
    private volatile boolean paused = false;
    // 开始匹配
    private boolean matching = false;
    // 匹配未命中次数
    private int missCount = 0;

    /**
     * 私有构造器
     */
    private MatchRecorder() {
    }

    /**
     * 停止匹配
     */
    private void stopMatch() {
        // A second call while not matching does nothing, so processLocation and release can both
        // call it.
        if (!matching) {
            return;
        }
        matching = false;
        // recorder is nulled here, so later calls that use it need startMatch or pause to have run
        // again.
        recorder.stop();
        recorder = null;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStopMatch();
                }
            });
        }
    }

    /**
     * 获取实例 -- 单例
     *
     * @return
     */
    public static MatchRecorder getInstance() {
        if (instance == null) {
            synchronized (MatchRecorder.class) {
                if (instance == null) {
                    instance = new MatchRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 在链路中选出在附近的链路
     *
     * @param location
     * @param links
     * @param radius
     * @return
     */
    private List<Link> filterNear(Location location, List<Link> links, double radius) {
        // 返回的链路
        List<Link> returnLinks = new ArrayList<>();

        // Measures only to each link's start point, so a link passes when its start is within
        // radius metres of the fix; empty input gives an empty list.
        for (Link link : links) {
            LatLng ll1 = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng ll2 = new LatLng(link.getStartPoint().getLatitude(), link.getStartPoint().getLongitude());
            double distance = GeoMath.haversineDistance(ll1, ll2);
            if (distance < radius) {
                returnLinks.add(link);
            }
        }

        return returnLinks;
    }

    /**
     * 结束链路
     */
    private void finishLink() {
        // Needs both a listener and a link; with no listener the link isn't saved either.
        if (listener == null || currentLink == null) {
            return;
        }

        recorder.saveTask(currentLink);

        // The reset runs here on the looper thread; the callback gets the link as it was when posted.
        final Link endedLink = currentLink;
        matchState = 1;
        currentLink = null;
        nearCounts.clear();
        matchedLinks.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMatchLinkEnd(endedLink);
            }
        });
    }

    /**
     * 计算接近链路
     *
     * @param location 当前位置
     */
    private void countNearLinks(Location location) {
        LatLng ll1 = new LatLng(location.getLatitude(), location.getLongitude());
        for (Link link : trueLinks) {
            LatLng ll2 = new LatLng(link.getEndPoint().getLatitude(), link.getEndPoint().getLongitude());
            double distance = GeoMath.haversineDistance(ll1, ll2);
            if (distance < 20) {
                if (nearCounts.containsKey(link.getTaskId())) {
                    int count = nearCounts.get(link.getTaskId());
                    nearCounts.put(link.getTaskId(), ++count);
                } else {
                    nearCounts.put(link.getTaskId(), 1);
                }
            } else {
                // A task id already counted that is now 20 m or more from its end is set
                // straight to END_MATCH_COUNT, so leaving the end area finishes the link on this
                // call.
                if (nearCounts.containsKey(link.getTaskId())) {
                    nearCounts.put(link.getTaskId(), CollectionFiles.END_MATCH_COUNT);
                }
            }
        }

        // Any task id at or past the threshold ends its cached link: trueLinks is emptied, the
        // expire time set, and finishLink saves and reports it.
        for (Map.Entry<Integer, Integer> entry : new HashMap<>(nearCounts).entrySet()) {
            if (entry.getValue().intValue() >= CollectionFiles.END_MATCH_COUNT.intValue()) {
                Link link = LinkCacheManager.getInstance().getLink(entry.getKey());
                if (link != null) {
                    trueLinks.clear();
                    link.setExpireTime(System.currentTimeMillis());

                    currentLink = link;
                    finishLink();
                    // Set here as well as in finishLink so the next fix already
                    // starts detection again.
                    matchState = 1;
                }
            }
        }
    }

    /**
     * 状态分发
     *
     * @param location        获取的最新定位
     * @param links           可能的巡查道路
     * @param lastlocation    上一次的位置
     */
    private void dispatchState(Location location, List<Link> links, Location lastlocation) {

        // 未开始匹配阶段
        if (matchState == 1) {
            // The stage checks are separate ifs, so a stage that changes matchState lets the same
            // fix run the next stage too; e.g. detectStartLinks moving 1 to 2 is followed at once
            // by a second count and trackMatchedLinks.
            detectStartLinks(location, links);
        }

        // 开始匹配阶段
        if (matchState == 2) {

            if (trueLinks.size() > 0) {
                // 对找到了确定的路线进行处理
                countNearLinks(location);
            }

            // 1. 跟踪匹配链路
            // 1.1 距离和方向过滤
            // 1.2 多条轨迹评分排序
            // 1.3 计数处理
            detectStartLinks(location, links);
            trackMatchedLinks(location, lastlocation);
        }

        // 匹配走轨迹
        if (matchState == 3) {
            verifyTrueLink(location, lastlocation);
        }

        // 一条路快到了终点了
        if (matchState == 4) {
            // Stage 4 keeps counting the end zone and also searches for new start links, so the
            // next road can be picked up while the current one finishes.
            countNearLinks(location);
            // 结果：结束路线或丢失路线
            detectStartLinks(location,links);
        }
    }

    /**
     * 处理定位数据
     * @param location
     * @param lastlocation
     */
    private void processLocation(Location location, Location lastlocation) {

        if (paused) {
            return;
        }

        // A fix with no cached links nearby is a miss.
        List<Link> links = LinkCacheManager.getInstance().getLinksNear(location);

        boolean hit = false;
        if (links.size() != 0) {
            hit = true;
        }

        // 计算匹配miss点的个数
        if (matching && !hit) {
            // missCount is reset only in startMatch, so misses add up over the whole match, not
            // just a run in a row.
            missCount++;
        }

        // 未匹配到路线且在停止阶段直接结束
        if (!hit && (!matching || missCount >= 20)) {
            stopMatch();
            return;
        }
        // A hit, or a miss below the limit, starts a match if none is running before the stage
        // logic runs.
        startMatch();

        dispatchState(location, links, lastlocation);

    }

    /**
     * Exists only between startMatch and stopMatch; saves each finished link.
     */
    private TrackRecorder recorder;

    /**
     * 开始匹配 -- 开启匹配开始回调
     */
    private void startMatch() {
        if (matching) {
            return;
        }

        matching = true;
        missCount = 0;

        // A new TrackRecorder for each match session.
        recorder = new TrackRecorder();
        recorder.start();

        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartMatch();
                }
            });
        }
    }

    /**
     * 检测开始路线--状态-》开始匹配
     * 在范围内寻找本地路线，开启计数，计数达到阈值的路线加入匹配队列
     *
     * @param location
     * @param links
     */
    private void detectStartLinks(Location location, List<Link> links) {

        // The first call of a round only seeds count 1 for links whose start is within 20 m and
        // returns; later calls add one per fix.
        if (startCounts.size() == 0) {
            // 将范围内的路线设置为1
            List<Link> filterStartLinks = filterNear(location, links, 20);
            for (Link link : filterStartLinks) {
                startCounts.put(link.getTaskId(), 1);
            }
            return;
        }

        // 判断是否在路线范围内，追加计数
        List<Link> filterStartLinks = filterNear(location, links, 20);
        // Counts are keyed by task id, and an id not seen on this fix keeps its old count.
        for (Link link : filterStartLinks) {
            if (startCounts.containsKey(link.getTaskId())) {
                int num = startCounts.get(link.getTaskId());
                startCounts.put(link.getTaskId(), ++num);
            } else {
                startCounts.put(link.getTaskId(), 1);
            }
        }

        // 计数达到阈值的路线加入匹配队列
        for (Map.Entry<Integer, Integer> entry : startCounts.entrySet()) {
            // Each task id reaching START_MATCH_COUNT whose cached link isn't already a
            // candidate has it reset (counters zeroed, normal phase) and appended to matchedLinks;
            // startCounts is cleared only when trackMatchedLinks confirms a link.
            if (entry.getValue().intValue() >= CollectionFiles.START_MATCH_COUNT.intValue()) {
                Link link = LinkCacheManager.getInstance().getLink(entry.getKey());
                if (link != null && !matchedLinks.contains(link)) {
                    // 更新最后一次修改时间
                    link.setLastUpdate(System.currentTimeMillis());
                    link.primaryCount = 0;
                    link.secondaryCount = 0;
                    link.tertiaryCount = 0;
                    link.setPhaseNormal();

                    matchedLinks.add(link);
                    // 链路开始状态匹配
                    matchState = 2;
                }
            }
        }

        // A copy is passed, so the callback sees the contents as they were when posted.
        if (listener != null && matchedLinks.size() > 0) {
            final List<Link> startLinks = new ArrayList<>(matchedLinks);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMatchLinkStart(startLinks);
                }
            });
        }
    }

    /**
     * 跟踪已匹配的路线
     *
     * @param currentLocation
     * @param lastLocation
     */
    private void trackMatchedLinks(Location currentLocation, Location lastLocation) {

        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // 需要移除匹配路线
        List<Link> removeLinks = new ArrayList<>();

        // 遍历匹配路线列表
        for (Link link : matchedLinks) {
            double d = 0; // 距离分数
            double m = 0; // 方向分数

            // 计算路线距离，点到线段的距离
            double distance = GeoMath.haversineDistance(currentLatLng, GeoMath.nearestPoint(link.getLatLngs(), currentLatLng));

            // 距离大于100的移除
            if (distance > 100) {
                removeLinks.add(link);
            }

            // 离当前路线距离太远了，分数就很低
            if (distance >= 20) {
                // At 20 m or more the distance score stays 0 and the link takes a strike:
                // primaryCount up, secondaryCount down.
                link.primaryCount++;
                link.secondaryCount--;
            } else {
                // Linear from 1 at 0 m to 0 at 20 m, e.g. 5 m gives 0.75.
                d = 1 - distance / 20; // 距离分数
            }

            // 如果上一个位置存在，计算方向分数
            if (lastLocation != null) {
                double lastDistance = GeoMath.haversineDistance(currentLatLng, new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                // 找出离当前位置最近的线段
                List<LatLng> latLngs = null;
                // Picks the segment nearest the fix; its first two points give the road bearing,
                // reversed when the link isn't FORWARD.
                double dist = Integer.MAX_VALUE;
                for (List<LatLng> points : link.getSegments()){
                    double tempDist = GeoMath.haversineDistance(currentLatLng, GeoMath.nearestPoint(points, currentLatLng));
                    if (tempDist < dist){
                        dist = tempDist;
                        latLngs = points;
                    }
                }

                // A link with no segments is dropped.
                if (latLngs == null) {
                    removeLinks.add(link);
                    m = 0;
                } else {
                    double bearing = 0;
                    if (link.getDirection() == RtDirection.FORWARD) {
                        bearing = GeoMath.finalBearing(latLngs.get(0), latLngs.get(1));
                    } else {
                        bearing = GeoMath.finalBearing(latLngs.get(1), latLngs.get(0));
                    }
                    // 旧位置和当前位置计算一个方向
                    double lastBearing = GeoMath.finalBearing(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), currentLatLng);
                    // Compares the road bearing with the heading from lastLocation to now; 30° or
                    // more is a strike, less scales linearly, e.g. 10° gives m ≈ 0.67.
                    double m1 = GeoMath.angleDiff((float) bearing, (float) lastBearing);
                    // 30度是个可调整的系数
                    if (m1 >= 30) {
                        m = 0;
                        link.primaryCount++;
                        link.secondaryCount--;
                    } else {
                        m = 1 - m1 / 30;
                    }
                }
            }

            // Distance weighs 0.7 and direction 0.3, e.g. 5 m and 10° give 0.75×0.7 + 0.67×0.3 ≈
            // 0.73; tertiaryCount sums these over fixes to rank candidates.
            double score = d * 0.7 + m * 0.3;

            link.tertiaryCount += score;

            // Three strikes drop the link; removeAll handles a link marked more than once.
            if (link.primaryCount >= 3) {
                removeLinks.add(link);
            }
        }

        // 移除路线
        matchedLinks.removeAll(removeLinks);

        // 结果为空 -- 重新回到匹配开始阶段
        if (matchedLinks.size() == 0) {
            // No candidate left sends the round back to stage 1; startCounts is kept.
            matchState = 1;
            return;
        }

        if (listener != null) {
            final List<Link> startLinks = new ArrayList<>(matchedLinks);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMatchLinkStart(startLinks);
                }
            });
        }

        List<Link> matchLinks = new ArrayList<>();

        // 符合规则的进入track状态
        for (Link link : matchedLinks) {
            // Each surviving fix adds one, so with no strikes a link under speed 40 is confirmed
            // on its second fix and one at 40 or more on its fourth; a fix with one strike leaves
            // the count unchanged and one with two lowers it by one.
            link.secondaryCount++;
            if ((link.getSpeed() >= 40 && link.secondaryCount >= 4)
                    || (link.getSpeed() < 40 && link.secondaryCount >= 2)) {
                startCounts.clear();
                matchState = 3;
                link.setPhaseAlternate();
                // 设置确定路线的关系
                matchLinks.add(link);
            }
        }

        // 检测到路线了
        if (matchState == 3) {
            // Among links confirmed on this fix, keeps the highest tertiaryCount, ties going to
            // the higher speed; on a full tie the first confirmed link stays.
            trueLinks.clear();

            // 选出最好的链路
            for (Link link : matchLinks) {
                if (trueLinks.size() == 0) {
                    trueLinks.add(link);
                } else {
                    // 选择匹配得分最高的链路
                    if (link.tertiaryCount > trueLinks.get(0).tertiaryCount) {
                        trueLinks.clear();
                        trueLinks.add(link);
                    }
                    // 得分相等时选择速度快的
                    if (link.tertiaryCount == trueLinks.get(0).tertiaryCount){
                        if (link.getSpeed() > trueLinks.get(0).getSpeed()){
                            trueLinks.clear();
                            trueLinks.add(link);
                        }
                    }
                }
            }

            if (listener != null) {
                final List<Link> confirmedLinks = new ArrayList<>(trueLinks);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchLinkTrue(confirmedLinks);
                    }
                });
            }

            // 判断是否快到终点
            if (trueLinks.size() > 0) {
                // Being within 20 m of the confirmed link's end already on confirmation skips
                // stage 3 and seeds nearCounts at 1.
                for (Link link : trueLinks) {
                    double distance = GeoMath.haversineDistance(currentLatLng, new LatLng(link.getEndPoint().getLatitude(), link.getEndPoint().getLongitude()));
                    if (distance <= 20) {
                        nearCounts.put(link.getTaskId(), 1);
                        matchState = 4;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 验证确定路线，偏离过多时回到初始状态并回调匹配错误
     *
     * @param currentLocation
     * @param lastLocation
     */
    public void verifyTrueLink(Location currentLocation, Location lastLocation) {
        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // 确定路线只有一条，取第一个
        Link link = trueLinks.get(0);
        double distance = GeoMath.haversineDistance(currentLatLng, GeoMath.nearestPoint(link.getLatLngs(), currentLatLng));

        // 当距离大于100时，离这条路线太远，需要移除匹配路线
        boolean needRemove = distance > 100;

        // 距离链路的距离
        if (distance > 20) {
            // Each fix more than 20 m from the link adds 2; more than 100 m drops it at once.
            link.status += 2;
        }

        // 配合方向调整状态
        if (lastLocation != null && currentLocation.getSpeed() > 10) {

            LatLng lastLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

            // 找出离当前位置最近的线段
            List<LatLng> latLngs = null;
            double dist = Integer.MAX_VALUE;
            for (List<LatLng> points : link.getSegments()){
                double tempDist = GeoMath.haversineDistance(currentLatLng, GeoMath.nearestPoint(points, currentLatLng));
                if (tempDist < dist){
                    dist = tempDist;
                    latLngs = points;
                }
            }

            if (latLngs == null) {
                link.status++;
            } else {
                double bearing = 0;
                if (link.getDirection() == RtDirection.FORWARD) {
                    bearing = GeoMath.finalBearing(latLngs.get(0), latLngs.get(1));
                } else {
                    bearing = GeoMath.finalBearing(latLngs.get(1), latLngs.get(0));
                }
                // 旧位置和当前位置计算一个方向
                double lastBearing = GeoMath.finalBearing(lastLatLng, currentLatLng);
                double m1 = GeoMath.angleDiff((float) bearing, (float) lastBearing);
                // 方向偏差50度
                if (m1 >= 50) {
                    link.status++;
                } else {
                    link.status--;
                }
            }
        }

        // A status of 10 drops the link, e.g. five fixes 20–100 m away with no direction check.
        if (link.status >= 10) {
            needRemove = true;
        }

        // Dropping empties trueLinks, returns to stage 1 and reports onMatchError; the loop below
        // then has nothing to check.
        if (needRemove) {
            // 移除匹配路线
            trueLinks.clear();
            matchState = 1;
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchError();
                    }
                });
            }
        }

        // Within 20 m of the end moves to stage 4 with a near count of 1.
        for (Link link2 : trueLinks) {
            // 离结束点较近时，进入接近模式
            double dis = GeoMath.haversineDistance(currentLatLng, new LatLng(link2.getEndPoint().getLatitude(), link2.getEndPoint().getLongitude()));
            if (dis <= 20) {
                nearCounts.put(link2.getTaskId(), 1);
                matchState = 4;
                break;
            }
        }
    }

    /**
     * Tears down in order: stop the match, stop fixes arriving, then end the looper thread; the
     * null instance makes getInstance build a new object.
     */
    public void release() {
        // 终止匹配
        stopMatch();
        // 移除监听
        LocationHelper.getInstance().removeLocationListener2(this.locationListener);
        // 终止录制
        if (recorder != null){
            recorder.stop();
        }
        if (looperThread != null) {
            // quitSafely (API 18+) lets already queued messages run; quit drops them.
            if (Build.VERSION.SDK_INT >= 18) {
                looperThread.quitSafely();
            } else {
                looperThread.quit();
            }
            looperThread = null;
        }

        instance = null;
    }

    /**
     * 请确保生命周期的相对稳定性
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Drains the queue on the looper thread until empty, keeping only the newest 10 fixes when
        // it backs up, e.g. 14 queued drop the oldest 4.
        Location currentLocation, lastLocation;
        while (true) {
            synchronized (locationQueue) {

                if (locationQueue.size() > 10) {
                    // 只保留最新的10个点
                    while (locationQueue.size() > 10) {
                        locationQueue.remove();
                    }
                }

                currentLocation = locationQueue.poll();
            }

            if (currentLocation == null) {
                return true;
            }

            // Each fix runs in its own try, so one that throws is logged, lastLocation stays as it
            // was, and the rest still run.
            try {
                // 处理定位点
                synchronized (this) {
                    processLocation(currentLocation, this.lastLocation);
                }

                if (this.lastLocation == null) {
                    this.lastLocation = currentLocation;
                } else {
                    // 距离达到5米时，更新lastLocation
                    if (GeoMath.haversineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                            new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude())) >= 5) {
                        this.lastLocation = currentLocation;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 重置状态为初始状态
     */
    public void reset() {
        // Clears match progress but not matching, missCount or the recorder, so the session itself
        // continues.
        matchState = 1;
        currentLink = null;
        startCounts.clear();
        nearCounts.clear();
        trueLinks.clear();
        matchedLinks.clear();
    }

    /**
     * 恢复定位匹配和录制
     */
    public void resume(){
        // Needs the recorder created by startMatch or pause.
        paused = false;
        recorder.setForceRecord(false);
    }

    /**
     * 暂停定位匹配和录制
     */
    public synchronized void pause(){

        // startMatch first so a recorder exists for setForceRecord; with paused set, the listener
        // drops new fixes and processLocation skips queued ones.
        startMatch();

        paused = true;
        recorder.setForceRecord(true);
        // 清除上次的状态
        reset();
    }

    /**
     * Ends the reported link with the chosen report type as its label, starting a match first
     * when none runs, so that a recorder is there to save it.
     */
    public synchronized void submitReport(ReportTaskController.Report report) {
        Link link = report.getLink();
        link.setLabel(report.getTypeCode());
        startMatch();
        endLink(link);
    }

    public void endLink(Link link){
        // Unlike finishLink, calls the listener on the caller's thread and leaves match state
        // alone.
        link.setExpireTime(System.currentTimeMillis());

        recorder.saveTask(link);
        if (listener != null) {
            listener.onMatchLinkEnd(link);
        }
    }

    /**
     * 设置匹配监听器
     *
     * @param listener
     */
    public void setListener(MatchListener listener) {
        this.listener = listener;
    }

    /**
     * 开启线程
     * 创建回调Handler，加入位置监听，启动处理线程
     */
    public void start() {
        // The Handler binds to the calling thread's Looper; LooperThread gets this as its
        // callback, so handleMessage runs on that thread.
        handler = new Handler();
        // 建立链接
        LocationHelper.getInstance().addLocationListener2(locationListener);
        // 处理具体的循环
        looperThread = new LooperThread("br", this);
        looperThread.start();
    }

}
