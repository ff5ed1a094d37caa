/*
 * Inner map overlay that draws school-area polygons as one JSON layer. setMapData stores a
 * comma-separated bound string and a list of polygons, each a flat list of numeric strings. When
 * the map asks for data, getData turns them into a "dataset" with one area entry per non-empty
 * polygon. addedToMapView creates the layer hidden and not clickable.
 */
package map.android.baidu.school.map;

import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.util.MLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAreaOverlay extends InnerOverlay {
    // sgeo数据
    private volatile String mapBound;
    /**
     * Both fields are volatile and written one after the other, so a reader between the two writes
     * can see a new bound with old polygons.
     */
    private volatile List<List<String>> schoolAreaList;
    // JSON字段定义
    private static final int GEO_TYPE_LINE = 2;
    // 描边样式
    private static final int STYLE_LINE_STROKE = 0x00011553;
    // sgeo面样式
    private static final int STYLE_SGEO_AREA_NORMAL = 0x00112;
    /**
     * The normal and focus area styles have the same value, so a focused area looks the same as an
     * unfocused one.
     */
    private static final int STYLE_SGEO_AREA_FOCUS = 0x00112;

    public SchoolAreaOverlay() {
        super(36);
    }

    public void setMapData(String mapData, List<List<String>> schoolPolygon) {
        this.mapBound = mapData;
        this.schoolAreaList = schoolPolygon;
    }

    @Override
    public boolean addedToMapView() {
        if (mBaseMap == null) {
            return false;
        }
        // AddLayer returns 0 on failure. In that case the overlay reports that it was not added.
        this.mLayerID = mBaseMap.AddLayer(0, 0, getLayerTag());
        if (0L != this.mLayerID) {
            mBaseMap.SetLayersClickable(this.mLayerID, false);
            mBaseMap.ShowLayers(this.mLayerID, false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getData() {
        if (schoolAreaList == null || schoolAreaList.isEmpty()) {
            // Null or empty polygon data gives the string "{}", so the layer gets no dataset.
            return new JSONObject().toString();
        }
        return generateAllSchoolAreaJson(mapBound, schoolAreaList);
    }


    /**
     * 生成所有校园区域的图层JSON数据
     *
     * @param mapData 地图范围，逗号分隔，前4项作为bound
     * @return 完整的JSON图层数据
     */
    private String generateAllSchoolAreaJson(String mapData, List<List<String>> schoolPolygon) {
        JSONObject layerJson = new JSONObject();

        try {
            JSONArray datasetArray = new JSONArray();

            // Null or empty polygons are skipped, but the "in" index keeps each polygon's position
            // in the list. For example, [A, empty, C] produces entries with "in" 0 and 2.
            for (int i = 0; schoolPolygon != null && i < schoolPolygon.size(); i++) {
                List<String> polygon = schoolPolygon.get(i);
                if (polygon == null || polygon.isEmpty()) {
                    continue;
                }

                JSONObject areaJson = buildSingleSchoolAreaJson(i, mapData, polygon);
                datasetArray.put(areaJson);
            }
            layerJson.put("dataset", datasetArray);
        } catch (Exception e) {
            MLog.d("SchoolAreaOverlay", e.toString());
        }
        return layerJson.toString();
    }

    /**
     * 构建单个校园区域的JSON对象
     */
    private JSONObject buildSingleSchoolAreaJson(int index, String mapData, List<String> polygon)
            throws JSONException {
        JSONObject areaJson = new JSONObject();
        areaJson.put("ty", 32);
        areaJson.put("in", index); // index标识
        // 构建sgeo面数据
        JSONObject sgeoJson = buildSgeoJson(mapData, polygon);
        areaJson.put("sgeo", sgeoJson);
        areaJson.put("strokesty", STYLE_LINE_STROKE); // 描边样式
        areaJson.put("nst", STYLE_SGEO_AREA_NORMAL);
        areaJson.put("fst", STYLE_SGEO_AREA_FOCUS);
        return areaJson;
    }

    /**
     * 构建sgeo面数据
     *
     * @param mapData 地图参数
     * @param polygon 面点列表
     * @return sgeo JSON对象
     */
    private JSONObject buildSgeoJson(String mapData, List<String> polygon) throws JSONException {
        JSONObject sgeoJson = new JSONObject();
        String[] param = mapData.split(",");
        // With fewer than four comma fields, an empty sgeo object is returned, but the area entry
        // is still added with its styles.
        if (param.length < 4 || polygon == null || polygon.isEmpty()) {
            return sgeoJson;
        }
        // Only the first four fields form the bound. For example, "1,2,3,4,5" gives bound [1.0,
        // 2.0, 3.0, 4.0].
        String[] bound = Arrays.copyOfRange(param, 0, 4);

        sgeoJson.put("type", GEO_TYPE_LINE);

        sgeoJson.put("bound", buildSgeoBound(bound));

        sgeoJson.put("elements", buildSgeoElements(polygon));
        return sgeoJson;
    }

    /**
     * 构建sgeo的bound数组
     */
    private JSONArray buildSgeoBound(String[] bound) {
        JSONArray boundArray = new JSONArray();
        for (String boundItem : bound) {
            boundArray.put(Double.valueOf(boundItem));
        }
        return boundArray;
    }

    /**
     * 构建sgeo的elements数组（面数据）
     */
    private JSONArray buildSgeoElements(List<String> polygon) throws JSONException {
        JSONArray elementsArray = new JSONArray();

        // 将面点列表转换为Double数组
        JSONArray pointsArray = new JSONArray();
        // Each string must parse as a double. The values go into one flat array in list order,
        // with no grouping into coordinate pairs.
        for (String pointItem : polygon) {
            pointsArray.put(Double.valueOf(pointItem));
        }
        JSONObject city = new JSONObject();

        city.put("points", pointsArray);

        // Each polygon becomes one element with a single "points" array.
        elementsArray.put(city);
        return elementsArray;
    }

    @Override
    public String getLayerTag() {
        // This tag is also passed to AddLayer when the layer is created.
        return "itsroute";
    }
}
