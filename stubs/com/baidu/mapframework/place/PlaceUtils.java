/*
 * Stand-in for the host maps app's favourites: the signed-in user's favourite places, kept by uid in
 * the host's preferences. addOrDelFav adds a place that is not a favourite and removes one that is,
 * and answers the text the host shows.
 */
package com.baidu.mapframework.place;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import standin.Host;

public class PlaceUtils {

    private static SharedPreferences favourites() {
        String user = ComAPIManager.getComAPIManager().getAccountApi().getUid();
        return Host.getApplication().getSharedPreferences("host_favourites_" + user, Context.MODE_PRIVATE);
    }

    public static synchronized String addOrDelFav(PoiDetailInfo poi) {
        if (!ComAPIManager.getComAPIManager().getAccountApi().isLogin()) {
            return "请先登录";
        }
        if (isHaveFav(poi)) {
            favourites().edit().remove(poi.uid).commit();
            return "已取消收藏";
        }
        favourites().edit().putString(poi.uid, poi.name).commit();
        return "收藏成功";
    }

    public static synchronized boolean isHaveFav(PoiDetailInfo poi) {
        return ComAPIManager.getComAPIManager().getAccountApi().isLogin() && poi != null && poi.uid != null
                && favourites().contains(poi.uid);
    }
}
