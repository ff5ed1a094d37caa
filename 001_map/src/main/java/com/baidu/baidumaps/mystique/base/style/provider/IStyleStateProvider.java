package com.baidu.baidumaps.mystique.base.style.provider;

/**
 * 获取样式统一接口
 */
public interface IStyleStateProvider {

    /**
     * provide style 状态 接口
     * @param providerInfo  数据
     * @param callback 回调接口
     */
    void onProvideStyleState(ProviderInfo providerInfo, IStyleProviderCallback callback);

}
