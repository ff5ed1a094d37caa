/*
 * fetchVersion binds the given task id through LutaoApi.bindTask and reports the outcome to the
 * callback.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class VersionApi extends BaseHandler {
    public void fetchVersion(int taskId,JsonCallback callback){
        LutaoApi.getInstance().bindTask(taskId,callback);
    }
}
