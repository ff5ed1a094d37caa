/*
 * Wraps LutaoApi prize calls: request submits a prize exchange with the recipient's name, phone
 * and address, and refresh fetches the user's prizes, with results arriving on the JsonCallback.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class AccountApi extends BaseHandler {
    public void request(String name, String phone, String prize, String address, JsonCallback callback){
        LutaoApi.getInstance().exchangePrize(name,phone,prize,address,callback);
    }
    public void refresh(JsonCallback callback){
        LutaoApi.getInstance().getUserPrizes(callback);
    }


}
