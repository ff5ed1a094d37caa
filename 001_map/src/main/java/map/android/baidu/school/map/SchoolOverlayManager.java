/*
 * Manages the school layers on the shared map view: an area overlay for the school outline, a
 * dynamic overlay for POI markers and real-time bus and activity data, an activity-bubble overlay,
 * and a BmLayer of polygons drawn with the full-screen mask. onCreate attaches the overlays and
 * the layer, and onDestroy detaches them after clearing the mask. showSchoolAoi stores the area
 * point lists that showMask later turns into polygons. The class also keeps the school bound and a
 * bound merged with POIs, animates the camera to bounds or points with a vertical offset for the
 * top space and bottom card, and tests whether a point projects inside the visible screen area.
 */
package map.android.baidu.school.map;

import android.app.Activity;
import android.graphics.Color;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.bmsdk.BmGeoElement;
import com.baidu.platform.comapi.bmsdk.BmLayer;
import com.baidu.platform.comapi.bmsdk.BmMCPoint;
import com.baidu.platform.comapi.bmsdk.BmPolygon;
import com.baidu.platform.comapi.bmsdk.style.BmSurfaceStyle;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.model.SquareBubbleInfo;
import map.android.baidu.school.page.HomeTemplatePage;
import map.android.baidu.school.util.MapMathHelper;
import map.android.baidu.school.util.RtBusHelper;
import map.android.baidu.school.widget.HomeMiddleCard;

import org.json.JSONObject;

/**
 * 绘制其他Overlay类型的图层管理类
 *               学校面域 动态信息 配合蒙层的实现
 */
public class SchoolOverlayManager {

    //大比例尺地图级别
    public static final float BIG_MAP_LEVEL = 17f;

    /**
     * Created once per manager and reused across show/clear cycles; only their contents change.
     */
    private final SchoolAreaOverlay schoolAreaOverlay = new SchoolAreaOverlay();
    private final SchoolDynamicOverlay schoolDynamicOverlay = new SchoolDynamicOverlay();
    private final SchoolActivityOverlay schoolActivityOverlay = new SchoolActivityOverlay();

    //移动地图中心点的动画时长
    private static final int MAP_ANIM_TIME = 300;

    // 蒙层图层
    private final BmLayer bmLayer = new BmLayer();
    /**
     * Area point lists stored by showSchoolAoi and read by showMask; null until then, in which
     * case showMask adds no polygons but still sets the mask colour.
     */
    private List<List<String>> schoolAreaLists;

    /**
     * Written only by setMapBound; null until that runs.
     */
    private MapBound includePoiMapBound;  //包含学校及POI的地图范围
    private MapBound schoolMapBound;  //学校地图范围

    public SchoolOverlayManager() {
        bmLayer.setClickable(false); // 蒙层响应地图的单击
    }

    public void onCreate() {
        MapViewFactory.getInstance().getMapView().addOverlay(schoolAreaOverlay);
        MapViewFactory.getInstance().getMapView().addOverlay(schoolDynamicOverlay);
        // The mask layer must be attached here for showMask's polygons to appear.
        MapViewFactory.getInstance().getMapView().addBmLayer(bmLayer);
    }

    public void onDestroy() {
        //校园地图数据包
        MapViewFactory.getInstance().getMapView().removeOverlay(schoolAreaOverlay);
        //校园动态数据包：RT,POI及活动
        MapViewFactory.getInstance().getMapView().removeOverlay(schoolDynamicOverlay);

        // Clears polygons and the full-screen mask colour before the layer is detached, so no mask
        // is left on the shared map view.
        clearMask();
        MapViewFactory.getInstance().getMapView().removeBmLayer(bmLayer);
        schoolActivityOverlay.removeLayer();
        schoolDynamicOverlay.stopRtbsUpdate();
    }

    public void clearMask() {
        bmLayer.clearDrawItems();
        bmLayer.commitUpdate();
        MapViewFactory.getInstance().getMapView().getController().clearFullscreenMaskColor();
    }

    public void showMask() {
        // Drops earlier polygons so repeated calls don't stack duplicates.
        bmLayer.clearDrawItems();
        // A null list loops zero times; empty sub-lists are skipped rather than turned into empty
        // polygons.
        for (int i = 0; schoolAreaLists != null && i < schoolAreaLists.size(); i++) {
            List<String> subList = schoolAreaLists.get(i);
            if (subList == null || subList.isEmpty()) {
                continue;
            }
            BmPolygon bmPolygon = buildSinglePolygon(subList);
            bmLayer.addDrawItem(bmPolygon);
        }
        // Added items take effect only after commitUpdate.
        bmLayer.commitUpdate();
        // Semi-transparent white mask over the whole map; the polygons built below are flagged to
        // draw with this mask.
        MapViewFactory.getInstance().getMapView().getController()
                .setFullscreenMaskColor(Color.parseColor("#80FFFFFF"));
    }

    /**
     * 根据面域坐标字符串列表构造面域
     * @param singleStringListList: 单个面域点串字符串列表，x、y交替排列
     * @return 构造好的面域
     */
    private BmPolygon buildSinglePolygon(List<String> singleStringListList) {
        // Strings are taken as x,y pairs; e.g. ["1","2","3","4"] gives points (1,2) and (3,4). An
        // odd count makes get(i + 1) throw IndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        List<BmMCPoint> singleAoiMcList = new ArrayList<>(singleStringListList.size() / 2);
        for (int i = 0; i < singleStringListList.size(); i += 2) {
            singleAoiMcList.add(new BmMCPoint(Double.parseDouble(singleStringListList.get(i)),
                    Double.parseDouble(singleStringListList.get(i + 1))));
        }

        BmGeoElement geoElm = new BmGeoElement(2); //区域型
        geoElm.setPoints(singleAoiMcList);  //points设置 表示点串
        BmSurfaceStyle surfaceStyle = new BmSurfaceStyle();
        // Colour 0 is fully transparent, so the polygon surface has no fill of its own.
        surfaceStyle.setColor(0);
        BmPolygon bmPolygon = new BmPolygon();
        bmPolygon.addGeoElement(geoElm);
        bmPolygon.setSurfaceStyle(surfaceStyle);
        bmPolygon.setDrawFullscreenMaskFlag(true);
        return bmPolygon;
    }

    //显示校园地图数据包
    public void showSchoolAoi(String aoiString, List<List<String>> schoolAreaLists) {
        // Kept so that a later showMask can rebuild the polygons.
        this.schoolAreaLists = schoolAreaLists;
        //显示学校面域在界面上
        schoolAreaOverlay.setMapData(aoiString,schoolAreaLists);
        // Visibility is set before UpdateOverlay so the redraw includes the new data.
        schoolAreaOverlay.SetOverlayShow(true);
        schoolAreaOverlay.UpdateOverlay();
    }

    //更新校园RT信息：新增POI对应Rtbus信息
    public void updateSchoolPoiMarkerByRtbls(SinglePoiCardModel singlePoiModel, RtBusHelper.Rtbls rtbls) {
        // Bus data is merged into the existing POI markers, then the overlay is made clickable and
        // redrawn.
        schoolDynamicOverlay.addRtbls(singlePoiModel, rtbls);
        schoolDynamicOverlay.SetOverlayShow(true);
        schoolDynamicOverlay.setClickAble(true);
        schoolDynamicOverlay.UpdateOverlay();
    }

    public List<SinglePoiCardModel> getMergedPoiModeList() {
        return schoolDynamicOverlay.getMergedPoiModeList();
    }

    public JSONObject getTargetStationLineInfo() {
        return schoolDynamicOverlay.getTargetStationLineInfo();
    }

    public String getTargetActivityUrl() {
        return schoolDynamicOverlay.getTargetActivityUrl();
    }

    //显示校园地图数据包:POI marker信息
    public void showSchoolPoiMarker(List<SinglePoiCardModel> singlePoiModelList) {
        schoolDynamicOverlay.setPoiCardModelList(singlePoiModelList);
        schoolDynamicOverlay.SetOverlayShow(true);
        schoolDynamicOverlay.setClickAble(true);
        schoolDynamicOverlay.UpdateOverlay();
    }

    //不对数据做变动,仅仅重绘
    public void updateOverlayOnly() {
        schoolDynamicOverlay.SetOverlayShow(true);
        schoolDynamicOverlay.UpdateOverlay();
    }

    //获取已绑定的Poi信息
    public List<SinglePoiCardModel> getPoiCardModelList() {
        return schoolDynamicOverlay.getPoiCardModelList();
    }

    //隐藏校园POI信息并停止实时公交更新
    public void clearSchoolPoiMarker() {
        // Clears the data, hides the overlay and also stops the real-time bus updates, so updates
        // don't continue after the markers are gone.
        schoolDynamicOverlay.clear();
        schoolDynamicOverlay.SetOverlayShow(false);
        schoolDynamicOverlay.stopRtbsUpdate();
    }

    //移除校园面域信息
    public void clearSchoolAreaOverlay() {
        schoolAreaOverlay.clear();
        schoolAreaOverlay.SetOverlayShow(false);
    }

    //移除校园面域及POI信息
    public void clearOverlay() {
        clearSchoolAreaOverlay();
        clearSchoolPoiMarker();
    }

    /**
     * 设置学校地图范围
     *
     * @param schoolBoundString 坐标格式为 x1,y1,x2,y2
     */
    public void setSchoolMapBound(String schoolBoundString) {
        // Expects exactly four comma-separated numbers; any other count returns early and leaves
        // the previous bound untouched. Values are truncated to int, e.g. "100.7,200,300,400"
        // gives left-bottom (100,200).
        String[] mapBoundsArray = schoolBoundString.split(",");
        if (mapBoundsArray.length != 4)
            return;
        schoolMapBound = new MapBound();
        schoolMapBound.setLeftBottomPt((int)Double.parseDouble(mapBoundsArray[0]),
                (int)Double.parseDouble(mapBoundsArray[1]));
        schoolMapBound.setRightTopPt((int)Double.parseDouble(mapBoundsArray[2]),
                (int)Double.parseDouble(mapBoundsArray[3]));
    }

    /**
     * 更新Bound并移动地图到该范围，同时记录包含POI的地图范围
     *
     * @param schoolBound       学校整体范围
     * @param singlePoiModeList poi信息
     */
    public void setMapBound(String schoolBound, List<SinglePoiCardModel> singlePoiModeList) {
        // schoolBound is parsed first, so both branches use the bound of this school.
        setSchoolMapBound(schoolBound);
        if(singlePoiModeList == null || singlePoiModeList.isEmpty()){//如果没有PoiModelList 应显示全量校园地图
            moveCenterPoint(schoolMapBound);
            // Same object as schoolMapBound, not a copy.
            includePoiMapBound = schoolMapBound;
            return;
        }
        MapBound poiBound = MapMathHelper.buildMapBoundByPoi(singlePoiModeList);
        MapBound combineMapBound = MapMathHelper.mergeMapBound(schoolMapBound, poiBound);
        moveCenterPoint(combineMapBound);
        includePoiMapBound = combineMapBound;
    }

    //按学校地图范围切换到中心点
    public void moveCenterPointBySchoolMapBound() {
        if (schoolMapBound == null) {
            return;
        }
        BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        // Zooms out by half a level from the fitted level, whereas moveCenterPoint(MapBound) zooms
        // in by half.
        mapStatus.level = mapView.getZoomToBound(schoolMapBound) - 0.5f; // 降低半个级别，使得展示更舒服
        // Midpoint rounded half up for non-negative values; e.g. x 100 and 201 give 150.5 + 0.5,
        // which truncates to 151.
        mapStatus.centerPtX = (int) ((schoolMapBound.leftBottomPt.getIntX() + schoolMapBound.rightTopPt.getIntX()) / 2d + 0.5);
        mapStatus.centerPtY = (int) ((schoolMapBound.leftBottomPt.getIntY() + schoolMapBound.rightTopPt.getIntY()) / 2d + 0.5);
        // 按底部卡片与顶部空间的高度差偏移，使其居中于可视区域
        mapStatus.yOffset = (HomeTemplatePage.getBottomCardHeight() - HomeTemplatePage.getTopSpaceHeight()) / 2f;
        mapView.animateTo(mapStatus, MAP_ANIM_TIME);
    }

    //输入MapBound 切换到中心点
    public void moveCenterPoint(MapBound mapBound) {
        BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        // Half a level closer than the level that just fits the bound; a null bound is never
        // checked here.
        mapStatus.level = mapView.getZoomToBound(mapBound) + 0.5f;
        mapStatus.centerPtX = (int) ((mapBound.leftBottomPt.getIntX() + mapBound.rightTopPt.getIntX()) / 2d + 0.5);
        mapStatus.centerPtY = (int) ((mapBound.leftBottomPt.getIntY() + mapBound.rightTopPt.getIntY()) / 2d + 0.5);
        // 按底部卡片与顶部空间的高度差偏移，使其居中于可视区域
        mapStatus.yOffset = (HomeTemplatePage.getBottomCardHeight() - HomeTemplatePage.getTopSpaceHeight()) / 2f;
        mapView.animateTo(mapStatus, MAP_ANIM_TIME);
    }

    //输入坐标 切换到中心点
    public void moveCenterPoint(double x, double y) {
        // A zero coordinate is treated as "no position", and the map stays where it is.
        if (0d == x || 0 == y) {
            return;
        }

        BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        mapStatus.centerPtX = x;
        mapStatus.centerPtY = y;
        // 按底部卡片与顶部空间的高度差偏移，使其居中于可视区域
        mapStatus.yOffset = (HomeTemplatePage.getBottomCardHeight() - HomeTemplatePage.getTopSpaceHeight()) / 2f;
        mapView.animateTo(mapStatus, MAP_ANIM_TIME);
    }

    //输入坐标 切换到中心点，并保证地图级别不小于大比例尺级别
    public void moveCenterPointDoor(double x, double y) {
        if (0d == x || 0 == y) {
            return;
        }

        BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        mapStatus.centerPtX = x;
        mapStatus.centerPtY = y;
        // Zooms in to level 17 when needed but never zooms out.
        if (mapStatus.level < BIG_MAP_LEVEL) {
            mapStatus.level = BIG_MAP_LEVEL;
        }
        // 按底部卡片与顶部空间的高度差偏移，使其居中于可视区域
        mapStatus.yOffset = (HomeTemplatePage.getBottomCardHeight() - HomeTemplatePage.getTopSpaceHeight()) / 2f;
        mapView.animateTo(mapStatus, MAP_ANIM_TIME);
    }

    //记录覆盖物被点击的focus状态,强绑定在SchoolDynamicOverlay
    public void setFocus(int focusIdx, boolean isShowBubble, String targetUrl) {
        schoolDynamicOverlay.setFocus(focusIdx, isShowBubble, targetUrl);
    }

    //获取包含POI的地图范围
    public MapBound getIncludePoiMapBound() {
        return includePoiMapBound;
    }

    //获取学校地图范围
    public MapBound getSchoolMapBound() {
        return schoolMapBound;
    }

    public void setCloseRtBusFlag(boolean show) {
        schoolDynamicOverlay.setCloseRtBusFlag(show);
    }

    public void setCloseActivityFlag(boolean closeActivityFlag) {
        schoolDynamicOverlay.setCloseActivityFlag(closeActivityFlag);
    }

    public void setSquareBubbleData(List<SquareBubbleInfo> squareBubbleDataList) {
        schoolActivityOverlay.setBubbleDataList(squareBubbleDataList);
    }

    /**
     * 显示活动气泡图层
     */
    public void showSquareBubbles() {
        schoolActivityOverlay.showLayer();
    }

    public void hideSquareBubbles() {
        schoolActivityOverlay.hideLayer();
    }

    /**
     * 判断bubble是否在可视范围内
     * @param posX: 点的X轴坐标
     * @param poxY 点的Y轴坐标
     * @param needBubbleOffset: 判定是否加入bubble的偏移量
     * @return 在可视范围内返回true；取点无效或不在可视范围内返回false
     */
    public boolean checkInVisibleArea(double posX, double poxY, boolean needBubbleOffset) {
        // A zero coordinate is treated as invalid and reported as not visible.
        if(0d == posX || 0 == poxY) {
            return false;
        }

        // 额外增加泡泡显示的高度
        int deltaTopHeight = needBubbleOffset ?
                (int) BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.operate_height) :
                0;
        Activity activity = BaseComAPIManage.getInstance().getActivity();
        int screenHeight = ScreenUtils.getViewScreenHeight(activity);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        Point screenPoint = new Point();
        // y is passed first and x second to the GeoPoint constructor.
        GeoPoint bubbleGeoPoint = new GeoPoint(poxY, posX);
        // Writes the pixel position into screenPoint, using the map's current projection.
        MapViewFactory.getInstance().getMapView().getProjection().toPixels(bubbleGeoPoint, screenPoint);

        int xBubble = screenPoint.getIntX();
        int yBubble = screenPoint.getIntY();
        //左边距
        int leftMargin = (int) BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.boundary_left);
        //右边距
        int rightMargin = (int)(BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.boundary_right) + HomeMiddleCard.RIGHT_BAR_WIDTH);
        //上边距
        int topMargin = (int) (HomeTemplatePage.getTopSpaceHeight() +
                BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.boundary_top) +
                deltaTopHeight);
        //下边距
        int bottomMargin = HomeTemplatePage.BOTTOM_CARD_DEFAULT_HEIGHT;

        //目标位置，超出界面范围，则不显示
        boolean inVisibleArea = xBubble - leftMargin > 0 && xBubble + rightMargin < screenWidth
                && yBubble > topMargin && yBubble + bottomMargin < screenHeight;
        return inVisibleArea;
    }
}
