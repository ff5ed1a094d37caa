package com.baidu.baidumaps.mystique.event;

/**
 * 点击事件回调
 */
public interface ClickHandler {

    /**
     * 点击事件回调
     * @param clickKey click key
     * @param clickAction click action
     */
    void onAction(String clickKey, String clickAction);
}
