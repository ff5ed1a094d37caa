package com.baidu.baidumaps.mystique.base.click;

/**
 * 自定义事件点击回调
 */
public interface ICallbackDelegate {
    /**
     * 回调标准MysClickHandler
     */
    boolean onClick(String type, String actualValue, String log);

    /**
     * 回调标准MysClickHandler
     */
    void onNotifyClick(String type, String actualValue, String log);
}
