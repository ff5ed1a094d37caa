/*
 * Holds the barrage H5 link and count read from a JSON object; a null object leaves the link null
 * and the count 0.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class BarrageInfo implements Serializable, INoProGuard {
    @SerializedName("h5_url")
    public String barrageH5;
    @SerializedName("barrage_count")
    public int barrageCount;

    public BarrageInfo(JSONObject json) {
        if (json != null) {
            barrageH5 = json.optString("h5_url");
            barrageCount = json.optInt("barrage_count");
        }
    }
}
