package com.baidu.baidumaps.mystique.event;

import com.baidu.baidumaps.mystique.base.style.provider.IClickRefreshCallback;

/**
 * MysViewOnClickListener的 局部刷新 处理
 */
public interface ClickRefreshHandler {

    /**
     * 点击事件 局部刷新请求
     * @param clickKey clickKey
     * @param clickAction clickAction
     * @param callback 局部刷新回调
     */
    void onRefreshRequest(String clickKey, String clickAction, IClickRefreshCallback callback);

}
