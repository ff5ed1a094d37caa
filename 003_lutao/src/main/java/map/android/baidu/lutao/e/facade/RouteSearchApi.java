/*
 * Builds route and suggestion requests for LutaoApi: searchRoute flattens a RouteRequest into its
 * name plus start and end coordinate strings, and suggest scopes the keyword to the current city
 * from AppConfig.
 */
package map.android.baidu.lutao.e.facade;

import android.util.Log;

import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.bean.route.RouteRequest;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class RouteSearchApi extends BaseHandler {
    public void searchRoute(RouteRequest request, JsonCallback callback){
        String startCoord =  request.getStartCoordString();
        String endCoord = request.getEndCoordString();
        LutaoApi.getInstance().searchRoute(request.getRouteName(),startCoord,endCoord,callback);
    }

    public void suggest(String keyword, JsonCallback callback){
        String city  = AppConfig.getInstance().getCityName();
        // Logs the city and keyword at error level on every suggestion call.
        Log.e("search==", "search: "+city +" sug: "+keyword);
        LutaoApi.getInstance().getSuggestion(city,keyword,callback);
    }
}
