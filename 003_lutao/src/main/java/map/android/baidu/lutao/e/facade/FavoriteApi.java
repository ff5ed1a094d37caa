/*
 * register triggers a lottery draw and unregister fetches the prize list, both through the
 * LutaoApi singleton with JSON callbacks.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class FavoriteApi extends BaseHandler {
    public void register(JsonCallback callback){
        LutaoApi.getInstance().lotteryDraw(callback);
    }
    public void unregister(JsonCallback callback){
        LutaoApi.getInstance().getPrizeList(callback);
    }
}
