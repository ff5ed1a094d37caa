package com.baidu.baidumaps.mystique.base.style.provider;

/**
 * 样式数据提供能力回调接口
 */
public interface IClickRefreshCallback {

    /**
     * 通知刷新，提供样式数据
     */
    void onRefreshProvideStyle();
}
