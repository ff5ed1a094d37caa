/*
 * route requests the feedback result from the LutaoApi singleton and hands the JSON response to
 * the callback.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class RouteApi extends BaseHandler {
    public void route(JsonCallback callback){
        LutaoApi.getInstance().getFeedbackResult(callback);
    }
}
