package com.baidu.baidumaps.mystique.base.log;

/**
 * 元素曝光与点击日志回调
 */
public interface MystiqueLogCallback {
    /**
     * 元素创建后可见时回调（show）
     */
    void onCreated(String key, String logAction, String logParam);

    /**
     * 元素点击时回调（click）
     */
    void onClicked(String key, String logAction, String logParam);

    /**
     * 元素隐藏时回调
     */
    void onHidden(String key, String logAction, String logParam);
}
