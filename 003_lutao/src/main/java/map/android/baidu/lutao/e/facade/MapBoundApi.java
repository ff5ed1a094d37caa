/*
 * Wraps four LutaoApi calls: locate fetches the app config, cancel requests user info, and stop
 * requests the task list. download searches within a MapBound and returns raw bytes through a
 * ByteCallback instead of JSON.
 */
package map.android.baidu.lutao.e.facade;

import com.baidu.platform.comapi.basestruct.MapBound;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.ByteCallback;
import map.android.baidu.lutao.e.base.JsonCallback;

public class MapBoundApi extends BaseHandler {
    public void locate(JsonCallback callback){
        LutaoApi.getInstance().getAppConfig(callback);
    }
    public void cancel(JsonCallback callback){
        LutaoApi.getInstance().getUserInfo(callback);
    }

    public void download(MapBound bound, ByteCallback callback){
        LutaoApi.getInstance().searchByBound(bound,callback);
    }
    public void stop(JsonCallback callback){
        LutaoApi.getInstance().requestTaskList(callback);
    }
}
