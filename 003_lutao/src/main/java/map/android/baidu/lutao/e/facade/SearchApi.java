/*
 * Thin wrappers over the LutaoApi singleton: search sends the keyword as an assist request, and
 * cancel requests user info.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class SearchApi extends BaseHandler {
    public void search(String keyword, JsonCallback callback){
        LutaoApi.getInstance().requestAssist(keyword,callback);
    }
    public void cancel(JsonCallback callback){
        LutaoApi.getInstance().getUserInfo(callback);
    }
}
