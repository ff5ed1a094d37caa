package com.baidu.baidumaps.mystique.base;

import com.baidu.baidumaps.mystique.view.MystiqueView;

/**
 * 卡片渲染结果回调
 */
public interface MystiqueCallback {
    /**
     * 完成渲染时调用
     */
    void onFinishInflate(MystiqueView view);

    /**
     * 渲染异常时调用
     */
    void onInflateError(String message);
}
