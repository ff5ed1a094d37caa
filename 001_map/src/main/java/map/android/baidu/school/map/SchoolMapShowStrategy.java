/*
 * Decides, from the current map view, whether the map has drifted away from a school's bound and
 * whether the school mask should be shown. init() must run first: it computes pixel margins (title
 * bar plus status bar on top, the bottom card below, 10dp on each side) and stores the corners of
 * the remaining screen rectangle. Each check projects those corners to geographic coordinates and
 * compares them with the school bound, alongside a zoom-level threshold. Both public checks return
 * false when the school bound is null.
 */
package map.android.baidu.school.map;

import android.app.Activity;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.page.HomeTemplatePage;
import map.android.baidu.school.util.MapMathHelper;

/**
 * 学校地图蒙层显示策略
 */
public class SchoolMapShowStrategy {
    // 学校区域与屏幕可视区域的偏移超过该值时认为地图中心点偏离
    private static final int MOVE_RANGE_THRESHOLD = 5000;
    // 学校区域偏出屏幕可视区域超过该值时不显示蒙层
    private static final int SCHOOL_AREA_RANGE_THRESHOLD = 300;
    // 地图级别大于该值时才可显示蒙层
    private static final int SHOW_MASK_LEVEL_THRESHOLD = 16;
    // 地图级别不大于该值时认为级别产生了变化
    private static final int ZOOM_LEVEL_THRESHOLD = 12;

    /**
     * Pixel corners of the visible rectangle, set only by initScreenVisualBound; they stay 0 until
     * init() runs, so earlier checks project the screen origin.
     */
    private int leftBottomX, rightTopY,rightTopX;
    private int leftBottomY;

    /**
     * Pixel margins cut from the screen edges; initScreenVisualBound reads them, so they must be
     * set first.
     */
    private int aoiMarginTop, aoiMarginBottom, aoiMarginLeft, aoiMarginRight;

    public void init() {
        // Must precede initScreenVisualBound, which subtracts these margins.
        initMapMargin();

        initScreenVisualBound();
    }

    /**
     * 判断地图中心点是否偏离学校区域
     *
     * @return 地图中心点偏离的情况 true偏离 false 未偏离
     */
    public boolean isMapCenterOutSchoolArea(MapBound schoolMapBound) {
        if (null == schoolMapBound) {
            return false;
        }

        // Null when either projected corner is invalid; isSchoolMapOutScreen then returns false,
        // so the result rests on the zoom level alone.
        MapBound mapBound = screenBoundToGeoBound(rightTopY, leftBottomY, leftBottomX, rightTopX);
        // 地图级别过小或者偏移太大，均认为中心点偏离
        if (isDiffLevel() || isSchoolMapOutScreen(schoolMapBound, mapBound)) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否需要显示蒙层：地图级别足够大且学校区域未偏出屏幕可视区域
     *
     * @return true 显示蒙层 false 不显示
     */
    public boolean isShowMask(MapBound schoolMapBound) {
        if (null == schoolMapBound) {
            return false;
        }

        // If this is null, isSchoolMapSmallOutScreen returns false, so the mask shows whenever the
        // level check passes.
        MapBound mapBound = screenBoundToGeoBound(rightTopY, leftBottomY, leftBottomX, rightTopX);
        // 地图级别要求，避免在地图级别小的情况显示蒙层
        if (canShowMaskLevel() && !isSchoolMapSmallOutScreen(schoolMapBound, mapBound)) {
            return true;
        }

        return false;
    }


    /**
     * 初始化地图边距
     */
    private void initMapMargin() {
        BaseComAPIManage manage = BaseComAPIManage.getInstance();
        Activity activity = manage.getActivity();

        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        // Top margin covers both the title bar and the system status bar.
        aoiMarginTop = HomeTemplatePage.TITLE_BAR_HEIGHT + statusBarHeight;
        aoiMarginBottom = HomeTemplatePage.BOTTOM_CARD_DEFAULT_HEIGHT;
        aoiMarginLeft = ScreenUtils.dip2px(10f);
        aoiMarginRight = ScreenUtils.dip2px(10f);
    }

    private void initScreenVisualBound() {
        leftBottomX = aoiMarginLeft;
        // Screen y grows downward, so the left-bottom corner has the larger y: the full view
        // height minus the bottom card.
        leftBottomY = ScreenUtils.getViewScreenHeightFull() - aoiMarginBottom;

        rightTopX = ScreenUtils.getScreenWidth() - aoiMarginRight;
        rightTopY = aoiMarginTop;
    }

    /**
     * 根据屏幕的xy像素坐标范围得到 MapBound，坐标无效时返回null
     */
    private MapBound screenBoundToGeoBound(int rightTopY, int leftBottomY, int leftBottomX, int rightTopX) {
        // Each corner is projected on its own; both must be valid for a bound to be built.
        GeoPoint leftBottomGeoPoint = MapMathHelper.screenPointToGeoPoint(leftBottomX, leftBottomY);
        GeoPoint rightTopGeoPoint = MapMathHelper.screenPointToGeoPoint(rightTopX, rightTopY);

        if (!MapMathHelper.isValidPoint(leftBottomGeoPoint) || !MapMathHelper.isValidPoint(rightTopGeoPoint)) {
            return null;
        }

        MapBound mapBound = new MapBound();
        // Longitude is stored as X and latitude as Y, matching how the school bound's X/Y are
        // compared.
        mapBound.leftBottomPt.setDoubleX(leftBottomGeoPoint.getLongitude());
        mapBound.leftBottomPt.setDoubleY(leftBottomGeoPoint.getLatitude());
        mapBound.rightTopPt.setDoubleX(rightTopGeoPoint.getLongitude());
        mapBound.rightTopPt.setDoubleY(rightTopGeoPoint.getLatitude());

        return mapBound;
    }


    /**
     * 判断地图中心点偏离的情况
     *
     * @return true地图中心点偏离的情况 false 未偏离
     */
    private boolean isSchoolMapOutScreen(MapBound schoolMapBound, MapBound mapBound) {
        if (null == schoolMapBound || null == mapBound) {
            return false;
        }

        // Signed differences between opposite edges: each flag is true only when the school lies
        // beyond that view edge by at least 5000; e.g. school left x 12000 and view right x 7000
        // give 5000, which returns true, while an overlap gives a negative value.
        boolean xllyOutOfRightTop = schoolMapBound.leftBottomPt.getDoubleX() - mapBound.rightTopPt.getDoubleX()
                >= MOVE_RANGE_THRESHOLD;
        boolean xrtyOutOfLeftBottom = mapBound.leftBottomPt.getDoubleX() - schoolMapBound.rightTopPt.getDoubleX()
                >= MOVE_RANGE_THRESHOLD;
        boolean yllyOutOfRightTop = mapBound.leftBottomPt.getDoubleY() - schoolMapBound.rightTopPt.getDoubleY()
                >= MOVE_RANGE_THRESHOLD;
        boolean yrtyOutOfLeftBottom = schoolMapBound.leftBottomPt.getDoubleY() - mapBound.rightTopPt.getDoubleY()
                >= MOVE_RANGE_THRESHOLD;

        return xllyOutOfRightTop || xrtyOutOfLeftBottom || yllyOutOfRightTop || yrtyOutOfLeftBottom;
    }

    /**
     * 判断地图级别是否过小
     *
     * @return true ：级别过小，视为级别产生了变化
     *         false ：级别未变化
     */
    private boolean isDiffLevel() {
        // Zoomed out to level 12 or below counts as off-centre regardless of position.
        return MapViewFactory.getInstance().getMapView().getMapStatus().level <= ZOOM_LEVEL_THRESHOLD;
    }

    /**
     * 判断学校区域是否偏出屏幕可视区域
     *
     * @return true ：已偏出 false ：未偏出
     */
    private boolean isSchoolMapSmallOutScreen(MapBound schoolMapBound, MapBound mapBound) {
        if (null == schoolMapBound || null == mapBound) {
            return false;
        }

        // Signed differences: each flag is true only when the school lies beyond that view edge by
        // at least 300; e.g. school left x 10300 and view right x 10000 give 300, which is true,
        // while an overlap gives a negative value.
        boolean xllyOutOfRightTop = schoolMapBound.leftBottomPt.getDoubleX() - mapBound.rightTopPt.getDoubleX()
                >= SCHOOL_AREA_RANGE_THRESHOLD;
        boolean xrtyOutOfLeftBottom = mapBound.leftBottomPt.getDoubleX() - schoolMapBound.rightTopPt.getDoubleX()
                >= SCHOOL_AREA_RANGE_THRESHOLD;
        boolean yllyOutOfRightTop = mapBound.leftBottomPt.getDoubleY() - schoolMapBound.rightTopPt.getDoubleY()
                >= SCHOOL_AREA_RANGE_THRESHOLD;
        boolean yrtyOutOfLeftBottom = schoolMapBound.leftBottomPt.getDoubleY() - mapBound.rightTopPt.getDoubleY()
                >= SCHOOL_AREA_RANGE_THRESHOLD;

        // True means the school is out of view; isShowMask negates this.
        return xllyOutOfRightTop || xrtyOutOfLeftBottom || yllyOutOfRightTop || yrtyOutOfLeftBottom;
    }

    /**
     * 判断地图是否可以显示蒙层
     *
     * @return true 可以显示蒙层
     */
    private boolean canShowMaskLevel() {
        // Level 16 itself is excluded.
        return MapViewFactory.getInstance().getMapView().getMapStatus().level > SHOW_MASK_LEVEL_THRESHOLD;
    }
}
