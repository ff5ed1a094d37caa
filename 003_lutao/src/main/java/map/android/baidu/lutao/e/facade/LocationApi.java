/*
 * track calls LutaoApi.processAssist and passes the JSON response or error to the callback.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class LocationApi extends BaseHandler {

    public void track(JsonCallback callback){
        LutaoApi.getInstance().processAssist(callback);
    }

}
