/*
 * Parses one city entry from JSON, keeping its name and converting its longitude and latitude into
 * the MC coordinates the map uses.
 */
package map.android.baidu.lutao.bean;

import com.baidu.platform.comapi.basestruct.Point;

import map.android.baidu.lutao.utils.CoordConverter;

import org.json.JSONObject;

public class CityBean {

    private String cityName;
    private double latitude; //MC
    private double longitude; //MC

    public CityBean(JSONObject c) {
        c.optString("city_code");
        this.cityName = c.optString("city_name");
        double latitude = c.optDouble("lat");
        double longitude = c.optDouble("lng");

        // Point takes x before y, so longitude goes first; the converted Y is stored as latitude
        // and X as longitude.
        Point point = CoordConverter.convertLlToMc(new Point(longitude, latitude));
        this.latitude = point.getDoubleY();
        this.longitude = point.getDoubleX();

    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
