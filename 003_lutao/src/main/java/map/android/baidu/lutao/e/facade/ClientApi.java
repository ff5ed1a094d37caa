/*
 * Forwards an address-list query to the LutaoApi singleton and delivers the result to the given
 * JsonCallback.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class ClientApi extends BaseHandler {
    public void query(JsonCallback callback){
        LutaoApi.getInstance().getAddressList(callback);
    }
}
