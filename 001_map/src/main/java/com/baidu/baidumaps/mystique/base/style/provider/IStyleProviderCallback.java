package com.baidu.baidumaps.mystique.base.style.provider;

import android.content.Context;

/**
 * 获取样式统一接口 -- callback
 */
public interface IStyleProviderCallback {

    /**
     * 获取样式完毕
     * @param context
     * @param styleName
     */
    void onProviderComplete(Context context, String styleName);

}
