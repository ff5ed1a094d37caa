/*
 * Drives voice guidance along a route. Location fixes from LocationHelper are queued by the
 * listener and drained on a dedicated LooperThread, where each fix is matched to the nearest
 * segment of the current step. A match marks segments passed, speaks at middle and penultimate
 * segments and advances at the end of the last one; repeated misses skip a step or request a new
 * route. Callers must set the step callback and a route before start3, and stop unregisters the
 * listener and ends the looper.
 */
package map.android.baidu.lutao.bean.route;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidunavis.tts.TTSModel;
import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.api2.LocationChangeListener;
import com.baidu.mapframework.tts.MapTTSPlayer;

import java.util.LinkedList;
import java.util.Queue;

import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.home.HomeMapController;
import map.android.baidu.lutao.location.LocationHelper;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.RouteSearchApi;
import map.android.baidu.lutao.page.CollectMainPage;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.LooperThread;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteNavigator implements Handler.Callback {
    private static RouteNavigator instance;
    private RouteBean route;
    private RouteRequest request;
    private CollectMainPage.OnRouteStepCallBack stepCallBack;
    private LooperThread locationThread = null;
    /**
     * Filled by the location callback thread and drained by the looper thread; every access locks
     * on the queue itself.
     */
    private final Queue<Location> locationQueue = new LinkedList<>();


    int currentStepIndex = 0;

    public static RouteNavigator getInstance() {
        if (instance == null) {
            synchronized (LinkCacheManager.class) {
                if (instance == null) {
                    instance = new RouteNavigator();
                }
            }
        }
        return instance;
    }

    private RouteSearchApi apiClient;

    /**
     * Speaks the current step and then reports it to the page callback, so both route and
     * stepCallBack must already be set.
     */
    private void notifyCurrentStep() {
        getCurrentStep().announce();
        stepCallBack.onRouteStep(getCurrentStep());
    }

    private void onLocationUpdate(Location location) {
        if (currentStepIndex >= route.getSteps().size()) {
            return;
        }

        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
        RouteSegment closest = null;
        double minDistance = Integer.MAX_VALUE;

        for (RouteSegment sg : getCurrentStep().getSegments()) {

            LatLng np = GeoMath.nearestPoint(sg.getPoints(), loc);
            double dist = GeoMath.haversineDistance(loc, np);
            if (dist < minDistance) {
                minDistance = dist;
                closest = sg;
            }
        }
        // Off the current step: after repeated misses, skip ahead or reroute
        if(closest==null||minDistance >=50){
            // Misses accumulate on the step. From the fourth miss on, each further miss triggers
            // either a skip or a reroute.
            getCurrentStep().markArrived();
            if(getCurrentStep().getArrivedCount()>3){
                Integer nextIndex = currentStepIndex + 1;
                // isNearRoute scans the next step and, recursively, every later one, but a match
                // anywhere moves navigation only to the next step.
                if (isNearRoute(location, currentStepIndex + 1, nextIndex)){
                    jumpToStep(nextIndex);
                }else{
                    reroute(location);
                }
            }
            return;
        }

        stepCallBack.onRouteStep(getCurrentStep());

        // Each segment can trigger at most one announcement, and only middle and penultimate
        // segments speak. Together with the announcement on entering a step, a step is spoken up
        // to three times.
        if (!closest.isAnnounced()) {
            if (closest.isMiddle() || closest.isPenultimate()) {
                notifyCurrentStep();
            }
            closest.setAnnounced(true);
        }

        // Marking the segments behind the closest one as passed trims getRemainingPoints and the
        // remaining distance spoken by later announcements.
        for (RouteSegment sg : getCurrentStep().getSegments()) {
            if (sg.getIndex() < closest.getIndex()) {
                sg.setPassed(true);
            }
        }
        if (closest.isLast() && GeoMath.haversineDistance(loc, closest.getEnd()) <= 10) {
            closest.setPassed(true);
            advanceStep();
        }
    }

    /**
     * Returns true as soon as any segment of step index, or of a later step, has a point within
     * 100 of the fix. The end argument is passed along unchanged.
     */
    private boolean isNearRoute(Location location , int index,Integer end){
        if (index >= route.getSteps().size()) {
            return false;
        }
        RouteStep stepToTest = route.getSteps().get(index);
        if(stepToTest==null){
            return false;
        }

        for (RouteSegment sg : stepToTest.getSegments()) {

            LatLng np = GeoMath.nearestPoint(sg.getPoints(), new LatLng(location.getLatitude(), location.getLongitude()));
            double dist = GeoMath.haversineDistance(new LatLng(location.getLatitude(), location.getLongitude()), np);
            if (dist < 100){
                return true;
            }
        }

        return isNearRoute(location,index + 1,end);

    }

    /**
     * Speaks an off-route notice, moves the request's start to the current fix and searches again.
     * On success the first returned route replaces the current one and guidance restarts from step
     * 0; errors leave the old route in place.
     */
    private void reroute(Location location){
        MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, "你已偏航，已为你重新规划路线").build());

        request.setStartPoint(new LatLng(location.getLatitude(), location.getLongitude()));
        apiClient.searchRoute(request, new JsonCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject json) {
                JSONObject data = json.optJSONObject("data");

                int status = data.optInt("status");
                JSONObject result = data.optJSONObject("result");
                if (status == 0 && result != null) {
                    JSONArray routes = result.optJSONArray("routes");
                    if (routes.length() > 0) {
                        RouteBean rb = new RouteBean().parseJson(routes.optJSONObject(0));
                        if (rb == null) {
                            return;
                        }
                        RouteNavigator.this.setRoute(rb, request);
                        HomeMapController.getInstance().showRoute(rb);
                        start3();
                    }
                }
            }

            @Override
            public void onError(int statusCode, JSONObject json) {

            }
        });
    }

    /**
     * Runs on the location callback thread and only enqueues and wakes the looper, so route
     * matching never happens here.
     */
    private LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            synchronized (locationQueue) {
                locationQueue.offer(GeoMath.toLocation(locData));
            }

            if (locationThread != null) {
                locationThread.getHandler().sendEmptyMessage(0);
            }

        }

        @Override
        public CoordType onGetCoordType() {
            return null;
        }
    };

    public void clearRoute() {
        route = null;
    }

    public RouteBean getRoute() {
        return route;
    }

    public RouteStep getCurrentStep() {
        return route.getSteps().get(currentStepIndex);
    }

    public RouteRequest getRequest() {
        return request;
    }

    /**
     * Drains the whole queue on each wake-up. When more than 10 fixes are pending, the oldest are
     * dropped first. An exception on one fix is printed and the loop moves on, and the route is
     * redrawn after each fix.
     */
    @Override
    public boolean handleMessage(Message msg) {
        while (true) {
            Location location = null;
            synchronized (locationQueue) {
                // Keep only the latest 10 pending locations
                if (locationQueue.size() > 10) {
                    while (locationQueue.size() > 10) {
                        locationQueue.remove();
                    }
                }
                location = locationQueue.poll();
            }
            if (location == null) {
                break;
            }
            try {
                onLocationUpdate(location);
                HomeMapController.getInstance().showRoute(route);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        return true;
    }

    /**
     * Marks the whole current step passed before moving on. Stepping past the last step calls stop
     * instead of announcing.
     */
    public void advanceStep() {
        getCurrentStep().markAllSegmentsPassed();
        currentStepIndex += 1;
        if (currentStepIndex == route.getSteps().size()) {
            stop();
            return;
        }
        notifyCurrentStep();
    }

    public void jumpToStep(int step) {
        getCurrentStep().markAllSegmentsPassed();
        currentStepIndex = step;
        if (currentStepIndex == route.getSteps().size()) {
            stop();
            return;
        }
        notifyCurrentStep();
    }

    public void setRoute(RouteBean route, RouteRequest request) {
        this.route = route;
        this.request = request;
    }

    public void setStepCallBack(CollectMainPage.OnRouteStepCallBack stepCallBack) {
        this.stepCallBack = stepCallBack;
    }

    /**
     * The listener is registered last, so the looper thread and apiClient already exist when the
     * first fix arrives.
     */
    public void start3() {
        if (locationThread != null) {
            locationThread.quit();
            LocationHelper.getInstance().removeLocationListener2(locationListener);
        }
        currentStepIndex = 0;
        notifyCurrentStep();

        locationThread = new LooperThread("route", this);
        locationThread.start();
        apiClient = new RouteSearchApi();
        LocationHelper.getInstance().addLocationListener2(locationListener);

    }

    /**
     * Clears pending fixes before quitting the looper, then tells the page the route has ended,
     * unregisters the listener and speaks a closing message. It requires start3 to have run.
     */
    public void stop() {
        synchronized (locationQueue) {
            locationQueue.clear();
        }
        locationThread.quit();
        locationThread = null;
        stepCallBack.onRouteEnd();
        LocationHelper.getInstance().removeLocationListener2(locationListener);
        MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, "顺路提醒结束，你可以继续任务或者退出再次发起顺路提醒").build());

    }
}
