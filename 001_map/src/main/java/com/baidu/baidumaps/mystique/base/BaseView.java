/*
 * Contract every Mystique view class implements. MystiqueInflator creates a registered class
 * through its Context constructor, then casts the view to this interface to bind its click action
 * after styling. inflate receives the Element together with the click registry, the log callback
 * and the parent delegate.
 */
package com.baidu.baidumaps.mystique.base;

import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;

/**
 * 页面元素基础view
 */
public interface BaseView {
    /**
     * 初始化viewGroup
     */
    void inflate(Element element, ClickHandlerRegistry callback, MystiqueLogCallback logCallback,
                 ICallbackDelegate parentCallback) throws Exception;

    /**
     * Installs a delegate that receives touch events with a position index and reports whether it
     * consumed them.
     */
    void setCustomTouchDelegate(CustomTouchDelegate delegate);

    /**
     * view 刷新后，需要通知下元素变化
     */
    void onProvideStyle();

    /**
     * provider的refreshid触发element刷新
     */
    void refresh();

    /**
     * 返回元素的样式
     *
     * @return 样式
     */
    Style getStyle();

    /**
     * Takes no arguments, so the style applied comes from the view's own state, such as what
     * getStyle returns.
     */
    void bindStyle();

    /**
     * 给view绑定点击事件
     *
     * @param id             元素 id
     * @param action         action 动作触发时，执行的操作
     * @param logCallback    action 触发后回调的
     * @param logData        元素点击后上报的信息
     * @param clickHandlerRegistry
     */
    void bindAction(String id,
                    Action action,
                    MystiqueLogCallback logCallback,
                    LogData logData,
                    ClickHandlerRegistry clickHandlerRegistry);

    /**
     * 点击处理
     *
     * @param triggerSource 触发来源
     * @param action 点击的action
     * @return 是否点击成功
     */
    boolean handleAction(String triggerSource, Action action);

    /**
     * 处理action的前置状态变化
     * @param action
     * @param pendingState
     */
    void handleActionState(Action action, boolean pendingState);
}
