/*
 * Keeps the click handler and the partial-refresh handler registered for an action type; the
 * lookups are synchronized and return null when no handler exists for the type.
 */
package com.baidu.baidumaps.mystique.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.baidumaps.mystique.report.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击事件 handlers 管理类
 */
public class ClickHandlerRegistry {

    /**
     * Map{key:action type, value:ClickHandler}
     */
    private final Map<String, ClickHandler> clickHandlers = new HashMap<>();

    /**
     * Map{key:action type, value:ClickRefreshHandler}
     */
    private final Map<String, ClickRefreshHandler> clickRefreshHandlers = new HashMap<>();

    /**
     * 获取 click handler
     * @param action action type
     * @return 对应action 的click handler
     */
    public synchronized ClickHandler getClickHandler(@NonNull String action) {
        // An empty action type fails Preconditions.checkArgument; MysViewOnClickListener calls
        // both lookups in its constructor, so every action it is built with needs a non-empty
        // type.
        Preconditions.checkArgument(!TextUtils.isEmpty(action), "action is null in getClickHandler");
        return clickHandlers.get(action);
    }

    /**
     * 获取 ClickRefreshHandler
     * @param action
     * @return
     */
    public synchronized ClickRefreshHandler getClickRefreshHandler(@NonNull String action) {
        Preconditions.checkArgument(!TextUtils.isEmpty(action), "action is null in getClickRefreshHandler");
        return clickRefreshHandlers.get(action);
    }

    /**
     * 注册 click handler
     * @param action action type
     * @param handler 对应action 的click handler
     */
    public synchronized void registerClickHandler(@NonNull String action, ClickHandler handler) {
        clickHandlers.put(action, handler);
    }

    /**
     * 注册 ClickRefreshHandler
     * @param action action type
     * @param handler 对应action 的局部刷新 handler
     */
    public synchronized void registerClickRefreshHandler(@NonNull String action, ClickRefreshHandler handler) {
        clickRefreshHandlers.put(action, handler);
    }
}
