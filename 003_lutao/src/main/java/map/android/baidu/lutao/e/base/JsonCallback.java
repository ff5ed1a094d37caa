/*
 * Callback with separate success and error paths, each receiving an int type and a JSONObject.
 */
package map.android.baidu.lutao.e.base;

import org.json.JSONObject;

public interface JsonCallback {

    void onResponse(int tyupe, JSONObject data);

    void onError(int tyupe, JSONObject data);


}
